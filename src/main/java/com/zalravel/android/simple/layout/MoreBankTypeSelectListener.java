/*
 * When a bank type is selected, applies action 2 with an empty value to the bank-type fields of
 * four MoreTradePanel forms and to the fund-to-fund transfer-in bank field. Nothing is done for a
 * null adapter view or when nothing is selected.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class MoreBankTypeSelectListener implements AdapterView.OnItemSelectedListener {
  final MoreTradePanel morePanel;

  MoreBankTypeSelectListener(MoreTradePanel morePanel) {
    this.morePanel = morePanel;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    if (adapterView != null) {
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bank2scmore_banktype"), 2, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_sc2bankmore_banktype"), 2, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bankbalance_banktype"), 2, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_zj2zj_banktype"), 2, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_zj2zj_zhuanrubank"), 2, "");
    }
  }

  public void onNothingSelected(AdapterView adapterview) {
  }
}
