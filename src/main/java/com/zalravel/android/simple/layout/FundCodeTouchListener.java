/*
 * Gives the touched view the focus on finger-down and then returns false, so the view's own touch
 * handling still runs.
 */
package com.zalravel.android.simple.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the fund code field of FundTradePanel: the field takes the focus and the touch goes on to it.
 */
class FundCodeTouchListener implements View.OnTouchListener {
	final FundTradePanel page;

	FundCodeTouchListener(FundTradePanel page) {
		this.page = page;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			view.requestFocus();
		// Returning false leaves the event unconsumed, so the field still places the cursor and
		// opens the keyboard.
		return false;
	}
}
