/*
 * Tracks the read-and-agree box of PermissionSignPage. Checking it sets agreeChecked and lets
 * updateButtons decide which buttons to enable. Unchecking it clears the flag and disables both
 * the open and cancel buttons.
 */
package com.zalravel.android.simple.layout;

import android.widget.CompoundButton;

class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PermissionSignPage owner;

    AgreeCheckListener(PermissionSignPage owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 勾选了
            owner.agreeChecked = true;
            owner.updateButtons();
        } else {
            // 未勾选
            owner.agreeChecked = false;
            owner.openButton.setEnabled(false);
            owner.cancelButton.setEnabled(false);
        }
    }

}
