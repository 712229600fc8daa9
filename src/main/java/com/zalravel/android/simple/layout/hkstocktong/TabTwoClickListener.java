/*
 * Records the tapped view on the owning board, then shows industry tab 2 from the hot industry
 * list.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
	
		final HkStockBoardView owner;
		
		TabTwoClickListener(HkStockBoardView stockBoardView){
			owner=stockBoardView;
		}

		@Override
		public void onClick(View v) {
			owner.clickedView = v;
			owner.showIndustryTab(owner.hotIndustryList, 2);
		}
	}
