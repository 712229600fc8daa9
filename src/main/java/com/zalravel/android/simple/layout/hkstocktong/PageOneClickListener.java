/*
 * Opens the detail for index-list entry 1, after recording the tapped view on the owning board.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class PageOneClickListener implements View.OnClickListener {
	
		final HkStockBoardView owner;
		
		PageOneClickListener(HkStockBoardView stockBoardView){
			owner=stockBoardView;
		}

		@Override
		public void onClick(View v) {
			owner.clickedView = v;
			owner.openStockDetail(owner.indexList, 1);

		}
	}
