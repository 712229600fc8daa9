/*
 * Builds the list of account labels for the login view's account chooser and opens a selection
 * dialog with id 936 whose choice comes back through the login view's message handler. The labels
 * come from the login view's own account list when it has more than one trade tab, or when its
 * page type is 4020, 2050 or 10090 and that list is non-empty. Otherwise they come from the shared
 * cached items. The login view is told once the dialog is up.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.AccountInfo;

class AccountPickClickListener implements android.view.View.OnClickListener {
	final TradeLoginView loginView;
	AccountPickClickListener(TradeLoginView tradeloginview) {
		this.loginView = tradeloginview;
	}
	@Override
	public void onClick(View view) {
		if (loginView.loading)
			return;
		// Nothing is offered while the shared cached items are empty, even when the view's own
		// account list has entries.
		if (AppUtil.isEmptyList(AppState.cachedItems))
			return;
		String s[];
		// With several tabs the labels are bare account numbers; every other source uses
		// account-description pairs, e.g. account 1001 with description A gives 1001-A.
		if (loginView.tradeTabs != null && loginView.tradeTabs.length > 1) {
			if (loginView.accountList.size() == 0)
				return;
			s = new String[loginView.accountList.size()];
			for (int i = 0; i < loginView.accountList.size(); i++)
				s[i] = ((AccountInfo) loginView.accountList.elementAt(i)).account;

		} else if (loginView.tradeConfig.pageType == 4020 && loginView.accountList != null && loginView.accountList.size() > 0) {
			s = new String[loginView.accountList.size()];
			for (int i = 0; i < loginView.accountList.size(); i++)
				s[i] = ((AccountInfo) loginView.accountList.elementAt(i)).account + "-" + ((AccountInfo) loginView.accountList.elementAt(i)).description;

		} else if ((loginView.tradeConfig.pageType == 2050 || loginView.tradeConfig.pageType == 10090) && loginView.accountList != null && loginView.accountList.size() > 0) {
			s = new String[loginView.accountList.size()];
			for (int i = 0; i < loginView.accountList.size(); i++)
				s[i] = ((AccountInfo) loginView.accountList.elementAt(i)).account + "-" + ((AccountInfo) loginView.accountList.elementAt(i)).description;

		} else {
			// Fallback source: the shared cached items, which the check above has already found
			// non-empty.
			s = new String[AppState.cachedItems.size()];
			for (int i = 0; i < AppState.cachedItems.size(); i++)
				s[i] = ((AccountInfo) AppState.cachedItems.elementAt(i)).account + "-" + ((AccountInfo) AppState.cachedItems.elementAt(i)).description;

		}
		// onAccountDialogShown runs only when a dialog was actually created.
		if (s != null && s.length > 0) {
			new SelectDialog(AppState.activity, loginView.messageHandler, 936, "选择账号", s);
			loginView.onAccountDialogShown();
		}
	}
}
