/*
 * Routes clicks on the host panel's four arrow buttons to its price and volume step methods. A
 * click on the left or right button while the host is busy returns without any effect.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ButtonClickDispatcher implements View.OnClickListener {
    final FuturesOrderPanel host;

    ButtonClickDispatcher(FuturesOrderPanel panel) {
        this.host = panel;
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored. The branches are tried in order and the first match wins, so
        // each click runs at most one action.
        if (view != null) {
            int id = view.hashCode();
            if (id == this.host.priceUpArrow.getId()) {
                this.host.increasePrice();
            } else if (id == this.host.priceDownArrow.getId()) {
                this.host.decreasePrice();
            } else if (id == this.host.volumeDownArrow.getId()) {
                this.host.decreaseVolume();
            } else if (id == this.host.volumeUpArrow.getId()) {
                this.host.increaseVolume();
            } else if (this.host.leftButton != null && id == this.host.leftButton.getId()) {
                if (this.host.busy) {
                    return;
                }
            } else if (this.host.leftButton != null && id == this.host.rightButton.getId() && this.host.busy) {
                return;
            }
        }
    }
}
