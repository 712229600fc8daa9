/*
 * Adds nothing to BasePage and passes its constructor arguments through unchanged.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The list of results a group shows beside its page: a page that is refreshed with the others.
 */
public class ResultListPage extends BasePage {

	public ResultListPage(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity, parent, config, pageType, toMaxPage);
	}
}
