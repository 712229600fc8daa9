/*
 * Binds the panel's grouped stock rows to an expandable list. Group views are inflated from a
 * title layout holding an open/close image and a "more" image that carries a tag. Child views come
 * from a row layout holding an icon, name, code, price, change and percent. Both kinds reuse
 * convertView through holder objects stored as the view's tag; the header slot, when shown, skips
 * that reuse. The price, change and percent text all take one colour, chosen by panel.changeColor
 * from the row's change value, and rows alternate between two background colours.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

/**
 * Lists the panel's groupedItems, one List of StockItem per group, with titles and tags from
 * groupTitles. When showHeader is set, group 0 is a header slot: its child is panel.marketView and
 * its group view is an empty coloured strip.
 */
class StockExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Every call reads groupedItems, groupTitles, showHeader and marketView from the panel afresh,
     * so the adapter holds no copy of the data.
     */
    final MarketOverviewView panel;

    StockExpandableAdapter(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return panel.groupedItems[groupPosition].get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; the base adapter's getCombinedChildId joins them with the group
        // id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The header slot returns the same marketView for every child of group 0, ignoring
        // convertView, while its child count still comes from groupedItems[0].
        if (panel.showHeader && groupPosition == 0) {
            convertView = panel.marketView;
        } else {
            // A recycled view whose tag is null, such as the header strip, is replaced by a newly
            // inflated row.
            ChildViewHolder holder = convertView != null ? (ChildViewHolder) convertView.getTag() : null;
            if (convertView == null || holder == null) {
                holder = new ChildViewHolder(panel);
                convertView = LayoutInflater.from(panel.getContext()).inflate(AppUtil.getLayoutId(panel.getContext(), "tzt_htscstyle_listitem"), null);
                // The row fills the width (-1) and is scale(baseSize + 5) high.
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, panel.dimens.scale(panel.dimens.baseSize + 5)));
                // The icon and percent views are null-checked below, so the layout may lack them;
                // the name, code, price and change views are used without checks and must exist.
                holder.stockIcon = (ImageView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztStockCodeNameImage"));
                holder.nameText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztStockCodeName"));
                holder.codeText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztSotckCode"));
                holder.priceText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztCodePrice"));
                holder.changeText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztCodeUpPrice"));
                holder.percentText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztTextWillchange"));
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The colour follows the change value, not the change rate: "-0.35" gives colorDown
            // for all three texts.
            int textColor = panel.changeColor(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getChangeValue());
            int marketIcon = ((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getMarketIcon();
            // The icon is set only for a resource id above 0; otherwise the view's background is
            // left as it was.
            if (marketIcon > 0 && holder.stockIcon != null) {
                holder.stockIcon.setBackgroundResource(marketIcon);
            }

            holder.nameText.setText(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getName());
            holder.codeText.setText(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getCode());
            holder.priceText.setText(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getPrice());
            holder.changeText.setText(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getChangeValue());

            // For products 1300 and 3300 the price keeps the layout's colour; the change text is
            // coloured in every case.
            if (AppState.config.productType != 1300 && AppState.config.productType != 3300) {
                holder.priceText.setTextColor(textColor);
            }
            holder.changeText.setTextColor(textColor);

            if (holder.percentText != null) {
                holder.percentText.setText(((StockItem) panel.groupedItems[groupPosition].get(childPosition)).getChangeRate());
                holder.percentText.setTextColor(textColor);
            }

            // Stripes restart in each group because childPosition counts within the group: child 0
            // gets colorEven and child 1 gets colorOdd.
            if (childPosition % 2 == 0) {
                convertView.setBackgroundColor(AppUtil.colorEven);
            } else {
                convertView.setBackgroundColor(AppUtil.colorOdd);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every groupedItems entry must be non-null, including group 0 when it is the header slot.
        return panel.groupedItems[groupPosition].size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return panel.groupedItems[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return panel.groupedItems.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header strip is a new LinearLayout on every call, groupHeight tall and coloured
        // colorHeader. It carries no tag, so it is never reused as a title row.
        if (panel.showHeader && groupPosition == 0) {
            convertView = new LinearLayout(panel.getContext());
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, panel.groupHeight));
            convertView.setBackgroundColor(AppUtil.colorHeader);
        } else {
            GroupViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new GroupViewHolder(panel);
                convertView = LayoutInflater.from(panel.getContext()).inflate(AppUtil.getLayoutId(panel.getContext(), "tzt_htscstyle_listitem_title"), null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, panel.groupHeight));
                holder.closeImage = (ImageView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztCloseImage"));
                holder.titleText = (TextView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztTitle"));
                holder.moreImage = (ImageView) convertView.findViewById(AppUtil.getIdRes(panel.getContext(), "tztMoreImage"));
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // An expanded group shows the "closestocklist" image and a collapsed one shows
            // "openstocklist".
            holder.closeImage.setImageResource(AppUtil.getDrawableId(panel.getContext(), isExpanded ? "tzt_gjsc_closestocklist" : "tzt_gjsc_openstocklist"));
            // Each groupTitles row needs at least two entries: [0] is the title and [1] is the tag
            // value.
            holder.titleText.setText(panel.groupTitles[groupPosition][0]);
            // This is the same value GroupClickListener passes to onStockClick for taps in the
            // right quarter of the list.
            holder.moreImage.setTag(panel.groupTitles[groupPosition][1]);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Position-based ids count as stable here, so the list keeps expansion state by position.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or ChildClickListener would not receive row taps.
        return true;
    }
}
