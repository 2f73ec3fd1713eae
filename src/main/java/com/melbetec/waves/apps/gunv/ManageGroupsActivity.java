/*
 * Lets the user reorder, rename and delete bookmark groups. A writable meta database and a group
 * cursor feed a DragSortCursorAdapter, and dragging changes the order only in the adapter until
 * Save writes it to sort_order. Rename goes through GroupNameActivity with request code 189, and
 * delete through a confirmation dialog. Both change the database at once, requery the cursor and
 * set shallUpdate. Cancel and back return RESULT_OK only when shallUpdate is set, so the caller
 * knows to refresh even when a new order is not saved.
 */
package com.melbetec.waves.apps.gunv;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetec.waves.apps.gunv.GNConstants.DB;
import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.sort.DragSortCursorAdapter;
import com.melbetec.waves.apps.gunv.sort.DragSortListView;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;

// Activity to organize Bookmark Groups in desired order
public class ManageGroupsActivity extends AppCompatActivity
{

	private Analytics analytics = null;

	/**
	 * Set after a rename or delete has changed the database.
	 */
	private boolean shallUpdate = false;

	private SQLiteDatabase db = null;
	private Cursor cursor = null;
	private DragSortCursorAdapter dragSortAdapter = null;
	private ListView listView = null;


	//------- Application Logic -------//

	// delete specified group & its bookmarks
	private void deleteBookmarkGroup(long grupId)
	{
		String grupIdStr = Long.toString(grupId);
		String[] whereParams = new String[]{grupIdStr};
		// Both deletes run in one transaction so a group and its bookmarks are removed together.
		db.beginTransaction();
		try
		{
			// bookmarks & associated group
			db.delete(DB.BOOKMARK_GROUPS._TABLE_NAME, "_id=?", whereParams);
			db.delete(DB.BOOKMARKS._TABLE_NAME, "group_id=?", whereParams);

			// Refresh grp-listing
			this.cursor = queryCursor();
			// Reached only when the deletes and the requery did not throw; otherwise
			// endTransaction rolls them back and the exception is dropped.
			db.setTransactionSuccessful();
			dragSortAdapter.updateOnDelete(grupId, this.cursor);
			shallUpdate = true;
			analytics.bookmarkEvent(Analytics.BE_G_DELETE);
		}
		catch(Exception e)
		{
		}
		finally
		{
			db.endTransaction();
		}
		// Redraws the rows whether or not the delete went through.
		listView.invalidateViews();

	} // deleteBookmarkGroup()


	private Cursor queryCursor()
	{
		String qryStr = getResources().getString(R.string.query_bookmarks_groups);
		return db.rawQuery(qryStr, null);
	} // queryCursor()


	//------- User Interface -------//

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{ // Rename via GroupNameActivity
		super.onActivityResult(requestCode, resultCode, data);

		// 189 is the request code used for rename in onContextItemSelected.
		if ((resultCode == RESULT_OK) && (requestCode == 189))
		{
			// Closes the old cursor before swapping in the requeried one.
			this.cursor.close();
			this.cursor = queryCursor();
			dragSortAdapter.updateCursor(this.cursor);
			listView.invalidateViews();
			shallUpdate = true;
		}
	} // onActivityResult()


	// Event Handler for 'Cancel' Button
	public void onCancel(View vw)
	{
		if (shallUpdate)
		{
			setResult(RESULT_OK);
		}
		finish();
	} // onCancel()


	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		// The id comes from the adapter at the long-pressed position, not from the menu info.
		final long id = listView.getAdapter().getItemId(position);

		switch (item.getItemId())
		{
			case R.id.ctxgrp_rename:
			{
				// fetch selected bookmark group from datasource(cursor)
				ListAdapter adapter = listView.getAdapter();
				Cursor selectedItem = (Cursor)adapter.getItem(position);
				// Column 1 of the group row is read as the current name, to prefill the rename
				// screen.
				String grpName    = selectedItem.getString(1);

				// launch 'Rename' via GroupNameActivity
				Intent caller = new Intent(this, GroupNameActivity.class);
				caller.putExtra(GNConstants.BKMRK_GRUP_REN_ID, id);
				caller.putExtra(GNConstants.BKMRK_GRUP_REN_NAME, grpName);
				startActivityForResult(caller, 189);
			}
			break;
			case R.id.ctxgrp_delete:
			{
				// The group is deleted only when the dialog's positive button is clicked.
				CommonUtils.showOkCancelDialog(this,
											   new DialogInterface.OnClickListener()
											   {
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														deleteBookmarkGroup(id);
													}
											   },
											   R.string.gui_title_cnfrm_grp_del,
											   R.string.gui_msg_cnfrm_grp_del
				);

			}
			break;
		}

		// Returns true for any menu item, so no item reaches the superclass.
		return true;
	} // onContextItemSelected()


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drag_sort_save_layout);

		this.analytics = Analytics.getInstance(this);

		listView = findViewById(android.R.id.list);
		// fetch groups & assign to Cursor
		MetaDBHelper dbHlpr = new MetaDBHelper(this);
		// Writable because deletes and the sort save write through this handle.
		db = dbHlpr.getWritableDatabase();

		cursor = queryCursor();

		// Bind Cursor to View
		String[] nameCols = new String[]{DB.BOOKMARK_GROUPS.group_name};
		int[] destCtrls = new int[] {R.id.text};
		dragSortAdapter = new DragSortCursorAdapter(this,
					R.layout.bookmarks_grp_mang_list_item,
					cursor,
					nameCols,
					destCtrls
		);

		listView.setAdapter(dragSortAdapter);
		// listener setup cannot be inside 'DragSortCursorAdapter'
		if (this.listView instanceof DragSortListView)
		{
			((DragSortListView) listView).setDragLisner(dragSortAdapter);
		}

		// contextual menu
		registerForContextMenu(listView);

    } // onCreate()


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mif = getMenuInflater();
		mif.inflate(R.menu.ctx_manage_grp, menu);
		menu.setHeaderTitle("Menu Options");
	} // onCreateContextMenu()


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


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			// onCancel ignores its view argument, so passing null is fine.
			onCancel(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	} // onKeyDown()


	// Event Handler for 'Save' button
	public void onSaveSort(View vw)
	{
		// Writes the adapter's current order into sort_order of BOOKMARK_GROUPS.
		this.dragSortAdapter.saveState(db, DB.BOOKMARK_GROUPS._TABLE_NAME, DB.BOOKMARK_GROUPS.sort_order, false, 0);
		setResult(RESULT_OK);
		finish();

		// Still runs, because finish only schedules the close.
		analytics.bookmarkEvent(Analytics.BE_G_SORT);

	} // onSaveSort()

}
