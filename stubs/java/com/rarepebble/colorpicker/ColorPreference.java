/*
 * STAND-IN for the colour-picker library's ColorPreference, which no registry here serves.
 * A preference that picks a colour from a short palette in a dialog and persists it as an int;
 * see README.
 */
package com.rarepebble.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceFragmentCompat;

public class ColorPreference extends DialogPreference {

	private static final String[] NAMES = { "Black", "Blue", "Green", "Maroon", "Purple", "Grey" };
	private static final int[] COLORS = { Color.BLACK, 0xFF0D47A1, 0xFF1B5E20, 0xFF880E4F, 0xFF4A148C, Color.DKGRAY };

	private int color = Color.BLACK;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getColor(index, Color.BLACK);
	}

	@Override
	protected void onSetInitialValue(Object defaultValue) {
		setColor(getPersistedInt(defaultValue == null ? color : (Integer) defaultValue));
	}

	public int getColor() {
		return color;
	}

	public void setColor(int newColor) {
		color = newColor;
		persistInt(newColor);
		setSummary(String.format("#%06X", 0xFFFFFF & newColor));
	}

	/** Shows the palette; the colour chosen is stored at once. */
	public void showDialog(PreferenceFragmentCompat fragment, int requestCode) {
		new AlertDialog.Builder(fragment.requireContext())
				.setTitle(getTitle())
				.setItems(NAMES, (dialog, which) -> {
					if (callChangeListener(COLORS[which])) {
						setColor(COLORS[which]);
					}
				})
				.show();
	}
}
