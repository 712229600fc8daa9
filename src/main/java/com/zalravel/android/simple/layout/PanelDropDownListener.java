/*
 * Turns the drop-down arrow's callback into the same list request that a tap on the field makes.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.tool.ResultCallback;

/**
 * The drop-down arrow of a fund list field of FundTradePanel2: a tap on it asks for the field's
 * list, as a tap on the field does (action 1).
 */
class PanelDropDownListener implements ResultCallback {
	final FundTradePanel2 panel;
	private final String tag;

	PanelDropDownListener(FundTradePanel2 panel, String tag) {
		this.panel = panel;
		this.tag = tag;
	}

	public void resultcallback(int objid, int msgid, int wparam, int lparam, String result) {
		// The field is found by the tag given at construction, and none of the callback's own
		// arguments is read.
		panel.applyFieldAction(panel.findViewWithTag(tag), 1, "");
	}
}
