/*
 * Confirm button of the share dialog: if sharing is ticked, it appends a remark line to remarkText
 * and has the owning TradeEntrustPanel start the share, then dismisses.
 */
package com.zalravel.android.simple.tool.dialog;

import android.view.View;

import com.zalravel.android.simple.layout.TradeEntrustPanel;

class ConfirmClickListener implements View.OnClickListener{
    private final View view;
    final MessageDialog dialog;

    ConfirmClickListener(MessageDialog dialog,View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if(v != null){
            if (dialog.shareCheck.isChecked())
            {
                // An unticked remark box still appends "\r\nremark=" with nothing after it.
                dialog.remarkText += "\r\nremark=" + (dialog.remarkCheck.isChecked() ? dialog.remarkInput.getText() : "");
                ((TradeEntrustPanel) view).startShare(dialog.requestId,true,dialog.remarkText);
            }
            dialog.dialog.dismiss();
        }


    }
}
