/*
 * On a tap, flips the expanded flag of the ListItem stored in the view's tag and tells the adapter
 * its data changed so the rows are rebuilt.
 */
package com.zalravel.android.simple.tool;

import android.view.View;

import com.zalravel.android.simple.base.ListItem;

/**
 * The arrow bar of a menu row with sub-rows: the sub-rows fold or unfold (the row is the view's tag).
 */
class FoldClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;

	FoldClickListener(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Views whose tag is not a ListItem are ignored.
		if (!(v.getTag() instanceof ListItem))
			return;
		ListItem item = (ListItem) v.getTag();
		item.expanded = !item.expanded;
		// Without this notification the list would keep showing the old fold state.
		adapter.notifyDataSetChanged();
	}
}
