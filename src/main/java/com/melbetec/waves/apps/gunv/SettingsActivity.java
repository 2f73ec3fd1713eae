package com.melbetec.waves.apps.gunv;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Class that hosts the settings page.
 */
public class SettingsActivity extends AppCompatPreferenceActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

	// Language preference for showcase
	public final static String LANG_PREF_SHOWCASE = "pref_lang_showcase";

	// Language preference for search
	public final static String LANG_PREF_SEARCH = "pref_lang_search";

	// Phonetic language key
	public final static String LANG_KEY_PHONETIC = "lang_phonetics";

	// Hindi language key
	public final static String LANG_KEY_HINDI = "lang_hindi";

	// English language key
	public final static String LANG_KEY_ENGLISH = "lang_eng";

	// Ektuki preference key
	public static final String TRAD_KEY_EKTUKI = "ektuki";

	// Advanced-feature for combining Vaar Aasa
	public static final String TRAD_KEY_C4ADV = "c4adv";

	// Default Back-ground theme
	public static final String DEFAULT_BG_THEME = "Light";

	// Pref key for Bookmarks Folder
	public static final String BKMRK_HOME_DIR = "bkmrk-dir";

	// Default export directory
	public static final String DEFAULT_EXP_DIR = "Gurbani-Nirvaan Bookmarks";

	/**
	 * Intent and argument key holding a Character. PREF_MODE_MAIN selects the full settings; any
	 * other value selects the pattra-only settings.
	 */
	public static final String PREF_MODE = "pRef_mODE";

	public static final Character PREF_MODE_MAIN = 'H';

	public static final Character PREF_MODE_PATTRA = 'P';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display the fragment as the main content.
		Fragment prefsFragment = new SettingsFragment();
		prefsFragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
		// The intent extras, including PREF_MODE, become the fragment's arguments (an empty Bundle
		// when there are none), and SettingsFragment reads the mode from them.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, prefsFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The Up arrow acts like Back, so it also leaves a nested screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
		Fragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		// The nested screen's key goes under the argument name PreferenceFragmentCompat uses for
		// its root key. That key reaches onCreatePreferences as rootKey.
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
		// Copy to-out the pRef_mODE from Intent
		args.putChar(PREF_MODE, getIntent().getCharExtra(PREF_MODE, PREF_MODE_PATTRA));
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
		return true;
	}

}
