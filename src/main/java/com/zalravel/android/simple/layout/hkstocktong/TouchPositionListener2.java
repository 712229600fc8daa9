/*
 * Stores the x position of each touch event on the list in the panel, where GroupClickListener2
 * reads it.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener2 implements View.OnTouchListener {
	final IndexPanel panel;

	TouchPositionListener2(IndexPanel indexPanel) {
		super();
		this.panel = indexPanel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		panel.touchX = (int) motionevent.getX();
		// Returning false leaves the touch unconsumed, so the list still scrolls and clicks as
		// usual.
		return false;
	}
}
