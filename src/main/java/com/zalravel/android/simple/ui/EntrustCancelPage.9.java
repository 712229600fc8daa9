package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.GridPageView;

/**
 * Grid page whose title, loading and refresh behaviour are all chosen by FormState.pageType.
 */
public class EntrustCancelPage extends GridPageView {
	/**
	 * Stays -1 until a row is chosen; confirmExtension does nothing while it is negative.
	 */
	public int contactIndex = -1;

	// Falls back to a built-in title per page type when no title parameter is set.
	@Override
	public void initTitle() {
		// Titles are resolved only when the config shows titles or the hosting view's title bar is
		// visible; otherwise FormState.title is left as it is. The cast requires the view under
		// viewId to be a PadViewGroup.
		if(AppState.config.showTitle|| ((PadViewGroup) ActionDispatcher.getView(viewId)).isTitleBarVisible()){
			// A title that is already set and non-empty wins; the parameter is read only when it
			// is null or empty.
			if (FormState.title == null || FormState.title.equals(""))
				FormState.title = AppUtil.getParam("PARAM_TITLE", true);
			// Checked again because the parameter can also leave the title null or empty; only
			// then is the built-in table used.
			if (FormState.title == null || FormState.title.equals("")) {
				// Several page types share one title, and some pick between titles by
				// AppState.config.tradeId.
				switch (FormState.pageType) {
				case 1071:
					FormState.title = "持仓消息";
					break;
				case 2105:
					FormState.title = "查撤委托";
					break;
				case 2106:
					FormState.title = "查询资金";
					break;
				case 2107:
					if (AppState.config.tradeId == 1602)
						FormState.title = "我的持仓";
					else
						FormState.title = "查询股票";
					break;
				case 2108:
					FormState.title = "当日委托";
					break;
				case 2109:
					FormState.title = "当日成交";
					break;
				case 2120:
					FormState.title = "资产总值";
					break;
				case 2121:
					FormState.title = "历史成交";
					break;
				case 2123:
					FormState.title = "资金流水";
					break;
				case 2124:
					FormState.title = "交割单查询";
					break;
				case 2125:
					FormState.title = "查询配号";
					break;
				case 2126:
					FormState.title = "股东资料";
					break;
				case 2132:
					FormState.title = "转账流水";
					break;
				case 2137:
					FormState.title = "转账流水";
					break;
				case 2139:
					FormState.title = "资金归集";
					break;
				case 2141:
					FormState.title = "调拨流水";
					break;
				case 2146:
					FormState.title = "持仓产品";
					break;
				case 2153:
					FormState.title = "对账单查询";
					break;
				case 2154:
					FormState.title = "计划转账查询";
					break;
				case 2155:
					FormState.title = "历史内转查询";
					break;
				case 2515:
				case 4160:
					FormState.title = "分红设置";
					break;
				case 2519:
					FormState.title = "撤销委托";
					break;
				case 2520:
				case 2655:
				case 4158:
				case 4620:
				case 12385:
					FormState.title = "历史委托";
					break;
				case 2521:
				case 4157:
				case 4621:
				case 4699:
					FormState.title = "历史成交";
					break;
				case 2522:
					FormState.title = "当日委托";
					break;
				case 2524:
					FormState.title = "基金转换";
					break;
				case 2525:
					FormState.title = "基金净值";
					break;
				case 2526:
				case 4161:
					FormState.title = "基金开户";
					break;
				case 2528:
					FormState.title = "基金账户";
					break;
				case 2530:
					FormState.title = "基金公司";
					break;
				case 2533:
				case 4125:
				case 4361:
				case 4617:
					FormState.title = "持仓基金";
					break;
				case 2534:
					FormState.title = "可认购基金";
					break;
				case 2535:
					FormState.title = "可申购基金";
					break;
				case 2603:
					FormState.title = "可定投基金";
					break;
				case 2607:
					FormState.title = "已定投基金";
					break;
				case 2612:
					FormState.title = "一键式开户";
					break;
				case 2613:
					// Only the exact value "1120" selects the first title; any other value gets
					// the second.
					if (AppUtil.getParam("PARAM_YIJIAN_XIANSHI", false).equals("1120"))
						FormState.title = "组合基金";
					else
						FormState.title = "组合申购";
					break;
				case 2614:
					FormState.title = "组合赎回";
					break;
				case 2623:
					FormState.title = "LOF历史委托";
					break;
				case 2626:
					FormState.title = "LOF历史成交";
					break;
				case 2656:
					FormState.title = "查撤委托";
					break;
				case 3001:
					FormState.title = "委托查询";
					break;
				case 3002:
					FormState.title = "三板撤单";
					break;
				case 3004:
					FormState.title = "三板行情";
					break;
				case 3502:
					FormState.title = "提前购回";
					break;
				case 3503:
					FormState.title = "委托查询";
					break;
				case 3505:
					FormState.title = "历史委托查询";
					break;
				case 3507:
					FormState.title = "未到期查询";
					break;
				case 3509:
					FormState.title = "续作终止";
					break;
				case 3510:
					FormState.title = "续作终止";
					break;
				case 3512:
					FormState.title = "预约提前购回";
					break;
				case 3516:
					FormState.title = "质押明细查询";
					break;
				case 4007:
					FormState.title = "委托撤单";
					break;
				case 4008:
					FormState.title = "资金查询";
					break;
				case 4009:
					FormState.title = "股票查询";
					break;
				case 4010:
					FormState.title = "查询委托";
					break;
				case 4011:
					FormState.title = "当日成交";
					break;
				case 4012:
					FormState.title = "查询资产";
					break;
				case 4013:
					FormState.title = "融资合约";
					break;
				case 4014:
					FormState.title = "融券合约";
					break;
				case 4018:
					FormState.title = "转账流水";
					break;
				case 4028:
					FormState.title = "划转撤单";
					break;
				// For this group of cases, tradeId 1600 or 1602 gets the short title and every
				// other id gets the long one.
				case 4029:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券历史成交查询";
					else
						FormState.title = "历史成交";
					break;
				case 4030:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券历史委托查询";
					else
						FormState.title = "历史委托";
					break;
				case 4031:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券资金流水";
					else
						FormState.title = "资金流水";
					break;
				case 4033:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券信用合约未平仓查询";
					else
						FormState.title = "信用合约未平仓查询";
					break;
				case 4034:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602) {
						// Inside the long-title branch, ids 3000 and 3001 get a third title.
						if (AppState.config.tradeId != 3001
								&& AppState.config.tradeId != 3000)
							FormState.title = "融资融券信用合约已平仓查询";
						else
							FormState.title = "已了结合约查询";
					} else {
						FormState.title = "信用合约已平仓查询";
					}
					break;
				case 4038:
					FormState.title = "查询担保品";
					break;
				case 4039:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券交割单查询";
					else
						FormState.title = "交割单查询";
					break;
				case 4040:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						FormState.title = "融资融券对账单查询";
					else
						FormState.title = "对账单查询";
					break;
				case 4050:
					FormState.title = "划转流水";
					break;
				case 4051:
					FormState.title = "标的券查询";
					break;
				case 4052:
					FormState.title = "可融证券";
					break;
				case 4053:
					FormState.title = "融资债细";
					break;
				case 4054:
					FormState.title = "融券债细";
					break;
				case 4055:
					FormState.title = "负债变动流水";
					break;
				case 4056:
					FormState.title = "非交易委托过户";
					break;
				case 4057:
					FormState.title = "资金历史";
					break;
				case 4070:
					FormState.title = "专项股票头寸";
					break;
				case 4071:
					FormState.title = "专项资金头寸";
					break;
				case 4079:
					FormState.title = "已偿还融资负债";
					break;
				case 4080:
					FormState.title = "已偿还融券负债";
					break;
				case 4081:
					FormState.title = "历史非交易划转查询";
					break;
				case 4084:
					FormState.title = "转融通预约标的信息查询";
					break;
				case 4085:
					FormState.title = "预约合约查询";
					break;
				case 4087:
					FormState.title = "查询专项头寸标的券";
					break;
				case 4088:
					FormState.title = "查询专项证券申报委托";
					break;
				case 4090:
					FormState.title = "转融券预约期限费率查询";
					break;
				case 4092:
				case 12366:
					FormState.title = "新股申购额度查询";
					break;
				case 4093:
					FormState.title = "新股配号查询";
					break;
				case 4094:
				case 12384:
					FormState.title = "新股中签查询";
					break;
				case 4096:
				case 12335:
					FormState.title = "委托查询";
					break;
				case 4111:
					FormState.title = "服务策略";
					break;
				case 4117:
					FormState.title = "预约取款";
					break;
				case 4131:
					FormState.title = "可认购产品";
					break;
				case 4132:
					FormState.title = "可申购产品";
					break;
				case 4155:
					FormState.title = "当日委托";
					break;
				case 4156:
					FormState.title = "撤销委托";
					break;
				case 4159:
					FormState.title = "持仓产品";
					break;
				case 4162:
					FormState.title = "紫金账户查询";
					break;
				case 4254:
					FormState.title = "ETF委托撤单";
					break;
				case 4255:
					FormState.title = "现金认购查询";
					break;
				case 4260:
				case 4264:
					FormState.title = "股票认购查询";
					break;
				case 4262:
					FormState.title = "深市认购查询";
					break;
				case 4616:
					FormState.title = "委托撤单";
					break;
				case 4622:
					FormState.title = "本期多空比";
					break;
				case 4623:
					FormState.title = "本期委托查询";
					break;
				case 4624:
					FormState.title = "下期委托查询";
					break;
				case 4625:
					FormState.title = "本期委托盈亏预估";
					break;
				case 4638:
					FormState.title = "行情查询";
					break;
				case 4654:
					FormState.title = "基金撤单";
					break;
				case 4655:
					FormState.title = "查询委托";
					break;
				case 4656:
					FormState.title = "查询成交";
					break;
				case 4674:
					FormState.title = "质押明细查询";
					break;
				case 4677:
					FormState.title = "未到期回购查询";
					break;
				case 4678:
					FormState.title = "标准券明细查询";
					break;
				case 12336:
					FormState.title = "查询可申购新股";
					break;
				case 12365:
					FormState.title = "证券出借合约查询";
					break;
				case 12367:
					FormState.title = "历史成交汇总";
					break;
				case 13450:
					FormState.title = "日版综合查询";
					break;
				case 13451:
					FormState.title = "周版综合查询";
					break;
				case 13452:
					FormState.title = "周版撤单查询";
					break;
				case 13665:
					FormState.title = "债券撤单";
					break;
				case 20013:
					FormState.title = "OTC电子合同查询";
					FormState.title = "转融券预约期限费率查询";
					break;
				case 20050:
					FormState.title = "OTC产品查询";
					break;
				case 20051:
					FormState.title = "OTC当日委托";
					break;
				case 20052:
					FormState.title = "OTC委托撤单";
					break;
				case 20053:
					FormState.title = "OTC份额查询";
					break;
				// Unlisted page types read PARAM_TITLE again, so the title can still end up null
				// or empty.
				default:
					FormState.title = AppUtil.getParam("PARAM_TITLE", true);
					break;
				}
			}
			// The margin title is not shown while scrolling is locked.
			if (!scrollLocked)
				showMarginTitle();
		}
	}
	@Override
	public void loadStock(String code) {
		// The code string is taken as a page type, so this switches the page rather than loading
		// one stock; paging restarts at 0.
		FormState.pageType = AppUtil.parseInt(code);
		FormState.pageIndex = 0;
		pendingStock = false;
		// Special option codes are handed to action 2116 with this page's view instead of being
		// loaded here.
		if (AppState.isSpecialOptionCode(FormState.pageType))
			ActionDispatcher.dispatch(2116, null, null, ActionDispatcher.getView(viewId));
		else {
			// Both flags are set before onDataLoaded(false) so that call sees them.
			pendingDateRange = true;
			pendingScroll = true;
			onDataLoaded(false);
		}
	}

	@Override
	public void refreshView(boolean refresh) {
		// Base refresh and prepareData run for every page type; only the listed types reload
		// afterwards.
		super.refreshView(refresh);
		prepareData();
		switch (FormState.pageType) {
			case 1071:
			case 2105:
			case 2107:
			case 2515:
			case 2607:
			case 4160:
			case 12367:
				// For these types dataReady is cleared and the date range marked pending before
				// onDataLoaded, which gets the same refresh flag.
				dataReady = false;
				pendingDateRange=true;
				onDataLoaded(refresh);
				break;
		}
	}
	/**
	 * Stores the key-column cell of the selected row in PARAM_ZRT_STOCKCODESETTING, then runs the
	 * event's action. Data rows start at index 1, so row 0 is never read.
	 */
	public void saveStockSetting(ActionEvent event) {
		// If any check fails, nothing is stored and no action runs.
		if (FormState.gridData != null && FormState.gridData.length > 0
				&& FormState.gridData[0] != null && FormState.gridData[0].length >= 2
				&& FormState.selectedRow >= 0
				&& FormState.selectedRow < FormState.gridData[0].length
				&& keyColumn >= 0
				&& keyColumn < FormState.gridData[0].length) {
			AppUtil.setParam("PARAM_ZRT_STOCKCODESETTING", FormState.gridData[FormState.selectedRow + 1][keyColumn]);
			// Runs only after the parameter has been stored.
			performAction(event.actionId, true);
		}
	}
	/**
	 * Asks for confirmation only when a contact is chosen and the grid has at least one row past
	 * index 0.
	 */
	public void confirmExtension(ActionEvent event) {
		if (contactIndex < 0 || FormState.gridData == null || FormState.gridData.length < 2)
			return;
		// The dialog is keyed by the current page type.
		showConfirmDialog(FormState.pageType, "申请展期确认信息", "您确定对所选定项进行申请展期？", 0);
	}
}
