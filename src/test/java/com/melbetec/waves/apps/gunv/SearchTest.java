/*
 * Exercises the search screen over installed test koshes. An all-kosh search fills the screen's
 * own list, while a one-kosh search opens a separate results screen. Bookmark, pin and shortcut
 * flows are started from result rows. The search helper fills the fields and presses the button as
 * a user does, and rows reads the kosh name and id of each listed row. Before buildIndex creates
 * the full-text tables, "ruth" is found inside words; afterwards the same query finds nothing,
 * since the index matches word starts.
 */
package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static SearchActivity searchScreen() {
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** Runs a search as the user does: text, criteria, kosh (0 = all), button. */
	private static void search(SearchActivity screen, String text, SearchAgent.SearchCriteria criteria, int kosh) {
		((EditText) screen.findViewById(R.id.search_text)).setText(text);
		((Spinner) screen.findViewById(R.id.search_criteria)).setSelection(criteria.ordinal());
		((Spinner) screen.findViewById(R.id.search_kosh)).setSelection(kosh);
		// The button press runs the search synchronously enough for the asserts that follow; only
		// the results screen is a separate activity.
		screen.findViewById(R.id.search_go).performClick();
	}

	/** "KOSH:_id" of each row of the quick-search list */
	private static List<String> rows(SearchActivity screen) {
		ListView list = screen.findViewById(R.id.search_list);
		List<String> rows = new ArrayList<>();
		// While no adapter is set yet, the list of rows is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Cursor cur = (Cursor) list.getAdapter().getItem(i);
			// Column 0 holds the row's id and column 1 its kosh name, giving entries such as
			// "SGGS:9".
			rows.add(cur.getString(1) + ":" + cur.getInt(0));
		}
		return rows;
	}

	static MenuItem contextItem(int id, int position, long rowId) {
		// The menu info carries the row's position and id the way a long press on a list row
		// supplies them; the target view is null.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, rowId);
			}
		};
	}

	private static void buildIndex(GranthKosh kosh) {
		String path = VWKoshHelper.getKoshPath(kosh);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// Runs the app's own FTS4 setup statements on the kosh file. It then stores the file
		// length under "<KOSH>_SIZE_FTS", the key the download flow's index build also sets.
		for (String sql : TestSupport.context().getResources().getStringArray(R.array.db_kosh_init_fts4)) {
			db.execSQL(sql);
		}
		db.close();
		TestSupport.context().getSharedPreferences(GNConstants.VAYU_META, Context.MODE_PRIVATE).edit()
				.putLong(kosh.name() + "_SIZE_FTS", new File(path).length()).commit();
	}

	/** Types the memo in the memo dialog and saves it. */
	private static void saveMemo(String memo) {
		// Types the memo into the latest dialog's single EditText and presses its positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(memo);
		ReaderTest.click(dialog);
	}

	@Test
	public void quickSearchByLikeThenByIndexInKoshOrder() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS, GranthKosh.VBG, GranthKosh.SDGS);
		SearchActivity screen = searchScreen();
		search(screen, "ruth", SearchAgent.SearchCriteria.ENGLISH, 0);
		assertEquals(List.of("SGGS:1", "SGGS:9"), rows(screen));
		search(screen, "the", SearchAgent.SearchCriteria.ENGLISH, 0);
		assertInKoshOrder(rows(screen));
		// The screen is closed, and a new one is built only once the index exists.
		screen.finish();
		for (GranthKosh kosh : new GranthKosh[] { GranthKosh.SGGS, GranthKosh.VBG, GranthKosh.SDGS }) {
			buildIndex(kosh);
		}
		screen = searchScreen();
		// the index matches word prefixes: "ruth" is no word's start
		search(screen, "ruth", SearchAgent.SearchCriteria.ENGLISH, 0);
		assertEquals(screen.getString(R.string.gui_toast_no_match), ShadowToast.getTextOfLatestToast());
		search(screen, "nwnk", SearchAgent.SearchCriteria.GURMUKHI, 0);
		assertEquals(List.of("SGGS:4", "SGGS:10"), rows(screen));
		search(screen, "the", SearchAgent.SearchCriteria.ENGLISH, 0);
		assertInKoshOrder(rows(screen));
	}

	private static void assertInKoshOrder(List<String> found) {
		// indexOf gives -1 for a missing row, so the chain also requires all three to be present.
		// The order must be SGGS, then SDGS, then VBG, with a VBG row last; the list itself is the
		// failure message.
		int sggs = found.indexOf("SGGS:1"), sdgs = found.indexOf("SDGS:2"), vbg = found.indexOf("VBG:1");
		assertTrue(found.toString(), sggs >= 0 && sggs < sdgs && sdgs < vbg);
		assertTrue(found.get(found.size() - 1).startsWith("VBG:"));
	}

	@Test
	public void firstLettersIgnoreSpacesAndTakeWildcards() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS);
		SearchActivity screen = searchScreen();
		search(screen, "i os*nn", SearchAgent.SearchCriteria.ALPHA, 0);
		assertEquals(List.of("SGGS:1"), rows(screen));
		search(screen, "?sjs", SearchAgent.SearchCriteria.ALPHA, 0);
		assertEquals(List.of("SGGS:3"), rows(screen));

		// a row opens the reader of its kosh at its line
		ListView list = screen.findViewById(R.id.search_list);
		list.performItemClick(null, 0, 0);
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(AngReadActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(3, reader.getIntExtra(GNConstants.PID_2_DISP, 0));
		assertEquals(GranthKosh.SGGS, reader.getSerializableExtra(GNConstants.GRANTH_KOSH));
	}

	@Test
	public void noKoshDownloadedSaysSo() {
		SearchActivity screen = searchScreen();
		search(screen, "the", SearchAgent.SearchCriteria.ENGLISH, 0);
		// With no kosh installed, a search gives the no-kosh toast.
		assertEquals(screen.getString(R.string.gui_toast_no_kosh), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quickSearchBookmarkGoesToANewGroup() throws Exception {
		TestSupport.installKoshes(GranthKosh.VBG);
		SearchActivity screen = searchScreen();
		search(screen, "seed", SearchAgent.SearchCriteria.ENGLISH, 0);
		assertEquals(List.of("VBG:8"), rows(screen));
		screen.onContextItemSelected(contextItem(R.id.search_ctx_menu_bookmark, 0, 8));
		saveMemo("as the seed");

		// the group picker: its first row makes a new group
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		GroupPickerActivity picker = Robolectric.buildActivity(GroupPickerActivity.class, new Intent(pick)).setup().get();
		// Row 0 of the picker has id -1, and tapping it starts the group naming screen.
		assertEquals(-1, picker.getListAdapter().getItemId(0));
		picker.getListView().performItemClick(null, 0, -1);
		Intent name = shadowOf(picker).getNextStartedActivity();
		GroupNameActivity naming = Robolectric.buildActivity(GroupNameActivity.class, name).setup().get();
		((EditText) naming.findViewById(R.id.group_name_text)).setText("Seeds");
		// Confirming the name "Seeds" finishes the naming screen.
		naming.findViewById(R.id.group_name_ok).performClick();
		assertTrue(naming.isFinishing());
		// the picker forwarded the request: the result comes back to the search screen
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(naming).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Once the result is delivered, the bookmark-added toast is shown.
		assertEquals(screen.getString(R.string.gui_toast_bookmark_added), ShadowToast.getTextOfLatestToast());

		SQLiteDatabase db = new MetaDBHelper(screen).getReadableDatabase();
		// The bookmark row must carry the line id, kosh name and memo, and join to the newly named
		// group.
		try (Cursor cur = db.rawQuery("SELECT b.tuk_id, b.ang, b.memo, b.db_name, g.group_name FROM BOOKMARKS b"
				+ " JOIN BOOKMARK_GROUPS g ON g._id = b.group_id", null)) {
			assertTrue(cur.moveToFirst());
			assertEquals(8, cur.getInt(0));
			assertEquals("2:1", cur.getString(1));
			assertEquals("as the seed", cur.getString(2));
			assertEquals("VBG", cur.getString(3));
			assertEquals("Seeds", cur.getString(4));
		}
		db.close();
	}

	@Test
	public void oneKoshSearchListsOpensAndBookmarks() throws Exception {
		TestSupport.installKoshes(GranthKosh.SDGS);
		SearchActivity screen = searchScreen();
		// Choosing one kosh (position 3) opens SearchResultsActivity instead of filling the list.
		search(screen, "Lord", SearchAgent.SearchCriteria.ENGLISH, 3);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
		SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		// "Lord" gives two rows, the first with id 5.
		assertEquals(2, results.getListAdapter().getCount());
		assertEquals(5, results.getListAdapter().getItemId(0));

		results.getListView().performItemClick(null, 1, 6);
		Intent reader = shadowOf(results).getNextStartedActivity();
		assertEquals(AngReadActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(6, reader.getIntExtra(GNConstants.PID_2_DISP, 0));

		SQLiteDatabase db = new MetaDBHelper(results).getWritableDatabase();
		// Group 7 is inserted directly, so the picker lists it after the new-group row, at
		// position 1.
		db.execSQL("INSERT INTO BOOKMARK_GROUPS (_id, group_name) VALUES (7, 'Praise')");
		db.close();
		results.onContextItemSelected(contextItem(R.id.search_ctx_menu_bookmark, 0, 5));
		saveMemo("salutation");
		Intent pick = shadowOf(results).getNextStartedActivityForResult().intent;
		GroupPickerActivity picker = Robolectric.buildActivity(GroupPickerActivity.class, new Intent(pick)).setup().get();
		picker.getListView().performItemClick(null, 1, 7);
		// Picking an existing group returns from the picker itself, so its result intent goes
		// straight back to the results screen.
		shadowOf(results).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		db = new MetaDBHelper(results).getReadableDatabase();
		try (Cursor cur = db.rawQuery("SELECT tuk_id, memo, group_id, db_name FROM BOOKMARKS", null)) {
			assertTrue(cur.moveToFirst());
			assertEquals(5, cur.getInt(0));
			assertEquals("salutation", cur.getString(1));
			assertEquals(7, cur.getInt(2));
			assertEquals("SDGS", cur.getString(3));
		}
		db.close();

		// A search with no match still opens the results screen. That screen finishes at once with
		// a toast beginning "0 matching Results found.".
		search(screen, "nothing like this", SearchAgent.SearchCriteria.ENGLISH, 3);
		SearchResultsActivity none = Robolectric.buildActivity(SearchResultsActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		assertTrue(none.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("0 matching Results found."));
	}

	@Test
	public void pinnedLineOpensTheReaderThroughTheShortcut() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS);
		SearchActivity screen = searchScreen();
		search(screen, "Command", SearchAgent.SearchCriteria.ENGLISH, 0);
		screen.onContextItemSelected(contextItem(R.id.search_ctx_menu_pin, 1, 11));
		saveMemo("bodies");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the launcher's install-shortcut request.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("bodies", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent pinned = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ShortcutActivity.class.getName(),
				screen.getPackageManager().resolveActivity(pinned, 0).activityInfo.name);

		ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, pinned).setup().get();
		Intent reader = shadowOf(shortcut).getNextStartedActivity();
		assertEquals(AngReadActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(11, reader.getIntExtra(GNConstants.PID_2_DISP, 0));
		AngReadActivity read = Robolectric.buildActivity(AngReadActivity.class, reader).setup().get();
		assertTrue(((android.widget.TextView) read.findViewById(R.id.pattra_title)).getText().toString().startsWith("AMg\u00da 4 "));
	}

	@Test
	public void launcherGetsTheSearchShortcut() {
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// ACTION_CREATE_SHORTCUT resolves to ShortcutActivity. During setup it sets RESULT_OK and
		// a result whose shortcut intent resolves to SearchActivity.
		assertEquals(ShortcutActivity.class.getName(),
				TestSupport.context().getPackageManager().resolveActivity(create, 0).activityInfo.name);
		ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent search = shadowOf(shortcut).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SearchActivity.class.getName(),
				TestSupport.context().getPackageManager().resolveActivity(search, 0).activityInfo.name);
	}
}
