/*
 * Each tap builds and sends a new TradeRequest 117 with the panel passed in. No earlier request is
 * reused or cancelled.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The drop-down of a sell panel's code field: asks the holdings (117), which come up as a list to pick from.
 */
class CodeDropDownListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	CodeDropDownListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		new com.zalravel.android.simple.app.TradeRequest(117, 1, panel).send();
	}
}
