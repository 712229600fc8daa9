/*
 * Forwards a tap on the search button to the search page's selectStock(-1).
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The search bar's button: opens the quote of the first match (selectStock(-1)), or searches the
 * typed text anew when there is none yet.
 */
class SearchButtonClickListener implements View.OnClickListener {

	final StockSearchPage page;

	SearchButtonClickListener(StockSearchPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.selectStock(-1);
	}
}
