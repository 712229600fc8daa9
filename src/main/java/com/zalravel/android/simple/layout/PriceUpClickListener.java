/*
 * Forwards a tap on the price's up arrow to the panel's increasePrice.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The up arrow of an order panel's price: one tick more.
 */
class PriceUpClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	PriceUpClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		panel.increasePrice();
	}
}
