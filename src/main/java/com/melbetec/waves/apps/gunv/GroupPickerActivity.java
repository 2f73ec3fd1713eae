/*
 * Lists bookmark groups from the meta database, ordered by sort_order and leaving out one group
 * whose id comes in the launch intent, and returns the picked group's id to the caller. A row with
 * id -1 instead forwards the request to GroupNameActivity so a new group can be created, and that
 * activity's result goes straight back to the original caller.
 */
package com.melbetec.waves.apps.gunv;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.melbetec.waves.apps.gunv.db.MetaDBHelper;

// Activity to select Bookmark Group
public class GroupPickerActivity extends ListActivity
{

	private SQLiteDatabase db = null;
	private Cursor curGroups = null;


	//------- User Interface -------//

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent caller = getIntent();
        String grupExcld = caller.getStringExtra(GNConstants.BKMRK_GRUP_ID_EXCLD);
        // An empty string keeps the bind argument non-null when no group is to be excluded.
        if (grupExcld == null)
        	grupExcld = "";

        // fetch groups & assign to Cursor
		MetaDBHelper dbHlpr = new MetaDBHelper(this);
		db = dbHlpr.getReadableDatabase();
		// The cursor stays open for the adapter and is closed in onDestroy together with the
		// database.
		curGroups = db.rawQuery("SELECT _id, group_name FROM BOOKMARK_GROUPS WHERE _id<>? ORDER BY sort_order", new String[]{grupExcld});

		// Bind Cursor to View
		String[] from = new String[] {GNConstants.DB.BOOKMARK_GROUPS.group_name};
		int[] to = new int[] {android.R.id.text1};

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, curGroups, from, to);

		this.setListAdapter(adapter);

    } // onCreate()


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (curGroups != null)
		{
			curGroups.close();
		}
		if ((db != null) && db.isOpen())
		{
			db.close();
		}
	} // onDestroy()


	@Override
	protected void onListItemClick (ListView l, View v, int position, long id)
	{
		// new group only if 'add new group' row is selected. (all other rows will have actual _id > 0)
		if (id == -1)
		{
			Intent caller = getIntent();

			// FORWARD_RESULT hands this activity's pending result over to GroupNameActivity; the
			// extra marks that a new group is being added.
			caller.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			caller.putExtra(GNConstants.BKMRK_NEW_GRUP_ADDED, true);
			caller.setClass(this, GroupNameActivity.class); // change destination class
			startActivity(caller);
		}
		else{
			Intent caller = getIntent();
			// Reuses the launch intent, so the caller gets back its own extras plus the picked id.
			caller.putExtra(GNConstants.BKMRK_GRP_ID_RESULT, id);
			setResult(RESULT_OK, caller);
		}

		// Both paths close the picker; in the forward path the result comes from
		// GroupNameActivity.
		finish();
	} // onListItemClick()

}
