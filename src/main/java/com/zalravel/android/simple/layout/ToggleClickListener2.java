/*
 * Click handler that flips the panel's toggleOn flag, shows the matching on or off image, shows or
 * hides toggleContentView to match, and then saves the settings.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class ToggleClickListener2 implements View.OnClickListener {
    final SettingsPanel owner;

    ToggleClickListener2(SettingsPanel settingsPanel) {
        this.owner = settingsPanel;
    }

    @Override
    public void onClick(View v) {
        SettingsPanel settingsPanel = this.owner;
        settingsPanel.toggleOn = !this.owner.toggleOn;
        // Visibility 0 is VISIBLE and 8 is GONE, so hidden content also gives up its layout space.
        if (this.owner.toggleOn) {
            this.owner.toggleImage.setImageResource(AppUtil.getDrawableId(this.owner.getContext(), "tzt_toggle_on"));
            this.owner.toggleContentView.setVisibility(0);
        } else {
            this.owner.toggleImage.setImageResource(AppUtil.getDrawableId(this.owner.getContext(), "tzt_toggle_off"));
            this.owner.toggleContentView.setVisibility(8);
        }
        this.owner.saveSettings();
    }
}
