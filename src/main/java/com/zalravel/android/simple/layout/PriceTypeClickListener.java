/*
 * Offers the exchange's price types in a picker and marks the panel as waiting for a price-type
 * answer.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

/**
 * The entrust-type field of an order panel: the list of the exchange's price types (dialog 936,
 * with pendingPriceSelect set so the answer picks the type, not the account).
 */
class PriceTypeClickListener implements View.OnClickListener {
	final TradeEntrustPanel panel;

	PriceTypeClickListener(TradeEntrustPanel panel) {
		this.panel = panel;
	}

	public void onClick(View view) {
		// With no price types loaded, no dialog opens and the pending flag is left unchanged.
		if (panel.priceTypeList == null || panel.priceTypeList.length == 0)
			return;
		String[] names = new String[panel.priceTypeList.length];
		// Each dialog row is the first column of its price-type row, so a picked index is also the
		// index of that row in priceTypeList.
		for (int i = 0; i < names.length; i++)
			names[i] = panel.priceTypeList[i][0];
		panel.pendingPriceSelect = true;
		new SelectDialog(AppState.activity, panel, 936, "委托方式", names);
		panel.onDialogShown();
	}
}
