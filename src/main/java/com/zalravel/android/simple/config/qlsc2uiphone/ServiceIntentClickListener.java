/*
 * Click handler from the login page that builds the same action-10320 intent as the title bar's
 * service button and adds the kfparam extra before starting it.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.content.Intent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

class ServiceIntentClickListener implements View.OnClickListener {
    final HtscTradeLoginView hostPage;

    ServiceIntentClickListener(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        if (AppState.config.getIntentBuilder() != null) {
            Intent intent = AppState.config.getIntentBuilder().buildIntent(10320, null);
            if (intent != null) {
                // The extra is set only when an intent was built; otherwise nothing starts.
                intent.putExtra("kfparam", "2|0");
                AppState.activity.startActivity(intent);
            }
        }
    }
}
