/*
 * Callback pair that showChoiceDialog invokes after its positive or negative button dismisses the
 * dialog.
 */
package com.melbetec.waves.apps.gunv.utils;

public interface ButtonClickExecutor
{
	public void positiveClickExecutor();
	public void negativeClickExecutor();
}
