package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;

/** 返回指定源界面事件 */
class ScrollClickListener implements View.OnClickListener {
	/**
	 * Construct ScrollClickListener instance
	 * 
	 * @param panel
	 *            Login panel instance.
	 */
	ScrollClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	@Override
	public void onClick(View v) {
		// Offline, the global pageId and position are reset before page 1000 opens. Online, the
		// enclosing PadViewGroup switches to the current AppUtil.defaultPageId.
		if (AppState.config.offline) {
			AppUtil.defaultPageId = 1000;
			AppState.resetPosition();
			panel.openPage(1000, false);
		} else {
			((PadViewGroup) panel.helper.findView(panel.viewName)).switchPage(AppUtil.defaultPageId, false);
		}
	}
}
