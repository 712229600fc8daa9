/*
 * Handles a tap on one toolbar item of a TradeView. It walks every item, marks the tapped one
 * selected and the rest unselected, and notes that item's action code. After the loop it may
 * re-request the data view's data and then runs the chosen toolbar command.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

/**
 * 名称:Item点击事件监听
 */
class StockListClickListener implements View.OnClickListener {
    private final LinearLayout rowLayout;
    final TradeView owner;

    StockListClickListener(TradeView trade, LinearLayout curLayout) {
        owner = trade;
        rowLayout = curLayout;
    }

    @Override
    public void onClick(View view) {
        // Reset so that, if no item's tag matches, the command dispatch at the end is skipped.
        owner.selectedAction = -1;
        boolean requestData = false;
        for (int index = 0; index < owner.itemLayouts.size(); index++) {
            String str = owner.getItemValue(owner.getItemList(), index);
            // The tag is compared by its decimal text, so both an Integer 3 tag and a "3" tag
            // match index 3.
            if (rowLayout.getTag().toString().equals(new StringBuilder().append(index).toString())) {// Tag相等则是当前选中。
                owner.selectedAction = AppUtil.toInt(owner.toolbarItems[index][1]);
                // Every selected action other than 50521 resumes refresh before the item state
                // changes.
                if (owner.selectedAction != 50521) {
                    owner.uiUtil.resumeRefresh();
                }
                // Data is requested only when the selected item's value parses above zero; for
                // example, "0" or an empty value sends nothing.
                if (AppUtil.toInt(str) > 0) {
                    requestData = true;
                }
                owner.setItemState((LinearLayout) owner.itemLayouts.elementAt(index), (ImageView) ((LinearLayout) owner.itemLayouts.elementAt(index)).getChildAt(0), AppUtil.toInt(str),
                        (TextView) ((LinearLayout) owner.itemLayouts.elementAt(index)).getChildAt(1), index, true);
            } else {
                owner.setItemState((LinearLayout) owner.itemLayouts.elementAt(index), (ImageView) ((LinearLayout) owner.itemLayouts.elementAt(index)).getChildAt(0), AppUtil.toInt(str),
                        (TextView) ((LinearLayout) owner.itemLayouts.elementAt(index)).getChildAt(1), index, false);
            }
        }

        // 循环结束后再发请求
        if (requestData) {
            owner.uiUtil.refreshIndex = 0;
            owner.uiUtil.getDataView(owner.parentView).requestData();
        }
        // Action codes of zero or below are not dispatched.
        if (owner.selectedAction > 0) {
            owner.onToolbarCommand(view, rowLayout, owner.selectedAction);
        }
    }
}
