/*
 * Sends list item clicks to the owning view's host, ignoring position and id. Clicks are dropped
 * while that host is null.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.view.View;
import android.widget.AdapterView;

class TrendItemClickListener implements AdapterView.OnItemClickListener {
	final TrendLandscapeView iv;
	TrendItemClickListener(TrendLandscapeView ivSrc) {
		iv = ivSrc;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (iv.host != null) 
		{
			iv.host.handleItemClick();
		}
	}
}
