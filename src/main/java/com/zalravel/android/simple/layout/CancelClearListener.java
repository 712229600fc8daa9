/*
 * Dismisses the clear-data question when cancel is pressed; nothing else is touched.
 */
package com.zalravel.android.simple.layout;

import android.content.DialogInterface;

/**
 * The cancel button of the menu's "clear the saved data" question: the dialog closes and nothing is
 * cleared.
 */
class CancelClearListener implements DialogInterface.OnClickListener {
	final TradeMenuPage owner;

	CancelClearListener(TradeMenuPage page) {
		owner = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed the same way whatever button index arrives in which.
		dialog.dismiss();
	}
}
