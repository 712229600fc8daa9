/*
 * Runnable that broadcasts an event id and message to the view group's trade view and then to
 * every view registered on the current page, using onEvent for pages and handleEvent for forms.
 */
package com.zalravel.android.simple.app;

import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.TradeView;

import java.util.Hashtable;

class NotifyViewsTask implements Runnable {
    final ViewGroupBase viewGroup;
    private final int eventId;
    private final String eventMessage;

    NotifyViewsTask(ViewGroupBase vgb, int event, String msg) {
        viewGroup = vgb;
        eventId = event;
        eventMessage = msg;
    }

    @Override
    public void run() {
        // When the trade view is not a TradeView nothing is notified at all, not even the page's
        // views.
        if (!(viewGroup.tradeView instanceof TradeView)) {
            return;
        }
        ((TradeView) viewGroup.tradeView).onEvent(eventId, eventMessage);

        Hashtable allElements = viewGroup.currentPage.getViews();
        for (Object e : allElements.keySet()) {
            String key = (String) e;
            View v = (View) allElements.get(key);

            if (v instanceof BasePage) {
                ((BasePage) v).onEvent(eventId, eventMessage);
            } else if (v instanceof FormBase) {
                ((FormBase) v).handleEvent(eventId, eventMessage);
            }
        }
    }
}
