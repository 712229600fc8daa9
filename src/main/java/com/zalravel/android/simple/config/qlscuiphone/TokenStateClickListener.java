/*
 * Maps a tap on the token page's time, stop or start image to token state 0, 1 or 2. That drives
 * which inputs the page shows and which request it sends.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;

class TokenStateClickListener implements View.OnClickListener {
    final DynamicPasswordView tokenPage;

    TokenStateClickListener(DynamicPasswordView dynamicPasswordView) {
        this.tokenPage = dynamicPasswordView;
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view are ignored.
        if (view != null) {
            if (view == tokenPage.timeImage) {
                tokenPage.switchTokenState(0);
            } else if (view == tokenPage.stopImage) {
                tokenPage.switchTokenState(1);
            } else if (view == tokenPage.startImage) {
                tokenPage.switchTokenState(2);
            }
        }
    }
}
