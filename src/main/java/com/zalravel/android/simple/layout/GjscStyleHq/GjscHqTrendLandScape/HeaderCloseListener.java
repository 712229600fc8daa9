/*
 * Closes the landscape trend screen when the header's close icon is tapped, by finishing the
 * owner's host activity if one is set.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.view.View;

class HeaderCloseListener implements View.OnClickListener {
    final TrendLandScapeHeader owner;

    HeaderCloseListener(TrendLandScapeHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.hostActivity != null) {
            owner.hostActivity.finish();
        }
    }
}
