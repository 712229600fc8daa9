/*
 * Adds nothing to the common page frame: the constructor only passes its arguments on.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/** The common page frame for the grouped pages (1551-1556). */
public class GroupPageLayout extends CommonPageLayout {

	public GroupPageLayout(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, pageType, config);
	}
}
