/*
 * Acts as a trampoline with no screen of its own. A pinned bookmark intent is forwarded to the
 * viewer activity for its kosh. Any other launch returns a search launcher shortcut as this
 * activity's result. Both paths end in finish().
 */
package com.melbetec.waves.apps.gunv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melbetec.waves.apps.gunv.db.VWKoshHelper;
import com.melbetec.waves.apps.gunv.utils.CommonUtils;

/**
 * Opens a pinned bookmark, or returns the search shortcut to the launcher.
 */
public class ShortcutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra(GNConstants.BOOKMARK_PIN,false)) {
			int pid2display = getIntent().getIntExtra(GNConstants.PID_2_DISP, 0);
			// valueOf throws if the extra is missing or is not the exact name of a GranthKosh
			// constant, so pins must store kosh.toString().
			VWKoshHelper.GranthKosh kosh = VWKoshHelper.GranthKosh.valueOf(getIntent().getStringExtra(GNConstants.GRANTH_KOSH));
			Class <? extends KoshViewActivity> viewClz = CommonUtils.resolveView4Kosh(kosh);
			final Intent shortcutIntent = new Intent(this, viewClz);
			shortcutIntent.putExtra(GNConstants.PID_2_DISP, pid2display);
			shortcutIntent.putExtra(GNConstants.GRANTH_KOSH, kosh);
			startActivity(shortcutIntent);
		} else {
			final Intent shortcutIntent = new Intent("com.melbetec.waves.gunv.SEARCH");
			Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
					this, R.mipmap.ic_gn_search_shortcut);
			// The shortcut fires the inner intent passed as EXTRA_SHORTCUT_INTENT; this outer
			// intent only carries it along with the name and icon.
			final Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Gurbani Search");
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
