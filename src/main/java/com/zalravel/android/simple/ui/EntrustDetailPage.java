/*
 * The whole page is built in the constructor from two values another page left in AppUtil's
 * params: the action descriptor and the list content, whose first line is the header. Which
 * toolbar buttons appear depends only on the list's page code in the descriptor. A button press
 * writes the chosen row and the button's action back into the params and closes the page, leaving
 * the list to act on them.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * 2115: the detail of a list row, as EntrustCancelPage.saveDetailParams stores it (the phone
 * layout's row tap): the row's header:value lines. On a cancel list (2105, 2108, 13665) its 撤单,
 * on the fund lists their 分红设置 (2515, 4160), 开户 (2526, 4161) or 修改 (2607), is handed back to
 * the list, which picks the row again once it has loaded and runs the action (prepareData reads
 * PARAM_ORDERCANCLE_SELECT and PARAM_MENU_PAGETYPE).
 */
public class EntrustDetailPage extends BasePage {

	/** pageCode|pageCode|rowIndex|title|codeIndex|entrustNoIndex|nameIndex of the list. */
	private final String[] action;

	public EntrustDetailPage(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		// The appended separators pad the descriptor so that action[3] can be read even when the
		// stored value has fewer fields.
		action = AppUtil.split(AppUtil.getParam("PARAM_STOCKDETAIL_ACTION", false) + "|||", '|');
		pageConfig.title = action[3];
		addView(createTitle(pageConfig.title));
		String[] rows = AppUtil.split(AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT", false), "\r\n");
		// rows[0] is the header line, so row index n reads rows[n + 1]. Example: index 2 reads
		// rows[3]; an index past the end shows no cells.
		int row = AppUtil.toInt(action[2]) + 1;
		if (row < rows.length) {
			String[] header = AppUtil.split(rows[0], '|');
			String[] cells = AppUtil.split(rows[row], '|');
			for (int i = 0; i < header.length && i < cells.length; i++)
				addView(createLabel(header[i] + "：" + cells[i], 0, 24, -1, 16));
		}
		int list = AppUtil.toInt(action[0]);
		// Each button is {label, action id}. For the cancel lists the id is the list's own page
		// code, so the list gets its own code back as PARAM_MENU_PAGETYPE.
		String[] act = list == 2105 || list == 2108 || list == 13665 ? new String[] { "撤单", action[0] }
				: list == 2515 || list == 4160 ? new String[] { "分红设置", "2516" } : list == 2526 || list == 4161 ? new String[] { "开户", "2527" }
				: list == 2607 ? new String[] { "修改", "2605" } : null;
		buildToolbar(act != null ? new String[][] { act, { "返回", "1105" } } : new String[][] { { "返回", "1105" } });
	}

	/** 撤单 (分红设置, 开户, 修改) goes back to the list with the row and the button's action; 返回 goes back. */
	@Override
	public void handleEvent(ActionEvent event) {
		// Every id other than 1105 counts as the action button.
		if (event.actionId != 1105) {
			AppUtil.setParam("PARAM_ORDERCANCLE_SELECT", action[2]);
			AppUtil.setParam("PARAM_MENU_PAGETYPE", String.valueOf(event.actionId));
		}
		onBack();
	}
}
