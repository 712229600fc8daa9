/*
 * Handles taps on index rows. It records the tapped row view on the panel, then asks the panel to
 * open the detail for that child of the tapped group.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

import com.zalravel.android.simple.tool.LogUtil;

class ChildClickListener2 implements ExpandableListView.OnChildClickListener {

	final IndexPanel panel;

	ChildClickListener2(IndexPanel indexPanel) {
		this.panel = indexPanel;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		LogUtil.debug("OnChildClick", "childPosition=" + childPosition);
		// clickedView is set first, so it already holds this row when openStockDetail runs.
		panel.clickedView = view;
		panel.openStockDetail(panel.groupedItems[groupPosition], childPosition);
		// Returns false, which reports the click to the list view as not handled.
		return false;
	}
}
