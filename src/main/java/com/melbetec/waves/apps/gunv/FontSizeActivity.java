/*
 * Lets the user size four sample text lines with four seek bars, and saves the chosen sizes to
 * default shared preferences. onCreate binds the views by slot index 0 to 3, loads the stored
 * sizes into selVals, and setSeekParams maps them onto the bars. onProgressChanged then keeps
 * selVals, the sample line and the number label of the moved bar in step. Back and the home button
 * both open promptSave, which writes all four values only when Save is chosen.
 */
package com.melbetec.waves.apps.gunv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetec.waves.apps.gunv.utils.FontCache;

// Activity to set font size for (Gurmukhi, Hindi, Pharen, Transliteration)
public class FontSizeActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{

	/**
	 * Default for slots 0 and 1, which are the slots that get the Gurmukhi and Hindi typefaces; 16
	 * is the default for slots 2 and 3.
	 */
	public static final int FONT_INDIC_DEFAULT_SIZE = 23;
	public static final int FONT_ENGLISH_DEFAULT_SIZE = 16;

	/**
	 * Per-slot size limits. A bar's progress runs from 0 to MAX_VAL minus MIN_VAL and is offset by
	 * MIN_VAL, so slot 0 covers 12 to 72 and slot 2 covers 10 to 60.
	 */
	private static final int[] MIN_VAL = {12, 12, 10, 10};
	private static final int[] MAX_VAL = {72, 72, 60, 60};

	private final TextView[] lineArray = new TextView[4];
	private final TextView[] valArray = new TextView[4];
	private final SeekBar[] seekArray = new SeekBar[4];
	/**
	 * Current size of each slot; these defaults are also the fallback when a preference key is
	 * absent.
	 */
	private final int[] selVals = new int[]
											{
												FONT_INDIC_DEFAULT_SIZE,
												FONT_INDIC_DEFAULT_SIZE,
												FONT_ENGLISH_DEFAULT_SIZE,
												FONT_ENGLISH_DEFAULT_SIZE,
											};

	private SharedPreferences pref = null;


	private void promptSave()
	{
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("Font Size")
		.setMessage("Do you want to save changes?")
		.setPositiveButton("Save", new DialogInterface.OnClickListener()
		{ // save & exit
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Writes before finish so the new sizes are stored before the screen closes.
				saveSelVals();
				finish();
			}
		})
		.setNeutralButton("Retry", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only closes the dialog, so the screen stays open for more changes.
				dialog.cancel();
			}
		})
		.setNegativeButton("Discard", new DialogInterface.OnClickListener()
		{ // discard & exit
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.show();
	} // promptSave()


	private void saveSelVals()
	{
		SharedPreferences.Editor prefEditor = this.pref.edit();

		// Keys run from font_size_0 to font_size_3, matching the keys read in onCreate.
		for (int prefCntr = 0; prefCntr < 4; prefCntr++)
		{
			prefEditor.putInt("font_size_" + prefCntr, selVals[prefCntr]);
		}

		// commit writes synchronously, so the values are stored by the time finish runs.
		prefEditor.commit();

	} // saveSelVals()


	private void setSeekParams()
	{
		// sample strings from res
		String[] smpStrs = getResources().getStringArray(R.array.font_pref_sample_tuk);

		for (int cntr = 0; cntr < 4; cntr++)
		{
			// Seek-bars
			seekArray[cntr].setMax(MAX_VAL[cntr] - MIN_VAL[cntr]);
			// For the default 23 in slot 0, progress becomes 23 - 12 = 11 on a bar whose max is
			// 60.
			seekArray[cntr].setProgress(selVals[cntr] - MIN_VAL[cntr]);
			// The listener is attached only after setProgress, so the initial progress does not
			// fire onProgressChanged; the sample line is sized directly below instead.
			seekArray[cntr].setOnSeekBarChangeListener(this);

			// Sample Lines
			lineArray[cntr].setText(smpStrs[cntr]);
			// setTextSize(float) takes scaled pixels, so the number shown beside the line is an sp
			// size.
			lineArray[cntr].setTextSize(selVals[cntr]);

			// Value Displays
			valArray[cntr].setText("" + selVals[cntr]);
		} // for
	} // setSeekParams()


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_size_pref);

		this.pref = PreferenceManager.getDefaultSharedPreferences(this);

		// sample lines
		this.lineArray[0] = findViewById(R.id.panna_line_gurm);
		this.lineArray[1] = findViewById(R.id.panna_line_hindi);
		this.lineArray[2] = findViewById(R.id.panna_line_eng_ph);
		this.lineArray[3] = findViewById(R.id.panna_line_eng_tr);

		// Only slots 0 and 1 get custom typefaces; slots 2 and 3 keep the layout's font.
		this.lineArray[0].setTypeface(FontCache.getGurmukhiAkharThick(this));
		this.lineArray[1].setTypeface(FontCache.getHindiFont(this));


		// seek-bars
		seekArray[0] = findViewById(R.id.pref_seekbar_gur);
		seekArray[1] = findViewById(R.id.pref_seekbar_hindi);
		seekArray[2] = findViewById(R.id.pref_seekbar_ph);
		seekArray[3] = findViewById(R.id.pref_seekbar_tr);

		// current value displays
		valArray[0] = findViewById(R.id.pref_seek_val_gurm);
		valArray[1] = findViewById(R.id.pref_seek_val_hnd);
		valArray[2] = findViewById(R.id.pref_seek_val_ph);
		valArray[3] = findViewById(R.id.pref_seek_val_tr);

		// fetch & set preference values
		for (int pCntr = 0; pCntr < 4; pCntr++)
		{
			// A missing key keeps the default already held in selVals.
			this.selVals[pCntr] = this.pref.getInt("font_size_" + pCntr, this.selVals[pCntr]);
		}
		setSeekParams();
	} // onCreate()


	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		// ask whether to save before exit
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			promptSave();
			// Returning true consumes the back key, so the activity closes only through the
			// dialog's Save or Discard buttons.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	} // onKeyDown()


	@Override
	public boolean onOptionsItemSelected (MenuItem itm)
	{
		switch (itm.getItemId())
		{ // modify action for user clicking title Icon(& up-arrow)
			case android.R.id.home:
				// The up arrow follows the same save prompt as back.
				promptSave();
				return true;
		}
		return super.onOptionsItemSelected(itm);
	} // onOptionsItemSelected()


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// find index, selection value & display
		int indx = 0;
		// Finds which of the four bars moved by comparing references.
		while (indx < 4)
		{
			if (seekArray[indx] == seekBar)
				break;
			indx++;
		}

		// Example: progress 11 on slot 2 gives 11 + 10 = 21.
		selVals[indx] = progress + MIN_VAL[indx];

		lineArray[indx].setTextSize(selVals[indx]);
		valArray[indx].setText("" + selVals[indx]);

	} // onProgressChanged()


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
