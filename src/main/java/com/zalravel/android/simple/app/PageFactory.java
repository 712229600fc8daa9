package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.LoginView;
import com.zalravel.android.simple.layout.VersionLayout;

/**
 * The app's default page factory: builds the page for a page type that the UI set's own
 * factory leaves null. Returns null for a type that no page in the build serves.
 */
public class PageFactory {

	/** The UI set whose own factory builds a page first. */
	public static Message2 uiSet = new com.zalravel.android.simple.config.qlsc2uiphone.Config();
	/** The UI set whose pages the first one builds on: its factory takes the types no other serves. */
	public static Message2 baseSet = new com.zalravel.android.simple.config.qlscuiphone.Config();

	/** The page of this type, opened as the frame's index page. */
	public static View createPage(Activity activity, View group, int pageType, PageConfig config,
			boolean toMaxPage) {
		return createPage(activity, group, pageType, config, toMaxPage, true);
	}

	/** The page of this type: the UI set's, else the app's own. */
	public static View createPage(Activity activity, View group, int pageType, PageConfig config,
			boolean toMaxPage, boolean isIndex) {
		config.pageType = pageType;
		View page = uiSet.createPageView(activity, group, pageType, config, toMaxPage, isIndex);
		return page != null ? page : createDefault(activity, group, pageType, config, toMaxPage);
	}

	public static View createDefault(Activity activity, View group, int pageType, PageConfig config,
			boolean toMaxPage) {
		config.pageType = pageType;
		switch (pageType) {
		case 1523:
			return new VersionLayout(activity, group, pageType, config);
		case 2000:
			return new LoginView(activity, group, pageType, config);
		case 1001: // self-selected stocks
		case 1005: // rankings
		case 1008: // indexes
		case 1009: // recently viewed, and its clearing
		case 1029:
		case 1027: // quick access
		case 1028:
		case 1040: // rankings by column
		case 1041:
		case 1042:
		case 1043:
		case 1044:
		case 1045:
		case 1046:
		case 1047:
		case 1179: // OTC funds
			return new com.zalravel.android.simple.ui.QuoteListPage(activity, group, pageType, config);
		case 1516: // self-selected: the quotes title page's right tab is UserStockView (as Config builds it), a full page the list
			if (!toMaxPage)
				return new com.zalravel.android.simple.layout.hkstocktong.UserStockView(activity, group, pageType, config);
			return new com.zalravel.android.simple.ui.QuoteListPage(activity, group, pageType, config);
		case 1206: // quote boards by menu tabs (rankings 1191, overview 1196, global indexes 1207, more 1514)
			return new com.zalravel.android.simple.layout.hkstocktong.StockMenuView(activity, group, pageType, config);
		case 1246: // monitors: single stocks (20116), whole market (20117), fund flow (20118)
		case 1247:
		case 1254:
			return new com.zalravel.android.simple.ui.MonitorForm(activity, group, pageType, config);
		case 1248: // accumulated data: sends nothing, shows the rows the monitor on show took in (none when opened alone)
			View shown = group instanceof ViewGroupBase ? ((ViewGroupBase) group).currentView : null;
			boolean monitor = shown instanceof com.zalravel.android.simple.ui.MonitorForm;
			config.gridData = monitor ? ((com.zalravel.android.simple.ui.MonitorForm) shown).state.gridData : new String[][] { { "", "" } };
			config.cellStates = monitor ? ((com.zalravel.android.simple.ui.MonitorForm) shown).state.cellStates : null;
			return new com.zalravel.android.simple.ui.MonitorForm(activity, group, pageType, config);
		case 1545: // the online service list
			return new com.zalravel.android.simple.layout.QuotePanel(activity, group, pageType, config);
		// -- end of the quote lists and market boards --
		case 1250: // the stock's buy/sell queues, ten levels, large-order monitoring, distribution; 1253 opens base info
		case 1251:
		case 1252:
		case 1253:
		case 1258:
			return new com.zalravel.android.simple.ui.StockQuoteView(activity, group, pageType, config);
		case 1255: // the minute chart: level-2 page, the charts without a volume area (1605, 1627)
		case 1605:
		case 1627:
		case 1601: // the stock's chart in Config's landscape stock view
			return new com.zalravel.android.simple.ui.MinuteChartView(activity, group, pageType, config);
		case 1020: // trade detail (44), price and volume (35), finance text (37): shown, they load the stock's data
		case 1024:
		case 1025: {
			com.zalravel.android.simple.layout.DetailListView detail = new com.zalravel.android.simple.layout.DetailListView(activity, group, pageType, config);
			detail.onShow(config, "");
			return detail;
		}
		case 1996: // fund flow (FundFlowView): by order size, by period, net amount by day, large orders by day
		case 1997:
		case 1998:
		case 1999:
			return new com.zalravel.android.simple.ui.FundFlowView(activity, group, pageType, config);
		// -- end of the stock detail and charts --
		case 2118: // editing the self-selected list: delete a row; download, upload, merge with the server
			return new com.zalravel.android.simple.layout.SelfStockView(activity, group, pageType, config);
		// -- end of the self-selected stocks and search --
		case 1010:
			return new com.zalravel.android.simple.layout.IntroPagesView(activity, group, pageType, config);
		case 1513: // the text of a news item
			return new com.zalravel.android.simple.layout.InfoTextPage(activity, group, pageType, config);
		case 1006: // the service centre menu (the settings' gridsetting), which the home page's link opens
			return new com.zalravel.android.simple.layout.TradeMenuPage(activity, group, pageType, config);
		case 1034: // recommend a friend (41049), a row of the service centre
			return new com.zalravel.android.simple.layout.RecommendPage(activity, group, pageType, config);
		case 10061: { // 查看个人资产 (AssetMenuView): the web page at the address the menu passed, as the home's web page loads its own
			config.sourceUrl = AppUtil.getParam("PARAM_HTTPSERVER_PARAM", true);
			com.zalravel.android.simple.layout.ToolbarPanel web = new com.zalravel.android.simple.layout.ToolbarPanel(activity, group, pageType, config);
			web.startLoad(false);
			return web;
		}
		// -- end of the home, news, web and about pages --
		case 2117:
		case 4015:
		case 4705:
			return new com.zalravel.android.simple.layout.PasswordChangePage(activity, group, pageType, config);
		case 2051: // add a trade account (brokers 200, branches and account types 201, login 208)
			return new com.zalravel.android.simple.layout.AddTradeAccountView(activity, group, pageType, config);
		case 2066: // dynamic password token (连心锁): unlock 682, token state 683
			return new com.zalravel.android.simple.config.qlscuiphone.DynamicPasswordView(activity, group, pageType, config);
		case 187: // personal information (the types; client types 2700/2702 query 187, save 185)
		case 185:
		case 13: // client types 1600/1602: query and save with 13
			return new com.zalravel.android.simple.layout.PersonalInfoView(activity, group, pageType, config);
		// -- end of the logins and accounts --
		case 4001:
		case 4002:
		case 4003:
		case 4004:
		case 4005:
		case 4006:
		case 4022:
		case 4023: {
			// the order page is shown at once: it builds its rows and asks for the passed-in code
			com.zalravel.android.simple.layout.TradeOrderPanel panel = new com.zalravel.android.simple.layout.TradeOrderPanel(activity, group, pageType, config);
			panel.onPanelShown();
			return panel;
		}
		case 4452:
		case 4453:
			return new com.zalravel.android.simple.layout.BondEntryView(activity, group, pageType, config);
		case 3501: {
			// the repo order page builds its rows with its first request
			com.zalravel.android.simple.layout.RepoBuyView repo = new com.zalravel.android.simple.layout.RepoBuyView(activity, group, pageType, config);
			repo.onPanelShown();
			return repo;
		}
		case 2157:
		case 2158:
		case 2159:
		case 2160:
		case 2161:
		case 4075:
		case 4076:
		case 4077: {
			// the permission page asks for the shareholder accounts once it is built
			com.zalravel.android.simple.layout.PermissionSignPage sign = new com.zalravel.android.simple.layout.PermissionSignPage(activity, group, pageType, config);
			sign.onPanelShown();
			return sign;
		}
		case 4091:
		case 12318:
			return new com.zalravel.android.simple.layout.NewStockBuyPanel(activity, group, pageType, config);
		case 2105: // cancel orders (cancellable orders 152, cancel 120)
		case 2108: // today's orders (113; cancel 120)
		case 2109: // today's fills (114)
		case 2106: // the account's money (116), shares (117), shareholder accounts (122)
		case 2107:
		case 2126:
		case 2522: // fund queries: today's fund orders (134), funds held (137)
		case 2533:
		case 2515: // the funds held (137) and the fund companies (154) whose row opens the dividend form (2516) or the account opening (2527)
		case 2526:
		case 4161:
		case 2607: // the regular investment plans (553), whose row opens their change (2605)
		case 4008: // margin queries: money (402), shares (403), assets (406), short contracts (408)
		case 4009:
		case 4012:
		case 4014:
			return new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, config);
		case 2121: // history fills (115), settlement records (121): the list under the date range bar that asks it again
		case 2124: {
			com.zalravel.android.simple.layout.PortfolioPanel panel = new com.zalravel.android.simple.layout.PortfolioPanel(activity, group, pageType, config);
			panel.setOrientation(android.widget.LinearLayout.VERTICAL);
			panel.addView(new com.zalravel.android.simple.layout.DateRangeLayout(activity, config, panel, "一周|一月|自定义|"));
			panel.childPage = new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, new PageConfig(config.left, config.top, config.right, config.bottom));
			panel.addView(panel.childPage, new android.widget.LinearLayout.LayoutParams(-1, 0, 1f));
			return panel;
		}
		case 2115: // a list row's detail (the phone layout's row tap), its 撤单 handed back to the list
			return new com.zalravel.android.simple.ui.EntrustDetailPage(activity, group, pageType, config);
		case 1287: // the trade menu 委托交易, in Config's common page frame (as a full page)
		case 50521:
		case 2101: // the stock trade menu a trade login opens
			if (pageType == 1287 || pageType == 50521)
				com.zalravel.android.simple.app.AppUtil.setParam("PARAM_ACTIONPAGETYPE_PARAM", pageType + "");
			return new com.zalravel.android.simple.layout.TradeMenuPage(activity, group, pageType, config);
		case 2103: // stock buy and sell order panels (quote 150/151, order 110), and their pairs
		case 2104:
		case 2151:
		case 2152:
		case 12319:
			return new com.zalravel.android.simple.layout.TradeEntrustPanel(activity, group, pageType, config);
		case 3005: // intent, fixed-price and confirm orders (quote 150/151, order 178)
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 13016:
		case 13017:
			return new com.zalravel.android.simple.layout.ConfirmOrderPanel(activity, group, pageType, config);
		case 16010: // HK-connect buy and sell (trade info 5100/5101, quote 43 "H" code, order 5102)
		case 16011:
			return new com.zalravel.android.simple.layout.hkstocktong.HkStockOrderPanel(activity, group, pageType, config);
		// -- end of the stock orders, cancels and trade queries --
		case 4024: { // margin account: direct cash repayment
			// the repayment page builds its rows and loads the balance and debt (406) once it is built
			com.zalravel.android.simple.layout.RepayPage repay = new com.zalravel.android.simple.layout.RepayPage(activity, group, pageType, config);
			repay.onPanelShown();
			return repay;
		}
		case 4026: // margin account: collateral transfer between the ordinary and the credit account
			return new com.zalravel.android.simple.config.qlscuiphone.CollateralTransferPanel(activity, group, pageType, config);
		case 4082: // margin account: refinancing securities lending reservation (转融券预约申请)
		case 4083: // margin account: the filter of the refinancing rate query (转融券期限费率查询), which opens 4090
		case 4086: // margin account: special position securities declaration (专项头寸证券申报)
		case 12350: // margin account: lending the client's own shares out (证券出借)
			return new com.zalravel.android.simple.layout.RzrqOrderPage(activity, group, pageType, config);
		case 1989: // margin account: collateral from the ordinary account to the credit account (担保品转信用)
		case 4025: // margin account: repaying borrowed shares with shares held (现券还券)
		case 4027: // margin account: moving the surplus borrowed shares (余券划转)
		case 4060: { // margin account: the client's vote (客户投票)
			// the page builds its rows and reads the passed-in code once it is shown; its quote reply
			// reads HqConfig.grid (the holdings picker's rows), so another page's rows are dropped first
			com.zalravel.android.simple.layout.HqConfig.grid = null;
			com.zalravel.android.simple.layout.CreditTradePage credit = new com.zalravel.android.simple.layout.CreditTradePage(activity, group, pageType, config);
			credit.onPanelShown();
			return credit;
		}
		case 4693: // futures orders (期货委托: contract, open or close, buy or sell, price, lots)
			return new com.zalravel.android.simple.layout.FuturesOrderPanel(activity, group, pageType, config);
		case 4090: // margin account: the refinancing rates by term (7001 with RefMode 1), as 4083 filters them
			return new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, config);
		// -- end of the margin trading and futures --
		case 2501: // fund subscription, purchase, redemption
		case 2502:
		case 2503:
		case 2504: // the exchange variants
		case 2505:
		case 2506:
		case 2516: // dividend setting
		case 2527: // fund account opening
		case 4152: // the product variants
		case 4153:
		case 4154:
		case 4160:
			return new com.zalravel.android.simple.layout.FundTradePanel(activity, group, pageType, config);
		case 4371: // cash product registration, change, withdrawal appointment, cancel
		case 4373:
		case 4374:
		case 4378:
			return new com.zalravel.android.simple.layout.FundDealView(activity, group, pageType, config);
		case 2621: // LOF fund split and merge
			return new com.zalravel.android.simple.layout.LofSplitMergePage(activity, group, pageType, config);
		case 20010: // OTC product purchase, subscription, redemption
		case 20011:
		case 20012:
			return new com.zalravel.android.simple.layout.OtcFundPage(activity, group, pageType, config);
		// -- end of the exchange and OTC fund orders --
		case 4110: // cash management: open the service, service strategy,
		case 4111: // withdrawal appointment, cancel the service, cancel an appointment
		case 4114:
		case 4115:
		case 4116: {
			// the form starts without the rows of a form shown before it; its first requestData
			// builds its fields and sends the query
			com.zalravel.android.simple.layout.HqConfig.data = null;
			com.zalravel.android.simple.layout.FundBusinessForm page = new com.zalravel.android.simple.layout.FundBusinessForm(activity, group, pageType, config);
			page.requestData(false);
			return page;
		}
		case 4112: // retained cash of a cash product, customer participation status
		case 4135:
			return new com.zalravel.android.simple.config.qlscuiphone.FundSubscribePanel(activity, group, pageType, config);
		case 2604: // regular investment application and modification
		case 2605:
			return new com.zalravel.android.simple.layout.FundRegularInvestPage(activity, group, pageType, config);
		case 2651: // exchange money fund subscription, purchase, redemption
		case 2652:
		case 2653:
			return new com.zalravel.android.simple.layout.CurrencyFundView(activity, group, pageType, config);
		case 4128: { // financial product dividend setting (the qlscuiphone UI set routes it here)
			// the page takes the product code the page before it left and asks for the product
			com.zalravel.android.simple.layout.FinancialProductPage page = new com.zalravel.android.simple.layout.FinancialProductPage(activity, group, pageType, config);
			page.loadParams();
			return page;
		}
		case 2608: // fund portfolios: subscription, redemption, the portfolio subscribed, description
		case 2609:
		case 2610:
		case 2615: {
			// the page builds its layout for its type, then asks for the portfolios (25024) and the cash
			com.zalravel.android.simple.layout.PortfolioSubscribeView portfolio = new com.zalravel.android.simple.layout.PortfolioSubscribeView(activity, group, pageType, config);
			portfolio.updateTitle();
			portfolio.createLayout();
			portfolio.loadData(true);
			return portfolio;
		}
		case 2612: // the fund companies of a portfolio where the account has no fund account (620)
			return new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, config);
		case 2613: // the panel of a portfolio page: the portfolio's funds to buy (624) or redeem (625)
		case 2614: {
			com.zalravel.android.simple.layout.PortfolioPanel panel = new com.zalravel.android.simple.layout.PortfolioPanel(activity, group, pageType, config);
			panel.childPage = new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, new PageConfig(config.left, config.top, config.right, config.bottom));
			// the panel fills what the portfolio page leaves under its header (its config is the screen's less
			// the header), and the list what the panel leaves above its order button
			panel.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, 0, 1f));
			panel.addView(panel.childPage, new android.widget.LinearLayout.LayoutParams(-1, 0, 1f));
			panel.setToolBar(pageType == 2613 ? "申购,1121|" : "赎回,1121|");
			return panel;
		}
		case 4103: // cash management contracts (570-577): open, amount kept back, state, end
		case 4104:
		case 4105:
		case 4109:
		case 4107: // their cash withdrawal appointments (575, 579) and the cancelling of one (576, 581)
		case 4108: {
			// as the service forms above: the first requestData builds the fields and sends the query
			com.zalravel.android.simple.layout.HqConfig.data = null;
			com.zalravel.android.simple.layout.FundBusinessForm contract = new com.zalravel.android.simple.layout.FundBusinessForm(activity, group, pageType, config);
			contract.requestData(false);
			return contract;
		}
		case 4113: // the cash products signed up for (530)
		case 4102: // the cash management contracts held (571)
		case 4106: // the cash management orders (134)
			return new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, config);
		// -- end of the fund services --
		case 2135: // depository bank to securities
		case 2136: // securities to depository bank
		case 2138: // depository bank balance
		case 2140: // fund allocation
			// The page starts without the account list and title of a page shown before it.
			com.zalravel.android.simple.layout.HqConfig.rows = null;
			com.zalravel.android.simple.layout.HqConfig.title = "";
			return new com.zalravel.android.simple.layout.BankTransferView(activity, group, pageType, config);
		case 2130: // card to securities
		case 2131: // securities to card
		case 2133: // bank balance
			// (4016/4017/4021, the margin account's, go to TransferFundsLayout: the app's margin
			// login fills the bank list it reads, not the lists this page reads for them)
			return new com.zalravel.android.simple.layout.BankTransferView2(activity, group, pageType, config);
		case 1013: // the service lists (80) whose forms open the card binding pages
		case 1210:
			return new com.zalravel.android.simple.layout.InfoListView(activity, group, pageType, config);
		case 1212: // card binding forms
		case 1213:
			return new com.zalravel.android.simple.layout.CardBindView(activity, group, pageType, config);
		case 4016: // the margin account's (hqAddressPoolB) card to securities, 425
		case 4017: // its securities to card, 425
		case 4021: // its bank balance, 427; the lists are the margin login's (marketBuffer)
		case 4701: // bank to futures
		case 4702: // futures to bank
		case 4703: // bank balance of the futures account
			return new com.zalravel.android.simple.layout.TransferFundsLayout(activity, group, pageType, config);
		// -- end of the bank transfers --
		case 1600: // the stock's page (a push about a stock, the self-selected list, the search): its minute chart
			return new com.zalravel.android.simple.ui.MinuteChartView(activity, group, pageType, config);
		case 2132: // bank transfer history (127), where a transfer's push leads
			return new com.zalravel.android.simple.ui.EntrustCancelPage(activity, group, pageType, config);
		// -- end of the push messages --
		default:
			// the trade menus' sub-menus (and Config's common frame of one, 4611): each type the menu names a grid for
			if (com.zalravel.android.simple.layout.TradeMenuPage.getGridName(pageType, true).length() > 0)
				return new com.zalravel.android.simple.layout.TradeMenuPage(activity, group, pageType, config);
			return baseSet.createPage(activity, group, pageType, config, toMaxPage, false);
		}
	}
}
