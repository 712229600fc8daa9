/*
 * Message handler that, for every message and regardless of its contents, logs and calls restart
 * on the restart activity it was built with.
 */
package com.zalravel.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.zalravel.android.simple.tool.LogUtil;

class RestartHandler extends Handler {
    final tztRestartActivity activity;

    RestartHandler(tztRestartActivity tra) {
        activity = tra;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.debug("tztRestartActivity", "handleMessage()");
        activity.restart();
    }
}
