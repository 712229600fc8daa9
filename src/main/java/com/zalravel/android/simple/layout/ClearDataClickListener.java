/*
 * Dialog button handler that clears four record stores by id, resets the cache state and the
 * AppState account, login and user flags, shows a confirmation message, and then starts a
 * background restart.
 */
package com.zalravel.android.simple.layout;

import android.content.DialogInterface;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.RecordStore;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final TradeMenuPage owner;

    ClearDataClickListener(TradeMenuPage page) {
        owner = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecordStore uinfo = new RecordStore(18, false);
        uinfo.clear();
        uinfo = new RecordStore(31, false);
        uinfo.clear();
        uinfo = new RecordStore(8, false);
        uinfo.clear();
        uinfo = new RecordStore(33, false);
        uinfo.clear();
        owner.appData.cacheState = 0;
        AppState.hasAccountData = false;
        AppState.hasLoginData = false;
        AppState.hasUserData = false;
        owner.showMessage(937, owner.appData.appName, "清除数据成功", 1);
        // The restart runs on its own thread, so onClick returns before the restart's 200 ms wait
        // and the process exit.
        new Thread(new RestartAppRunnable(this)).start();
    }
}
