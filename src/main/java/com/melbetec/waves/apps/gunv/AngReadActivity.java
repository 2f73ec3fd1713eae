package com.melbetec.waves.apps.gunv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetec.waves.apps.gunv.db.BaniMetas;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;

/**
 * Reads a Granth one Ang at a time. primeDisp is the one-based Ang number.
 */
public class AngReadActivity extends KoshViewActivity {

	/** Reference to the Persistence mechanism */
	private SharedPreferences pref = null;

	private String[] ang_titles;

	private int[] ang_indices;

	/**
	 * Upper bound used by Next and Goto Ang. For SDGS, initOnStart replaces it with the highest
	 * Ang found in the kosh.
	 */
	private int MAX_ANG_COUNT = 1430;

	/**
	 * To Persist the State of any selected ang.
	 */
	private void freezePref() {
		// Only SGGS and SDGS have a saved key. These share "SavedStateBanis" with BaniReadActivity
		// but use their own keys.
		if (isPersistant) {
			SharedPreferences.Editor edit = pref.edit();

			if (kosh == VWKoshHelper.GranthKosh.SGGS) {
				edit.putInt(GNConstants.BaniType.SGGS_SEHAJ.toString(), primeDisp);
			} else if (kosh == VWKoshHelper.GranthKosh.SDGS) {
				edit.putInt(GNConstants.BaniType.BANI_SDGS.toString(), primeDisp);
			}
			edit.commit();
		}
	}

	/**
	 * Lookup the Title of the Ang that is passed in
	 * 
	 * @param primeAng
	 * @return Title of the Ang, or an empty string if none matches.
	 */
	private String lookTitle4Ang(int primeAng) {

		// Perform a binary search
		int idxLower = 0;
		// ang_indices holds ascending start Angs, and title i covers Angs from indices[i] up to
		// but not including indices[i+1]. The bound stops at length-2 so mid+1 stays in range. For
		// example, indices {1,8,13} map Ang 10 to title 1, while Ang 13 and above match nothing.
		int idxHigher = ang_indices.length - 2;

		while (idxLower <= idxHigher) {
			int mid = (idxLower + idxHigher) / 2;

			if (primeAng < ang_indices[mid]) {
				idxHigher = mid - 1;
			} else if (primeAng < ang_indices[mid + 1]) {
				// Matched
				return ang_titles[mid];
			} else {
				idxLower = mid + 1;
			}
		}
		// Condition, when no match happens
		return "";
	}

	/**
	 * Transform the Primary-ID in to corresponding Ang from Kosh.
	 * 
	 * @param primeID
	 *          ID whose corresponding Ang needs to be determined.
	 * @return Ang no. determined.
	 */
	private int lookupAng4ID(int primeID) {
		int ang = 0;
		String query = getResources().getString(R.string.query_ang_4_pid);
		Cursor cursor = vyKosh.rawQuery(query, new String[] { Integer.toString(primeID) });
		// The result stays 0 when no row matches the id.
		if (cursor.moveToFirst()) {
			ang = cursor.getInt(0);
		}
		cursor.close();
		return ang;
	}

	/**
	 * Look up the highest Ang in the Kosh.
	 * 
	 * @return Highest Ang no., or 0 if none found.
	 */
	private int lookupMaxAngs() {
		int ang = 0;
		String query = getResources().getString(R.string.query_ang_max_bound);
		Cursor cursor = vyKosh.rawQuery(query, null);
		// The result stays 0 when the query returns no row.
		if (cursor.moveToFirst()) {
			ang = cursor.getInt(0);
		}
		cursor.close();
		return ang;
	}

	@Override
	protected void resolvePrerequsites(Bundle savedInstanceState) {
		// Retrieve the Ang index and title tables.
		ang_indices = BaniMetas.getAngIndicesArr(this, kosh);
		ang_titles = BaniMetas.getAngTitlesArr(this, kosh);

		if (isPersistant) {
			pref = getSharedPreferences(GNConstants.SavedStateBanis, Context.MODE_PRIVATE);

			if (kosh == VWKoshHelper.GranthKosh.SGGS) {
				// The first read of a Granth opens at Ang 1.
				primeDisp = pref.getInt(GNConstants.BaniType.SGGS_SEHAJ.toString(), 1);
			} else if (kosh == VWKoshHelper.GranthKosh.SDGS) {
				primeDisp = pref.getInt(GNConstants.BaniType.BANI_SDGS.toString(), 1);
			}
		} else {
			Intent intent = getIntent();
			// An ANG2DISPLAY of 0 means no Ang was given. The row id from search is kept instead,
			// and initOnStart turns it into its Ang.
			primeDisp = intent.getIntExtra(GNConstants.ANG_2_DISP, 0);
			if (primeDisp == 0) {
				highlightID = intent.getIntExtra(GNConstants.PID_2_DISP, 0);
			}
		}
	}

	@Override
	protected void showCustomTitle() {
		String title = lookTitle4Ang(primeDisp);
		String disp = "AMg\u00da " + primeDisp + " - " + title;
		if (actionSubTitle != null) {
			actionSubTitle.setText(disp);
		}
	}

	/**
	 * Update Ang to display with next higher number. Also give user feedback in case the last Ang is reached.
	 */
	@Override
	protected void displayNext() {
		if (primeDisp < MAX_ANG_COUNT) {
			primeDisp++;
			placeAng(R.animator.flip_right);
			freezePref();
		} else {
			Toast.makeText(this, R.string.gui_toast_no_next_ang, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Update Ang to display with previous number. Also give user feedback in case the first Ang is reached.
	 */
	@Override
	protected void displayPrev() {
		// Valid Angs run from 1 to MAX_ANG_COUNT.
		if (primeDisp > 1) {
			primeDisp--;
			placeAng(R.animator.flip_left);
			freezePref();
		} else {
			Toast.makeText(this, R.string.gui_toast_no_prev_ang, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This displays a number prompt dialog, to allow user to select an Ang of their choice.
	 */

	@Override
	protected void displaySpecial() {
		// Prompt for Ang no. user wants to jump to
		AlertDialog.Builder alert;
		final EditText et = new EditText(this);
		// The phone input type shows a numeric keypad. Text that still fails to parse leaves
		// newIdx at 0.
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		alert = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_input_get)
				.setTitle(R.string.menu_goto_ang)
				.setView(et)
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String anG = et.getText().toString();
						int newIdx = 0;
						try {
							// Try to convert the string to integer
							newIdx = Integer.parseInt(anG);
						} catch (NumberFormatException ex) {
							// Keep the default value, if un-successful
						}
						// Empty or non-numeric input arrives here as 0 and is rejected like any
						// other out-of-range number.
						if (newIdx < 1 || newIdx > MAX_ANG_COUNT) {
							String msgAngInvalid = getResources().getString(R.string.gui_toast_invalid_ang, MAX_ANG_COUNT);
							Toast.makeText(AngReadActivity.this, msgAngInvalid, Toast.LENGTH_LONG).show();

						} else {
							// Go ahead and update the GUI with this page
							primeDisp = newIdx;
							placeAng(R.animator.fade_in);
							freezePref();
						}
					}
				});
		alert.create().show();
	}

	@Override
	protected Cursor fetchKosh() {
		String query = getResources().getString(R.string.query_bani_on_ang);
		return vyKosh.rawQuery(query, new String[] { Integer.toString(primeDisp) });
	}

	@Override
	protected void initOnStart() {
		// Resolve the Ang for a highlighted ID, and the Ang bound for SDGS
		if (primeDisp == 0) {
			if (highlightID != 0) {
				// If the lookup finds no row, primeDisp stays 0.
				primeDisp = lookupAng4ID(highlightID);
			}
		}
		if (kosh == VWKoshHelper.GranthKosh.SDGS) {
			// For SDGS the bound comes from the kosh itself, while other koshes keep the 1430
			// default.
			MAX_ANG_COUNT = lookupMaxAngs();
		}
	}
}
