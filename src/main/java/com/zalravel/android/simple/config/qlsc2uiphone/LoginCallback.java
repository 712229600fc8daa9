/*
 * Handles the response to a login page request: on success it shows progress at 100 and stores the
 * response's CheckKEY value as the helper's pending code; on error it hides progress at 100.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import com.zalravel.android.simple.app.Packet;

class LoginCallback implements Packet.ResponseCallback {
    final HtscTradeLoginView hostPage;

    LoginCallback(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onSuccess(Object context, Packet.PacketMessage request, Packet.PacketMessage response) {
        hostPage.showProgress(true, true, 100);
        hostPage.appHelper.pendingCode = response.getString("CheckKEY");
    }

    @Override
    public void onError(Object context, Packet.PacketMessage request, String errorMsg) {
        hostPage.showProgress(false, false, 100);
    }
}
