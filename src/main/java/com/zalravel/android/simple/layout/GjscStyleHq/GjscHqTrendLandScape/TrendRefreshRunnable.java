/*
 * When run, rebuilds the owning view's list for the menu index current at that moment.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

class TrendRefreshRunnable implements Runnable {
	final TrendLandscapeView iv;
	TrendRefreshRunnable(TrendLandscapeView ivSrc) {
		iv = ivSrc;
	}
	@Override
	public void run() {
		iv.buildList(iv.pageState.menuIndex);
	}
}
