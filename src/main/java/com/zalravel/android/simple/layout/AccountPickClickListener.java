package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.tool.AccountInfo;

class AccountPickClickListener implements android.view.View.OnClickListener {
	final TradeLoginView loginView;
	AccountPickClickListener(TradeLoginView tradeloginview) {
		this.loginView = tradeloginview;
	}
	@Override
	public void onClick(View view) {
		// No dialog opens while a request is pending or when no accounts are cached.
		if (loginView.requesting)
			return;
		if (AppUtil.isEmptyList(AppState.cachedItems))
			return;
		String s[];
		// With more than one tab, only the filtered accounts are offered, as bare account numbers.
		// An empty filtered list shows nothing.
		if (loginView.tabs != null && loginView.tabs.length > 1) {
			if (loginView.filteredAccounts.size() == 0)
				return;
			s = new String[loginView.filteredAccounts.size()];
			for (int i = 0; i < loginView.filteredAccounts.size(); i++)
				s[i] = ((AccountInfo) loginView.filteredAccounts.elementAt(i)).account;

		} else if (loginView.tradeConfig.pageType == 4020 && loginView.filteredAccounts != null && loginView.filteredAccounts.size() > 0) {
			s = new String[loginView.filteredAccounts.size()];
			for (int i = 0; i < loginView.filteredAccounts.size(); i++)
				s[i] = ((AccountInfo) loginView.filteredAccounts.elementAt(i)).account + "-" + ((AccountInfo) loginView.filteredAccounts.elementAt(i)).description;

		} else if ((loginView.tradeConfig.pageType == 2050 || loginView.tradeConfig.pageType == 10090) && loginView.filteredAccounts != null && loginView.filteredAccounts.size() > 0) {
			s = new String[loginView.filteredAccounts.size()];
			for (int i = 0; i < loginView.filteredAccounts.size(); i++)
				s[i] = ((AccountInfo) loginView.filteredAccounts.elementAt(i)).account + "-" + ((AccountInfo) loginView.filteredAccounts.elementAt(i)).description;

		} else {
			s = new String[AppState.cachedItems.size()];
			for (int i = 0; i < AppState.cachedItems.size(); i++)
				s[i] = ((AccountInfo) AppState.cachedItems.elementAt(i)).account + "-" + ((AccountInfo) AppState.cachedItems.elementAt(i)).description;

		}
		if (s != null && s.length > 0) {
			// The choice comes back through messageHandler under id 936.
			new SelectDialog(AppState.activity, loginView.messageHandler, 936, "选择账号", s);
			loginView.onAccountDialogShown();
		}
	}
}
