/*
 * Passes a tap on an info row's download icon to the owning page, along with the item and position
 * that were fixed when the listener was made for that row.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * The download icon of an info row: handed to the page (onStockCollectClick).
 */
class InfoDownloadClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;
	private final ListItem item;
	private final int position;

	InfoDownloadClickListener(QuoteListAdapter adapter, ListItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no owner page set, the tap does nothing.
		if (adapter.listView.owner != null)
			adapter.listView.owner.onStockCollectClick(v, item, position);
	}
}
