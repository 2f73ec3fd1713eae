/*
 * Pairs a kosh with an SQLite handle and passes statements and queries straight through to it.
 * close and isOpen tolerate a null or already closed handle.
 */
package com.melbetec.waves.apps.gunv.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VWKosh {

	private final VWKoshHelper.GranthKosh kosh;

	private final SQLiteDatabase handle;

	VWKosh(VWKoshHelper.GranthKosh kosh, SQLiteDatabase sdb) {
		this.kosh = kosh;
		handle = sdb;
	}

	public void close() {
		if (handle != null) {
			if (handle.isOpen()) {
				handle.close();
			}
		}
	}

	public void execSQL(String sql) {
		handle.execSQL(sql);
	}

	public boolean isOpen() {
		return handle != null ? handle.isOpen() : false;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return handle.rawQuery(sql, selectionArgs);
	}

}
