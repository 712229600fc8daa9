/*
 * Shows the remark input container while the remark checkbox is ticked and hides it with GONE
 * otherwise, so an unticked box takes no space in the share dialog's layout.
 */
package com.zalravel.android.simple.tool.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class RemarkToggleListener implements CompoundButton.OnCheckedChangeListener{

    private final LinearLayout remarkContainer;
    final MessageDialog dialog;

    RemarkToggleListener(MessageDialog dialog,LinearLayout remarkContainer) {
        this.dialog = dialog;
        this.remarkContainer = remarkContainer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            remarkContainer.setVisibility(View.VISIBLE);
        }else {
            remarkContainer.setVisibility(View.GONE);
        }
    }
}
