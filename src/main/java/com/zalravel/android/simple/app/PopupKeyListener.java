/*
 * Dismisses the popup window held in the shared AppState on any key event, whether down or up, and
 * consumes every event; with no window it only consumes it.
 */
package com.zalravel.android.simple.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the feature tip AppState.showPopupImage shows when a key is pressed on it.
 */
class PopupKeyListener implements View.OnKeyListener {

	private final AppState state;

	PopupKeyListener(AppState state) {
		this.state = state;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (state.popupWindow != null)
			state.popupWindow.dismiss();
		return true;
	}
}
