/*
 * Turns a tap on a bottom toolbar button of the order panel into an ActionEvent built from the
 * button's text, its tag as a string, and the owner's page config. It passes that event to the
 * owner's onAction.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.Button;

import com.zalravel.android.simple.base.ActionEvent;

/**
 * A button of the HK order panel's bottom toolbar: its tag goes to the panel as an action (the
 * order tag of tradebuybar/tradesellbar submits the order, 1108 refreshes).
 */
class tztOrderBottomClick implements View.OnClickListener {
	final HkStockOrderPanel owner;

	tztOrderBottomClick(HkStockOrderPanel instance) {
		this.owner = instance;
	}

	@Override
	public void onClick(View v) {
		// The view must be a Button or the cast fails; a missing tag becomes the string "null"
		// through String.valueOf.
		owner.onAction(new ActionEvent(((Button) v).getText().toString(), String.valueOf(v.getTag()), owner.pageConfig, 0));
	}
}
