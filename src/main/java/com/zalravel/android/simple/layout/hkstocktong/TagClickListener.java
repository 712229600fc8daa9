/*
 * Records the tapped view as clickedView and passes its tag, as text, to onStockClick; the view
 * must carry a tag.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final HkStockListForm panel;

    TagClickListener(HkStockListForm panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.clickedView = v;
        panel.onStockClick(v, v.getTag().toString());
    }
}
