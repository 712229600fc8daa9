/*
 * Routes clicks on the login page's buttons to page actions by comparing the clicked view with the
 * page's own view fields. Tapping the captcha text clears the typed code and draws a new captcha.
 * The heartbeat-lock and login buttons do the same work: they store the built login parameters in
 * one of three AppState slots chosen by hqConfig.pageType, hide the keyboards, set requestStep and
 * send a request. These two branches differ only in the requestStep value they set.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;

import com.zalravel.android.simple.app.AppState;

class ButtonClickListener implements View.OnClickListener {
    final FundLoginView page;

    ButtonClickListener(FundLoginView fundLoginView) {
        this.page = fundLoginView;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == page.verifyCodeText) {
                page.verifyCodeInput.setText("");
                page.verifyCodeText.setText(page.generateCaptcha());
            } else if (view == page.cancelButton) {
                page.cancel();
            } else if (view == page.heartbeatLockButton) {
                // A null result from buildLoginParams ends the click here. Each assignment below
                // calls it again, so the stored value comes from a later call than the one that
                // was checked.
                if (page.buildLoginParams() != null) {
                    // For a page type other than 2050, 4020 or 4691, no AppState slot is written,
                    // but the keyboards are still hidden and the request is still sent.
                    switch (page.hqConfig.pageType) {
                        case 2050:
                            AppState.accountInfo = page.buildLoginParams();
                            break;
                        case 4020:
                            AppState.hqAddressPoolB = page.buildLoginParams();
                            break;
                        case 4691:
                            AppState.hqAddressPoolD = page.buildLoginParams();
                            break;
                    }
                    page.appState.hideKeyboards();
                    // This branch sets 10000, where the login branch sets 1.
                    page.requestStep = 10000;
                    page.sendRequest(false);
                }
            } else if (view == page.loginButton) {
                if (page.buildLoginParams() != null) {
                    switch (page.hqConfig.pageType) {
                        case 2050:
                            AppState.accountInfo = page.buildLoginParams();
                            break;
                        case 4020:
                            AppState.hqAddressPoolB = page.buildLoginParams();
                            break;
                        case 4691:
                            AppState.hqAddressPoolD = page.buildLoginParams();
                            break;
                    }
                    page.appState.hideKeyboards();
                    page.requestStep = 1;
                    page.sendRequest(false);
                }
            } else if (view == page.accountPickButton) {
                page.showAccountChooser();
            }
        }
    }
}
