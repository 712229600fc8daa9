/*
 * Click handler that opens a SelectDialog of the panel's exRightsOptions under code 11, with
 * selectionHandler receiving the result, and then calls saveSettings.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

class RestorePermissionClickListener implements View.OnClickListener {
    final SettingsPanel owner;

    RestorePermissionClickListener(SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(View v) {
        new SelectDialog(AppState.activity, this.owner.selectionHandler, 11, "除复权设置", this.owner.exRightsOptions);
        this.owner.saveSettings();
    }
}
