/*
 * Screen helpers for activities: pinning and releasing the current orientation, requesting only
 * the permissions not yet granted, and showing message dialogs whose buttons dismiss them.
 * showChoiceDialog also forwards the chosen button to a ButtonClickExecutor.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class GuiUtils 
{
	/**
	 * Locks to the orientation in effect now; any value other than portrait, including an
	 * undefined one, locks landscape. unlockScreenOrientation returns control to the sensor.
	 */
	public static void lockScreenOrientation(Activity a) 
	{
		final int orNow = a.getResources().getConfiguration().orientation;
		a.setRequestedOrientation( Configuration.ORIENTATION_PORTRAIT == orNow 
						? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ); 
	}	
		
	public static void unlockScreenOrientation(Activity a) 
	{
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * Returns true only when every listed permission is already granted, and also for an empty
	 * list. Otherwise it requests just the missing ones and returns false. The user's answer
	 * arrives later in the activity's permission-result callback tagged with pCode, so the caller
	 * must continue its work there.
	 */
	public static boolean checkGroupPermissions(Activity act, int pCode, String ...pList)
	{
		ArrayList<String> derivedReqlist = new ArrayList<String>( pList.length );
		for (String perm : pList) {
			if(ContextCompat.checkSelfPermission(act, perm) != PackageManager.PERMISSION_GRANTED)
				derivedReqlist.add(perm);
		}
		
		if(derivedReqlist.size() > 0) 
		{
			ActivityCompat.requestPermissions(act, derivedReqlist.toArray( new String[ derivedReqlist.size() ] ), pCode );
			return false;
		}
		return true;	
	}
	
	public static AlertDialog showInfoDialog( Context ctx, String btnText, int msg)
	{
		return new AlertDialog.Builder( ctx )
        .setMessage(msg)
        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }

        })
        .show();
	}
	
	public static AlertDialog showInfoDialog( Context ctx, String btnText, int title, int msg)
	{
		return new AlertDialog.Builder( ctx )
		.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }

        })
        .show();
	}
	
	public static AlertDialog showChoiceDialog( Context ctx, String btnText, String secBtnText, int title, int msg, ButtonClickExecutor listener)
	{
		return new AlertDialog.Builder( ctx )
		.setTitle(title)
        .setMessage(msg)
        .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	// The dialog is dismissed first, so it is already gone when the callback runs.
            	// listener must be non-null or the click throws.
            	listener.positiveClickExecutor();
            }

        })
        .setNegativeButton(secBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            	listener.negativeClickExecutor();
            }

        })
        .show();
	}
}
