/*
 * Chooses a request from the panel's pageType and passes it to sendRequest. The default is
 * function 403 with flag 1; pages 4003 and 4004 use 415 and 416, and 4025 uses 408.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class QueryClickListener2 implements View.OnClickListener {
    final TradeOrderPanel owner;

    QueryClickListener2(TradeOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int func = 403;
        int flag = 1;
        switch (owner.tradeConfig.pageType) {
        case 4003:
            func = 415;
            break;
        case 4004:
            func = 416;
            break;
        case 4025:
            owner.holdingsLoaded = true;
            func = 408;
            break;
        case 4026:
            // Page 4026 uses 117 with flag 0 only when tradeMode is 0, otherwise it keeps 403 with
            // flag 1. Both cases mark holdingsLoaded.
            if (owner.tradeMode == 0) {
                func = 117;
            }
            flag = owner.tradeMode == 0 ? 0 : 1;
            owner.holdingsLoaded = true;
            break;
        }
        owner.sendRequest(func, flag);
    }

}
