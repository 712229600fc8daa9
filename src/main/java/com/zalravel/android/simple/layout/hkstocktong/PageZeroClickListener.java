/*
 * Opens the detail for entry 0 of the board's index list, after recording the tapped view on the
 * owner.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

/**
 *点击指数：进入详情。
 */
class PageZeroClickListener implements View.OnClickListener {
	
		final HkStockBoardView owner;
		
		PageZeroClickListener(HkStockBoardView stockBoardView){
			owner=stockBoardView;
		}

		@Override
		public void onClick(View v) {
			owner.clickedView = v;
			owner.openStockDetail(owner.indexList, 0);
		}
	}
