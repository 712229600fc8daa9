package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The panel under the portfolio redeem pages (page types 2613 and 2614): it holds the page of the
 * chosen portfolio's stocks (childPage), which the redeem page reloads when the choice changes.
 */
public class PortfolioPanel extends BasePage {

	public BasePage childPage;

	public PortfolioPanel(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
	}

	/** A date range picked on a DateRangeLayout (yyyyMMdd, also in PARAM_DATE_BEGIN/END): the panel queries again. */
	public void onDateRangeSelected(long startDate, long endDate) {
		requestData(true);
	}
}
