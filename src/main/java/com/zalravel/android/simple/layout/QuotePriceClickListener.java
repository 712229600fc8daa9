package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a price of an order page's quote area: the price becomes the order price.
 */
class QuotePriceClickListener implements View.OnClickListener {
	final TradeOrderPanel owner;
	private final TextView priceView;

	QuotePriceClickListener(TradeOrderPanel owner, TextView priceView) {
		this.owner = owner;
		this.priceView = priceView;
	}

	public void onClick(View v) {
		String price = priceView.getText().toString().trim();
		if (price.length() == 0 || owner.priceInput == null || !owner.priceInput.isEnabled())
			return;
		owner.entrustPrice = price;
		owner.priceInput.setText(price);
	}
}
