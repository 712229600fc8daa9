package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.PageConfig;

import java.util.Stack;

/**
 * The container the pages are hosted in: it shows one page at a time, builds a page by its type
 * through the page factory, and keeps the types opened before it for the back key.
 */
public class ViewGroupBase extends FrameLayout {

	public final Activity activity;
	/** The page on show. */
	public View currentView;
	/** Size of the busy indicator a page shows while it waits. */
	public int progressSize = 48;

	private final Stack<Integer> history = new Stack<Integer>();

	public ViewGroupBase(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** Puts a page on show in place of the current one. */
	public void setPage(View page) {
		if (currentView instanceof ActionCallback)
			((ActionCallback) currentView).cancel();
		removeAllViews();
		currentView = page;
		if (page != null)
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the page of this type and shows it; false when no page answers the type. */
	public boolean openPage(int pageType, boolean toMaxPage) {
		View page = PageFactory.createPage(activity, this, pageType,
				new PageConfig(0, 0, getPageWidth(), getPageHeight()), toMaxPage);
		if (page == null)
			return false;
		if (currentView instanceof ActionCallback)
			history.push(((ActionCallback) currentView).getPageType());
		setPage(page);
		return true;
	}

	/** Shows the page opened before this one; with none left, the activity ends. */
	public void onBack() {
		while (!history.isEmpty()) {
			int pageType = history.pop();
			View page = PageFactory.createPage(activity, this, pageType,
					new PageConfig(0, 0, getPageWidth(), getPageHeight()), false);
			if (page != null) {
				setPage(page);
				return;
			}
		}
		activity.finish();
	}

	public void goBack() {
		onBack();
	}

	public int getPageWidth() {
		int width = getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	public int getPageHeight() {
		int height = getHeight();
		return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
	}
	// -- end of members --
}
