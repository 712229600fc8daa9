/*
 * Adds to the chart base only the handling of menu choices: each chosen value is split by range
 * into a period or one of three indicator selections, which are stored in static fields of
 * AppHelper.
 */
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

	/**
	 * Takes a row of the chart's menus (DetailListView 1538/1539): 10000 + n the period, 10100 + n the
	 * indicator, 10200 + n the second indicator, 10300 + n the third.
	 */
	public void getBarCapacity(int value) {
		// Checked from the highest range down, so each value lands in one range only. Example:
		// 10205 sets selectedSubIndicator to 5, and values below 10000 change nothing.
		if (value >= 10300)
			com.zalravel.android.simple.layout.AppHelper.selectedExtraIndicator = value - 10300;
		else if (value >= 10200)
			com.zalravel.android.simple.layout.AppHelper.selectedSubIndicator = value - 10200;
		else if (value >= 10100)
			com.zalravel.android.simple.layout.AppHelper.selectedIndicator = value - 10100;
		else if (value >= 10000)
			com.zalravel.android.simple.layout.AppHelper.selectedPeriod = value - 10000;
	}
	/** Another name of getBarCapacity (a chart menu row was chosen). */
	public void selectItem(int value) {
		getBarCapacity(value);
	}
	// -- end of members --
}
