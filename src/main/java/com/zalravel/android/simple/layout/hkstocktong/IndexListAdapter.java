/*
 * Feeds IndexPanel's grouped index lists into an expandable list. Each group is one list in
 * panel.groupedItems, each child is a StockItem, and each header text comes from column 0 of
 * panel.groupTitles. Row and header views are reused through holders stored as view tags. Each
 * call then rebinds the name, code, price, change and rate, coloured by panel.changeColor. Every
 * read goes straight to the panel's arrays, so after the panel replaces them the list must be told
 * through notifyDataSetChanged.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

class IndexListAdapter extends BaseExpandableListAdapter {
	final IndexPanel panel;

	IndexListAdapter(IndexPanel IndexPanel) {
		this.panel = IndexPanel;
	}

	public Object getChild(int i, int j) {
		return panel.groupedItems[i].get(j);
	}

	public long getChildId(int i, int j) {
		// A child's id is its position within its group, so child 3 of either group gets id 3.
		return (long) (j);
	}

	public View getChildView(int groupPosition, int childPosition, boolean flag,
			View view, ViewGroup viewgroup) {
		ChildViewHolder childViewHold = null;
		// A recycled row is reused only when it carries a holder tag; an untagged or missing view
		// leads to a fresh inflate below.
		if ((view != null) && (view.getTag() != null)) {
			childViewHold = (ChildViewHolder) view.getTag();
		}

		ChildViewHolder childViewHolder;
		if (view != null && childViewHold != null) {
			childViewHolder = (ChildViewHolder) view.getTag();
		} else {
			childViewHolder = new ChildViewHolder(panel);
			view = LayoutInflater.from(panel.getContext()).inflate(
					AppUtil.getLayoutId(panel.getContext(), "tzt_htscstyle_listitem"), null);
			// The width of -1 is MATCH_PARENT; the height is the panel's row height plus 5, passed
			// through layoutInfo.scale.
			view.setLayoutParams(new AbsListView.LayoutParams(-1,
							panel.layoutInfo.scale(panel.layoutInfo.rowHeight + 5)));
			childViewHolder.stockIcon = ((ImageView)view.findViewById(AppUtil.getViewId(panel.getContext(), "tztStockCodeNameImage")));
			childViewHolder.nameText = ((TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztStockCodeName")));
			childViewHolder.codeText = ((TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztSotckCode")));
			childViewHolder.priceText = ((TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztCodePrice")));
			childViewHolder.changeText = ((TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztCodeUpPrice")));
			childViewHolder.percentText = ((TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztTextWillchange")));
			view.setTag(childViewHolder);
		}

		// A single colour is derived from the change value's text and shared by the change, the
		// rate and, depending on the config kind, the price.
		int i = panel.changeColor(((StockItem) panel.groupedItems[groupPosition]
				.get(childPosition)).getChangeValue());
        int iconRes = ((StockItem)panel.groupedItems[groupPosition].get(childPosition)).getMarketIcon();
        // The icon is set only for a positive resource id on a row that has an icon view;
        // otherwise a recycled row keeps its earlier background.
        if(iconRes>0)
		if(childViewHolder.stockIcon!=null)
		childViewHolder.stockIcon.setBackgroundResource(iconRes);

		childViewHolder.nameText
				.setText(((StockItem) panel.groupedItems[groupPosition]
						.get(childPosition)).getName());
		childViewHolder.codeText
				.setText(((StockItem) panel.groupedItems[groupPosition]
						.get(childPosition)).getCode());
		childViewHolder.priceText
				.setText(((StockItem) panel.groupedItems[groupPosition]
						.get(childPosition)).getPrice());

		childViewHolder.changeText
				.setText(((StockItem) panel.groupedItems[groupPosition]
						.get(childPosition)).getChangeValue());
		// When config kind is 1300 or 3300 the price colour is left untouched, so a recycled row
		// keeps whatever colour it had.
		if (AppState.config.kind!=1300 && AppState.config.kind != 3300)
		{
			childViewHolder.priceText.setTextColor(i);
		}
		
		childViewHolder.changeText.setTextColor(i);
		// findViewById returns null when the layout has no rate view, so such rows skip the rate.
		if (childViewHolder.percentText != null) {
			childViewHolder.percentText
					.setText(((StockItem) panel.groupedItems[groupPosition]
							.get(childPosition)).getChangeRate());
			childViewHolder.percentText.setTextColor(i);
		}

		// Backgrounds alternate by child position, counted from 0 within each group: child 0 gets
		// the even colour and child 1 the odd one.
		if (childPosition % 2 == 0) {
			view.setBackgroundColor(AppUtil.evenRowColor);
		} else {
			view.setBackgroundColor(AppUtil.oddRowColor);
		}
		return view;
	}

	public int getChildrenCount(int i) {
		return (panel.groupedItems[i].size());
	}

	public Object getGroup(int i) {
		return (panel.groupedItems[i]);
	}

	public int getGroupCount() {
		return (panel.groupedItems.length);
	}

	public long getGroupId(int i) {
		return (long) (i);
	}

	public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {
		GroupViewHolder groupViewHolder;
		if (view != null && view.getTag() != null) {
			groupViewHolder = (GroupViewHolder) view.getTag();
		} else {
			groupViewHolder = new GroupViewHolder(panel);
			view = LayoutInflater.from(panel.getContext()).inflate(
					AppUtil.getLayoutId(panel.getContext(),
							"tzt_htscstyle_listitem_title"), null);
			// Headers take the full width and the panel's groupHeight, unlike child rows, which
			// use the scaled row height.
			view.setLayoutParams(new AbsListView.LayoutParams(-1,
							panel.groupHeight));
			groupViewHolder.closeImage = (ImageView) view.findViewById(AppUtil.getViewId(panel.getContext(), "tztCloseImage"));
			groupViewHolder.titleText = (TextView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztTitle"));
			groupViewHolder.moreImage = (ImageView) view.findViewById(AppUtil.getViewId(panel.getContext(),"tztMoreImage"));
			view.setTag(groupViewHolder);
		}

		// flag is the isExpanded argument: a collapsed group shows the open icon, an expanded one
		// the close icon.
		if (!flag) {
			groupViewHolder.closeImage.setImageResource(AppUtil.getDrawableId(panel.getContext(),"tzt_gjsc_openstocklist"));
		} else {
			groupViewHolder.closeImage.setImageResource(AppUtil.getDrawableId(panel.getContext(),"tzt_gjsc_closestocklist"));
		}

		// Only the header text from column 0 is shown; column 1 holds the code that group clicks
		// use.
		groupViewHolder.titleText.setText(panel.groupTitles[i][0]);
		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int i, int j) {
		return true;
	}
}
