/*
 * Copies a tapped quote price into the order's price field. It serves either a TradeOrderPanel or
 * a TradeEntrustPanel, whichever constructor was used.
 */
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
		this.panel = null;
	}

	/** A price of an order panel's quote (TradeEntrustPanel): it becomes the order price when the price field is open. */
	final TradeEntrustPanel panel;

	QuotePriceClickListener(TradeEntrustPanel panel, TextView priceView) {
		this.owner = null;
		this.priceView = priceView;
		this.panel = panel;
	}

	public void onClick(View v) {
		String price = priceView.getText().toString().trim();
		// A non-null panel means the TradeEntrustPanel form, where only the price field changes
		// and no entrustPrice is kept.
		if (panel != null) {
			if (price.length() > 0 && panel.priceEdit != null && panel.priceEdit.isEnabled())
				panel.priceEdit.setText(price);
			return;
		}
		// An empty price, or a price field that is missing or disabled, leaves the order as it is.
		// Otherwise entrustPrice and the field get the same text.
		if (price.length() == 0 || owner.priceInput == null || !owner.priceInput.isEnabled())
			return;
		owner.entrustPrice = price;
		owner.priceInput.setText(price);
	}
}
