/*
 * Adapts the board's groupedItems array to an ExpandableListView, with each slot a group and each
 * list entry a stock row. When indexVisible is set, every row of groups 0 and 1 is the board's
 * prebuilt indexLayout or industryLayout, and group 0's header is a blank bar. Other rows and
 * headers are inflated once and reused through holders kept as view tags. The second entry of
 * groupTitles for each group decides which values fill the middle and last columns.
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
 * 功能：港股通分组股票列表适配器
 */

class StockListAdapter extends BaseExpandableListAdapter {
	
	final HkStockBoardView owner;

	StockListAdapter(HkStockBoardView board) {
		owner = board;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With no data yet, or a group past the end of the array, the result is null rather than
		// an exception.
		if (owner.groupedItems == null || owner.groupedItems.length <= groupPosition) {
			return null;
		}
		return owner.groupedItems[groupPosition].get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// These shared views are returned for every child of groups 0 and 1, so convertView is
		// ignored and no holder is attached.
		if (owner.indexVisible && groupPosition == 0) {
			return owner.indexLayout;
		} else if (owner.indexVisible && groupPosition == 1) {
			return owner.industryLayout;
		}
		
		ChildViewHolder holder = null;
		// A recycled view is reused only if it carries a ChildViewHolder tag; otherwise a fresh
		// row is inflated.
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		}
		if (convertView != null && holder != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder(owner);
			convertView = LayoutInflater.from(owner.getContext()).inflate(AppUtil.getLayoutId(owner.getContext(), "tzt_htscstyle_listitem"), null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, owner.dimens.scale(owner.dimens.rowHeight + 5)));

			// stockIcon and percentText may be missing from the layout, so they are null-checked
			// later; the other four views are used unchecked.
			holder.stockIcon = (ImageView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztStockCodeNameImage"));

			holder.nameText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztStockCodeName"));

			holder.codeText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztSotckCode"));

			holder.priceText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztCodePrice"));

			holder.changeText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztCodeUpPrice"));

			holder.percentText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztTextWillchange"));
			convertView.setTag(holder);
		}

		// Entries are cast to StockItem, and one color from owner.changeColor on the change value
		// serves the price, change and percent columns.
		StockItem stockItem = (StockItem) owner.groupedItems[groupPosition].get(childPosition);

		int changeColor = owner.changeColor(stockItem.getChangeValue());
		int marketIcon = stockItem.getMarketIcon();
		// Only a positive resource id sets the icon; otherwise a recycled row keeps whatever
		// background it had.
		if (marketIcon > 0 && holder.stockIcon != null) {
			holder.stockIcon.setBackgroundResource(marketIcon);
		}
		holder.nameText.setText(stockItem.getName());
		holder.codeText.setText(stockItem.getCode());
		holder.priceText.setText(stockItem.getPrice());
		// For config kinds 1300 and 3300 the price text color is left untouched.
		if (AppState.config.kind != 1300 && AppState.config.kind != 3300) {
			holder.priceText.setTextColor(changeColor);
		}
		// HSL shows the volume and ZhenFu the exchange, both in the plain text color; any other
		// key shows the change value in the change color.
		if (owner.groupTitles[groupPosition][1].equals("HSL")) {
			holder.changeText.setText(stockItem.getVolume());
			holder.changeText.setTextColor(AppUtil.textColor);
		} else if (owner.groupTitles[groupPosition][1].equals("ZhenFu")) {
			holder.changeText.setText(stockItem.getExchange());
			holder.changeText.setTextColor(AppUtil.textColor);
		} else {
			holder.changeText.setText(stockItem.getChangeValue());
			holder.changeText.setTextColor(changeColor);
		}
		if (holder.percentText != null) {
			// ZJLX groups show the note in the last column, all others the change rate; both use
			// the change color.
			if (owner.groupTitles[groupPosition][1].equals("ZJLX")) {
				holder.percentText.setText(stockItem.getNote());
			} else {
				holder.percentText.setText(stockItem.getChangeRate());
			}
			holder.percentText.setTextColor(changeColor);
		}
		// Rows alternate by child index: rows 0 and 2 take rowColorEven, rows 1 and 3 rowColorOdd.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(AppUtil.rowColorEven);
		} else {
			convertView.setBackgroundColor(AppUtil.rowColorOdd);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (owner.groupedItems == null || owner.groupedItems.length <= groupPosition) {
			return 0;
		}
		return owner.groupedItems[groupPosition].size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Expects groupPosition below getGroupCount; only a missing array is handled here.
		if (owner.groupedItems == null) {
			return null;
		}
		return owner.groupedItems[groupPosition];
	}

	@Override
	public int getGroupCount() {
		if (owner.groupedItems == null) {
			return 0;
		}
		return owner.groupedItems.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// The index group's header is a new empty bar of height groupHeight on every call, so it
		// never reuses convertView.
		if (owner.indexVisible && groupPosition == 0) {
			// first，如果有指数，则占用一排。
			convertView = new LinearLayout(owner.getContext());
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, owner.groupHeight));
			convertView.setBackgroundColor(AppUtil.bgColor);
			return convertView;
		}
		 GroupViewHolder holder = null;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// The blank index header carries no GroupViewHolder tag, so when it comes back as
		// convertView an inflated header replaces it.
		if (convertView == null || holder == null) {
			holder = new GroupViewHolder(owner);

			convertView = LayoutInflater.from(owner.getContext()).inflate(AppUtil.getLayoutId(owner.getContext(), "tzt_htscstyle_listitem_title"), null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, owner.groupHeight));

			holder.closeImage = (ImageView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztCloseImage"));
			holder.titleText = (TextView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztTitle"));
			holder.moreImage = (ImageView) convertView.findViewById(AppUtil.getViewId(owner.getContext(), "tztMoreImage"));
			convertView.setTag(holder);
		}
		// Collapsed groups show the open drawable, and expanded groups show the close drawable.
		int resId = AppUtil.getDrawableId(owner.getContext(), !isExpanded ? "tzt_gjsc_openstocklist" : "tzt_gjsc_closestocklist");
		holder.closeImage.setImageResource(resId);
		holder.titleText.setText(owner.groupTitles[groupPosition][0]);
		holder.moreImage.setTag(owner.groupTitles[groupPosition][1]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
