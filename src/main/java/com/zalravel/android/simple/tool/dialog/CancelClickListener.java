/*
 * Closes the dialog as cancelled by calling finishWithResult with 2, which takes the cancel path.
 */
package com.zalravel.android.simple.tool.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final MessageDialog dialog;

    CancelClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finishWithResult(2);
    }
}
