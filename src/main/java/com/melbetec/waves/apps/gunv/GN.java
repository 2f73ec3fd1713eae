package com.melbetec.waves.apps.gunv;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the helpers that have none of their own.
 */
public class GN extends Application {

	private static GN instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}
}
