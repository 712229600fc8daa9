/*
 * Click handler that lists the panel's rowHeights in a SelectDialog under code 5 and then calls
 * saveSettings.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

class RowHeightClickListener implements View.OnClickListener {
    final SettingsPanel owner;

    RowHeightClickListener(SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(View v) {
        // Each height becomes its decimal string in the same order, so {20, 24} gives "20" and
        // "24".
        String[] items = new String[this.owner.rowHeights.length];
        for (int i = 0; i < this.owner.rowHeights.length; i++) {
            items[i] = new StringBuilder(String.valueOf(this.owner.rowHeights[i])).toString();
        }
        new SelectDialog(AppState.activity, this.owner.selectionHandler, 5, "行高设置", items);
        this.owner.saveSettings();
    }
}
