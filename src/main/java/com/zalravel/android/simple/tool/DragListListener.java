/*
 * Connects a list view to its page. Row taps call onItemSelected with the row's ListItem. When a
 * scroll comes to rest, the listener works out the scroll offset, the view height and the total
 * height from the first visible row, stores them on the page, and then calls onScroll.
 */
package com.zalravel.android.simple.tool;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;

/**
 * The listener of a page's list view (DragListView.setListener): a tapped row goes to the page's
 * onItemSelected, and when a scroll ends the page learns where the list stands (scrollOffset,
 * bottomPanel, scrollRange) and gets onScroll.
 */
public class DragListListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private final BasePage page;

	public DragListListener(BasePage page) {
		this.page = page;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only ListItem rows reach the page; other items are ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ListItem)
			page.onItemSelected((ListItem) item);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the end of a scroll (idle) updates the page; flinging and touch scrolling are
		// ignored.
		if (scrollState != SCROLL_STATE_IDLE)
			return;
		View first = view.getChildAt(0);
		// An empty list has no first child, so the row height, offset and range all become 0.
		int rowHeight = first == null ? 0 : first.getHeight();
		// Every row is taken to be as tall as the first visible one. With position 3, 100 px rows
		// and a top of -20, the offset is 3*100+20 = 320 px.
		page.scrollOffset = first == null ? 0 : view.getFirstVisiblePosition() * rowHeight - first.getTop();
		page.bottomPanel = view.getHeight();
		// For example, 40 rows of 100 px give a range of 4000 px.
		page.scrollRange = view.getCount() * rowHeight;
		page.onScroll(view, scrollState);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
