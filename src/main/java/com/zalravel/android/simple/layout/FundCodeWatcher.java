/*
 * Watches a fund code field. Once it holds six or more characters that differ from the owner's
 * fundCode, it stores the code, drops the cached stockNames, starts a query and hides the
 * keyboard. Every text change then notifies the owner through onInputChanged.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class FundCodeWatcher implements TextWatcher {
	FundTradePage owner;
	FundCodeWatcher(FundTradePage owner, EditText text) {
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
			if (!code.equals(owner.fundCode)) {
				owner.fundCode=code;
				owner.stockNames=null;
				owner.startQuery(false);
				owner.host.hideInputMethod();
			}
		}
		owner.onInputChanged();
     }	
}
