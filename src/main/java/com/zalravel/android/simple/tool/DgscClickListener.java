/*
 * On a tap, passes the item fixed at construction, together with the view's current row position,
 * to the owning page's onItemClick.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * A row of the stock-pick list: handed to the page (onItemClick).
 */
class DgscClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;

	DgscClickListener(QuoteListAdapter adapter, ListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClick(v, item, adapter.listView.getPositionForView(v));
	}
}
