/*
 * Flips the panel's enabled flag on each click and sets enabledIcon to the on or off toggle
 * drawable, so the icon matches the flag after every click.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

/** 启用开关切换监听器 */
class EnabledToggleListener implements View.OnClickListener {
    final SectionPanel panel;

    EnabledToggleListener(SectionPanel act) {
        this.panel = act;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below reads the new state.
        this.panel.enabled = !this.panel.enabled;
        if (this.panel.enabled) {
            this.panel.enabledIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_on"));
        } else {
            this.panel.enabledIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_off"));
        }
    }
}
