/*
 * Drives the download screen end to end against the local content server that TestSupport starts
 * before each test. It checks what each action leaves on disk, in the VAYU_META preferences and on
 * the server. Every test reaches the screen through openDownloads, which opens it from the home
 * menu and waits for its three kosh rows. The download helper then sets the row checkboxes and
 * confirms the dialog. Background work is awaited with waitFor, which pumps the main looper while
 * polling.
 */
package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Both fields are set by openDownloads, so a test can later hand the download screen's result
	 * back to home with the intent home started it with.
	 */
	private MainActivity home;
	private Intent downloadIntent;

	@Before
	public void startServer() throws Exception {
		// Runs before every test, and marks external storage as mounted so the code under test
		// finds storage available.
		TestSupport.startContentServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls the condition up to 200 times with a 50 ms sleep, about 10 seconds in all. The main
	 * looper is idled after each sleep so callbacks posted by background work get to run. The
	 * final assert fails the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The preferences read by the asserts: registration and index flags and per-kosh sizes.
	 */
	private static SharedPreferences meta() {
		return TestSupport.context().getSharedPreferences(GNConstants.VAYU_META, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when no dialog has been shown. A dialog without a message yields the text
	 * "null", so a comparison with a real message string fails either way.
	 */
	private static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Opens the download screen from the home menu and waits for the kosh list. */
	private DownloadActivity openDownloads() throws Exception {
		// Home opens the screen for a result, so the intent is taken from the for-result queue and
		// reused to build DownloadActivity exactly as home launched it.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
		downloadIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, downloadIntent).setup().get();
		LinearLayout list = screen.findViewById(R.id.dn_vw_list);
		// The rows are filled asynchronously, so the list is awaited until it holds all three
		// koshes.
		waitFor(() -> list.getChildCount() == 3);
		return screen;
	}

	private static CheckBox row(DownloadActivity screen, int i) {
		// Each list child is a row layout whose dn_kosh_id checkbox carries the kosh's name as its
		// text.
		return ((LinearLayout) ((LinearLayout) screen.findViewById(R.id.dn_vw_list)).getChildAt(i)).findViewById(R.id.dn_kosh_id);
	}

	private static String summary(DownloadActivity screen, int i) {
		return ((TextView) ((LinearLayout) ((LinearLayout) screen.findViewById(R.id.dn_vw_list)).getChildAt(i))
				.findViewById(R.id.dn_kosh_summ)).getText().toString();
	}

	/** Checks only the given rows (0 SGGS, 1 VBG, 2 SDGS) and confirms the download. */
	private static void download(DownloadActivity screen, boolean... checked) throws Exception {
		// Takes at least three values, one per row in list order. Every row is set, so a false
		// value unchecks a row that started checked.
		for (int i = 0; i < 3; i++) {
			row(screen, i).setChecked(checked[i]);
		}
		screen.findViewById(R.id.dn_btn_download).performClick();
		// Presses the positive button of the confirmation dialog that the download button opened.
		ReaderTest.click(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registersListsDownloadsAndOffersTheIndex() throws Exception {
		DownloadActivity screen = openDownloads();
		// Opening the screen has also registered the device, as recorded under REG_OK.
		assertTrue(meta().getBoolean(GNConstants.REG_OK, false));
		assertEquals("Shri Guru Granth Sahib ji", row(screen, 0).getText().toString());
		// Row 1 (VBG) starts checked and marked for download; after the download it reads [OK] and
		// is unchecked.
		assertTrue(summary(screen, 1).endsWith("[Download]"));
		assertTrue(row(screen, 1).isChecked());

		// Only VBG and SDGS are fetched, so SGGS must still be absent afterwards.
		download(screen, false, true, true);
		waitFor(() -> screen.getString(R.string.gui_msg_download_ok).equals(latestMessage()));
		assertTrue(summary(screen, 1).endsWith("[OK]"));
		assertFalse(row(screen, 1).isChecked());
		for (GranthKosh kosh : new GranthKosh[] { GranthKosh.VBG, GranthKosh.SDGS }) {
			assertEquals(VWKoshHelper.KOSHSTATUS.OK, VWKoshHelper.getKoshStatus(screen, kosh));
			// Each downloaded file is a SQLite database whose kosh table holds 10 rows for VBG and
			// 7 for SDGS.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(VWKoshHelper.getKoshPath(kosh), null, SQLiteDatabase.OPEN_READONLY);
			try (Cursor cur = db.rawQuery("SELECT count(*) FROM kosh", null)) {
				cur.moveToFirst();
				assertEquals(kosh == GranthKosh.VBG ? 10 : 7, cur.getInt(0));
			}
			db.close();
		}
		assertFalse(VWKoshHelper.exists(screen, GranthKosh.SGGS));

		// back on the home screen: the index is offered, and yes builds it
		screen.onBackPressed();
		// Simulates the download screen returning RESULT_OK to home with its starting intent,
		// which makes home ask whether to build the search index.
		shadowOf(home).receiveResult(downloadIntent, Activity.RESULT_OK, null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.gui_title_ask_fts), shadowOf(ask).getTitle().toString());
		ReaderTest.click(ask);
		// The index is built in the background, and FTS4_OK turns true once it is done.
		waitFor(() -> meta().getBoolean(GNConstants.FTS4_OK, false));
		long ftsSize = meta().getLong("VBG_SIZE_FTS", 0);
		// The size stored under VBG_SIZE_FTS must equal the kosh file's length after indexing.
		assertEquals(new File(VWKoshHelper.getKoshPath(GranthKosh.VBG)).length(), ftsSize);
		assertTrue(meta().getLong("SDGS_SIZE_FTS", 0) > 0);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(VWKoshHelper.getKoshPath(GranthKosh.VBG), null, SQLiteDatabase.OPEN_READONLY);
		// The full-text table must match the English word "seed" in the line with docid 8.
		try (Cursor cur = db.rawQuery("SELECT docid FROM koshfts WHERE english MATCH 'seed'", null)) {
			assertTrue(cur.moveToFirst());
			assertEquals(8, cur.getInt(0));
		}
		db.close();
	}

	@Test
	public void failedDownloadIsNotPublished() throws Exception {
		DownloadActivity screen = openDownloads();
		// 3.gz is removed from the served directory while only row 2 (SDGS) is downloaded. The
		// finally restores its bytes so later tests can fetch it. The SDGS kosh must then still
		// read BLANK.
		Path gz = TestSupport.serverDir.resolve("3.gz");
		byte[] kept = Files.readAllBytes(gz);
		Files.delete(gz);
		try {
			download(screen, false, false, true);
			waitFor(() -> screen.getString(R.string.gui_msg_download_failed).equals(latestMessage()));
		} finally {
			Files.write(gz, kept);
		}
		assertEquals(VWKoshHelper.KOSHSTATUS.BLANK, VWKoshHelper.getKoshStatus(screen, GranthKosh.SDGS));
	}

	@Test
	public void fileWhoseDigestBeginsWithZeroIsAccepted() throws Exception {
		Path gz = TestSupport.serverDir.resolve("3.gz");
		byte[] kept = Files.readAllBytes(gz);
		// The served file is gzip; its inflated bytes are the kosh database that gets altered
		// below.
		byte[] sealed = new GZIPInputStream(new ByteArrayInputStream(kept)).readAllBytes();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// Tries 1, 2, 3 and so on until the high four bits of the MD5 digest's first byte are
		// zero, so the digest's hex form starts with '0'. If the untouched bytes already qualify,
		// the body never runs. About one value in sixteen qualifies.
		for (int v = 1; (md5.digest(sealed)[0] & 0xF0) != 0; v++) {
			ByteBuffer.wrap(sealed).putInt(60, v); // the user version: the kosh reads the same
		}
		// Recompresses the altered database and serves it as 3.gz until the finally puts the
		// original back.
		ByteArrayOutputStream offered = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(offered)) {
			out.write(sealed);
		}
		Files.write(gz, offered.toByteArray());
		try {
			DownloadActivity screen = openDownloads();
			download(screen, false, false, true);
			waitFor(() -> screen.getString(R.string.gui_msg_download_ok).equals(latestMessage()));
		} finally {
			Files.write(gz, kept);
		}
		// Uses TestSupport.context() because the screen variable is scoped to the try block.
		assertEquals(VWKoshHelper.KOSHSTATUS.OK, VWKoshHelper.getKoshStatus(TestSupport.context(), GranthKosh.SDGS));
	}

	@Test
	public void nothingCheckedSaysSo() throws Exception {
		// With every row unchecked, pressing download must give the no-download toast.
		DownloadActivity screen = openDownloads();
		for (int i = 0; i < 3; i++) {
			row(screen, i).setChecked(false);
		}
		screen.findViewById(R.id.dn_btn_download).performClick();
		assertEquals(screen.getString(R.string.gui_msg_no_download), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesTheKoshAndTellsTheServer() throws Exception {
		DownloadActivity screen = openDownloads();
		// Only SGGS is checked, yet the NITNEM kosh must also be present after the download.
		download(screen, true, false, false);
		waitFor(() -> screen.getString(R.string.gui_msg_download_ok).equals(latestMessage()));
		assertTrue(VWKoshHelper.exists(screen, GranthKosh.NITNEM));

		row(screen, 0).setChecked(true);
		// Deleting the checked SGGS row must remove both the SGGS and NITNEM files and set
		// SGGS_SIZE to -1.
		screen.findViewById(R.id.dn_btn_delete).performClick();
		ReaderTest.click(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(VWKoshHelper.getKoshPath(GranthKosh.SGGS)).exists());
		assertFalse(new File(VWKoshHelper.getKoshPath(GranthKosh.NITNEM)).exists());
		assertEquals(-1, meta().getLong("SGGS_SIZE", 0));
		assertTrue(summary(screen, 0).endsWith("[Download]"));
		// The id saved at registration. The server's state.json is polled until it lists this id
		// followed by a "deleted" array holding just 1.
		String device = meta().getString(GNConstants.REG_ID, null).trim();
		Path state = TestSupport.serverDir.resolve("state.json");
		waitFor(() -> {
			try {
				String json = new String(Files.readAllBytes(state), StandardCharsets.UTF_8);
				// (?s) lets .* cross line breaks, and \\s* allows any spacing inside the brackets.
				return json.matches("(?s).*\"" + device + "\".*\"deleted\": \\[\\s*1\\s*\\].*");
			} catch (Exception e) {
				return false;
			}
		});
	}
}
