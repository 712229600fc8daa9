/*
 * Runs a login form for several account kinds, chosen by hqConfig.pageType and
 * AppState.config.brandType. createLayout builds the rows, and sendRequest picks a request id from
 * the page type and requestStep. buildRequest fills each packet from the matching AccountInfo held
 * in AppState, and onResponse parses the reply. Step 0 fetches either the saved account list (207)
 * or the departments and account types (201); step 1 sends a trade (100), rzrq (104) or
 * other-account (101) login; step 395 asks for a dynamic password. After a login the results go
 * into AppState and AppHelper, the remember-account choice is saved, and the page chosen by
 * parseLoginInfo is opened. accountList, the spinner name/code lists and selectedIndex are shared
 * state that the fill, select and parse methods keep in step.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.event.EventCenter;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Login page built on BasePage. Its widgets and lists belong to this instance, but every login
 * result is written into AppState and AppHelper fields, which other pages read after this one
 * closes.
 */
public class TradeLoginView extends BasePage
{
    /**
     * The account remembered from the last session for each login kind. The constructor loads
     * them, and for the rzrq and other kinds a stored "-1" means none.
     */
    protected String tradeAccount, rzrqAccount, otherAccount;
    /**
     * Whether the entered account is saved after a successful login. The constructor sets a
     * default by brand, and loadRememberFlag may then replace it by page type.
     */
    protected boolean rememberAccount;
    /**
     * Chooses what sendRequest builds: 0 fetches lists, 1 sends the login, 2 sends request 209,
     * and 395 asks for a dynamic password. A 209 reply and resetAndRefresh set it back to 0.
     */
    public int requestStep = 0;
    /**
     * Row holding the dynamic-password input. selectAccount shows or hides it from the chosen
     * account's needDynPassword flag.
     */
    protected LinearLayout dynPwdRow;

    protected LinearLayout dynPwdCheckRow;
    protected LinearLayout marketRow;
    protected LinearLayout accountRow;
    protected LinearLayout passwordRow;
    protected LinearLayout accountButtonRow;
    /**
     * Row for the communication password. It starts hidden, and selectAccount shows it for
     * accounts whose needComPassword is set.
     */
    protected LinearLayout comPasswordRow;
    protected LinearLayout departmentRow;
    protected LinearLayout accountTypeRow;
    protected LinearLayout rememberRow;
    protected LinearLayout captchaRow;
    protected LinearLayout tradeTabRow;
    protected LinearLayout dynPwdTypeRow;
    protected LinearLayout simulateRow;
    protected Button simulateButton;
    protected TextView hintText;

    protected TextView accountText;

    protected TextView noticeText;
    protected TextView rememberText;
    protected TextView captchaText;
    /**
     * Tab labels used by brands 1500-1502. Index 0 is the fixed first tab, tagged {"普通交易","all"}.
     * Every tab's tag is a String[] whose element 1 is the prefix that onDataReady and sendRequest
     * match against account types.
     */
    protected TextView[] tradeTabs;
    protected Button addAccountButton;
    protected Button deleteAccountButton;
    protected Button marketButton;
    protected tztEditText dynPwdEdit, passwordEdit, comPasswordEdit, accountEdit;
    protected tztEditText captchaEdit;
    protected tztSpinner departmentSpinner;
    protected tztSpinner accountTypeSpinner;
    protected tztSpinner dynPwdTypeSpinner;
    protected CheckBox dynPwdCheckBox;
    protected ImageView rememberToggle;
    protected ImageView lineImage;

    protected Button smsDynPwdButton;

    /**
     * When true, under layoutMode 2 on pages 2050 and 10090, step 1 sends the rzrq login 104
     * instead of the trade login 100. It also changes which page onResponse opens after a 104
     * reply.
     */
    protected boolean isRzrqLogin = false;
    protected LinearLayout spacerRow;

    /**
     * Rows from parseDepartments. fillDeptSpinner reads column 0 as the department code and column
     * 1 as its display name.
     */
    protected String[][] departments;
    /**
     * Rows from parseDepartments. Column 0 is the account-type code and column 1 its name, as both
     * fill methods read them.
     */
    protected String[][] accountTypes;

    /**
     * Parallel lists behind the department spinner. The names list starts with a placeholder that
     * the codes list lacks, so spinner position p maps to departmentCodes index p-1; for example,
     * position 2 is code index 1.
     */
    protected ArrayList<String> departmentNames = new ArrayList<String>(), departmentCodes = new ArrayList<String>();
    /**
     * Parallel lists behind the account-type spinner. No placeholder is added here, so spinner
     * positions and list indices line up one to one.
     */
    protected ArrayList<String> accountTypeNames = new ArrayList<String>(), accountTypeCodes = new ArrayList<String>();
    protected ArrayList dynPwdTypes = new ArrayList();

    /**
     * Accounts offered for selection, filtered from AppState.cachedItems in onDataReady.
     * selectedIndex and selectAccountAt index into this vector.
     */
    protected Vector accountList = new Vector();
    /**
     * Index of the active trade tab. For brands 1500 and 1501 it is also read from
     * PARAM_TRADE_LOGINTYPE, but only when that value is "0" or "1".
     */
    protected int tradeType = 0;

    /**
     * On page 4020, rzrqDepartmentIndex records the departmentCodes position of the last
     * department whose name contains 融资融券.
     */
    protected int rzrqDepartmentIndex = 0, extraIndex = 0;

    /**
     * captchaCode is the random four-digit code shown beside captchaEdit. dynPwdAnswer holds the
     * AnswerNo of a 395 reply until onDataReady copies it into dynPwdEdit.
     */
    protected String captchaCode, dynPwdAnswer;
    protected String extraText, extraValue;

    /**
     * Loads the remembered accounts and the brand defaults, then sets the title. The form itself
     * is not built here: sendRequest builds it on the first step-0 call, while hintText is still
     * null.
     */
    public TradeLoginView(Activity activity, View parent, int hq_style, PageConfig config)
    {
        super(activity, parent, config, hq_style, true);
        if (AppState.config.brandType == 1502)
        {
            this.rootView = adjustRootView(true, this.rootView);
        }
        hqConfig.pageType = hq_style;
        TextMeasure = this.hqConfig.pageType;
        // For page type 10067 with a non-empty PARAM_ACTIONPAGETYPE_PARAM, the account comes from
        // its ACCOUNT entry, parsed from pairs separated by "&&". Every other case falls back to
        // the saved trade account.
        String sAccountParam = AppUtil.getParameter("PARAM_ACTIONPAGETYPE_PARAM", true);
        if (!AppUtil.isEmpty(sAccountParam))
        {
            Map m = new HashMap();
            m.clear();
            AppUtil.parseParams(sAccountParam, null, m, "&&", true);
            if (hqConfig.pageType == 10067)
                this.tradeAccount = (String) m.get("ACCOUNT");
            else
                tradeAccount = AppHelper.savedTradeAccount;
        }
        else
            tradeAccount = AppHelper.savedTradeAccount;
        rzrqAccount = AppHelper.savedRzrqAccount;
        otherAccount = AppHelper.savedOtherAccount;

        // equals is called on the saved values, so they must not be null. A stored "-1" means no
        // account and is turned into an empty string.
        if (rzrqAccount.equals("-1"))
        {
            rzrqAccount = "";
        }
        if (otherAccount.equals("-1"))
        {
            otherAccount = "";
        }
        // Brands 2700 and 2702 start with remembering off and all others with it on.
        // loadRememberFlag, called later, may override this.
        if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
        {
            rememberAccount = false;
        }
        else
        {
            rememberAccount = true;
        }
        if (AppState.config.brandType == 1500
            || AppState.config.brandType == 1501)
        {
            // Only the exact strings "0" and "1" reach parseInt, so any other value leaves
            // tradeType at 0 and cannot make the parse fail.
            String strType = AppUtil.getParameter("PARAM_TRADE_LOGINTYPE", false);
            if (!AppUtil.isEmpty(strType)
                && (strType.equals("0") || strType.equals("1")))
            {
                tradeType = Integer.parseInt(strType);
            }
        }

        // Brands 2700 and 2702 run full screen with their own background. When embedded, the
        // default page becomes 1609 after a login and 1000 otherwise.
        if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
        {
            hqConfig.fullScreen = true;
            if (AppState.config.embedded == true)
                AppUtil.defaultPageId = AppState.loggedIn ? 1609 : 1000;
            this.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_tradeloginbgimg"));
        }

        // This runs after the brand default is set, so on pages 4020, 2050 and 10090 the saved
        // flag wins over that default.
        loadRememberFlag();

        initTitle();

    }

    /**
     * Handles the other-account login reply (101). It saves or clears the remembered other
     * account, copies usercode and fundaccount into AppState.hqAddressPoolD, then opens the page
     * that parseLoginInfo selects.
     */
    private void applyLoginResult(RequestPacket rpFunc) {
        // The remembered value is the account in hqAddressPoolD, which is the one
        // buildOtherLoginRequest sent.
        if (rememberAccount) {
			AccountInfo account = new AccountInfo();
			account.account = AppState.hqAddressPoolD.account;
			AppHelper.savedOtherAccount = account.account;
			AppHelper.rememberOtherAccount = rememberAccount;
			AppHelper.saveSettings();
		} else {
			AppHelper.savedOtherAccount = "";
			AppHelper.rememberOtherAccount = rememberAccount;
			AppHelper.saveSettings();
		}

        String usercode;
        String fundaccount;

        // Under isProtocol2013 the values come from getValue and may be missing; otherwise
        // getValueOrDefault gives "". In both cases the copy below runs only when both values are
        // non-empty and hqAddressPoolD exists.
        if (AppState.isProtocol2013)
		{
			usercode = rpFunc.response.getValue("usercode");
			fundaccount = rpFunc.response.getValue("fundaccount");
		}
		else
		{
			usercode = rpFunc.response.getValueOrDefault("usercode", "");
			fundaccount = rpFunc.response.getValueOrDefault("fundaccount", "");
		}
		if (AppState.hqAddressPoolD != null &&
			!AppUtil.isEmpty(usercode) &&
			!AppUtil.isEmpty(fundaccount))
		{
            AppState.hqAddressPoolD.userCode = usercode;
            AppState.hqAddressPoolD.account = fundaccount;
		}

        // Brands 1200 and 1201 also set fundAccount, even when the reply gave an empty value.
        if (AppState.config.brandType == 1200
                || AppState.config.brandType == 1201)
        {
            AppState.hqAddressPoolD.fundAccount = fundaccount;
        }

        // These flags mark the futures login as done and reset the trade bank state before the
        // next page opens.
        AppState.futuresLoginDone = true;
        AppHelper.tradeBankEmpty = true;

        // The next page is chosen, and the login fields are copied, using hqAddressPoolD.
        int iMaxRequestNo = AppState.resolvePageId(parseLoginInfo(rpFunc, AppState.hqAddressPoolD, true));

        openPage(iMaxRequestNo, false);
        onRequestDone(rpFunc);
    }

    /**
     * Rebuilds the department spinner with a placeholder first item. Brands other than 2700 and
     * 2702 list every row. Those two brands keep a row only if it passes the login, page and name
     * checks below.
     */
    public void fillDeptSpinner()
    {
        departmentNames = new ArrayList();
        departmentCodes = new ArrayList();

        departmentNames.add("选择营业部列表");
        if (departments != null)
        {
            for (int i = 0; i < departments.length; i++)
            {
                // For brands 2700 and 2702: when not logged in on pages 2050 or 10090, rows whose
                // name lacks 融资融券 are kept. Otherwise, when not in night mode on page 4020, only
                // rows containing it are kept, and rzrqDepartmentIndex is updated.
                if (AppState.config.brandType != 2700 && AppState.config.brandType != 2702)
                {
                    departmentNames.add(departments[i][1]);
                    departmentCodes.add(departments[i][0]);
                }
                else if(!AppState.loggedIn && (hqConfig.pageType == 2050 || hqConfig.pageType == 10090) && departments[i][1].toLowerCase().indexOf("融资融券") < 0)
                {
                    departmentNames.add(departments[i][1]);
                    departmentCodes.add(departments[i][0]);
                }
                else if(!AppState.isNightMode && (hqConfig.pageType == 4020)
                    && departments[i][1].toLowerCase().indexOf("融资融券") >= 0)
                {
                    departmentNames.add(departments[i][1]);
                    departmentCodes.add(departments[i][0]);
                    rzrqDepartmentIndex = departmentCodes.size() - 1;
                }
            }

        }

        // The names list, which includes the placeholder, backs a new adapter each time, so the
        // earlier items are dropped.
        ArrayAdapter adapter = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"), departmentNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(adapter);

        // With exactly one department, position 1 is preselected. That is the first real entry
        // after the placeholder.
        if (departments != null && departments.length == 1)
        {
            this.departmentSpinner.setSelection(1);
        }
    }

    /**
     * Rebuilds the account-type spinner. Page 4020 drops codes starting with zjaccount; other
     * pages drop codes starting with rzrqzjaccount, compared in lower case. For example,
     * "ZJACCOUNT" is hidden on 4020 and listed elsewhere.
     */
    public void fillAccountSpinner()
    {
        accountTypeNames = new ArrayList();
        accountTypeCodes = new ArrayList();

        if (accountTypes != null)
        {
            for (int i = 0; i < accountTypes.length; i++)
            {
                if (hqConfig.pageType == 4020)
                {
                    if (!accountTypes[i][0].toLowerCase().startsWith("zjaccount"))
                    {
                        accountTypeNames.add(accountTypes[i][1]);
                        accountTypeCodes.add(accountTypes[i][0]);
                    }
                }
                else
                {
                    if (!accountTypes[i][0].toLowerCase().startsWith("rzrqzjaccount"))
                    {
                        accountTypeNames.add(accountTypes[i][1]);
                        accountTypeCodes.add(accountTypes[i][0]);
                    }
                }

            }
        }


        ArrayAdapter adapter = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"), accountTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);

        accountTypeSpinner.setSelection(0);
    }

    /**
     * Lists every account type. On page 4020 it then preselects the last type whose code starts
     * with rzrq; for example, codes ZJACCOUNT and RZRQZJACCOUNT give isRzrq 1.
     */
    public void fillAccountSpinnerWithRzrq()
    {
        accountTypeNames = new ArrayList();
        accountTypeCodes = new ArrayList();

        int isRzrq = -1;
        if (accountTypes != null)
        {
            for (int i = 0; i < accountTypes.length; i++)
            {
                accountTypeNames.add(accountTypes[i][1]);
                accountTypeCodes.add(accountTypes[i][0]);

                if (hqConfig.pageType == 4020)
                {
                    if (accountTypes[i][0].toLowerCase().startsWith("rzrq"))
                    {
                        isRzrq = i;
                    }
                }
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"), accountTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);

        accountTypeSpinner.setSelection(0);

        // No row is skipped above, so isRzrq, an index into accountTypes, is also a valid spinner
        // position.
        if (hqConfig.pageType == 4020 && accountTypes != null && accountTypes.length > 0 && isRzrq != -1)
        {
            accountTypeSpinner.setSelection(isRzrq);
        }
    }

    /**
     * Fills the spinner with two fixed choices and attaches AccountTypeSelectListener.
     * createLayout calls this for brands 2700 and 2702 right after creating dynPwdTypeSpinner,
     * which must exist first.
     */
    public void fillDynPwdSpinner()
    {
        dynPwdTypes = new ArrayList();

        dynPwdTypes.add("验证码");
        dynPwdTypes.add("动态口令");

        ArrayAdapter adapter = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"), dynPwdTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dynPwdTypeSpinner.setAdapter(adapter);

        dynPwdTypeSpinner.setSelection(0);

        dynPwdTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));
    }

    /**
     * Starts the SMS dynamic-password request. It copies the shown account and the typed password
     * into AppState.accountInfo on pages 2050 and 10090, or into hqAddressPoolB on other pages,
     * with a fixed account type and branch code. Setting requestStep to 395 makes sendRequest
     * build request 395.
     */
    public void beginLogin()
    {
        if (hqConfig.pageType == 2050 || hqConfig.pageType == 10090)
        {
            // A new AccountInfo replaces the previous one, so values such as comPassword from an
            // earlier entry are not carried over.
            AppState.accountInfo = new AccountInfo();
            AppState.accountInfo.account = this.accountText.getText().toString();
            AppState.accountInfo.password = this.passwordEdit.getText().toString();
            AppState.accountInfo.accountType = "ZJACCOUNT";
            AppState.accountInfo.branchCode = "22656";
        }
        else
        {
			AppState.hqAddressPoolB = new AccountInfo();
			AppState.hqAddressPoolB.account = this.accountText.getText().toString();
			AppState.hqAddressPoolB.password = this.passwordEdit.getText().toString();
			AppState.hqAddressPoolB.accountType = "ZJACCOUNT";
			AppState.hqAddressPoolB.branchCode = "22656";
        }

        // sendRequest resets requestStep to 0 as it builds the 395 packet, so the form returns to
        // the list step afterwards.
        requestStep = 395;
        this.sendRequest(false);
    }

    public void showTitle()
    {
        setTitleText(this.hqConfig.title, "", "");
    }

    /**
     * Page 4020 uses the rzrq flag, and pages 2050 and 10090 use the trade flag. Other pages keep
     * the constructor's brand default.
     */
    public void loadRememberFlag()
    {
        if (hqConfig.pageType == 4020)
        {
            rememberAccount = AppHelper.rememberRzrqAccount;
        }
        else if (hqConfig.pageType == 2050 || hqConfig.pageType == 10090)
        {
            rememberAccount = AppHelper.rememberTradeAccount;
        }
    }

    /**
     * Returns the page id to open after a login. When p is non-null and bA is true, it first
     * copies the user fields from the reply into currAccountInfo. The id is 2101 unless the brand
     * changes it, as the branches below show.
     */
    public int parseLoginInfo(RequestPacket p, AccountInfo currAccountInfo, boolean bA)
    {
        int iDefaultNo = 4000;
        int iRequestNo = 2101;

        if (p != null && bA)
        {
            // A failure partway through, for example a null currAccountInfo, leaves the later
            // fields as they were and is ignored, so a page id is still returned.
            try
            {

                // userName and deviceType are filled only when empty. userCode, branchNo,
                // fundAccount, osKey, lastNetAddr and lastLoginTime are always overwritten, with
                // "" when the reply lacks them.
                if (AppUtil.isEmpty(currAccountInfo.userName))
                {
                    currAccountInfo.userName = p.response.getValueOrDefault("username", "");
                }
                currAccountInfo.userCode = p.response.getValueOrDefault("usercode", "");
                currAccountInfo.branchNo = p.response.getValueOrDefault("khbranch", "");
                currAccountInfo.fundAccount = p.response.getValueOrDefault("fundaccount", "");

                // When the reply has no fundaccount, the fund account falls back to the logged-in
                // trade account, or in night mode to hqAddressPoolB's account.
                if (AppUtil.isEmpty(currAccountInfo.fundAccount))
                {
                    if (AppState.loggedIn)
                    {
                        currAccountInfo.fundAccount = AppState.accountInfo.account;
                    }
                    else if (AppState.isNightMode)
                    {
                        currAccountInfo.fundAccount = AppState.hqAddressPoolB.account;
                    }
                }

                currAccountInfo.osKey = p.response.getValueOrDefault("oskey", "");
                currAccountInfo.lastNetAddr = p.response.getValueOrDefault("lastnetaddr", "");
                currAccountInfo.lastLoginTime = p.response.getValueOrDefault("lastlogintime", "");
                if (AppUtil.isEmpty(currAccountInfo.deviceType))
                {
                    currAccountInfo.deviceType = p.response.getValueOrDefault("ylxx", "");
                }
            }
            catch (Exception e)
            {
            }
        }

        // Brand 1500 with a non-zero tradeType gives 4000. Brand 1501 gives 4000 only on page
        // 4020. Brand 1300 gives -1, and brand 3300 asks resolvePageId(-1). Brands 2700 and 2702
        // always give 1609 and also set hasMobileAccount and defaultPageId.
        if (AppState.config.brandType != 2700
            && AppState.config.brandType != 2702)
        {
            if (AppState.config.brandType == 1500)
            {
                if (tradeType != 0)
                {
                    iRequestNo = 4000;
                }
            }
            else if (AppState.config.brandType == 1501)
            {
                iRequestNo = hqConfig.pageType != 4020 ? 2101 : iDefaultNo;
            }
            else if (AppState.config.brandType == 1300)
            {
                iRequestNo = -1;
            }
            else if (AppState.config.brandType == 3300)
            {
                iRequestNo = AppState.resolvePageId(-1);
            }
        }
        else
        {
            AppState.hasMobileAccount = true;
            AppUtil.defaultPageId = 1609;
            iRequestNo = 1609;
        }
        return iRequestNo;
    }

    /**
     * Selects the account at index in accountInfos and shows or hides the communication-password
     * and dynamic-password rows from its flags. It puts the account number into accountText and
     * returns the chosen AccountInfo. A null or empty vector gives a new AccountInfo, hides both
     * rows and sets selectedIndex to 0.
     */
    public AccountInfo selectAccount(Vector accountInfos, AccountInfo accountInfo, String accStr, int index)
    {
        AccountInfo lastAccountInfo;

        if (!AppUtil.isEmptyVector(accountInfos))
        {
            // An index past the end is first clamped to size, which the next line then maps to 0.
            // For example, size 3 and index 5 give 3, and then selectedIndex 0.
            if (index >= accountInfos.size())
            {
                index = accountInfos.size();
            }

            selectedIndex = index >= accountInfos.size() ? 0 : index;

            lastAccountInfo = (AccountInfo) (accountInfos.elementAt(selectedIndex));

            if (lastAccountInfo.needComPassword == true)
            {
                comPasswordRow.setVisibility(View.VISIBLE);
            }
            else
            {
                comPasswordRow.setVisibility(View.GONE);
            }

            if (lastAccountInfo.needDynPassword == true)
            {
                dynPwdRow.setVisibility(View.VISIBLE);
            }
            else
            {
                dynPwdRow.setVisibility(View.GONE);
            }
        }
        else
        {
            selectedIndex = 0;
            lastAccountInfo = new AccountInfo();

            comPasswordRow.setVisibility(View.GONE);

            dynPwdRow.setVisibility(View.GONE);
        }

        // Only a non-null account number replaces the label text; otherwise accountText keeps what
        // it showed.
        String accountNo = lastAccountInfo.account;
        if (accountNo != null)
        {
            this.accountText.setText(accountNo);
        }

        return lastAccountInfo;
    }

    /**
     * Saves the remember-account choice for trade logins. With remembering on, layoutMode 2 stores
     * AppState.accountInfo's account. Other modes store the account at selectedIndex in
     * accountList, or that of a new AccountInfo when the list is empty. With remembering off, the
     * saved account becomes "".
     */
    public void saveRememberedAccount()
    {
        if (rememberAccount)
        {
            AccountInfo account;

            if (AppState.config.layoutMode == 2)
            {
                account = new AccountInfo();
            }
            else
            {
                if (accountList != null && accountList.size() > 0)
                {
                    // selectedIndex must be a valid position in accountList here. onDataReady
                    // keeps it so by searching the filtered list itself.
                    account = (AccountInfo) accountList.elementAt(selectedIndex);
                }
                else
                {
                    account = new AccountInfo();
                }
            }

            if (AppState.config.layoutMode == 2)
            {
                account.account = AppState.accountInfo.account;
            }

            AppHelper.rememberTradeAccount = rememberAccount;
            AppHelper.savedTradeAccount = account.account;

            AppHelper.saveSettings();
        }
        else
        {
            AppHelper.rememberTradeAccount = rememberAccount;
            AppHelper.savedTradeAccount = "";

            AppHelper.saveSettings();
        }
    }

    /**
     * Result 941 is ignored, and 936 selects the account at position iNextNo. Result 939 with next
     * value 23 is passed to the enclosing view group, but only on brand 2700 with no mobile
     * account set.
     */
    @Override
    public void onActionResult(int iRequestNo, int iNextNo, String p1)
    {
        if (iRequestNo == 941)
        {
            return;
        }
        if (iRequestNo == 936)
        {
            selectAccountAt(iNextNo);
        }
        else if (iNextNo == 23 && iRequestNo == 939)
        {
            if (AppState.config.brandType == 2700
                && !AppState.hasMobileAccount)
            {
                ViewGroupBase vp = AppHelper.getViewGroup(this.parentView);

                if (vp != null)
                {
                    vp.dispatchCommand(iRequestNo, iNextNo, "");
                }
            }
        }
    }

    /**
     * Adds the dynamic-password fields to a login packet. Brands 1600 and 1602 set
     * ai.needComPassword and send DtklUserReconnect as 1 or 0. Other brands use Direction 1 when
     * dynPwdEnabled is on. For example, brand 1600 with dynPwdEnabled off sends DtklUserReconnect
     * 0 and Direction 0.
     */
    public void addDynPwdParams(RequestPacket rp, AccountInfo ai)
    {
        int iDirection = 0;
        if (AppState.config.brandType != 1600
            && AppState.config.brandType != 1602)
        {
            if (dynPwdEnabled)
            {
                iDirection = 1;
            }
        }
        else
        {
            ai.needComPassword = true;
            rp.put("DtklUserReconnect", (dynPwdEnabled ? 1 : 0) + "");
        }
        // Direction is sent whenever a communication password or a dynamic password applies.
        // DtPassword is sent only when dynPwdEnabled is on.
        if (ai.needComPassword || dynPwdEnabled)
        {
            rp.put("Direction", iDirection + "");
        }
        if (dynPwdEnabled)
        {
            rp.put("DtPassword", ai.dynPassword);
        }
    }

    /**
     * Stops the loading indicator first. A negative errorNo shows a dialog and, when not embedded
     * and no popup is showing, closes the page. Other errors show the message only when it is
     * non-empty.
     */
    @Override
    public void onRequestError(String strErrorMsg, int iShowError, RequestPacket rp)
    {
        if (loading)
        {
            this.setLoadingState(false, true, 100);
        }

        if (rp.errorNo < 0)
        {
            this.showDialog(this.hqConfig.pageType, "", strErrorMsg, 3);

            if (!AppState.config.embedded && !AppHelper.isPopupShowing())
            {
                AppHelper.closePage(hqConfig.pageType, null, null, AppHelper.getViewGroup(parentView));
            }
        }
        else
        {
            if (!AppUtil.isEmpty(strErrorMsg))
            {
                showMessage(strErrorMsg, 0);
            }
        }

    }

    /**
     * Sets selectedIndex to the first account whose number is a prefix of strAccount; for example,
     * "12345678" matches an entry "1234". An entry with an empty account number matches any
     * string. With no match, selectedIndex keeps its earlier value.
     */
    public void findAccountIndex(String strAccount, Vector lvStockItems)
    {
        for (int i = 0; i < lvStockItems.size(); i++)
        {
            if (strAccount.startsWith(((AccountInfo) (lvStockItems.elementAt(i))).account))
            {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Back closes the page. The method returns true for every key, so all keys count as handled.
     */
    @Override
    public boolean handleKey(int iKey)
    {
        switch (iKey)
        {
        case KeyEvent.KEYCODE_BACK:
            close();
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * Sends each packet to its builder by funcId. For 209, brands 1500 and 1501 use the rzrq
     * builder unless tradeType is 0; all other brands use the trade builder. Id 100 and any
     * unlisted id also use the trade builder.
     */
    @Override
    public byte[] buildRequest(RequestPacket rp)
    {
        switch (rp.funcId)
        {
        case 101:
            return buildOtherLoginRequest(rp);
        case 104:
            return buildRzrqLoginRequest(rp);
        case 201:
            return buildDepartmentRequest(rp);
        case 207:
            return buildAccountListRequest(rp);
        case 209:
        {
            if (AppState.config.brandType != 1500
                && AppState.config.brandType != 1501)
            {
                return buildTradeLoginRequest(rp);
            }
            else if (tradeType == 0)
            {
                return buildTradeLoginRequest(rp);
            }

            return buildRzrqLoginRequest(rp);
        }
        case 395:
            return buildDynPwdRequest(rp);
        }
        return buildTradeLoginRequest(rp);
    }

    /**
     * Handles each reply by funcId. Replies 100 and 104 return early after opening a page. All
     * others go on to onRequestDone, initData and refreshLayout. Being synchronized, two replies
     * cannot run this method on the same instance at once.
     */
    @Override
    synchronized public void onResponse(final RequestPacket rpFunc)
    {
        boolean bParseInfo = true;
        loading = false;

        switch (rpFunc.funcId)
        {
        // Trade login reply. It clears the pending flag, saves the remember choice and parses
        // balances and banks. It then closes the page when close-after-login is set with no open
        // pages, or on page 10090; otherwise it opens the next page.
        case 100:
        {
            AppHelper.tradeLoginPending = false;
            saveRememberedAccount();
            String fundaccount = AppState.isProtocol2013 ? rpFunc.response.getValue("fundaccount")
                : rpFunc.response.getValueOrDefault("fundaccount", "");
            if (AppState.config.brandType == 1200 || AppState.config.brandType == 1201)
            {
                AppState.accountInfo.fundAccount = fundaccount;
            }
            AppState.loggedIn = true;
            // tradeBankEmpty is set to true before parseTradeLogin, so it stays true when the
            // reply has no BankMoney.
            AppHelper.tradeBankEmpty = true;
            parseTradeLogin(rpFunc);
            if (!AppState.config.embedded)
            {
                AppHelper.updateTradeState();
                AppHelper.hideSoftInput();
            }
            // parseLoginInfo runs even when the page then closes, so its changes to
            // AppState.accountInfo and the brand flags still take effect.
            int iNextPage = parseLoginInfo(rpFunc, AppState.accountInfo, true);
            if (AppState.config.closeAfterLogin && AppState.getOpenPageCount() == 0)
            {
                if (EventCenter.listener != null)
                {
                    EventCenter.listener.onEvent(3801, 1, null);
                }
                close();
                return;
            }
            if (hqConfig.pageType == 10090)
            {
                close();
                return;
            }
            openPage(AppState.resolvePageId(iNextPage), false);
            onRequestDone(rpFunc);
            return;
        }
        case 101:
            // This case breaks instead of returning, so after applyLoginResult the code below also
            // runs onRequestDone, initData and refreshLayout.
            applyLoginResult(rpFunc);
            break;
        // Rzrq login reply. It saves or clears the remembered rzrq account from hqAddressPoolB,
        // turns night mode on and parses the reply. It then opens a page chosen by the condition
        // below.
        case 104:
        {
            if (rememberAccount)
            {
                AccountInfo account = new AccountInfo();
                account.account = AppState.hqAddressPoolB.account;
                AppHelper.savedRzrqAccount = account.account;
                AppHelper.rememberRzrqAccount = rememberAccount;
                AppHelper.saveSettings();
            }
            else
            {
                AppHelper.savedRzrqAccount = "";
                AppHelper.rememberRzrqAccount = rememberAccount;
                AppHelper.saveSettings();
            }
            AppState.isNightMode = true;
            AppHelper.rzrqBankEmpty = true;
            parseRzrqLogin(rpFunc);
            AppHelper.updateTradeState();
            // The parseLoginInfo branch is taken for brands 1500-1502, or on pages 2050 and 10090
            // when isRzrqLogin is set under layoutMode 2. Otherwise brands 2500 and 2200 open 4000
            // directly, and the rest open resolvePageId(2101).
            if ((hqConfig.pageType != 2050 && hqConfig.pageType != 10090 || !isRzrqLogin || AppState.config.layoutMode != 2)
                && AppState.config.brandType != 1500
                && AppState.config.brandType != 1501
                && AppState.config.brandType != 1502)
            {
                if (AppState.config.brandType != 2500 && AppState.config.brandType != 2200)
                {
                    openPage(AppState.resolvePageId(2101), false);
                }
                else
                {
                    openPage(4000, false);
                }
            }
            else
            {
                // Brands 2700 and 2702 skip copying reply fields into hqAddressPoolB, but they
                // still get their page id from parseLoginInfo.
                boolean bParse = AppState.config.brandType == 2700
                    || AppState.config.brandType == 2702 ? false : bParseInfo;
                openPage(AppState.resolvePageId(parseLoginInfo(rpFunc, AppState.hqAddressPoolB, bParse)), false);
            }
            onRequestDone(rpFunc);
            return;
        }
        case 201:
            parseDepartments(rpFunc);
            break;
        case 207:
            parseAccountList(rpFunc);
            break;
        // Shows the reply's message and sets requestStep back to 0, so the next sendRequest
        // fetches the lists again.
        case 209:
            showMessage(rpFunc.message, 0);
            requestStep = 0;
            break;
        case 395:
        {
            // The AnswerNo value, when present, is kept for onDataReady to place into dynPwdEdit.
            String strDTPass = rpFunc.response.getValue("AnswerNo");
            if (!AppUtil.isEmpty(strDTPass))
            {
                dynPwdAnswer = strDTPass;
            }
            showDialog(0, "", "动态口令已发送,请短信接收验证码!", 2);
            break;
        }
        case 44800:
            parsePid(rpFunc);
            break;
        default:
            break;
        }

        onRequestDone(rpFunc);

        // A failure in initData is logged and does not stop refreshLayout.
        try
        {
            initData();
        }
        catch (Exception e)
        {
            LogUtil.logInfo("", "initData Error");
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        refreshLayout();
    }

    /**
     * Adds a CaptchaTextWatcher before the base binding. createLayout calls this for the password
     * fields on brands 2700 and 2702.
     */
    @Override
    public void bindEditText(tztEditText et)
    {
        et.addTextChangedListener(new CaptchaTextWatcher(this, et));
        super.bindEditText(et);
    }

    /**
     * Sets requestStep to 0 before sending, so a refresh always starts again from the list-fetch
     * step.
     */
    @Override
    public void resetAndRefresh(boolean refreshLocalInfo)
    {
        super.resetAndRefresh(refreshLocalInfo);

        requestStep = 0;

        sendRequest(refreshLocalInfo);
    }

    /**
     * Only embedded setups set a title here: one text for page 4020 and another for all other
     * pages.
     */
    @Override
    public void initTitle()
    {
        if (AppState.config.embedded)
        {
            if (hqConfig.pageType == 4020)
            {
                this.hqConfig.title = "融资融券登录";
            }
            else
            {
                this.hqConfig.title = "交易登录";
            }
            showTitle();
        }
    }

    @Override
    public void sendRequest(boolean refreshLocalInfo)
    {
        // When interceptRequest returns true, nothing is sent and loading is left as it was.
        if (AppHelper.interceptRequest(hqConfig.pageType, refreshLocalInfo, AppHelper.getViewGroup(parentView)))
        {
            return;
        }

        // loading is set before rp is chosen, so it is set even when no packet is built for this
        // step.
        loading = true;
        RequestPacket rp = null;
        switch (this.hqConfig.pageType)
        {
        case 2050:
        case 10090:

            // On pages 2050 and 10090, step 2 takes priority over every brand check.
            if (requestStep == 2)
            {
                rp = new RequestPacket(209, 1, this);
                break;
            }
            // Brands other than 1500-1502 also handle step 395. That step resets requestStep to 0
            // before building the packet, so the following call starts over.
            if (AppState.config.brandType != 1500
                && AppState.config.brandType != 1501
                && AppState.config.brandType != 1502)
            {
                if (requestStep == 395)
                {
                    requestStep = 0;
                    rp = new RequestPacket(395, 1, this);
                }
                else if (requestStep == 1)
                {
                    if (isRzrqLogin && AppState.config.layoutMode == 2)
                    {
                        rp = new RequestPacket(104, 1, this, 1);
                    }
                    else
                    {
                        rp = new RequestPacket(100, 1, this, 0);
                    }
                }
                else if (requestStep == 0)
                {
                    // hintText stays null until createLayout runs, so the first step-0 call builds
                    // the form before any list request.
                    if (hintText == null)
                    {
                        createLayout();
                        onLayoutCreated();
                    }

                    // layoutMode 2 fetches departments and account types (201); other modes fetch
                    // the saved account list (207).
                    if (AppState.config.layoutMode == 2)
                    {
                        rp = new RequestPacket(201, 1, this);
                    }
                    else
                    {
                        rp = new RequestPacket(207, 1, this);
                    }
                }
            }
            else
            {
                // Brands 1500-1502 choose between the rzrq login (104) and the trade login (100)
                // from the active tab's prefix. These brands have no 395 step.
                if (requestStep == 1)
                {
                    String strType = ((String[]) tradeTabs[tradeType].getTag())[1];
                    if (strType.startsWith("rzrq"))
                    {
                        rp = new RequestPacket(104, 1, this, 1);
                    }
                    else
                    {
                        rp = new RequestPacket(100, 1, this, 0);
                    }
                }
                else if (requestStep == 0)
                {
                    if (hintText == null)
                    {
                        createLayout();
                        onLayoutCreated();
                    }

                    rp = new RequestPacket(207, 1, this);
                }
            }
            break;

        case 4020:

            // Step 2 builds 209 without a break. No later branch matches step 2, though, so rp
            // stays 209.
            if (requestStep == 2)
            {
                rp = new RequestPacket(209, 1, this);
            }
            if (requestStep == 395)
            {
                requestStep = 0;
                rp = new RequestPacket(395, 1, this);
            }
            else if (requestStep == 1)
            {
                rp = new RequestPacket(104, 1, this, 1);
            }
            else if (requestStep == 0)
            {
                if (hintText == null)
                {
                    createLayout();
                    onLayoutCreated();
                }

                // On page 4020 under layoutMode 2, the listed brands get 207, because the brand
                // check runs second and replaces the 201. In other modes, brands not listed build
                // nothing at step 0.
                if (AppState.config.layoutMode == 2)
                {
                    rp = new RequestPacket(201, 1, this);
                }
                if (AppState.config.brandType == 2200 || AppState.config.brandType == 2201
                    || AppState.config.brandType == 1100
                    || AppState.config.brandType == 1700
                    || AppState.config.brandType == 1701
                    || AppState.config.brandType == 1502
                    || AppState.config.brandType == 1501)
                {
                    rp = new RequestPacket(207, 1, this);
                }
            }
            break;

        // Page 4691 sends the other-account login (101) at step 1 and the same list requests as
        // pages 2050 and 10090 at step 0.
        case 4691:
            if (requestStep == 2)
            {
                rp = new RequestPacket(209, 1, this);
                break;
            }
            if (requestStep == 1)
            {
                rp = new RequestPacket(101, 1, this, 2);
            }
            else
                if (requestStep == 0)
                {
                    if (hintText == null)
                    {
                        createLayout();
                        onLayoutCreated();
                    }

                    if (AppState.config.layoutMode == 2)
                    {
                        rp = new RequestPacket(201, 1, this);
                    }
                    else
                    {
                        rp = new RequestPacket(207, 1, this);
                    }
                }
            break;
        default:
            break;
        }

        // The packet carries the caller's refresh flag before it is sent.
        if (rp != null)
        {
            rp.refresh = refreshLocalInfo;
            rp.send();
        }
    }

    /**
     * Updates the UI after a reply, keyed by request id.
     */
    @Override
    public void onDataReady(int nextRequestNo)
    {
        switch (nextRequestNo)
        {
        // After a login, standalone setups update the trade state and hide the keyboard.
        case 100:
        case 104:
            if (!AppState.config.embedded)
            {
                AppHelper.updateTradeState();
                AppHelper.hideSoftInput();
            }
            break;
        // Reply 201 fills the account-type spinner (rzrq preselection except on brands 1200 and
        // 1201), then the department spinner, then refreshes the account view.
        case 201:
            if (AppState.config.brandType != 1200 && AppState.config.brandType != 1201)
            {
                fillAccountSpinnerWithRzrq();
            }
            else
            {
                fillAccountSpinner();
            }
            fillDeptSpinner();
            if (AppState.config.brandType == 2700 && accountEdit != null)
            {
                accountEdit.clearFocus();
                AppHelper.hideSoftInput();
            }
            refreshAccountView();
            break;
        case 207:
            // With more than one tab, accountList is rebuilt from AppState.cachedItems. Tab 0
            // takes accounts whose type starts with none of the other tabs' prefixes. Any other
            // tab takes those starting with its own. For example, with a second tab whose prefix
            // is rzrq, "RZRQZJACCOUNT" goes to tab 1 and "ZJACCOUNT" to tab 0.
            if (tradeTabs != null && tradeTabs.length > 1)
            {
                String[] strIdentify = (String[]) tradeTabs[tradeType].getTag();
                accountList = new Vector();

                for (int j = 0; j < AppState.cachedItems.size(); j++)
                {
                    if (tradeType == 0)
                    {
                        // the normal tab lists the accounts that match no other tab
                        boolean isAdd = true;
                        for (int n = 1; n < tradeTabs.length; n++)
                        {
                            String[] strIdentifyNew = (String[]) tradeTabs[n].getTag();
                            if (((AccountInfo) (AppState.cachedItems.elementAt(j))).accountType.toLowerCase().startsWith(
                                strIdentifyNew[1]))
                            {
                                isAdd = false;
                                break;
                            }
                        }

                        if (isAdd)
                        {
                            accountList.add(((AccountInfo) (AppState.cachedItems.elementAt(j))));
                        }
                    }
                    else
                    {
                        if (((AccountInfo) (AppState.cachedItems.elementAt(j))).accountType.toLowerCase().startsWith(
                            strIdentify[1]))
                        {
                            accountList.add(((AccountInfo) (AppState.cachedItems.elementAt(j))));
                        }
                    }

                }
            }
            else
	        if (hqConfig.pageType == 4020)
	        {
	            // Without tabs, page 4020 keeps only accounts whose type starts with rzrq,
	            // skipping null entries.
	            accountList.clear();
	            for (int j = 0; j < AppState.cachedItems.size(); j++)
	            {
	                AccountInfo account = ((AccountInfo) (AppState.cachedItems.get(j)));
	                if (null != account)
	                {
	                    if (account.accountType.toLowerCase().startsWith("rzrq"))
	                    {
	                        accountList.add(account);
	                    }
	                }
	            }
            }
            else if (hqConfig.pageType == 2050 || hqConfig.pageType == 10090)
            {
                // Pages 2050 and 10090 keep the accounts whose type does not start with rzrq.
                // Other pages without tabs leave accountList as it was.
                accountList.clear();
                for (int j = 0; j < AppState.cachedItems.size(); j++)
                {
                    AccountInfo account = ((AccountInfo) (AppState.cachedItems.get(j)));
                    if (null != account)
                    {
                        if (!account.accountType.toLowerCase().startsWith("rzrq"))
                        {
                            accountList.add(account);
                        }
                    }
                }
            }

            // Brands 1500-1502 look up the saved rzrq account on tab 1 and the saved trade account
            // otherwise.
            if (AppState.config.brandType == 1500
                || AppState.config.brandType == 1501
                || AppState.config.brandType == 1502)
            {
                findAccountIndex((tradeType == 1 ? AppHelper.savedRzrqAccount : AppHelper.savedTradeAccount), accountList);
            }
            else
	            if (AppHelper.savedTradeAccount != null && AppHelper.savedTradeAccount.length() > 0 &&
	                AppState.cachedItems != null && AppState.cachedItems.size() > 0)
	            {
                // Other brands search the filtered accountList, so selectedIndex becomes a
                // position in that vector.
                findAccountIndex(AppHelper.savedTradeAccount, accountList);
            }

            // selectAccountAt also stores the chosen account in the AppState entry that the login
            // builder reads.
            selectAccountAt(selectedIndex);

            break;

        case 209:
            // Sends again with refresh on. After a 209 reply requestStep is 0, so this fetches the
            // lists again.
            sendRequest(true);

            break;
        case 395:
            // The received answer is used once, then cleared.
            if (!AppUtil.isEmpty(dynPwdAnswer))
            {
                dynPwdEdit.setText(dynPwdAnswer);
                dynPwdAnswer = "";
            }

            break;
        default:
            break;
        }
    }

    /**
     * Fills the other-account login packet from AppState.hqAddressPoolD, adding client hardware
     * info and the dynamic-password fields. The data travels in rp itself, and any exception is
     * logged.
     */
    public byte[] buildOtherLoginRequest(RequestPacket rp)
    {
        try
        {
            rp.initRequest();

            rp.put("YybCode", AppState.hqAddressPoolD.branchCode);
            rp.put("account", AppState.hqAddressPoolD.account);
            rp.put("accounttype", AppState.hqAddressPoolD.accountType);
            rp.put("password", AppState.hqAddressPoolD.password);

            rp.put("MaxCount", "100");
            rp.put("Hardno", AppHelper.buildClientInfo());

            addDynPwdParams(rp, AppState.hqAddressPoolD);
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    @Override
    public void close()
    {
        super.close();
    }

    /**
     * Every key release is reported as handled.
     */
    @Override
    public boolean onKeyReleased(int iKey)
    {
        return true;
    }

    /**
     * Fills the 395 packet with branch, password, account type and account. It reads the same
     * AppState entry that beginLogin wrote for this page type.
     */
    public byte[] buildDynPwdRequest(RequestPacket rp)
    {
        try
        {
            // initRequest() resets the mobile code, so it is kept across the call
            String mobileSeries = AppState.mobileCode;
            rp.initRequest();
            AppState.mobileCode = mobileSeries;
            if (hqConfig.pageType == 2050 || hqConfig.pageType == 10090)
            {
                rp.put("YybCode", AppState.accountInfo.branchCode);
                rp.put("PASSWORD", AppState.accountInfo.password);
                rp.put("ACCOUNTTYPE", AppState.accountInfo.accountType);
                rp.put("ACCOUNT", AppState.accountInfo.account);
            }
            else
            {
                rp.put("YybCode", AppState.hqAddressPoolB.branchCode);
                rp.put("PASSWORD", AppState.hqAddressPoolB.password);
                rp.put("ACCOUNTTYPE", AppState.hqAddressPoolB.accountType);
                rp.put("ACCOUNT", AppState.hqAddressPoolB.account);

            }
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    /**
     * Reads needdynpwdindex, or -1 when absent, and stores the saved accounts from Grid in
     * AppState.cachedItems. A missing Grid empties that cache and clears AppState.accountInfo.
     */
    public boolean parseAccountList(RequestPacket rpFunc)
    {
        AppHelper.needDynPwdIndex = rpFunc.response.getInt("needdynpwdindex", -1);

        String account = rpFunc.response.getValue("Grid");
        if (account == null)
        {
            AppState.cachedItems.removeAllElements();
            AppState.accountInfo = null;
        }
        else
        {
            // A non-empty Grid that does not end in "\r\n" gets one added before parseGrid.
            if (account.length() > 0 && !account.endsWith("\r\n"))
            {
                account = account + "\r\n";
            }
            AppState.cachedItems = rpFunc.parseGrid(account);
        }

        return true;
    }

    /**
     * Account types are split into rows only when the reply has accounttype, and Grid is read as
     * departments only in that case. Without accounttype, both arrays keep their earlier contents.
     */
    public boolean parseDepartments(RequestPacket rpFunc)
    {
        String accountType = rpFunc.response.getValue("accounttype");

        if (accountType != null)
        {
            accountTypes = RequestPacket.splitGrid(accountType, RequestPacket.countChar(accountType, 13));

            String departmentGrid = rpFunc.response.getValue("Grid");

            if (departmentGrid != null)
            {
                departments = RequestPacket.splitGrid(departmentGrid, RequestPacket.countChar(departmentGrid, 13));
                rpFunc.response.getValue("ComPassword");
            }
        }

        return true;
    }

    /**
     * Asks for up to 100 saved accounts, starting at position 0.
     */
    public byte[] buildAccountListRequest(RequestPacket rp)
    {
        try
        {
            rp.initRequest();
            rp.put("StartPos", "0");
            rp.put("MaxCount", "100");
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    /**
     * Sends the stored branch code from system settings and asks for up to 100 entries. Page 4020
     * on brands 2200 and 2201 uses the separate rzrq setting instead.
     */
    public byte[] buildDepartmentRequest(RequestPacket rp)
    {
        try
        {
            rp.initRequest();
            String strYybCode = AppState.getSystemSettings().getString("tztcellindex", 0);

            if (hqConfig.pageType == 4020
                && (AppState.config.brandType == 2200 || AppState.config.brandType == 2201))
            {
	            strYybCode = AppState.getSystemSettings()
	                .getString("tztcellindexrzrq", 0);
	        }

            rp.put("YybCode", strYybCode);
            rp.put("StartPos", "0");
            rp.put("MaxCount", "100");
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    /**
     * Fills the rzrq login packet from hqAddressPoolB. ComPassword is added after addDynPwdParams,
     * which on brands 1600 and 1602 sets needComPassword on the same object.
     */
    public byte[] buildRzrqLoginRequest(RequestPacket rp)
    {
        try
        {
            rp.initRequest();
            rp.put("YybCode", AppState.hqAddressPoolB.branchCode);
            rp.put("account", AppState.hqAddressPoolB.account);
            rp.put("accounttype", AppState.hqAddressPoolB.accountType);
            rp.put("password", AppState.hqAddressPoolB.password);
            rp.put("MaxCount", "100");
            rp.put("Hardno", AppHelper.buildClientInfo());
            addDynPwdParams(rp, AppState.hqAddressPoolB);
            rp.put("ComPassword", AppState.hqAddressPoolB.comPassword);
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }

	/**
	 * Fills the trade login packet from AppState.accountInfo, with empty filename, CellIndex and
	 * StartPos fields. Client info here comes from AppState's instance.
	 */
	public byte[] buildTradeLoginRequest(final RequestPacket rp)
    {
        try
        {
            rp.initRequest();
            rp.put("YybCode", AppState.accountInfo.branchCode);
            rp.put("account", AppState.accountInfo.account);
            rp.put("accounttype", AppState.accountInfo.accountType);
            rp.put("password", AppState.accountInfo.password);
            rp.put("MaxCount", "100");
            rp.put("ComPassword", AppState.accountInfo.comPassword);
            addDynPwdParams(rp, AppState.accountInfo);
            rp.put("filename", "");
            rp.put("CellIndex", "");
            rp.put("StartPos", "");
            rp.put("Hardno", AppState.getInstance().buildClientInfo());
        }
        catch (Exception e)
        {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    /**
     * Only for a non-negative status: fills AppHelper's currency arrays from BankMoney and its
     * bank arrays and tradeBankCache from Grid. It then updates AppState.accountInfo's deviceType
     * and userName. When the status is negative, nothing is changed.
     */
    public boolean parseTradeLogin(RequestPacket rpFunc)
    {
        Vector Balance;

        int count;

        count = 0;
        Balance = new Vector();
        if (rpFunc.status >= 0)
        {
            String BankMoney = rpFunc.response.getValue("BankMoney");
            if (BankMoney != null)
            {
                Balance = rpFunc.parseList(BankMoney);
                AppHelper.tradeCurrencyCodes = new String[Balance.size()];
                AppHelper.tradeCurrencyNames = new String[Balance.size()];
                for (count = 0; count < Balance.size(); count++)
                {
                    AccountInfo account = (AccountInfo) (Balance.elementAt(count));
                    AppHelper.tradeCurrencyNames[count] = account.accountType;
                    AppHelper.tradeCurrencyCodes[count] = account.account;
                }
                // tradeBankEmpty is true only for exactly one currency with an empty code. Any
                // other list sets it false, including an empty one: [""] gives true, and ["0","1"]
                // gives false.
                if (AppHelper.tradeCurrencyCodes.length == 1)
                {
                    if (AppHelper.tradeCurrencyCodes[0].equals(""))
                    {
                        AppHelper.tradeBankEmpty = true;
                    }
                    else
                    {
                        AppHelper.tradeBankEmpty = false;
                    }
                }
                else
                {
                    AppHelper.tradeBankEmpty = false;
                }
            }
            else
            {
                // Without BankMoney, a single default currency with code "0" is used and
                // tradeBankEmpty is not touched here.
                AppHelper.tradeCurrencyNames = new String[]
                {
                    "人民币"
                };

                AppHelper.tradeCurrencyCodes = new String[]
                {
                    "0"
                };
            }

            // The cache is created once and then kept, so entries from earlier logins remain
            // unless a new row overwrites them.
            if (AppHelper.tradeBankCache == null)
            {
                AppHelper.tradeBankCache = new BankDataCache();
            }

            String Grid = rpFunc.response.getValue("Grid");
            if (Grid != null)
            {
                // Grid is parsed several times. vPassWordData only sizes arr_PassWordData, and
                // AccountList feeds the name/code arrays. Every loop starts at row 1, so a Grid of
                // 4 rows yields 3 banks.
                Vector vPassWordData = rpFunc.parseGrid(Grid);
                String[][] arr_PassWordData = RequestPacket.splitGrid(Grid, vPassWordData.size());

                Vector AccountList = rpFunc.parseGrid(Grid);
                AppHelper.tradeBankList = AccountList;
                AppHelper.tradeBankNames = new String[AccountList.size() - 1];
                AppHelper.tradeBankCodes = new String[AccountList.size() - 1];

                // Rmbcount counts every row after the first, so it matches the length of the
                // arrays above.
                int Rmbcount = 0;
                for (int i = 1; i < AccountList.size(); i++)
                {
                    AccountInfo account = (AccountInfo) (AccountList.elementAt(i));
                    Rmbcount++;
                    AppHelper.tradeBankNames[i - 1] = account.accountType;
                    AppHelper.tradeBankCodes[i - 1] = account.account;
                }

                String[][] arr_DataGrid = RequestPacket.splitGrid(Grid, AccountList.size());
                // The password-flag column defaults to 5 when the reply does not give
                // passwordidentifyindex.
                int iPwdIndex = rpFunc.response.getInt("passwordidentifyindex", 5);

                AppHelper.tradeBankNameList = new String[Rmbcount];
                AppHelper.tradeBankCodeList = new String[Rmbcount];
                AppHelper.tradeBankPwdFlags = new String[Rmbcount];
                for (int i = 1; i < AccountList.size(); i++)
                {
                    AppHelper.tradeBankNameList[i - 1] = ((AccountInfo) (AccountList.elementAt(i))).accountType;
                    AppHelper.tradeBankCodeList[i - 1] = ((AccountInfo) (AccountList.elementAt(i))).account;

                    // A bank's flag is its cell at iPwdIndex when that column exists. Otherwise it
                    // is "1" for brands 2300-2302 or branch 22016, and "235" for everything else.
                    AppHelper.tradeBankPwdFlags[i - 1] = iPwdIndex > -1 && iPwdIndex < arr_DataGrid[i].length ? arr_DataGrid[i][iPwdIndex] : (AppState.config.brandType == 2301 || AppState.config.brandType == 2300 || AppState.config.brandType == 2302 || AppState.accountInfo.branchCode.equals("22016")) ? "1" : "235";

                }

                // The cache keys bank name and bank account by column 3, account type by column 1,
                // and the password flag by column 3 joined with column 1. Each non-empty row
                // therefore needs at least four cells.
                for (int i = 1; i < arr_PassWordData.length; i++)
                {
                    String[] strDataArr = arr_PassWordData[i];

                    if (strDataArr == null || strDataArr.length <= 0)
                    {
                        continue;
                    }

                    AppHelper.tradeBankCache.putBankName(strDataArr[3], strDataArr[2]);

                    AppHelper.tradeBankCache.putAccountType(strDataArr[1], strDataArr[0]);

                    AppHelper.tradeBankCache.putBankAccount(strDataArr[3], strDataArr[1]);

                    if (iPwdIndex >= 0 && iPwdIndex < strDataArr.length)
                    {
                        // Brands 2300-2302 store a "1" flag as "235" in the cache and in
                        // arr_PassWordData. tradeBankPwdFlags, taken from the separate
                        // arr_DataGrid, keeps the raw "1".
                        if ((AppState.config.brandType == 2301 || AppState.config.brandType == 2300 || AppState.config.brandType == 2302)
                            && strDataArr[iPwdIndex].equals("1"))
                        {
                            strDataArr[iPwdIndex] = "235";
                        }

                        AppHelper.tradeBankCache.putPasswordFlag(strDataArr[3]
                            + strDataArr[1],
                            strDataArr[iPwdIndex]);
                    }
                    else
                    {
                        AppHelper.tradeBankCache.putPasswordFlag(strDataArr[3]
                            + strDataArr[1], "235");
                    }
                }
                // With no bank rows after the first, the flag array becomes a single "235" entry.
                if (Rmbcount == 0)
                {
                    AppHelper.tradeBankPwdFlags = new String[]
                        {
                        "235"
                    };
                }

                // DeviceType and Amount are read only when Grid is present. Amount becomes the
                // user name, and an empty name falls back to the account number.
                String DeviceType = rpFunc.response.getValue("DeviceType");
                if (!AppUtil.isEmpty(DeviceType))
                {
                    AppState.accountInfo.deviceType = DeviceType;
                }

                String Amount = rpFunc.response.getValue("Amount");
                if (!AppUtil.isEmpty(Amount))
                {
                    AppState.accountInfo.userName = Amount;
                }

                if (AppUtil.isEmpty(AppState.accountInfo.userName))
                {
                    AppState.accountInfo.userName = AppState.accountInfo.account;
                }

            }
        }
        return true;
    }

    /**
     * The rzrq version of parseTradeLogin, writing the rzrq fields and rzrqBankCache. It differs
     * in three ways: the password column defaults to -1, the filtered lists keep only rows whose
     * branchCode equals the first currency code, and a usercode creates hqAddressPoolC.
     */
    public boolean parseRzrqLogin(RequestPacket rpFunc)
    {
        Vector Balance;

        int count;

        count = 0;
        Balance = new Vector();
        if (rpFunc.status >= 0)
        {

            rpFunc.response.getValue("Title");
            String BankMoney = rpFunc.response.getValue("BankMoney");
            if (BankMoney != null)
            {
                Balance = rpFunc.parseList(BankMoney);
                AppHelper.rzrqCurrencyCodes = new String[Balance.size()];
                AppHelper.rzrqCurrencyNames = new String[Balance.size()];
                for (count = 0; count < Balance.size(); count++)
                {
                    AccountInfo account = (AccountInfo) (Balance.elementAt(count));
                    AppHelper.rzrqCurrencyNames[count] = account.accountType;
                    AppHelper.rzrqCurrencyCodes[count] = account.account;
                }
                // Same rule as the trade side: rzrqBankEmpty is true only for a single currency
                // with an empty code.
                if (AppHelper.rzrqCurrencyCodes.length == 1)
                {
                    if (AppHelper.rzrqCurrencyCodes[0].equals(""))
                    {
                        AppHelper.rzrqBankEmpty = true;
                    }
                    else
                    {
                        AppHelper.rzrqBankEmpty = false;
                    }
                }
                else
                {
                    AppHelper.rzrqBankEmpty = false;
                }
            }
            else
            {
                AppHelper.rzrqCurrencyNames = new String[]
                {
                    "人民币"
                };

                AppHelper.rzrqCurrencyCodes = new String[]
                {
                    "0"
                };
            }

            rpFunc.response.getValue("AccountList");
            rpFunc.response.getValue("MaxCount");

            if (AppHelper.rzrqBankCache == null)
            {
                AppHelper.rzrqBankCache = new BankDataCache();
            }

            String Grid = rpFunc.response.getValue("Grid");
            if (Grid != null)
            {

                Vector vPassWordData = rpFunc.parseGrid(Grid);
                String[][] arr_PassWordData = RequestPacket.splitGrid(Grid, vPassWordData.size());

                Vector rzrqAccountList = rpFunc.parseGrid(Grid);
                AppHelper.rzrqBankList = rzrqAccountList;
                AppHelper.rzrqBankNames = new String[rzrqAccountList.size() - 1];
                AppHelper.columnNames = new String[rzrqAccountList.size() - 1];

                // rmbCount counts the rows whose branchCode equals rzrqCurrencyCodes[0]; it sizes
                // the filtered lists. rzrqBankNames and columnNames still get every row after the
                // first. For example, branch codes 0, 1, 0 with first currency "0" give rmbCount
                // 2.
                int rmbCount = 0;
                for (int i = 1; i < rzrqAccountList.size(); i++)
                {
                    AccountInfo account = (AccountInfo) (rzrqAccountList.elementAt(i));
                    if (account.branchCode.equals(AppHelper.rzrqCurrencyCodes[0]))
                    {
                        rmbCount++;
                    }
                    AppHelper.rzrqBankNames[i - 1] = account.accountType;
                    AppHelper.columnNames[i - 1] = account.account;
                }

                String[][] dataGrid = RequestPacket.splitGrid(Grid, rzrqAccountList.size());
                int iPwdIndex = rpFunc.response.getInt("passwordidentifyindex", -1);

                AppHelper.rzrqBankNameList = new String[rmbCount];
                AppHelper.rzrqBankCodeList = new String[rmbCount];
                AppHelper.rzrqBankPwdFlags = new String[rmbCount];
                int rmbIndex = 0;
                for (int i = 1; i < rzrqAccountList.size(); i++)
                {
                    if (((AccountInfo) (rzrqAccountList.elementAt(i))).branchCode.equals(AppHelper.rzrqCurrencyCodes[0]))
                    {
                        AppHelper.rzrqBankNameList[rmbIndex] = ((AccountInfo) (rzrqAccountList.elementAt(i))).accountType;
                        AppHelper.rzrqBankCodeList[rmbIndex] = ((AccountInfo) (rzrqAccountList.elementAt(i))).account;

                        // Same fallback as parseTradeLogin, but branch 22016 is checked on
                        // hqAddressPoolB. When the reply omits passwordidentifyindex, iPwdIndex is
                        // -1 and the fallback is always used.
                        AppHelper.rzrqBankPwdFlags[rmbIndex] = iPwdIndex > -1 && iPwdIndex < dataGrid[i].length ? dataGrid[i][iPwdIndex] : (AppState.config.brandType == 2301 || AppState.config.brandType == 2300 || AppState.config.brandType == 2302 || AppState.hqAddressPoolB.branchCode.equals("22016")) ? "1" : "235";
                        rmbIndex++;
                    }
                }

                // The cache is filled in the same way as parseTradeLogin, with the same column
                // positions and the same "235" handling.
                for (int i = 1; i < arr_PassWordData.length; i++)
                {
                    String[] strDataArr = arr_PassWordData[i];

                    if (strDataArr == null || strDataArr.length <= 0)
                    {
                        continue;
                    }

                    AppHelper.rzrqBankCache.putBankName(strDataArr[3], strDataArr[2]);

                    AppHelper.rzrqBankCache.putAccountType(strDataArr[1], strDataArr[0]);

                    AppHelper.rzrqBankCache.putBankAccount(strDataArr[3], strDataArr[1]);

                    if (iPwdIndex >= 0 && iPwdIndex < strDataArr.length)
                    {
                        if ((AppState.config.brandType == 2301 || AppState.config.brandType == 2300 || AppState.config.brandType == 2302)
                            && strDataArr[iPwdIndex].equals("1"))
                        {
                            strDataArr[iPwdIndex] = "235";
                        }

                        AppHelper.rzrqBankCache.putPasswordFlag(strDataArr[3]
                            + strDataArr[1],
                            strDataArr[iPwdIndex]);
                    }
                    else
                    {
                        AppHelper.rzrqBankCache.putPasswordFlag(strDataArr[3]
                            + strDataArr[1], "235");
                    }
                }

                if (rmbCount == 0)
                {
                    AppHelper.rzrqBankPwdFlags = new String[]
                        {
                        "235"
                    };
                }

                // hk must be true before deviceType and userName are written to hqAddressPoolB.
                // That requires hqAddressPoolB to be non-null with a non-empty account.
                boolean hk = ((AppState.config.brandType != 2700 || AppState.config.brandType == 2702)
                                && (AppState.hqAddressPoolB != null)
                                && !AppUtil.isEmpty(AppState.hqAddressPoolB.account));
                String DeviceType = rpFunc.response.getValue("DeviceType");
                if (hk && !AppUtil.isEmpty(DeviceType))
                {
                    AppState.hqAddressPoolB.deviceType = DeviceType;
                }

                String Amount = rpFunc.response.getValue("Amount");
                if (hk && !AppUtil.isEmpty(Amount))
                {
                    AppState.hqAddressPoolB.userName = Amount;
                }

                if (hk && AppUtil.isEmpty(AppState.hqAddressPoolB.userName))
                {
                    AppState.hqAddressPoolB.userName = AppState.hqAddressPoolB.account;
                }

                // A non-empty usercode creates hqAddressPoolC: a zjaccount entry under
                // hqAddressPoolB's branch that uses the usercode as both account and user code.
                String strUserCode;
                if (AppState.isProtocol2013)
                {
                    strUserCode = rpFunc.response.getValue("usercode");
                }
                else
                {
                    strUserCode = rpFunc.response.getValueOrDefault("usercode", "");
                }
                if (!AppUtil.isEmpty(strUserCode))
                {
                    AppState.hqAddressPoolC = new AccountInfo();
                    AppState.hqAddressPoolC.account = strUserCode;
                    AppState.hqAddressPoolC.userCode = strUserCode;
                    AppState.hqAddressPoolC.accountType = "zjaccount";
                    AppState.hqAddressPoolC.branchCode = AppState.hqAddressPoolB.branchCode;
                }
            }

        }

        return true;
    }

    /**
     * Chooses which AppState entry receives the selected account. With tabs, the active tab's
     * prefix picks hqAddressPoolB for rzrq and accountInfo otherwise. Without tabs, page 4020 uses
     * hqAddressPoolB, page 4691 uses hqAddressPoolD, and other pages use accountInfo. The account
     * view is refreshed after the selection.
     */
    public void selectAccountAt(int index)
    {
        if (tradeTabRow != null)
        {
            String strType = ((String[]) tradeTabs[tradeType].getTag())[1];
            if (strType.startsWith("rzrq"))
            {
                AppState.hqAddressPoolB = selectAccount(accountList, AppState.hqAddressPoolB, rzrqAccount, index);
            }
            else
            {
                AppState.accountInfo = selectAccount(accountList, AppState.accountInfo, tradeAccount, index);
            }
        }
        else if (hqConfig.pageType == 4020)
        {
            AppState.hqAddressPoolB = selectAccount(accountList, AppState.hqAddressPoolB, rzrqAccount, index);
        }
        else if (hqConfig.pageType == 4691)
        {
            AppState.hqAddressPoolD = selectAccount(accountList, AppState.hqAddressPoolD, otherAccount, index);
        }
        else
        {
            AppState.accountInfo = selectAccount(accountList, AppState.accountInfo, tradeAccount, index);
        }
        refreshAccountView();
    }

    /**
     * Stores the pid from reply 44800, saves settings and logs the value.
     */
    public boolean parsePid(RequestPacket rpFunc)
    {
        AppHelper.pid = rpFunc.response.getValue("pid");
        AppHelper.saveSettings();
        LogUtil.log("pid", "getLogin44800:" + AppHelper.pid);
        return true;
    }

    /**
     * Rebuilds the whole form. All rows are created first and then added in order, either to a
     * vertical container inside a new ScrollView or straight to this view. Which rows appear, and
     * their styling, depend on layoutMode and brand.
     */
    @Override
    public void createLayout()
    {
        this.removeAllViews();

        setGravity(Gravity.LEFT);

        // Inside a MyScrollView the outer scroller is used. No inner ScrollView is made and
        // tradeEnabled is null, which selects the direct addView branch further down.
        if (!(parentView instanceof MyScrollView))
        {
            usesOuterScroll = false;

            scrollView = new ScrollView(this.getContext());

            int iScrollHeight = 0;

            // Same formula as getScrollHeight: screen height minus title height when
            // useScreenHeight is set, otherwise the view's height.
            if (this.hqConfig.useScreenHeight)
            {
                iScrollHeight = AppState.getScreenHeight() - AppState.getTitleHeight();
            }
            else
            {
                iScrollHeight = this.getViewHeight();
            }

            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, iScrollHeight));

            tradeEnabled = new LinearLayout(this.getContext());
            tradeEnabled.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tradeEnabled.setOrientation(LinearLayout.VERTICAL);

            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(true);
            scrollView.addView(tradeEnabled);
        }
        else
        {
            scrollView = null;
            tradeEnabled = null;

            usesOuterScroll = true;
        }

        hintText = createHintText("请输入交易账户和密码");
        hintText.setTextColor(Color.YELLOW);
        if (AppState.config.layoutMode == 2)
        {
            hintText.setVisibility(View.GONE);
        }

        if (AppState.config.brandType == 1500
            || AppState.config.brandType == 1501
            || AppState.config.brandType == 1502)
        {
            tradeTabRow = createHorizontalRow(0, 0);
            // Tabs 1..n take their entries from strTabs, the setting split on '|', where n is
            // countChar's result on the string. Each entry is split on commas into a label
            // (element 0) and a prefix (element 1). For example, with n 2, entries 0 and 1 become
            // tabs 1 and 2.
            String strTabTypes = AppState.getSystemSettings().getString("jytabtype", 0);
            int iTabCount = RequestPacket.countChar(strTabTypes, 124);
            tradeTabs = new TextView[iTabCount + 1];
            String[] strTabs = AppUtil.split(strTabTypes, '|');

            for (int i = 0; i < iTabCount + 1; i++)
            {
                if (i != 0)
                {
                    String[] strTab = strTabs[i - 1].split(",");
                    tradeTabs[i] = createLabel(strTab[0], 0, AppHelper.textSize, -2, 8);
                    tradeTabs[i].setTag(strTab);
                }
                else
                {
                    tradeTabs[i] = createLabel("普通交易", 0, AppHelper.textSize, -2, 8);
                    tradeTabs[0].setTag(new String[]
                        {
                            "普通交易", "all"
                        });
                }
                tradeTabs[i].setId(i);
                tradeTabs[i].setOnClickListener(tabClickListener);
                tradeTabs[i].setBackgroundColor(AppUtil.colorBackground);
                tradeTabs[i].setTextColor(AppUtil.colorText);

                tradeTabRow.addView(tradeTabs[i]);
            }
            // The active tab is drawn with its text and background colors swapped.
            tradeTabs[tradeType].setBackgroundColor(AppUtil.colorText);
            tradeTabs[tradeType].setTextColor(AppUtil.colorBackground);
        }

        if (!AppState.config.embedded)
        {
			infoView = createInfoView();
        }

        // layoutMode 2 adds the department and account-type spinners. Brands 2700 and 2702 narrow
        // them to two thirds of the view width, so 720 becomes 480; others use -1 (match parent).
        if (AppState.config.layoutMode == 2)
        {
            int iWidth;
            if (AppState.config.brandType != 2700 && AppState.config.brandType != 2702)
            {
                iWidth = -1;
            }
            else
            {
                iWidth = getViewWidth() * 2 / 3;
            }

            departmentRow = createRow(0, 1);
            departmentRow.setLayoutParams(new LinearLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            departmentSpinner = createSpinner("选择营业部列表");

            if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
            {
                departmentSpinner.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginaccounttypebg"));
            }

            // The spinner holds only the placeholder until fillDeptSpinner replaces the adapter
            // after reply 201.
            ArrayAdapter adapter = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add("选择营业部列表");
            departmentSpinner.setAdapter(adapter);

            departmentSpinner.setSelection(0);
            departmentSpinner.setOnItemSelectedListener(this.spinnerSelectListener);

            departmentRow.addView(departmentSpinner);

            accountTypeRow = createRow(0, 0);
            accountTypeRow.setLayoutParams(new LinearLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            accountTypeSpinner = createSpinner("选择账号类型");

            if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
            {
                accountTypeSpinner.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginaccounttypebg"));
            }

            ArrayAdapter adapter2 = new ArrayAdapter(AppState.activity, AppUtil.getLayoutId(AppState.activity, "tzt_spinneradapteritem"));
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter2.add("资金账号");

            accountTypeSpinner.setAdapter(adapter2);

            accountTypeSpinner.setSelection(0);

            // The name/code lists start with one fund-account entry, so a selection works before
            // reply 201 refills them.
            accountTypeNames = new ArrayList();
            accountTypeCodes = new ArrayList();

            accountTypeNames.add("资金账号");

            accountTypeCodes.add("ZJACCOUNT");

            accountTypeSpinner.setOnItemSelectedListener(spinnerSelectListener);

            accountTypeRow.addView(accountTypeSpinner);

            if (AppState.config.brandType >= 1200 && AppState.config.brandType < 1200)
            {
                accountTypeRow.setVisibility(View.GONE);
            }
        }

        // layoutMode 2 shows the typed accountEdit. Other modes show accountText, a label that has
        // accountClickListener.
        accountRow = createRow(AppState.config.layoutMode == 2 ? 0 : AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"), 1);
        accountText = createLabel("点击选择账号", -1, AppHelper.textSize, -1, 8);
        accountText.setBackgroundDrawable(AppUtil.editBackground);

        // Brands 1500-1502 prefill the label from the saved trade or rzrq account, chosen by the
        // active tab, unless a mobile account is set. Brands 2200 and 2201 on page 4020 fall back
        // to the first listed account. Others use the saved trade account.
        if (AppState.config.brandType == 1500
            || AppState.config.brandType == 1501
            || AppState.config.brandType == 1502)
        {
            String strOperate = tradeAccount;
            String[] strIdentify = (String[]) tradeTabs[tradeType].getTag();
            if (strIdentify[1].startsWith("rzrq"))
            {
                strOperate = rzrqAccount;
            }

            if (!AppUtil.isEmpty(strOperate) && AppState.hasMobileAccount == false)
            {
                accountText.setText(strOperate);
            }
            else
            {
                accountText.setHint("点击选择账号");
            }
        }
        else
            if ((AppState.config.brandType == 2200 || AppState.config.brandType == 2201)
                && hqConfig.pageType == 4020)
            {
                String strOperate = rzrqAccount;
                if (accountList != null && accountList.size() > 0 && AppUtil.isEmpty(strOperate))
                {
                    strOperate = ((AccountInfo) (accountList.get(0))).account;
                }

                if (AppUtil.isEmpty(strOperate))
                {
                    accountText.setHint("点击选择账号");
                }
                else
                {
                    accountText.setText(strOperate);
                }
            }
            else
            {
                if (AppUtil.isEmpty(tradeAccount))
                {
                    accountText.setHint("点击选择账号");
                }
                else
                {
                    accountText.setText(tradeAccount);
                }
            }

        accountText.setOnClickListener(accountClickListener);
        accountText.setTextColor(0xFF000000);
        accountText.setHighlightColor(AppUtil.colorHighlight);
        accountText.setGravity(Gravity.CENTER_VERTICAL);

        accountEdit = createEditText("请输入交易账号", -1, -2);
		setupEditText(true, accountEdit);
        // accountEdit is prefilled per page: the rzrq account on page 4020, the other account on
        // page 4691, and the trade account elsewhere. An empty value leaves the hint instead.
        if (hqConfig.pageType == 4020)
        {
            if (AppUtil.isEmpty(rzrqAccount))
            {
                accountEdit.setHint("请输入交易账号");
            }
            else
            {
                accountEdit.setText(rzrqAccount);
            }
        }
        else
            if (hqConfig.pageType == 4691)
            {
                if (AppUtil.isEmpty(otherAccount))
                {
                    accountEdit.setHint("请输入交易账号");
                }
                else
                {
                    accountEdit.setText(otherAccount);
                }
            }
            else if (AppUtil.isEmpty(tradeAccount))
            {
                accountEdit.setHint("请输入交易账号");
            }
            else
            {
                accountEdit.setText(tradeAccount);
            }

        if (AppState.config.layoutMode == 2)
        {
            accountRow.addView(accountEdit);
        }
        else
        {
            accountRow.addView(accountText);
        }

        passwordRow = createRow(AppState.config.layoutMode == 2 ? 0 : AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);

        passwordEdit = createEditText("请输入交易密码", -1, -2);
        passwordEdit.setInputType(129);

        if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
        {
            bindEditText(passwordEdit);
        }

        setupEditText(true, passwordEdit);
        passwordRow.addView(passwordEdit);

        comPasswordRow = createRow(AppState.config.layoutMode == 2 ? 0 : AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        comPasswordEdit = createEditText("请输入通讯密码", -1, -2);
        comPasswordEdit.setInputType(129);

        if (AppState.config.brandType == 2700
            || AppState.config.brandType == 2702)
        {
            bindEditText(comPasswordEdit);
        }

        setupEditText(true, comPasswordEdit);

        comPasswordRow.addView(comPasswordEdit);
        comPasswordRow.setVisibility(View.GONE);

        // The checkbox starts from dynPwdEnabled, and DynPwdCheckListener handles changes. Its row
        // stays hidden unless dynPwdMode is 1.
        dynPwdCheckRow = createRow(AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
        dynPwdCheckBox = new CheckBox(dynPwdCheckRow.getContext());
        dynPwdCheckBox.setId(dynPwdCheckBox.hashCode());

        dynPwdCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        dynPwdCheckBox.setChecked(dynPwdEnabled);


        dynPwdCheckBox.setTextColor(0xFFFFFFFF);
        dynPwdCheckBox.setText("  是否使用动态口令");

        dynPwdCheckBox.setOnCheckedChangeListener(new DynPwdCheckListener(this));
        dynPwdCheckRow.addView(dynPwdCheckBox);

        footerRow = createRow(AppState.config.layoutMode == 2 ? 0 : AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellfooter"), AppState.config.layoutMode == 2 ? 0 : 2);

        // Brands 2700 and 2702 get an extra prefix on the label. The width is match-parent in
        // layoutMode 2 and 80dp otherwise.
        loginButton = createButton(
            (AppState.config.brandType != 2700 && AppState.config.brandType != 2702 ? "" : "立即") + "登录",
				AppState.config.layoutMode == 2 ? LinearLayout.LayoutParams.MATCH_PARENT
					: AppHelper.dip(80), 0);
        loginButton.setOnClickListener(loginClickListener);

        if (AppState.config.layoutMode == 2)
        {
            if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
            {
                loginButton.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginbtnbg"));
            }
            if (AppState.config.brandType == 1501)
            {
                loginButton.setTextColor(AppUtil.colorText);
            }
        }
        // The close button reads differently when embedded and is hidden in layoutMode 2.
        closeButton = createButton(AppState.config.embedded ? "返回" : "关闭", AppHelper.dip(80), AppHelper.dip(40));
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setVisibility(AppState.config.layoutMode == 2 ? View.GONE : View.VISIBLE);

        footerRow.addView(loginButton);

        footerRow.addView(closeButton);

        accountButtonRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 2);

		// The add and delete buttons are each a quarter of the view width, and both are hidden in
		// layoutMode 2.
		addAccountButton = createButton("添加账号", getViewWidth() / 4, -2);

        addAccountButton.setPadding(AppHelper.dip(2), AppHelper.dip(2), AppHelper.dip(2), AppHelper.dip(2));
        addAccountButton.setOnClickListener(addAccountClickListener);
        addAccountButton.setVisibility(AppState.config.layoutMode == 2 ? View.GONE : View.VISIBLE);

		deleteAccountButton = createButton("删除账号", getViewWidth() / 4, -2);

        ((LinearLayout.LayoutParams) deleteAccountButton.getLayoutParams()).setMargins(AppHelper.dip(10), 0, 0, 0);
        deleteAccountButton.setPadding(AppHelper.dip(2), AppHelper.dip(2), AppHelper.dip(2), AppHelper.dip(2));
        deleteAccountButton.setOnClickListener(deleteAccountClickListener);
        deleteAccountButton.setVisibility(AppState.config.layoutMode == 2 ? View.GONE : View.VISIBLE);

        accountButtonRow.addView(addAccountButton);
        accountButtonRow.addView(deleteAccountButton);

        simulateRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 2);
		simulateButton = createButton("模拟交易", AppHelper.dip(200), 0);
        simulateButton.setOnClickListener(simulateClickListener);
        simulateRow.addView(simulateButton);

        noticeText = createMultiLineText("1.若尚未开通手机委托，暂无法使用此功能，请至开户营业部开通手机委托方式;\r\n"
			+ "2.若忘记交易密码 请至开户营业部办理交易密码重置业务;");
        noticeText.setSingleLine(false);
        noticeText.setLines(5);
        noticeText.setVisibility(AppState.config.layoutMode == 2 ? View.GONE : View.VISIBLE);

        // Brands 2700 and 2702 get a type spinner, a dynamic-password input with an SMS button
        // beside it, a market button and a divider image. Other brands get one hidden masked input
        // row.
        if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
        {
            dynPwdTypeRow = createRow(0, 0);
            dynPwdTypeRow.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth() * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT));

            dynPwdTypeSpinner = createSpinner("");

            dynPwdTypeSpinner.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginaccounttypebg"));

            fillDynPwdSpinner();

            dynPwdTypeRow.addView(dynPwdTypeSpinner);

            dynPwdRow = createHorizontalRow(LinearLayout.LayoutParams.FILL_PARENT, 0);
            dynPwdEdit = createEditText("请输入动态口令", getViewWidth() / 2 - AppHelper.dip(20),
                LinearLayout.LayoutParams.WRAP_CONTENT);
            dynPwdRow.addView(dynPwdEdit);

			smsDynPwdButton = createButton("短信获取动态口令", getViewWidth() / 2 - AppHelper.dip(20), 0);

            smsDynPwdButton.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginbtnbg"));

            smsDynPwdButton.setSingleLine(true);
            smsDynPwdButton.setOnClickListener(new DynPwdButtonListener(this));

            dynPwdRow.addView(smsDynPwdButton);

            marketRow = createRow(0, 2);
			marketButton = createButton("独立行情", AppState.config.layoutMode == 2 ? LinearLayout.LayoutParams.MATCH_PARENT : AppHelper.dip(80), 0);
            marketButton.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_hxsctradeloginbtnbg"));
            marketButton.setId(marketButton.hashCode());
            marketButton.setOnClickListener(marketClickListener);
            marketRow.addView(marketButton);
            lineImage = new ImageView(this.getContext());
			lineImage.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            lineImage.setImageResource(AppUtil.getDrawableId(this.getContext(), "tzt_lineimage"));
        }
        else
        {
            dynPwdRow = createRow(AppUtil.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
            dynPwdEdit = createEditText("请输入动态口令", -1, -2);
            dynPwdEdit.setInputType(129);
            dynPwdRow.addView(dynPwdEdit);
            dynPwdRow.setVisibility(View.GONE);
        }

        captchaRow = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getViewWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, gap, 0, gap * 2);
        captchaRow.setLayoutParams(params);
        captchaRow.setPadding(AppHelper.dip(20), 0, AppHelper.dip(20), 0);
        captchaRow.setOrientation(LinearLayout.HORIZONTAL);
        captchaRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		captchaEdit = createEditText("请输入验证码", ((getViewWidth() - AppHelper.dip(20)) * 3 / 4), -2);
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Number input and a length filter of 4 limit the entry to the same length as captchaCode.
        InputFilter[] filters =
            {
            new InputFilter.LengthFilter(4)
        };
        captchaEdit.setFilters(filters);

        // four-digit code shown next to the input
        int captcha = Math.abs(new Random().nextInt(10000));
        // nextInt(10000) gives 0-9999, and values below 1000 get 1000 added, so the code always
        // has four digits. For example, 42 becomes 1042 and 999 becomes 1999.
        captcha = captcha < 1000 ? 1000 + captcha : captcha;
        captchaCode = captcha + "";
        captchaText = createLabel(captchaCode, -1, AppHelper.textSize, -2, 0);
        captchaText.setTextSize(AppHelper.textSize);
        captchaText.setGravity(Gravity.CENTER);
        captchaText.setTextColor(AppUtil.colorText);
        captchaText.setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_yym_bg"));

        captchaRow.addView(captchaEdit);
        captchaRow.addView(captchaText);

        rememberRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 2);
        rememberRow.setOrientation(LinearLayout.HORIZONTAL);
        rememberRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        rememberText = createLabel("记住账号", -1, 0, -2, 0);
        LinearLayout.LayoutParams layoutPostion = new LinearLayout.LayoutParams(getViewWidth() / 10 * 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        rememberText.setLayoutParams(layoutPostion);
        rememberText.setTextSize(AppHelper.textSize);
        rememberText.setTextColor(0xFFA62828);


        rememberToggle = new ImageView(this.getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        params1.setMargins(gap * 4, 0, 0, 0);
        rememberToggle.setLayoutParams(params1);
        // The toggle image shows rememberAccount as it was when the form was built.
        if (!rememberAccount)
        {
            rememberToggle.setImageResource(AppUtil.getDrawableId(this.getContext(), "tzt_toggle_off"));
        }
        else
        {
            rememberToggle.setImageResource(AppUtil.getDrawableId(this.getContext(), "tzt_toggle_on"));
        }
        rememberToggle.setOnClickListener(rememberClickListener);

        rememberRow.addView(rememberText);
        rememberRow.addView(rememberToggle);

        spacerRow = new LinearLayout(getContext());
		spacerRow.setLayoutParams(new LinearLayout.LayoutParams(getViewWidth(), AppHelper.dip(50)));

        // The progress row exists only when not embedded. It is sized from the view group's
        // progressSize and hidden once the rows are added.
        if (!AppState.config.embedded)
        {
            progressRow = createRow(-1, 0);
            ProgressBar bar = new ProgressBar(getContext());
            bar.setMinimumWidth(AppHelper.getViewGroup(parentView).progressSize);
            bar.setMinimumHeight(AppHelper.getViewGroup(parentView).progressSize);
            progressRow.addView(bar);
        }

        if (AppState.config.layoutMode == 1 && AppState.config.brandType == 1502)
        {
            loginButton.setTextColor(AppUtil.colorBackground);
            closeButton.setTextColor(AppUtil.colorBackground);
            addAccountButton.setTextColor(AppUtil.colorBackground);
            deleteAccountButton.setTextColor(AppUtil.colorBackground);
        }

        // With an inner scroll view, rows go into tradeEnabled; otherwise they go directly into
        // this view. The order is: hint, info view, spinners (layoutMode 2), account, password,
        // brand rows, footer, then extras.
        if (tradeEnabled != null && !usesOuterScroll)
        {
            tradeEnabled.addView(hintText);
            if (infoView != null)
            {
                tradeEnabled.addView(infoView);
            }

            if (AppState.config.layoutMode == 2)
            {
                tradeEnabled.addView(accountTypeRow);
                if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
                {
                    tradeEnabled.addView(departmentRow);
                }
            }

            tradeEnabled.addView(accountRow);
            tradeEnabled.addView(passwordRow);
            // On brands 2700 and 2702 the dynamic-password row follows the captcha row and starts
            // hidden.
            if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
			{
                tradeEnabled.addView(dynPwdTypeRow);
                tradeEnabled.addView(captchaRow);
                tradeEnabled.addView(dynPwdRow);
                dynPwdRow.setVisibility(View.GONE);
            }
            tradeEnabled.addView(comPasswordRow);
            tradeEnabled.addView(dynPwdCheckRow);
            dynPwdCheckRow.setVisibility(View.GONE);

            if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
            {
                addView(dynPwdRow);
                dynPwdRow.setVisibility(View.GONE);

                // dynPwdMode 1 shows both the checkbox row and the dynamic-password row from the
                // start.
                if (AppHelper.dynPwdMode == 1)
				{
					dynPwdCheckRow.setVisibility(View.VISIBLE);
					dynPwdRow.setVisibility(View.VISIBLE);
				}
			}

            tradeEnabled.addView(footerRow);
            if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
            {
                tradeEnabled.addView(accountButtonRow);
                if (AppState.config.brandType == 1000 || AppState.config.brandType == 1001)
                {
                    tradeEnabled.addView(simulateRow);
                }
                tradeEnabled.addView(noticeText);
            }
            else
            {
                // The market row is added when no mobile account is set, and always on brand 2702.
                if (!AppState.hasMobileAccount || AppState.config.brandType == 2702)
				{
					tradeEnabled.addView(marketRow);
                }

                tradeEnabled.addView(lineImage);
                tradeEnabled.addView(rememberRow);
                tradeEnabled.addView(spacerRow);
            }

            if (progressRow != null)
            {
                tradeEnabled.addView(progressRow);
            }

            addView(scrollView);
        }
        else
        {
            addView(hintText);
            if (infoView != null)
            {
                addView(infoView);
            }

            if (AppState.config.layoutMode == 2)
            {
                addView(accountTypeRow);
                if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
                {
                    addView(departmentRow);
                }
            }

            addView(accountRow);
            addView(passwordRow);
            if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
            {
                addView(dynPwdTypeRow);
                addView(captchaRow);
                addView(dynPwdRow);
                dynPwdRow.setVisibility(View.GONE);
            }
            addView(comPasswordRow);
            addView(dynPwdCheckRow);
            dynPwdCheckRow.setVisibility(View.GONE);

            if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
            {
                addView(dynPwdRow);
                dynPwdRow.setVisibility(View.GONE);

                if (AppHelper.dynPwdMode == 1)
				{
					dynPwdCheckRow.setVisibility(View.VISIBLE);
					dynPwdRow.setVisibility(View.VISIBLE);
				}
			}

            addView(footerRow);
            if (!(AppState.config.brandType == 2700 || AppState.config.brandType == 2702))
            {
                addView(accountButtonRow);
                // In this branch the simulate row for brands 1000 and 1001 is added only when also
                // embedded.
                if (AppState.config.embedded && (AppState.config.brandType == 1000
                    || AppState.config.brandType == 1001))
                {
                    addView(simulateRow);
                }
                addView(noticeText);
            }
            else
            {
                if (!AppState.hasMobileAccount || AppState.config.brandType == 2702)
				{
					addView(marketRow);
                }

                addView(lineImage);
                addView(rememberRow);
                addView(spacerRow);
            }

            if (progressRow != null)
            {
                addView(progressRow);
            }
        }

        if (progressRow != null)
        {
            progressRow.setVisibility(View.GONE);
        }

        // Brands 2700 and 2702 give accountEdit focus and force the soft keyboard open.
        if (AppState.config.brandType == 2700 || AppState.config.brandType == 2702)
        {
            if (accountEdit != null)
            {
                if (accountEdit != null)
                {
                    accountEdit.setFocusableInTouchMode(true);
                    accountEdit.requestFocus();

                    InputMethodManager inputManager = (InputMethodManager) accountEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    /**
     * Each listener is created with a reference to this page. createLayout and fillDynPwdSpinner
     * attach them to their widgets, so they must exist before those methods run.
     */
    public View.OnClickListener tabClickListener = new TradeTabClickListener(this);

    public View.OnClickListener rememberClickListener = new ToggleClickListener(this);

    public View.OnClickListener accountClickListener = new AccountPickClickListener(this);

    public View.OnClickListener loginClickListener = new TradeSubmitListener(this);

    public AdapterView.OnItemSelectedListener spinnerSelectListener = new AccountSpinnerListener(this);

    public View.OnClickListener closeClickListener = new RefreshClickListener(this);

    View.OnClickListener marketClickListener = new ScrollClickListener(this);

    public View.OnClickListener addAccountClickListener = new AccountTypeClickListener(this);

    public View.OnClickListener deleteAccountClickListener = new DeleteAccountClickListener(this);

    public View.OnClickListener simulateClickListener = new SimulateTradeClickListener(this);

    /** Another name of parseLoginInfo: the page a login reply leads to. */
    public int prepareLoginType(RequestPacket p, AccountInfo account, boolean copyFields)
    {
        // Forwarding keeps all of parseLoginInfo's effects, including the hasMobileAccount and
        // defaultPageId changes made for brands 2700 and 2702.
        return parseLoginInfo(p, account, copyFields);
    }

    /** Another name of onRequestDone: a login reply is through. */
    public void finishLogin(RequestPacket p)
    {
        onRequestDone(p);
    }

    /** Another name of onRequestDone (finishLogin). */
    public void completeLogin(RequestPacket p)
    {
        onRequestDone(p);
    }

    /** Another name of openPage. */
    public void sendRequestById(int pageType, boolean toMaxPage)
    {
        openPage(pageType, toMaxPage);
    }

    /** The height of the form's own scroll view (as createLayout sizes it). */
    public int getScrollHeight()
    {
        // This uses the same formula as createLayout. Inside a MyScrollView, though, no inner
        // scroll view exists, and the value is only the computed height.
        return hqConfig.useScreenHeight ? AppState.getScreenHeight() - AppState.getTitleHeight() : getViewHeight();
    }
    // -- end of members --
}
