/*
 * Each click flips appHelper.toggleX, shows the on or off image on toggleXImage, then saves the
 * helper state and refreshes the owner's view.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class ToggleXClickListener implements View.OnClickListener {

    final ToggleHost owner;

    ToggleXClickListener(ToggleHost v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        owner.appHelper.toggleX = !owner.appHelper.toggleX;
        if (owner.appHelper.toggleX)
            owner.toggleXImage.setImageResource(AppUtil.getDrawableId(owner.getContext(), "tzt_toggle_on"));
        else
            owner.toggleXImage.setImageResource(AppUtil.getDrawableId(owner.getContext(), "tzt_toggle_off"));

        // Saving comes after the flip, so the stored value is the new one.
        owner.appHelper.saveState();
        owner.updateView();
    }
}
