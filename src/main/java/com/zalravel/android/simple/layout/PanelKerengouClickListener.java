/*
 * Forwards a tap on a FundTradePanel2 field to the panel's applyFieldAction as action 1 with an
 * empty value.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class PanelKerengouClickListener implements View.OnClickListener {
    final FundTradePanel2 panel;

    PanelKerengouClickListener(FundTradePanel2 _this) {
        this.panel = _this;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            this.panel.applyFieldAction(view, 1, "");
        }
    }
}
