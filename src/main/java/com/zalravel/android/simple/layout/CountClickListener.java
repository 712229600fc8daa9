/*
 * On a tap, copies the panel's maxCount text into its volume field.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * A tap on the amount that can be bought or sold: it becomes the order's volume.
 */
class CountClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	CountClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		// An empty maxCount leaves the typed volume as it is.
		if (!com.zalravel.android.simple.app.AppUtil.isEmpty(panel.maxCount))
			panel.volumeEdit.setText(panel.maxCount);
	}
}
