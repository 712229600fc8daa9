/*
 * Moves the tapped row of the self-selected list editor to the top by taking it out of its place
 * and putting it back at index 0.
 */
package com.zalravel.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.base.ListItem;

/**
 * The pin icon of a row of the self-selected list editor: the row moves to the top of the list.
 */
class PinClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;

	PinClickListener(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The row is found from the tapped view when the tap happens, and a view that has left the
		// list or a row past the end is ignored.
		int position = adapter.listView.getPositionForView(v);
		if (position == AdapterView.INVALID_POSITION || position >= adapter.getCount())
			return;
		ListItem item = (ListItem) adapter.getItem(position);
		// Removing the row before inserting it keeps it from appearing twice; pinning the row that
		// is already first leaves it where it was.
		adapter.removeItem(item, position);
		adapter.insertItem(item, 0);
	}
}
