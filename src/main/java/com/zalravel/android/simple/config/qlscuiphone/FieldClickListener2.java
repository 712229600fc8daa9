/*
 * Passes a click on any non-null view to the panel's applyFieldAction as action 1. For a code
 * field, that opens the fund chooser or first requests the fund list.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;

class FieldClickListener2 implements android.view.View.OnClickListener {
    final FundSubscribePanel owner;

    FieldClickListener2(FundSubscribePanel fundsubscribepanel) {
      
        owner = fundsubscribepanel;
    }

    @Override
    public void onClick(View view)
    {
        if(view != null)
        {
            owner.applyFieldAction(view, 1, "");
            return;
        }
    }
}
