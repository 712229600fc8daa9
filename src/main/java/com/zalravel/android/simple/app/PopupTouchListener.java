/*
 * Dismisses the popup window held in the shared AppState on any touch event, whether down, move or
 * up, and consumes every event; with no window it only consumes it.
 */
package com.zalravel.android.simple.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the feature tip AppState.showPopupImage shows when it is touched.
 */
class PopupTouchListener implements View.OnTouchListener {

	private final AppState state;

	PopupTouchListener(AppState state) {
		this.state = state;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (state.popupWindow != null)
			state.popupWindow.dismiss();
		return true;
	}
}
