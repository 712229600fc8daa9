/*
 * Expands or collapses a SectionPanel section on click. It flips sectionOpen, clears the panel's
 * dirty flag, and updates three things together: the toggle icon, the row group's background and
 * sectionBody's visibility.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppUtil;

/** 分区展开/收起切换监听器 */
class SectionToggleListener implements View.OnClickListener {
    final SectionPanel panel;
    /**
     * The row layout whose background follows the open state; it is passed in by the code that
     * creates the listener.
     */
    private final LinearLayout group;

    SectionToggleListener(SectionPanel act, LinearLayout layout) {
        this.panel = act;
        this.group = layout;
    }

    @Override
    public void onClick(View v) {
        this.panel.sectionOpen = !this.panel.sectionOpen;
        this.panel.dirty = false;
        if (this.panel.sectionOpen) {
            this.panel.toggleIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_on"));
            this.group.setBackgroundResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_tablegroupcelloneline"));
            // 0 is View.VISIBLE; the collapsed branch below uses 8, View.GONE, so the body takes
            // no space when the section is closed.
            this.panel.sectionBody.setVisibility(0);
            return;
        }
        this.panel.toggleIcon.setImageResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_toggle_off"));
        this.group.setBackgroundResource(AppUtil.getDrawableId(this.panel.getContext(), "tzt_tablegroupcellheader"));
        this.panel.sectionBody.setVisibility(8);
    }
}
