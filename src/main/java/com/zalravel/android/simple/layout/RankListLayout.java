/*
 * Gives FundConvertView a second class name and passes the constructor arguments to it unchanged.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;

/**
 * Fund conversion (2517) under the name the UI set's factory (Config) builds it by: it is
 * FundConvertView.
 */
public class RankListLayout extends FundConvertView {

	public RankListLayout(Activity activity, View view, int code, PageConfig config) {
		super(activity, view, code, config);
	}
}
