/*
 * Selection handler for an AdapterView on an AddTradeAccountView: it stores the picked position as
 * the host's branchIndex and shows the dynamic-password row only for branches whose third column
 * is "1".
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    ItemSelectListener(AddTradeAccountView tradeaccountview) {
        host = tradeaccountview;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        host.branchIndex = i;
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. When no branches are loaded, the row is
        // hidden.
        if(host.branches != null && host.branches[host.branchIndex][2].equals("1")) {
            host.dynPasswordRow.setVisibility(0);
        } else {
            host.dynPasswordRow.setVisibility(8);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }

    final AddTradeAccountView host;
}
