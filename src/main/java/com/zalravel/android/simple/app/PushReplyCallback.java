/*
 * Handles the server's reply to a push-message request and opens the page the push points to. The
 * flag tztActivityMsg.isDealingPush is cleared first in both outcomes. On success, the reply's
 * oper and modify fields choose a target page id held in activity.jumpPageId. If that id is
 * positive, the page opens through the current view, or through a fresh MainActivity when there is
 * no view group, and jumpPageId is reset to -1. Otherwise control falls through to page 1636, with
 * the HTTP server address stored as a parameter first.
 */
package com.zalravel.android.simple.app;

import android.content.Intent;
import android.view.View;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.Map;
import java.util.Set;

class PushReplyCallback implements Packet.ResponseCallback {
    final tztActivityMsg activity;
    /**
     * Server address handed to page 1636 through the PARAM_HTTPServer parameter.
     */
    private final String httpServer;

    PushReplyCallback(tztActivityMsg activity, String httpServer) {
        this.activity = activity;
        this.httpServer = httpServer;
    }

    @Override
    public void onSuccess(Object context, Packet.PacketMessage request, Packet.PacketMessage receive) {
        // Cleared before anything else so the flag is down on every return path, including the
        // early ones below.
        tztActivityMsg.isDealingPush = false;
        LogUtil.info("ISDEALPUSHReq", "ISDEALPUSHReq:" + tztActivityMsg.isDealingPush);
        for (Map.Entry item : (Set<Map.Entry>) request.fields.entrySet()) {
            Packet.PacketField field = (Packet.PacketField) item.getValue();

            System.out.println("SendData : " + field.name + "="
                    + new String(field.value));
        }
        for (Map.Entry item : (Set<Map.Entry>) receive.fields.entrySet()) {
            Packet.PacketField field = (Packet.PacketField) item.getValue();
            System.out.println("DealData : " + field.name + "="
                    + new String(field.value));
        }
        // A missing ErrorNo reads as -1, so a reply without it is treated as an error: the message
        // is logged and no page opens.
        int errorNo = receive.getInt("ErrorNo", -1);

        if (errorNo < 0) {
            String errMsg = receive.getString("ErrorMessage", " Error !");
            System.out.println("TztPushMsg Action : 41048 " + errMsg);
            return;
        }

        String title = receive.getString("title", "");
        String stockCode = receive.getString("StockCode", "");
        int pushType = receive.getInt("modify", -1);
        int oper = receive.getInt("oper", -1);

        // Only oper 4 chooses a page from modify; any other oper goes straight to the page-1636
        // path below.
        if (oper == 4) {
            switch (pushType) {
                // Stock push: the target is 1600, and the pushed code plus the reply's NewMarketNo
                // (0 when absent) become the current stock before the page opens.
                case 24:
                    activity.jumpPageId = 1600;

                    FormBase.stockCode = stockCode;
                    FormBase.currentCode = stockCode; // the stock page (the minute chart) reads it here
                    // and asks in the stock's market, as HkStockListForm.openStockDetail sets it
                    FormBase.stockType = FormBase.currentType = FormBase.marketNo = receive.getInt("NewMarketNo", 0);
                    FormBase.stockName = ""; // the reply names no stock: the chart is titled by the code until the name comes, not by the stock viewed before
                    AppUtil.putParam("PARAM_STOCKCODE", stockCode);
                    break;

                case 23:
                    activity.jumpPageId = 2132;
                    break;

                // The target is 2108 for client types 1300 and 3300, and 2109 for all others.
                case 22:
                    if ((AppState.config.clientType == 1300)
                            || (AppState.config.clientType == 3300)) {
                        activity.jumpPageId = 2108;
                    } else {
                        activity.jumpPageId = 2109;
                    }
                    break;

                // 26 keeps whatever jumpPageId already holds; if that is not positive, the reply
                // continues to the page-1636 path.
                case 26:
                    // 保留当前的跳转页面
                    break;

                // Any other modify value clears the target, which also leads to the page-1636
                // path.
                default:
                    activity.jumpPageId = -1;
            }

            if (activity.jumpPageId > 0) {
                if (activity.viewGroup != null) {

                    // When isDirty2 is set, MainActivity is started first, and the page below is
                    // still opened through the existing current view.
                    if (AppState.getInstance().isDirty2) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    }

                    View currentView = activity.viewGroup.currentView;
                    ActionCallback cb;

                    // The current view may be a MyScrollView wrapping the page; either way the
                    // result must be a BasePage, since openPage is called on it.
                    if (currentView instanceof MyScrollView) {
                        cb = (ActionCallback) ((MyScrollView) currentView).content;
                    } else {
                        cb = (ActionCallback) currentView;
                    }

                    // The push title is set only when none is stored yet, as the reply's title
                    // followed by "默认".
                    String pushTitle = AppUtil.getParam("PARAM_PUSH_TITLE", false);
                    if (StringUtils.isEmpty(pushTitle)) {
                        AppUtil.setParam("PARAM_PUSH_TITLE", title
                                + "默认");
                    }

                    ((BasePage) cb).openPage(activity.jumpPageId, true);
                } else {
                    // With no view group yet, the target is handed to the new MainActivity as its
                    // start page.
                    MainActivity.startPageId = activity.jumpPageId;

                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
                // Reset so that a later reply with modify 26 does not reuse this target.
                activity.jumpPageId = -1;
                return;
            }
        }

        if (activity.viewGroup != null) {
            if (AppState.getInstance().isDirty2) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }

            View currentView = activity.viewGroup.currentView;
            ActionCallback cb;

            if (currentView instanceof MyScrollView) {
                cb = (ActionCallback) ((MyScrollView) currentView).content;
            } else {
                cb = (ActionCallback) currentView;
            }
            String pushTitle = AppUtil.getParam("PARAM_PUSH_TITLE", false);
            if (StringUtils.isEmpty(pushTitle)) {
                AppUtil.setParam("PARAM_PUSH_TITLE", title + "默认");
            }

            AppUtil.setParam("PARAM_HTTPServer", httpServer);

            // Phones open 1636 on the current page; other devices ask the PadViewGroup to show it,
            // so viewGroup must be one on those devices.
            if (AppState.config.isPhone) {
                ((BasePage) cb).openPage(1636, true);
            } else {
                ((PadViewGroup) activity.viewGroup).showPage(1636);
            }
        } else {
            AppUtil.setParam("PARAM_HTTPServer", httpServer);
            // Without a view group, phones start at 1636; other devices start at 2049 and leave
            // 1636 in StringUtils.pendingPageId.
            if (AppState.config.isPhone) {
                MainActivity.startPageId = 1636;
            } else {
                MainActivity.startPageId = 2049;
                StringUtils.pendingPageId = 1636;
            }

            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onError(Object context, Packet.PacketMessage request, String error) {
        // Only clears the flag and logs; no page opens on a failed request.
        tztActivityMsg.isDealingPush = false;
        LogUtil.info("ISDEALPUSHReq", "ISDEALPUSHReq:" + tztActivityMsg.isDealingPush);
        System.out.println("SendData : " + error);
    }
}
