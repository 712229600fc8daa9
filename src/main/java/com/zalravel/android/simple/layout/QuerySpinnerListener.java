/*
 * Passes the selected spinner position straight to the host panel's setDirection, so position 0
 * sets direction 0. A null adapter view is ignored, and clearing the selection does nothing.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class QuerySpinnerListener implements AdapterView.OnItemSelectedListener {
    final FuturesOrderPanel host;

    QuerySpinnerListener(FuturesOrderPanel panel) {
        this.host = panel;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            this.host.setDirection(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
