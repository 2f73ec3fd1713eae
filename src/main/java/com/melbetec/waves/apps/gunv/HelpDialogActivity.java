/*
 * Shows one help page from the bundled help assets in a WebView under a dialog theme. The page is
 * the HELP_TOPIC extra, which HelpActivity sets to ABT_NOTES or VER_NOTES.
 */
package com.melbetec.waves.apps.gunv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

// Display App Help in WebView
public class HelpDialogActivity extends Activity
{

	public static final String HELP_TOPIC = "HELP_TOPIC";

	public static final String ABT_NOTES = "abt.html";
	public static final String VER_NOTES = "ver.html";

	private static final String hlpUrl = "file:///android_asset/help/";

	private WebView browser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate and setContentView so the dialog style applies to
        // the window.
        super.setTheme(android.R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
        
        Intent clntRequest = getIntent();
    	String hlpTpc = clntRequest.getStringExtra(HELP_TOPIC);

    	if (hlpTpc == null)
    	{ // no topic requested, nothing to show
    		finish();
    		// Returning here skips the layout, so no page is loaded.
    		return;
    	}

		setContentView(R.layout.view_help);
		this.browser = findViewById(R.id.webkit_hlp);
		this.browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.browser.getSettings().setBuiltInZoomControls(true);

	    this.browser.loadUrl(hlpUrl + hlpTpc);

    } // onCreate()

}
