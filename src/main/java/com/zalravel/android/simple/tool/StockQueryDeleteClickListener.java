/*
 * Passes a tap on a stock search row's collect icon to the owning page, which decides whether to
 * add or remove the stock.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * The collect icon of a stock search row: the page adds or removes the stock (onStockCollectClick).
 */
class StockQueryDeleteClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;
	private final int position;

	StockQueryDeleteClickListener(QuoteListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The item and position are the ones captured at bind time; with no owner page, the tap is
		// dropped.
		if (adapter.listView.owner != null)
			adapter.listView.owner.onStockCollectClick(v, item, position);
	}
}
