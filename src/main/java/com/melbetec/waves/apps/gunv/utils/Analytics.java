/*
 * Sends usage events to Firebase Analytics through one shared instance, built from the Context
 * passed on the first getInstance call; contexts passed on later calls are ignored. Each event
 * method packs its arguments into a new Bundle under fixed parameter keys and logs it under a
 * fixed event name.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;

public class Analytics 
{
	public static final String DE_A_DOWNLOAD = "Download";
	public static final String DE_A_RETRY = "Retry";
	public static final String DE_A_FAILED = "Failed";
	public static final String DE_A_KOSH = "Kosh_Info";
	
	public static final String BE_G_DELETE = "GROUP_DELETE";
	public static final String BE_G_ADDED = "GROUP_ADD";
	public static final String BE_CREATE = "CREATE" ;
	public static final String BE_COPY = "COPY" ;
	public static final String BE_IMPORT = "IMPORT" ;
	public static final String BE_EXPORT = "EXPORT" ;
	public static final String BE_ORDER = "ORDER" ;
	public static final String BE_MOVE = "MOVE" ;
	public static final String BE_G_SORT = "GROUP_SORT" ;

	private static Analytics instance;
	
	private FirebaseAnalytics firebase = null;
	
	private Analytics(Context context)
	{
		firebase = FirebaseAnalytics.getInstance( context );
	}
	
	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static Analytics getInstance(Context context) 
	{
		if (instance == null) {
			synchronized (Analytics.class) {
				if (instance == null) {
					instance = new Analytics(context);
				}
			}
		}
		return instance;
	}	
	
	public void bookmarkEvent( String name )
	{
		Bundle bundle = new Bundle();
		bundle.putString("method", name );	
		firebase.logEvent("bookmark_event", bundle);
	}
	
	public void contentView( GranthKosh kosh, String name ) 
	{
		Bundle bundle = new Bundle();
		// kosh must not be null here, unlike in shareEvent, because name() is called on it
		// directly.
		bundle.putString("content", kosh.name());
		bundle.putString("item_name", name );
		firebase.logEvent("gurbani_read", bundle);
	}
	
	public void downloadEvent( String description, String subject ) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("method", description );	
		bundle.putString("source", subject );		
		firebase.logEvent("download_kosh", bundle);
	}
	
	public void fstEvent(GranthKosh kosh, long duration, int tryCount ) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("content", kosh.name());
		bundle.putLong("convert_time_ms", duration );			
		bundle.putInt("retry_count", tryCount );	
		firebase.logEvent("fts_convert", bundle);
	}
	
	/**
	 * The parameter keys are generic: the searched text goes under method, the result count under
	 * items and the page under value.
	 */
	public void searchEvent( String textSearched, int resultsDiff, int page ) 
	{
		Bundle bundle = new Bundle();
		bundle.putString("method", textSearched );	
		bundle.putInt("items", resultsDiff );	
		bundle.putInt("value", page );		
		firebase.logEvent("search", bundle);
	}
	
	public void shareEvent( GranthKosh kosh, String image ) 
	{
		Bundle bundle = new Bundle();
		// A null kosh is logged as MoolMantra instead of throwing.
		bundle.putString("content", ( kosh == null ) ? "MoolMantra" : kosh.name());
		bundle.putString("screen_name", image );			
		firebase.logEvent("share", bundle);
	}
}
