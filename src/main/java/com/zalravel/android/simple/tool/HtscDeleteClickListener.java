/*
 * Sends a tap on a row's delete icon to the list's owning page as an item click, and the page does
 * the removal.
 */
package com.zalravel.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.base.ListItem;

/**
 * The delete icon of a row of the self-selected list editor (the Htsc row): the page takes the row off its list (onItemClicked).
 */
class HtscDeleteClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;

	HtscDeleteClickListener(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The row is found from the tapped view when the tap happens, so a recycled row view
		// reports the row it shows now.
		int position = adapter.listView.getPositionForView(v);
		// The tap is ignored when the view is no longer in the list or its row lies past the
		// adapter's end.
		if (position == AdapterView.INVALID_POSITION || position >= adapter.getCount())
			return;
		if (adapter.listView.owner != null)
			adapter.listView.owner.onItemClicked((ListItem) adapter.getItem(position));
	}
}
