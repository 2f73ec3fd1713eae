/*
 * Tests of kosh files on external storage. getKoshStatus compares the file with the size recorded
 * by MetaDBHelper, and a mismatched file is deleted. Running the FTS index on a kosh where it
 * fails or matches nothing leaves the file's bytes unchanged and records no FTS size.
 * VWSealant.unlock reports success on a plain SQLite file without the marker and leaves its bytes
 * unchanged.
 */
package com.melbetec.waves.apps.gunv.db;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.KOSHSTATUS;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoshFileTest {

	@Test
	public void fileOfUnrecordedSizeIsDeletedAndTheKoshBecomesBlank() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(VWKoshHelper.getKoshPath(GranthKosh.SDGS));
		Files.write(file.toPath(), new byte[4096]);
		// The recorded size equals the 4096 bytes just written, so the status is OK.
		new MetaDBHelper(ctx).publishMetaInfo(GranthKosh.SDGS.ordinal(), 1.0f, 4096);
		assertEquals(KOSHSTATUS.OK, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));

		// Appending one byte makes the file 4097 bytes against 4096 recorded, so the check reports
		// CORRUPT and deletes the file, and the next check finds it BLANK.
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(1);
		}
		assertEquals(KOSHSTATUS.CORRUPT, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));
		assertFalse(file.exists());
		assertEquals(KOSHSTATUS.BLANK, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));
	}

	@Test
	public void indexThatFailsOrMatchesNothingLeavesTheKoshAsItWas() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences meta = ctx.getSharedPreferences("VayuMeta", Context.MODE_PRIVATE);
		File file = new File(VWKoshHelper.getKoshPath(GranthKosh.SDGS));
		// an English column where the check word matches nothing; no English column, so the build fails partway
		for (String columns : new String[] { "gurmukhi, english", "gurmukhi" }) {
			file.delete();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
			db.execSQL("CREATE TABLE kosh (_id INTEGER PRIMARY KEY, " + columns + ")");
			ContentValues row = new ContentValues();
			for (String column : columns.split(", ")) {
				// Every column gets the same value, so an English column holds the word too.
				row.put(column, "sMqoK");
			}
			db.insert("kosh", null, row);
			db.close();
			// Both the bytes and the recorded size are taken after close, so the kosh counts as OK
			// before the index runs.
			byte[] before = Files.readAllBytes(file.toPath());
			new MetaDBHelper(ctx).publishMetaInfo(GranthKosh.SDGS.ordinal(), 1.0f, before.length);

			// doInBackground is called directly on the test thread, and the activity is only
			// created.
			new FTS(Robolectric.buildActivity(Activity.class).get()).doInBackground();
			// A size under SDGS_SIZE_FTS would mean an index was recorded; 0 means none was.
			assertEquals(0, meta.getLong("SDGS_SIZE_FTS", 0));
			assertArrayEquals(before, Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void unlockLeavesAFileWithoutTheMarkerAsItIs() throws Exception {
		File file = File.createTempFile("kosh", null);
		byte[] plain = new byte[4096];
		// The buffer starts with the 16-byte SQLite header string and is otherwise zero apart from
		// the two bytes set below.
		System.arraycopy("SQLite format 3\0".getBytes("ASCII"), 0, plain, 0, 16);
		plain[0x10] = 0x10;
		plain[0x69] = 0x0F;
		Files.write(file.toPath(), plain);
		// unlock returns true even though it changes nothing in this file.
		assertTrue(VWSealant.unlock(file.getPath()));
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
	}
}
