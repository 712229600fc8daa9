/*
 * Keeps the position of the chosen receiving bank in the transfer view's inBankIndex.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/** The receiving bank choice of the fund allocation page (2140): keeps the chosen row. */
class InBankSelectedListener implements AdapterView.OnItemSelectedListener {
	final BankTransferView view;

	InBankSelectedListener(BankTransferView view) {
		this.view = view;
	}

	public void onItemSelected(AdapterView adapterView, View v, int position, long id) {
		// The position is stored as given, so it indexes the same list the spinner's adapter was
		// built from.
		view.inBankIndex = position;
	}

	/**
	 * When the selection is cleared, inBankIndex keeps its last value.
	 */
	public void onNothingSelected(AdapterView adapterView) {
	}
}
