package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class AccountSelectListener implements View.OnClickListener {

    final TradeOrderPanel owner;

    AccountSelectListener(TradeOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Fills the quantity with the available amount. A blank amount or a missing input leaves
        // both volume and the field unchanged.
        String balanceAmount = owner.availableQty;
        if (owner.quantityInput != null && !AppUtil.isBlank(balanceAmount)) {
            owner.volume = balanceAmount;
            owner.quantityInput.setText(balanceAmount);
        }
    }
}
