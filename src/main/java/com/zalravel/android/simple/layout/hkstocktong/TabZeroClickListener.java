/*
 * Records the tapped view on the owning board, then shows industry tab 0 from the hot industry
 * list.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class TabZeroClickListener implements View.OnClickListener {
	
		final HkStockBoardView owner;
		
		TabZeroClickListener(HkStockBoardView stockBoardView){
			owner=stockBoardView;
		}

		@Override
		public void onClick(View v) {
			owner.clickedView = v;
			
			owner.showIndustryTab(owner.hotIndustryList, 0);
		}
	}
