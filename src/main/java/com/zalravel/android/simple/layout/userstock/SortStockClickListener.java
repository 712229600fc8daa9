/*
 * Forwards a tap on SortStockView's back arrow to that view's goBack method; it holds only the
 * view it was built with.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

/**
 * SortStockView 返回按钮点击监听
 */
class SortStockClickListener implements View.OnClickListener {
	final SortStockView sortView;

	SortStockClickListener(SortStockView sortView) {
		this.sortView = sortView;
	}

	@Override
	public void onClick(View v) {
		sortView.goBack();
	}
}
