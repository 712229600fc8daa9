package com.zalravel.android.simple.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zalravel.android.simple.base.BasePage;

/**
 * The list view of the list pages: it knows the page it shows rows for (owner), and with pull
 * refresh on, a pull down from the top of the list makes the page refresh.
 */
public class DragListView extends ListView {

	public final BasePage owner;
	private boolean pullRefresh;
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && pullRefresh && owner != null
				&& getFirstVisiblePosition() == 0 && event.getY() - downY > getHeight() / 4) {
			owner.refresh();
		}
		return super.onTouchEvent(event);
	}

	/** The page's listener takes the taps on rows and the ends of scrolls. */
	public void setListener(DragListListener listener) {
		setOnItemClickListener(listener);
		setOnScrollListener(listener);
	}
	// -- end of members --
}
