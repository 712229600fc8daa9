/*
 * Opens a tapped category item: it records the tapped row view on the owner, then passes that
 * group's list and the child position to openCategoryItem, and reports the click as unhandled.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener4
    implements ExpandableListView.OnChildClickListener
{

    ChildClickListener4(MarketCategoryView marketcategoryview)
    {
        owner = marketcategoryview;
    }

    @Override
    public boolean onChildClick(ExpandableListView explistview, View view, int i, int j, long l)
    {
        owner.clickedView = view;
        owner.openCategoryItem(owner.groupedItems[i], j);
        return false;
    }

    final MarketCategoryView owner;
}
