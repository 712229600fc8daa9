/*
 * Handles clicks on the TradeOrderPanel order controls by comparing the clicked view with each
 * control's id in turn. The account button opens a SelectDialog of account labels, or shows a "no
 * shareholder account" dialog when accountRows is null or empty. The arrow moves to the next
 * account. The price and quantity buttons focus their input field before calling the matching step
 * method on the panel.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

class AccountPageClickListener implements View.OnClickListener {
    final TradeOrderPanel owner;

    AccountPageClickListener(TradeOrderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int viewId = v.hashCode();
            if (viewId == owner.accountButton.getId()) {
                if (owner.accountRows != null && owner.accountRows.length > 0) {
                    // The labels come from column 0 of each accountRows row, in row order, so the
                    // position picked in the dialog matches the row index.
                    String labels[] = new String[owner.accountRows.length];
                    for (int i = 0; i < owner.accountRows.length; i++) {
                        labels[i] = owner.accountRows[i][0];
                    }
                    new SelectDialog(AppState.activity, owner.parentView, 936, "选择账号", labels);
                    owner.dismissSelector();
                } else {
                    owner.showDialog(941, "", "无股东账户!", 3);
                }
            } else if (viewId == owner.accountArrow.getId()) {
                if (owner.accountRows != null) {
                    // The index wraps around. With three rows, index 2 becomes 3, which is reset
                    // to 0, and updateAccountSelection is then called with 0. A null accountRows
                    // leaves the index as it is.
                    owner.accountIndex++;
                    if (owner.accountIndex >= owner.accountRows.length) {
                        owner.accountIndex = 0;
                    }
                    owner.updateAccountSelection(owner.accountIndex);
                }
            } else if (viewId == owner.priceUpButton.getId()) {
                owner.priceInput.requestFocus();
                owner.stepPriceUp();
            } else if (viewId == owner.priceDownButton.getId()) {
                owner.priceInput.requestFocus();
                owner.stepPriceDown();
            } else if (viewId == owner.quantityDownButton.getId()) {
                owner.quantityInput.requestFocus();
                owner.stepQuantityDown();
            } else if (viewId == owner.quantityUpButton.getId()) {
                owner.quantityInput.requestFocus();
                owner.stepQuantityUp();
            } else if (owner.primaryButton != null && viewId == owner.primaryButton.getId()) {
                if (owner.requesting) {
                }
            } else if (owner.primaryButton != null && viewId == owner.secondaryButton.getId() && owner.requesting) {
            }
        }

    }

};
