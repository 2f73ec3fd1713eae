package com.melbetec.waves.apps.gunv;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceFragmentCompat;

import com.rarepebble.colorpicker.ColorPreference;

/**
 * Fragment hosting the settings preferences.
 *
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Auxiliary method to inject the preferences in to an existing Preference screen
	 *
	 * @param preferencesResId Id for the resource to be included.
	 * @param group Group in to which the prefs need to be injected.
	 */
	private void addPreferencesFromResource(int preferencesResId, PreferenceGroup group) {
		PreferenceGroup preferenceScreen = getPreferenceManager().inflateFromResource(getContext(), preferencesResId, null);

		Preference preference;
		while (preferenceScreen.getPreferenceCount() > 0) {
			preference = preferenceScreen.getPreference(0);
			preferenceScreen.removePreference(preference);
			group.addPreference(preference);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see androidx.preference.PreferenceFragmentCompat#onCreatePreferences(android.os.Bundle, java.lang.String)
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// A null rootKey means the top-level screen. Nested screens always load from
		// settings_pattra, so any nested screen must be defined there.
		if (rootKey == null) {
			// getChar gives 0 when the mode is absent, and that counts as pattra mode.
			char prefMode = getArguments().getChar(SettingsActivity.PREF_MODE);
			// Differentiating the inclusion of settings-pattra between Pattra and
			// Mainstream
			boolean notPatra = prefMode == SettingsActivity.PREF_MODE_MAIN;
			setPreferencesFromResource(notPatra ? R.xml.settings : R.xml.settings_pattra, null);

			if (notPatra) {
				// If not in Pattra mode, then append Pattra settings
				PreferenceGroup group = findPreference("pattra_pref");
				if (group != null) {
					addPreferencesFromResource(R.xml.settings_pattra, group);
				}
			}
		} else {
			setPreferencesFromResource(R.xml.settings_pattra, rootKey);
		}

	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Add support for custom Color Preference
		if (preference instanceof ColorPreference) {
			((ColorPreference) preference).showDialog(this, 0);
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see androidx.fragment.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Unregister from recieving Shared Pref changed events
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see androidx.fragment.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Update summaries on first time
		if (getArguments().getChar(SettingsActivity.PREF_MODE) == SettingsActivity.PREF_MODE_MAIN && getPreferenceScreen().getKey() == null) {
			updateSummary(getPreferenceManager().getSharedPreferences(), SettingsActivity.LANG_PREF_SHOWCASE);
			updateSummary(getPreferenceManager().getSharedPreferences(), SettingsActivity.LANG_PREF_SEARCH);
		}
	}

	/**
	 * Show the current value of the preference as its summary.
	 *
	 * @param sharedPreferences
	 * @param key
	 */
	private void updateSummary(SharedPreferences sharedPreferences, String key) {
		Preference listPreference = findPreference(key);
		if (listPreference != null) {
			// The summary is the stored value, or an empty string when the key has never been set.
			listPreference.setSummary(sharedPreferences.getString(key, ""));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener #onSharedPreferenceChanged (android.content.SharedPreferences,
	 * java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the two language keys refresh a summary, and all other keys are ignored.
		switch (key) {
			case SettingsActivity.LANG_PREF_SHOWCASE:
			case SettingsActivity.LANG_PREF_SEARCH:
				updateSummary(sharedPreferences, key);
		}
	}

}
