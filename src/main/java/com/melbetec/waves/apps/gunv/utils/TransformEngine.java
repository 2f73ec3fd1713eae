package com.melbetec.waves.apps.gunv.utils;

/**
 * Rewrites Gurmukhi-font text into the Hindi font's encoding by replacing each punjabi key with
 * the hindi string at the same index.
 */
public class TransformEngine 
{
	private static final String[] punjabi = {"<>", "\u00b5", "E", "AY", "ie", "eI", "e\u02c6\u00d8I", "ey", "au", "aU", "ru", "rU", "Z", "qR",  "R", "\u00ce"};
	private static final String[] hindi = {"<", "N", "Ao", "Ey", "e", "e\u00e9", "e\u00d3", "E", "a", "\u00e5", "{", "}", "g", "Z", "\u0192", "z"};
	
	public static String transform2Hindi(String text) 
	{
		// Replacements run in array order on the running result, so a later key can match the
		// output of an earlier one. Both arrays must stay the same length.
		for (int i = 0; i < punjabi.length; i++) 
		{
			final String key = punjabi[i];
			final String val = hindi[i];
			text = text.replace(key, val);
		}
		
		return text;
	}
}
