/*
 * Flips the login view's remember-account flag on each tap, shows the matching on or off toggle
 * image, and then notifies the login view through onRememberToggled with the new value already
 * set.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

class ToggleClickListener implements android.view.View.OnClickListener {
	final TradeLoginView loginView;
	ToggleClickListener(TradeLoginView tradeloginview) {
		this.loginView = tradeloginview;
	}

	@Override
	public void onClick(View view) {
		loginView.rememberAccount = !loginView.rememberAccount;
		if (loginView.rememberAccount)
			loginView.rememberToggle.setImageResource(AppUtil.getDrawableId(loginView.getContext(), "tzt_toggle_on"));
		else
			loginView.rememberToggle.setImageResource(AppUtil.getDrawableId(loginView.getContext(), "tzt_toggle_off"));
		loginView.onRememberToggled();
	}
}
