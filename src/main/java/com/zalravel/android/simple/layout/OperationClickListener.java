/*
 * Opens the bond page's choice between conversion and sell-back as SelectDialog 928, then tells
 * the panel that a dialog is up.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The operation selector of the bond page (2111): the list of the two operations (dialog 928).
 */
class OperationClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	OperationClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		new com.zalravel.android.simple.base.SelectDialog(com.zalravel.android.simple.app.AppState.activity, panel, 928, "选择操作",
				new String[] { "债券转股", "债券回售" });
		// Called only after the dialog object exists, so the panel hears of it after it is made.
		panel.onDialogShown();
	}
}
