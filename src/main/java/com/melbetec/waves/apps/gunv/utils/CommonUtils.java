/*
 * Stateless static helpers shared across screens. They build a 32-character device id and the
 * registration XML that carries it, and timestamped file paths under external storage. They also
 * request a launcher shortcut for a bookmark and show stock alert dialogs. Two lookups pick the
 * viewing activity for a kosh and merge several kosh statuses into one. Every method works only
 * from its arguments and platform calls.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;

import com.melbetec.waves.apps.gunv.GNConstants;
import com.melbetec.waves.apps.gunv.R;
import com.melbetec.waves.apps.gunv.KoshViewActivity;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.KOSHSTATUS;
import com.melbetec.waves.apps.gunv.AngReadActivity;
import com.melbetec.waves.apps.gunv.VaarPauriActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public abstract class CommonUtils 
{
	/**
	 * Always returns exactly 32 characters. ANDROID_ID is used when present. A null id, or one
	 * specific listed value, is replaced by a random UUID without dashes, which is already 32 hex
	 * characters and differs on every call.
	 */
	public static String generateDeviceID( Context ctx )
	{
		String rawId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (rawId == null || "9774d56d682e549c".equalsIgnoreCase(rawId))
			rawId = UUID.randomUUID().toString().replace("-", "");
		
		final int rIDLen = rawId.length();
		if (rIDLen < 32) {
			// Shorter ids are left-justified and padded with trailing spaces; for example, a
			// 16-character id gains 16 spaces.
			return String.format("%1$-32s", rawId);
		} 
		else if (rawId.length() > 32) {
			// Longer ids keep only their last 32 characters; for example, a 40-character id drops
			// its first 8.
			return rawId.substring( rIDLen - 32);
		}
		return rawId;
	}
	
	/**
	 * Creates only the directory nameFormat under external storage. It returns the full path of a
	 * file named from prefix, the current time as yyyyMMdd_HHmmss, then suffix; the file itself is
	 * not created. Two calls within the same second return the same path.
	 */
	public static String createFileInBaseDir( String nameFormat, String prefix, String suffix )
	{
    	SimpleDateFormat longFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    	String path = "" + Environment.getExternalStorageDirectory(); 
    	path += File.separator + nameFormat; 
    	
		File f = new File(path);
		if(!f.exists())
			f.mkdirs();
		
    	path += File.separator;
    	path +=  prefix + longFormat.format( new Date() ) + suffix; 
		return path;
	}
	
	public static String composeRegXML( String encodedId )
	{
		StringBuilder xmlBuilder = new StringBuilder( 64 );
		xmlBuilder.append("<vw>");
		xmlBuilder.append("<reg ");
		// Trimming removes any trailing padding spaces that generateDeviceID added to a short id.
		xmlBuilder.append("d_id='").append( encodedId.trim() ).append("' ");
		xmlBuilder.append("b_id='").append( Build.ID ).append("' ");
		xmlBuilder.append("brand='").append( Build.BRAND ).append("' ");
		xmlBuilder.append("model='").append( Build.MODEL ).append("' ");
		xmlBuilder.append("device='").append( Build.DEVICE ).append("' ");	
		xmlBuilder.append("board='").append( Build.BOARD ).append("' ");
		xmlBuilder.append("/>");
		xmlBuilder.append("</vw>");
		return xmlBuilder.toString();
	}
	
	public static void shortcut4Bookmark( Context ctx, int pid, String kosh, String shortclutTitle )
	{
		// Inner intent that the shortcut fires. It carries the page id, the kosh name and a pin
		// flag, and opens in a new task kept out of recents and history.
		final Intent shortCutIntent = new Intent("com.melbetec.waves.gunv.SHOW_SHORTCUT");
		shortCutIntent.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		shortCutIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		shortCutIntent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY);
		shortCutIntent.putExtra( GNConstants.PID_2_DISP, pid);
		shortCutIntent.putExtra( GNConstants.GRANTH_KOSH, kosh);
		shortCutIntent.putExtra( GNConstants.BOOKMARK_PIN, true);
		
		final Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortclutTitle);
		final Parcelable iRes = Intent.ShortcutIconResource.fromContext(ctx, R.mipmap.ic_gn_pin_shortcut );
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iRes);
		// The shortcut is requested by a broadcast to the launcher's install action, and the
		// launcher decides whether it appears.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		ctx.sendBroadcast(intent);	
	}
	
	public static AlertDialog showErrorDialog_Finish(final Activity activity, int title, int msg)
	{
		return new AlertDialog.Builder(activity)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Closing the dialog ends the activity with RESULT_CANCELED, so the calling
            	// activity receives a cancelled result.
            	activity.setResult(Activity.RESULT_CANCELED);
            	activity.finish();         
            }

        })
	    .show();
	}
	
	public static AlertDialog showInfoDialog( Context ctx, int title, int msg)
	{
		return new AlertDialog.Builder( ctx )
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	dialog.dismiss();
                }

            })
            .show();
	}
	
	public static AlertDialog showOkCancelDialog(Context ctx, DialogInterface.OnClickListener listener, int title, int msg) 
	{
		return new AlertDialog.Builder(ctx)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton("Ok", listener )
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
	        	dialog.dismiss();
        	}
        })
        .show();
	}
	
	public static AlertDialog showSDCompliance_Finish(Activity activity, KOSHSTATUS kstate)
	{
		// Only SDERROR gets the no-SD-card message; every other status is reported as a corrupt
		// kosh.
		int errMsg  = (kstate == KOSHSTATUS.SDERROR) ? R.string.gui_msg_no_sd_card : R.string.gui_msg_kosh_corrupt;
		return showErrorDialog_Finish(activity, R.string.app_name, errMsg);
	}
	
	public static Class<? extends KoshViewActivity> resolveView4Kosh( GranthKosh kosh )
	{
		// VBG opens in VaarPauriActivity; every other kosh, and null, opens in AngReadActivity.
		return ( kosh == GranthKosh.VBG ) ? VaarPauriActivity.class
				: AngReadActivity.class;
	}
		
	/**
	 * Because order starts at 0, a call with no arguments yields the first enum constant. For
	 * example, states with ordinals 1, 3 and 2 end at values()[3]. A null element throws when
	 * ordinal() is called on it.
	 */
	public static KOSHSTATUS resolveKoshStatus( KOSHSTATUS ...states)
	{
		// the state with the highest ordinal wins
		int order = 0;
		for (KOSHSTATUS state : states) 
		{
			if ( order < state.ordinal() )
				order = state.ordinal();
		}
		return KOSHSTATUS.values()[order];
	}
}
