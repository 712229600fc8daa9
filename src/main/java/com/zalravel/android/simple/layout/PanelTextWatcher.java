/*
 * Takes a new fund code once the field holds at least six characters: it stores the code on the
 * panel, hides the keyboard and starts the field's lookup.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a fund code field of FundTradePanel2: once six digits differ from the panel's code,
 * the code is taken, the keyboard hidden and the field's lookup (action 1) started.
 */
class PanelTextWatcher implements TextWatcher {
	final FundTradePanel2 panel;
	private final EditText codeEdit;

	PanelTextWatcher(FundTradePanel2 panel, EditText codeEdit) {
		this.panel = panel;
		this.codeEdit = codeEdit;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s. The code must also differ from the one last taken,
		// so setting the same text again starts no second lookup.
		String code = codeEdit.getText().toString();
		if (code.length() >= 6 && !code.equals(panel.stockCode)) {
			// Stored before the lookup starts, so further edits that leave the same text do not
			// fire again.
			panel.stockCode = code;
			panel.host.hideSoftInput();
			panel.applyFieldAction(codeEdit, 1, "");
		}
	}
}
