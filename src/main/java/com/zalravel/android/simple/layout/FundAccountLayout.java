/*
 * Adds nothing to StockSearchPage: the constructor only passes its arguments on, so this layout
 * behaves exactly like the stock search page.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * Stock search (1107, 10063) under the name the UI set's factory (Config) builds it by: it is
 * StockSearchPage.
 */
public class FundAccountLayout extends StockSearchPage {

	public FundAccountLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
	}
}
