/*
 * When a fund-to-fund target is selected, applies action 2 with an empty value to the transfer-in
 * fund account field of the MoreTradePanel. A null adapter view is ignored.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class Zj2ZjTargetSelectListener implements AdapterView.OnItemSelectedListener {
  final MoreTradePanel morePanel;

  Zj2ZjTargetSelectListener(MoreTradePanel morePanel) {
    this.morePanel = morePanel;
  }

  public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
    if (adapterView != null) {
      morePanel.applyFieldAction(morePanel.findViewWithTag("trade_zj2zj_zhuanrufundaccount"), 2, "");
    }
  }

  public void onNothingSelected(AdapterView adapterview) {
  }
}
