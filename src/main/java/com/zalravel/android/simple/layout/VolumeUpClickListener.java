/*
 * Steps an order panel's volume up by one step when the up arrow is clicked; the panel's
 * increaseVolume does the adding.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The up arrow of an order panel's volume: one step (volumeStep) more.
 */
class VolumeUpClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	VolumeUpClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		panel.increaseVolume();
	}
}
