/*
 * A ListView that knows its owning page and adds two gestures. A press on a row's visible move
 * icon starts a drag, and where the finger is lifted the row is moved through the adapter's
 * removeItem and insertItem. With pull refresh on, a downward pull of more than a quarter of the
 * height, made while the first row is showing, calls the owner's refresh. The drag uses dragFrom
 * across onInterceptTouchEvent, onTouchEvent and dropRow. Taps are recorded in position and passed
 * to the owner when no item-click listener is set.
 */
package com.zalravel.android.simple.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ListItem;

/**
 * The list view of the list pages: it knows the page it shows rows for (owner), and with pull
 * refresh on, a pull down from the top of the list makes the page refresh. A row with a move icon
 * (tzt_move_userstock_icon) is dragged by it to a new place (the adapter's removeItem + insertItem,
 * which save the self-selected list).
 */
public class DragListView extends ListView {

	public final BasePage owner;
	/**
	 * Off unless the constructor or one of the setters below turns it on.
	 */
	private boolean pullRefresh;
	/**
	 * The y of the last ACTION_DOWN; the pull distance is measured from it.
	 */
	private float downY;

	public DragListView(Context context, BasePage owner) {
		super(context);
		this.owner = owner;
	}

	public DragListView(Context context, BasePage owner, boolean pullRefresh) {
		this(context, owner);
		this.pullRefresh = pullRefresh;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefresh = enabled;
	}

	/** Another name of setPullRefreshEnabled. */
	public void setRefreshEnabled(boolean enabled) {
		setPullRefreshEnabled(enabled);
	}

	/** The position of the row being dragged by its move icon (tzt_move_userstock_icon); INVALID_POSITION for none. */
	private int dragFrom = INVALID_POSITION;

	/**
	 * A press on a row's move icon starts a drag of that row; the list takes the rest of the gesture
	 * and drops the row where the finger is lifted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN decides whether a drag starts; later events keep whatever it decided.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			dragFrom = findDragRow((int) event.getX(), (int) event.getY());
		// Intercepting sends the rest of the gesture to onTouchEvent, so child rows do not take it
		// as a tap.
		if (dragFrom != INVALID_POSITION)
			return true;
		return super.onInterceptTouchEvent(event);
	}

	/** The position of the row whose move icon lies under (x, y); INVALID_POSITION when none. */
	private int findDragRow(int x, int y) {
		int position = pointToPosition(x, y);
		// Drags only work with a QuoteListAdapter, because dropRow casts to it.
		if (position == INVALID_POSITION || !(getAdapter() instanceof QuoteListAdapter))
			return INVALID_POSITION;
		ListItem item = (ListItem) getAdapter().getItem(position);
		// the adapter moves the row's stock (text1 name, text2 code): a row without a code is not moved
		if (item == null || item.text2 == null || item.text2.length() == 0)
			return INVALID_POSITION;
		// The child index is relative to the first visible row.
		View row = getChildAt(position - getFirstVisiblePosition());
		View icon = row == null ? null : row.findViewById(AppUtil.getIdRes(getContext(), "tzt_move_userstock_icon"));
		if (icon == null || icon.getVisibility() != View.VISIBLE)
			return INVALID_POSITION;
		// Adds up the lefts of the icon's parents until the row, giving the icon's x in list
		// coordinates. For example, row 0, parent 600 and icon 20 give 620, so with a 60 px icon
		// only x from 620 to 679 starts a drag.
		int left = row.getLeft() + icon.getLeft();
		for (View p = (View) icon.getParent(); p != null && p != row; p = (View) p.getParent())
			left += p.getLeft();
		// Only x is checked here; y already picked the row through pointToPosition.
		return x >= left && x < left + icon.getWidth() ? position : INVALID_POSITION;
	}

	/** Moves the dragged row to the position it is dropped on (above the list: the first, below: the last). */
	private void dropRow(int y) {
		// The horizontal midpoint is used so that only the y of the drop picks the row.
		int to = pointToPosition(getWidth() / 2, y);
		if (to == INVALID_POSITION)
			to = y < 0 ? 0 : getCount() - 1;
		int from = dragFrom;
		// The drag ends here whatever happens next.
		dragFrom = INVALID_POSITION;
		// Dropping on the same row does nothing, and -1 (an empty list) never reaches the adapter.
		if (to == from || to < 0)
			return;
		QuoteListAdapter adapter = (QuoteListAdapter) getAdapter();
		ListItem item = (ListItem) adapter.getItem(from);
		// The item is removed first, so `to` counts positions after the removal. From 1 to 4 in
		// six rows, the item ends up at index 4.
		adapter.removeItem(item, from);
		adapter.insertItem(item, to);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a drag the list consumes every event, so neither scrolling nor pull refresh
		// happens.
		if (dragFrom != INVALID_POSITION) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				dropRow((int) event.getY());
			else if (event.getAction() == MotionEvent.ACTION_CANCEL)
				dragFrom = INVALID_POSITION;
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && pullRefresh && owner != null
				&& getFirstVisiblePosition() == 0 && event.getY() - downY > getHeight() / 4) {
			owner.refresh();
		}
		// The superclass still gets the event, so taps and scrolls keep working next to the
		// refresh.
		return super.onTouchEvent(event);
	}

	/** The page's listener takes the taps on rows and the ends of scrolls. */
	public void setListener(DragListListener listener) {
		// The same listener object takes both the taps and the scroll ends.
		setOnItemClickListener(listener);
		setOnScrollListener(listener);
	}
	/** Another name of setPullRefreshEnabled. */
	public void setRefreshFlag(boolean enabled) {
		setPullRefreshEnabled(enabled);
	}
	/** The row of the list tapped last. */
	public int position = -1;

	/** A tap on a row: kept as position, and the row goes to the page's onItemClick when no listener takes the taps. */
	@Override
	public boolean performItemClick(android.view.View view, int position, long id) {
		this.position = position;
		Object item = getAdapter() == null ? null : getAdapter().getItem(position);
		// When setListener has installed a listener, taps go through it (onItemSelected) instead
		// of through this call.
		if (owner != null && getOnItemClickListener() == null && item instanceof com.zalravel.android.simple.base.ListItem)
			owner.onItemClick((com.zalravel.android.simple.base.ListItem) item);
		// The superclass still runs the click, so the listener and the click sound still happen.
		return super.performItemClick(view, position, id);
	}
	/** Another name of setRefreshFlag. */
	public void setRefreshMode(boolean enabled) {
		setRefreshFlag(enabled);
	}
	// -- end of members --
}
