/*
 * Copies the dividend spinner's position into page.selectedIndex. Choosing an item sends nothing
 * by itself.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The dividend choice of FundTradePanel (份额分红 0, 现金分红 1): the page's selectedIndex, sent as
 * FHTYPE.
 */
class BonusTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTradePanel page;

	BonusTypeSelectedListener(FundTradePanel page) {
		this.page = page;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is stored as is, with no range check, so the spinner's item order must
		// match the dividend codes.
		page.selectedIndex = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
