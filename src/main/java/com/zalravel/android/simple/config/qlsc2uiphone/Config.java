/*
 * Builds and configures pages for this phone UI and supplies its fixed look-and-feel settings.
 * createPageView turns an integer page type into a view instance, and may instead store navigation
 * params and switch the current page. isFullPage, isNativePage and resolvePageId are fixed lookup
 * tables keyed by page id. The two navigate methods show a MessageDialog. The remaining overrides
 * return the fields declared at the top or literal constants. The only mutable state is rowHeight,
 * headerHeight and defaultPageType, which are non-final and read back by their getters.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.ActivityNavigator;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.Message2;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.QuotePurview;
import com.zalravel.android.simple.config.qlscuiphone.PhoneLoginPage;
import com.zalravel.android.simple.config.qlscuiphone.PresetMessagePage;
import com.zalravel.android.simple.layout.AboutLayout;
import com.zalravel.android.simple.layout.CommonPageLayout;
import com.zalravel.android.simple.layout.FullScreenLayout;
import com.zalravel.android.simple.layout.FundAccountLayout;
import com.zalravel.android.simple.layout.FundTradeLayout;
import com.zalravel.android.simple.layout.GroupPageLayout;
import com.zalravel.android.simple.layout.InfoDetailLayout;
import com.zalravel.android.simple.layout.InstructionLayout;
import com.zalravel.android.simple.layout.RankListLayout;
import com.zalravel.android.simple.layout.StockConnectLayout;
import com.zalravel.android.simple.layout.hkstocktong.HkStockPanelLayout;
import com.zalravel.android.simple.layout.hkstocktong.MenuGroupLayout;
import com.zalravel.android.simple.layout.hkstocktong.StockMenuView;
import com.zalravel.android.simple.layout.hkstocktong.UserStockView;
import com.zalravel.android.simple.layout.userstock.AssetMenuView;
import com.zalravel.android.simple.layout.userstock.LandscapePageView;
import com.zalravel.android.simple.layout.userstock.LandscapeStockView;
import com.zalravel.android.simple.layout.userstock.SortStockView;
import com.zalravel.android.simple.layout.userstock.UserStockPage;
import com.zalravel.android.simple.layout.userstock.entrust.EntrustView;
import com.zalravel.android.simple.net.HttpRequest;
import com.zalravel.android.simple.tool.dialog.MessageDialog;
import com.zalravel.android.simple.tool.style.AppStyle;

/**
 * Implements navigation, message and style callbacks in one object, so the same instance serves
 * page creation, dialog display and style queries.
 */
public class Config implements
		ActivityNavigator,
		Message2,
		AppStyle {

	// ==================== UI 基础配置 ====================
    /** 是否显示头部 */
    public final boolean showHeader = true;
    
    /** 行高 */
    public int rowHeight = 45;
    
    /** 头部高度 */
    public int headerHeight = 50;
    
    /** 默认启动页类型 */
    public int defaultPageType = 1035;	
    /** 应用唯一标识 */
    public final String appType = "newandroid";
    /** 是否显示loading动画 */
    public final boolean showLoading = false;
    /** 是否显示表格边框 */
    public final boolean showBorder = true;
    
    /** 自动刷新间隔 */
    public final int refreshIntervalMs = 2000;
    
    // ==================== 颜色配置 ====================
    /** 背景色 */
    public final int backgroundColor = 0xD9D9D9;

    /** 字体颜色 */
    public final int primaryTextColor = 0x000000;

    /** 高亮/选中颜色 */
    public final int highlightColor = 0xFFFFFF;

    /** 网格线颜色 */
    public final int lineColor = 0x385993;

    // ==================== 行情列表配置 ====================
    /** 是否允许上下滑动 */
    public final boolean allowScroll = true;
    
    /** 显示模式 */
    public final int gridMode = 0;
    
    /** 排序方式 */
    public final int sortMode = 2;
    
    /** 价格小数位数 */
    public final int priceDecimals = 1;
    
    /** 默认排序列索引 */
    public final int defaultSortIndex = 0;
    
    /** 是否显示成交量 */
    public final boolean showVolume = true;
    
    /** 是否显示成交额 */
    public final boolean showAmount = true;
    
    /** 是否显示换手率 */
    public final boolean showTurnover = false;

    /** 列表区列数 */
    public final int columnCount = 1;

	@Override
	public View getTopView(View view) {
		return null;
	}

	@Override
	public View getBottomView(View view) {
		return null;
	}

	@Override
	public boolean handleViewGroup(PhoneViewGroup phoneViewGroup) {
		return false;
	}

	@Override
	public View createPageView(Activity activity, View viewManager, int pageType,
			PageConfig pageConfig, boolean toMaxPage, boolean isIndex) {
		
		// newPageType can differ from pageType only for 1505 and 1208, where a non-empty
		// PARAM_MENU_PAGETYPE value replaces it. For example, pageType 1208 with the stored param
		// "1191" gives newPageType 1191. A null or empty param leaves it equal to pageType. It is
		// read only by the redirect check below; the main switch still uses pageType.
		int newPageType = pageType;
		if (pageType == 1505 || pageType == 1208) {
			String menuPageType = AppUtil.getParam("PARAM_MENU_PAGETYPE", true);
			if (menuPageType != null && menuPageType.length() > 0) {
				newPageType = AppUtil.toInt(menuPageType);
			}
		}

		// The landscape branch needs all three of these: isIndex, a page type allowed in
		// landscape, and config.useLandscape. When toMaxPage is true inside this branch, nothing
		// is built and control falls through to the final return of null.
		if (isIndex && AppState.isLandscapeAllowed(pageType)
				&& AppState.config.useLandscape) {
			if (!toMaxPage) {
				// A landscape form always gets LandscapeStockView with the fixed type 1601,
				// whatever pageType was passed in.
				if (AppState.getInstance().isLandscapeForm(FormBase.currentForm)) {
					return new LandscapeStockView(
							activity, viewManager, 1601, pageConfig);// 横屏逻辑
				} else {
					return new LandscapePageView(
							activity, viewManager, pageType, pageConfig);// 横屏逻辑
				}
			}
		} else {
			// Redirect path: it applies only to a special-action index page that is not maximised
			// and whose resolved type is one of five values.
			if (AppState.getInstance().isSpecialAction(pageType) && isIndex
					&& !toMaxPage) {
				if (newPageType == 1516 || newPageType == 1194
						|| newPageType == 1205 || newPageType == 1191
						|| newPageType == 1189) {

					String param = "";
					// The switch has no case for 1516, so param stays the empty string and
					// PARAM_MENU_PAGETYPE is cleared. For example, newPageType 1189 stores "13".
					switch (newPageType) {
					case 1194:
						param = "12";
						break;
					case 1191:
						param = "3";
						break;
					case 1189:
						param = "13";
						break;
					case 1205:
						param = "4";
						break;
					}

					// The menu param and the original pageType are stored before the page change,
					// so they are already set when the page change runs.
					AppUtil.setParam("PARAM_MENU_PAGETYPE", param);
					AppUtil.setParam("PARAM_ACTIONPAGETYPE_PARAM", pageType + "");
					((ViewGroupBase) viewManager).currentPage.changePage(
							((ViewGroupBase) viewManager).currentPage.getCurrentIndex(),
							"1035", false);

					// Here viewManager must be a ViewGroupBase, or the casts above throw
					// ClassCastException. The current index is switched to page "1035", and
					// returning null means no view is added for the requested type.
					return null;// 暂不添加到视图中，而是跳转到其它项
				}
			}

			// Switches on the original pageType, not newPageType. So 1208 and 1505 still reach
			// MenuGroupLayout even when their menu param names another type.
			switch (pageType) {
			case 1003:
				return new HkStockPanelLayout(activity, viewManager, pageType,
						pageConfig);
			case 1017:
				// The about page is built with type 1019 rather than the incoming 1017.
				return new AboutLayout(activity, viewManager, 1019, pageConfig);
			case 1021:
				return new InstructionLayout(activity, viewManager, pageType, pageConfig);
			case 1035:
			case 1131:
			case 1132:
				return new TitleBarPage(activity, viewManager, pageType, pageConfig);
			case 1039:
				return new InfoWebPage(activity, viewManager, pageType, pageConfig);
			case 1099:
				return new InfoDetailLayout(activity, viewManager, pageType,
						pageConfig);
			case 1107:
			case 10063:
				return new FundAccountLayout(activity, viewManager, pageType,
						pageConfig);
			case 1189:
			case 1208:
			case 1505:
				return new MenuGroupLayout(activity,
						viewManager, pageType, pageConfig);
			case 1191:
				return new MarketRankListPage(activity, viewManager,
						pageType, pageConfig);
			case 1196:
				return new MarketRankPage(activity, viewManager, pageType, pageConfig);
			case 1206:
				// 1206 gives a view only when the page is neither an index page nor maximised;
				// otherwise break leads to a null return.
				if (!isIndex && !toMaxPage) {
					return new StockMenuView(activity, viewManager, pageType, pageConfig);
				}
				break;
			case 1207:
				return new GlobalIndexPage(activity, viewManager, pageType, pageConfig);
			case 1287:
			case 50521:
				// An index page that is not maximised gets EntrustView, with pageType recorded in
				// PARAM_ACTIONPAGETYPE_PARAM first. Every other combination of flags falls back to
				// CommonPageLayout.
				if (!toMaxPage && isIndex) {
					AppUtil.setParam("PARAM_ACTIONPAGETYPE_PARAM", pageType + "");
					return new EntrustView(
							activity, viewManager, pageType, pageConfig);
				} else {
					return new CommonPageLayout(activity,
							viewManager, pageType, pageConfig);
				}
			case 1501:
				return new TradeLayoutPage(activity,
						viewManager, pageType, pageConfig);
			case 1514:
				return new FuturesPage(activity, viewManager,
						pageType, pageConfig);
			case 1516:
				if (!isIndex && !toMaxPage) {
					return new UserStockView(activity, viewManager, pageType,
							pageConfig);
				}
				break;
			case 1518:
				return new UserStockPage(activity, viewManager, pageType,
						pageConfig);
			case 1551:
			case 1552:
			case 1553:
			case 1554:
			case 1555:
			case 1556:
				return new GroupPageLayout(activity, viewManager, pageType,
						pageConfig);
			case 1908:
			case 50501:
				return new CommonPageLayout(activity, viewManager, pageType,
						pageConfig);
			case 2001:
				return new PhoneLoginPage(activity, viewManager,
						pageType, pageConfig);
			case 2050:
			case 4020:
			case 10090:
				return new HtscTradeLoginView(activity,
						viewManager, pageType, pageConfig);
			case 2061:
			case 4119:
			case 4381:
			case 4382:
			case 4611:
			case 4614:
			case 4626:
			case 4639:
				return new CommonPageLayout(activity, viewManager, pageType,
						pageConfig);
			case 2517:
				return new RankListLayout(activity, viewManager, pageType,
						pageConfig);
			case 4141:
			case 4142:
				return new PresetMessagePage(activity, viewManager, pageType, pageConfig);
			case 4252:
			case 4253:
				return new StockConnectLayout(activity, viewManager, pageType,
						pageConfig);
			case 4631:
			case 4651:
			case 4671:
				return new FundTradeLayout(activity, viewManager, pageType, pageConfig);
			case 4652:
			case 4653:
				return new FundSplitMergePanel(activity, viewManager, pageType,
						pageConfig);
			case 50522:
				return new AssetMenuView(activity,
						viewManager, pageType, pageConfig);
			case 50523:
				// The full-screen param is set to "1" before FullScreenLayout is constructed, so
				// the param is already set while it is built.
				AppUtil.setParam("PARAM_NEEDFULLSCREEN_PARAM", "1");
				return new FullScreenLayout(activity,
						viewManager, pageType, pageConfig);
			case 50524:
				return new SortStockView(activity, viewManager, pageType,
						pageConfig);
			default:
				break;
			}

		}
		// Null is returned for any unlisted type, for 1206 or 1516 outside their flag conditions,
		// and for a maximised landscape index page.
		return null;
	}

	@Override
	public int getRequestType(int what, long wparam) {
		// Returns wparam itself, narrowed to int; bits above the low 32 are dropped. For example,
		// wparam 20191 gives 20191, and what is ignored.
		return (int) wparam;
	}

	@Override
	public int getPostValue(int postType) {
		// Always 0 for every post type.
		return 0;
	}

	@Override
	public boolean handleResponse(HttpRequest httpRequest, byte[] bytes, String s1,
			String s2, String s3) {
		// Returning false for every response.
		return false;
	}

	@Override
	public Intent createIntent(int pageType, Object object) {
		// The switch has only a default branch, so every page type gets a null intent.
		switch (pageType) {
		default:
			return null;
		}
	}

	@Override
	public boolean navigate(Context context, View refView, int viewType,
			String title, String msg, int buttonType) {

		// The dialog is built from all five arguments and shown at once; the method always reports
		// true.
		MessageDialog messageDialog = new MessageDialog(context, refView,
				viewType, title, msg, buttonType);
		// Only viewType 934 turns off cancelling on the dialog returned by getDialog, so the back
		// key cannot dismiss that dialog. Every other type keeps the dialog's default.
		if (viewType == 934) {
			messageDialog.getDialog().setCancelable(false);
		}
		messageDialog.show();

		return true;
	}

	@Override
	public boolean navigateWithExtra(Context context, View refView,
			int viewType, String title, String msg, int buttonType,
			String extra) {

		// Same as navigate, except extra is also passed to the MessageDialog constructor. The 934
		// rule and the true result are the same.
		MessageDialog messageDialog = new MessageDialog(context, refView,
				viewType, title, msg, buttonType, extra);
		if (viewType == 934) {
			messageDialog.getDialog().setCancelable(false);
		}
		messageDialog.show();

		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void addBottomView(LinearLayout llHome, int pageId) {
	}

	@Override
	public boolean isFullPage(int id) {
		// True only for the ids listed; any other id, including negative ones, gives false. Note
		// that 1258 is listed here but not in isNativePage.
		switch (id) {
		case 1003:
		case 1004:
		case 1020:
		case 1021:
		case 1024:
		case 1025:
		case 1031:
		case 1032:
		case 1033:
		case 1039:
		case 1240:
		case 1241:
		case 1242:
		case 1250:
		case 1252:
		case 1257:
		case 1258:
		case 1511:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1621:
		case 1946:
		{
			return true;
		}
		}
		return false;
	}

	@Override
	public boolean isNativePage(int id) {

		// Membership test: true for the listed ids, false for all others. Some types that
		// createPageView builds, such as 1035, are not in this list.
		switch (id) {
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1007:
		case 1008:
		case 1009:
		case 1012:
		case 1020:
		case 1021:
		case 1022:
		case 1024:
		case 1025:
		case 1029:
		case 1031:
		case 1032:
		case 1033:
		case 1039:
		case 1132:
		case 1172:
		case 1173:
		case 1174:
		case 1176:
		case 1178:
		case 1179:
		case 1191:
		case 1196:
		case 1207:
		case 1208:
		case 1240:
		case 1241:
		case 1242:
		case 1250:
		case 1251:
		case 1252:
		case 1257:
		case 1287:
		case 1505:
		case 1511:
		case 1514:
		case 1516:
		case 1518:
		case 1527:
		case 1599:
		case 1600:
		case 1601:
		case 1602:
		case 1605:
		case 1627:
		case 1908:
		case 1943:
		case 1946:
		case 1953:
		case 1956:
		case 1957:
		case 1966:
		case 10332:
		case 10422:
		case 50502:
		case 50522:
		case 50523:
		case 50524:
			return true;
		}

		return false;
	}

	@Override
	public boolean hasCallButton(int id) {
		return false;
	}

    @Override
    public int getDefaultPageType() {
        // Returns the current value of the mutable field, so it is 1035 unless something has
        // reassigned defaultPageType.
        return defaultPageType;
    }

    @Override
    public String getAppType() {
        return appType;
    }

    @Override
    public boolean hideBottomMenu(int id) {
        return false;
    }

	@Override
	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public int resolvePageId(int pageType){
	    // Maps one set of page codes to another and gives 0 for any unmapped code. For example,
	    // 13414 resolves to 4614, which createPageView then builds as CommonPageLayout; 19010
	    // resolves to 4119, which is handled the same way.
	    switch  (pageType) {
		case 10302:
			return 2128;
		case 10303:
			return 2062;
		case 12051:
			return 1600;
		case 12310:
			return 2151;
		case 12311:
			return 2152;
		case 13414:
			return 4614;
		case 13415:
			return 4626;
		case 13461:
			return 4622;
		case 13462:
			return 4623;
		case 13463:
			return 4624;
		case 13464:
			return 4625;
		case 13841:
			return 3509;
		case 13842:
			return 3502;
		case 13843:
			return 3512;
		case 15208:
			return 4013;
		case 15209:
			return 4014;
		case 15211:
			return 4053;
		case 15212:
			return 4054;
		case 15215:
			return 4051;
		case 15216:
			return 4052;
		case 15401:
			return 4082;
		case 15402:
			return 4086;
		case 15430:
			return 4083;
		case 15431:
			return 4084;
		case 15432:
			return 4085;
		case 15433:
			return 4087;
		case 15434:
			return 4088;
		case 19010:
			return 4119;
		case 19014:
			return 4118;
		case 19017:
			return 4130;
		default:
			return 0;
	    }
	}

    @Override
    public int getRowHeight() {
        return rowHeight;
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public int getTextColor() {
        return primaryTextColor;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public int getLineColor() {
        return lineColor;
    }

    /** 自动刷新 */
    @Override
    public int getRefreshInterval() {
        // Returns 2000, from refreshIntervalMs.
        return refreshIntervalMs;
    }

    @Override
    public int getChartInterval() {
        // Always 0, with no backing field.
        return 0;
    }

    @Override
    public int getSortMode() {
        return sortMode;
    }

    @Override
    public int getPriceDecimals() {
        return priceDecimals;
    }

    @Override
    public int getTradeCount() {
        // Fixed at 1, with no field behind it.
        return 1;
    }

    @Override
    public int getDefaultSortIndex() {
        // Returns a literal 0 and does not read the defaultSortIndex field.
        return 0;
    }

    @Override
    public boolean isShowVolume() {
        return showVolume;
    }

    @Override
    public boolean isShowAmount() {
        return showAmount; 
    }

    @Override
    public boolean isShowTurnover() {
        return showTurnover;
    }

    @Override
    public boolean isShowBorder() {
        return showBorder;
    }

    @Override
    public boolean isCompactMode() {
        return false;
    }

    @Override
    public boolean isShowMoneyHeader() {
        return true;
    }

    @Override
    public int getQuoteMode() {
        // Constant 1, with no matching field.
        return 1;
    }

    /** 行情进入的权限控制 */
    @Override
    public QuotePurview getQuotePurview() {
        // A new QuotePurview is created on every call, so changes a caller makes to the returned
        // object do not carry over to the next call.
        QuotePurview config = new QuotePurview();

        // The flags are fixed: allPurview is true and extraPurview is false. The int fields are
        // set to 1 for shPurview and hkPurview and to 0 for szPurview and newStockPurview.
        config.allPurview = true;
        config.shPurview = 1;
        config.szPurview = 0;
        config.newStockPurview = 0;
        config.hkPurview = 1;
        config.extraPurview = false;

        return config;
    }

    @Override
    public boolean isEncodeEnabled() {
   	 // Hard-coded to true, with no field or param to change it.
   	 return true;
    }

    @Override
    public boolean isDebugMode() {
   	 // Hard-coded to false.
   	 return false;
    }
}
