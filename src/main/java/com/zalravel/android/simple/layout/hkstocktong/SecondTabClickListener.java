/*
 * Records the tapped view on the panel and opens stock detail for the panel's dapanList at entry
 * 1.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final MarketOverviewView panel;

    SecondTabClickListener(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.clickedView = v;
        // dapanList needs at least two entries here, or get(1) inside openStockDetail throws.
        panel.openStockDetail(panel.dapanList, 1);
    }
}
