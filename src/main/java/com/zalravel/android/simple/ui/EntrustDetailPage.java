package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * 2115: the detail of a list row, as EntrustCancelPage.saveDetailParams stores it (the phone
 * layout's row tap): the row's header:value lines. On a cancel list (2105, 2108, 13665) its 撤单
 * is handed back to the list, which picks the row again once it has loaded and asks for the
 * cancel (prepareData reads PARAM_ORDERCANCLE_SELECT and PARAM_MENU_PAGETYPE).
 */
public class EntrustDetailPage extends BasePage {

	/** pageCode|pageCode|rowIndex|title|codeIndex|entrustNoIndex|nameIndex of the list. */
	private final String[] action;

	public EntrustDetailPage(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		action = AppUtil.split(AppUtil.getParam("PARAM_STOCKDETAIL_ACTION", false) + "|||", '|');
		pageConfig.title = action[3];
		addView(createTitle(pageConfig.title));
		String[] rows = AppUtil.split(AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT", false), "\r\n");
		int row = AppUtil.toInt(action[2]) + 1;
		if (row < rows.length) {
			String[] header = AppUtil.split(rows[0], '|');
			String[] cells = AppUtil.split(rows[row], '|');
			for (int i = 0; i < header.length && i < cells.length; i++)
				addView(createLabel(header[i] + "：" + cells[i], 0, 24, -1, 16));
		}
		int list = AppUtil.toInt(action[0]);
		buildToolbar(list == 2105 || list == 2108 || list == 13665
				? new String[][] { { "撤单", action[0] }, { "返回", "1105" } } : new String[][] { { "返回", "1105" } });
	}

	/** 撤单 goes back to the list with the row and the list's action; 返回 goes back. */
	@Override
	public void handleEvent(ActionEvent event) {
		if (event.actionId != 1105) {
			AppUtil.setParam("PARAM_ORDERCANCLE_SELECT", action[2]);
			AppUtil.setParam("PARAM_MENU_PAGETYPE", action[0]);
		}
		onBack();
	}
}
