package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

// 委托/基金查询页面：按功能号组装请求包，显示确认信息，保存明细参数
public class EntrustCancelPage extends GridPageView {

	/** 股票代码 */
	public String stockCode = "";
	/** 字段位置索引 */
	public int typeIndex = -1;
	/**
	 * Column positions in state.data. A value of -1 means the column is absent, and the methods
	 * below check for 0 or more before reading.
	 */
	public int fundCodeIndex = -1;
	public int entrustNoIndex = -1;
	public int contactIndex = -1;
	public int statusIndex = -1;
	public int bankNameIndex = -1;
	public int infoIndex = -1;
	public int currentSetIndex = -1;
	public int remarkIndex = -1;
	public int entrustDateIndex = -1;
	public int dateIndex = -1;
	public int marketIndex = -1;
	public int fundNameIndex = -1;
	public int serialNoIndex = -1;
	public int availableIndex = -1;

	/**
	 * 获取请求包
	 * @param packet 当前请求包
	 * @return 请求包
	 */
	@Override
	public byte[] makeRequest(RequestPacket packet) {

		// Affects the MaxCount sent by the builders that read pageSize, for example
		// setRequestParams.
		if (AppUtil.isEnabledCode(state.funcCode)) {
			pageSize = 1000;
		}

		// Checked before the page's funcCode, so packets with funcId 611 or 20271 take these
		// builders on every page.
		switch (packet.funcId) {
		case 611: return buildZhuheCodeParams(packet);
		case 20271: return fillMobileRequest(packet);
		}

		// Default for action_in. Only case 3001 overrides it.
		int actionIn = 1;

		// 根据功能号处理
		switch (state.funcCode) {
		case 541:
			return buildInfoQueryRequest(packet);
		case 1071:
		case 2105:
		case 2107:
		case 2108:
		case 2109:
		case 2126:
		case 2146:
		case 2515:
		case 2524:
		case 2533:
		case 4078:
		case 4125:
		case 4131:
		case 4132:
		case 4159:
		case 4160:
		case 4361:
		case 4363:
		case 4383:
		case 4384:
		case 4617:
		case 12367:
		case 13665:
			if (isRefreshing) {
				isRefreshing = false;
				return buildBatchInfoParams(packet);
			}
			return buildDefaultParams(packet);
		case 2106:
			return buildStockDetailParams(packet);
		case 2120:
			return buildDefaultParams(packet);
		case 2121:
		case 2123:
		case 2124:
		case 2125:
		case 2154:
		case 2155:
		case 2520:
		case 2521:
		case 2655:
		case 4034:
		case 4079:
		case 4080:
		case 4081:
		case 4094:
		case 4157:
		case 4158:
		case 4620:
		case 4621:
		case 12384:
		case 12385:
			return buildListParams(packet);
		case 2132:
			return buildBankTransferParams(packet);
		case 2137:
			return buildCashParams(packet);
		// 转入转出
		case 2139:
		case 2142:
			if (isRefreshing) {
				isRefreshing = false;
				return buildOutFundParams(packet);
			}
			return buildMoneyDirectionParams(packet);
		case 2141:
			if (isRefreshing) {
				isRefreshing = false;
				return buildOutFundParams(packet);
			}
			return buildCashParams(packet);
		case 2153:
			return buildMoneyRequest(packet);
		// 撤单（委托）
		case 2519:
		case 2522:
		case 4124:
		case 4126:
		case 4155:
		case 4156:
		case 4358:
		case 4362:
		case 4616:
		case 4619:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactEntrustParams(packet);
			}
			return buildDefaultParams(packet);
		case 2523:
		case 4255:
		case 4260:
		case 4262:
		case 4264:
			return buildDefaultParams(packet);
		case 2525:
		case 2526:
		case 2530:
		case 2602:
		case 4161:
			return fillFundPageRequest(packet);
		case 2528:
			return buildDefaultParams(packet);
		case 2529:
			return fillBaseRequest(packet);
		case 2534:
		case 2535:
		case 4352:
		case 4353:
			return buildFundRequest(packet);
		case 2603:
			return buildFundQueryRequest(packet);
		case 2607:
			if (isRefreshing) {
				isRefreshing = false;
				return buildFundOrderRowParams(packet);
			}
			return buildFundAccountParams(packet);
		case 2612:
		case 2613:
		case 2614:
			return buildBatchEntrustParams(packet);
		case 2622:
		case 2624:
		case 2625:
		case 3504:
		case 4654:
		case 4655:
		case 4656:
			return isRefreshing ? buildAccountContactParams(packet) : buildAccountPageParams(packet);
		case 2623:
			return buildDateRangeParams(packet);
		case 2626:
			return buildDateRangeParams(packet);
		case 2654:
			// Kinds other than 1600 and 1602 clear the flag and use row-key parameters on refresh.
			if (AppState.config.kind != 1600 && AppState.config.kind != 1602) {
				if (isRefreshing) {
					isRefreshing = false;
					return addRowKeyParams(packet);
				}
				return buildCancelQuery(packet);
			}
			return !isRefreshing ? buildCancelQuery(packet) : buildCancelRefreshRequest(packet);
		case 2656:
			if (isRefreshing) {
				isRefreshing = false;
				return addRowKeyParams(packet);
			}
			return buildCancelListRequest(packet);
		case 2670:
			return buildDefaultParams(packet);
		case 3001:
			actionIn = 0;
			// 与 3002 相同，仅 action_in 不同
		case 3002:
			if (isRefreshing) {
				isRefreshing = false;
				return buildActionContactRequest(packet);
			}
			return setRequestParams(packet, actionIn);
		case 3004:
			return buildHoldingQueryRequest(packet);
		case 3013:
			return buildAccountPageRequest(packet);
		case 3502:
			if (state.funcCode == 3502 && isRefreshing) {
				isRefreshing = false;
				return buildContactRequest(packet);
			}
			// Cleared even when no refresh was pending.
			isRefreshing = false;
			return addPagingParams(packet, state.funcCode);
		case 3503:
		case 3509:
		case 3516:
			if (!isRefreshing) {
				return addPagingParams(packet, state.funcCode);
			}
			isRefreshing = false;
			return buildContactRequest(packet);
		case 3505:
			return buildDatePagedRequest(packet);
		case 3507:
			return addPagingParams(packet, state.funcCode);
		case 3508:
			return buildStockParams(packet, state.funcCode);
		case 3510:
			if (!isRefreshing) {
				return buildStockParams(packet, state.funcCode);
			}
			isRefreshing = false;

			switch (packet.funcId) {
			case 383:
				return buildContactRequest(packet);
			case 386:
				return buildDateRangeRequest(packet);
			}
			// 其他功能号按 3511 处理
		case 3511:
		case 3512:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactRequest(packet);
			}
			return buildStockParams(packet, state.funcCode);
		case 3517:
		case 3518:
		case 3519:
		case 3522:
		case 3523:
			return buildStockDetailParams(packet);
		case 3521:
			if (isRefreshing) {
				isRefreshing = false;
				return buildDateContactRequest(packet);
			}
			return buildIdentityRequest(packet);
		case 4007:
		case 4010:
			if (isRefreshing) {
				isRefreshing = false;
				return buildCommBatchParams(packet);
			}
			return state.funcCode == 4007 ? buildEntrustPageParams(packet) : buildAccountPageParams2(packet);
		case 4008:
		case 4009:
		case 4011:
		case 4013:
		case 4014:
		case 4033:
		case 4035:
		case 4036:
		case 4037:
		case 4038:
		case 4051:
		case 4052:
		case 4053:
		case 4054:
		case 4087:
		case 4088:
		case 12365:
			// The refresh flag is cleared unconditionally, so a pending refresh is dropped for
			// these codes.
			isRefreshing = false;
			return buildAccountPageParams2(packet);
		case 4012:
		case 4059:
			return buildPageAccountParams(packet);
		case 4018:
			// When fundTransferType is 0 the plain transfer request is built. Any other value uses
			// the bank transfer request.
			isRefreshing = false;
			if (AppState.config.fundTransferType == 0) {
				return buildTransferParams(packet);
			}
			return buildBankTransferParams(packet);
		// 融资融券 担保品划转
		case 4028:
			if (isRefreshing) {
				isRefreshing = false;
				// A refresh for funcId 431 builds the contact request. Other refreshes build the
				// batch request.
				return packet.funcId == 431 ? fillContactRequest(packet) : buildCommBatchParams(packet);
			}
			return buildAccountParams(packet);
		case 4029:
		case 4030:
		case 4031:
		case 4032:
		case 4039:
		case 4040:
		case 4055:
		case 4057:
		case 4093:
			return buildDateRangeAccountParams(packet);
		case 4050:
		case 4056:
			if (isRefreshing) {
				isRefreshing = false;
				return fillContactRequest(packet);
			}
			return buildAccountPageParams2(packet);
		case 4061:
		case 4062:
		case 4063:
			return buildContractParams(packet);
		case 4070:
		case 4071:
			return buildDefaultParams(packet);
		case 4084:
			return buildStockCodeParams(packet);
		case 4085:
			if (isRefreshing) {
				isRefreshing = false;
				return buildRepayContactParams(packet);
			}
			return buildRepayParams(packet);
		case 4090:
			return buildStockPagedRequest(packet);
		case 4092:
		case 4096:
			return buildAccountPageParams2(packet);
		// 撤单查询
		case 4095:
			if (isRefreshing) {
				isRefreshing = false;
				return buildSortedPageRequest(packet);
			}
			return buildCancelRequest(packet);
		case 4102:
			return buildQueryParams(packet);
		case 4106:
			return buildDefaultParams(packet);
		case 4113:
			return buildDefaultParams(packet);
		case 4117:
			return buildDateRangeParams2(packet);
		case 4127:
			return fillPageRequest(packet);
		case 4162:
			return buildDefaultParams(packet);
		case 4254:
			if (isRefreshing) {
				isRefreshing = false;
				return buildEntrustRowParams(packet);
			}
			return buildDefaultParams(packet);
		// 任务查询
		case 4267:
		case 4268:
		case 4269:
			return buildEmptyFilterRequest(packet);
		case 4270:
			if (isRefreshing) {
				isRefreshing = false;
				return buildTaskRowParams(packet);
			}
			return buildDefaultParams(packet);
		case 4375:
			if (isRefreshing) {
				isRefreshing = false;
				return buildInitDateRequest(packet);
			}
			return buildDateRangeParams2(packet);
		case 4618:
		case 4638:
		case 4674:
		case 4677:
		case 4678:
		case 4679:
			return buildContractQueryParams(packet);
		case 4622:
		case 4623:
		case 4624:
		case 4625:
			return buildStockRowParams(packet);
		case 4694:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactIdParams(packet);
			}
			return buildQuotePageRequest(packet);
		case 4695:
		case 4697:
		case 4698:
			return buildOrderPageRequest(packet);
		case 4696:
			return buildQuotePageRequest(packet);
		case 4699:
			return buildCodeRequest(packet);
		case 4704:
			return buildPageRequest2(packet);
		case 12335:
		case 12336:
		case 12366:
			return buildDefaultParams(packet);
		case 13450:
		case 13451:
			return buildSectionParams(packet);
		case 13452:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactEntrustParams(packet);
			}
			return buildSectionParams(packet);
		case 20013:
			return buildFirstPageRequest2(packet);
		case 20050:
			return buildStockPageRequest(packet);
		case 20051:
		case 20052:
			if (isRefreshing) {
				isRefreshing = false;
				return buildEntrustDateRequest(packet);
			}
			return buildDefaultPageRequest(packet);
		case 20053:
			return buildFirstPageRequest(packet);
		default:
			// An unknown funcCode builds nothing and returns null.
			return null;
		}
	}

	// 设置查询参数
	public byte[] setRequestParams(RequestPacket packet, int actionIn) {

		try {
			packet.reset();
			packet.put("StartPos", Integer.toString(state.startPos));
			packet.put("MaxCount", Integer.toString(pageSize));
			packet.put("WTAccountType", "sbaccount");
			packet.put("StockCode", "");
			if (AppState.isProtocol2013) {
				packet.put("action_in", Integer.toString(actionIn));
			}
			else {
				// Older protocol: action_in goes inside HsString between CRLFs. For example,
				// actionIn 0 gives "\r\naction_in=0\r\n".
				packet.put("HsString", "\r\naction_in=" + actionIn + "\r\n");
			}
		}
		catch (Exception e) {
			LogUtil.write("error", LogUtil.stackTrace(e));
		}
		// Returns null on every path. The request content is whatever was put into the packet, and
		// a failure while filling it is only logged.
		return null;

	}

	/** 代理委托撤单确认 */
	public void confirmProxyEntrust() {

		if (!hasData()) {
			showDialog(941, "", "请选择代理委托!", 3);
			return;
		}

		String text = "";

		try {
			if (entrustNoIndex >= 0) {
				// Row 0 of state.data is the header, so the selected record is rowIndex + 1. The
				// heading line appears only when the entrust-number column is known.
				text += "代理委托确认信息\r\n委托号：" + state.data[state.rowIndex + 1][entrustNoIndex] + "\r\n";

			}

			if (entrustDateIndex >= 0) {
				text += "委托日期：" + state.data[state.rowIndex + 1][entrustDateIndex] + "\r\n";

			}

			text += "是否同意发出该笔委托?\r\n";
		}
		catch (Exception e) {
			showDialog(941, "", "代理委托参数错误!", 1);
			return;
		}

		showDialog(2105, "代理委托撤单确认信息", text, 0);

	}

	/** 打开资讯网页 */
	public void openInfoUrl() {

		if (state.data != null 
				&& state.data.length > 0
				&& state.rowIndex >= 0 
				&& state.rowIndex < state.data[0].length
				&& codeIndex >= 0
				&& codeIndex < state.data[0].length) {
			// The setting is a format string whose placeholder receives the code cell of the
			// selected row.
			AppUtil.putSetting("PARAM_HTTPServer", String.format(AppState.getSystemSettings().getSetting("tztdgzqcftccinfourl", 1), state.data[state.rowIndex + 1][codeIndex]));
			dispatchCommand(1070, true);
		}

	}

	/** 设置标题 */
	public void showMarginTitle() {

		resetFields();

		// Only kinds 2100 and 2101 rename the title. In every case the tab is opened with the
		// current state.title.
		if ((AppState.config.kind == 2100 || AppState.config.kind == 2101) && state.funcCode == 4053
				&& !AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("")) {
			state.title = "融资合约明细";
		}
		else if ((AppState.config.kind == 2100 || AppState.config.kind == 2101) && state.funcCode == 4013) {
			// 融资负债
			state.title = "融资负债";
		}

		openTab(state.title, "", "");

	}

	/** 查找对应标签页 */
	public int findTabIndex() {

		try {
			// Parses the tab table and returns the first row whose first column is "1021". A parse
			// error or no match falls back to 0.
			String tabs = AppState.getSystemSettings().getSetting("tzthqtopbarbtn_f10_all", 8);
			String[][] data = AppUtil.parseTable(tabs);

			for (int i = 0; i < data.length; i++) {

				if (data[i][0].equals("1021")) {
					return i;
				}

			}

		}
		catch (Exception ex) {}

		return 0;

	}

	/**
	 * 是否存在数据
	 * @return
	 */
	public boolean hasData() {

		// Same result as requiring data to be non-null, have at least one row below the header
		// row, and have more than one column. For example, 3 rows by 1 column gives false, and 2
		// rows by 2 columns gives true.
		return (state.data != null 
				&& (state.data.length > 2 || state.data[0].length > 1)
				? state.data.length > 1 && state.data[0].length > 1
				: false);

	}

	/** 保存明细 */
	public void saveDetailParams() {

		if (!hasData() || (state.data[0].length <= 1 && state.data[0][0].length() < 6)) {
			showDialog(941, "", "无可显示的记录!", 3);
			return;
		}

		String text = "";

		// Header included. Each cell is followed by "|" and each row ends with CRLF. For example,
		// ["a","b"] becomes "a|b|\r\n".
		for (int i = 0; i < state.data.length; i++) {

			for (int j = 0; j < state.data[i].length; j++) {
				text += state.data[i][j] + "|";
			}

			text += "\r\n";

		}

		// A negative rowIndex is clamped to 0 before it is stored in the action string.
		state.rowIndex = state.rowIndex >= 0 ? state.rowIndex : 0;

		// Fields are pageName|funcCode|rowIndex|title|codeIndex|entrustNoIndex|nameIndex, followed
		// by two empty trailing separators.
		AppUtil.putSetting("PARAM_STOCKDETAIL_ACTION", state.pageName + "|"
				+ state.funcCode + "|" + state.rowIndex + "|" + state.title
				+ "|" + codeIndex + "|" + entrustNoIndex + "|" + nameIndex
				+ "||");
		AppUtil.putSetting("PARAM_STOCKDETAIL_CONTENT", text);
		
		if ((AppState.config.kind == 2100 && state.funcCode == 4053 && AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("fromH")) ) {
			AppUtil.putSetting("PARAM_STOCKDETAILSHOWINDEX", serialNoIndex + "," + codeIndex + "," + nameIndex + "," + volumeIndex + "," + priceIndex + "," + amountIndex + "," + priceIndex + "," + lowIndex + "," + turnoverIndex);
			
			// 保存代码用于股票行情
			stockCode = state.data[state.rowIndex + 1][codeIndex];	
			AppUtil.putSetting("PARAM_STOCKCODE", stockCode);
		}
		else if ((AppState.config.kind == 2100 && state.funcCode == 4053 && AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("fromM"))) {
			if (serialNoIndex > -1
				&& lowIndex > -1
				&& entrustDateIndex > -1
				&& availableIndex > -1
				&& turnoverIndex > -1
				&& turnoverIndex < state.data[0].length) {			
				AppUtil.putSetting("PARAM_STOCKDETAIL_CONTENT1", state.data[state.rowIndex + 1][serialNoIndex] + "," + state.data[state.rowIndex + 1][lowIndex] + "," + state.data[state.rowIndex + 1][entrustDateIndex] + "," + state.data[state.rowIndex + 1][availableIndex] + "," + state.data[state.rowIndex + 1][serialNoIndex] + "," + state.data[state.rowIndex + 1][turnoverIndex]);
			}
			else {
				// Five commas keep six empty fields, the same count as the filled form above.
				AppUtil.putSetting("PARAM_STOCKDETAIL_CONTENT1", ",,,,,");
			}
			
			// 保存代码用于股票行情
			stockCode = state.data[state.rowIndex + 1][codeIndex];	
			AppUtil.putSetting("PARAM_STOCKCODE", stockCode);
		}

		boolean isOpt = AppState.isOptionProduct(state.funcCode);
		// Option products open command 4042. Everything else opens 2115.
		dispatchCommand(isOpt ? 4042 : 2115, true);

	}
	/** 保存明细(按设定的列数) */
	public void saveDetailParamsAll() {

		if (!hasData() || (state.data[0].length <= 1 && state.data[0][0].length() < 6)) {
			showDialog(941, "", "无可显示的记录!", 3);
			return;
		}

		String text = "";

		for (int i = 0; i < state.data.length; i++) {

			// When AppState.selectedRow is not -1, it caps the number of columns copied from every
			// row, so it must not exceed any row's length.
			for (int j = 0; j < (AppState.selectedRow == -1 ? state.data[i].length : AppState.selectedRow); j++) {
				text += state.data[i][j] + "|";
			}

			text += "\r\n";

		}

		state.rowIndex = state.rowIndex >= 0 ? state.rowIndex : 0;

		AppUtil.putSetting("PARAM_STOCKDETAIL_ACTION", state.pageName + "|"
				+ state.funcCode + "|" + state.rowIndex + "|" + state.title
				+ "|" + codeIndex + "|" + entrustNoIndex + "|" + nameIndex + "||");
		AppUtil.putSetting("PARAM_STOCKDETAIL_CONTENT", text);
		dispatchCommand(AppState.isOptionProduct(state.funcCode) ? 4042 : 2115, true);

	}
	
	/** 设置基金参数 */
	public void setFundParams() {

		loadCurrentRowInfo();
		
		String company ="";
		String info ="";
		
		// A header row alone, or a single column, counts as nothing to set.
		if (state.data == null || state.data.length <= 1 || state.data[0].length <= 1) {
			showDialog(941, "", "无可设置的基金!", 3);
			return;
		}
		// 公司
		if (nameIndex <= state.data[0].length - 1 && nameIndex >= 0) {
			company = state.data[state.rowIndex + 1][nameIndex];
		}
		// 信息
		if (infoIndex <= state.data[0].length - 1 && infoIndex >=0) {
			info = state.data[state.rowIndex + 1][infoIndex];
		}	

		// A blank company stops here, before any setting is written.
		if (AppUtil.isBlank(company)) {
			showDialog(941, "", "无可设置的基金!", 3);
			return;
		}

		// 保存代码
		AppUtil.putSetting("PARAM_STOCKCODE", stockCode);
		// 保存基金公司
		AppUtil.putSetting("PARAM_ACCOUNT_COMPANY", company);
		// 保存基金信息
		AppUtil.putSetting("PARAM_INFOSTRING", info);
		// 保存基金分支行
		AppUtil.putSetting("PARAM_ACCOUNT_DEPART", departIndex + "");

		// The follow-up command runs only when config.enabled is set. The settings above are
		// written either way.
		if (AppState.config.enabled) {
			dispatchCommand(2516, true);
		}

	}
}
