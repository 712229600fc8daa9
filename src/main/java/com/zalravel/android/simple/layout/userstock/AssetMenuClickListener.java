/*
 * Routes taps on AssetMenuView's sections to page actions, reading and changing the view's
 * marginMode and sections directly. The transfer action depends on marginMode. The margin switch,
 * when permitted, flips marginMode, relabels its section and reloads the table, so later transfer
 * taps follow the new mode.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtils;

class AssetMenuClickListener implements View.OnClickListener {
	final AssetMenuView menuView;

	AssetMenuClickListener(AssetMenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		if (v == menuView.personalAssetsSection) {
			// 查看个人资产
			AppUtils.setParam("PARAM_HTTPSERVER_PARAM",
					AppState.getSystemSettings().getValue("tztmyzichanurl", 1));
			menuView.startAction(10061, true);

		} else if (v == menuView.silverTransferSection) {
			// 银证转账：根据当前账户模式选择对应功能
			if (menuView.marginMode) {
				// 融资融券账户模式
				menuView.startAction(4019, true);
			} else {
				// 普通交易账户模式
				menuView.startAction(2129, true);
			}

		} else if (v == menuView.marginSwitchSection) {
			// 在融资融券账户与普通交易账户之间切换
			if (menuView.appHelper.marginState != 1) {
				// 未开通融资融券时显示提示
				menuView.showMessage(941, "", "很抱歉，该账户没有融资融券权限！", 3);
				return;
			}

			// Only marginState 1 gets here; buildLayout also shows this section for other nonzero
			// states, and those end at the message above.
			int action;
			if (!menuView.marginMode) {
				// 当前是普通交易账户，切换到融资融券账户（4009）
				menuView.marginMode = true;
				action = 4009;
				// The old label is removed before the new one is added, so the section keeps a
				// single item.
				menuView.marginSwitchSection.removeAllViews();
				menuView.marginSwitchSection.addView(menuView.createMenuItem("切换至普通交易账户"));
			} else {
				// 当前是融资融券账户，切换到普通交易账户（2107）
				menuView.marginMode = false;
				action = 2107;
				menuView.marginSwitchSection.removeAllViews();
				menuView.marginSwitchSection.addView(menuView.createMenuItem("切换至融资融券账户"));
			}

			// 更新表格内容
			menuView.loadTable(action);
		}
	}
}
