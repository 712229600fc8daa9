/*
 * The SMS button starts the panel's login flow through beginLogin.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/** The "send the dynamic password by SMS" button of the trade login: asks for it (request 395). */
class DynPwdButtonListener implements View.OnClickListener {
	final TradeLoginView panel;

	DynPwdButtonListener(TradeLoginView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// A tap while panel.loading is true is dropped, so quick repeated taps do not start a
		// second request.
		if (panel.loading)
			return;
		panel.beginLogin();
	}
}
