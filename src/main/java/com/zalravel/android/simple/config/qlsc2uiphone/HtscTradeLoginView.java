package com.zalravel.android.simple.config.qlsc2uiphone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.data.DataStore;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.config.qlscuiphone.PresetMessagePage;
import com.zalravel.android.simple.event.EventCenter;
import com.zalravel.android.simple.layout.AppHelper;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.layout.TradeLoginView;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import request.AsyncRequest;

public class HtscTradeLoginView
  extends TradeLoginView
{
  private tztEditText accountEdit;
  ImageView safeModeImage;
  tztEditText tradePwdEdit;
  TextView verifyCodeText;
  TextView safeModeText;
  tztEditText verifyCodeEdit;
  Spinner accountTypeSpinner2;
  Spinner safeModeSpinner;
  private CheckBox saveAccountCheck;
  LinearLayout verifyCodeLayout;
  Button loginButton;
  Button contactButton;
  private int selectedAccountIndex = -1;
  private String loginKind = "1";
  private String loginAccount;
  private int accountMode = 2;
  LinkedList accountHistory = new LinkedList();
  private Map loginStateMap = new HashMap();
  private AdapterView.OnItemSelectedListener spinnerSelectedListener = new TradeTypeSelectListener(this);
  View.OnClickListener clickListener = new SubmitClickListener(this);
  
  public HtscTradeLoginView(Activity activity, View view, int actionId, PageConfig pageConfig)
  {
    super(activity, view, actionId, pageConfig);
    this.hqConfig.pageType = actionId;
    this.rootView = adjustRootView(true, this.rootView);
    this.rootView = applyInfoPanel(this.rootView);
    String pageParam = AppUtil.getParam("PARAM_ACTIONPAGETYPE_PARAM", true);
    if (!AppUtil.isEmpty(pageParam))
    {
      Map params = new HashMap();
      params.clear();
      AppUtil.parseParams(pageParam, null, params, "&&", true);
      if (!AppUtil.isEmpty((String)params.get("LOGINKIND"))) {
        this.loginKind = ((String)params.get("LOGINKIND"));
      }
      if (this.hqConfig.pageType == 10067) {
        this.loginAccount = ((String)params.get("ACCOUNT"));
      } else {
        this.loginAccount = AppHelper.savedTradeAccount;
      }
    }
    else
    {
      this.loginAccount = AppHelper.savedTradeAccount;
    }
    this.rzrqAccount = AppHelper.savedRzrqAccount;
    if (this.loginKind == null) {
      this.loginKind = "1";
    }
    buildViews();
    this.accountMode = 2;
    isDailyCheckNeeded();
  }
  
  final AccountInfo buildTradeParams()
  {
    AccountInfo accountInfo = new AccountInfo();
    String account = this.accountEdit.getText().toString();
    if (AppUtil.isEmpty(account))
    {
      showAlert(941, this.appHelper.defaultStockCode, "请输入交易账号", 3);
      return null;
    }
    accountInfo.account = findFullAccount(account);
    String password = this.tradePwdEdit.getText().toString();
    if (AppUtil.isEmpty(password))
    {
      showAlert(941, this.appHelper.defaultStockCode, "请输入交易密码", 3);
      return null;
    }
    accountInfo.password = password;
    if ((this.hqConfig.pageType == 2050) || (this.hqConfig.pageType == 10090))
    {
      int safeMode = this.safeModeSpinner.getSelectedItemPosition();
      if (safeMode == 0)
      {
        String code = this.verifyCodeEdit.getText().toString();
        if (AppUtil.isEmpty(code))
        {
          showAlert(941, this.appHelper.defaultStockCode, "请输入验证码", 3);
          return null;
        }
        if (!code.equals(this.verifyCodeText.getText().toString()))
        {
          this.verifyCodeEdit.setText("");
          this.verifyCodeText.setText(generateVerifyCode());
          showAlert(941, this.appHelper.defaultStockCode, "您输入验证码有误", 3);
          return null;
        }
        accountInfo.needDynPassword = false;
      }
      else if (safeMode == 2)
      {
        String dynamicPassword = this.verifyCodeEdit.getText().toString();
        if (AppUtil.isEmpty(dynamicPassword))
        {
          showAlert(941, this.appHelper.defaultStockCode, "请输入动态密码", 3);
          return null;
        }
        this.dynPwdEnabled = true;
        accountInfo.needDynPassword = true;
        accountInfo.comPassword = dynamicPassword;
        accountInfo.dynPassword = dynamicPassword;
      }
      else if (safeMode == 1)
      {
        this.dynPwdEnabled = true;
        accountInfo.needDynPassword = true;
        accountInfo.comPassword = "";
        accountInfo.dynPassword = "";
      }
    }
    if (this.hqConfig.pageType == 4020)
    {
      String code = this.verifyCodeEdit.getText().toString();
      if (AppUtil.isEmpty(code))
      {
        showAlert(941, this.appHelper.defaultStockCode, "请输入验证码", 3);
        return null;
      }
      if (!code.equals(this.verifyCodeText.getText().toString()))
      {
        this.verifyCodeEdit.setText("");
        this.verifyCodeText.setText(generateVerifyCode());
        showAlert(941, this.appHelper.defaultStockCode, "您输入验证码有误", 3);
        return null;
      }
      accountInfo.needDynPassword = false;
      accountInfo.accountType = "RZRQZJACCOUNT";
      accountInfo.branchCode = AppState.getSystemSettings().getValue("tztcellindexrzrq", 0);
    }
    else
    {
      accountInfo.accountType = "ZJACCOUNT";
      accountInfo.branchCode = AppState.getSystemSettings().getValue("tztcellindex", 0);
    }
    return accountInfo;
  }
  
  // Four-digit code in the range 1000..10999
  final String generateVerifyCode()
  {
    int code = Math.abs(new Random().nextInt(10000));
    if (code < 1000) {
      code = code + 1000;
    }
    return String.valueOf(code);
  }
  
  private View createTitleBar()
  {
    LinearLayout titleBar = new LinearLayout(getContext());
    titleBar.setOrientation(0);
    titleBar.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), AppState.getHeaderHeight()));
    titleBar.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_titlebarbg"));
    LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(-2, -2);
    backParams.gravity = 17;
    ImageView backImage = new ImageView(getContext());
    backImage.setLayoutParams(backParams);
    backImage.setImageResource(AppUtil.getDrawableId(getContext(), "tzt_navbarbackbg"));
    backImage.setOnClickListener(new ForwardClickListener(this));
    Button serviceButton = new Button(getContext());
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
    buttonParams.gravity = 17;
    buttonParams.setMargins(this.appHelper.dipToPx(8), this.appHelper.dipToPx(5), this.appHelper.dipToPx(8), this.appHelper.dipToPx(5));
    serviceButton.setLayoutParams(buttonParams);
    serviceButton.setText("在线客服");
    serviceButton.setVisibility(4);
    serviceButton.setTextColor(AppUtil.defaultTextColor);
    serviceButton.setTextSize(this.appHelper.mainFont - 2);
    serviceButton.setBackgroundResource(AppUtil.getDrawableId(getContext(), "tzt_titlerightbtnbg"));
    serviceButton.setOnClickListener(new ServiceIntentClickListener(this));
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -1);
    titleParams.weight = 1.0F;
    titleParams.gravity = 17;
    TextView titleText = new TextView(getContext());
    titleText.setLayoutParams(titleParams);
    titleText.setGravity(17);
    titleText.setTextColor(AppUtil.defaultTextColor);
    titleText.setTextSize(this.appHelper.mainFont + 2);
    if (this.hqConfig.pageType == 4020) {
      titleText.setText("融资融券交易登录");
    } else {
      titleText.setText("交易登录");
    }
    titleText.getPaint().setFakeBoldText(true);
    titleText.setSingleLine();
    titleBar.addView(backImage);
    titleBar.addView(titleText);
    titleBar.addView(serviceButton);
    return titleBar;
  }
  
  private void sendAccountRequest()
  {
    this.appHelper.isSubscribed = false;
    AsyncRequest request = new AsyncRequest(AppUtil.serverAddress, 41080, new LoginCallback(this));
    request.addParam("Account", AppState.accountInfo.account);
    request.execute();
  }
  
  // The check is needed unless today's date is stored for the current account
  private boolean isDailyCheckNeeded()
  {
    this.loginStateMap.clear();
    try
    {
      DataStore store = new DataStore(39, false);
      byte[] data = store.read();
      store.close();
      if ((data != null) && (data.length > 0))
      {
        String text = new String(data);
        Map stateMap = new HashMap();
        AppState.parseGridData(text, null, stateMap);
        if (stateMap.size() > 0)
        {
          this.loginStateMap = stateMap;
          Calendar calendar = Calendar.getInstance();
          int year = calendar.get(1);
          int month = calendar.get(2);
          int day = calendar.get(5);
          String today = new StringBuilder(String.valueOf(day + (year * 10000 + (month + 1) * 100))).toString();
          String lastDate = (String)this.loginStateMap.get(AppState.accountInfo.account);
          return (AppUtil.isEmpty(lastDate)) || (!lastDate.equals(today));
        }
      }
    }
    catch (Exception e) {}
    return true;
  }
  
  private void loadAccountList()
  {
    this.saveAccountCheck.setChecked(this.appHelper.isSupportDeals);
    String[] accounts;
    if ((this.hqConfig.pageType == 2050) || (this.hqConfig.pageType == 10090))
    {
      if (!AppUtil.isEmpty(this.appHelper.remarkText))
      {
        accounts = AppUtil.splitString(this.appHelper.remarkText, "|");
        if ((accounts != null) && (accounts.length > 0))
        {
          this.selectedAccountIndex = 0;
          this.accountHistory.clear();
          int i = 0;
          while (i < accounts.length)
          {
            this.accountHistory.add(accounts[i]);
            if (accounts[i].equals(AppHelper.savedTradeAccount)) {
              this.selectedAccountIndex = i;
            }
            i += 1;
          }
        }
      }
    }
    else if ((this.hqConfig.pageType == 4020) && (!AppUtil.isEmpty(this.appHelper.logDate)))
    {
      accounts = AppUtil.splitString(this.appHelper.logDate, "|");
      if ((accounts != null) && (accounts.length > 0))
      {
        this.selectedAccountIndex = 0;
        this.accountHistory.clear();
        int n = 0;
        while (n < accounts.length)
        {
          this.accountHistory.add(accounts[n]);
          if (accounts[n].equals(AppHelper.savedRzrqAccount)) {
            this.selectedAccountIndex = n;
          }
          n += 1;
        }
      }
    }
    if ((this.accountHistory.size() > 0) && (this.selectedAccountIndex >= 0) && (this.selectedAccountIndex < this.accountHistory.size())) {
      this.accountEdit.setText(maskAccount((String)this.accountHistory.get(this.selectedAccountIndex)));
    }
  }
  
  private void bindVerifyViews(View view)
  {
    this.verifyCodeLayout = ((LinearLayout)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsctradelogincodelayout")));
    this.verifyCodeText = ((TextView)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsctradecodetv")));
    this.verifyCodeText.setText(generateVerifyCode());
    this.verifyCodeText.setOnClickListener(this.clickListener);
    this.verifyCodeEdit = ((tztEditText)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsccfttradeloginsafeedit")));
    this.verifyCodeEdit.setOwner(this);
  }
  
  private void setupSpinner(Spinner spinner)
  {
    ArrayAdapter adapter = new ArrayAdapter(AppState.appContext, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    if (spinner == this.accountTypeSpinner2)
    {
      adapter.add("资金账号");
      adapter.add("融资融券账号");
    }
    else if (spinner == this.safeModeSpinner)
    {
      adapter.add("验证码");
      adapter.add("动态密码1");
      adapter.add("动态密码2");
    }
    spinner.setAdapter(adapter);
    if ((this.hqConfig.pageType != 2050) && (this.hqConfig.pageType != 10090)) {
      spinner.setSelection(1);
    } else {
      spinner.setSelection(0);
    }
    spinner.setOnItemSelectedListener(this.spinnerSelectedListener);
  }
  
  private void bindSafeModeViews(View view)
  {
    this.safeModeText = ((TextView)view.findViewById(AppUtil.getViewId(getContext(), "tztqlscsafemodetextview")));
    this.safeModeImage = ((ImageView)view.findViewById(AppUtil.getViewId(getContext(), "safemodeimg")));
    this.safeModeSpinner = ((Spinner)view.findViewById(AppUtil.getViewId(getContext(), "tztqlscsafemodespinner")));
    this.safeModeSpinner.setPrompt("安全方式");
    setupSpinner(this.safeModeSpinner);
    if (this.hqConfig.pageType == 4020)
    {
      this.safeModeText.setVisibility(0);
      this.safeModeSpinner.setVisibility(8);
      this.safeModeImage.setVisibility(8);
    }
  }
  
  private void bindButtons(View view)
  {
    this.saveAccountCheck = ((CheckBox)view.findViewById(AppUtil.getViewId(getContext(), "tztqlscsaveaccountcheckbox")));
    this.contactButton = ((Button)view.findViewById(AppUtil.getViewId(getContext(), "tztqlscjyloginlxs")));
    this.contactButton.setOnClickListener(this.clickListener);
    this.loginButton = ((Button)view.findViewById(AppUtil.getViewId(getContext(), "tzthtsccfttradeloginloginbtn")));
    this.loginButton.setOnClickListener(this.clickListener);
  }
  
  private void bindPasswordViews(View view)
  {
    this.tradePwdEdit = ((tztEditText)view.findViewById(AppUtil.getViewId(getContext(), "tzthtsccfttradelogintradepwdedit")));
    this.tradePwdEdit.setInputType(129);
    this.tradePwdEdit.attachKeyboard(this, this.tradePwdEdit);
    if (this.loginKind.equals("0")) {
      view.findViewById(AppUtil.getViewId(getContext(), "tzthtsccfttradelogintradepwdlayout")).setVisibility(8);
    }
  }
  
  private void bindAccountViews(View view)
  {
    this.accountEdit = ((tztEditText)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsctradeloginaccountedit")));
    this.accountEdit.attachKeyboard(this, this.accountEdit);
    if (AppUtil.isEmpty(this.loginAccount)) {
      this.accountEdit.setText("");
    } else if (this.accountMode != 0) {
      if ((this.hqConfig.pageType != 2050) && (this.hqConfig.pageType != 10090)) {
        this.accountEdit.setText(this.rzrqAccount);
      } else {
        this.accountEdit.setText(this.loginAccount);
      }
    }
    ((ImageView)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsctradeloginaccountlist"))).setOnClickListener(new AccountPickClickListener(this));
  }
  
  // Maps a masked account back to the stored full account
  private String findFullAccount(String maskedAccount)
  {
    if (AppUtil.isEmpty(maskedAccount)) {
      return "";
    }
    if (this.accountHistory.size() > 0) {
      for (int i = 0; i < this.accountHistory.size(); i++)
      {
        if (maskedAccount.equals(maskAccount((String)this.accountHistory.get(i)))) {
          return (String)this.accountHistory.get(i);
        }
      }
    } else if (maskedAccount.equals(maskAccount(AppHelper.savedTradeAccount))) {
      return AppHelper.savedTradeAccount;
    }
    return maskedAccount;
  }
  
  private void bindAccountTypeViews(View view)
  {
    this.accountTypeSpinner2 = ((Spinner)view.findViewById(AppUtil.getViewId(getContext(), "tztqlsccfttradeloginaccounttypespinner")));
    this.accountTypeSpinner2.setPrompt("账号类型");
    setupSpinner(this.accountTypeSpinner2);
  }
  
  // Replaces the third to sixth characters with '*'
  String maskAccount(String account)
  {
    String masked;
    if ((account != null) && (account.length() > 0))
    {
      char[] chars = account.split("\\|")[0].toCharArray();
      int i = 0;
      masked = "";
      while (i < chars.length)
      {
        if ((i > 1) && (i < 6)) {
          masked = new StringBuilder(String.valueOf(masked)).append("*").toString();
        } else {
          masked = new StringBuilder(String.valueOf(masked)).append(chars[i]).toString();
        }
        i += 1;
      }
    }
    else
    {
      masked = "";
    }
    return masked;
  }
  
  private byte[] fillVerifyParams(RequestPacket packet)
  {
    try
    {
      packet.reset();
      packet.putParam("YybCode", AppState.accountInfo.branchCode);
      packet.putParam("account", AppState.accountInfo.account);
      packet.putParam("accounttype", AppState.accountInfo.accountType);
      packet.putParam("password", AppState.accountInfo.password);
      if (this.safeModeSpinner.getSelectedItemPosition() == 2) {
        if (AppState.accountInfo.password.length() > 6) {
          AppState.accountInfo.comPassword = AppState.accountInfo.password.substring(0, 6);
        } else {
          AppState.accountInfo.comPassword = AppState.accountInfo.password;
        }
      }
      packet.putParam("ComPassword", AppState.accountInfo.comPassword);
      packet.putParam("Direction", (AppState.accountInfo.needDynPassword) && (this.dynPwdEnabled) ? "1" : "2");
      AppState.accountInfo.tokenUsed = this.dynPwdEnabled;
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.getStackTrace(e));
    }
    return null;
  }
  
  private void handleTradeLogin(RequestPacket packet)
  {
    saveRememberedAccount();
    String userCode;
    String fundAccount;
    if (AppState.isProtocol2013)
    {
      userCode = packet.reply.getValue("usercode");
      fundAccount = packet.reply.getValue("fundaccount");
    }
    else
    {
      userCode = packet.reply.getString("usercode", "");
      fundAccount = packet.reply.getString("fundaccount", "");
    }
    if ((AppState.hqAddressPoolC != null) && (!AppUtil.isEmpty(userCode)) && (!AppUtil.isEmpty(fundAccount)))
    {
      AppState.hqAddressPoolC.userCode = userCode;
      AppState.hqAddressPoolC.account = fundAccount;
    }
    if ((AppState.config.brokerId == 1200) || (AppState.config.brokerId == 1201)) {
      AppState.accountInfo.fundAccount = fundAccount;
    }
    AppState.loggedIn = true;
    AppHelper.tradeBankEmpty = true;
    parseTradeLogin(packet);
    applyLoginResult(packet);
    int loginType = prepareLoginType(packet, AppState.accountInfo, true);
    if ((AppState.config.hostedMode) && (AppState.getPosition() == 0))
    {
      if (EventCenter.listener != null) {
        EventCenter.listener.onEvent(3801, 1, null);
      }
      close();
    }
    else if (this.hqConfig.pageType == 10090)
    {
      close();
    }
    else
    {
      showMessage(AppState.resolveOrientation(loginType), false);
      completeLogin(packet);
    }
  }
  
  private void handleCreditLogin(RequestPacket packet)
  {
    saveRememberedAccount();
    AppState.isNightMode = true;
    AppHelper.rzrqBankEmpty = true;
    parseRzrqLogin(packet);
    applyLoginResult(packet);
    if ((((this.hqConfig.pageType != 2050) && (this.hqConfig.pageType != 10090)) || (!this.isRzrqLogin) || (AppState.config.loginMode != 2))
        && ((AppState.config.brokerId < 1500) || (AppState.config.brokerId >= 1600)))
    {
      showMessage(AppState.resolveOrientation(4000), false);
    }
    else
    {
      boolean copyFields;
      if ((AppState.config.brokerId != 2700) && (AppState.config.brokerId != 2702)) {
        copyFields = true;
      } else {
        copyFields = false;
      }
      showMessage(AppState.resolveOrientation(prepareLoginType(packet, AppState.hqAddressPoolB, copyFields)), false);
    }
    completeLogin(packet);
  }
  
  private void handleOtherLogin(RequestPacket packet)
  {
    saveRememberedAccount();
    String userCode;
    String fundAccount;
    if (AppState.isProtocol2013)
    {
      userCode = packet.reply.getValue("usercode");
      fundAccount = packet.reply.getValue("fundaccount");
    }
    else
    {
      userCode = packet.reply.getString("usercode", "");
      fundAccount = packet.reply.getString("fundaccount", "");
    }
    if ((AppState.hqAddressPoolD != null) && (!AppUtil.isEmpty(userCode)) && (!AppUtil.isEmpty(fundAccount)))
    {
      AppState.hqAddressPoolD.userCode = userCode;
      AppState.hqAddressPoolD.account = fundAccount;
    }
    if ((AppState.config.brokerId == 1200) || (AppState.config.brokerId == 1201)) {
      AppState.hqAddressPoolD.fundAccount = fundAccount;
    }
    AppState.futuresLoginDone = true;
    AppHelper.tradeBankEmpty = true;
    applyLoginResult(packet);
    showMessage(AppState.resolveOrientation(prepareLoginType(packet, AppState.hqAddressPoolD, true)), false);
    completeLogin(packet);
  }
  
  private void handleSafeModeResponse(RequestPacket packet)
  {
    saveRememberedAccount();
    String tokenUser = packet.reply.getValue("tokenuser");
    String answerNo = packet.reply.getValue("Answerno");
    String password = "";
    if (this.safeModeSpinner.getSelectedItemPosition() == 1) {
      password = AppState.accountInfo.comPassword;
    } else if (this.safeModeSpinner.getSelectedItemPosition() == 2) {
      if (AppState.accountInfo.password.length() > 6) {
        password = AppState.accountInfo.password.substring(0, 6);
      } else {
        password = AppState.accountInfo.password;
      }
    }
    AppUtil.saveParam("PARAM_TRADE_FUND_STATUS", tokenUser);
    AppUtil.saveParam("PARAM_TRADE_FUND_TYPE", answerNo);
    AppUtil.saveParam("PARAM_TRADE_FUND_NAME", password);
    sendRequestById(2066, true);
  }
  
  @Override
  public void saveRememberedAccount()
  {
    if (this.saveAccountCheck.isChecked())
    {
      if (AppState.accountInfo != null)
      {
        this.appHelper.isSupportDeals = true;
        AppHelper.savedTradeAccount = AppState.accountInfo.account;
        if (this.appHelper.remarkText.indexOf(AppHelper.savedTradeAccount) < 0) {
          this.appHelper.remarkText = (this.appHelper.remarkText + AppHelper.savedTradeAccount + "|");
        }
      }
      if (AppState.hqAddressPoolB != null)
      {
        this.appHelper.isSupportDeals = true;
        AppHelper.savedRzrqAccount = AppState.hqAddressPoolB.account;
        if (this.appHelper.logDate.indexOf(AppHelper.savedRzrqAccount) < 0) {
          this.appHelper.logDate = (this.appHelper.logDate + AppHelper.savedRzrqAccount + "|");
        }
      }
      if (AppState.hqAddressPoolD != null)
      {
        this.appHelper.isSupportDeals = true;
        AppHelper.savedOtherAccount = AppState.hqAddressPoolD.account;
        if (this.appHelper.logDate.indexOf(AppHelper.savedTradeAccount) < 0) {
          this.appHelper.logDate = (this.appHelper.logDate + AppHelper.savedTradeAccount + "|");
        }
      }
    }
    else
    {
      this.appHelper.isSupportDeals = false;
      AppHelper.savedTradeAccount = "";
    }
    this.appHelper.saveSettings();
  }
  
  @Override
  public void onActionResult(int messageId, int position, String text)
  {
    if (messageId == 936)
    {
      if ((this.accountHistory.size() > 0) && (position >= 0) && (position < this.accountHistory.size())) {
        this.accountEdit.setText(maskAccount((String)this.accountHistory.get(position)));
      }
    }
    else {
      super.onActionResult(messageId, position, "");
    }
  }
  
  @Override
  public void addDynPwdParams(RequestPacket packet, AccountInfo accountInfo)
  {
    if (this.safeModeSpinner.getSelectedItemPosition() == 0)
    {
      packet.putParam("Direction", new StringBuilder(String.valueOf(2)).toString());
      packet.putParam("ComPassword", accountInfo.password);
    }
    else if (this.safeModeSpinner.getSelectedItemPosition() == 1)
    {
      packet.putParam("Direction", new StringBuilder(String.valueOf(1)).toString());
      packet.putParam("ComPassword", "");
    }
    else if (this.safeModeSpinner.getSelectedItemPosition() == 2)
    {
      packet.putParam("Direction", new StringBuilder(String.valueOf(1)).toString());
      packet.putParam("ComPassword", accountInfo.comPassword);
    }
  }
  
  @Override
  public void onRequestError(String message, int code, RequestPacket packet)
  {
    if (packet.funcId == 44800) {
      return;
    }
    if ((packet.funcId == 104) && (!AppState.isNightMode)) {
      AppState.hqAddressPoolB = null;
    }
    if ((packet.funcId == 104) && ((this.hqConfig.pageType == 2050) || (this.hqConfig.pageType == 10090)) && (packet.errorNo < 0))
    {
      if (this.loading) {
        showProgress(false, true, 100);
      }
      this.appHelper.errorCode = 0;
      if (isDailyCheckNeeded())
      {
        this.requestStep = 4;
        sendRequest(false);
      }
      else if (this.hqConfig.pageType == 10090)
      {
        close();
      }
      else
      {
        showMessage(AppState.resolveOrientation(2101), false);
      }
      return;
    }
    if ((packet.funcId == 562) && ((this.hqConfig.pageType == 2050) || (this.hqConfig.pageType == 10090)) && (packet.errorNo < 0))
    {
      if (this.loading) {
        showProgress(false, true, 100);
      }
      if (this.hqConfig.pageType == 10090) {
        close();
      } else {
        showMessage(AppState.resolveOrientation(2101), false);
      }
      return;
    }
    super.onRequestError(message, code, packet);
  }
  
  @Override
  public boolean handleKey(int keyCode)
  {
    switch (keyCode)
    {
    default: 
      break;
    case 4: 
      if ((AppState.config.hostedMode) && (AppState.getPosition() > 0)) {
        AppState.setCachedOrientation(0);
      }
      super.handleKey(keyCode);
    }
    return true;
  }
  
  @Override
  public byte[] buildRequest(RequestPacket packet)
  {
    switch (packet.funcId)
    {
    case 100: 
      return buildTradeLoginRequest(packet);
    case 101: 
      return buildOtherLoginRequest(packet);
    case 104: 
      return buildRzrqLoginRequest(packet);
    case 681: 
      return fillVerifyParams(packet);
    default: 
      return super.buildRequest(packet);
    }
  }
  
  @Override
  public synchronized void onResponse(RequestPacket packet)
  {
    switch (packet.funcId)
    {
    default: 
      super.onResponse(packet);
      break;
    case 681: 
      handleSafeModeResponse(packet);
      break;
    case 104: 
      handleCreditLogin(packet);
      break;
    case 101: 
      handleOtherLogin(packet);
      break;
    case 100: 
      this.appHelper.lastInput = "";
      this.appHelper.lastQuery = "";
      sendAccountRequest();
      handleTradeLogin(packet);
    }
  }
  
  @Override
  public void sendRequest(boolean showLoading)
  {
    RequestPacket packet = null;
    if (this.requestStep == 1) {
      super.sendRequest(showLoading);
    } else if (this.requestStep == 10000) {
      packet = new RequestPacket(681, 1, this);
    }
    if (packet != null)
    {
      packet.showLoading = showLoading;
      packet.send();
    }
  }
  
  @Override
  public void onDataReady(int requestId)
  {
    switch (requestId)
    {
    default: 
      super.onDataReady(requestId);
      break;
    case 100: 
    case 104: 
      if (!AppState.config.offline)
      {
        this.appHelper.closePopupWindow();
        this.appHelper.hideKeyboards();
      }
      showAlert(941, this.appHelper.defaultStockCode, PresetMessagePage.reservedText, 1);
      break;
    }
  }
  
  @Override
  public byte[] buildOtherLoginRequest(RequestPacket packet)
  {
    try
    {
      packet.reset();
      packet.putParam("YybCode", AppState.hqAddressPoolD.branchCode);
      packet.putParam("account", AppState.hqAddressPoolD.account);
      packet.putParam("accounttype", AppState.hqAddressPoolD.accountType);
      packet.putParam("password", AppState.hqAddressPoolD.password);
      packet.putParam("MaxCount", "100");
      packet.putParam("Hardno", this.appHelper.getHardwareNo());
      addDynPwdParams(packet, AppState.hqAddressPoolD);
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.getStackTrace(e));
    }
    return null;
  }
  
  @Override
  public void close()
  {
    if (!AppState.loggedIn) {
      AppState.accountInfo = null;
    }
    super.close();
  }
  
  @Override
  public byte[] buildRzrqLoginRequest(RequestPacket packet)
  {
    try
    {
      packet.reset();
      packet.putParam("YybCode", AppState.hqAddressPoolB.branchCode);
      packet.putParam("account", AppState.hqAddressPoolB.account);
      packet.putParam("accounttype", AppState.hqAddressPoolB.accountType);
      packet.putParam("password", AppState.hqAddressPoolB.password);
      packet.putParam("MaxCount", "100");
      packet.putParam("Hardno", this.appHelper.getHardwareNo());
      addDynPwdParams(packet, AppState.hqAddressPoolB);
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.getStackTrace(e));
    }
    return null;
  }
  
  @Override
  public byte[] buildTradeLoginRequest(RequestPacket packet)
  {
    try
    {
      packet.reset();
      packet.putParam("YybCode", AppState.accountInfo.branchCode);
      packet.putParam("account", AppState.accountInfo.account);
      packet.putParam("accounttype", AppState.accountInfo.accountType);
      packet.putParam("password", AppState.accountInfo.password);
      packet.putParam("MaxCount", "100");
      addDynPwdParams(packet, AppState.accountInfo);
      packet.putParam("CellIndex", "");
      packet.putParam("StartPos", "");
      AppState.getInstance().getHardwareNo();
    }
    catch (Exception e)
    {
      LogUtil.log("error", LogUtil.getStackTrace(e));
    }
    return null;
  }
  
  @Override
  public boolean parseTradeLogin(RequestPacket packet)
  {
    if (packet.errorNo < 0) {
      return true;
    }
    super.parseTradeLogin(packet);
    if (this.appHelper.currentPanel == null) {
      this.appHelper.currentPanel = new BankDataCache();
    }
    String grid = packet.reply.getValue("Grid");
    if (grid != null)
    {
      String[][] rows = RequestPacket.parseGridMatrix(grid, packet.getRowList(grid).size());
      int identifyIndex = packet.reply.getInt("passwordidentifyindex", 5);
      int i = 1;
      while (i < rows.length)
      {
        String[] row = rows[i];
        if ((row != null) && (row.length > 0))
        {
          this.appHelper.currentPanel.putName(row[3], row[2]);
          this.appHelper.currentPanel.putType(row[1], row[0]);
          this.appHelper.currentPanel.putAccount(row[3], row[1]);
          if ((identifyIndex >= 0) && (identifyIndex < row.length)) {
            this.appHelper.currentPanel.putIdentify(row[3] + row[1], row[identifyIndex]);
          }
        }
        i += 1;
      }
    }
    return true;
  }
  
  @Override
  public boolean parseRzrqLogin(RequestPacket packet)
  {
    if (packet.errorNo < 0) {
      return true;
    }
    if (this.appHelper.marketBuffer == null) {
      this.appHelper.marketBuffer = new BankDataCache();
    }
    String grid = packet.reply.getValue("Grid");
    if (grid != null)
    {
      String[][] rows = RequestPacket.parseGridMatrix(grid, packet.getRowList(grid).size());
      int identifyIndex = packet.reply.getInt("passwordidentifyindex", 5);
      int j = 1;
      while (j < rows.length)
      {
        String[] row = rows[j];
        if ((row != null) && (row.length > 0))
        {
          this.appHelper.marketBuffer.putName(row[3], row[2]);
          this.appHelper.marketBuffer.putType(row[1], row[0]);
          this.appHelper.marketBuffer.putAccount(row[3], row[1]);
          if ((identifyIndex >= 0) && (identifyIndex < row.length)) {
            this.appHelper.marketBuffer.putIdentify(row[3] + row[1], row[identifyIndex]);
          }
        }
        j += 1;
      }
      String userCode;
      if (AppState.isProtocol2013) {
        userCode = packet.reply.getValue("usercode");
      } else {
        userCode = packet.reply.getString("usercode", "");
      }
      if (!AppUtil.isEmpty(userCode))
      {
        AppState.hqAddressPoolC = new AccountInfo();
        AppState.hqAddressPoolC.account = userCode;
        AppState.hqAddressPoolC.userCode = userCode;
        AppState.hqAddressPoolC.accountType = "zjaccount";
        AppState.hqAddressPoolC.branchCode = AppState.hqAddressPoolB.branchCode;
      }
      return true;
    }
    return true;
  }
  
  public void applyLoginResult(RequestPacket packet)
  {
    String loginEcho = packet.reply.getValue("loginecho");
    String reservedInfo = packet.reply.getValue("ylxx");
    if (AppUtil.isEmpty(reservedInfo)) {
      reservedInfo = "请在回显设置中设置预留信息内容";
    }
    if ((loginEcho != null) && (loginEcho.length() > 0))
    {
      loginEcho = loginEcho.replace("\u0003", "\r\n");
      PresetMessagePage.reservedText = loginEcho;
      String echoText = PresetMessagePage.reservedText;
      PresetMessagePage.reservedText = (echoText + "预留信息内容:" + reservedInfo + "\r\n");
    }
    else
    {
      String lastLoginTime = packet.reply.getValue("lastlogintime");
      String lastNetAddr = packet.reply.getValue("lastnetaddr");
      String lastLoginMac = packet.reply.getValue("lastloginmac");
      if (lastLoginTime == null) {
        lastLoginTime = "";
      }
      if (lastNetAddr == null) {
        lastNetAddr = "";
      }
      if (lastLoginMac == null) {
        lastLoginMac = "";
      }
      PresetMessagePage.reservedText = new StringBuffer().append("上次登录时间:").append(lastLoginTime).append("\r\n").append("上一次登录IP:").append(lastNetAddr).append("\r\n").append("上一次登录MAC:").append(lastLoginMac).append("\r\n").append("预留信息内容:").append(reservedInfo).append("\r\n").toString();
    }
  }
  
  @Override
  public void buildViews()
  {
    removeAllViews();
    if ((this.parentView instanceof MyScrollView))
    {
      this.contentLayout = null;
      this.scrollView = null;
      this.usesOuterScroll = true;
    }
    else
    {
      this.usesOuterScroll = false;
      this.scrollView = new ScrollView(getContext());
      this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, getContentHeight()));
      this.contentLayout = new LinearLayout(getContext());
      this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
      this.contentLayout.setOrientation(1);
      this.scrollView.addView(this.contentLayout);
    }
    View loginView = LayoutInflater.from(getContext()).inflate(AppUtil.getLayoutId(getContext(), "tzt_htsccfttradelogin"), null);
    loginView.setLayoutParams(new LinearLayout.LayoutParams(getContentWidth(), getContentHeight() - AppState.getHeaderHeight()));
    if ((this.scrollView != null) && (!this.usesOuterScroll))
    {
      this.contentLayout.addView(createTitleBar());
      this.contentLayout.addView(loginView);
      addView(this.scrollView);
    }
    else
    {
      addView(createTitleBar());
      addView(loginView);
    }
    bindAccountTypeViews(loginView);
    bindAccountViews(loginView);
    bindPasswordViews(loginView);
    bindSafeModeViews(loginView);
    bindVerifyViews(loginView);
    bindButtons(loginView);
    loadAccountList();
  }
}
