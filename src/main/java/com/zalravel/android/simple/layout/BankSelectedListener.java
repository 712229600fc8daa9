/*
 * Handles the bank spinner of either transfer page. The constructor used sets exactly one of view
 * and view2, and onItemSelected branches on which one is set. For BankTransferView2 it only
 * records the position. For BankTransferView it also publishes the chosen name to
 * AppHelper.selectedBank and maps the spinner position back to a row of HqConfig.rows.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The bank choice of the bank transfer pages: keeps the chosen row as the page's bank and shows
 * the password rows that bank asks for. On the depository page (BankTransferView) it also shows
 * the fund account and usable amount of the chosen bank's row of the account list.
 */
class BankSelectedListener implements AdapterView.OnItemSelectedListener {
	final BankTransferView view;
	final BankTransferView2 view2;

	BankSelectedListener(BankTransferView view) {
		this.view = view;
		this.view2 = null;
	}

	BankSelectedListener(BankTransferView2 view) {
		this.view = null;
		this.view2 = view;
	}

	public void onItemSelected(AdapterView adapterView, View v, int position, long id) {
		if (view2 != null) {
			view2.bankIndex = position;
			view2.updateRowVisibility();
			return;
		}
		view.bankIndex = position;
		Object item = adapterView.getItemAtPosition(position);
		AppHelper.selectedBank = item == null ? null : item.toString();
		// The bank choice lists the rows of the chosen currency in list order; position counts
		// among those rows.
		String[] row = null;
		int count = 0;
		// Example: selectedCurrency is "X" and the rows have currencies X, Y, X. Position 1 skips
		// the Y row and picks the third row. A null selectedCurrency counts every row.
		for (int i = 0; HqConfig.rows != null && i < HqConfig.rows.length; i++) {
			if (AppHelper.selectedCurrency == null
					|| AppHelper.selectedCurrency.equals(HqConfig.rows[i][BankTransferView.currencyColumn])) {
				if (count == position) {
					row = HqConfig.rows[i];
					break;
				}
				count++;
			}
		}
		// When no row matches, for example with a null HqConfig.rows, the fund account and amount
		// shown before stay on screen.
		if (row != null) {
			view.fundAccount = row[BankTransferView.fundAccountColumn];
			view.usableAmount = row[BankTransferView.usableColumn];
			view.fundAccountView.setText(view.fundAccount);
			if (!view.usableAmount.equals(view.fundAccount)) {
				view.usableView.setText(view.usableAmount);
			}
		}
		// This runs whether or not a row was found, so the password rows always follow the new
		// bankIndex.
		view.updateRowVisibility();
	}

	public void onNothingSelected(AdapterView adapterView) {
	}
}
