/*
 * Opens a list dialog of the first column of the page's account table. Picking a row stores its
 * index in selectedIndex and then calls selectAccount with that same index, so the page's state is
 * set before the page shows the account.
 */
package com.zalravel.android.simple.layout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Tapping the account field of the exchange fund pages lists the accounts of the code query;
 * the chosen row becomes the page's selectedIndex and is shown.
 */
class FundPanelAccountClickListener implements View.OnClickListener {
	final FundTradePanel page;

	FundPanelAccountClickListener(FundTradePanel page) {
		this.page = page;
	}

	public void onClick(View view) {
		// With no query reply yet, or an empty one, the tap does nothing, so no dialog with no
		// rows is ever shown.
		if (page.accountTable == null || page.accountTable.length == 0)
			return;
		String[] accounts = new String[page.accountTable.length];
		for (int i = 0; i < accounts.length; i++)
			accounts[i] = page.accountTable[i][0];
		new AlertDialog.Builder(page.getContext()).setTitle("股东账号")
				.setItems(accounts, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						page.selectedIndex = which;
						page.selectAccount(which);
					}
				}).show();
	}
}
