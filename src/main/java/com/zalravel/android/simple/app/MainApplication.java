package com.zalravel.android.simple.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: the one instance, and the context the app's helpers read assets and
 * settings with. Until the Application has started (or where it is not the manifest's
 * application), the context is the app's activity.
 */
public class MainApplication extends Application {

	private static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance != null ? instance.getApplicationContext() : AppState.activity;
	}
}
