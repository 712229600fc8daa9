/*
 * Handles touches on the order panel's code field: every touch event calls the owner's setCodeText
 * with the fixed string shown. It returns false, so the field still gets the touch.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the HK order panel's code field: the field shows the bare code again for editing.
 */
class tztEditTextTouchListener implements View.OnTouchListener {
	final HkStockOrderPanel owner;

	tztEditTextTouchListener(HkStockOrderPanel instance) {
		this.owner = instance;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.setCodeText("m_stockcodeEditText.setOnTouchListener:in");
		// Returning false leaves the event to the EditText, which keeps focus and the cursor
		// working.
		return false;
	}
}
