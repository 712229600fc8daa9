/*
 * Passes a tapped stock row to the owning board, which opens the detail view for that row's group
 * list and its position within it.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

import com.zalravel.android.simple.tool.LogUtil;

class ChildClickListener3 implements ExpandableListView.OnChildClickListener {

    final HkStockBoardView owner;

    ChildClickListener3(HkStockBoardView stockBoardView) {
        owner = stockBoardView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        LogUtil.debug("OnChildClick", "childPosition=" + childPosition);

        // The tapped view is stored on the owner before openStockDetail runs.
        owner.clickedView = v;
        owner.openStockDetail(owner.groupedItems[groupPosition], childPosition);
        // Returning false reports the click as not consumed to ExpandableListView.
        return false;
    }
}
