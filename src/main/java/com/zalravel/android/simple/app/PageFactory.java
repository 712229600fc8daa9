package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.LoginView;
import com.zalravel.android.simple.layout.VersionLayout;

/**
 * The app's default page factory: builds the page for a page type that the UI set's own
 * factory leaves null. Returns null for a type that no page in the build serves.
 */
public class PageFactory {

	public static View createPage(Activity activity, View group, int pageType, PageConfig config,
			boolean toMaxPage) {
		config.pageType = pageType;
		switch (pageType) {
		case 1523:
			return new VersionLayout(activity, group, pageType, config);
		case 2000:
			return new LoginView(activity, group, pageType, config);
		// -- issue 4 pages --
		// -- issue 5 pages --
		// -- issue 6 pages --
		// -- issue 7 pages --
		// -- issue 8 pages --
		// -- issue 9 pages --
		// -- issue 10 pages --
		// -- issue 11 pages --
		// -- issue 12 pages --
		// -- issue 13 pages --
		// -- issue 14 pages --
		default:
			return null;
		}
	}
}
