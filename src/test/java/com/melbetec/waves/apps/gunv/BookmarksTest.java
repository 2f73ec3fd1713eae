package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.sort.DragSortCursorAdapter;
import com.melbetec.waves.apps.gunv.vo.BkmrkVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	private static SQLiteDatabase meta() {
		return new MetaDBHelper(TestSupport.context()).getWritableDatabase();
	}

	/** Saves bookmarks as the search screens do, through the group picker and a group of that name. */
	private static void bookmark(String group, int tukID, String ang, String kosh, String memo) {
		Intent caller = new Intent().putExtra(GNConstants.BKMRK_CREATE_VO, new BkmrkVO(tukID, ang, "tuk " + tukID, memo, kosh));
		GroupPickerActivity picker = Robolectric.buildActivity(GroupPickerActivity.class, caller).setup().get();
		ListView groups = picker.getListView();
		for (int i = 0; i < groups.getCount(); i++) {
			Cursor row = (Cursor) groups.getItemAtPosition(i);
			if (row.getString(1).equals(group)) {
				groups.performItemClick(null, i, row.getLong(0));
				assertTrue(MetaDBHelper.saveBookmark(picker, shadowOf(picker).getResultIntent()));
				return;
			}
		}
		groups.performItemClick(null, 0, -1);
		GroupNameActivity naming = Robolectric.buildActivity(GroupNameActivity.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		((EditText) naming.findViewById(R.id.group_name_text)).setText(group);
		naming.findViewById(R.id.group_name_ok).performClick();
		assertTrue(MetaDBHelper.saveBookmark(naming, shadowOf(naming).getResultIntent()));
	}

	private static List<String> column(String sql) {
		List<String> values = new ArrayList<>();
		SQLiteDatabase db = meta();
		try (Cursor cur = db.rawQuery(sql, null)) {
			while (cur.moveToNext()) {
				values.add(cur.getString(0));
			}
		}
		db.close();
		return values;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void bookmarkShowsByGroupOpensTheReaderAndItsMemoIsEdited() throws Exception {
		bookmark("Seeds", 8, "2:1", "VBG", "as the seed");
		bookmark("Truth", 3, "1", "SGGS", "true");
		bookmark("Truth", 4, "2", "SGGS", "here and now");

		BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		Spinner groups = screen.findViewById(R.id.bkmrk_groups);
		ListView list = screen.findViewById(R.id.bkmrk_list);
		assertEquals(2, groups.getCount());
		assertEquals(1, list.getCount());
		assertEquals("as the seed", text(list, 0, R.id.row_2));
		groups.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		assertEquals("tuk 4", text(list, 0, R.id.row_1));

		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(AngReadActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(3, reader.getIntExtra(GNConstants.PID_2_DISP, 0));
		assertEquals(GranthKosh.SGGS, reader.getSerializableExtra(GNConstants.GRANTH_KOSH));

		screen.onContextItemSelected(SearchTest.contextItem(R.id.ctx_bkmrk_edit_memo, 1, list.getItemIdAtPosition(1)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("true for ever");
		ReaderTest.click(dialog);
		assertEquals(List.of("true for ever"), column("SELECT memo FROM BOOKMARKS WHERE tuk_id = 3"));
		assertEquals("true for ever", text(list, 1, R.id.row_2));
	}

	@Test
	public void groupNamesEmptyOrTakenAreRefused() {
		bookmark("Seeds", 8, "2:1", "VBG", "seed");
		GroupNameActivity naming = Robolectric.buildActivity(GroupNameActivity.class,
				new Intent().putExtra(GNConstants.BKMRK_NEW_GRUP_ADDED, true)).setup().get();
		EditText name = naming.findViewById(R.id.group_name_text);
		name.setText("  ");
		naming.findViewById(R.id.group_name_ok).performClick();
		assertEquals(naming.getString(R.string.gui_toast_group_name_empty), ShadowToast.getTextOfLatestToast());
		name.setText("SEEDS");
		naming.findViewById(R.id.group_name_ok).performClick();
		assertEquals(naming.getString(R.string.gui_toast_group_name_taken), ShadowToast.getTextOfLatestToast());
		assertFalse(naming.isFinishing());
		assertEquals(List.of("Seeds"), column("SELECT group_name FROM BOOKMARK_GROUPS WHERE _id > 0"));
	}

	@Test
	public void manageGroupsRenamesDeletesAndSorts() {
		bookmark("Alpha", 1, "1", "SGGS", "a");
		bookmark("Beta", 2, "1", "SGGS", "b");
		bookmark("Gamma", 3, "1", "SGGS", "c");
		ManageGroupsActivity manage = Robolectric.buildActivity(ManageGroupsActivity.class).setup().get();
		ListView list = manage.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());

		manage.onContextItemSelected(SearchTest.contextItem(R.id.ctxgrp_rename, 1, list.getItemIdAtPosition(1)));
		Intent rename = shadowOf(manage).getNextStartedActivityForResult().intent;
		GroupNameActivity naming = Robolectric.buildActivity(GroupNameActivity.class, rename).setup().get();
		EditText name = naming.findViewById(R.id.group_name_text);
		assertEquals("Beta", name.getText().toString());
		name.setText("Bravo");
		naming.findViewById(R.id.group_name_ok).performClick();
		shadowOf(manage).receiveResult(rename, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bravo", text(list, 1, R.id.text));

		manage.onContextItemSelected(SearchTest.contextItem(R.id.ctxgrp_delete, 0, list.getItemIdAtPosition(0)));
		ReaderTest.click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, list.getCount());
		assertEquals(List.of("Bravo", "Gamma"), column("SELECT group_name FROM BOOKMARK_GROUPS WHERE _id > 0 ORDER BY _id"));
		assertEquals(List.of("2", "3"), column("SELECT tuk_id FROM BOOKMARKS ORDER BY tuk_id"));

		// drag Gamma above Bravo, and save
		((DragSortCursorAdapter) list.getAdapter()).dragShuffle(1, 0);
		manage.findViewById(R.id.drag_sort_save).performClick();
		assertEquals(List.of("Gamma", "Bravo"), column(manage.getString(R.string.query_bookmarks_groups).replace("_id,", "")));
		assertEquals(List.of("0", "1"), column("SELECT sort_order FROM BOOKMARK_GROUPS WHERE _id > 0 ORDER BY sort_order"));
	}

	@Test
	public void bookmarksOfAGroupAreSortedDescending() {
		bookmark("Truth", 1, "1", "SGGS", "first");
		bookmark("Truth", 2, "1", "SGGS", "second");
		bookmark("Truth", 3, "1", "SGGS", "third");
		long group = Long.parseLong(column("SELECT _id FROM BOOKMARK_GROUPS WHERE group_name = 'Truth'").get(0));
		SortBookmarksActivity sort = Robolectric.buildActivity(SortBookmarksActivity.class,
				new Intent().putExtra(GNConstants.BKMRK_SORT_TAB_ID, Long.toString(group))).setup().get();
		ListView list = sort.findViewById(android.R.id.list);
		assertEquals("third", text(list, 0, R.id.row_2));
		((DragSortCursorAdapter) list.getAdapter()).dragShuffle(2, 0);
		sort.findViewById(R.id.drag_sort_save).performClick();
		assertEquals(List.of("first", "third", "second"),
				column("SELECT memo FROM (" + sort.getString(R.string.query_bookmarks_4_group_desc, group) + ")"));
		assertEquals(List.of("3", "2", "1"), column("SELECT sort_order FROM BOOKMARKS ORDER BY sort_order DESC"));
	}

	@Test
	public void exportedGroupsImportIntoAFreshDatabase() throws Exception {
		bookmark("Praise", 5, "3", "SDGS", "salutation & praise");
		bookmark("Seeds", 8, "2:1", "VBG", "seed");
		BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_export_bookmarks)));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(SettingsActivity.DEFAULT_EXP_DIR));

		// a fresh database that has the group in another case
		TestSupport.context().deleteDatabase("META");
		SQLiteDatabase db = meta();
		db.execSQL("INSERT INTO BOOKMARK_GROUPS (group_name) VALUES ('PRAISE')");
		db.close();

		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_import_bookmarks));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent importIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		ImportBookmarksActivity importer = Robolectric.buildActivity(ImportBookmarksActivity.class, importIntent).setup().get();
		ListView groups = importer.findViewById(android.R.id.list);
		assertEquals(2, groups.getCount());
		assertEquals("Praise", groups.getItemAtPosition(0));
		groups.setItemChecked(0, true);
		importer.findViewById(R.id.btn_import).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());

		assertEquals(List.of("PRAISE"), column("SELECT group_name FROM BOOKMARK_GROUPS WHERE _id > 0"));
		assertEquals(List.of("5 3 SDGS tuk 5 salutation & praise"),
				column("SELECT tuk_id||' '||ang||' '||db_name||' '||tuk||' '||memo FROM BOOKMARKS"));
	}

	@Test
	public void versionOneDatabaseGainsTheSortOrders() {
		SQLiteDatabase v1 = TestSupport.context().openOrCreateDatabase("META", 0, null);
		v1.execSQL("CREATE TABLE BOOKMARK_GROUPS (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT NOT NULL UNIQUE COLLATE NOCASE)");
		v1.execSQL("INSERT INTO BOOKMARK_GROUPS (_id, group_name) VALUES (-1, 'new'), (4, 'Kept')");
		v1.execSQL("CREATE TABLE BOOKMARKS (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, tuk_id INTEGER, ang TEXT,"
				+ " tuk TEXT, memo TEXT, db_name TEXT)");
		v1.setVersion(1);
		v1.close();
		bookmark("Kept", 2, "1", "SGGS", "kept");
		assertEquals(List.of("-1", "4"), column("SELECT sort_order FROM BOOKMARK_GROUPS ORDER BY sort_order"));
		assertEquals(List.of("0"), column("SELECT sort_order FROM BOOKMARKS"));
	}
}
