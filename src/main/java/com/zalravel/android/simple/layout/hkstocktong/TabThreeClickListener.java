/*
 * Records the tapped view on the owning board, then shows industry tab 3 from the hot industry
 * list.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class TabThreeClickListener implements View.OnClickListener {
		
		final HkStockBoardView owner;
		
		TabThreeClickListener(HkStockBoardView stockBoardView){
			owner=stockBoardView;
		}

		@Override
		public void onClick(View v) {
			owner.clickedView = v;
			owner.showIndustryTab(owner.hotIndustryList, 3);
		}
	}
