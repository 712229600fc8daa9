/*
 * Passes a tap on a stock row to the owning page, with the item fixed when the row was bound and
 * the position looked up when the tap happens.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * A stock row of a quote list: handed to the page (onItemClick).
 */
class StockItemClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;

	StockItemClickListener(QuoteListAdapter adapter, ListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// getPositionForView gives INVALID_POSITION when the view has left the list, and that
		// value is passed on unchecked.
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClick(v, item, adapter.listView.getPositionForView(v));
	}
}
