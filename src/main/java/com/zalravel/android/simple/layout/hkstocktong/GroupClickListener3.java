/*
 * Decides what a group-header tap means from where it landed: the right quarter opens the group's
 * second title entry, anywhere else toggles the group.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener3 implements ExpandableListView.OnGroupClickListener {

	final HkStockBoardView owner;
	
	GroupClickListener3(HkStockBoardView stockBoardView){
		owner=stockBoardView;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// selectedIndex2 is the touch x that TouchPositionListener3 records; a width of 800 gives
		// 600, so x=650 counts as the right part.
		if (owner.selectedIndex2 > owner.getViewWidth() * 3 / 4) {
			// 点击到最右边的更多。
			owner.onStockClick(v, owner.groupTitles[groupPosition][1]);
		} else {
			// 点击到标题的时候，就展开或合并组。
			if (parent.isGroupExpanded(groupPosition)) {
				parent.collapseGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition, false);
			}
		}
		// return true,因为我们自己打开了。不让系统打开了。
		return true;
	}
}
