package com.melbetec.waves.apps.gunv;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;
import com.melbetec.waves.apps.gunv.utils.FontCache;
import com.melbetec.waves.apps.gunv.vo.BkmrkVO;

/**
 * Search Results Activity
 */
public class SearchResultsActivity extends ListActivity {

	/* Browser object handle for the Kosh */
	private VWKosh vyKosh = null;

	/* Specific Kosh for which search needs to performed */
	private VWKoshHelper.GranthKosh kosh = null;

	/**
	 * Open the Bani for identified ID
	 * 
	 * @param pid
	 */
	private void openAng4ID(int pid) {
		// The activity that opens depends on the kosh. Both the row id and the kosh go along as
		// extras so that activity can open the same kosh and find the row.
		Class<?> cls = CommonUtils.resolveView4Kosh(kosh);
		Intent angIntent = new Intent(this, cls);
		angIntent.putExtra(GNConstants.PID_2_DISP, pid);
		angIntent.putExtra(GNConstants.GRANTH_KOSH, kosh);
		startActivity(angIntent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int rqCode, int rsCode, Intent data) {
		// Only the bookmark flow started from the context menu uses this request code. The toast
		// shows only when saveBookmark reports success, so a cancelled or failed save stays
		// silent.
		if ((rqCode == R.id.search_ctx_menu_bookmark) && (rsCode == RESULT_OK) && MetaDBHelper.saveBookmark(this, data)) {
			Toast.makeText(this, R.string.gui_toast_bookmark_added, Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The adapter item id at this position is the row's _id, because the search query selects
		// _id first.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Determine the Primary ID for this record
		final int primeID = (int) getListAdapter().getItemId(info.position);
		final int itemID = item.getItemId();
		switch (itemID) {
		case R.id.search_ctx_menu_open_ang:
			openAng4ID(primeID);
			break;
		case R.id.search_ctx_menu_bookmark:
		case R.id.search_ctx_menu_pin:
			AlertDialog.Builder alert;
			// Work-out fields which would be used for bookmark data
			Cursor cursor = (Cursor) getListAdapter().getItem(info.position);
			// Indexes follow the SELECT order: 1 is ang (or vaar:pauri for VBG), 2 is gurmukhi and
			// 3 is phonetic. So tuk holds the gurmukhi text and the caption starts from the
			// phonetic text.
			final String ang = cursor.getString(1);
			final String tuk = cursor.getString(2);
			final String docSG = cursor.getString(3);
			// Prompt user for the Bookmark Caption
			final EditText et = new EditText(this);
			et.setText(docSG);
			et.selectAll();
			alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_input_get).setTitle(R.string.gui_title_bookmark_memo).setView(et)
					.setPositiveButton("Save", new DialogInterface.OnClickListener() {
						// itemID and primeID are final so this listener can capture them. Pin
						// creates the shortcut at once, while bookmark goes through another
						// activity and comes back in onActivityResult.
						public void onClick(DialogInterface dialog, int whichButton) {
							// Pic up the memo for the Bookmark
							String memo = et.getText().toString();

							// Comply to the specific menu option
							if (itemID == R.id.search_ctx_menu_bookmark) {
								BkmrkVO bkmrkVO = new BkmrkVO(primeID, ang, tuk, memo, kosh.toString());
								Intent baniInt = new Intent(SearchResultsActivity.this, GroupPickerActivity.class);
								baniInt.putExtra(GNConstants.BKMRK_CREATE_VO, bkmrkVO);
								startActivityForResult(baniInt, R.id.search_ctx_menu_bookmark);
							}
							if (itemID == R.id.search_ctx_menu_pin) {
								CommonUtils.shortcut4Bookmark(SearchResultsActivity.this, primeID, kosh.toString(), memo);
							}
						}
					});
			alert.create().show();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		/* Obtain the use query string */
		Intent intent = getIntent();
		String query = intent.getStringExtra(GNConstants.SEARCH_KEY);
		SearchAgent.SearchCriteria criteria = (SearchAgent.SearchCriteria) intent.getSerializableExtra(GNConstants.ALPHA_BETA);
		kosh = (VWKoshHelper.GranthKosh) intent.getSerializableExtra(GNConstants.GRANTH_KOSH);
		// The searched column is the criteria's name, so ALPHA_BETA must be present in the intent.
		String SQL_CRITERIA = criteria.toString();

		// Check for the Availability of SDCard
		VWKoshHelper.KOSHSTATUS ksstatus = VWKoshHelper.getKoshStatus(this, kosh);
		// Return straight after the finishing dialog, so nothing below runs against an unavailable
		// kosh.
		if (ksstatus != VWKoshHelper.KOSHSTATUS.OK) {
			CommonUtils.showSDCompliance_Finish(this, ksstatus);
			return;
		}

		/* Open Granth Kosh DB for Browsing */
		try {
			// An exception and a null result end the same way: the finally block shows the
			// corrupt-kosh dialog and returns before vyKosh is used.
			vyKosh = VWKoshHelper.openKosh(kosh);
		} catch (Exception ex) {
			// A failed open is reported below
		} finally {
			if (vyKosh == null) {
				CommonUtils.showErrorDialog_Finish(this, R.string.app_name, R.string.gui_msg_kosh_corrupt);
				return;
			}
		}

		// Apply the Case Sensitive Directive for searching in Gurmukhi
		if ((criteria == SearchAgent.SearchCriteria.GURMUKHI) || (criteria == SearchAgent.SearchCriteria.GAMMA)) {
			vyKosh.execSQL("PRAGMA case_sensitive_like = true");
		}
		/* Massage Query string for further use */
		// Strip the characters that are reserved: " % _ '
		query = query.replaceAll("['_%\"]", "");
		// Translate the the Wild Card characters - *, ?
		query = query.replace('?', '_');
		// Stripping comes before translating, or the _ and % produced here would be removed too.
		// Example: "s?t*" becomes "s_t%", searched as LIKE '%s_t%%'.
		query = query.replace('*', '%');

		/* Build a query to perform the Lookup */
		String baniTitle = " ";
		if (kosh == VWKoshHelper.GranthKosh.VBG) {
			// For VBG the second column is vaar:pauri aliased as ang (vaar 3, pauri 12 gives
			// "3:12"). The bookmark code reads it at index 1 like an ang.
			baniTitle = " vaar||':'||pauri as ";
		}
		String qry = "SELECT _id," + baniTitle + "ang, gurmukhi, phonetic FROM kosh WHERE " + SQL_CRITERIA + " LIKE '%" + query + "%'";

		Cursor cursor = vyKosh.rawQuery(qry, null);
		// The activity manages this cursor's lifecycle from here on.
		startManagingCursor(cursor);
		int resCount = cursor.getCount();
		if (resCount == 0) {
			Toast.makeText(this, resCount + " matching Results found.\nKindly Refine the search phrase.", Toast.LENGTH_LONG).show();
			finish();
		}
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, R.layout.search_result_list, cursor, new String[] { "gurmukhi" },
				new int[] { R.id.search_list_text }, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		setListAdapter(cursorAdapter);
		cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			// The typeface is fetched once per binder, not once per row.
			final Typeface pbiFont = FontCache.getGurmukhiAkharThick(SearchResultsActivity.this);

			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				String docGS = cursor.getString(columnIndex);
				TextView txt = (TextView) view;
				txt.setTypeface(pbiFont);
				txt.setText(docGS);
				// Returning true means this binder has set the view, so the adapter does not set
				// it again.
				return true;
			}
		});

		// Register the Context Menu for the List
		registerForContextMenu(this.getListView());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 * android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ctx_search_list, menu);
		menu.setHeaderTitle("Menu Options");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Close the kosh just to avoid any un-wanted situation
		if (vyKosh != null) {
			// vyKosh is null here if onCreate returned before opening the kosh.
			vyKosh.close();
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// Determine the Primary ID of the row clicked on and open the relevant Bani
		// Page
		final int primeID = (int) id;
		openAng4ID(primeID);
	}

}
