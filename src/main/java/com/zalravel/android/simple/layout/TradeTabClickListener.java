/*
 * Handles a click on a trade login tab: the tab that was clicked becomes tradeType, the tab
 * colours are swapped to mark it, and the panel's handling for the account list reply runs again,
 * so the cached accounts are filtered for the new tab.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

/**
 * A tab of the trade login (normal, margin...): it becomes the selected one (tradeType is its id),
 * and the cached accounts are filtered for it again as after the account list reply (207).
 */
class TradeTabClickListener implements View.OnClickListener {
	final TradeLoginView panel;

	TradeTabClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a load is running or before the tabs exist.
		if (panel.loading || panel.tradeTabs == null)
			return;
		// The view id is used as the tab index, so the tab views need ids 0 to length-1 for
		// exactly one tab to be highlighted.
		panel.tradeType = v.getId();
		for (int i = 0; i < panel.tradeTabs.length; i++) {
			panel.tradeTabs[i].setBackgroundColor(i == panel.tradeType ? AppUtil.colorText : AppUtil.colorBackground);
			panel.tradeTabs[i].setTextColor(i == panel.tradeType ? AppUtil.colorBackground : AppUtil.colorText);
		}
		panel.onDataReady(207);
	}
}
