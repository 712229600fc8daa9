package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.ChartView;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The technical-analysis (K-line) chart of a stock, on the chart base; the pages that show the
 * trend title count it among the chart pages.
 */
public class TechCanvas extends ChartView {

	public TechCanvas(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, pageType, config);
	}
	// -- end of members --
}
