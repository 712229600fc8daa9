/*
 * On click, runs the host's mode 1 path for the clicked view, which starts a query for the
 * out-code or in-code field.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class FundConvertClickListener implements View.OnClickListener {
    final FundConvertView host;

    FundConvertClickListener(FundConvertView view) {
        this.host = view;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            this.host.setFieldValue(view, 1, "");
        }
    }
}
