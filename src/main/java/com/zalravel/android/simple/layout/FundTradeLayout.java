/*
 * Adds nothing to TrendMenuPage: the constructor only passes its arguments on, so these menus
 * behave exactly like the trade menu page.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * The block-trade, after-hours fund and pledged-repo menus (4631, 4651, 4671) under the name the UI
 * set's factory (Config) builds them by: they are trade menu pages (TradeMenuPage).
 */
public class FundTradeLayout extends TradeMenuPage {

	public FundTradeLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
	}
}
