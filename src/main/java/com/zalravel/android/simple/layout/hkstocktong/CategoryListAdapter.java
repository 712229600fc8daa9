/*
 * Feeds an ExpandableListView from the owning MarketCategoryView: each group is one entry of its
 * groupedItems array, each child is a CategoryItem in that entry's list, and each group header
 * shows column 0 of groupTitles. The adapter copies nothing and reads the owner's current arrays
 * on every call, so an index stays valid only as long as those arrays do. Rows reuse recycled
 * views through a holder stored as the view's tag, and ids are the plain group and child indexes.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * 市场分类列表适配器
 */
class CategoryListAdapter extends BaseExpandableListAdapter {
    /**
     * Source of all data, context and sizing for every row.
     */
    final MarketCategoryView owner;
    CategoryListAdapter(MarketCategoryView mktCatView)
    {
        super();
        owner = mktCatView;
    }

    @Override
    public Object getChild(int groupIdx, int childIdx)
    {
        return owner.groupedItems[groupIdx].get(childIdx);
    }

    @Override
    public long getChildId(int groupIdx, int childIdx)
    {
        return childIdx;
    }

    @Override
    public View getChildView(int groupIdx, int childIdx, boolean isLastChild, View view, ViewGroup parent)
    {
        TitleHolder holder = null;
        if(view != null)
            holder = (TitleHolder)view.getTag();
        // A recycled view is reused only when it carries a holder; otherwise the row layout is
        // inflated again and a new holder is attached as its tag.
        if(view != null && holder != null)
        {
            holder = (TitleHolder)view.getTag();
        } else
        {
            holder = new TitleHolder(owner);
            view = LayoutInflater.from(owner.getContext()).inflate(AppUtil.getLayoutId(owner.getContext(), "tzt_htscstyle_infolistitem"), null);
            // Child rows are five scaled units taller than group headers, which use headerWidth
            // alone.
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, owner.appHelper.scale(owner.appHelper.headerWidth + 5)));
            holder.titleText = (TextView)view.findViewById(AppUtil.getIdRes(owner.getContext(), "tztInfoItem"));
            view.setTag(holder);
        }
        // The child is cast to CategoryItem, so each list in groupedItems must hold only that
        // type.
        holder.titleText.setText(((CategoryItem) owner.groupedItems[groupIdx].get(childIdx)).getTitle());
        return view;
    }

    @Override
    public int getChildrenCount(int groupIdx)
    {
        return owner.groupedItems[groupIdx].size();
    }

    @Override
    public Object getGroup(int groupIdx)
    {
        return owner.groupedItems[groupIdx];
    }

    @Override
    public int getGroupCount()
    {
        return owner.groupedItems.length;
    }

    @Override
    public long getGroupId(int groupIdx)
    {
        return groupIdx;
    }

    @Override
    public View getGroupView(int groupIdx, boolean isExpanded, View view, ViewGroup parent)
    {
        GroupViewHolder holder = null;
        if(view == null)
        {
            holder = new GroupViewHolder(owner);
            view = LayoutInflater.from(owner.getContext()).inflate(AppUtil.getLayoutId(owner.getContext(), "tzt_htscstyle_infolistitem_title"), null);
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, owner.appHelper.scale(owner.appHelper.headerWidth)));
            holder.titleText = (TextView)view.findViewById(AppUtil.getIdRes(owner.getContext(), "tztTitle"));
            view.setTag(holder);
        } else
        {
            holder = (GroupViewHolder)view.getTag();
        }
        holder.titleText.setText(owner.groupTitles[groupIdx][0]);
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int j)
    {
        return true;
    }
}
