/*
 * Wraps whatever page PageFactory.createDefault builds for a page type, and passes enterPage and
 * cancel on to it when it is a BasePage. A view that is not a BasePage is still shown but receives
 * none of these calls.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.app.PageFactory;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The UI set's common page frame: it holds the page that the app's own factory builds for its
 * type. A type that no page serves shows the frame alone.
 */
public class CommonPageLayout extends BasePage {

	/** The page the frame holds, or null. */
	public View page;

	public CommonPageLayout(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		page = PageFactory.createDefault(activity, parent, pageType, config, false);
		// A null page leaves the frame empty. Otherwise the page fills the frame in both
		// directions.
		if (page != null)
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void enterPage(boolean refresh) {
		// Only the held page's enterPage runs; the frame's own enterPage from BasePage is not
		// called.
		if (page instanceof BasePage)
			((BasePage) page).enterPage(refresh);
	}

	/** The frame let go: the page it holds goes with it. */
	@Override
	public void cancel() {
		// The frame cancels itself first, then the page it holds.
		super.cancel();
		if (page instanceof BasePage)
			((BasePage) page).cancel();
	}
}
