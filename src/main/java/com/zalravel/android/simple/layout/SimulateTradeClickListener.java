/*
 * Answers a tap on the simulated-trade button with a fixed message (dialog 941) and nothing else.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The simulated-trade button of the trade login: this build offers no simulated trading, which
 * the page says.
 */
class SimulateTradeClickListener implements View.OnClickListener {
	final TradeLoginView panel;

	SimulateTradeClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.showMessage(941, AppHelper.tipsTitle, "暂不提供模拟交易!", 3);
	}
}
