/*
 * Shows a help page from the app's bundled assets in a zoomable WebView. The page is the one named
 * by the HELP_TOPIC extra, or index.html when none is given. The action bar menu opens
 * HelpDialogActivity with the about or version page.
 */
package com.melbetec.waves.apps.gunv;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity
{

	public static final String HELP_TOPIC = "HELP_TOPIC";
	private static final String hlpUrl = "file:///android_asset/help/";

	private WebView browser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent clntRequest = getIntent();
    	String hlpTpc = clntRequest.getStringExtra(HELP_TOPIC);

    	if (hlpTpc == null)
    	{
    		hlpTpc = "index.html";
    	}

		setContentView(R.layout.view_help);
		this.browser = findViewById(R.id.webkit_hlp);
		this.browser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.browser.getSettings().setBuiltInZoomControls(true);

	    // The topic is appended to the asset help folder path, so it must be a file name relative
	    // to that folder.
	    this.browser.loadUrl(hlpUrl + hlpTpc);
    } // onCreate()


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inf = getMenuInflater();
		inf.inflate(R.menu.action_bar_help, menu);
		return super.onCreateOptionsMenu(menu);
	} // onCreateOptionsMenu()


	@Override
	public boolean onOptionsItemSelected(MenuItem itm)
	{
		switch (itm.getItemId())
		{
			case R.id.action_hlp_abt:
				startActivity(new Intent(this, HelpDialogActivity.class).putExtra(HELP_TOPIC, HelpDialogActivity.ABT_NOTES));
				break;
			case R.id.action_hlp_ver:
				startActivity(new Intent(this, HelpDialogActivity.class).putExtra(HELP_TOPIC, HelpDialogActivity.VER_NOTES));
				break;
		}

		// Both handled items still fall through to the superclass, which also handles any other
		// item, such as home.
		return super.onOptionsItemSelected(itm);
	} // onOptionsItemSelected()

}
