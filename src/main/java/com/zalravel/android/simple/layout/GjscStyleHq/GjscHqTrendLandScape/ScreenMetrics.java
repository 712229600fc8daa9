/*
 * Gives the landscape trend form short names for AppHelper's helpers, plus two static switches
 * read when the class loads.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.layout.AppHelper;

/**
 * The landscape trend form's name of AppHelper (dip, isIndexMarket...), with the tablet and
 * detail-sync switches, the group of a view and the padding under a text tag.
 */
class ScreenMetrics extends AppHelper {

	/** A tablet layout (the configuration's tablet). */
	static boolean tabletMode = AppState.config.tablet;
	/** Whether the trend form forwards its replies to the host's detail form; off. */
	static boolean syncEnabled;

	/** The page group the view is shown in (getViewGroup). */
	static ViewGroupBase findGroup(View view) {
		// Only forwards to AppHelper's getViewGroup.
		return getViewGroup(view);
	}

	/** The pixels a text tag's fill reaches below its text line, to meet its frame. */
	static int textPadding() {
		// A fixed 3 pixels, not scaled by dip, so it stays the same on every screen density.
		return 3;
	}
}
