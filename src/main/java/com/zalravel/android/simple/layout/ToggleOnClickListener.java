/*
 * Each click flips appHelper.toggleOn, shows the on or off image to match, then saves the helper
 * state and refreshes the owner's view.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class ToggleOnClickListener implements View.OnClickListener {

    final ToggleHost owner;

    ToggleOnClickListener(ToggleHost v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.appHelper.toggleOn = !owner.appHelper.toggleOn;
        if (owner.appHelper.toggleOn)
            owner.toggleImage.setImageResource(AppUtil.getDrawableId(owner.getContext(), "tzt_toggle_on"));
        else
            owner.toggleImage.setImageResource(AppUtil.getDrawableId(owner.getContext(), "tzt_toggle_off"));
        // Saving comes after the flip, so the stored value is the new one.
        owner.appHelper.saveState();
        owner.updateView();

    }
}
