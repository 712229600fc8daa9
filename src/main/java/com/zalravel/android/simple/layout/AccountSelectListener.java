/*
 * Serves two TradeOrderPanel controls. A click copies the panel's availableQty into both volume
 * and the quantity input. A spinner selection stores the chosen position as accountIndex, and
 * clearing the selection changes nothing.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

import com.zalravel.android.simple.app.AppUtil;

class AccountSelectListener implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    final TradeOrderPanel owner;

    AccountSelectListener(TradeOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String balanceAmount = owner.availableQty;
        // A null quantity input or a blank available quantity leaves volume and the field as they
        // were.
        if (owner.quantityInput != null && !AppUtil.isBlank(balanceAmount)) {
            owner.volume = balanceAmount;
            owner.quantityInput.setText(balanceAmount);
        }
    }

    /** The shareholder account spinner of the credit trade page: the row picked is the page's accountIndex. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        owner.accountIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
