/*
 * Lets the user drag the bookmarks of one group into a new order. The group id from the launch
 * intent goes into a query string resource, and the resulting cursor feeds a
 * DragSortCursorAdapter. The adapter maps ang, tuk and memo to three views in each row. This class
 * also acts as the adapter's view binder to style the row_1 text. Save writes the dragged order to
 * BOOKMARKS.sort_order; Cancel leaves without writing.
 */
package com.melbetec.waves.apps.gunv;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melbetec.waves.apps.gunv.GNConstants.DB;
import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.sort.DragSortCursorAdapter;
import com.melbetec.waves.apps.gunv.sort.DragSortListView;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.FontCache;

// Drag sort order for Bookmarks (within a specified Bookmark Group)
public class SortBookmarksActivity extends AppCompatActivity implements SimpleCursorAdapter.ViewBinder
{

	private Analytics analytics = null;

	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private DragSortCursorAdapter dsca = null;

    private Typeface pbiFont = null;


	//------- User Interface -------//

	// Event Handler for 'Cancel' Button
	public void onCancel(View vw)
	{
		// No result is set, so the caller gets RESULT_CANCELED.
		finish();
	} // onCancel()


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drag_sort_save_layout);
        pbiFont = FontCache.getGurmukhiAkharThick(this);

        this.analytics = Analytics.getInstance(this);

        Intent intntLaunch = getIntent();
        String thisGrpId = intntLaunch.getStringExtra(GNConstants.BKMRK_SORT_TAB_ID);

		ListView listView = findViewById(android.R.id.list);
		// Removes the default divider; the height of 3 pixels keeps a gap between rows.
		listView.setDivider(null); // none
		listView.setDividerHeight(3); // pixels

		// fetch bookmarks & assign to Cursor
		MetaDBHelper dbHlpr = new MetaDBHelper(this);
		// Writable because onSaveSort writes sort_order through this handle.
		db = dbHlpr.getWritableDatabase();
		// getString with an argument formats the group id into the query resource, so the id
		// becomes part of the SQL text.
		String qryStr = getResources().getString(R.string.query_bookmarks_4_group_desc, thisGrpId);
		cursor = db.rawQuery(qryStr, null);

		// Bind Cursor to View
		String[] nameCols = new String[]{DB.BOOKMARKS.ang, DB.BOOKMARKS.tuk, DB.BOOKMARKS.memo};
		int[] destCtrls = new int[] {R.id.ang_bookmark, R.id.row_1, R.id.row_2};
		dsca = new DragSortCursorAdapter(this,
						R.layout.bookmarks_sort_list_item,
						cursor,
						nameCols,
						destCtrls
		);
		// The binder is set before the adapter is attached to the list.
		dsca.setViewBinder(this);

		listView.setAdapter(dsca);
		// listener setup cannot be inside 'DragSortCursorAdapter'
		if (listView instanceof DragSortListView)
		{
			((DragSortListView) listView).setDragLisner(dsca);
		}

    } // onCreate()


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if ((db != null) && db.isOpen())
		{
			cursor.close();
			db.close();
		}

	} // onDestroy()


	// Event Handler for 'Save' button
	public void onSaveSort(View vw)
	{
		// Stores the order shown by the adapter into BOOKMARKS.sort_order.
		this.dsca.saveState(db, DB.BOOKMARKS._TABLE_NAME, DB.BOOKMARKS.sort_order, true, 0);
		setResult(RESULT_OK);
		finish();

		this.analytics.bookmarkEvent(Analytics.BE_ORDER);

	} // onSaveSort()


	//------- Cursor Adapter View Binder Implementation -------//

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		// Only the column at cursor index 4 gets extra styling; other columns bind normally.
		if (columnIndex == 4)
		{
			TextView txtvw = view.findViewById(R.id.row_1);
			txtvw.setTypeface(pbiFont);

			String baniVal = cursor.getString(3);
			// Column 3 must hold the exact name of a GranthKosh constant, since valueOf matches by
			// name.
			VWKoshHelper.GranthKosh cngGnth = VWKoshHelper.GranthKosh.valueOf(baniVal);

			// Any value other than the three listed keeps the current text colour.
			switch (cngGnth)
			{
				case SGGS:
					txtvw.setTextColor(ContextCompat.getColor(this, R.color.bookmark_sggs));
					break;
				case VBG:
					txtvw.setTextColor(ContextCompat.getColor(this, R.color.bookmark_vbgj));
					break;
				case SDGS:
					txtvw.setTextColor(ContextCompat.getColor(this, R.color.bookmark_sdgs));
					break;
			}
		} // if

		// Returning false lets the adapter still set the text, so this method only adds the font
		// and colour.
		return false;
	} // setViewValue()

}
