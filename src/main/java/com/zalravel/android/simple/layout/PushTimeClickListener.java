/*
 * On click, asks SectionPanel to show input dialog 931, prefilled with the panel's current push
 * time.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/** 推送时间点击监听器 */
class PushTimeClickListener implements View.OnClickListener {
    final SectionPanel panel;

    PushTimeClickListener(SectionPanel act) {
        this.panel = act;
    }

    @Override
    public void onClick(View v) {
        this.panel.showInputDialog(931, "请输入接收推送时间", this.panel.getPushTime(), 3);
    }
}
