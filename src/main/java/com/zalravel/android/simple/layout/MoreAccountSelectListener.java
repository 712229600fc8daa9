/*
 * When an account item is selected on the MoreTradePanel, refreshes the dependent fields of its
 * bank-to-securities, securities-to-bank, balance and fund-to-fund forms. Account and amount
 * values are looked up in accountData by a key that joins the current currency and bank type.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class MoreAccountSelectListener implements AdapterView.OnItemSelectedListener {
  final MoreTradePanel morePanel;

  MoreAccountSelectListener(MoreTradePanel morePanel) {
    this.morePanel = morePanel;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    if (adapterView != null) {
      // Each lookup key is String.valueOf(getCurrency()) followed by getBankType(); for example,
      // currency 1 and bank type 3 give "13". Action 2 is applied with the looked-up account to
      // the three account fields.
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bank2scmore_zjaccount"), 2,
          morePanel.accountData.getFundAccount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_sc2bankmore_zjaccount"), 2,
          morePanel.accountData.getFundAccount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bankbalance_zjaccount"), 2,
          morePanel.accountData.getFundAccount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      // The three available-amount fields get action 2 with the amount for the same key.
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bank2scmore_kequjine"), 2,
          morePanel.accountData.getAvailableAmount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_sc2bankmore_kequjine"), 2,
          morePanel.accountData.getAvailableAmount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bankbalance_kequjine"), 2,
          morePanel.accountData.getAvailableAmount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      // All six bank and fund password fields get action -1 with an empty value.
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bank2scmore_bankpwd"), -1, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_sc2bankmore_bankpwd"), -1, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bankbalance_bankpwd"), -1, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bank2scmore_zjpwd"), -1, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_sc2bankmore_zjpwd"), -1, "");
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_bankbalance_zjpwd"), -1, "");
      // The fund-to-fund form gets the same amount lookup, while its transfer-in account gets
      // action 2 with an empty value.
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_zj2zj_kequjine"), 2,
          morePanel.accountData.getAvailableAmount(String.valueOf(morePanel.getCurrency()) + morePanel.getBankType()));
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_zj2zj_banktofundaccount"), 2, "");
    }
  }

  public void onNothingSelected(AdapterView adapterview) {
  }
}
