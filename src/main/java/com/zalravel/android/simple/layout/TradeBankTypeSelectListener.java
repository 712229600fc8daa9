/*
 * When a bank type is selected, applies setupFieldView with action 2 and an empty value to the
 * bank-type views of the bank-to-securities, securities-to-bank and balance forms. It does this in
 * three form families on TransferFundsLayout.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class TradeBankTypeSelectListener implements AdapterView.OnItemSelectedListener {
  final TransferFundsLayout panel;

  TradeBankTypeSelectListener(TransferFundsLayout panel) {
    this.panel = panel;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    if (adapterView != null) {
      // Views missing from the current layout are still looked up, since the same listener serves
      // every form family.
      panel.setupFieldView(panel.findViewWithTag("trade_bank2sc_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("trade_sc2bank_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("trade_bankbalance_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bank2sc_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_sc2bank_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("traderzrq_bankbalance_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("tradefutures_bank2sc_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("tradefutures_sc2bank_banktype"), 2, "");
      panel.setupFieldView(panel.findViewWithTag("tradefutures_bankbalance_banktype"), 2, "");
    }
  }

  public void onNothingSelected(AdapterView adapterview) {
  }
}
