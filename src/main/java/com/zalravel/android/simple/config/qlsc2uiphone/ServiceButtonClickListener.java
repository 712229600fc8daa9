/*
 * Click handler for the title bar's service button: it asks the configured intent builder for an
 * action-10320 intent and starts it on the current activity.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Intent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

class ServiceButtonClickListener implements View.OnClickListener {
    final TitleBarPage hostPage;

    ServiceButtonClickListener(TitleBarPage page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        // A missing builder or a null intent makes the click do nothing.
        if (AppState.config.getIntentBuilder() != null) {
            Intent intent = AppState.config.getIntentBuilder().buildIntent(10320, null);
            if (intent != null) {
                AppState.activity.startActivity(intent);
            }
        }
    }
}
