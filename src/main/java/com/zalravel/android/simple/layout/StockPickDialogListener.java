/*
 * Forwards the picker's chosen index to selectStock, which checks its range.
 */
package com.zalravel.android.simple.layout;

import android.content.DialogInterface;

class StockPickDialogListener implements DialogInterface.OnClickListener {
  final FundTradePage page;

  StockPickDialogListener(FundTradePage page) {
    this.page = page;
  }

  public void onClick(DialogInterface dialog, int which) {
    page.selectStock(which);
  }
}
