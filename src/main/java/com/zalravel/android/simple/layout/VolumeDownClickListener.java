/*
 * Steps an order panel's volume down by one when the down arrow is clicked, leaving the step
 * itself to the panel's decreaseVolume.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The down arrow of an order panel's volume: one step less.
 */
class VolumeDownClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	VolumeDownClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		panel.decreaseVolume();
	}
}
