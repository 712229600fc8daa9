/*
 * Handles taps on the fund page's stock code field.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class StockPickClickListener implements View.OnClickListener {
  final FundTradePage page;

  StockPickClickListener(FundTradePage page) {
    this.page = page;
  }

  public void onClick(View view) {
    // Ignored while a request is pending. With a loaded list the picker opens; otherwise the flag
    // makes requestData send the list query.
    if (!page.requestPending) {
      if ((page.stockNames != null) && (page.stockNames.length >= 1))
        page.showStockPicker();
      else {
        page.pendingStockQuery = true;
        page.requestData(false);
      }
    }
  }
}
