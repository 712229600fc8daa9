/*
 * Flips the panel's active flag on each click and sets activeIcon to the on or off toggle
 * drawable, so the icon matches the flag after every click.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

/** 激活状态切换监听器 */
class ActiveToggleListener implements View.OnClickListener {
    final SectionPanel panel;

    ActiveToggleListener(SectionPanel act) {
        this.panel = act;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the branch below reads the new state.
        this.panel.active = !this.panel.active;
        if (this.panel.active) {
            this.panel.activeIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_on"));
        } else {
            this.panel.activeIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_off"));
        }
    }
}
