/*
 * Click handler for the title bar's search icon that opens page 1107 through openPageWithFlag with
 * the flag set.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;

class TitleSearchClickListener implements View.OnClickListener {
    final TitleBarPage hostPage;

    TitleSearchClickListener(TitleBarPage page) {
        this.hostPage = page;
    }

    @Override
    public void onClick(View view) {
        hostPage.openPageWithFlag(1107, true);
    }
}
