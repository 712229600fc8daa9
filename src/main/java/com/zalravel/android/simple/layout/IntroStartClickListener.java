/*
 * Click handler for the intro's start button that calls AppState.savePasswordHash with the host's
 * versionTag and then opens AppUtil.mainPageId, as IntroPageChangeListener does on the last page.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

class IntroStartClickListener implements View.OnClickListener {
    final IntroPagesView owner;

    IntroStartClickListener(IntroPagesView introPagesView) {
        this.owner = introPagesView;
    }

    @Override
    public void onClick(View v) {
        AppState.savePasswordHash(this.owner.host.versionTag);
        this.owner.openPage(AppUtil.mainPageId, false);
    }
}
