package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.Toast;

/** 清除账号信息事件 */
class DeleteAccountClickListener implements View.OnClickListener {
	/**
	 * Construct DeleteAccountClickListener instance
	 * 
	 * @param panel
	 *            Login panel instance.
	 */
	DeleteAccountClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	/**
	 * Needs a non-empty account text. Step 2 marks a delete request, sent through the same
	 * requestData path as login.
	 */
	@Override
	public void onClick(View v) {
		if (panel.loading) {
			// Check busy status
			return;
		}
		// No account record now
		if (panel.accountText.getText().toString().equals("")) {
			panel.showToast("没有可删除的交易账号!",
					Toast.LENGTH_SHORT);
			return;
		}
		AppHelper.hideSoftInput();
		panel.requestStep = 2;
		panel.sendRequest(false);
	}
}
