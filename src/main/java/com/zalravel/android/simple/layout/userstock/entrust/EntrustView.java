package com.zalravel.android.simple.layout.userstock.entrust;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.TradeMenuPage;

/**
 * The trade menu (委托交易, 1287/50521) under the name the UI set's factory (Config) builds it by:
 * it is the trade menu page (TradeMenuPage).
 */
public class EntrustView extends TradeMenuPage {

	/**
	 * Passes every argument unchanged to TradeMenuPage, so it behaves exactly like the trade menu
	 * page.
	 */
	public EntrustView(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
	}
}
