package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MarketOverviewView panel;

    GroupClickListener(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // pageIndex is the last touch x. It is compared against list width: with width 800, taps
        // past x 600 open groupTitles[..][1].
        if (panel.pageIndex > (parent.getWidth() * 3) / 4) {
            panel.onStockClick(v, panel.groupTitles[groupPosition][1]);
        } else if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, false);
        }
        // Returning true stops the list's own expand toggle from also running.
        return true;
    }
}
