package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener2 implements ExpandableListView.OnGroupClickListener {
	final IndexPanel panel;

	GroupClickListener2(IndexPanel indexPanel) {
		this.panel = indexPanel;
	}

	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition,
			long id) {
		// a touch on the right quarter of the header opens the full list, elsewhere it toggles the group
		if (panel.touchX > panel.getFormWidth() * 3 / 4) {
			// Passes the group key from column 1, not the shown title.
			panel.onStockClick(view, panel.groupTitles[groupPosition][1]);
		} else {
			if (expandableListView.isGroupExpanded(groupPosition)) {
				expandableListView.collapseGroup(groupPosition);
			} else {
				expandableListView.expandGroup(groupPosition, false);
			}
		}

		// Returning true stops ExpandableListView from toggling the group itself, which would undo
		// the manual toggle above.
		return true;
	}
}
