/*
 * Handles the currency spinner of whichever transfer page was passed in, and the null field tells
 * which one it is.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The currency choice of the bank transfer pages: keeps the chosen row as the page's currency.
 * On the depository page (BankTransferView) the banks are filtered by currency, so the bank
 * choice is rebuilt for it and the password rows follow its flags.
 */
class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {
	final BankTransferView view;
	final BankTransferView2 view2;

	CurrencySelectedListener(BankTransferView view) {
		this.view = view;
		this.view2 = null;
	}

	CurrencySelectedListener(BankTransferView2 view) {
		this.view = null;
		this.view2 = view;
	}

	public void onItemSelected(AdapterView adapterView, View v, int position, long id) {
		if (view != null) {
			view.currencyIndex = position;
			Object item = adapterView.getItemAtPosition(position);
			// The chosen name is shared through AppHelper.selectedCurrency, which
			// BankSelectedListener uses to filter HqConfig.rows. It is set before the bank spinner
			// is rebuilt.
			AppHelper.selectedCurrency = item == null ? null : item.toString();
			view.buildBankSpinner();
			view.updateRowVisibility();
		} else {
			// BankTransferView2 only records the index. Its banks are not rebuilt and
			// selectedCurrency stays as it was.
			view2.currencyIndex = position;
		}
	}

	public void onNothingSelected(AdapterView adapterView) {
	}
}
