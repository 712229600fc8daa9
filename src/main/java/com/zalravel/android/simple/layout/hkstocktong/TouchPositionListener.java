/*
 * Stores the x coordinate of each touch on the panel as pageIndex, which GroupClickListener
 * compares with the list width; returning false leaves the event to the view.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
    final MarketOverviewView panel;

    TouchPositionListener(MarketOverviewView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        panel.pageIndex = (int) event.getX();
        return false;
    }
}
