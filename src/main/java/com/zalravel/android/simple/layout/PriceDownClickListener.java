/*
 * Forwards a tap on the price's down arrow to the panel's decreasePrice.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The down arrow of an order panel's price: one tick less.
 */
class PriceDownClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	PriceDownClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		panel.decreasePrice();
	}
}
