/*
 * Scroller callback for IntroPagesView that compares the page index with the page count to decide
 * whether to leave the intro or lock swiping.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.tool.scrollerview.ScrollerListener;

class IntroPageChangeListener implements ScrollerListener {
    final IntroPagesView owner;

    IntroPageChangeListener(IntroPagesView introPagesView) {
        this.owner = introPagesView;
    }

    @Override
    public void onPageChanged(int index) {
        // reaching the trailing blank page leaves the intro
        if (index == this.owner.scroller.getPageCount() - 1) {
            AppState.savePasswordHash(this.owner.host.versionTag);
            this.owner.openPage(AppUtil.mainPageId, false);
        } else if (index == this.owner.scroller.getPageCount() - 2) {
            this.owner.scroller.setScrollable(false);
        } else {
            this.owner.scroller.setScrollable(true);
        }
    }
}
