/*
 * Click handler that opens a SelectDialog listing the panel's settingOptions under code 12, with
 * selectionHandler as its handler, and then calls saveSettings.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

class OptionItemClickListener implements View.OnClickListener {
    final SettingsPanel owner;

    OptionItemClickListener(SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(View v) {
        new SelectDialog(AppState.activity, this.owner.selectionHandler, 12, "选择设置项", this.owner.settingOptions);
        this.owner.saveSettings();
    }
}
