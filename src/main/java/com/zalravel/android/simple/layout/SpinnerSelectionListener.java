/*
 * Records the trigger-status spinner's choice on FundDealView.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The trigger status choice of FundDealView: the row chosen becomes its statusIndex, whose code is
 * sent as SERVICEFLAG.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final FundDealView view;

	SpinnerSelectionListener(FundDealView view) {
		this.view = view;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// The position is stored unchanged, so it matches a status code only while the spinner
		// keeps its list order.
		view.statusIndex = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
