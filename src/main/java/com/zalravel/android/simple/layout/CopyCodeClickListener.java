/*
 * On click, copies the host panel's maxCount string into its volume input. The input is left
 * unchanged when it is absent or when maxCount is empty.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class CopyCodeClickListener implements View.OnClickListener {
    final FuturesOrderPanel host;

    CopyCodeClickListener(FuturesOrderPanel panel) {
        this.host = panel;
    }

    @Override
    public void onClick(View view) {
        String value = this.host.maxCount;
        if (this.host.volumeInput != null && !AppUtil.isEmpty(value)) {
            this.host.volumeInput.setText(value);
        }
    }
}
