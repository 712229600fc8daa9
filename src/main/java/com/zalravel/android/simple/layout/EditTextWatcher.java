/*
 * Reacts only when the watched field is the panel's codeEdit, and compares the text's length with
 * panel.maxCodeLength to either query a new code or clear the old one's information.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches an order panel's code field: a full code (maxCodeLength) other than the panel's asks
 * its quote and accounts; a shorter one clears the code's information.
 */
class EditTextWatcher implements TextWatcher {
	final TradeEntrustPanel panel;
	final tztEditText edit;

	EditTextWatcher(TradeEntrustPanel panel, tztEditText edit) {
		this.panel = panel;
		this.edit = edit;
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	public void afterTextChanged(Editable text) {
		// A watcher built for any other field of the panel does nothing.
		if (edit != panel.codeEdit)
			return;
		String code = text.toString();
		// Example with maxCodeLength 6: typing the sixth digit of a new code stores it, clears
		// requestPending and queries. Typing the same six-digit code again sends nothing.
		if (code.length() == panel.maxCodeLength && !code.equals(panel.stockCode)) {
			panel.stockCode = code;
			panel.requestPending = false;
			panel.queryData(false);
		} else if (code.length() < panel.maxCodeLength && !AppUtil.isEmpty(panel.stockCode)) {
			panel.clearCodeInfo();
		}
	}
}
