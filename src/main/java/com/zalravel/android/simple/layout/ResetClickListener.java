/*
 * Click handler that first restores the panel's defaults and only then rebuilds its views, in that
 * order.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final SettingsPanel owner;

    ResetClickListener(SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(View v) {
        this.owner.restoreDefaults();
        this.owner.rebuildViews();
    }
}
