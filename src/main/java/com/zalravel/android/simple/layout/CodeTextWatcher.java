package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Watches the typed product code of FundDealView: once it has six characters, the field's action
 * (handleField option 1) looks the product up.
 */
class CodeTextWatcher implements TextWatcher {
	final FundDealView view;
	private final EditText editText;
	private final View field;

	CodeTextWatcher(FundDealView view, EditText editText, View field) {
		this.view = view;
		this.editText = editText;
		this.field = field;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String code = editText.getText().toString();
		if (code.length() == 6)
			view.handleField(field, 1, code);
	}
}
