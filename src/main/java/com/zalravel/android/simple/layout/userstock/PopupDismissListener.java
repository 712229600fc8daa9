/*
 * Dismisses the PopupButtonBar's popup window when the bar itself is tapped, and does nothing
 * until setPopupWindow has supplied one.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final PopupButtonBar popup;

    PopupDismissListener(PopupButtonBar popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // 点击空白处关闭悬浮菜单
        if (popup.popupWindow != null) {
            popup.popupWindow.dismiss();
        }
    }
}
