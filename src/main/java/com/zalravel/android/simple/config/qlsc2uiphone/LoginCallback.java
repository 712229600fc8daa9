package com.zalravel.android.simple.config.qlsc2uiphone;

class LoginCallback implements TradeRequest.ResponseCallback {
    final TradeLoginView hostPage;

    LoginCallback(TradeLoginView page) {
        this.hostPage = page;
    }

    /**
     * On success, the response's CheckKEY value replaces appHelper.pendingCode. On failure,
     * progress just stops and pendingCode is left unchanged.
     */
    @Override
    public void onSuccess(Object context, TradeRequest.PacketMessage request, TradeRequest.PacketMessage response) {
        hostPage.showProgress(true, true, 100);
        hostPage.appHelper.pendingCode = response.getString("CheckKEY");
    }

    @Override
    public void onFailure(Object context, TradeRequest.PacketMessage request, String errorMsg) {
        hostPage.showProgress(false, false, 100);
    }
}
