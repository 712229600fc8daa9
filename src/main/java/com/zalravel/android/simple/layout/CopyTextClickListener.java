/*
 * On click, copies the text of the label given at construction into the host's price input. It
 * then calls the host's onFocusChanged with that input and false. Empty label text changes
 * nothing.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

class CopyTextClickListener implements View.OnClickListener {
    final FuturesOrderPanel host;
    private final TextView labelView;

    CopyTextClickListener(FuturesOrderPanel panel, TextView dynamicTextView) {
        this.host = panel;
        this.labelView = dynamicTextView;
    }

    @Override
    public void onClick(View view) {
        String value = this.labelView.getText().toString();
        if (this.host.priceInput != null && !AppUtil.isEmpty(value)) {
            this.host.priceInput.setText(value);
            this.host.onFocusChanged(this.host.priceInput, false);
        }
    }
}
