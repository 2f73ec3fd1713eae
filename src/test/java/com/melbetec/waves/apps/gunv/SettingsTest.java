/*
 * Robolectric tests for the settings screens, the font-size screen and the help pages. Each
 * settings test builds a SettingsActivity through settings, passing a mode character as an extra.
 * It then reads the shown fragment through fragment, which first runs the main looper's pending
 * work. The tests check which preferences each mode shows and how a nested screen opens. They also
 * check how a colour is stored, how a font size is saved or discarded through back and up, and
 * which help page each menu item loads.
 */
package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.rarepebble.colorpicker.ColorPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The mode travels as a char extra under PREF_MODE; setup() takes the activity through create,
	 * start and resume before it is returned.
	 */
	private static SettingsActivity settings(char mode) {
		Intent intent = new Intent(TestSupport.context(), SettingsActivity.class).putExtra(SettingsActivity.PREF_MODE, mode);
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Idling the main looper lets queued fragment transactions finish first, so the fragment found
	 * in android.R.id.content is the current one; the nested-screen test relies on this to see the
	 * replacement fragment.
	 */
	private static SettingsFragment fragment(SettingsActivity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void mainModeAppendsReadingSettingsAndFollowsTheLanguage() {
		SettingsActivity screen = settings('H');
		SettingsFragment main = fragment(screen);
		PreferenceGroup reading = main.findPreference("pattra_pref");
		assertNotNull(reading.findPreference("lang_eng"));
		assertNotNull(reading.findPreference("pattra_colors"));
		ListPreference showcase = main.findPreference(SettingsActivity.LANG_PREF_SHOWCASE);
		// The summary tracks the chosen value: it starts as "S" and reads "D" once setValue("D")
		// is called.
		assertEquals("S", showcase.getSummary().toString());
		showcase.setValue("D");
		assertEquals("D", showcase.getSummary().toString());

		// Mode 'P' shows only the reading settings, so the showcase preference is absent and
		// TRAD_KEY_C4ADV is present.
		SettingsFragment pattraOnly = fragment(settings('P'));
		assertNull(pattraOnly.findPreference(SettingsActivity.LANG_PREF_SHOWCASE));
		assertNotNull(pattraOnly.findPreference(SettingsActivity.TRAD_KEY_C4ADV));

		// started with no mode at all, it shows the reading settings
		SettingsFragment noMode = fragment(Robolectric.buildActivity(SettingsActivity.class,
				new Intent(TestSupport.context(), SettingsActivity.class)).setup().get());
		assertNull(noMode.findPreference(SettingsActivity.LANG_PREF_SHOWCASE));
		assertNotNull(noMode.findPreference(SettingsActivity.TRAD_KEY_C4ADV));
	}

	@Test
	public void nestedScreenOpensAndAColourIsStored() {
		SettingsActivity screen = settings('P');
		SettingsFragment top = fragment(screen);
		PreferenceScreen colors = top.findPreference("pattra_colors");
		// Returning true means the activity handled the request, and after idling, a new fragment
		// sits in the content container.
		assertTrue(screen.onPreferenceStartScreen(top, colors));
		SettingsFragment nested = fragment(screen);
		assertNotSame(top, nested);
		ColorPreference gurmukhi = nested.findPreference("font_color_0");
		assertEquals(screen.getColor(R.color.line_gurmukhi), gurmukhi.getColor());
		nested.onDisplayPreferenceDialog(gurmukhi);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of ColorPreference's palette is 0xFF0D47A1, which its dialog persists at once
		// under the preference key font_color_0.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(0xFF0D47A1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("font_color_0", 0));

		Preference fontSize = top.findPreference("font_size");
		assertEquals(FontSizeActivity.class.getName(), fontSize.getIntent().getComponent().getClassName());
	}

	@Test
	public void fontSizeIsSavedOrDiscarded() {
		FontSizeActivity sizes = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
		SeekBar gurmukhi = sizes.findViewById(R.id.pref_seekbar_gur);
		// The bar's progress is the size minus 12, so progress 18 shows "30"; the English bar
		// below uses an offset of 10.
		gurmukhi.setProgress(30 - 12);
		assertEquals("30", ((TextView) sizes.findViewById(R.id.pref_seek_val_gurm)).getText().toString());
		// Back with unsaved changes raises a prompt; answering it through ReaderTest.click
		// finishes the activity with font_size_0 stored as 30.
		sizes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ReaderTest.click(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(sizes.isFinishing());
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(sizes).getInt("font_size_0", 0));

		FontSizeActivity again = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
		SeekBar english = again.findViewById(R.id.pref_seekbar_tr);
		assertEquals(FontSizeActivity.FONT_ENGLISH_DEFAULT_SIZE - 10, english.getProgress());
		english.setProgress(40);
		// Up raises the same prompt; its negative button discards the change, so font_size_3 keeps
		// the English default.
		again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper is idled so the work queued by the button click runs before finishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertEquals(FontSizeActivity.FONT_ENGLISH_DEFAULT_SIZE, PreferenceManager.getDefaultSharedPreferences(again).getInt("font_size_3", 0));
	}

	@Test
	public void helpScreensLoadTheirPages() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
		// The help screen is built from the very intent MainActivity started, so its extras decide
		// which page loads.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		WebView page = help.findViewById(R.id.webkit_hlp);
		assertEquals("file:///android_asset/help/index.html", shadowOf(page).getLastLoadedUrl());

		help.onOptionsItemSelected(new RoboMenuItem(R.id.action_hlp_ver));
		HelpDialogActivity notes = Robolectric.buildActivity(HelpDialogActivity.class, shadowOf(help).getNextStartedActivity())
				.setup().get();
		assertEquals("file:///android_asset/help/ver.html", shadowOf((WebView) notes.findViewById(R.id.webkit_hlp)).getLastLoadedUrl());

		// The activity is only created, not set up; its search-help item still starts help with
		// HELP_TOPIC set to manage.html.
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).get();
		downloads.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_help));
		assertEquals("manage.html", shadowOf(downloads).getNextStartedActivity().getStringExtra(HelpActivity.HELP_TOPIC));
		// open throws IOException for a missing asset, and the test then fails with that page's
		// name.
		for (String page2 : new String[] { "index.html", "manage.html", "search.html", "abt.html", "ver.html" }) {
			try {
				home.getAssets().open("help/" + page2).close();
			} catch (java.io.IOException e) {
				fail(page2);
			}
		}
	}
}
