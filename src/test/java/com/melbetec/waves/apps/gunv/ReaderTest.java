/*
 * Opens the kosh readers over installed test koshes and checks navigation, titles, line contents,
 * marking, settings and sharing. Readers are reached as a user would, by tapping a home row, and
 * start builds whichever KoshViewActivity subclass the tap's intent names. Menu actions go through
 * onOptionsItemSelected, and dialogs are answered with click, which the other test classes reuse.
 * Several tests reopen a reader from home to check that it resumes at the last place shown.
 */
package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** Opens a home row as the user taps it. */
	private static KoshViewActivity openFromHome(GNConstants.BaniType row) {
		// A fresh home activity is built on every call, so a second call checks state that
		// outlives the first reader.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = home.findViewById(R.id.main_list);
		// The BaniType ordinal serves as both the position and the id of the tapped row.
		list.performItemClick(null, row.ordinal(), row.ordinal());
		return start(shadowOf(home).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static KoshViewActivity start(Intent intent) {
		try {
			// Loads the reader class named by home's intent, so the right subclass gets built. A
			// missing class fails the test as an AssertionError.
			Class<? extends KoshViewActivity> cls = (Class<? extends KoshViewActivity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> lines(KoshViewActivity reader) {
		// Every child of pattra_lines is taken to be a TextView; any other view would throw a
		// ClassCastException.
		LinearLayout pattra = reader.findViewById(R.id.pattra_lines);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < pattra.getChildCount(); i++) {
			texts.add(((TextView) pattra.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static String title(KoshViewActivity reader) {
		return ((TextView) reader.findViewById(R.id.pattra_title)).getText().toString();
	}

	static void click(AlertDialog dialog) {
		// Idling the main looper after the press lets work posted by the button's handler finish
		// before the caller asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menu(KoshViewActivity reader, int id) {
		// Fails unless the reader reports the item as handled.
		assertTrue(reader.onOptionsItemSelected(new RoboMenuItem(id)));
	}

	@Test
	public void angReaderMovesAndKeepsItsPlace() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS);
		KoshViewActivity reader = openFromHome(GNConstants.BaniType.SGGS_SEHAJ);
		assertTrue(reader instanceof AngReadActivity);
		assertEquals("<> siq nwmu krqw purKu inrBau inrvYru", lines(reader).get(0));
		assertEquals(3, lines(reader).size());
		assertEquals("AMg\u00da 1 - jpu", title(reader));
		// At the first ang, previous gives the no-previous toast. Two nexts then reach ang 3, and
		// one previous goes back to ang 2.
		menu(reader, R.id.menu_pattra_prev);
		assertEquals(reader.getString(R.string.gui_toast_no_prev_ang), ShadowToast.getTextOfLatestToast());
		menu(reader, R.id.menu_pattra_next);
		menu(reader, R.id.menu_pattra_next);
		assertEquals("AMg\u00da 3 - so dru", title(reader));
		assertEquals("shs isAwxpw lK hoih q iek n clY nwil ]", lines(reader).get(1));
		menu(reader, R.id.menu_pattra_prev);
		assertEquals("AMg\u00da 2 - jpu", title(reader));

		// A new reader from the same home row must open at ang 2, the last ang shown.
		KoshViewActivity again = openFromHome(GNConstants.BaniType.SGGS_SEHAJ);
		assertEquals("AMg\u00da 2 - jpu", title(again));
	}

	@Test
	public void goToAngRefusesBadNumbers() throws Exception {
		TestSupport.installKoshes(GranthKosh.SDGS);
		KoshViewActivity reader = openFromHome(GNConstants.BaniType.BANI_SDGS);
		// Each input must be refused with the invalid-ang toast naming 3, this kosh's last ang,
		// leaving the reader at ang 1. "0" is below the first ang, "" is no number, and "4" is
		// past the last. "3" is then accepted.
		for (String bad : new String[] { "0", "", "4" }) {
			menu(reader, R.id.menu_pattra_special);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(bad);
			click(dialog);
			assertEquals(reader.getString(R.string.gui_toast_invalid_ang, 3), ShadowToast.getTextOfLatestToast());
			assertTrue(title(reader).startsWith("AMg\u00da 1 "));
		}
		menu(reader, R.id.menu_pattra_special);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("3");
		click(dialog);
		assertEquals("AMg\u00da 3 - Akwl ausqiq", title(reader));
	}

	@Test
	public void lineGivenByIdIsMarked() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS);
		Intent intent = new Intent(TestSupport.context(), AngReadActivity.class).putExtra(GNConstants.PID_2_DISP, 8)
				.putExtra(GNConstants.GRANTH_KOSH, GranthKosh.SGGS);
		KoshViewActivity reader = start(intent);
		assertTrue(title(reader).startsWith("AMg\u00da 3 "));
		LinearLayout pattra = reader.findViewById(R.id.pattra_lines);
		int marked = ContextCompat.getColor(reader, R.color.pattra_highlight);
		assertEquals(marked, ((ColorDrawable) pattra.getChildAt(1).getBackground()).getColor());
		assertNotEquals(marked, ((ColorDrawable) pattra.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void vaarReaderCrossesVaars() throws Exception {
		TestSupport.installKoshes(GranthKosh.VBG);
		KoshViewActivity reader = openFromHome(GNConstants.BaniType.BANI_VBGJ);
		assertTrue(reader instanceof VaarPauriActivity);
		// Two nexts go from pauri 1 to pauri 3 of vaar 1. A third crosses into vaar 2 at pauri 1,
		// and previous returns to vaar 1 pauri 3.
		menu(reader, R.id.menu_pattra_next);
		menu(reader, R.id.menu_pattra_next);
		assertEquals("vwr\u00da 1  pauVI\u00da 3", title(reader));
		menu(reader, R.id.menu_pattra_next);
		assertEquals("vwr\u00da 2  pauVI\u00da 1", title(reader));
		assertEquals("Bwie Bgiq gurpurib kir nwmu dwnu iesnwnu idVwieAw ]", lines(reader).get(0));
		menu(reader, R.id.menu_pattra_prev);
		assertEquals("vwr\u00da 1  pauVI\u00da 3", title(reader));

		// the open dialog: vaar 2, pauri 2
		menu(reader, R.id.menu_pattra_special);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(dialog).getView().findViewById(R.id.vbg_seek_vaar)).setProgress(1);
		((SeekBar) shadowOf(dialog).getView().findViewById(R.id.vbg_seek_pauri)).setProgress(1);
		click(dialog);
		assertEquals("vwr\u00da 2  pauVI\u00da 2", title(reader));
		menu(reader, R.id.menu_pattra_next);
		// Vaar 2 pauri 2 is the last pauri, so next gives the no-next toast.
		assertEquals(reader.getString(R.string.gui_toast_no_next_ang), ShadowToast.getTextOfLatestToast());

		// Reopening from home must resume at vaar 2 pauri 2.
		assertEquals("vwr\u00da 2  pauVI\u00da 2", title(openFromHome(GNConstants.BaniType.BANI_VBGJ)));
	}

	@Test
	public void baniReaderStepsResetsAndClubsChhants() throws Exception {
		TestSupport.installKoshes(GranthKosh.NITNEM);
		KoshViewActivity reader = openFromHome(GNConstants.BaniType.JAPUJI);
		// The title shows the part and the part count. Next past 2/2 gives the toast, and the
		// special menu item goes back to part 1.
		assertEquals("jpujI swihb (1/2)", title(reader));
		menu(reader, R.id.menu_pattra_next);
		assertEquals("jpujI swihb (2/2)", title(reader));
		menu(reader, R.id.menu_pattra_next);
		assertEquals(reader.getString(R.string.gui_toast_no_next_ang), ShadowToast.getTextOfLatestToast());
		menu(reader, R.id.menu_pattra_special);
		assertEquals("jpujI swihb (1/2)", title(reader));

		KoshViewActivity waar = openFromHome(GNConstants.BaniType.Aasa_Di_Waar);
		assertEquals("pauVI 1", title(waar));
		assertEquals(2, lines(waar).size());
		// commit() writes at once, so the next reader sees the setting. With it on, the pauri
		// shows 4 lines instead of 2, and the earlier 2 are the last two, so the added lines come
		// first.
		PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit().putBoolean(SettingsActivity.TRAD_KEY_C4ADV, true).commit();
		KoshViewActivity clubbed = openFromHome(GNConstants.BaniType.Aasa_Di_Waar);
		assertEquals(4, lines(clubbed).size());
		assertEquals(lines(waar), lines(clubbed).subList(2, 4));

		assertEquals("bwrh mwhw 1", title(openFromHome(GNConstants.BaniType.Baarah_Maahaa)));
	}

	@Test
	public void readingSettingAddsItsLineAndShareStartsAChooser() throws Exception {
		TestSupport.installKoshes(GranthKosh.SGGS);
		ActivityController<AngReadActivity> controller = Robolectric.buildActivity(AngReadActivity.class,
				new Intent(TestSupport.context(), AngReadActivity.class).putExtra(GNConstants.GRANTH_KOSH, GranthKosh.SGGS)).setup();
		KoshViewActivity reader = controller.get();
		// Without English the first ang shows 3 lines.
		assertEquals(3, lines(reader).size());
		menu(reader, R.id.menu_pattra_settings);
		Intent settings = shadowOf(reader).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// From a reader the settings screen opens in mode 'P', not the 'H' used from home.
		assertEquals('P', settings.getCharExtra(SettingsActivity.PREF_MODE, 'x'));
		PreferenceManager.getDefaultSharedPreferences(reader).edit().putBoolean(SettingsActivity.LANG_KEY_ENGLISH, true)
				.putInt("font_size_3", 30).commit();
		// Taking the same activity through stop and restart lets it reread the preferences without
		// being rebuilt.
		controller.pause().stop().restart().start().resume();
		// With English on, the 3 lines become 6, and the English line follows right after the
		// first line.
		assertEquals(6, lines(reader).size());
		TextView english = (TextView) ((LinearLayout) reader.findViewById(R.id.pattra_lines)).getChildAt(1);
		assertTrue(english.getText().toString().startsWith("One Universal Creator God."));
		// getTextSize is in pixels; dividing by scaledDensity gives back the 30 sp stored under
		// font_size_3.
		assertEquals(30f, english.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01f);

		menu(reader, R.id.menu_pattra_share);
		// Share must start a chooser rather than a fixed target.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).getNextStartedActivity().getAction());
	}

	@Test
	public void koshNotDownloadedEndsInTheDialog() {
		// No kosh is installed, so opening SDGS shows the corrupt-kosh dialog, and confirming it
		// finishes the reader.
		KoshViewActivity reader = openFromHome(GNConstants.BaniType.BANI_SDGS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.gui_msg_kosh_corrupt), shadowOf(dialog).getMessage().toString());
		click(dialog);
		assertTrue(reader.isFinishing());
	}
}
