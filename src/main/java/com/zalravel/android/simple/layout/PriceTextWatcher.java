/*
 * Reacts to edits of an order panel's code field, either querying for the typed stock or clearing
 * the last stock shown.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.base.tztEditText;

/**
 * Watches the code field of an order page: a complete six-digit code asks for the stock's quote
 * and the accounts (the page's query), a shorter one empties what the page showed of the last
 * stock.
 */
class PriceTextWatcher implements TextWatcher {
	final TradeOrderPanel owner;
	private final tztEditText editText;

	PriceTextWatcher(TradeOrderPanel owner, tztEditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Edits to any field other than the panel's current code field are ignored.
		if (editText != owner.codeInput)
			return;
		String code = editText.getText().toString();
		// Every change while the text holds six or more characters queries again. orderSubmitted
		// is cleared so that the new stock starts with no order sent.
		if (code.length() >= 6) {
			owner.stockCode = code;
			owner.orderSubmitted = false;
			owner.requestData(false);
		} else if (owner.quotedStockCode != null && owner.quotedStockCode.length() > 0) {
			owner.resetPanelState();
			owner.quotedStockCode = "";
		}
	}
}
