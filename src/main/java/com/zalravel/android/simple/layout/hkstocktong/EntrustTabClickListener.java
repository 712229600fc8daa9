/*
 * Handles the extra tab under the Hong Kong quote panel. The tag "to10dang" turns on the
 * permission notice and refreshes the panel with the ten levels; any other tag just sends the
 * quote request again.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

/**
 * The extra tab under the Hong Kong quote panel (VIP users): "切换十档" (tag "to10dang") asks for
 * the ten levels, which tells a client without the right so (the panel's notice); "买卖经纪"
 * asks for the quote again.
 */
class EntrustTabClickListener implements View.OnClickListener {

	final HkStockPanelLayout panel;

	EntrustTabClickListener(HkStockPanelLayout panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Putting the literal first makes a view with no tag go to the else branch instead of
		// throwing.
		if ("to10dang".equals(v.getTag())) {
			// Set before the refresh, so the reply to that request can show the notice.
			panel.needPermissionNotice = true;
			panel.refreshData(1);
		} else {
			panel.sendRequest(false);
		}
	}
}
