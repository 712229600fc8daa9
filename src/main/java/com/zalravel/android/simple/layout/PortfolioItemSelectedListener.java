package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The portfolio list of the portfolio page: the portfolio picked becomes the selected row and its
 * details are shown.
 */
class PortfolioItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final PortfolioSubscribeView owner;

	PortfolioItemSelectedListener(PortfolioSubscribeView page) {
		owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		owner.showSelectedPortfolio();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
