/*
 * Reports the confirm choice by calling finishWithResult with 0, which runs the requestId-specific
 * handling.
 */
package com.zalravel.android.simple.tool.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    OkClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finishWithResult(0);
    }
}
