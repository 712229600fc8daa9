/*
 * On any click, asks the host futures panel to send a request with arguments 0 and 1, whichever
 * view was tapped.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class QueryClickListener implements View.OnClickListener {
    final FuturesOrderPanel host;

    QueryClickListener(FuturesOrderPanel panel) {
        this.host = panel;
    }

    @Override
    public void onClick(View view) {
        int code = this.host.config.pageCode;
        this.host.sendRequest(0, 1);
    }
}
