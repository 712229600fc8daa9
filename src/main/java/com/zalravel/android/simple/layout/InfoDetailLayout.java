/*
 * Gives DragListPage a second class name, and starts the page's first data request in the
 * constructor, so the page loads as soon as it is built.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * The stock's base info categories (1099; request 82, its rows open 1513) under the name the UI set's factory (Config) builds it by: it is
 * DragListPage.
 */
public class InfoDetailLayout extends DragListPage {

	public InfoDetailLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
		requestData(false); // the categories load once the page is built
	}
}
