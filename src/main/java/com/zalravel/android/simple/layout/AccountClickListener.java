/*
 * Opens the shareholder-account choice for the owner it was built with: an order panel gets a
 * SelectDialog of its account numbers, and LofSplitMergePage gets action 3 on the tapped view.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
	/**
	 * Only one of page and panel is non-null, depending on the constructor used, and onClick tests
	 * panel first.
	 */
	final LofSplitMergePage page;

	 AccountClickListener(LofSplitMergePage _this) {
       this.page = _this;
       this.panel = null;
   }

   /** The account row of an order panel: the list of its shareholder accounts (dialog 936). */
   final TradeEntrustPanel panel;
   AccountClickListener(TradeEntrustPanel panel) {
       this.page = null;
       this.panel = panel;
   }
   @Override
   public void onClick(View view) {
       if (panel != null) {
           // A missing or empty account list opens no dialog and leaves pendingPriceSelect as it
           // was.
           if (panel.accountList == null || panel.accountList.length == 0)
               return;
           String[] accounts = new String[panel.accountList.length];
           // Only column 0 of each account row is offered as a choice.
           for (int i = 0; i < accounts.length; i++)
               accounts[i] = panel.accountList[i][0];
           panel.pendingPriceSelect = false;
           new com.zalravel.android.simple.base.SelectDialog(com.zalravel.android.simple.app.AppState.activity, panel, 936, "选择股东账号", accounts);
           panel.onDialogShown();
           return;
       }
       // For the page, action 3 opens the account dialog only when the view's tag is
       // gl_lof_zhanghao; other tags ignore it.
       if (view != null) {
    	   this.page.handleFieldAction(view, 3, "");
       }
   }
}
