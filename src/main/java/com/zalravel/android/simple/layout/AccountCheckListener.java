/*
 * Makes the account checkboxes of PermissionSignPage act as a single choice. Each box's tag is its
 * row index, which is also its child position in accountLayout. Checking a box unchecks the
 * earlier one and stores the new index, and unchecking a box clears the choice to -1.
 */
package com.zalravel.android.simple.layout;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 选择股东代码监听器
 * 
 */
class AccountCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PermissionSignPage owner;

    AccountCheckListener(PermissionSignPage owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = (Integer) buttonView.getTag();
        if (id < 0) {
            owner.selectedIndex = -1;
        } else if (isChecked) {
            // Unchecking the old box calls this listener again with isChecked false, which sets
            // selectedIndex to -1. That is why the new index must be stored after this step.
            if (owner.selectedIndex >= 0 && owner.selectedIndex != id) {
                // 取消上次选择
                ((CheckBox) owner.accountLayout.getChildAt(owner.selectedIndex)).setChecked(false);
            }
            owner.selectedIndex = id;

        } else {
            owner.selectedIndex = -1;
        }
    }

}
