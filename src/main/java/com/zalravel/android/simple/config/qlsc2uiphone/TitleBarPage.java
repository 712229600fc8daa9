/*
 * Builds and drives a page's title bar: a back icon, a centred title or two-tab switcher, and a
 * right-hand search icon with a hidden service button, over a one-dp shadow line. For each page
 * id, setPageMode chooses whether the tabs or the plain title show, which labels and action ids
 * the tabs carry, which tab is marked and how tall the content view is. handleAction maps menu
 * actions to page opens, logout prompts or intents. onMessage resets the account and reloads
 * content for code 23. createView must run before setPageMode, because setPageMode uses the views
 * that createView builds.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.hkstocktong.HkStockListForm;
import com.zalravel.android.simple.layout.ToolbarPanel;
import com.zalravel.android.simple.layout.userstock.base.UserStockBasePage;

import java.util.Map;

public class TitleBarPage extends UserStockBasePage {

    public TitleBarPage(Activity activity, View view, int pageId, PageConfig pageConfig) {
        super(activity, view, pageId, pageConfig);
    }


    @Override
    public View createView() {
        // Orientation 1 is vertical. The outer height adds one scaled dp to the bar height to make
        // room for the shadow line below the bar.
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(1);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), this.titleHeight + this.appHelper.scaleDp(1)));

        RelativeLayout barLayout = new RelativeLayout(titleLayout.getContext());
        barLayout.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), this.titleHeight));
        barLayout.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_titlebarbg"));
        this.backIcon = new ImageView(getContext());
        this.backIcon.setImageResource(AppUtil.getDrawableId(getContext(), "tzt_ht_zl_left"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 9 and 15 pin the back icon to the parent's left edge and centre it vertically.
        backParams.addRule(9);
        backParams.addRule(15);
        this.backIcon.setLayoutParams(backParams);
        this.backIcon.setOnTouchListener(this.backTouchListener);
        barLayout.addView(this.backIcon);
        this.searchIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 11 and 15 pin the view to the right edge and centre it vertically. The service
        // button reuses these params, so it occupies the same spot as the search icon.
        rightParams.addRule(11);
        rightParams.addRule(15);
        this.searchIcon.setLayoutParams(rightParams);
        this.searchIcon.setImageResource(AppUtil.getDrawableId(getContext(), "tzt_titlesearch"));
        this.searchIcon.setOnClickListener(new TitleSearchClickListener(this));
        this.serviceButton = new Button(getContext());
        this.serviceButton.setLayoutParams(rightParams);
        this.serviceButton.setBackgroundResource(0);
        this.serviceButton.setText("在线客服");
        this.serviceButton.setTextColor(AppUtil.colorText);
        // Visibility 8 is GONE, the same state that setPageMode resets it to on every call.
        this.serviceButton.setVisibility(8);
        this.serviceButton.setOnClickListener(new ServiceButtonClickListener(this));
        // addTabBar adds the title and tab bar first, so the search icon and service button added
        // later draw on top wherever they overlap.
        addTabBar(barLayout);
        barLayout.addView(this.searchIcon);
        barLayout.addView(this.serviceButton);
        titleLayout.addView(barLayout);
        ImageView shadowLine = new ImageView(getContext());
        // -1 is MATCH_PARENT, so the shadow spans the full width at one scaled dp high.
        shadowLine.setLayoutParams(new LinearLayout.LayoutParams(-1, this.appHelper.scaleDp(1)));
        shadowLine.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_htsccfttitlebarshadw"));
        titleLayout.addView(shadowLine);
        return titleLayout;
    }

    @Override
    public void onMessage(int actionType, int code, String text) {
        // Acts only on code 23 together with action 2128, 4043 or 945; any other combination
        // returns without changing anything.
        if (code != 4 && code == 23 && (actionType == 2128 || actionType == 4043 || actionType == 945)) {
            // The account is reset before the callback check, so the reset happens even when no
            // action callback is set; the reload steps below run only with a callback.
            this.appHelper.forceLogout = true;
            this.appHelper.resetAccount();
            if (this.actionCallback != null) {
                // Clearing actionUrl drops a URL stored by handleAction's not-logged-in 10090
                // path.
                this.actionUrl = "";
                this.appHelper.applyPageKind(this.pageKind);
                this.menuId.reset();
                reloadContent();
                // With the guard active, only page 1287 showing its right tab 50522 is switched
                // back to the left tab. With the guard inactive, the web container reloads through
                // a cast of contentPanel to ToolbarPanel.
                if (this.menuGuard.isActive()) {
                    if (this.currentPageId == 1287 && this.selectedTab == 50522) {
                        hideDialogs();
                        selectTab(1287, this.leftTab);
                    }
                } else {
                    ((ToolbarPanel) this.contentPanel).webContainer.reload();
                }
                // A non-empty text is loaded as a page after the reload.
                if (!AppUtil.isEmpty(text) && this.contentPanel != null) {
                    ((ToolbarPanel) this.contentPanel).loadPage(text);
                }
            }
        }
    }

    /**
     * Adds a centred title text, then a hidden horizontal tab bar on the same spot with two tab
     * texts split by a one-dp red divider. The title and the tab bar share one centre-in-parent
     * params object, and both tabs share tabClickListener.
     */
    public void addTabBar(RelativeLayout relativeLayout) {
        this.titleText = createTitleText(this.appHelper.searchText);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(13);
        this.titleText.setLayoutParams(centerParams);
        // Only product kind 1300 with skin type 1 gets the highlight colour for the title.
        if (AppState.config.productKind == 1300  && UiConfig.Skin.getSkinType() == 1) {
            this.titleText.setTextColor(AppUtil.colorHighlight);
        } else {
            this.titleText.setTextColor(AppUtil.colorText);
        }
        this.titleText.getPaint().setFakeBoldText(true);
        this.titleText.setSingleLine();
        this.titleText.setTextSize((float) (this.appHelper.mainFont + 2));
        relativeLayout.addView(this.titleText);
        this.tabBar = new LinearLayout(relativeLayout.getContext());
        this.tabBar.setOrientation(0);
        this.tabBar.setGravity(17);
        this.tabBar.setLayoutParams(centerParams);
        this.tabBar.setVisibility(8);
        // The left tab starts two points larger than the right; setPageMode later resets both
        // sizes based on which tab is marked.
        final int font = this.appHelper.mainFont + 2;
        this.leftTab = new TextView(this.tabBar.getContext());
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.rightMargin = this.appHelper.scaleDp(8);
        this.leftTab.setLayoutParams(leftParams);
        // Gravity 21 is right plus vertical centre, so the left tab's text sits against the
        // divider. The right tab mirrors this with 19, left plus vertical centre.
        this.leftTab.setGravity(21);
        this.leftTab.setSingleLine();
        this.leftTab.setTextSize((float) (font + 2));
        this.leftTab.setTextColor(AppUtil.colorText);
        this.leftTab.setOnClickListener(this.tabClickListener);
        this.rightTab = new TextView(this.tabBar.getContext());
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.leftMargin = this.appHelper.scaleDp(8);
        this.rightTab.setLayoutParams(rightParams);
        this.rightTab.setGravity(19);
        this.rightTab.setSingleLine();
        this.rightTab.setTextSize((float) font);
        this.rightTab.setTextColor(AppUtil.colorText);
        this.rightTab.setOnClickListener(this.tabClickListener);
        ImageView imageView = new ImageView(this.tabBar.getContext());
        imageView.setBackgroundColor(Color.rgb(231, 84, 82));
        // One scaled dp wide and MATCH_PARENT high, so the divider fills the bar's height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(this.appHelper.scaleDp(1), -1));
        this.tabBar.addView(this.leftTab);
        this.tabBar.addView(imageView);
        this.tabBar.addView(this.rightTab);
        relativeLayout.addView(this.tabBar);
    }

    @Override
    public boolean handleAction(View actionParent, int menuArg, String menuType, Map params) {

        // Menu arguments are mapped to action ids first. Only the default path returns false,
        // after passing the action to actionCallback; every other case returns true.
        int actionId = AppUtil.mapAction(menuArg);
        Intent intent;
        switch (actionId) {
            case 1516:
                // Opens page 1131 but passes 1516 to selectTab; setPageMode groups 1516 with 1131
                // as the right tab.
                if (menuGuard.isActive()) {
                    menuGuard.clear();
                }
                menuController.selectMenu(1131);
                openPage((View) null, 1131);
                selectTab(actionId, (View) null);
                return true;
            case 2128:
            	// Product kinds 1602, 3100 and 1502 confirm through alert 945 when logged in, or
            	// report that no account is logged in. Other kinds, when logged in, show alert
            	// 2128 if content is given; without content they go straight to onMessage. When
            	// not logged in they return true having done nothing.
            	if((AppState.config.productKind == 1602) || (AppState.config.productKind == 3100) || (AppState.config.productKind == 1502)){
                    if (this.appHelper.isLoggedIn()) {
                        showAlert(945, "", "确定要退出当前帐号?", 5);
                    } else {
                        showAlert(941, "", "当前没有账号登录!", 1);
                    }
                    return true;
            	}else{
            		if (AppState.loggedIn) {
	                    if (AppUtil.isEmpty((String) params.get("content"))){
	                        // Code 23 with action 2128 meets onMessage's condition, so the account
	                        // resets and the url parameter becomes the page loaded after the
	                        // reload.
	                        onMessage(actionId, 23, (String) params.get("url"));
	                    }else{
	                    	 showAlert(2128, (String) params.get("title"), (String) params.get("content"), 5);
	                    }
	                    return true;
	                }
	                return true;
            	}
            // Unlike 1516, this case passes the left tab view to selectTab.
            case 1287:
                if (this.menuGuard.isActive()) {
                    this.menuGuard.clear();
                }
                this.menuController.selectMenu(1287);
                openPage((View) null, 1287);
                selectTab(actionId, this.leftTab);

                return true;
            case 10090:
                String loginKind = (String) params.get("loginkind");
                String logintype = (String) params.get("logintype");

                // When logged in, a non-empty url loads in the action parent panel; otherwise
                // jsfuncname runs as a javascript: URL in that panel's current web view. Both
                // paths return true.
                if (AppState.loggedIn) {
                    String url = (String) params.get("url");
                    if (AppUtil.isEmpty(url)) {
                        ((ToolbarPanel) actionParent).webContainer.getCurWebView().loadUrl(
                                "javascript:" + ((String) params.get("jsfuncname")));
                        return true;
                    }
                    ((ToolbarPanel) actionParent).loadPage(url);
                    return true;
                }
                // When not logged in, actionUrl takes the url parameter, or, if that is empty,
                // jsfuncname prefixed with javascript:.
                this.actionUrl = "";
                this.actionUrl = (String) params.get("url");
                if (AppUtil.isEmpty(this.actionUrl)) {
                    this.actionUrl = (String) params.get("jsfuncname");
                    if (!AppUtil.isEmpty(this.actionUrl)) {
                        this.actionUrl = "javascript:" + this.actionUrl;
                    }
                }
                if (AppUtil.isEmpty(logintype)) {
                    logintype = "1";
                }
                // An empty logintype is treated as "1". With logintype "1" and no loginkind the
                // stored value is loginkind=1; otherwise the given loginkind is used as is. For
                // example, logintype "1" with loginkind "2" stores loginkind=2.
                AppUtil.putParam("PARAM_ACTIONPAGETYPE_PARAM", "loginkind=" + (((logintype.equals("1")) && (AppUtil.isEmpty(loginKind)))?"1":loginKind));
                // not logged in: continue with the default handling
            default:
                // The 10090 not-logged-in path falls through to here as well, so it also reaches
                // actionCallback, with the action parent cast to ToolbarPanel.
                if (this.actionCallback != null) {
                    this.actionCallback.onAction((ToolbarPanel) actionParent, actionId, menuType);
                }

                return false;
            // Java matches cases after default by value. 50521 opens its page without marking a
            // tab.
            case 50521:
                if (this.menuGuard.isActive()) {
                    this.menuGuard.clear();
                }
                this.menuController.selectMenu(50521);
                openPage((View) null, 50521);
                return true;

            case 1191: {
                // The list parameters are put in place before page 1505 is opened with the flag
                // set.
                AppUtil.putParam("PARAM_HQMENUACTION", "20191");
                AppUtil.putParam("PARAM_SORT", "1");

                AppUtil.putParam("PARAM_INFOSTRING", "1101,1201,1206,120B");
                AppUtil.putParam("PARAM_TITLE", "沪深A股");
                String buttonString = HkStockListForm.formatStockRows("3");
                String index = "0";
                AppUtil.putParam("PARAM_INFO_SELEETED", index);
                AppUtil.putParam("PARAM_HQMENUBUTTONS", buttonString);

                openPageWithFlag(1505, true);
                return true;
            }
            case 10320:
                // Same intent path as the service button: a missing builder or a null intent still
                // counts as handled.
                if (AppState.config.getIntentBuilder() != null) {
                    intent = AppState.config.getIntentBuilder().buildIntent(actionId, null);
                    if (intent != null) {
                        AppState.activity.startActivity(intent);
                    }
                }
                return true;
        }

    }

    @Override
    public void setPageMode(int pageId, boolean isForce) {
        // The tabs start with empty labels and action id 0, which the default case keeps.
        int leftActionId = 0;
        String leftText = "";
        String rightText = "";
        int rightActionId = 0;
        // Each call resets the search icon to visible and the service button to hidden before the
        // page-specific layout is applied.
        this.searchIcon.setVisibility(0);
        this.serviceButton.setVisibility(8);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
        switch (pageId) {
            case 50522: // its 持仓股 tab keeps the tabs, the right one marked
            case 1287: {
                // product kind 1300 uses the plain title like the default case
                if (AppState.config.productKind != 1300) {
                    rightActionId = 50522;
                    this.tabBar.setVisibility(0);
                    this.titleText.setVisibility(8);
                    // These entries give 1287 index 3 and 50522 index 4, which the marking check
                    // below reads back through resolve.
                    this.menuId.put(1287, 3);
                    this.menuId.put(50522, 4);
                    // Tab pages subtract four row units, while plain pages subtract three row
                    // units. For example, height 1200 and row unit 100 give 800 with tabs and 900
                    // without.
                    layoutParams.height = getContentHeight() - (AppState.getRowUnit() * 4);
                    leftActionId = 1287;
                    leftText = "委托交易";
                    rightText = "持仓股";
                    break;
                }
            }
            // Unlisted page ids get the plain title and no tab labels. Both action ids stay 0
            // here, so selectedTab becomes 0 whichever branch below runs.
            default:
                this.tabBar.setVisibility(8);
                this.titleText.setVisibility(0);
                layoutParams.height = getContentHeight() - (AppState.getRowUnit() * 3);
                break;
            // menuId gets 1206 as index 1 and 1516 as index 2. Page 1131 gets no entry here, so
            // its marked tab depends on what resolve returns for it.
            case 1131:
            case 1206:
            case 1516:
                rightActionId = 1516;
                this.tabBar.setVisibility(0);
                this.titleText.setVisibility(8);
                this.menuId.put(1206, 1);
                this.menuId.put(1516, 2);
                layoutParams.height = getContentHeight() - (AppState.getRowUnit() * 4);
                leftActionId = 1206;
                leftText = "市场";
                rightText = "自选股";
                break;
        }
        this.contentView.setLayoutParams(layoutParams);
        int baseFont = this.appHelper.mainFont + 2;
        this.leftTab.setText(leftText);
        this.leftTab.setTag(Integer.valueOf(leftActionId));
        this.rightTab.setText(rightText);
        this.rightTab.setTag(Integer.valueOf(rightActionId));
        // Indexes 1 and 3 (pages 1206 and 1287) mark the left tab, as does a forced call whose
        // page resolves to 0; any other index marks the right tab. For example, pageId 50522
        // resolves to 4 and marks 持仓股.
        int targetIndex = this.menuId.resolve(pageId);
        if ((isForce && targetIndex == 0) || targetIndex == 1 || targetIndex == 3) {
            this.selectedTab = leftActionId;
            // The marked tab is four points larger than the other and uses selectedColor.
            this.leftTab.setTextSize((float) (baseFont + 4));
            this.rightTab.setTextSize((float) baseFont);
            this.leftTab.setTextColor(this.selectedColor);
            this.rightTab.setTextColor(this.normalColor);
        } else {
            this.selectedTab = rightActionId;
            this.leftTab.setTextSize((float) baseFont);
            this.rightTab.setTextSize((float) (baseFont + 4));
            this.leftTab.setTextColor(this.normalColor);
            this.rightTab.setTextColor(this.selectedColor);
        }
        refreshSelection();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Only a content panel that also implements ActionCallback triggers the re-layout.
        if (this.contentPanel != null && (this.contentPanel instanceof ActionCallback)) {
            // The tab marked as on show stays marked; forcing makes an unmapped page fall back to the left tab.
            setPageMode(selectedTab != 0 ? selectedTab : currentPageId, true);
        }
    }
}
