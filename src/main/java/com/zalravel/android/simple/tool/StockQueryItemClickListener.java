/*
 * Passes a tap on a stock search row to the owning page as an item click, with the item and
 * position fixed when the listener was made.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * A row of the stock search: the page opens the stock (onItemClick).
 */
class StockQueryItemClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;
	private final int position;

	StockQueryItemClickListener(QuoteListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens when no owner page is set.
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClick(v, item, position);
	}
}
