/*
 * Loads each of four asset fonts on its first request and keeps it in a static field, so later
 * calls reuse the same Typeface object. resolveFontNeed maps a one-letter code to one of these
 * loaders.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.content.Context;
import android.graphics.Typeface;

public abstract class FontCache 
{
	private static Typeface fancyFont = null;
	private static Typeface gurmNFont = null;
	private static Typeface gurmTFont = null;
	private static Typeface hindiFont = null;
		
	/**
	 * Private, so it is reached only through code P in resolveFontNeed.
	 */
	private static Typeface getGurmukhiAkharSlim( Context ctx ) {
		if( gurmNFont == null ) {
			gurmNFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/GurbaniAkhar.ttf");			
		}
		return gurmNFont;
	}
	
	public static Typeface getGurmukhiAkharThick( Context ctx ) {
		if( gurmTFont == null ) {
			gurmTFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/GurbaniAkharThick.ttf");
		}
		return gurmTFont;
	}
	
	public static Typeface getHindiFont( Context ctx ) {
		if( hindiFont == null ) {
			hindiFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/Gurhindi.ttf");
		}
		return hindiFont;
	}	
	
	public static Typeface getShowCaseFont( Context ctx ) 
	{
		if( fancyFont == null ) {
			fancyFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/Prabhki.ttf" );
		}
		return fancyFont;
	}
	
	public static Typeface resolveFontNeed(Context ctx, char code )
	{
		Typeface tFace = Typeface.DEFAULT;
		// G, D, P and S select a font, and the match is case-sensitive; any other char returns
		// Typeface.DEFAULT.
		switch( code )
		{
		case 'G':
			tFace = getGurmukhiAkharThick(ctx);
			break;
		case 'D':
			tFace = getHindiFont(ctx);
			break;
		case 'P':
			tFace = getGurmukhiAkharSlim(ctx);
			break;
		case 'S':
			tFace = getShowCaseFont(ctx);
			break;
		}
		return tFace;
	}	
}
