/*
 * Click handler that closes its host login page on any click, whichever view was clicked.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final HtscTradeLoginView hostPage;

    ForwardClickListener(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        hostPage.close();
    }
}
