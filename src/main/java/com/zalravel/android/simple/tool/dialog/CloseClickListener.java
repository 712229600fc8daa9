/*
 * Dismisses the underlying Dialog directly when clicked, skipping finishWithResult, so the owner
 * gets no action callback.
 */
package com.zalravel.android.simple.tool.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final MessageDialog dialog;

    CloseClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dialog != null)
        {
            dialog.dialog.dismiss();
        }

    }
}
