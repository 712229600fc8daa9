/*
 * Sends a tap on a delete icon in the movable self-selected list to the owning page as an item
 * click, and the page does the removal.
 */
package com.zalravel.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.base.ListItem;

/**
 * The delete icon of a row of the movable self-selected list: the page takes the row off its list (onItemClicked).
 */
class MoveDeleteClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;

	MoveDeleteClickListener(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The row is resolved from the view when the tap happens, because row views are recycled
		// and a stored position could be out of date.
		int position = adapter.listView.getPositionForView(v);
		// Stops when the view has left the list or the list has become shorter than the row.
		if (position == AdapterView.INVALID_POSITION || position >= adapter.getCount())
			return;
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClicked((ListItem) adapter.getItem(position));
	}
}
