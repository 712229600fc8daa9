/*
 * After every change to one password field, moves that field's cursor to its end.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * The watcher the BankTransferView page puts on its password fields for clients 2700 and 2702. A
 * password needs no look-up, so it only keeps the cursor at the end of the field as it changes.
 */
class BankTransferTextWatcher implements TextWatcher {
	final BankTransferView view;
	private final tztEditText input;

	BankTransferTextWatcher(BankTransferView view, tztEditText input) {
		this.view = view;
		this.input = input;
	}

	public void afterTextChanged(Editable text) {
		// The cursor is moved only when it is not already at the end. setSelection leaves the text
		// unchanged, so this does not trigger the watcher again.
		if (input.getSelectionEnd() != text.length())
			input.setSelection(text.length());
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
