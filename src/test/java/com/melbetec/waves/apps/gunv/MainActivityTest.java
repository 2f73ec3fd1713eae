/*
 * Checks the home screen. Its list shows one row per BaniType in enum order, and its showcase text
 * comes from a string resource. Each of five menu items must start its own screen, with the
 * settings screen opened in mode 'H'.
 */
package com.melbetec.waves.apps.gunv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeListsTheReadingsAndItsMenuReachesEachScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = home.findViewById(R.id.main_list);
		// The row count must equal the number of BaniType values, and a row's position is its enum
		// ordinal.
		assertEquals(GNConstants.BaniType.values().length, list.getAdapter().getCount());
		assertEquals("Japuji Sahib", list.getAdapter().getItem(GNConstants.BaniType.JAPUJI.ordinal()));
		assertEquals(home.getString(R.string.showcase_gurmukhi), ((TextView) home.findViewById(R.id.main_showcase)).getText().toString());

		// The two arrays run in parallel: menu item i must start screens[i].
		int[] items = { R.id.action_search, R.id.action_bookmarks, R.id.action_download, R.id.action_settings, R.id.action_help };
		Class<?>[] screens = { SearchActivity.class, BookmarksActivity.class, DownloadActivity.class, SettingsActivity.class,
				HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			// onOptionsItemSelected must report every one of these items as handled.
			assertTrue(home.onOptionsItemSelected(new RoboMenuItem(items[i])));
			// Each call takes the next started intent off the queue, so each pass sees the intent
			// its own menu item started.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == SettingsActivity.class) {
				// 'x' is only the default, returned if the extra is missing.
				assertEquals('H', started.getCharExtra(SettingsActivity.PREF_MODE, 'x'));
			}
		}
	}
}
