/*
 * Stores the x coordinate of each touch on the owning board, where GroupClickListener3 reads it to
 * tell which part of a header was tapped.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener3 implements View.OnTouchListener {

	final HkStockBoardView owner;

	TouchPositionListener3(HkStockBoardView stockBoardView) {
		owner = stockBoardView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// 记录触摸点的横坐标。
		owner.selectedIndex2 = (int) me.getX();
		return false;
		// 必须要return false,否则会影响事件的执行。
	}

}
