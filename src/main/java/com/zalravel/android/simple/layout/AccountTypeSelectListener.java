/*
 * Switches the login form between captcha and dynamic-password entry when the account type spinner
 * changes: position 0 shows the captcha row and hides the dynamic one, any other position does the
 * reverse, and the layout is then refreshed.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final TradeLoginView loginView;
	AccountTypeSelectListener(TradeLoginView tradeloginview) {
		this.loginView = tradeloginview;
	}
	@Override
	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		loginView.dynPwdEnabled = position != 0;
		if (!loginView.dynPwdEnabled) {
			loginView.captchaRow.setVisibility(View.VISIBLE);
			loginView.dynPwdRow.setVisibility(View.GONE);
		} else {
			loginView.dynPwdRow.setVisibility(View.VISIBLE);
			loginView.captchaRow.setVisibility(View.GONE);
		}
		loginView.refreshLayout();
	}
	@Override
	public void onNothingSelected(AdapterView adapterview) {}
}
