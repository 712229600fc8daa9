/*
 * Handles a tap on the panel's levels tab: it sets isShidangTab and then refreshes, so the refresh
 * draws the buy and sell levels.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

/** The levels tab ("五档", "十档", "一档") of the Hong Kong quote panel: the panel shows the buy and sell levels. */
class ShidangTabClickListener implements View.OnClickListener {

	final HkStockPanelLayout panel;

	ShidangTabClickListener(HkStockPanelLayout panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The flag has to change before refreshData, which redraws according to it.
		panel.isShidangTab = true;
		panel.refreshData(0);
	}
}
