/*
 * Pages through a text arranged as numbered Vaars, each split into numbered Pauris, keeping the
 * position in the fields vaar and primeDisp. The starting position is either restored from shared
 * preferences or looked up in the database from a passed id. The Vaar count comes from a query,
 * and each Vaar's Pauri count comes from a resource integer array. Next and previous steps move
 * one Pauri and roll over into the adjacent Vaar at either end; each step redraws through placeAng
 * and then saves the position. A dialog with two linked seek bars lets the reader jump straight to
 * any Vaar and Pauri.
 */
package com.melbetec.waves.apps.gunv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class VaarPauriActivity extends KoshViewActivity {

	/*
	 * PERMISSIBLE Vaar Index Range
	 */
	private int MAX_VAARS;
	/**
	 * Indexed directly by the 1-based Vaar number, so the Pauri count for Vaar n is element n.
	 */
	private int[] VAAR_INDEX_MASTER;
	private final int MIN_SEEK_POS = 1;

	/**
	 * Pauri count of the current Vaar; it has to be refreshed through lookupMaxPauris whenever
	 * vaar changes, before anything reads it.
	 */
	private int MAX_PAURI;
	private SharedPreferences pref = null;
	private int vaar = 1;

	/*
	 * Vaars have an ID/Index to display against.
	 * The same is the Primary index and is defined by the current Vaar number.
	 * The secondary (Pauri) index depends upon the primary index;
	 * VAAR_INDEX_MASTER maps each Vaar to its Pauri count.
	 */


	private void freezePref() {
		// pref is only assigned in persistent mode, so this guard also keeps edit() from running
		// on a null reference; commit() writes synchronously.
		if (isPersistant) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(GNConstants.BaniType.BANI_VBGJ + "_V", vaar);
			editor.putInt(GNConstants.BaniType.BANI_VBGJ + "_P", primeDisp);
			editor.commit();
		}// end if
	}// freezePref()

	@Override
	protected void resolvePrerequsites(Bundle savedInstanceState) {
		// Loaded first because lookupMaxPauris and the linked seek listener both index this array.
		VAAR_INDEX_MASTER = getResources().getIntArray(R.array.vbj_max_pauris);

		if (isPersistant) {
			pref = getSharedPreferences(GNConstants.SavedStateBanis, Context.MODE_PRIVATE);
			vaar = pref.getInt(GNConstants.BaniType.BANI_VBGJ + "_V", 1);
			primeDisp = pref.getInt(GNConstants.BaniType.BANI_VBGJ + "_P", 1);
		} else {
			Intent intent = getIntent();
			// Defaults to 0 when the extra is absent; initOnStart later turns this id into a Vaar
			// and Pauri.
			highlightID = intent.getIntExtra(GNConstants.PID_2_DISP, 0);
		}
	}// resolvePrerequsites()

	private void lookupVaarPauri(int pid) {
		String query = getResources().getString(R.string.query_vaar_pauri_4_pid);
		Cursor cursosVaar = vyKosh.rawQuery(query, new String[] { Integer.toString(pid) });
		// With no matching row, vaar and primeDisp keep their current values, which are 1 unless
		// set earlier.
		if (cursosVaar.moveToFirst()) {
			vaar = cursosVaar.getInt(0);
			primeDisp = cursosVaar.getInt(1);
		}// end if

		cursosVaar.close();
	}// lookupVaarPauri()

	private void lookupMaxVaars() {
		String query = getResources().getString(R.string.query_vaar_max_bound);
		Cursor cur = vyKosh.rawQuery(query, null);
		if (cur.moveToFirst()) {
			MAX_VAARS = cur.getInt(0);
		}// end if

		cur.close();
	}// lookupMaxVaars()

	private void lookupMaxPauris() {
		// For example, vaar 3 reads element 3 of the array.
		MAX_PAURI = VAAR_INDEX_MASTER[vaar];
	}

	@Override
	protected Cursor fetchKosh() {
		String query = getResources().getString(R.string.query_bani_on_vaar_pauri);
		String[] args = new String[] { Integer.toString(vaar), Integer.toString(primeDisp) };
		return vyKosh.rawQuery(query, args);
	}// fetchKosh()

	@Override
	protected void initOnStart() {
		// In persistent mode the position was already restored in resolvePrerequsites, so no
		// lookup is needed.
		if (!isPersistant)
			lookupVaarPauri(highlightID);

		lookupMaxVaars();
		// Runs after vaar is settled, so the bound belongs to the Vaar actually shown.
		lookupMaxPauris();
	}

	@Override
	protected void showCustomTitle() {
		if (actionSubTitle != null)
			actionSubTitle.setText("vwr\u00da " + vaar + "  pauVI\u00da " + primeDisp);
	}// showCustomTitle()

	/*
	 * Following methods define the traversal across the ang
	 * The Navigation methods check the current traversal boundaries.
	 * After checking and movement beyond the boundary, 
	 * the methods reset the Vaar/Pauri tracker fields & 
	 * then use <code>placeAng(int anim)</code> to display the ang
	 */


	@Override
	protected void displayNext() {
		// Example: with MAX_PAURI 5 at Vaar 2 and Pauri 5, the next branch gives Vaar 3, Pauri 1.
		if (primeDisp < MAX_PAURI) {
			primeDisp++;
			placeAng(R.animator.flip_right);
			freezePref();
		} else if (vaar < MAX_VAARS) {
			vaar++;
			lookupMaxPauris();
			primeDisp = 1;
			placeAng(R.animator.flip_right);
			freezePref();
		} else
			Toast.makeText(this, R.string.gui_toast_no_next_ang,
							Toast.LENGTH_LONG).show();
	}// displayNext()


	@Override
	protected void displayPrev() {
		if (primeDisp > 1) {
			primeDisp--;
			placeAng(R.animator.flip_left);
			freezePref();
		} else if (vaar > 1) {
			vaar--;
			// Must run before the assignment below so that primeDisp lands on the last Pauri of
			// the previous Vaar, not the one just left.
			lookupMaxPauris();
			primeDisp = MAX_PAURI;
			placeAng(R.animator.flip_left);
			freezePref();
		} else
			Toast.makeText(this, R.string.gui_toast_no_prev_ang,
							Toast.LENGTH_LONG).show();
	}// displayPrev()


	private class SeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

		private final TextView display;
		private SeekBar seekSec;
		private TextView maxIndexP;
		/**
		 * True only for the Vaar bar's listener, which also drives the Pauri bar and its maximum
		 * label.
		 */
		private boolean linked = false;

		private SeekListener(TextView display) {
			this.display = display;
		}// ctr(TextView)

		private SeekListener(TextView display, SeekBar seekSec, TextView maxIndexP) {
			linked = true;
			this.display = display;
			this.seekSec = seekSec;
			this.maxIndexP = maxIndexP;
		}// ctr2


		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Seek bar progress is 0-based while Vaar and Pauri numbers start at 1.
			int displayVal = progress + 1;
			display.setText(String.valueOf(displayVal));

			if (linked) {
				maxIndexP.setText(String.valueOf(VAAR_INDEX_MASTER[displayVal]));
				seekSec.setMax(VAAR_INDEX_MASTER[displayVal] - 1);
				// Read after setMax has bounded the bar; moving the bar to 1 and back to this
				// value lets the Pauri listener update its label for the new range.
				int prevSeek = seekSec.getProgress();
				seekSec.setProgress(1); // reset the Pauri as max changed
				seekSec.setProgress(prevSeek);
			}// end if
		}// onProgressChanged()


		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}// onStopTrackingTouch()
	}


	@Override
	protected void displaySpecial() {
		LayoutInflater inflater =
						(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView =
						inflater.inflate(R.layout.vaar_open_dlg, null);

		//Initialize the Pauri section
		final TextView pauriView = customView.findViewById(R.id.vbg_seek_val_pauri);
		pauriView.setText(String.valueOf(primeDisp));
		final TextView pauriDetailedView =
						customView.findViewById(R.id.vbg_seek_max_pauri);
		pauriDetailedView.setText(String.valueOf(MAX_PAURI));
		final SeekBar seekPauri = customView.findViewById(R.id.vbg_seek_pauri);
		// Seek bars run from 0, so 20 Pauris give a range of 0 to 19.
		seekPauri.setMax(MAX_PAURI - 1);
		seekPauri.setProgress(primeDisp - 1);
		seekPauri.setOnSeekBarChangeListener(new SeekListener(pauriView));
		//Initialize the Vaar section
		final TextView vaarView =
						customView.findViewById(R.id.vbg_seek_val_vaar);
		vaarView.setText(String.valueOf(vaar));
		final TextView vaarDetailedView =
						customView.findViewById(R.id.vbg_seek_max_vaar);
		vaarDetailedView.setText(String.valueOf(MAX_VAARS));
		final SeekBar seekVaar =
						customView.findViewById(R.id.vbg_seek_vaar);
		seekVaar.setMax(MAX_VAARS - 1);
		seekVaar.setProgress(vaar - 1);
		// The linked listener updates the Pauri bar's range and label whenever the chosen Vaar
		// changes.
		seekVaar.setOnSeekBarChangeListener(new SeekListener(vaarView,
						seekPauri, pauriDetailedView));

		new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_input_get)
						.setTitle(R.string.gui_title_open_vaar_pauri)
						.setView(customView)
						.setPositiveButton("Open", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Converts both 0-based progress values back into 1-based numbers.
								vaar = seekVaar.getProgress() + 1;
								primeDisp = seekPauri.getProgress() + 1;
								placeAng(R.animator.fade_in);
								freezePref();
								// Refreshes MAX_PAURI for the chosen Vaar so that later next and
								// previous steps use its bound.
								lookupMaxPauris();
							}
						}).show();

	}// displaySpecial()

}// class VaarPauriActivity
