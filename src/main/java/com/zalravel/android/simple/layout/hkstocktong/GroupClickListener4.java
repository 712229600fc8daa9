/*
 * Returns true for every group-header tap, which consumes the tap, so the groups that buildViews
 * expands never collapse.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener4
    implements ExpandableListView.OnGroupClickListener
{

    GroupClickListener4(MarketCategoryView marketcategoryview)
    {
        owner = marketcategoryview;
    }

    @Override
    public boolean onGroupClick(ExpandableListView explistview, View view, int i, long l)
    {
        return true;
    }

    final MarketCategoryView owner;
}
