/*
 * Message handler that ignores the message contents and, for every message, logs and calls
 * onMessage on the activity it was built with.
 */
package com.zalravel.android.simple.app;

import android.os.Handler;
import android.os.Message;

import com.zalravel.android.simple.tool.LogUtil;

class ActivityMsgHandler extends Handler {
    final tztActivityMsg activity;

    ActivityMsgHandler(tztActivityMsg tam) {
        activity = tam;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.debug("", "handleMessage()");
        activity.onMessage();
    }
}
