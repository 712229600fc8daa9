/*
 * Records the tapped view on the panel and opens stock detail for the panel's dapanList at entry
 * 2.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    final MarketOverviewView panel;

    ThirdTabClickListener(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.clickedView = v;
        panel.openStockDetail(panel.dapanList, 2);
    }
}
