package com.melbetec.waves.apps.gunv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetec.waves.apps.gunv.db.BaniMetas;
import com.melbetec.waves.apps.gunv.db.BaniStatVO;

/**
 * Activity for reading a Special Bani, one section at a time.
 */
public class BaniReadActivity extends KoshViewActivity {

	/** The Bani being read. */
	private GNConstants.BaniType bani;

	/** Reference to the default Persistence mechanism */
	private SharedPreferences savedStPref = null;

	/** To hold the meta-info on Bani or set of Banis under concern */
	private BaniStatVO baniStats = null;

	/** Flag for the clubbed reading of Aasa Di Waar */
	private boolean c4adv = false;

	/**
	 * To Persist the State of any Special Meta Tag/Bani being displayed.
	 */
	private void freezePref() {
		// Saved under the bani's name in "SavedStateBanis", the same file and key
		// resolvePrerequsites reads back.
		if (isPersistant) {
			SharedPreferences.Editor edit = savedStPref.edit();
			edit.putInt(bani.toString(), primeDisp);
			edit.commit();
		}
	}

	@Override
	protected void initOnStart() {
		// NO Op
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Configure the Special menu item
		MenuItem specialAction = menu.findItem(R.id.menu_pattra_special);
		specialAction.setTitle("Reset");
		specialAction.setIcon(R.drawable.iv_pattra_restart);
		return true;
	}

	@Override
	protected void resolvePrerequsites(Bundle savedInstanceState) {
		// Check the Pref on whether Aasa Di Waar is read clubbed
		c4adv = pref.getBoolean(SettingsActivity.TRAD_KEY_C4ADV, false);

		// Get the bani to open
		Intent intent = getIntent();
		bani = (GNConstants.BaniType) intent.getSerializableExtra(GNConstants.BANI_2_READ);

		// Retrieve the bani Stats
		baniStats = BaniMetas.getBaniIndexBounds(this, bani);
		if (isPersistant) {
			savedStPref = getSharedPreferences(GNConstants.SavedStateBanis, Context.MODE_PRIVATE);
			// Without a saved value, reading starts at the first section, index 0.
			primeDisp = savedStPref.getInt(bani.toString(), 0);
		} else {
			primeDisp = 0;
		}
	}

	/**
	 * Custom Subtitle naming policy for different Banis.<br>
	 * Banis like Baarah Maahaa use their individual captions.<br>
	 * The displayed index is one-based.
	 */
	@Override
	protected void showCustomTitle() {
		String custTitle = null;
		switch (bani) {
		case SUKHMANI:
			// primeDisp is zero-based and the caption is one-based.
			custTitle = baniStats.caption + (primeDisp + 1);
			break;
		case Baarah_Maahaa:
			// captions is indexed by the zero-based section, so it needs count + 1 entries.
			custTitle = baniStats.captions[primeDisp];
			break;
		case Aasa_Di_Waar:
			custTitle = baniStats.caption + (primeDisp + 1);
			break;
		default:
			// count is the last zero-based index, so the total is count + 1. For example, count 7
			// at primeDisp 2 shows "(3/8)".
			custTitle = baniStats.caption + " (" + (primeDisp + 1) + "/" + (baniStats.count + 1) + ")";
			break;
		}
		if (actionSubTitle != null) {
			actionSubTitle.setText(custTitle);
		}
	}

	@Override
	protected void displayNext() {
		// Sections run from 0 to count inclusive.
		if (primeDisp < baniStats.count) {
			primeDisp++;
			placeAng(R.animator.flip_right);
			freezePref();
		} else {
			Toast.makeText(this, R.string.gui_toast_no_next_ang, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void displayPrev() {
		if (primeDisp > 0) {
			primeDisp--;
			placeAng(R.animator.flip_left);
			freezePref();
		} else {
			Toast.makeText(this, R.string.gui_toast_no_prev_ang, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void displaySpecial() {
		primeDisp = 0;
		placeAng(R.animator.fade_in);
		freezePref();
	}

	@Override
	protected Cursor fetchKosh() {
		Cursor cur = null;
		// The clubbed query binds four ids, taken from rows 0 to 3 of idBounds for this section.
		// The plain query below binds rows 0 and 1.
		if ((bani == GNConstants.BaniType.Aasa_Di_Waar) && c4adv) {
			// Special case, when Advance following of Vaar Aasa is required.
			String query = getResources().getString(R.string.query_clubbed_banis);
			cur = vyKosh.rawQuery(query, new String[] { Integer.toString(baniStats.idBounds[0][primeDisp]),
					Integer.toString(baniStats.idBounds[1][primeDisp]), Integer.toString(baniStats.idBounds[2][primeDisp]),
					Integer.toString(baniStats.idBounds[3][primeDisp]) });
		} else {
			String query = getResources().getString(R.string.query_special_banis);
			cur = vyKosh.rawQuery(query, new String[] { Integer.toString(baniStats.idBounds[0][primeDisp]),
					Integer.toString(baniStats.idBounds[1][primeDisp]) });
		}
		return cur;
	}

}
