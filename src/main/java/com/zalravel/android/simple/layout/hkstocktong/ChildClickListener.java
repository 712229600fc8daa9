/*
 * Handles a tap on a stock row: logs the child position, records the tapped view on the panel, and
 * opens detail for that group's list at the tapped row.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final MarketOverviewView panel;

    ChildClickListener(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        com.zalravel.android.simple.tool.LogUtil.log("OnChildClick", "childPosition=" + childPosition);
        panel.clickedView = v;
        panel.openStockDetail(panel.groupedItems[groupPosition], childPosition);
        // Returning false reports the click as not consumed, so the list's own child-click
        // handling still runs.
        return false;
    }
}
