/*
 * Opens the detail for index-list entry 2, after first recording the tapped view on the owning
 * board.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

/**
 * 点击指数：进入详情。
 */
class RefreshClickListener implements View.OnClickListener {

	final HkStockBoardView owner;

	RefreshClickListener(HkStockBoardView stockBoardView) {
		owner = stockBoardView;
	}

	@Override
	public void onClick(View view) {
		owner.clickedView = view;
		owner.openStockDetail(owner.indexList, 2);
	}
}
