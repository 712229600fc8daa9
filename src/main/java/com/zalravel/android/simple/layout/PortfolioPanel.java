/*
 * Passes events through to the chosen portfolio's page, keeps back-navigation for itself, and
 * hands a picked date range to that page as a new query.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The panel under the portfolio redeem pages (page types 2613 and 2614): it holds the page of the
 * chosen portfolio's stocks (childPage), which the redeem page reloads when the choice changes,
 * and under it the button that sends the page's order.
 */
public class PortfolioPanel extends BasePage {

	public BasePage childPage;

	public PortfolioPanel(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
	}

	/** The panel's order button (1121: buy on 2613, redeem on 2614) and the rest go to its page; 1105 goes back. */
	@Override
	public void handleEvent(com.zalravel.android.simple.base.ActionEvent event) {
		// Event 1105 always goes to this panel's own handling, and so does every event while
		// childPage is still null.
		if (event.actionId == 1105 || childPage == null)
			super.handleEvent(event);
		else
			childPage.handleEvent(event);
	}

	/** A date range picked on a DateRangeLayout (yyyyMMdd, also in PARAM_DATE_BEGIN/END): the panel's list queries it. */
	public void onDateRangeSelected(long startDate, long endDate) {
		// childPage must be a GridPageView at this point: any other page fails the cast, and a
		// null page fails at the state access.
		com.zalravel.android.simple.base.GridPageView list = (com.zalravel.android.simple.base.GridPageView) childPage;
		list.state.startPos = 0; // the list of another range starts again at its first record, under its header
		list.setDateRange(startDate, endDate);
	}
}
