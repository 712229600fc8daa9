/*
 * On a tap, closes the bar's popup window if there is one, then passes the tapped view to the
 * bar's callback if one is set.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

/**
 * A button of the popup button bar: the popup closes and the bar's callback gets the button
 * (its tag is the action).
 */
class PopupButtonClickListener implements View.OnClickListener {

	final PopupButtonBar bar;

	PopupButtonClickListener(PopupButtonBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the callback runs, so a callback that opens something new
		// does not find the popup still showing.
		if (bar.popupWindow != null)
			bar.popupWindow.dismiss();
		if (bar.callback != null)
			bar.callback.onClick(v);
	}
}
