/*
 * Sets up the common page frame and then, when the app parameter for full screen reads "1", asks
 * the activity's window to hide the status bar.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.PageConfig;

/** The common page frame shown over the whole screen when the full-screen parameter is "1". */
public class FullScreenLayout extends CommonPageLayout {

	public FullScreenLayout(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, pageType, config);
		// Comparing from the literal side means a missing or null parameter leaves the window
		// unchanged instead of throwing.
		if ("1".equals(AppUtil.getParam("PARAM_NEEDFULLSCREEN_PARAM", true)))
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
