/*
 * Handles a tap on a result row. It resets every row's background to the unselected drawable,
 * gives the tapped row the selected drawable, then makes that row's stock current and opens its
 * detail.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.TableRow;

import com.zalravel.android.simple.app.AppUtil;

class StockRowClickListener implements View.OnClickListener {

    final StockQueryPage owner;

    StockRowClickListener(StockQueryPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        TableRow row = (TableRow) view;
        if (owner.stockTable != null) {// 改变代码表格的所有选中色
            for (int index = 0; index < owner.stockTable.getChildCount(); index++) {
                TableRow childRow = (TableRow) owner.stockTable.getChildAt(index);
                // The reset is skipped while stockData is still null.
                if (childRow != null && owner.stockData != null) {
                    childRow.setBackgroundResource(AppUtil.getDrawableId(owner.getContext(),
                            "tzt_padquerylist_xk"));
                }
            }

        }
        View selectView = row.getChildAt(0);
        row.setBackgroundResource(AppUtil.getDrawableId(owner.getContext(),
                "tzt_padquerylist_xkz"));// 改变当前行的选中色

        if (selectView != null && view.getTag() != null) {
            // 选中一条股票并打开详情
            owner.selectStock(selectView);
            owner.openSelectedDetail();
        }
    }
}
