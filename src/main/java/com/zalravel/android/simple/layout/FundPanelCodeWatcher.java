/*
 * Reacts to every edit of the fund code field. Once the field holds at least six characters that
 * differ from the page's current stockCode, it stores the code, hides the keyboard and starts the
 * page's query.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches the fund code field of FundTradePanel: once six digits differ from the page's code,
 * the code is taken, the keyboard hidden and the page's fund query started.
 */
class FundPanelCodeWatcher implements TextWatcher {
	final FundTradePanel page;
	private final tztEditText codeEdit;

	FundPanelCodeWatcher(FundTradePanel page, tztEditText codeEdit) {
		this.page = page;
		this.codeEdit = codeEdit;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than the CharSequence passed in, so the check always uses
		// the field's full current text.
		String code = codeEdit.getText().toString();
		// The inequality stops the same code from being queried twice. For example, an edit that
		// leaves "510050" unchanged sends nothing, while "5100501" differs and starts a new query.
		if (code.length() >= 6 && !code.equals(page.stockCode)) {
			page.stockCode = code;
			page.host.hideSoftInput();
			page.startRequest(false);
		}
	}
}
