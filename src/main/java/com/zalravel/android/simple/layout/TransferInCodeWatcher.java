/*
 * Keeps the fund conversion panel's transferInCode equal to the text of the transfer-in code field
 * on every edit; the before and after hooks do nothing.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches the transfer-in code field of the fund conversion panel: the page's transferInCode
 * follows the text.
 */
class TransferInCodeWatcher implements TextWatcher {
	final FundTradePanel page;
	private final tztEditText codeEdit;

	TransferInCodeWatcher(FundTradePanel page, tztEditText codeEdit) {
		this.page = page;
		this.codeEdit = codeEdit;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole text of the field rather than the changed span, so deleting every
		// character leaves transferInCode as "".
		page.transferInCode = codeEdit.getText().toString();
	}
}
