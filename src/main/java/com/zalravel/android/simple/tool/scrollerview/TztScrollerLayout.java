/*
 * Lays its child pages side by side, each one as wide and high as the layout, and shows one at a
 * time by scrolling horizontally. A horizontal drag is taken from the children once it passes 8
 * dp, moves the pages while the finger is down, and on release snaps to the current, next or
 * previous page. currentPage is shared by the layout, touch and snap code; snapTo is the only
 * place it changes, and the listener hears of each change.
 */
package com.zalravel.android.simple.tool.scrollerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of full-size pages the user swipes through one at a time (the intro pages). A swipe of
 * more than a quarter of the width moves to the next or previous page; a shorter one springs
 * back; the pages snap into place. The listener hears of each page the scroller settles on.
 */
public class TztScrollerLayout extends ViewGroup {

	/** Per page: whether the user may swipe away from it. */
	private final List<Boolean> swipeable = new ArrayList<Boolean>();
	private ScrollerListener listener;
	private boolean scrollable = true;
	private int currentPage = 0;
	private float downX;
	private int downScrollX;

	public TztScrollerLayout(Context context) {
		super(context);
	}

	/** The context the pages are made in. */
	public Context getHostContext() {
		return getContext();
	}

	/** Whether swiping moves the pages at all. */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/** Adds a page at the end; swipeable says whether the user may swipe away from it. */
	public void addPage(View page, boolean swipeable) {
		this.swipeable.add(swipeable);
		addView(page);
	}

	public int getPageCount() {
		return getChildCount();
	}

	public void setOnPageChangeListener(ScrollerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// After a size change, the view scrolls back to the current page so it stays in view at
		// the new width.
		if (changed)
			scrollTo(currentPage * width, 0);
	}

	private boolean canSwipe() {
		// A page added through addView without a flag has no entry in swipeable and counts as not
		// swipeable.
		return scrollable && currentPage < swipeable.size() && swipeable.get(currentPage);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downScrollX = getScrollX();
			// The down point is recorded but not taken, so a plain tap still reaches the page
			// underneath.
			return false;
		}
		// The gesture is taken over only for a swipeable page after a horizontal move of more than
		// 8 dp; for example, 16 pixels at a density of 2.
		return event.getAction() == MotionEvent.ACTION_MOVE && canSwipe()
				&& Math.abs(event.getX() - downX) > 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downScrollX = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (canSwipe()) {
				int x = downScrollX + (int) (downX - event.getX());
				// The scroll follows the finger, kept between the first and last page; for
				// example, 3 pages 400 wide allow 0 to 800.
				scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int page = currentPage;
			if (canSwipe()) {
				float dx = event.getX() - downX;
				// Moving more than a quarter of the width changes page; for example, at width 400,
				// a drag of 150 to the left on page 0 goes to page 1, and a drag of 80 springs
				// back.
				if (dx < -getWidth() / 4f && page < getChildCount() - 1)
					page++;
				else if (dx > getWidth() / 4f && page > 0)
					page--;
			}
			// The layout snaps even when swiping is not allowed, which undoes any partial scroll.
			snapTo(page);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void snapTo(int page) {
		// The jump happens at once, without animation; the listener is told only when the page
		// really changes.
		scrollTo(page * getWidth(), 0);
		if (page != currentPage) {
			currentPage = page;
			if (listener != null)
				listener.onPageChanged(page);
		}
	}
}
