/*
 * Handles a tap on the panel's detail tab: it clears isShidangTab and then refreshes, so the
 * refresh draws the detail fields.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

/** The "盘口" tab of the Hong Kong quote panel: the panel shows the quote's detail fields. */
class PankouTabClickListener implements View.OnClickListener {

	final HkStockPanelLayout panel;

	PankouTabClickListener(HkStockPanelLayout panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The flag has to change before refreshData, which redraws according to it.
		panel.isShidangTab = false;
		panel.refreshData(0);
	}
}
