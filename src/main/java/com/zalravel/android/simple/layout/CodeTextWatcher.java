/*
 * Watches a code field, and when its text is exactly six characters, hands the code to the owning
 * trade view. Each constructor fixes the owner as a FundDealView or an RzrqOrderPage, and
 * codeEntered picks the lookup by that type.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zalravel.android.simple.base.BaseTradeView;

/**
 * Watches the typed code of a trade view built on BaseTradeView: once it has six characters,
 * codeEntered runs the view's lookup (FundDealView: the field's action, handleField option 1;
 * RzrqOrderPage: the code becomes its stockCode and the field's setupView mode 1 asks for it).
 */
class CodeTextWatcher implements TextWatcher {
	final BaseTradeView owner;
	private final EditText editText;
	private final View field;

	CodeTextWatcher(FundDealView view, EditText editText, View field) {
		this.owner = view;
		this.editText = editText;
		this.field = field;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String code = editText.getText().toString();
		// This is checked on every change, so the lookup fires on the edit that makes six
		// characters. A seventh character, or deleting back to five, does nothing. Deleting one
		// character and typing it again fires the lookup again.
		if (code.length() == 6)
			codeEntered(code);
	}

	/** The six-character code is in: the owner looks it up. */
	private void codeEntered(String code) {
		if (owner instanceof FundDealView)
			((FundDealView) owner).handleField(field, 1, code);
		else if (owner instanceof RzrqOrderPage) {
			((RzrqOrderPage) owner).stockCode = code;
			((RzrqOrderPage) owner).setupView(field, 1, "");
		}
	}
	/** The code field of the securities lending page (RzrqOrderPage): the field is the edit. */
	CodeTextWatcher(RzrqOrderPage page, EditText editText) {
		this.owner = page;
		this.editText = editText;
		// Here field and editText are the same view, so the lookup receives the edit itself.
		this.field = editText;
	}
	// -- end of members --
}
