/*
 * AppState shows popups, handles logout and routes pad page requests. showPopup closes any open
 * popup and builds a content view chosen by the popup id. It then picks a PopupWindow size,
 * background and gravity for that id, records the id in currentPopupId and attaches a dismiss
 * listener; showMenuAt passes phone menu requests into it. logout clears the session picked by a
 * function id and reports through the given page or, when embedded, through EventSink. openPadPage
 * either opens a native function in a PadViewGroup or maps the id to a configured URL key, and
 * some ids first need a mobile login.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.c.EventSink;
import com.zalravel.android.simple.layout.AddTradeAccountView;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.layout.DetailPanel;
import com.zalravel.android.simple.layout.DialogPanel;
import com.zalravel.android.simple.layout.FilterPanel;
import com.zalravel.android.simple.layout.LoginView;
import com.zalravel.android.simple.layout.MenuPanel;
import com.zalravel.android.simple.layout.PopupPanel;
import com.zalravel.android.simple.layout.SelfStockView;
import com.zalravel.android.simple.layout.TabMenuView;
import com.zalravel.android.simple.layout.ToolbarPanel;
import com.zalravel.android.simple.layout.TradeLoginView;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.DropdownMenu;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.SearchBinder;
import com.zalravel.android.simple.ui.MainForm;
import java.util.Vector;

/**
 * Holds the one shared popupWindow, the id of the popup last shown, the config and layout metrics,
 * and the login flags the methods below read; showPopup is synchronized, so concurrent calls to it
 * run one at a time against the shared window.
 */
public class AppState
{

    // Builds the popup content for the given function id and shows it in a PopupWindow.
    public synchronized void showPopup(int popupId, View view, PageConfig bounds, ViewGroupBase base)
    {
        // Non-positive ids are ignored. While popup 1961 is the current one and still showing,
        // every other id is refused; only a new 1961 request, or a missing or closed window, lets
        // another popup replace it. Example: 1961 showing and popupId 1522 requested, so nothing
        // happens.
        if (popupId > 0 && (this.currentPopupId != 1961 || popupId == 1961 || popupWindow == null
            || popupWindow != null && !popupWindow.isShowing()))
        {
            // The previous window is closed before anything is built, so a request that later
            // returns early (unknown id, 1287 outside app type 2800, empty menu title) leaves no
            // popup on screen.
            dismissPopup();
            int width;
            // Phones scale width from a 337 base; on pads base must be a PadViewGroup and its
            // contentWidth is used. Height is capped at the screen height: a scaled 497 that comes
            // out at 900 on an 800-pixel-high screen becomes 800.
            if (config.isPhone)
                width = scaleByWidth(337);
            else
                width = ((PadViewGroup)base).contentWidth;
            int height = Math.min(scaleByWidth(497), screenHeight);
            int funcId = 0;
            View content;
            // Cases that break buildContent supply their own view and skip the menu code after the
            // switch; a plain break (1514, and 1287 on app type 2800) falls out of the switch into
            // the code that builds a MenuPanel.
            buildContent:
            {
                switch (popupId)
                {
                    case 1018:
                    case 1071:
                    case 1074:
                    case 1152:
                    case 1610:
                    case 1961:
                    case 1962:
                    case 1963:
                    case 1964:
                    case 1966:
                    case 2149:
                    case 2150:
                    case 2517:
                    case 2527:
                    case 2537:
                    case 2604:
                        // These ids are built by the page's view factory at the computed popup
                        // size; 1153 and 1513 below are built the same way but are listed apart.
                        content = base.viewFactory.createView(activity, base, popupId,
                                new PageConfig(0, 0, width, height), false, true);
                        break buildContent;
                    case 1153:
                    case 1513:
                        content = base.viewFactory.createView(activity, base, popupId,
                                new PageConfig(0, 0, width, height), false, true);
                        break buildContent;
                    case 1287:
                        // Only app type 2800 shows 1287, as a menu seeded with 1287 as its
                        // function id; any other app type returns with no popup.
                        if (config.appType == 2800)
                        {
                            funcId = popupId;
                            break;
                        }
                        return;
                    case 1512:
                        // The search popup takes the intrinsic width and height of its background
                        // drawable instead of the computed size.
                        width = activity.getResources().getDrawable(AppUtil.getResId(activity, "tzt_padquerysearchbg"))
                                .getIntrinsicWidth();
                        height = activity.getResources().getDrawable(AppUtil.getResId(activity, "tzt_padquerysearchbg"))
                                .getIntrinsicHeight();
                        content = inflateView("tzt_padquerykeyboard");
                        break buildContent;
                    case 1514:
                        break;
                    case 1518:
                    case 2118:
                        content = new FilterPanel(activity, base, popupId, new PageConfig(0, 0, width, height));
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 1522:
                        // 1522 and 10068 size their panels from the title bar and toolbar heights
                        // rather than the computed width and height.
                        content = new DropdownMenu(activity, base, getTitleBarHeight());
                        break buildContent;
                    case 1538:
                    case 1539:
                        // Tab menus take their size from the caller's bounds and keep the anchor
                        // view, so bounds must be non-null for 1538 and 1539.
                        content = new TabMenuView(activity, base, popupId,
                                new PageConfig(0, 0, bounds.getWidth(), bounds.getHeight()));
                        ((TabMenuView)content).setAnchor(view);
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 1626:
                        content = new DialogPanel(activity, base, popupId, new PageConfig(0, 0, width, height));
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 2001:
                    case 2005:
                        // A config-supplied view is tried first and TradeLoginView is the fallback
                        // when it returns null; the title is hidden only when mobileCode is
                        // non-empty.
                        content = config.createView(activity, base, popupId, new PageConfig(0, 0, width, height),
                                false, false);
                        if (content == null)
                        {
                            content = new TradeLoginView(activity, base, popupId, new PageConfig(0, 0, width, height));
                        }
                        if (!AppUtil.isEmpty(mobileCode))
                        {
                            ((BasePage)content).setTitleVisible(false);
                        }
                        break buildContent;
                    case 2050:
                    case 4020:
                        // Same config-first lookup with LoginView as the fallback, but here the
                        // title is always hidden.
                        content = config.createView(activity, base, popupId, new PageConfig(0, 0, width, height),
                                false, false);
                        if (content == null)
                        {
                            content = new LoginView(activity, base, popupId, new PageConfig(0, 0, width, height));
                        }
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 2051:
                        content = new PopupPanel(activity, base, popupId, new PageConfig(0, 0, width, height));
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 2116:
                        content = new AddTradeAccountView(activity, base, popupId, new PageConfig(0, 0, width, height));
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 4058:
                        content = new DetailPanel(activity, base, popupId, new PageConfig(0, 0, width, height));
                        ((BasePage)content).setTitleVisible(false);
                        break buildContent;
                    case 10021:
                        {
                            PageConfig popupBounds;
                            // On pads 10021 uses the computed popup size; on phones it keeps the
                            // caller's bounds. bounds is reassigned so the display step below
                            // sizes and places the phone window from that same rectangle.
                            if (!config.isPhone)
                            {
                                popupBounds = new PageConfig(0, 0, width, height);
                            }
                            else
                            {
                                popupBounds = bounds;
                            }
                            content = base.viewFactory.createView(activity, base, popupId, popupBounds, false, true);
                            ((SelfStockView)content).setAnchor(view);
                            bounds = popupBounds;
                            break buildContent;
                        }
                    case 10068:
                        content = new ToolbarPanel(activity, base, getToolbarHeight());
                        break buildContent;
                    default:
                        return;
                }
                // Menu shown for the function of the current page.
                if (funcId <= 0)
                {
                    // With no seeded id, the menu takes the function id of the anchor page or
                    // form; for any other view it stays 0.
                    if (view instanceof BasePage)
                    {
                        funcId = ((BasePage)view).pageInfo.funcId;
                    }
                    else if (view instanceof FormBase)
                    {
                        funcId = ((FormBase)view).pageInfo.funcId;
                    }
                }
                content = new MenuPanel(activity, base, funcId);
                // Menus span the full screen width, replacing the width computed above.
                width = getInstance().screenWidth;
            }
            if (content != null)
            {
                // With empty bounds the search popup is placed at the right edge, below the top
                // margin and header. Otherwise it drops down from its own content view, offset by
                // bounds.right minus width and by the bounds height plus the header height.
                if (popupId == 1512)
                {
                    popupWindow = new PopupWindow(content, width, height, true);
                    new SearchBinder(content, activity, base.pageView);
                    popupWindow.setBackgroundDrawable(activity.getResources()
                            .getDrawable(AppUtil.getResId(activity, "tzt_padquerysearchbg")));
                    if (PageConfig.isEmpty(bounds))
                    {
                        popupWindow.showAtLocation(content, 0, getRightEdge() - width, topMargin + getHeaderHeight());
                    }
                    else
                    {
                        popupWindow.showAsDropDown(content, bounds.right - width, bounds.getHeight() + getHeaderHeight());
                    }
                }
                else if (popupId != 1514 && (config.appType != 2800 || popupId != 1287))
                {
                    if (popupId == 1522)
                    {
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT and gravity 48 is
                        // Gravity.TOP. The dropdown sits below the status and title bars, or at y
                        // 0 when the anchor page declares noTitleBar.
                        popupWindow = new PopupWindow(content, -1, -2, true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        int y = getTitleBarHeight() + getStatusBarHeight(activity);
                        if (view != null)
                        {
                            PageInfo pageInfo = null;
                            if (view instanceof BasePage)
                            {
                                pageInfo = ((BasePage)view).pageInfo;
                            }
                            else if (view instanceof FormBase)
                            {
                                pageInfo = ((FormBase)view).pageInfo;
                            }
                            if (pageInfo != null && pageInfo.noTitleBar)
                            {
                                y = 0;
                            }
                        }
                        popupWindow.showAtLocation(content, 48, 0, y);
                        ((DropdownMenu)content).setPopup(popupWindow);
                    }
                    else if (popupId == 10068)
                    {
                        // Toolbar popup: full width, toolbar height, gravity 80 (Gravity.BOTTOM)
                        // at the bottom edge; the panel is handed the window once it is shown.
                        popupWindow = new PopupWindow(content, -1, getToolbarHeight(), true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(content, 80, 0, 0);
                        ((ToolbarPanel)content).setPopup(popupWindow);
                    }
                    else if (popupId != 1513 && popupId != 1153 && popupId != 1152 && popupId != 1518 && popupId != 2118
                             && popupId != 1961 && popupId != 1074 && popupId != 1071
                             && (config.isPhone || popupId != 10021))
                    {
                        // Here 1538, 1539, 1610 and phone 10021 are placed by bounds. The login
                        // ids get the login background, 2149, 2150 and 1962 get no background, and
                        // all remaining ids are wrapped in a ScrollView.
                        if (popupId != 1538 && popupId != 1539 && popupId != 1610 && (!config.isPhone || popupId != 10021))
                        {
                            if (popupId != 2050 && popupId != 4020 && popupId != 2001 && popupId != 2005)
                            {
                                if (popupId != 2149 && popupId != 2150 && popupId != 1962)
                                {
                                    // The ScrollView takes the fixed width and height, so content
                                    // taller than the popup scrolls inside the fixed-size window.
                                    ScrollView scrollView = new ScrollView(activity);
                                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                                    scrollView.addView(content);
                                    popupWindow = new PopupWindow(scrollView, width, height, true);
                                    popupWindow.setBackgroundDrawable(activity.getResources()
                                            .getDrawable(AppUtil.getResId(activity, "tzt_popupwindowbg")));
                                    popupWindow.showAtLocation(scrollView, 17, 0, 0);
                                }
                                else
                                {
                                    popupWindow = new PopupWindow(content, width, height, true);
                                    popupWindow.showAtLocation(content, 17, 0, 0);
                                }
                            }
                            else
                            {
                                popupWindow = new PopupWindow(content, width, height, true);
                                int loginBgId = AppUtil.getResId(activity, "tzt_tradeloginbgimg");
                                // The trade login background is used when that resource resolves
                                // to a positive id; otherwise the generic popup background is
                                // used.
                                int bgId = loginBgId <= 0 ? AppUtil.getResId(activity, "tzt_popupwindowbg") : loginBgId;
                                popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(bgId));
                                popupWindow.showAtLocation(content, 17, 0, 0);
                            }
                        }
                        else
                        {
                            // Gravity 51 is Gravity.TOP | Gravity.LEFT, so bounds.left and
                            // bounds.top are offsets from the top-left corner and the window takes
                            // the bounds' size.
                            popupWindow = new PopupWindow(content, bounds.getWidth(), bounds.getHeight(), true);
                            popupWindow.setBackgroundDrawable(activity.getResources()
                                    .getDrawable(AppUtil.getResId(activity, "tzt_techmenubg")));
                            popupWindow.showAtLocation(content, 51, bounds.left, bounds.top);
                        }
                    }
                    else
                    {
                        popupWindow = new PopupWindow(content, width, height, true);
                        popupWindow.setBackgroundDrawable(activity.getResources()
                                .getDrawable(AppUtil.getResId(activity, "tzt_popupwindowbg")));
                        popupWindow.showAtLocation(content, 17, 0, 0);
                    }
                }
                else
                {
                    // An empty menu title returns without showing anything or updating
                    // currentPopupId; the old popup is already dismissed, so the screen is left
                    // with none.
                    if (AppUtil.isEmpty(((MenuPanel)content).getTitle()))
                    {
                        return;
                    }
                    popupWindow = new PopupWindow(content, width, -2, true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // The menu wraps its height and sits just above the bottom bar (gravity 80),
                    // or flush with the bottom when the anchor page declares noBottomBar.
                    int y = getBottomBarHeight();
                    if (view != null)
                    {
                        PageInfo pageInfo = null;
                        if (view instanceof BasePage)
                        {
                            pageInfo = ((BasePage)view).pageInfo;
                        }
                        else if (view instanceof FormBase)
                        {
                            pageInfo = ((FormBase)view).pageInfo;
                        }
                        if (pageInfo != null && pageInfo.noBottomBar)
                        {
                            y = 0;
                        }
                    }
                    popupWindow.showAtLocation(content, 80, 0, y);
                    ((MenuPanel)content).setPopup(popupWindow);
                }
                // currentPopupId is set only after a window has been shown, and the guard at the
                // top of this method reads it to keep popup 1961 in front.
                this.currentPopupId = popupId;
                if (popupWindow != null)
                {
                    popupWindow.setOnDismissListener(new PopupDismissListener(this, popupId, base));
                }
            }
        }
    }


    /**
     * Runs only when a page is given or the app is embedded, and first re-applies accountInfo's
     * mode. 4043 calls logoutAccount and 4707 calls logoutFutures, each followed by an optional
     * message under the caller's msgId; other ids do nothing.
     */
    public void logout(int funcId, BasePage page, int msgId, boolean showMessage)
    {
        if (page != null || config.isEmbedded)
        {
            if (accountInfo != null)
            {
                updateAccountMode(accountInfo.mode);
            }
            switch (funcId)
            {
                case 2128:
                    // The trade account is cleared for every app type before the branch on app
                    // type.
                    TradeSession.account = "";
                    if (config.appType != 1600 && config.appType != 1602)
                    {
                        tradeLoggedIn = false;
                        logoutTrade();
                        if (showMessage)
                        {
                            page.showMessage(msgId, "", "\u4ea4\u6613\u8d26\u53f7\u5df2\u767b\u51fa", 3);
                        }
                        break;
                    }
                    // For 1600 and 1602, the login and check flags and bankCache are reset only
                    // when a trade login was active; otherwise, if showMessage is set, message 941
                    // is shown with type 1 instead of 3.
                    if (tradeLoggedIn)
                    {
                        tradeLoggedIn = false;
                        tradeLoginChecked = false;
                        logoutAccount();
                        bankCache = null;
                        if (showMessage && config.appType != 1300 && config.appType == 3300)
                        {
                            page.showMessage(941, "", "\u8d26\u53f7\u5df2\u6210\u529f\u9000\u51fa!", 3);
                        }
                    }
                    else if (showMessage)
                    {
                        page.showMessage(941, "", "\u5f53\u524d\u6ca1\u6709\u8d26\u53f7\u767b\u5f55!", 1);
                    }
                    // Posted for 1600 and 1602 whether or not an account was logged in, provided
                    // the app is embedded and the EventSink instance exists.
                    if (config.isEmbedded && EventSink.instance != null)
                    {
                        EventSink.instance.post(3802, 1, "\u4ea4\u6613\u8d26\u53f7\u5df2\u7ecf\u767b\u51fa\r\n");
                    }
                    break;
                case 4043:
                    logoutAccount();
                    if (showMessage)
                    {
                        page.showMessage(msgId, "", "\u878d\u8d44\u878d\u5238\u8d26\u53f7\u5df2\u767b\u51fa", 3);
                    }
                    break;
                case 4707:
                    logoutFutures();
                    if (showMessage)
                    {
                        page.showMessage(msgId, "", "\u671f\u8d27\u8d26\u53f7\u5df2\u767b\u51fa", 3);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public void showMenuAt(View  view, int param)
    {
        // Acts only on phones whose app type is outside the listed set. A non-positive param opens
        // the default menu popup 1514, anchored on the focus view that turnPadVg(view) resolves,
        // with null bounds.
        if ((config.isPhone) && (config.appType != 1600) && (config.appType != 1602) && (config.appType != 1005)
            && (config.appType != 3000) && (config.appType != 2102) && (config.appType != 2000)
            && (config.appType != 2700))
        {
            showPopup(param <= 0
                      ? 1514 : param, (View)turnPadVg(view).resolveFocusView((View)null), null,
                      turnPadVg(view));
        }
    }

    // Opens a pad page; some functions load a configured URL instead.
    public void openPadPage(PadViewGroup group, int funcId, String title, boolean inDialog)
    {
        // Ids that map to a URL key break out to the URL code below; every other id returns once a
        // native function is opened or a login is requested.
        String urlKey;
        switch (funcId)
        {
            case 1013:
                urlKey = "rechargeway";
                break;
            case 1018:
                urlKey = "tztmianzeinfo";
                break;
            case 1019:
                urlKey = "banbeninfos";
                break;
            case 1030:
                urlKey = "tztservercenterurl";
                break;
            case 1140:
            case 1154:
                // 1140, 1154 and 1527 need mobileLoggedIn. Without it, a login is requested
                // through the group's pageView, which must be a MainForm that is also an
                // ActionCallback.
                if (mobileLoggedIn)
                {
                    group.setPendingTitle(title);
                    group.openFunction(funcId);
                    return;
                }
                requestLogin((ActionCallback)(MainForm)group.pageView);
                return;
            case 1527:
                if (mobileLoggedIn)
                {
                    // 1527 opens under its own fixed title instead of the caller's.
                    group.setPendingTitle("\u9884\u8b66\u8bbe\u7f6e");
                    group.openFunction(funcId);
                    return;
                }
                requestLogin((ActionCallback)(MainForm)group.pageView);
                return;
            case 1534:
                urlKey = "tztkefuonlineurl";
                break;
            case 1535:
                urlKey = "tztkefumyurl";
                break;
            case 1544:
                urlKey = "tztSdyj_Ylyc";
                break;
            case 1622:
                urlKey = "";
                break;
            case 1950:
                urlKey = "tztfwtkurl";
                break;
            case 1951:
                urlKey = "tztyywdurl";
                break;
            case 1963:
                urlKey = "tztchaogensetting";
                break;
            case 1966:
                urlKey = "tztgerenzhongxinurl";
                break;
            default:
                group.setPendingTitle(title);
                group.openFunction(funcId);
                return;
        }
        // The HTTP server parameter is set for every URL-mapped id before the key is checked, so
        // it stays set even when no URL is opened.
        AppUtil.setBoolParam("PARAM_HTTPServer", true);
        if (!AppUtil.isEmpty(urlKey))
        {
            group.setPendingTitle(title);
            // The title is set first in both cases; inDialog chooses openUrlDialog over openUrl.
            if (inDialog)
            {
                group.openUrlDialog(urlKey, funcId);
            }
            else
            {
                group.openUrl(urlKey, funcId, false);
            }
        }
    }
}
