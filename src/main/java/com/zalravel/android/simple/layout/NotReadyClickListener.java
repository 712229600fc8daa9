/*
 * Click handler that calls submit on its ToggleHost when loggedIn is true, and otherwise shows a
 * not-ready message.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class NotReadyClickListener implements View.OnClickListener {

    final ToggleHost owner;

    NotReadyClickListener(ToggleHost v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        if (owner.loggedIn)
            owner.submit();
        else
            owner.showMessage(owner.pageState.pageType, "", "尚未测试完成，请稍后!", 2);
    }
}
