/*
 * A CommonPageLayout that passes its arguments unchanged to the superclass. The page shown depends
 * only on the pageType it is given.
 */
package com.zalravel.android.simple.layout.userstock;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.CommonPageLayout;

/** The common page frame that an index page turns to in landscape: the stock's page (1601). */
public class LandscapeStockView extends CommonPageLayout {

	public LandscapeStockView(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, pageType, config);
	}
}
