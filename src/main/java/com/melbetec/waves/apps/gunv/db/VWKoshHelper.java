/*
 * Manages the kosh database files in the app's external files directory, one file per GranthKosh,
 * named by its ordinal. A file's health is judged by comparing its length with the sizes stored in
 * VAYU_META preferences. Indexing works against a copy: backupKosh writes path.bk, initFTS4 builds
 * the index, and then backupCleanup or restore finishes the job. restoreAllBackups moves every
 * backup back into place.
 */
package com.melbetec.waves.apps.gunv.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melbetec.waves.apps.gunv.GN;
import com.melbetec.waves.apps.gunv.GNConstants;
import com.melbetec.waves.apps.gunv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class VWKoshHelper {

	public static enum GranthKosh {
		NITNEM, SGGS, VBG, SDGS
	};

	static void backupCleanup(GranthKosh kosh) {
		final String path = getKoshPath(kosh);
		final File bk = new File(path + ".bk");
		bk.delete();
	}

	/**
	 * Copies the whole file to path plus .bk through a channel transfer. An IOException, such as a
	 * missing kosh file, is caught and ignored.
	 */
	static void backupKosh(GranthKosh kosh) {
		final String path = getKoshPath(kosh);
		final String backupLoc = path + ".bk";
		try (FileChannel srcChn = new FileInputStream(path).getChannel();
				FileChannel dstChn = new FileOutputStream(backupLoc).getChannel()) {
			srcChn.transferTo(0, srcChn.size(), dstChn);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns true only when the file existed and was deleted; getKoshStatus resets the metadata
	 * only in that case.
	 */
	public static boolean cleanup(final GranthKosh kosh) {
		final String koshpath = getKoshPath(kosh);
		final File koshFil = new File(koshpath);
		return koshFil.exists() ? koshFil.delete() : false;
	}

	/**
	 * A missing _SIZE key reads as -1 and means the kosh was never installed. The length may match
	 * either the install size or the post-index size, because building the index changes the file.
	 */
	public static boolean exists(final Context ctx, final GranthKosh kosh) {
		SharedPreferences pref = ctx.getSharedPreferences(
				GNConstants.VAYU_META, Context.MODE_PRIVATE);
		long fileSize = pref.getLong(kosh + "_SIZE", -1); // expected
		long fileFtsSize = pref.getLong(kosh + "_SIZE_FTS", -1); // expected
		if (fileSize < 0)
			return false;
		final String path = getKoshPath(kosh);
		final File koshFile = new File(path);
		return koshFile.exists() && koshFile.isFile()
				&& (koshFile.length() == fileSize || koshFile.length() == fileFtsSize);
	}

	private static String getHomePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(GN.getContext().getExternalFilesDir(null).getAbsolutePath())
				.append(File.separator);
		return sb.toString();
	}

	/**
	 * For example, SGGS has ordinal 1, so it lives at the external files directory plus "1".
	 */
	public static String getKoshPath(GranthKosh db) {
		return getHomePath() + db.ordinal();
	}

	/**
	 * Checks run in order. No stored size gives BLANK, and unmounted storage gives SDERROR. A
	 * non-empty file matching either stored size gives OK. Anything else gives CORRUPT, after an
	 * attempt to delete the file.
	 */
	public static KOSHSTATUS getKoshStatus(Context ctx, GranthKosh kosh) {
		SharedPreferences pref = ctx.getSharedPreferences(
				GNConstants.VAYU_META, Context.MODE_PRIVATE);
		long fileSize = pref.getLong(kosh + "_SIZE", -1); // expected
		long fileFtsSize = pref.getLong(kosh + "_SIZE_FTS", -1); // expected
		if (fileSize < 0) {
			return KOSHSTATUS.BLANK;
		}
		boolean externalStorageAvial = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			externalStorageAvial = true;
		}
		if (!externalStorageAvial)
			return KOSHSTATUS.SDERROR;
		String path = getKoshPath(kosh);
		final File koshFile = new File(path);
		long actualSize = koshFile.length();
		if (koshFile.exists() && koshFile.isFile() && actualSize > 0
				&& (actualSize == fileSize || actualSize == fileFtsSize)) {
			return KOSHSTATUS.OK;
		} else {
			// Metadata is reset only when the delete succeeds, so a file that could not be removed
			// keeps its stored sizes.
			if (cleanup(kosh)) {
				new MetaDBHelper(ctx).publishMetaInfo(kosh.ordinal(), 0, -1);
			}
		}
		return KOSHSTATUS.CORRUPT;
	}

	/**
	 * Opens a throwaway in-memory database just to ask the linked SQLite library for its version
	 * string.
	 */
	private static String getSqliteVersion() {
		String version = "";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				":memory:", null);
		Cursor cursor = db.rawQuery("select sqlite_version() AS sqlite_version", null);
		while (cursor.moveToNext()) {
			version += cursor.getString(0);
		}
		cursor.close();
		db.close();
		return version;
	}

	/**
	 * Builds the full text index of the kosh. Older SQLite versions get the
	 * FTS3 script for VBG.
	 * 
	 * @return size of the indexed kosh, 0 if it could not be verified
	 * @throws VWException
	 */
	static long initFTS4(final Context ctx, final GranthKosh kosh) throws VWException {
		// Returns 0 without touching the file when exists() fails, and also when the index builds
		// but verifyFTS finds no match. Any exception is rethrown as VWException, and the handle
		// is closed in every case.
		final String path = VWKoshHelper.getKoshPath(kosh);
		SQLiteDatabase sdb = null;
		long dbSize = 0;
		if (VWKoshHelper.exists(ctx, kosh)) {
			try {
				sdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
				// With journaling off, the build and vacuum write no rollback journal, so recovery
				// after a failure rests on the .bk copy.
				Cursor journal = sdb.rawQuery("PRAGMA journal_mode=OFF", null);
				journal.moveToFirst(); // a pragma takes effect when its cursor is stepped
				journal.close();
				String[] scripts = ctx.getResources().getStringArray(R.array.db_kosh_init_fts4);
				SharedPreferences prefs = ctx.getSharedPreferences(GNConstants.VAYU_META, Context.MODE_PRIVATE);
				String sqLiteVerStr = prefs.getString(GNConstants.SQLITE_VER_STR, null);
				int sqLiteVer = prefs.getInt(GNConstants.SQLITE_MINOR_VER, 0);
				// A cached minor version of 0 means it is not yet known, so the version is read
				// once and stored together with its string. The number between the first and
				// second dots is taken: "3.22.0" gives 22, and a one-dot "3.8" gives 8.
				if (sqLiteVer == 0) {
					sqLiteVerStr = getSqliteVersion();
					if (sqLiteVerStr.indexOf('.') != sqLiteVerStr.lastIndexOf('.')) {
						sqLiteVer = Integer
								.parseInt(sqLiteVerStr.substring(
										sqLiteVerStr.indexOf('.') + 1,
										sqLiteVerStr.indexOf(
												'.',
												sqLiteVerStr.indexOf('.') + 1)));
					} else {
						sqLiteVer = Integer.parseInt(sqLiteVerStr.substring(
								sqLiteVerStr.indexOf('.') + 1,
								sqLiteVerStr.length()));
					}
					prefs = ctx.getSharedPreferences(
							GNConstants.VAYU_META,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(GNConstants.SQLITE_VER_STR, sqLiteVerStr);
					edit.putInt(GNConstants.SQLITE_MINOR_VER, sqLiteVer);
					edit.apply();
				} // initialize sqLiteVer
				// Only VBG switches scripts, using FTS3 at minor 22 or below. For example, 3.22.0
				// gets the fts3 array and 3.28.0 keeps the fts4 array.
				if (kosh == GranthKosh.VBG && sqLiteVer <= 22) {
					scripts = ctx.getResources().getStringArray(
							R.array.db_kosh_init_fts3);
				}
				for (String sc : scripts) {
					sdb.execSQL(sc);
				}
				// vacuum rewrites the file, so the length read below is the size FTS stores as
				// _SIZE_FTS and exists() later accepts.
				sdb.execSQL("vacuum");
				boolean verified = verifyFTS(sdb);
				if (verified) {
					dbSize = new File(path).length();
				}
			} catch (Exception ex) {
				throw new VWException(ex);
			} finally {
				if (sdb != null)
					if (sdb.isOpen())
						sdb.close();
			}
		}
		return dbSize;
	}

	@Deprecated
	public static void initKoshHome() {
		File homeDir = new File(getHomePath());
		if (!homeDir.exists())
			homeDir.mkdirs();
	}

	public static VWKosh openKosh(GranthKosh db) throws VWException {
		String path = getKoshPath(db);
		try {
			SQLiteDatabase sdb = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY);
			return new VWKosh(db, sdb);
		} catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	/**
	 * Copies the backup over the kosh file but keeps the .bk file, so a later retry in FTS can
	 * still restore from it.
	 */
	static void restore(GranthKosh kosh) {
		final String path = getKoshPath(kosh);
		final String dbPathBk = path + ".bk";
		File bkFile = new File(dbPathBk);
		if (bkFile.exists()) {
			try (FileChannel srcChn = new FileInputStream(bkFile)
						.getChannel();
					FileChannel dstChn = new FileOutputStream(path)
						.getChannel()) {
				srcChn.transferTo(0, srcChn.size(), dstChn);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * When FTS fails, this API can be called to restore db from backups so that
	 * all db function normally
	 */
	public static void restoreAllBackups() {
		String home = getHomePath();
		// With four constants, this walks ordinals 1 to 3.
		int i = 1, nDbs = GranthKosh.values().length - 1; // nitnem is never backed up
		for (; i <= nDbs; i++) {
			String bkf = home + i + ".bk";
			File f = new File(bkf);
			if (f.exists()) {
				File origFile = new File(home + i);
				// The current file and any -journal file are deleted, then the backup is renamed
				// into place. Unlike restore, this leaves no .bk file behind.
				origFile.delete();
				File originJrnl = new File(home + i + "-journal");
				if (originJrnl.exists()) {
					originJrnl.delete();
				}
				f.renameTo(origFile);
			}
		}
	}

	/**
	 * Without force, a kosh already flagged with its _unlock key is skipped; with force, every
	 * listed kosh goes to VWSealant.unlock. The flag is stored only when that call returns true,
	 * so a kosh that fails is tried again next time.
	 */
	public static void unlockKosh(final Context ctx, final boolean force,
			final GranthKosh... koshes) {
		final SharedPreferences pref = ctx.getSharedPreferences(
				GNConstants.VAYU_META, Context.MODE_PRIVATE);
		boolean unlocked = false;
		for (GranthKosh kosh : koshes) {
			if(!force) {
				unlocked = pref.getBoolean(kosh + "_unlock", false);
			}
			if (!unlocked) {
				String koshloc = getKoshPath(kosh);
				if (VWSealant.unlock(koshloc)) {
					SharedPreferences.Editor edit = ctx.getSharedPreferences(GNConstants.VAYU_META, Context.MODE_PRIVATE).edit();
					edit.putBoolean(kosh + "_unlock", true);
					edit.commit();
				}
			}
		}
	}

	/**
	 * Counts KOSH rows whose rowid is a docid matching 'the' in the english column of koshfts. A
	 * count above zero is taken to mean the index answers queries.
	 */
	private static boolean verifyFTS(SQLiteDatabase sdb) {
		String q = "SELECT count(_id) from KOSH where rowid IN (SELECT docid FROM koshfts where english match 'the')";
		Cursor crsr = sdb.rawQuery(q, null);
		// the query gives one row, the count of matching rows
		int ct = crsr.moveToFirst() ? crsr.getInt(0) : 0;
		crsr.close();
		return ct > 0;
	}

	public static enum KOSHSTATUS {
		OK, BLANK, SDERROR, CORRUPT
	}

}
