/*
 * Calls the page's onInputChanged from onTextChanged, so it runs on every change to the text,
 * typed or set in code, before afterTextChanged; the other two callbacks do nothing.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches the amount field of OtcFundPage: each change goes to the page's onInputChanged.
 */
class AmountTextWatcher implements TextWatcher {
	final OtcFundPage page;
	private final tztEditText edit;

	AmountTextWatcher(OtcFundPage page, tztEditText edit) {
		this.page = page;
		this.edit = edit;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		page.onInputChanged();
	}
}
