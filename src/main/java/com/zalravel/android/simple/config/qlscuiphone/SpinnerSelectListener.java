/*
 * Stores the spinner's chosen position in the panel's selectedType, but only when it indexes a row
 * of typeRows. confirm later reads column 1 of that row as the status sent with request 540. A
 * null adapter view or an out-of-range position leaves the value unchanged.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    final  FundSubscribePanel owner;

    SpinnerSelectListener(FundSubscribePanel fundsubscribepanel) {
        
        owner = fundsubscribepanel;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if(adapterview != null && i >= 0 && owner.typeRows != null && i < owner.typeRows.length)
        {
            owner.selectedType = i;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
