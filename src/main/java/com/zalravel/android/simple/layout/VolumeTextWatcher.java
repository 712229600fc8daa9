/*
 * Reacts to edits of the futures order page's contract code once each edit is complete. A code of
 * six or more characters is stored on the page and requested; a shorter code clears the page, but
 * only when a code was held before.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches the contract code field of the futures order page: a complete six-digit code asks for
 * the contract (the page's query, 360), a shorter one empties what the page showed of the last
 * contract.
 */
class VolumeTextWatcher implements TextWatcher {
	final FuturesOrderPanel owner;
	private final tztEditText editText;

	VolumeTextWatcher(FuturesOrderPanel owner, tztEditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Acts only while the watched field is the owner's current codeInput, so a watcher left on
		// any other field does nothing.
		if (editText != owner.codeInput)
			return;
		String code = editText.getText().toString();
		// Uses six or more rather than exactly six, so a pasted "1234567" also triggers a request,
		// with all seven characters as stockCode.
		if (code.length() >= 6) {
			owner.stockCode = code;
			// submitting is cleared before the request, so the data that comes back is handled as
			// a plain query.
			owner.submitting = false;
			owner.requestData(false);
		} else if (owner.stockCode.length() > 0) {
			owner.resetPanelState();
		}
	}
}
