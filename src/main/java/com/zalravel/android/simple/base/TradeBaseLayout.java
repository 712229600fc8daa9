package com.zalravel.android.simple.base;

import android.app.Activity;
import android.view.View;

/**
 * Base of the trade order panels (stock, HK-connect and order-confirm panels): a page built in
 * rows.
 */
public class TradeBaseLayout extends BasePage {

	public TradeBaseLayout(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity, parent, config, pageType, toMaxPage);
	}
	// -- end of members --
}
