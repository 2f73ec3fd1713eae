/*
 * Imports bookmark groups from a zipped XML file whose path arrives in the intent. The file is
 * parsed twice with SAX and ImportHandler. The first pass runs in ENLIST mode to list the group
 * names in a multiple-choice list. When Import is pressed, a second pass runs in INSERT mode,
 * limited to the checked names. A read or parse error in either pass shows a toast.
 */
package com.melbetec.waves.apps.gunv;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.FileZipper;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ImportBookmarksActivity extends AppCompatActivity
{

	private Analytics analytics = null;
	
	private ListView listView = null;
	private String importFilePath = null;

	private ArrayList<String> enlistGroups()
	{
		ImportHandler importHandler = new ImportHandler(this, ImportHandler.PARSE_MODE.ENLIST, null);
		// try-with-resources closes the zipped stream whether the parse ends normally or throws.
		try (InputStream zinps = FileZipper.getZippedInput(importFilePath))
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp         = spf.newSAXParser();
			sp.parse(zinps, importHandler); // parse XML file
		} 
		catch(Exception e) 
		{
			Toast.makeText(this, R.string.gui_toast_import_failed, Toast.LENGTH_SHORT).show();
		}

		// On failure the handler returns whatever it collected before the error, possibly an empty
		// list.
		return importHandler.getGroupListing();
	} // enlistGroups()


	//------- User Interface -------//

	// Event Handler for 'Cancel' Button
	public void onCancel(View vw)
	{
		finish();
	} // onCancel()


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reuses the export screen's layout.
		setContentView(R.layout.bookmarks_export);

		analytics = Analytics.getInstance(this);
		// hide the export button, this screen only imports
		findViewById(R.id.btn_export).setVisibility(View.GONE);

		listView = findViewById(android.R.id.list);
		importFilePath = getIntent().getStringExtra(GNConstants.BKMRK_IMPORT_FILE);

		ArrayList<String> groupsList = enlistGroups();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, groupsList);
		listView.setAdapter(adapter);

		listView.setItemsCanFocus(false);
		// Multiple choice lets isItemChecked report each row's state in onImport.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	} // onCreate()

	// Event Handler for 'Import' Button
	public void onImport(View vw)
	{
		// collate selected groups
		int count = listView.getCount();
		ArrayList<String> grpFltrLst = new ArrayList<String>();

		for (int cntr = 0; cntr < count; cntr++)
		{
			if (listView.isItemChecked(cntr))
			{
				grpFltrLst.add((String) listView.getItemAtPosition(cntr));
			}
		}

		// import
		int noGrupsImprtd = grpFltrLst.size();
		// With no group checked nothing happens and the screen stays open.
		if (noGrupsImprtd > 0)
		{
			// Only groups whose names are in grpFltrLst are inserted.
			ImportHandler importHandler = new ImportHandler(this, ImportHandler.PARSE_MODE.INSERT, grpFltrLst);
			try (InputStream zinps = FileZipper.getZippedInput(importFilePath))
			{
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp         = spf.newSAXParser();
				sp.parse(zinps, importHandler); // parse XML file

				// RESULT_OK is set only after a full parse, so a failed import returns the default
				// cancelled result.
				setResult(RESULT_OK);

				analytics.bookmarkEvent(Analytics.BE_IMPORT);
			}
			catch(Exception e)
			{
				importHandler.endDocument(); // a failed read or parse never gets there: release the database
				Toast.makeText(this, R.string.gui_toast_import_failed, Toast.LENGTH_SHORT).show();
			}

			// Closes after both success and failure.
			finish();
		}
	} // onImport()

}
