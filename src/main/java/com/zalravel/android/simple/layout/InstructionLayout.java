/*
 * Gives InfoListView a second class name and passes the constructor arguments to it unchanged.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * The stock's news list (1021) under the name the UI set's factory (Config) builds it by: it is
 * InfoListView.
 */
public class InstructionLayout extends InfoListView {

	public InstructionLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
	}
}
