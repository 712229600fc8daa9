/*
 * A DragListView that keeps a fixed reference to the TrendLandscapeView it belongs to and passes
 * its other arguments to the superclass.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.content.Context;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.tool.DragListView;

class TrendDragListView extends DragListView {
	final TrendLandscapeView iv;
	TrendDragListView(TrendLandscapeView ivSrc, Context context, BasePage page, boolean isKlinePage) {
		super(context, page, isKlinePage);
		iv = ivSrc;
	}
}
