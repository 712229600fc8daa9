/*
 * Flips the panel's stateOn flag on each click and sets stateIcon to the on or off toggle
 * drawable, so the icon matches the flag after every click.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

/** 开关状态切换监听器 */
class StateToggleListener implements View.OnClickListener {
    final SectionPanel panel;

    StateToggleListener(SectionPanel act) {
        this.panel = act;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below reads the new state.
        this.panel.stateOn = !this.panel.stateOn;
        if (this.panel.stateOn) {
            this.panel.stateIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_on"));
        } else {
            this.panel.stateIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_off"));
        }
    }
}
