/*
 * Forwards web view progress events to the host info page. Both start events show progress at 0
 * and both stop events show it at 100, with both flags set to true each time.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import com.zalravel.android.simple.tool.web.TztWebViewProgressListener;

class WebProgressListener implements TztWebViewProgressListener {
    final InfoWebPage hostPage;

    WebProgressListener(InfoWebPage page) {
        this.hostPage = page;
    }

    @Override
    public void StartPageProgress() {
        hostPage.showProgress(true, true, 0);
    }

    @Override
    public void StartProgress() {
        hostPage.showProgress(true, true, 0);
    }

    @Override
    public void StopPageProgress() {
        hostPage.showProgress(true, true, 100);
    }

    @Override
    public void StopProgress() {
        hostPage.showProgress(true, true, 100);
    }
}
