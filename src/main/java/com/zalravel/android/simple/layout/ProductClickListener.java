/*
 * Forwards a tap on OtcFundPage's product code to applyFieldValue in mode 1, with an empty text.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * A tap on the product code of OtcFundPage passes mode 1: the product list is fetched, or the
 * picker opened on the list already fetched.
 */
class ProductClickListener implements View.OnClickListener {
	final OtcFundPage page;

	ProductClickListener(OtcFundPage page) {
		this.page = page;
	}

	public void onClick(View view) {
		page.applyFieldValue(view, 1, "");
	}
}
