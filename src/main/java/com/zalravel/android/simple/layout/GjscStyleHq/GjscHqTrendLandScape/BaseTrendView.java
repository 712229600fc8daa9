package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.ChartView;
import com.zalravel.android.simple.base.PageConfig;

/**
 * Base of the landscape minute chart (TrendLandScapeView).
 */
public class BaseTrendView extends ChartView {
	public BaseTrendView(Activity activity, View parent, int pageType, PageConfig config, LandscapeHost host) {
		super(activity, parent, pageType, config);
	}
}
