/*
 * Runnable that refreshes the view group's live views: the menu, result list and trade view when
 * each holds the expected page type, then every view registered on the current page, using refresh
 * for pages and refreshForm for forms.
 */
package com.zalravel.android.simple.app;

import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.ResultListPage;
import com.zalravel.android.simple.layout.TradeView;

import java.util.Hashtable;

class RefreshViewsTask implements Runnable {
    final ViewGroupBase viewGroup;

    RefreshViewsTask(ViewGroupBase vgb) {
        viewGroup = vgb;
    }

    @Override
    public void run() {
        // Each of the three checks stands alone, so a missing or differently typed view only skips
        // its own refresh.
        if (viewGroup.menuId instanceof BasePage) {
            ((BasePage) viewGroup.menuId).refresh();
        }

        if (viewGroup.resultList instanceof ResultListPage) {
            ((BasePage) viewGroup.resultList).refresh();
        }

        if (viewGroup.tradeView instanceof TradeView) {
            ((BasePage) viewGroup.tradeView).refresh();
        }

        // Views that are neither BasePage nor FormBase are left unchanged.
        Hashtable allElements = viewGroup.currentPage.getViews();
        for (Object e : allElements.keySet()) {
            String key = (String) e;
            View v = (View) allElements.get(key);

            if (v instanceof BasePage) {
                ((BasePage) v).refresh();
            } else if (v instanceof FormBase) {
                ((FormBase) v).refreshForm();
            }
        }
    }
}
