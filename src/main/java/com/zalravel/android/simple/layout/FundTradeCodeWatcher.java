/*
 * Watches the trade code field of FundTradeView. When the field holds six or more characters that
 * differ from stockCode, it stores the code, hides the keyboard and dispatches action 1 for the
 * field, which starts the code query. onInputChanged runs on every change.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FundTradeCodeWatcher implements TextWatcher {
	FundTradeView owner;
	FundTradeCodeWatcher(FundTradeView owner, EditText text) {
		this.owner = owner;
		this.codeEdit = text;
	}

	private final EditText codeEdit;
	public void afterTextChanged(Editable s) {
    }
	public void beforeTextChanged(CharSequence s, int start,
								  int before, int count) {
    }
	public void onTextChanged(CharSequence s, int start,
							  int before, int count) {
		String code = codeEdit.getText().toString();
		if (code.length() >= 6) {
			if (!code.equals(owner.stockCode)) {
				owner.stockCode=code;
				owner.host.hideInputMethod();
				owner.dispatchViewAction(codeEdit,1,"");
			}
		}
		owner.onInputChanged();
     }
}
