/*
 * Drives a login and activation page whose widgets, validation and request flow change with
 * AppState.config.appType and AppState.config.quoteLogin. The constructor loads saved settings and
 * builds the layout, and the button listeners copy the typed phone number or user name (and
 * password) into AppState before startRequest or requestSmsChannel creates a RequestPacket owned
 * by this page. buildRequest fills each outgoing packet by action number, and onResponse,
 * onRequestError and onStepResult take the replies and update shared AppState fields such as
 * mobileCode, checkKey, uniqueId, hasMobileAccount and the server address lists. Dialog outcomes
 * come back through onActionResult, which starts updates, closes the app, returns to the login
 * page or navigates on through onAfterLogin and handleResult.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.FromSource;
import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * Overrides the BasePage hooks for request building, replies, errors, step results, dialog
 * results, back handling and layout. Most state it reads or changes lives in static AppState
 * fields or in the shared appState instance, so the effects of a login outlive this view.
 */
public class LoginView extends BasePage {

    protected TextView titleText;
    public CheckBox rememberCheck;

    protected Button loginButton;
    protected Button activateButton;
    protected Button registerButton;

    protected TextView noticeText;
    protected TextView feeText;
    protected TextView userLabel;
    protected TextView passwordLabel;

    /**
     * Holds either a mobile number or a free-form user name, depending on appType; its text
     * becomes AppState.mobileCode when a login or registration passes validation.
     */
    protected tztEditText phoneInput;
    /**
     * Copied into AppState.checkKey by doLoginWithUser; buildLayout prefills it from
     * AppState.checkKey and caps its length at 11 characters.
     */
    protected tztEditText passwordInput;

    /**
     * All rows are created in buildLayout, but each appType branch attaches only some of them;
     * appTypes 2800 and 3000 replace phoneRow with a new row using the center-cell background.
     */
    protected LinearLayout phoneRow;
    protected LinearLayout buttonRow;
    protected LinearLayout passwordRow;
    protected LinearLayout rememberRow;
    /**
     * Only attached for appType 2800, or in the default branch when quoteLogin is set; other
     * layouts leave it unattached.
     */
    private LinearLayout activateRow;
    private LinearLayout headerRow;

    /**
     * Mirrors the remember checkbox; onLoginResult reads it to decide whether the config is saved
     * with its second argument true when appState.canRememberPassword() holds.
     */
    public boolean rememberPassword = true;
    protected String lastPhone = null;
    protected String resetLogin = null;

    /**
     * Bound to the register button, but it validates and submits the phone number through
     * submitPhone (action 206), not through doRegister.
     */
    protected View.OnClickListener registerClick = new View.OnClickListener() {

        public void onClick(View v) {
            submitPhone();
        }
    };
    /**
     * Asks the server for the SMS channel table (action 20290); the reply is turned into carrier
     * rows by onGridResult and acted on by onStepResult.
     */
    protected View.OnClickListener smsClick = new View.OnClickListener() {

        public void onClick(View v) {
            requestSmsChannel();
        }
    };
    /**
     * Bound to the login button; doLogin picks the user-and-password flow or the phone-only flow
     * from appType.
     */
    protected View.OnClickListener loginClick = new View.OnClickListener() {

        public void onClick(View v) {
            doLogin();
        }
    };
    protected View.OnClickListener activateClick = new View.OnClickListener() {

        public void onClick(View v) {
            doActivate();
        }
    };

    /**
     * Filled in the constructor; stays null if getSystemService throws, in which case doActivate
     * returns at once. getCarrierType calls it without a null check, so it must be set before that
     * method runs.
     */
    protected TelephonyManager telephonyManager;

    public LoginView(Activity ctx, android.view.View parent, int type, PageConfig pageconfig) {
        super(ctx, parent, pageconfig, type, false);

        pageConfig.pageType = type;

        // Settings are loaded only when no mobile code is known yet; buildLayout below prefills
        // the inputs from AppState.mobileCode and AppState.checkKey, so this load has to happen
        // first.
        if (AppUtil.isEmpty(AppState.mobileCode)) {
            AppState.loadSettings(getContext());
        }
        resetLogin = AppUtil.getParam("PARAM_RESET_LOGIN", true);

        buildLayout();
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // A failure here is only printed; the page still works for login, but activation and
        // carrier lookup need this manager.
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) AppState.activity.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        appState.buildPhoneInfo();
    }

    /**
     * Validates the phone input with AppUtil.isMobileNumber; an invalid number shows dialog 941
     * with style 3, a valid one is stored in AppState.mobileCode and sent as a foreground action
     * 206, which buildRequest fills through buildVersionRequest and onResponse answers with dialog
     * 941 carrying the server message.
     */
    final void submitPhone() {
        String phone = phoneInput.getText().toString();
        boolean valid = AppUtil.isMobileNumber(phone);
        if (!valid) {
            showDialog(941, "", "请先输入正确的手机号码！", 3);
        } else if (valid) {
            AppState.mobileCode = phone;
            RequestPacket j = new RequestPacket(206, 0, this);
            if (j != null) {
                j.isBackground = false;
                j.send();
            }
        } else {
            showLoginForm();
        }
    }

    /**
     * Decides where to go after a quote login. It first finds the page type of the view currently
     * shown by the parent group, unwrapping a MyScrollView to its content, then reads the
     * next-page stack in AppState to choose between going back, opening the queued page or opening
     * the default page.
     */
    public void handleResult() {
        int oldview = 0;
        try {
            // Any failure here, such as a current view that is not an ActionCallback, is swallowed
            // and leaves oldview at 0, so the "still on this page" checks below only match if
            // pageConfig.pageType is also 0.
            View current = appState.toViewGroupBase(parentView).currentView;
            if (current instanceof MyScrollView) {
                oldview = ((ActionCallback) ((MyScrollView) current).content).getPageType();
            } else {
                oldview = ((ActionCallback) current).getPageType();
            }
        } catch (Exception e) {
        }

        if (AppState.hasNextPage()) {
            int newView = AppState.getNextPage(0);
            // these page ids mean going back instead of opening a page
            if (newView == -80 || newView == 10090) {
                onBack();
            } else {
                AppState.popNextPage();
                // A queued id of zero or below while this login page is still showing means there
                // is no real target: a second entry is popped and the default page opened.
                // Example: stack top 0, oldview equal to pageType, so two pops and
                // openPage(AppUtil.defaultPageId); stack top 1200 would simply open page 1200
                // after one pop.
                if (newView <= 0 && oldview == pageConfig.pageType) {
                    AppState.popNextPage();
                    openPage(AppUtil.defaultPageId, false);
                } else {
                    openPage(newView, false);
                }
            }
        } else {
            // With an empty stack the default page is opened only if this login page is the one
            // shown; otherwise nothing changes.
            if (oldview == pageConfig.pageType) {
                AppState.popNextPage();
                openPage(AppUtil.defaultPageId, false);
            }
        }
    }

    protected void onCreate() {
    }

    /**
     * isBusy blocks a second login while a request started by startRequest is in flight. appTypes
     * 1500, 1501, 1502, 1002 and 1003 log in with user name and password; every other appType goes
     * through doRegister, which only reads the phone input.
     */
    protected void doLogin() {
        if (isBusy) return;

        appState.prepareLogin();

        switch (AppState.config.appType) {
        case 1500:
        case 1501:
        case 1502:
        case 1002:
        case 1003:
            doLoginWithUser(0);
            break;
        default:
            doRegister(0);
            break;
        }
    }

    /**
     * Needs telephonyManager, since the SMS channel chosen later depends on the SIM carrier.
     * appType 2800 opens the messaging app with a fixed number and body; all others fetch the
     * channel table first. A new action 10000 packet is then handed to finishRequest, and any
     * exception from that call is ignored.
     */
    protected void doActivate() {
        if (isBusy) return;

        if (telephonyManager == null) return;
        appState.prepareLogin();
        if (AppState.config.appType == 2800) {
            sendSms("95000", "8");
        } else {
            requestSmsChannel();
        }
        try {
            finishRequest(new RequestPacket(10000, 0, this));
        } catch (Exception e) {
        }
    }

    /**
     * Sends action 20290 in the foreground; buildRequest fills it through buildLoginRequest, a
     * reply goes to onGridResult, and an error goes to onRequestError, which can fall back to the
     * cached appState.activeSmsInfo.
     */
    public void requestSmsChannel() {
        RequestPacket j = new RequestPacket(20290, 0, this);
        if (j != null) {
            j.isBackground = false;
            j.send();
        }
    }

    /**
     * Shows pageConfig.title in a message box; showLoginHint sets that title before calling this.
     */
    public void showMessage() {
        showMessageBox(pageConfig.title, "", "");
    }

    /**
     * Maps the SIM operator code to a small carrier number: three codes give 2, one gives 3, one
     * gives 1, and anything else gives 0. The result is compared, as a string, with column 0 of
     * pageConfig.gridData rows; for example "46001" yields 3, so only a row whose first cell is
     * "3" is used.
     */
    public int getCarrierType() {
        int carrier = 0;
        String str = telephonyManager.getSimOperator();
        if (str.equals("46000") || str.equals("46002") || str.equals("46007")) {
            carrier = 2;
        } else if (str.equals("46001")) {
            carrier = 3;
        } else if (str.equals("46003")) {
            carrier = 1;
        }
        return carrier;
    }

    @Override
    public void onActionResult(int token, int errorNo, String message) {
        // Runs before the token switch, so onLoginDone fires for every dialog result once an
        // account exists, and for token 934 even when hasMobileAccount was just cleared by an
        // update check.
        if (AppState.hasMobileAccount || (token == 934)) {
            appState.onLoginDone();
        }
        // Tokens match the ids this class passes to showDialog (930, 934, 935, 941, 947). errorNo
        // 23 and 4 select two different handling branches; any other errorNo does nothing past the
        // onLoginDone call above.
        if (errorNo == 23) {
            switch (token) {
            // Creates a VersionLayout as page 1523 and sends action 41040 in the background with
            // that page as the packet owner, so its reply is handled there rather than here.
            case 930:
                VersionLayout versionlayout;
                versionlayout = new VersionLayout(AppState.activity, parentView, 1523, new PageConfig());

                RequestPacket requestpacket = new RequestPacket(41040, 0, versionlayout);
                if (requestpacket != null) {
                    requestpacket.isBackground = true;
                    requestpacket.send();
                }
                break;
            // 934 and 935 come from update checks in onServerResult and onErrorResult. When no
            // update URL was received, the value stored under "tztupdateurl" is used; 934 then
            // closes the app after starting the update, while 935 leaves it running.
            case 934:
            case 935:
                if (AppUtil.isEmpty(appState.extraInfo)) {
                    appState.extraInfo = AppState.getConfigStore().readValue("tztupdateurl", 1);
                }
                appState.startUpdate(AppState.activity, appState.extraInfo, false, appState.toViewGroupBase(parentView));
                if (token == 934) {
                    appState.closeApp(appState.toViewGroupBase(parentView));
                }
                break;
            // Clearing autoLogin before switching to page 2001 makes startRequest for that page
            // show the login form instead of sending a login packet.
            case 947:
                appState.autoLogin = false;
                this.switchPage(2001, "", false);

                break;
            // Any other token continues the login: onAfterLogin runs, appType 1003 shows the
            // default page on the PadViewGroup once an account exists, and other appTypes open the
            // start page unless this is a quote login.
            default:
                onAfterLogin();

                if (AppState.config.appType == 1003) {
                    if (AppState.hasMobileAccount) {
                        ((PadViewGroup) appState.toViewGroupBase(parentView)).showPage(AppUtil.defaultPageId, false);
                    }
                    break;
                }
                if (AppState.hasMobileAccount && !AppState.config.quoteLogin) {
                    openPage(AppState.getStartPage(), false);
                }
                break;
            }
        } else if (errorNo == 4) {
            switch (token) {
            // On this branch token 934 closes the app without starting the update.
            case 934:
                appState.closeApp(appState.toViewGroupBase(parentView));
                return;
            default:
                onAfterLogin();

                if (AppState.config.appType == 1003) {
                    if (AppState.hasMobileAccount) {
                        ((PadViewGroup) appState.toViewGroupBase(parentView)).showPage(AppUtil.defaultPageId, false);
                    }
                    break;
                }
                if (AppState.hasMobileAccount && !AppState.config.quoteLogin) {
                    openPage(AppState.getStartPage(), false);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestError(String msg, int showType, RequestPacket pack) {

        // A failed channel request (20290) is recovered from the cached appState.activeSmsInfo
        // when it is not empty: the cache gets a line break appended, is parsed into
        // pageConfig.gridData the same way onGridResult parses a reply, and finishRequest runs.
        // The early return skips the error log and dialogs; parse exceptions fall through to
        // normal error handling.
        if (pack.action == 20290) {

            try {
                if (!AppUtil.isEmpty(appState.activeSmsInfo)) {
                    if (isBusy) {
                        showProgress(false, true, 100);
                    }
                    String temp = appState.activeSmsInfo + "\r\n";

                    pageConfig.columnCount = RequestPacket.countColumns(temp, 13);
                    pageConfig.gridData = RequestPacket.parseGridMatrix(temp, pageConfig.columnCount);
                    finishRequest(pack);
                    return;
                }
            } catch (Exception e) {
            }
        } else if (pack.action == 128) {
            appState.setConnectState(3);
        }
        AppState.writeLog("j.errorNo=" + pack.errorNo + ";j.errorMsg=" + msg + ";nModel=" + showType + "\r\n");

        // For a quote login, showType -1 or an empty message ends silently. Negative error numbers
        // open dialog 947 when another page is showing and the action is not 2, otherwise dialog
        // 930; non-negative error numbers are only shown as a toast.
        if (AppState.config.quoteLogin) {
            if (isBusy) {
                showProgress(false, true, 100);
            }

            if (showType == -1 || AppUtil.isEmpty(msg)) {
                return;
            }
            if (pack.errorNo < 0) {
                if (appState.getPageId(parentView) != pageConfig.pageType && pack.action != 2) {
                    showDialog(947, "", msg, 1);
                } else {
                    showDialog(930, "", msg, 1);
                }
            } else {
                showToast(msg, showType);
            }
        } else {
            if (isBusy) {
                showProgress(false, true, 100);
            }
            // For a normal login, only negative error numbers are reported, with dialog 930, and
            // this page is shown as a popup when the main screen is not visible; non-negative
            // errors only stop the progress indicator.
            if (pack.errorNo < 0) {
                showDialog(930, "", msg, 1);

                if (!appState.isMainShown()) {
                    appState.showPopup(pageConfig.pageType, null, null, appState.toViewGroupBase(parentView));
                }
            }
        }
    }

    /**
     * Writes one server address into each address list enabled by the config, refreshes it and
     * persists its record through the matching store. onServerResult passes force true,
     * onLoginResult passes false; the flag goes unchanged to setAddress.
     */
    public void changeAddress2(String address, boolean force) {
        if (AppState.config.usesFirstAddress()) {
            appState.firstAddressList.setAddress(address, force);
            appState.firstAddressList.refresh();
            AppUtil.firstAddressStore.write(appState.firstAddressList.toRecord("changeAddress()"));
        }
        if (AppState.config.usesSecondAddress()) {
            appState.secondAddressList.setAddress(address, force);
            appState.secondAddressList.refresh();
            AppUtil.secondAddressStore.write(appState.secondAddressList.toRecord("changeAddress()"));
        }

        if (AppState.config.usesThirdAddress()) {
            appState.thirdAddressList.setAddress(address, force);
            appState.thirdAddressList.refresh();
            AppUtil.thirdAddressStore.write(appState.thirdAddressList.toRecord("changeAddress()"));
        }
    }

    @Override
    public byte[] buildRequest(RequestPacket pack) {
        // Every builder fills the packet in place and returns null. Actions 2 and 206 carry the
        // version, 20290 and 44200 only the prepared header, 44800 the account, 44802 only the
        // header, and 44804 the device details; every other action, including the login actions
        // 10000, 223, 204 and 40100, goes to buildCheckKeyRequest.
        switch (pack.action) {
        case 2:
        case 206:
            return buildVersionRequest(pack);
        case 20290:
        case 44200:
            return buildLoginRequest(pack);
        case 44800:
            return buildAccountRequest(pack);
        case 44802:
            return buildBasicRequest(pack);
        case 44804:
            return fillDeviceInfo(pack);
        default:
            return buildCheckKeyRequest(pack);
        }
    }

    @Override
    public synchronized void onResponse(RequestPacket pack) {
        // Action 2 is the server and update query sent for page 2000: onServerResult applies it,
        // the connect state is set, and the method returns before the navigation block below.
        if (pack.action == 2) {
            onServerResult(pack);
            appState.setConnectState(3);
            return;
        }
        // Cases that return skip the navigation block. Action 44802 (unique id) always chains an
        // action 44804 device report. The default case handles login replies: onErrorResult
        // applies the result whether or not it carries an error, then finishRequest closes the
        // request.
        switch (pack.action) {
        case 206:
            this.showDialog(941, appState.defaultStockCode, pack.errorMsg, 1);
            break;
        case 20290:
            onGridResult(pack);
            finishRequest(pack);
            return;
        case 44200:
            onGridResult(pack);
            break;
        case 44800:
            onPidResult(pack);
            break;
        case 44802:
            onUniqueIdResult(pack);
            break;
        case 44804:
            break;
        default:
            onErrorResult(pack);
            finishRequest(pack);
            break;
        }
        // Leaves the page only when an account exists, the reply carries a message, the action is
        // not 40100, and balancing is either off or already cancelled (onServerResult sets
        // isCanceled). Otherwise the page reloads its data and redraws, and an initData failure is
        // only logged.
        if (AppState.hasMobileAccount && !AppUtil.isEmpty(pack.errorMsg)
                && (!AppState.config.useBalancing || (AppState.config.useBalancing && appState.isCanceled))
                && pack.action != 40100) {
            if (!AppState.config.quoteLogin) {
                appState.onLoginDone();
                closePage();
            } else {
                // One entry is popped before the check and, for a real target, a second one after
                // it. Example: stack top 0 gives two pops and the default page; -80 or 10090 gives
                // one pop and onBack.
                int newView = AppState.getNextPage(0);
                AppState.popNextPage();
                if (newView == -80 || newView == 10090) {
                    onBack();
                } else {
                    newView = (newView <= 0) ? AppUtil.defaultPageId : newView;
                    AppState.popNextPage();
                    openPage(newView, false);
                }
            }
        } else {
            try {
                initData();
            } catch (Exception e) {
                LogUtil.logError("", "initData Error");
                LogUtil.log("error", LogUtil.stackTraceOf(e));
            }
            refreshView();
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the "sms_body"
     * text filled in; the user still has to send the message.
     */
    public void sendSms(String number, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        AppState.activity.startActivity(intent);
    }

    @Override
    public void showLoginHint() {
        // Only quote logins change the title and show the message box; normal logins return
        // without a hint.
        if (!AppState.config.quoteLogin) return;
        pageConfig.title = "行情登录";
        showMessage();
    }

    /**
     * Page type 2000 sends action 2. Page type 2001 sends a login only when the stored id passes
     * the appType's check and autoLogin is set, picking action 223, 204 or 10000 from
     * config.loginMode; otherwise it shows the form. Other page types send nothing. isBusy is set
     * before any of these branches, and an automatic login goes out as a background packet.
     */
    @Override
    public void startRequest(boolean autoLogin) {
        if (!autoLogin) showLoginHint();

        isBusy = true;

        RequestPacket j = null;

        switch (pageConfig.pageType) {
        case 2000:
            j = new RequestPacket(2, 3, this);
            break;
        case 2001:
            String initCode = AppState.mobileCode;
            boolean canLogin = false;

            switch (AppState.config.appType) {
            case 1002:
            case 1003:
                // appTypes 1002 and 1003 accept any non-empty user name; the others need a valid
                // mobile number. doRegister and doLoginWithUser use the same split, so a stored id
                // they accepted also passes here.
                canLogin = isNotEmpty(initCode);
                break;
            default:
                canLogin = AppUtil.isMobileNumber(initCode);
                break;
            }

            if (canLogin && appState.autoLogin) {
                if (AppState.config.loginMode == 2) {
                    j = new RequestPacket(223, 0, this);
                } else if (AppState.config.loginMode == 3) {
                    j = new RequestPacket(204, 0, this);
                } else {
                    j = new RequestPacket(10000, 0, this);
                }
            } else {
                showLoginForm();
                return;
            }
            break;
        default:
            break;
        }
        if (j != null) {
            j.isBackground = autoLogin;
            j.send();
        }
    }

    @Override
    public void onStepResult(int step) {
        switch (step) {
        // Walks pageConfig.gridData for the first row whose column 0 equals the carrier number,
        // taking column 1 as the message text and column 2 as the destination. Example: carrier 2
        // and a row {"2", text, number} give sendSms(number, text); with no matching row, or an
        // empty cell, a failure toast is shown instead.
        case 20290:
            if (pageConfig.gridData == null) {
                showToast("获取短信通道失败", 0);
                return;
            }

            int carrier = getCarrierType();
            int i = 0;

            String number = "";
            String text = "";

            // find the SMS channel row for the SIM carrier
            while (i < pageConfig.gridData.length) {
                if (!pageConfig.gridData[i][0].equals(carrier + "")) {
                    i++;
                    continue;
                }
                number = pageConfig.gridData[i][2];
                text = pageConfig.gridData[i][1];
                break;
            }

            if (number.length() > 0 && text.length() > 0) {
                sendSms(number, text);
            } else {
                showToast("获取短信通道失败", 0);
            }
            break;
        case 204:
        case 223:
        case 10000:
        case 40100:
            // When any of the login actions finishes, the activate button is disabled and the
            // waiting state is ended.
            if (activateButton != null) {
                activateButton.setEnabled(false);
            }
            stopWaiting();
            break;
        }
    }

    /**
     * Reports device details for action 44804, which onUniqueIdResult sends after storing a unique
     * id. nettype is always sent empty, and the method returns null after filling the packet's
     * parameters.
     */
    public byte[] fillDeviceInfo(RequestPacket pack) {

        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        TelephonyManager telephonymanager2 = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tztuniqueid = AppState.uniqueId;
        String version = appState.versionName;
        String imei = telephonymanager2.getDeviceId();
        String resolution = "";
        resolution = AppState.getScreenWidth() + "," + AppState.getScreenHeight();
        String platform = "Android";
        String mobileversion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String nettype = "";
        String carriername = telephonymanager2.getSimOperatorName();
        String mac = "";
        mac = wifiInfo.getMacAddress();

        pack.prepare();
        pack.addParam("uniqueid", tztuniqueid);
        pack.addParam("version", version);
        pack.addParam("imei", imei);
        pack.addParam("resolution", resolution);
        pack.addParam("platform", platform);
        pack.addParam("mobileversion", mobileversion);
        pack.addParam("model", model);
        pack.addParam("nettype", nettype);
        pack.addParam("carriername", carriername);
        pack.addParam("mac", mac);

        return null;
    }

    @Override
    public void onBack() {
        // Only for appTypes 1002 and 2102, back on page 2001 or 10090 goes through the parent
        // group's goBack when the parent resolves to a group; other pages and appTypes use the
        // BasePage behaviour.
        if (AppState.config.appType == 1002 || AppState.config.appType == 2102) {
            switch (pageConfig.pageType) {
            case 2001:
            case 10090:
                ViewGroupBase group = appState.toViewGroupBase(parentView);
                if (group != null) {
                    group.goBack();
                }
                break;
            default:
                super.onBack();
                break;
            }
            return;
        }
        super.onBack();
    }

    /**
     * An empty URL leaves the previously stored appState.extraInfo in place, so the update dialogs
     * keep the last known address.
     */
    public void setUpdateUrl(String url) {
        if (!AppUtil.isEmpty(url)) {
            appState.extraInfo = url;
        }
    }

    public byte[] buildBasicRequest(RequestPacket pack) {
        try {
            pack.prepare();
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }

        return null;
    }

    /**
     * Counts whitespace as content; only null or a zero-length string is treated as empty.
     */
    public boolean isNotEmpty(String txt) {
        boolean result = false;
        if (txt != null && txt.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Prefers the login account over the plain account when account info exists, and sends the
     * branch number with it; without account info the stored mobile code is the account. The
     * unique id and version are added in both cases, and a failure is only logged.
     */
    public byte[] buildAccountRequest(RequestPacket pack) {
        try {
            pack.prepare();

            if (AppState.accountInfo != null) {
                String acc = AppUtil.isEmpty(AppState.accountInfo.loginAccount) ? AppState.accountInfo.account
                        : AppState.accountInfo.loginAccount;
                pack.addParam("account", acc);
                pack.addParam("khbranch", AppState.accountInfo.branchNo);
            } else {
                pack.addParam("account", AppState.mobileCode);
            }
            pack.addParam("uniqueid", AppState.uniqueId);
            pack.addParam("version", appState.versionName);
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }

        return null;
    }

    public byte[] buildLoginRequest(RequestPacket pack) {
        try {
            // appType 1100 uses the simpler packet preparation for actions 20290 and 44200; all
            // other appTypes use the full one.
            if (AppState.config.appType == 1100) {
                pack.prepareSimple();
            } else {
                pack.prepare();
            }
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }
        return null;
    }

    public byte[] buildVersionRequest(RequestPacket pack) {
        try {
            pack.prepare();
            pack.addParam("Version", appState.versionName);
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }

        return null;
    }

    /**
     * Login packets carry the check key and version, and a hardware number for every action except
     * 40100. The log line prints asterisks instead of the key.
     */
    public byte[] buildCheckKeyRequest(RequestPacket pack) {
        try {
            pack.prepare();

            LogUtil.log("SetLogin - Rc.CHECKKEY:", "******");
            LogUtil.log("SetLogin - Rc.MOBILECODE:", AppState.mobileCode);

            pack.addParam("CheckKEY", AppState.checkKey);

            pack.addParam("Version", appState.versionName);

            if (pack.action != 40100) {
                pack.addParam("Hardno", appState.getHardNo());
            }

            // With separateParams, op_type and Direction become their own parameters; otherwise
            // they are joined into one Hsstring block. Example: opType "X" on action 10000 gives
            // "\r\nop_type=X\r\nDirection=1\r\n", and any other action gives only the op_type
            // line.
            if (AppState.separateParams) {
                pack.addParam("op_type", AppState.opType);
                if (pack.action == 10000) {
                    pack.addParam("Direction", "1");
                }
            } else {
                String temp = "\r\nop_type=" + AppState.opType + "\r\n";

                if (pack.action == 10000) {
                    temp += "Direction=1\r\n";
                }
                pack.addParam("Hsstring", temp);
            }

        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTraceOf(e));
        }
        return null;
    }

    /**
     * Phone-only login: a valid mobile number is stored, autoLogin is turned on so startRequest on
     * page 2001 sends a packet instead of showing the form, and the request goes out in the
     * foreground. The type argument is not read.
     */
    public void doRegister(int type) {
        String loginID = phoneInput.getText().toString();
        boolean b = AppUtil.isMobileNumber(loginID);
        if (b) {
            AppState.mobileCode = loginID;
            appState.autoLogin = true;
            startRequest(false);
        } else {
            this.showDialog(941, "", "请输入正确的手机号码！", 2);
        }
    }

    public boolean onUniqueIdResult(RequestPacket pack) {
        // A non-empty unique id is stored in AppState, persisted and followed by onAfterLogin; the
        // device report (44804) is sent whether or not an id came back.
        String tempString = pack.response.getString("uniqueid");
        if (tempString != null && tempString.length() > 0) {
            AppState.uniqueId = tempString;
            AppState.saveUniqueId(tempString);
            onAfterLogin();
        }

        RequestPacket j = new RequestPacket(44804, 0, this);
        if (j != null) {
            j.isBackground = false;
            j.send();
        }

        return true;
    }

    public void doLoginWithUser(int type) {
        // Stores the user id and the typed password as the new check key before starting the
        // login, so buildCheckKeyRequest sends what the user just entered. The type argument is
        // not read.
        String loginID = phoneInput.getText().toString();
        boolean b = (AppState.config.appType == 1002 || AppState.config.appType == 1003) ? isNotEmpty(loginID)
                : AppUtil.isMobileNumber(loginID);
        // Apart from appTypes 1002 and 1003, the user id must still pass isMobileNumber.
        if (b) {
            AppState.mobileCode = loginID;
            AppState.checkKey = passwordInput.getText().toString();
            appState.autoLogin = true;
            startRequest(false);
        } else {
            this.showDialog(941, "", "请输用户名！", 2);
        }
    }

    public boolean onPidResult(RequestPacket pack) {

        // Stores the pid exactly as received, so a reply without one sets appState.pid to null.
        String tempString = pack.response.getString("pid");
        appState.pid = tempString;
        return true;
    }

    public boolean onGridResult(RequestPacket pack) {

        // An empty Grid falls back to the cached appState.activeSmsInfo with a line break added;
        // if both are empty nothing is parsed and pageConfig.gridData keeps its old value.
        String tempString = pack.response.getString("Grid");
        if (AppUtil.isEmpty(tempString)) {
            tempString = AppUtil.isEmpty(appState.activeSmsInfo) ? tempString
                    : appState.activeSmsInfo + "\r\n";
        }
        if (!AppUtil.isEmpty(tempString)) {
            pageConfig.columnCount = RequestPacket.countColumns(tempString, 13);
            pageConfig.gridData = RequestPacket.parseGridMatrix(tempString, pageConfig.columnCount);

            int carrier = getCarrierType();
            int i = 0, j = 0;
            // keep only the row for the SIM carrier, joined with '|'
            for (i = 0; i < pageConfig.gridData.length; i++) {
                if (!pageConfig.gridData[i][0].equals(carrier + "")) {
                    continue;
                }
                appState.activeSmsInfo = "";
                for (j = 0; j < pageConfig.gridData[i].length; j++) {
                    appState.activeSmsInfo += pageConfig.gridData[i][j] + (char) 0x7C;
                }
                break;
            }
        }
        return true;
    }

    public boolean onServerResult(RequestPacket pack) {
        // Applies the balancing reply: Server replaces every enabled address list with force true,
        // and ServerMR sets both the market host and its backup. Both are ignored when errorNo is
        // negative.
        String temp = pack.response.getString("Server");
        if (pack.errorNo >= 0) {
            if (temp != null && temp.length() > 0) {
                if (!AppUtil.isEmpty(temp)) {
                    changeAddress2(temp, true);
                }
                Log.e("RefreshAddress", "GetBalanced:Server=" + temp);
            }
        }

        temp = pack.response.getString("ServerMR");
        if (pack.errorNo >= 0) {
            if (temp != null && temp.length() > 0) {
                appState.marketServer.host = temp;
                appState.marketServer.backupHost = temp;
                appState.firstAddressList.refresh();
                Log.e("RefreshAddress", "GetBalanced:ServerMR=" + temp);
            }
        }

        // These run for every action-2 reply, even an error, so autoLogin and isCanceled are true
        // afterwards and the config is saved with its second argument false.
        appState.saveAddresses();
        appState.autoLogin = true;
        appState.isCanceled = true;
        appState.saveConfig(AppState.activity, false);

        String info = null;
        temp = pack.response.getString("UpdateSign");
        // Unless the config skips update checks, UpdateSign "1" opens dialog 935, and "2" clears
        // hasMobileAccount and opens dialog 934; both use the reply's message and may replace the
        // update URL. The false return stops nothing here, because onResponse does not read it.
        if (temp != null && temp.length() > 0 && !AppState.config.skipUpdateCheck) {

            info = pack.errorMsg;

            String updateAddr = pack.response.getString("UpdateAddr");
            if (updateAddr != null && updateAddr.length() > 0) {
                appState.extraInfo = updateAddr;
            }
            if (temp.equals("1")) {
                showDialog(935, getTitleText(), info, 0);
                return false;
            } else if (temp.equals("2")) {
                AppState.hasMobileAccount = false;
                showDialog(934, getTitleText(), info, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Handles every login reply, successful or not. onLoginResult runs first and its exceptions
     * are swallowed; an empty errorMsg then counts as success, marks the account and calls
     * onAfterLogin.
     */
    public void onErrorResult(RequestPacket pack) {
        if (AppState.config.appType == 1100) {
            AppState.mobileCode = AppUtil.getParam("PARAM_INFOSTRING", false);
        }
        appState.autoLogin = true;
        try {
            onLoginResult(pack);
        } catch (Exception e) {
        }
        if (AppUtil.isEmpty(pack.errorMsg)) {
            AppState.hasMobileAccount = true;
            onAfterLogin();
        } else {
            String updateurl = "";
            try {
                updateurl = pack.response.getString("updateurl");
            } catch (Exception e) {
            }

            // Error number -203009 clears the account and asks for an update through dialog 934,
            // 203007 offers one through dialog 935, and other messages close the page for appType
            // 2600 or show dialog 941 when there is no account yet.
            if (pack.errorNo == -203009) {
                AppState.hasMobileAccount = false;
                setUpdateUrl(updateurl);
                showDialog(934, getTitleText(), pack.errorMsg, 0);
            } else if (pack.errorNo == 203007) {
                setUpdateUrl(updateurl);
                showDialog(935, getTitleText(), pack.errorMsg, 0);
            } else if (!AppUtil.isEmpty(pack.errorMsg)) {
                if (AppState.config.appType == 2600) {
                    closePage();
                } else {
                    if (!AppState.hasMobileAccount) {
                        showDialog(941, "", pack.errorMsg, 1);
                    }
                }
            } else if (appState.showNoticeAfterLogin) {
                appState.showPopup(1961, null, null, appState.toViewGroupBase(parentView));
            }

            // Set after the dialogs above in every error case, including -203009. For appType 1100
            // the page-type parameter can also set one of the two jump flags.
            AppState.hasMobileAccount = true;
            if (AppState.config.appType == 1100 && AppUtil.getParam("PARAM_ACTIONPAGETYPE_PARAM", false).equals("4020")) {
                AppState.jumpTo4020 = true;
            } else if (AppState.config.appType == 1100 && AppUtil.getParam("PARAM_ACTIONPAGETYPE_PARAM", false).equals("2050")) {
                AppState.jumpTo2050 = true;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // For appType 1002 the back key goes to the parent group's goBack; other keys do nothing.
        // Every key is reported as handled, whatever the appType.
        if (AppState.config.appType == 1002) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ViewGroupBase group = appState.toViewGroupBase(parentView);
                if (group != null) {
                    group.goBack();
                }
                break;
            default:
                break;
            }
        } else {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public boolean onLoginResult(RequestPacket pack) {
        // A returned server address is applied only when refreshing on login is enabled or this is
        // page 2000, balancing is off, and appType is neither 1600 nor 1602. It uses force false
        // and is saved right away.
        String temp = pack.response.getString("Server");

        if (temp != null && temp.length() > 0) {
            if ((appState.refreshServerOnLogin || pageConfig.pageType == 2000) && !AppState.config.useBalancing) {

                if (!AppUtil.isEmpty(temp) && AppState.config.appType != 1600 && AppState.config.appType != 1602) {
                    changeAddress2(temp, false);
                    appState.saveAddresses();
                }
                LogUtil.log("RefreshAddress", "GetLogin:" + temp);
            }
        }

        temp = pack.response.getString("password");
        // The returned password becomes the new check key only if it is non-empty and numeric and
        // the reply succeeded or carries error 203007; otherwise a log line records the failure,
        // with the value replaced by asterisks.
        if (temp != null && temp.length() > 0 && (pack.errorNo >= 0 || pack.errorNo == 203007) && AppUtil.isNumber(temp)) {
            AppState.checkKey = temp;
            LogUtil.log("GetLogin - Rc.CHECKKEY:", "******");
        } else {
            AppState.writeLog("GetLogin()\r\n" + "receive CHECKKEY faild,tempString=" + (temp == null ? "null" : "******")
                    + ",j.errorNo=" + pack.errorNo
                    + ",Pub.IsNumber(tempString)=" + AppUtil.isNumber(temp) + "\r\n");
        }

        temp = pack.response.getString("LogVolume");
        LogUtil.log("LogVolume", temp);
        // The stored log volume only grows: the reply's value is taken when it is larger than the
        // current one, compared as integers.
        if (AppUtil.toInt(appState.logVolume) < pack.response.getInt("LogVolume")) {
            appState.logVolume = pack.response.getString("LogVolume");
        }

        // When remembering is supported, the config is saved with true only while the checkbox is
        // ticked; when it is not supported it is always saved with true.
        if (appState.canRememberPassword()) {
            if (rememberPassword) {
                appState.saveConfig(AppState.activity, true);
            }
        } else {
            appState.saveConfig(AppState.activity, true);
        }

        // A From value replaces both the raw text and the parsed FromSource, so the two always
        // stay in step.
        temp = pack.response.getString("From");
        if (temp != null) {
            appState.fromInfo = temp;
            appState.fromSource = null;
            appState.fromSource = new FromSource(temp);
        }

        return true;
    }

    @Override
    public void onAfterLogin() {

        appState.setCurrentGroup(appState.toViewGroupBase(parentView));
        appState.refreshState();

        // Runs only once an account exists. Quote logins go through handleResult; otherwise the
        // start page chooses the pad view: 2100 opens the main page, and other ids are grouped by
        // dividing by 10. Example: 21031 gives 2103 and the main page, 21045 gives 2104 and the
        // sub page, and other ids do nothing here.
        if (AppState.hasMobileAccount) {
            if (AppState.config.quoteLogin) {
                handleResult();
            } else {
                int newView = AppState.getStartPage();
                if (newView == 2100) {
                    PadViewGroup padGroup = (PadViewGroup) appState.toViewGroupBase(parentView);
                    if (padGroup != null) {
                        padGroup.openMainPage();
                    }
                } else {
                    int level = newView / 10;
                    if (level == 2104 || level == 2103) {
                        PadViewGroup padGroup = (PadViewGroup) appState.toViewGroupBase(parentView);
                        if (padGroup != null) {
                            if (level == 2103) {
                                padGroup.openMainPage();
                            } else if (level == 2104) {
                                padGroup.openSubPage();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void buildLayout() {

        // Clears earlier children so the layout can be rebuilt. Unless the parent is already a
        // MyScrollView, the content goes into a ScrollView of this view's size; inside a
        // MyScrollView the rows are added to this view directly.
        removeAllViews();

        if (!(this.parentView instanceof MyScrollView)) {
            inScrollView = false;
            scrollView = new ScrollView(getContext());
            scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getViewWidth(), getViewHeight()));
            contentLayout = new LinearLayout(getContext());
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(contentLayout);
        } else {
            scrollView = null;
            contentLayout = null;
            inScrollView = true;
        }

        // The phone-prompt title is the default; the user-login appTypes change it below.
        titleText = createTitle("请输入手机号码作为账号");

        // The header is only created for normal logins, which is why later branches check
        // headerView for null before adding it.
        if (!AppState.config.quoteLogin) {
            headerView = createHeader();

        }

        headerRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
        headerRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView rememberLabel = createTextView(getContext());
        rememberLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rememberLabel.setText("手机号激活");
        rememberLabel.setTextSize(18);
        headerRow.addView(rememberLabel);

        phoneRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
        phoneInput = createEditText("输入手机号码", LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Prefilled from the settings loaded in the constructor, so a returning user sees the last
        // id.
        phoneInput.setText(AppState.mobileCode);

        buttonRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);
        loginButton = createButton("立即登录", -1, 0);
        loginButton.setOnClickListener(loginClick);

        activateRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 2);
        activateRow.setOrientation(LinearLayout.HORIZONTAL);
        activateRow.setGravity(Gravity.CENTER);
        activateButton = createButton("在线激活", appState.dipToPx(120), 0);
        activateButton.setOnClickListener(activateClick);

        feeText = createTextView(getContext());
        feeText.setTextSize(appState.smallTextSize);
        feeText.setText("（将产生0.1元短信费）");

        activateRow.addView(activateButton);
        activateRow.addView(feeText);

        noticeText = createNotice("\r\n"
                + "激活的用处：\r\n"
                + "1、将自选股同步到云端服务器进行备份;\r\n"
                + "2、离线时,股价预警通知通过短信发送给您;\r\n"
                + "3、交易更为安全;\r\n"
                + "4、客服答疑解惑，能直接致电解答;\r\n"
                + "备注:软件操作不存在任何扣费问题，请放心使用，详询0000-00000000。");
        noticeText.setSingleLine(false);
        noticeText.setTextColor(AppUtil.textColor);
        noticeText.setLines(7);

        LinearLayout.LayoutParams userparams = new LinearLayout.LayoutParams(
                appState.dipToPx(80), LinearLayout.LayoutParams.WRAP_CONTENT);
        userLabel = createTextView(getContext());
        userLabel.setLayoutParams(userparams);
        userLabel.setTextSize(appState.textSize);
        userLabel.setText("用户名 ");
        userLabel.setPadding(0, 0, labelPadding, 0);

        passwordRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        passwordInput = createEditText("请输入密码",
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordInput.setText(AppState.checkKey);
        // Caps password entry at 11 characters, and the input type masks the typed text.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordLabel = new TextView(getContext());
        passwordLabel.setLayoutParams(userparams);
        passwordLabel.setTextSize(appState.textSize);
        passwordLabel.setText("密　 码 ");
        passwordLabel.setPadding(0, 0, labelPadding, 0);
        passwordRow.addView(passwordLabel);
        passwordRow.addView(passwordInput);

        rememberRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
        rememberRow.setOrientation(LinearLayout.HORIZONTAL);
        rememberCheck = new CheckBox(rememberRow.getContext());
        rememberCheck.setWidth(getViewWidth());
        rememberCheck.setHeight(50);
        rememberCheck.setText(" 记住密码");
        // Starts from the field's default of true; the listener keeps rememberPassword in step for
        // onLoginResult.
        rememberCheck.setChecked(rememberPassword);

        rememberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundbutton, boolean b) {
                rememberPassword = b;
            }
        });

        rememberRow.addView(rememberCheck);

        registerButton = createButton("注册", appState.dipToPx(80), appState.dipToPx(40));
        registerButton.setOnClickListener(registerClick);
        LinearLayout.LayoutParams registerParams = (LinearLayout.LayoutParams) registerButton.getLayoutParams();
        registerParams.leftMargin = 30;
        registerButton.setLayoutParams(registerParams);

        backButton = createButton("返回", appState.dipToPx(80), appState.dipToPx(40));
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                onBack();
            }
        });
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        backParams.leftMargin = 30;
        backButton.setLayoutParams(backParams);

        // The progress row exists only for normal logins with a resolvable parent group; it starts
        // hidden and is attached at the end of this method.
        if (!AppState.config.quoteLogin && appState.toViewGroupBase(parentView) != null) {
            progressLayout = createRow(LinearLayout.LayoutParams.FILL_PARENT, 0);
            ProgressBar pg = new ProgressBar(getContext());
            pg.setMinimumWidth(appState.toViewGroupBase(parentView).progressSize);
            pg.setMinimumHeight(appState.toViewGroupBase(parentView).progressSize);
            progressLayout.addView(pg);
            progressLayout.setVisibility(android.view.View.GONE);
        }

        // Each case picks the rows, texts and buttons for one group of appTypes and adds them
        // either to contentLayout, with the ScrollView added to this view, or straight to this
        // view when already inside a MyScrollView.
        switch (AppState.config.appType) {
        case 1002:
        case 1003:
            titleText.setText("用户登录");
            phoneInput.setHint("请输入用户名");
            phoneInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            phoneRow.addView(userLabel);
            phoneRow.addView(phoneInput);

            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            loginButton.setText("登录");
            loginButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    100, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonRow.addView(loginButton);
            buttonRow.addView(registerButton);

            noticeText.setText("获取用户名或忘记密码,请联系示例客服中心:000-11111111，22222222，13000000000。");

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(passwordRow);
                this.contentLayout.addView(rememberRow);

                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
            } else {
                addView(titleText);
                addView(phoneRow);
                addView(passwordRow);
                addView(rememberRow);

                addView(buttonRow);
                addView(noticeText);
            }

            break;
        case 1100:
        case 1900:
            titleText.setText("用户登录");
            phoneInput.setHint("请输入用户名");
            phoneInput.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            phoneRow.addView(userLabel);
            phoneRow.addView(phoneInput);

            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            loginButton.setText("登录");
            loginButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    appState.dipToPx(80), LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonRow.addView(loginButton);
            buttonRow.addView(backButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(passwordRow);
                this.contentLayout.addView(rememberRow);
                this.contentLayout.addView(buttonRow);
                addView(scrollView);
            } else {
                addView(titleText);
                addView(phoneRow);
                addView(passwordRow);
                addView(rememberRow);
                addView(buttonRow);
            }

            break;
        case 1400:
        case 1401:
        case 1500:
        case 1501:
        case 1502:
            titleText.setText("用户登录");
            phoneRow.addView(userLabel);
            phoneRow.addView(phoneInput);

            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            loginButton.setText("登录");
            loginButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    appState.dipToPx(80), LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonRow.addView(loginButton);
            buttonRow.addView(registerButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(passwordRow);
                this.contentLayout.addView(rememberRow);
                this.contentLayout.addView(buttonRow);
                addView(scrollView);
            } else {
                addView(titleText);
                addView(phoneRow);
                addView(passwordRow);
                addView(rememberRow);
                addView(buttonRow);
            }

            break;
        case 1700:
        case 1701:
            noticeText
                    .setText("首次使用该软件请编辑短信“8”,\r\n"
                            + "移动用户发送到10650000001;"
                            + "\r\n联通用户发送到10650000002;"
                            + "\r\n电信用户发送到10650000003进行激活。"
                            + "\r\n客服热线：4000000000\r\n");

            phoneRow.addView(phoneInput);

            loginButton.setText("立即激活");
            buttonRow.addView(loginButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                if (headerView != null) {
                    this.contentLayout.addView(headerView);
                }
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
            } else {
                addView(titleText);
                if (headerView != null) {
                    addView(headerView);
                }
                addView(phoneRow);
                addView(buttonRow);
                addView(noticeText);
            }

            break;
        case 2200:
        case 2201:
            noticeText
                    .setText("需要对您手机号码进行激活,激活方法如下:\r\n"
                            + "使用手机拨打400-000-0000,按3,再按1,样例激活;\r\n"
                            + "请移动用户发送Y(不区分大小写)到10650000004;"
                            + "\r\n联通用户到10650000005;"
                            + "\r\n电信用户到10650000006;"
                            + "\r\n即可完成激活.");

            phoneRow.addView(phoneInput);

            buttonRow.addView(loginButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                if (headerView != null) {
                    this.contentLayout.addView(headerView);
                }
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
                // For appTypes 2200, 2201, 2500 and 2502 the ScrollView is given full width and
                // wrap-content height, replacing the fixed size set above.
                scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            } else {
                addView(titleText);
                if (headerView != null) {
                    addView(headerView);
                }
                addView(phoneRow);
                addView(buttonRow);
                addView(noticeText);
            }

            break;
        case 2300:
        case 2301:
            noticeText
                    .setText("移动、联通、电信用户发送短信K95548到1065000\r\n"
                            + "00007注册开通范例手机证券；移动、联通用户还可分别发送到10650000008（移动）,10650000\r\n"
                            + "0009（联通）注册开通。");

            phoneRow.addView(phoneInput);

            buttonRow.addView(loginButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                if (headerView != null) {
                    this.contentLayout.addView(headerView);
                }
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
            } else {
                addView(titleText);
                if (headerView != null) {
                    addView(headerView);
                }
                addView(phoneRow);
                addView(buttonRow);
                addView(noticeText);
            }

            break;
        case 2502:
        case 2500:
            noticeText.setText("");
            phoneRow.addView(phoneInput);
            buttonRow.addView(loginButton);
            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(titleText);
                if (headerView != null) {
                    this.contentLayout.addView(headerView);
                }
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                addView(scrollView);
                scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            } else {
                addView(titleText);
                if (headerView != null) {
                    addView(headerView);
                }
                addView(phoneRow);
                addView(buttonRow);
            }
            break;
        case 2800:
            activateRow.setGravity(Gravity.LEFT);
            loginButton.setText("立即激活");
            noticeText
                    .setText("请编辑短信“8”到95000，或者打电话95000－8－1，即可激活号码，不需要等回复，立即生效，当次有效！");

            // Replaces the phoneRow built earlier, so this layout uses the center-cell background;
            // the old row is left unattached.
            phoneRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter"),
                    1);
            phoneRow.addView(phoneInput);
            buttonRow.addView(loginButton);
            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(activateRow);
                this.contentLayout.addView(headerRow);
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
            } else {
                addView(activateRow);
                addView(headerRow);
                addView(phoneRow);
                addView(buttonRow);
                addView(noticeText);
            }
            break;
        case 3000:
            phoneRow = createRow(AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter"),
                    1);

            phoneRow.addView(phoneInput);

            loginButton.setText("激活");
            buttonRow.addView(loginButton);

            if (this.contentLayout != null && !this.inScrollView) {
                this.contentLayout.addView(headerRow);
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);

                addView(scrollView);
            } else {
                addView(headerRow);
                addView(phoneRow);
                addView(buttonRow);
            }
            break;

        default:
            // The default branch covers every appType not listed above; only 1300, 1301 and 3300
            // get their own notice text here.
            if (AppState.config.appType == 1301 || AppState.config.appType == 1300) {
                noticeText.setText("首次登录，请发送短信SJCG#2到13000000001进行激活，3分钟后重新登录即可进入演示证券手机炒股系统。如有疑问请拨打客服热线4000-000000(全国)、95000000(四川)。");
            }
            if (AppState.config.appType == 3300) {
                noticeText.setText("首次登录，请发送短信进行激活，等待配置。");
            }

            phoneRow.addView(phoneInput);

            buttonRow.addView(loginButton);

            if (this.contentLayout != null && !this.inScrollView) {
                // Quote logins place the activation row above the title, so the online-activate
                // button is shown first.
                if (AppState.config.quoteLogin) {
                    this.contentLayout.addView(activateRow);
                    this.contentLayout.addView(titleText);
                    if (headerView != null) {
                        this.contentLayout.addView(headerView);
                    }
                } else {
                    this.contentLayout.addView(titleText);
                    if (headerView != null) {
                        this.contentLayout.addView(headerView);
                    }
                }
                this.contentLayout.addView(phoneRow);
                this.contentLayout.addView(buttonRow);
                this.contentLayout.addView(noticeText);
                addView(scrollView);
            } else {
                if (AppState.config.quoteLogin) {
                    addView(activateRow);
                    addView(titleText);
                    if (headerView != null) {
                        addView(headerView);
                    }
                } else {
                    addView(titleText);
                    if (headerView != null) {
                        addView(headerView);
                    }
                }
                addView(phoneRow);
                addView(buttonRow);
                addView(noticeText);
            }
            break;
        }
        // The progress row always goes last, into contentLayout when this view owns the ScrollView
        // and into this view otherwise.
        if (!AppState.config.quoteLogin) {
            if (scrollView != null && !inScrollView) {
                if (progressLayout != null)
                    contentLayout.addView(progressLayout);
            } else {
                if (progressLayout != null)
                    addView(progressLayout);
            }
        }
        if (AppState.config.appType == 2300) {
            activateRow.setVisibility(View.GONE);
        }

    }
}
