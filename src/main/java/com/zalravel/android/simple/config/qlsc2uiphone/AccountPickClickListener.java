/*
 * Click handler that shows the host login page's saved account history as a masked pick list and
 * then opens the account dialog. With an empty history a click does nothing.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

class AccountPickClickListener implements View.OnClickListener {
    final HtscTradeLoginView hostPage;

    AccountPickClickListener(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        // Each history entry is cast to String and run through maskAccount, so items keeps the
        // history order.
        if (hostPage.accountHistory.size() > 0) {
            String[] items = new String[hostPage.accountHistory.size()];
            for (int i = 0; i < hostPage.accountHistory.size(); i++) {
                String acct = (String) hostPage.accountHistory.get(i);
                items[i] = hostPage.maskAccount(acct);
            }
            new SelectDialog(AppState.activity, hostPage, 936, "请选择一个账号", items);
            hostPage.showAccountDialog();
        }
    }
}
