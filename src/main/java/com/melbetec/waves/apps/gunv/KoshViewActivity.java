package com.melbetec.waves.apps.gunv;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.melbetec.waves.apps.gunv.db.VWException;
import com.melbetec.waves.apps.gunv.db.VWKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.utils.Analytics;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;
import com.melbetec.waves.apps.gunv.utils.FontCache;
import com.melbetec.waves.apps.gunv.utils.PaadFactory;
import com.melbetec.waves.apps.gunv.utils.ShareUtil;
import com.melbetec.waves.apps.gunv.utils.TransformEngine;

/**
 * The reader: shows the lines of one page of a kosh (an ang, a pauri or a bani section) and
 * moves through them. Each reader says what a page is and how to move.
 */
public abstract class KoshViewActivity extends AppCompatActivity {

	/** Line kinds, in the order of the font_size_N and font_color_N settings */
	private static final int[] LINE_COLORS = { R.color.line_gurmukhi, R.color.line_hindi, R.color.line_phonetic,
			R.color.line_english };

	protected VWKoshHelper.GranthKosh kosh;

	protected VWKosh vyKosh;

	/** The page being shown, as each reader counts it */
	protected int primeDisp;

	/** _id of the line to mark, 0 for none */
	protected int highlightID;

	/** True when started from the home screen: the reader keeps and restores its place */
	protected boolean isPersistant;

	protected TextView actionSubTitle;

	protected SharedPreferences pref;

	private Analytics analytics;

	private ScrollView scroller;

	private LinearLayout pattra;

	private final PaadFactory[] paadFactories = new PaadFactory[4];

	protected abstract void resolvePrerequsites(Bundle savedInstanceState);

	protected abstract void initOnStart();

	protected abstract void showCustomTitle();

	protected abstract void displayNext();

	protected abstract void displayPrev();

	protected abstract void displaySpecial();

	protected abstract Cursor fetchKosh();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosh_view);
		actionSubTitle = findViewById(R.id.pattra_title);
		actionSubTitle.setTypeface(FontCache.getGurmukhiAkharThick(this));
		scroller = findViewById(R.id.pattra_scroll);
		pattra = findViewById(R.id.pattra_lines);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		analytics = Analytics.getInstance(this);

		Intent intent = getIntent();
		kosh = (VWKoshHelper.GranthKosh) intent.getSerializableExtra(GNConstants.GRANTH_KOSH);
		isPersistant = !intent.hasExtra(GNConstants.PID_2_DISP) && !intent.hasExtra(GNConstants.ANG_2_DISP);

		VWKoshHelper.KOSHSTATUS status = VWKoshHelper.getKoshStatus(this, kosh);
		if (status != VWKoshHelper.KOSHSTATUS.OK) {
			CommonUtils.showSDCompliance_Finish(this, status);
			return;
		}
		try {
			vyKosh = VWKoshHelper.openKosh(kosh);
		} catch (VWException e) {
			CommonUtils.showErrorDialog_Finish(this, R.string.app_name, R.string.gui_msg_kosh_corrupt);
			return;
		}
		resolvePrerequsites(savedInstanceState);
		initOnStart();
		initPaadFactories();
		placeAng(R.animator.fade_in);
		analytics.contentView(kosh, getClass().getSimpleName());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from the reading settings or font sizes: draw the page with their new values
		if (vyKosh != null) {
			initPaadFactories();
			placeAng(R.animator.fade_in);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (vyKosh != null) {
			vyKosh.close();
		}
	}

	private void initPaadFactories() {
		Typeface[] fonts = { FontCache.getGurmukhiAkharThick(this), FontCache.getHindiFont(this), Typeface.DEFAULT,
				Typeface.DEFAULT };
		for (int i = 0; i < 4; i++) {
			int size = pref.getInt("font_size_" + i,
					i < 2 ? FontSizeActivity.FONT_INDIC_DEFAULT_SIZE : FontSizeActivity.FONT_ENGLISH_DEFAULT_SIZE);
			int color = pref.getInt("font_color_" + i, ContextCompat.getColor(this, LINE_COLORS[i]));
			paadFactories[i] = new PaadFactory(this, size, fonts[i], R.layout.pattra_line, color);
		}
	}

	/**
	 * Shows the lines of the page that fetchKosh() gives, with the line kinds the reading settings
	 * ask for, and marks the line of highlightID.
	 */
	protected void placeAng(int animator) {
		boolean[] shown = { true, pref.getBoolean(SettingsActivity.LANG_KEY_HINDI, false),
				pref.getBoolean(SettingsActivity.LANG_KEY_PHONETIC, false),
				pref.getBoolean(SettingsActivity.LANG_KEY_ENGLISH, false) };
		pattra.removeAllViews();
		for (PaadFactory factory : paadFactories) {
			factory.resetPools();
		}
		View marked = null;
		Cursor cur = fetchKosh();
		int idCol = cur.getColumnIndex(GNConstants.DB._id), gurmukhiCol = cur.getColumnIndex("gurmukhi"),
				phoneticCol = cur.getColumnIndex("phonetic"), englishCol = cur.getColumnIndex("english");
		while (cur.moveToNext()) {
			String gurmukhi = cur.getString(gurmukhiCol);
			String[] texts = { gurmukhi, shown[1] ? TransformEngine.transform2Hindi(gurmukhi) : null,
					cur.getString(phoneticCol), cur.getString(englishCol) };
			boolean mark = highlightID != 0 && cur.getInt(idCol) == highlightID;
			for (int i = 0; i < 4; i++) {
				if (shown[i]) {
					TextView line = paadFactories[i].getPooledView();
					line.setText(texts[i]);
					line.setBackgroundColor(mark ? ContextCompat.getColor(this, R.color.pattra_highlight) : Color.TRANSPARENT);
					pattra.addView(line);
					if (mark && marked == null) {
						marked = line;
					}
				}
			}
		}
		cur.close();
		final View target = marked;
		scroller.post(() -> scroller.scrollTo(0, target == null ? 0 : target.getTop()));
		Animator anim = AnimatorInflater.loadAnimator(this, animator);
		anim.setTarget(pattra);
		anim.start();
		showCustomTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pattra, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_pattra_prev:
				displayPrev();
				return true;
			case R.id.menu_pattra_next:
				displayNext();
				return true;
			case R.id.menu_pattra_special:
				displaySpecial();
				return true;
			case R.id.menu_pattra_share:
				ShareUtil.sharePattraViaIntent(this, pattra);
				analytics.shareEvent(kosh, actionSubTitle.getText().toString());
				return true;
			case R.id.menu_pattra_settings:
				startActivity(new Intent(this, SettingsActivity.class).putExtra(SettingsActivity.PREF_MODE,
						SettingsActivity.PREF_MODE_PATTRA.charValue()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
