/*
 * Stops agreement before an account is picked. A click on the agree box while selectedIndex is
 * below zero unchecks the box again and asks the user to choose a shareholder code.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {

    final PermissionSignPage owner;

    AgreeClickListener(PermissionSignPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedIndex < 0) {
            owner.agreeCheckBox.setChecked(false);
            owner.showDialog(941, "", "请先选择股东代码", 3);
        }
    }

};
