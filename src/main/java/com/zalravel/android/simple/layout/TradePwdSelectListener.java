/*
 * When a password-related item is selected, applies setupFieldView with action 1 and an empty
 * value to the bank and fund password views of the three transfer forms. Only the trade_ and
 * traderzrq_ families are touched.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class TradePwdSelectListener implements AdapterView.OnItemSelectedListener {
  final TransferFundsLayout panel;

  TradePwdSelectListener(TransferFundsLayout panel) {
    this.panel = panel;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    if (adapterView != null) {
      // The bank password view and then the fund password view are updated for each form, in the
      // order bank-to-securities, securities-to-bank, balance.
      panel.setupFieldView(panel.findViewWithTag("trade_bank2sc_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("trade_bank2sc_zjpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("trade_sc2bank_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("trade_sc2bank_zjpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("trade_bankbalance_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("trade_bankbalance_zjpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bank2sc_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bank2sc_zjpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_sc2bank_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_sc2bank_zjpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bankbalance_bankpwd"), 1, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bankbalance_zjpwd"), 1, "");
    }
  }

  public void onNothingSelected(AdapterView adapterview) {
  }
}
