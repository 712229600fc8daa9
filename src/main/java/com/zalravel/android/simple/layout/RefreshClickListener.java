package com.zalravel.android.simple.layout;

import android.view.KeyEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;

/** 刷新标题栏事件 */
class RefreshClickListener implements View.OnClickListener {

	/**
	 * Construct RefreshClickListener instance
	 * 
	 * @param panel
	 *            Login panel instance.
	 */
	RefreshClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	/**
	 * Ignored while loading. Offline mode goes back through the panel's own back-key handling;
	 * online, the helper navigates back.
	 */
	@Override
	public void onClick(View v) {
		if (panel.loading) {
			// Check busy status
			return;
		}
		if (AppState.config.offline) {
			panel.onKeyHandled(KeyEvent.KEYCODE_BACK);
		} else {
			panel.helper.goBack();
		}
	}
}
