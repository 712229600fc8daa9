/*
 * Enables the remark checkbox and remark input while sharing is ticked and disables both
 * otherwise; both fields must already have been created by the share-dialog constructor.
 */
package com.zalravel.android.simple.tool.dialog;

import android.widget.CompoundButton;

class ShareCheckListener implements CompoundButton.OnCheckedChangeListener{
    final MessageDialog dialog;

    ShareCheckListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            dialog.remarkCheck.setEnabled(true);
            dialog.remarkInput.setEnabled(true);
        }
        else{
            dialog.remarkCheck.setEnabled(false);
            dialog.remarkInput.setEnabled(false);
        }

    }
}
