/*
 * Keeps FundTradePanel2's dividendType in step with its spinner position, then passes action 1 for
 * the spinner to the panel's applyFieldAction.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class PanelOperationTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final FundTradePanel2 panel;

    PanelOperationTypeSelectListener(FundTradePanel2 _this) {
        this.panel = _this;
    }
    
    @Override
    public void onItemSelected(AdapterView _parent, View _view, int nPos, long id) {
        if (_parent != null) {
            // A position outside dividendTypes, or a null list, falls back to 0 rather than
            // keeping the old value.
            if (nPos >= 0 && this.panel.dividendTypes != null && nPos < this.panel.dividendTypes.size()) {
            	this.panel.dividendType = nPos;
            } else{
            	this.panel.dividendType = 0;
            }

            this.panel.applyFieldAction(_parent, 1, "");

        }
    }
    
    @Override
    public void onNothingSelected(AdapterView _parent) {

    }
}
