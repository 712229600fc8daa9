/*
 * Keeps the one Application instance in a static field set by onCreate. getContext hands out its
 * application context, or AppState.activity when onCreate has not run.
 */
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
	/** The location client the app shares, and the vibrator initLocation keeps here. */
	public com.baidu.location.e locationClient = new com.baidu.location.e();
	public android.os.Vibrator vibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the system has called onCreate.
		instance = this;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance != null ? instance.getApplicationContext() : AppState.activity;
	}
}
