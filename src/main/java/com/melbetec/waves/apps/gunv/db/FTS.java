/*
 * Builds full text indexes on a background thread while a non-cancelable spinner covers the
 * screen. It handles each installed kosh other than NITNEM whose stored _SIZE_FTS is still 0. For
 * each one it backs up the file and tries initFTS4 up to three times. On success it records the
 * new size and drops the backup; otherwise it copies the backup back. FTS4_OK is set after every
 * kosh has been tried, and screen orientation stays locked from onPreExecute to onPostExecute.
 */
package com.melbetec.waves.apps.gunv.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melbetec.waves.apps.gunv.GNConstants;
import com.melbetec.waves.apps.gunv.R;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.GuiUtils;

public class FTS extends AsyncTask<Void, String, Void> {

	private Activity parent = null;

	private Analytics analytics = null;

	private SharedPreferences pref = null;

	private ProgressDialog progDial = null;

	/**
	 * Indexed by GranthKosh ordinal, so the order here must match the order of the enum.
	 */
	private String[] koshNames = { "Nitnem", "Shri Guru Granth Sahib ji",
			"Varan Bhai Gurdas ji", "Shri Dasam Granth Sahib" };

	public FTS(final Activity parent) {
		super();
		this.parent = parent;
		analytics = Analytics.getInstance(parent);
		pref = parent.getSharedPreferences(
				GNConstants.VAYU_META,
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onPreExecute() {
		GuiUtils.lockScreenOrientation(parent);
		progDial = new ProgressDialog(parent);
		progDial.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDial.setCancelable(false);
		progDial.setTitle(R.string.gui_title_ask_fts);
		progDial.setMessage("Please Wait ... ");
		progDial.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (GranthKosh kosh : GranthKosh.values()) {
			if (kosh != GranthKosh.NITNEM
					&& pref.getLong(kosh.toString() + "_SIZE", 0) > 0) {
				publishProgress("Please Wait, Preparing...\n"
						+ koshNames[kosh.ordinal()]);
				int i = 0;
				long l = pref.getLong(kosh.toString() + "_SIZE_FTS", 0);
				// IMP: _SIZE_FTS will be reset when publishMetaInfo() is called
				// The copy is taken before indexing so that restore() can roll back a failed
				// build.
				VWKoshHelper.backupKosh(kosh);
				// A _SIZE_FTS already above zero means the kosh was indexed before, and the loop
				// body never runs. Otherwise the loop repeats until initFTS4 returns a verified
				// size or three attempts have been made. Each attempt sends i+1 to analytics as
				// the attempt number.
				while (l == 0) {
					final long t1 = System.currentTimeMillis();
					try {
						l = VWKoshHelper.initFTS4(parent, kosh);
						if (l > 0) {
							pref.edit()
									.putLong(kosh.toString() + "_SIZE_FTS", l)
									.commit();
							VWKoshHelper.backupCleanup(kosh);
						} else { // something wrong
							VWKoshHelper.restore(kosh);
						}
						final long ms = System.currentTimeMillis() - t1;
						analytics.fstEvent(kosh, ms, i + 1);
					} catch (VWException vwx) {
						// the build may have failed partway, so the backup goes back
						VWKoshHelper.restore(kosh);
					}
					i++;
					if (i >= 3)
						break;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pref.edit().putBoolean(GNConstants.FTS4_OK, true).commit();
		GuiUtils.unlockScreenOrientation(parent);
		progDial.dismiss();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// values[0] is the single message passed to publishProgress in doInBackground.
		progDial.setMessage(values[0]);
	}

}
