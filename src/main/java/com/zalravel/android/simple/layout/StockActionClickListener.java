/*
 * Handles taps on a result row's add and delete icons. It first makes the tapped row the page's
 * current stock, then records the change through uiUtil.addOrder with queryFlag set to 1 for add
 * or 0 for delete, and swaps the icons. When own stocks are enabled, it then sends an action 55
 * request that the page builds from queryFlag.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.ImageView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;

/**
 * 自选股与删除自选股点击
 */
class StockActionClickListener implements View.OnClickListener {

    final StockQueryPage owner;

    StockActionClickListener(StockQueryPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getTag() == null) {
            return;
        }
        // This must run first, so that stockName, stockCode and marketType hold the tapped row's
        // values before the key is built; the tag is the row index set in updateList.
        owner.selectStock(v);
        int tagIndex = AppUtil.toInt(v.getTag().toString());
        StockKey key = new StockKey(owner.stockName, owner.stockCode, owner.marketType);
        if (v.getId() == AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col3")) {//添加自选股
            owner.queryFlag = 1;// 添加自选股
            owner.uiUtil.addOrder(false, key);
            // itemViews holds four views per row, so index*4+2 and +3 are this row's add and
            // delete icons; for example, row 2 uses slots 10 and 11.
            owner.updateStatusIcons((ImageView) owner.itemViews[tagIndex * 4 + 2], (ImageView) owner.itemViews[tagIndex * 4 + 3], key);//更新自选状态icon
        } else if (v.getId() == AppUtil.getViewId(AppState.activity, "tzt_querystock_list_col4")) {//删除自选股
            owner.queryFlag = 0;// 删除自选股
            owner.uiUtil.addOrder(true, key);
            owner.updateStatusIcons((ImageView) owner.itemViews[tagIndex * 4 + 2], (ImageView) owner.itemViews[tagIndex * 4 + 3], key);//更新自选状态icon
        }
        // buildRequest reads queryFlag for action 55, so the flag must be set above before this
        // request is sent.
        if (AppState.config.options.hasUserStock()) {
            RequestPacket requestPacket = new RequestPacket(55, 0, owner.requestCallback);
            if (requestPacket != null) {
                requestPacket.showLoading = true;
                requestPacket.send();
            }
        }
    }
}
