/*
 * Records the redeem-flag spinner's choice on FundTradePanel.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The redeem flag choice of FundTradePanel (取消 0, 顺延 1): the page's selectedIndex, sent as
 * Continue with the redemption.
 */
class PostponeSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTradePanel page;

	PostponeSelectedListener(FundTradePanel page) {
		this.page = page;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is stored as it is, so 0 stands for 取消 and 1 for 顺延 only while the spinner
		// lists them in that order.
		page.selectedIndex = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
