/*
 * Routes clicks on the login page's login button, contact button and verify-code text. Each button
 * builds the trade parameters, stores them in the AppState slot chosen by the page type, clears
 * input focus, sets the request step and sends a request. A click on the verify-code text instead
 * clears the code field and shows a newly generated code.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;

import com.zalravel.android.simple.app.AppState;

class SubmitClickListener implements View.OnClickListener {
    final HtscTradeLoginView hostPage;

    SubmitClickListener(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // buildTradeParams runs again for the store after the null check. A page type not listed
        // in the switch stores nothing but still sends the request.
        if (view == hostPage.loginButton) {
            if (hostPage.buildTradeParams() != null) {
                switch (hostPage.pageConfig.pageType) {
                    case 2050:
                    case 10090:
                        AppState.accountInfo = hostPage.buildTradeParams();
                        break;
                    case 4020:
                        AppState.hqAddressPoolB = hostPage.buildTradeParams();
                        break;
                    case 4691:
                        AppState.hqAddressPoolD = hostPage.buildTradeParams();
                        break;
                }
                hostPage.appHelper.clearInputFocus();
                // requestStep is set before sendRequest is called; the contact path matches this
                // one except that it uses step 10000.
                hostPage.requestStep = 1;
                hostPage.sendRequest(false);
            }
        } else if (view == hostPage.contactButton) {
            if (hostPage.buildTradeParams() != null) {
                switch (hostPage.pageConfig.pageType) {
                    case 2050:
                    case 10090:
                        AppState.accountInfo = hostPage.buildTradeParams();
                        break;
                    case 4020:
                        AppState.hqAddressPoolB = hostPage.buildTradeParams();
                        break;
                    case 4691:
                        AppState.hqAddressPoolD = hostPage.buildTradeParams();
                        break;
                }
                hostPage.appHelper.clearInputFocus();
                hostPage.requestStep = 10000;
                hostPage.sendRequest(false);
            }
        } else if (view == hostPage.verifyCodeText) {
            hostPage.verifyCodeEdit.setText("");
            hostPage.verifyCodeText.setText(hostPage.generateVerifyCode());
        }
    }
}
