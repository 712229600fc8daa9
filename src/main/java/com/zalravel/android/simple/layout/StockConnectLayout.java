/*
 * Gives FundTradePage a second class name and starts its first query in the constructor.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * ETF cash and stock subscription (4252, 4253) under the name the UI set's factory (Config) builds it by: it is
 * FundTradePage.
 */
public class StockConnectLayout extends FundTradePage {

	public StockConnectLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
		requestData(false); // the page builds its rows on its first query; with no fund code it only shows them
	}
}
