/*
 * Sits on each password field of the trade login, and any edit to one of them wipes the panel's
 * captcha field.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches a password field of the trade login (brands 2700 and 2702, which ask a captcha): a
 * change in it clears the captcha typed, so the captcha is typed after the passwords.
 */
class CaptchaTextWatcher implements TextWatcher {
	final TradeLoginView panel;
	final tztEditText edit;

	CaptchaTextWatcher(TradeLoginView panel, tztEditText edit) {
		this.panel = panel;
		this.edit = edit;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Only a non-empty captcha is cleared, which avoids calling setText on an empty field. A
		// panel without a captchaEdit is left alone.
		if (panel.captchaEdit != null && panel.captchaEdit.getText().length() > 0)
			panel.captchaEdit.setText("");
	}
}
