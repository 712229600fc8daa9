/*
 * Click handler on AddTradeAccountView that shows the string resource "tztaddfengxianwarning" in a
 * dialog with code 2051. If that resource is empty, it shows a configuration-check message under
 * the host's title with code 941 instead.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

class RiskWarningClickListener implements View.OnClickListener {
    final AddTradeAccountView owner;

    RiskWarningClickListener(AddTradeAccountView addTradeAccountView) {
        this.owner = addTradeAccountView;
    }

    @Override
    public void onClick(View v) {
        String info = this.owner.getResources().getString(AppUtil.getStringId(AppState.activity, "tztaddfengxianwarning"));
        if (AppUtil.isEmpty(info)) {
            this.owner.showDialog(941, this.owner.host.title, "请检查配置信息是否正确!!!", 2);
            return;
        }
        this.owner.showDialog(2051, "身份认证产品风险揭示书", info, 4);
    }
}
