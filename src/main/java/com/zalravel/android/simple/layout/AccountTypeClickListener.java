package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

/**
 * Stores the chosen account type tab in global parameters, then opens page 2051.
 */
class AccountTypeClickListener implements View.OnClickListener {
	/**
	 * Construct AccountTypeClickListener instance
	 * 
	 * @param panel
	 *            Login panel instance.
	 */
	AccountTypeClickListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	@Override
	public void onClick(View v) {
		if (panel.loading) {
			// Check busy status
			return;
		}
		AppHelper.hideSoftInput();

		if (panel.tradeTabs != null && panel.tradeTabs.length > 0) {
			// Tab 0 stands for all types: it stores "all" and sets the name key as a flag. Other
			// tabs store tag index 1 and the tab text.
			if (panel.tradeType > 0) {
				// Record selected account type.
				AppUtil.putParam(
						"PARAM_TRADE_ACCOUNTTYPE",
						((String[]) panel.tradeTabs[panel.tradeType].getTag())[1]);

				// Record selected type name to global parameter.
				AppUtil.putParam(
						"PARAM_TRADE_ACCOUNTTYPENAME",
						panel.tradeTabs[panel.tradeType].getText().toString());
			} else {
				AppUtil.putParam("PARAM_TRADE_ACCOUNTTYPE",
						"all");
				AppUtil.putFlag("PARAM_TRADE_ACCOUNTTYPENAME", true);
			}
		}

		// Offline opens 2051 directly; online routes the action through the helper in the named
		// view.
		if (AppState.config.offline) {
			panel.openPage(2051, true);
		} else {
			// Use PadView logic.
			panel.helper.handleAction(2051,
					null, null, panel.helper.findView(panel.viewName));
		}

	}
}
