/*
 * Owns the META SQLite database of bookmarks and kosh metadata. It is created from one script
 * array and upgraded from version 1 by another. Bookmark writes open a writable handle, do one
 * insert or update, and close it. publishMetaInfo writes the KOSH_META row together with the
 * VAYU_META size keys that VWKoshHelper and FTS check.
 */
package com.melbetec.waves.apps.gunv.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melbetec.waves.apps.gunv.GNConstants;
import com.melbetec.waves.apps.gunv.GNConstants.DB.BOOKMARKS;
import com.melbetec.waves.apps.gunv.GNConstants.DB.KOSH_META;
import com.melbetec.waves.apps.gunv.R;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.vo.BkmrkVO;

public class MetaDBHelper extends SQLiteOpenHelper {

	private final static int DB_VERSION = 2;


	private final Context appCtx;

	public MetaDBHelper(Context context) {
		super(context, "META", null, DB_VERSION);
		appCtx = context;
	}

	/**
	 * Each string in the array resource runs as one statement, in order; a failing statement
	 * throws and stops the rest.
	 */
	private void executeScript(SQLiteDatabase db, int resID) {
		final String[] script = appCtx.getResources().getStringArray(resID);
			for (String statement : script) {
				db.execSQL(statement);
			}
	}
	
	private long persistBookmark(BkmrkVO bkmrkVO) {
		ContentValues values = new ContentValues();
		values.put(BOOKMARKS.tuk_id, bkmrkVO.getTukID());
		values.put(BOOKMARKS.ang, bkmrkVO.getAng());
		values.put(BOOKMARKS.db_name, bkmrkVO.getKoshName());
		values.put(BOOKMARKS.tuk, bkmrkVO.getTuk());
		values.put(BOOKMARKS.memo, bkmrkVO.getMemo());
		values.put(BOOKMARKS.group_id, bkmrkVO.getGroupID());
		return persistBookmark(values);
	}
	
	/**
	 * insert returns the new row id, or -1 when the insert fails.
	 */
	private long persistBookmark(ContentValues values) {
		final SQLiteDatabase wdb = getWritableDatabase();
		final long rowID = wdb.insert(BOOKMARKS._TABLE_NAME, null, values);
		wdb.close();
		return rowID;
	}
	
	/**
	 * The intent must carry both a group id and a serialized BkmrkVO; the group id overrides
	 * whatever the VO held. Success means a row id above zero.
	 */
	public static boolean saveBookmark(Context ctx, Intent intent) {
		long grpID = intent.getExtras().getLong(GNConstants.BKMRK_GRP_ID_RESULT);
		BkmrkVO bkmrkVO = (BkmrkVO) intent.getSerializableExtra(GNConstants.BKMRK_CREATE_VO);
		bkmrkVO.setGroupID(grpID);
		long rowID = new MetaDBHelper(ctx).persistBookmark(bkmrkVO);
		return rowID > 0;
	}
	
	public int editBookmarkMemo(long id, String memo) {
		ContentValues values = new ContentValues();
		values.put(BOOKMARKS.memo, memo);
		final SQLiteDatabase wdb = getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no bookmark has that _id.
		final int nRow = wdb.update(BOOKMARKS._TABLE_NAME, values, "_id="	+ id, null);
		wdb.close();
		return nRow;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null)
			return;
		executeScript(db, R.array.db_script_v2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		if (db == null)
			return;
		// If setTransactionSuccessful is not reached, endTransaction rolls back. So an
		// SQLException in the v1-to-v2 script leaves the old schema as it was and is only printed.
		try {
			db.beginTransaction();
				if (oldVer < 2) {
					executeScript(db, R.array.db_update_v1_v2);
				}
				db.setTransactionSuccessful();
		} catch (final SQLException sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * kosh is the GranthKosh ordinal and also the KOSH_META _id. getKoshStatus calls this with
	 * vers 0 and size -1 after deleting a bad file. The kosh then reads as BLANK, and FTS4_OK is
	 * left as it was.
	 */
	public void publishMetaInfo(final int kosh, final float vers, final long size) {
		final SQLiteDatabase db = this.getWritableDatabase();
		ContentValues vals = new ContentValues();
		vals.put(KOSH_META.version, vers);
		vals.put(KOSH_META.size, size);
		db.update(KOSH_META._TABLE_NAME, vals, "_id=?", new String[] { Integer.toString(kosh) });
		db.close();
		// VWKoshHelper relies on preferences to check kosh existence
		SharedPreferences pref = appCtx.getSharedPreferences(
				GNConstants.VAYU_META, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putFloat(GranthKosh.values()[kosh].toString() + "_VER", vers);
		edit.putLong(GranthKosh.values()[kosh].toString() + "_SIZE", size);
		// _SIZE_FTS must be reset when kosh changes
		edit.putLong(GranthKosh.values()[kosh].toString() + "_SIZE_FTS", 0);
		if (vers > 0) {
			// FTS has to be built again for the new kosh
			edit.putBoolean(GNConstants.FTS4_OK, false);
		}
		edit.commit();
	}

}
