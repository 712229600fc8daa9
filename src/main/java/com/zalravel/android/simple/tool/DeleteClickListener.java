package com.zalravel.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.base.ListItem;

/**
 * The delete icon of a row of the self-selected list editor: the row leaves the list (removeItem).
 */
class DeleteClickListener implements View.OnClickListener {

	final QuoteListAdapter adapter;

	DeleteClickListener(QuoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = adapter.listView.getPositionForView(v);
		if (position == AdapterView.INVALID_POSITION || position >= adapter.getCount())
			return;
		adapter.removeItem((ListItem) adapter.getItem(position), position);
	}
}
