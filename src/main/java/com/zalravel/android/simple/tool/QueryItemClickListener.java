/*
 * Passes a tap on a query list row to the owning page as an item click, with the item and position
 * captured when the listener was made.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * A row of a query list: handed to the page (onItemClick).
 */
class QueryItemClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;
	private final int position;

	QueryItemClickListener(QuoteListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Does nothing when no owner page is set.
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClick(v, item, position);
	}
}
