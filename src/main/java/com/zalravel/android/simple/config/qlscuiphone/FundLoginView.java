package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.TradeLoginView;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.LinkedList;
import java.util.Random;

/**
 * 资金登录页 手机版
 **/
public class FundLoginView extends TradeLoginView {
	private TextView accountLabel, hiddenSaveLabel;
	TextView passwordLabel;
	private CheckBox saveAccountBox;
	private tztEditText accountInput;
	tztEditText passwordInput, verifyCodeInput;
	private LinearLayout accountRow2, passwordRow2, saveAccountRow, securityModeRow;
	LinearLayout verifyCodeRow;
	private tztSpinner securityModeSpinner;
	private TextView securityModeLabel;
	Button accountPickButton;
	private TextView hiddenSecurityLabel;
	TextView verifyCodeText;
	Button loginButton, heartbeatLockButton, cancelButton;

	/** 保存的帐号列表 **/
	private LinkedList accountList = new LinkedList();
	/** 当前选择的帐号位置 **/
	private int selectedAccountIndex = -1;

	public FundLoginView(Activity activity, View parentView, int loginStep, PageConfig config) {
		super(activity, parentView, loginStep, config);
		buildViews();
	}

	final String generateCaptcha() {
		Random random = new Random();
		int codeValue = Math.abs(random.nextInt(10000));
		if (codeValue < 1000) {
			codeValue += 1000;
		}
		return new StringBuilder(String.valueOf(codeValue)).toString();
	}

	/** 按钮点击监听器 **/
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	/** 安全方式选择监听器 **/
	AdapterView.OnItemSelectedListener securityModeListener = new TradeModeListener(this);

	private void loadSavedAccounts() {
		saveAccountBox.setChecked(appState.isSupportDeals);
		if (hqConfig.pageType == 2050) {
			if (!AppUtil.isEmpty(appState.remarkText)) {
				String[] accountArray = AppUtil.split(appState.remarkText, "|");
				if (accountArray != null && accountArray.length > 0) {
					selectedAccountIndex = 0;
					accountList.clear();
					for (int i = 0; i < accountArray.length; ++i) {
						accountList.add(accountArray[i]);
						if (accountArray[i].equals(appState.gradeText)) {
							selectedAccountIndex = i;
						}
					}
				}
			}
		} else if (hqConfig.pageType == 4020) {
			if (!AppUtil.isEmpty(appState.logDate)) {
				String[] accountArray = AppUtil.split(appState.logDate, "|");
				if (accountArray != null && accountArray.length > 0) {
					selectedAccountIndex = 0;
					accountList.clear();
					for (int i = 0; i < accountArray.length; ++i) {
						accountList.add(accountArray[i]);
						if (accountArray[i].equals(appState.gradeText)) {
							selectedAccountIndex = i;
						}
					}
				}
			}
		}
		if (accountList.size() > 0 && selectedAccountIndex >= 0 && selectedAccountIndex < accountList.size()) {
			accountInput.setText(maskAccount((String) accountList.get(selectedAccountIndex)));
		}
	}

	final void showAccountChooser() {
		if (accountList.size() > 0) {
			String[] accountArray = new String[accountList.size()];
			for (int i = 0; i < accountList.size(); ++i) {
				accountArray[i] = maskAccount((String) accountList.get(i));
			}
			new SelectDialog(AppState.activity, this, 936, "选择资金账号", accountArray);
			refreshView();
		}
	}

	private void setupSecuritySpinner(tztSpinner spinner) {
		ArrayAdapter typeAdapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeAdapter.add("验证码");
		typeAdapter.add("动态密码1");
		typeAdapter.add("动态密码2");
		spinner.setAdapter(typeAdapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(securityModeListener);
	}

	private String maskAccount(String account) {
		String masked = "";
		if (account != null && account.length() > 0) {
			account = account.split("\\|")[0];
			char[] chars = account.toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				if (i > 1 && i < 6) {
					masked = String.valueOf(masked) + "*";
				} else {
					masked = String.valueOf(masked) + chars[i];
				}
			}
		}
		return masked;
	}

	private String resolveFullAccount(String account) {
		if (AppUtil.isEmpty(account)) {
			return "";
		}
		if (accountList.size() > 0) {
			for (int i = 0; i < accountList.size(); ++i) {
				if (account.equals(maskAccount((String) accountList.get(i)))) {
					return (String) accountList.get(i);
				}
			}
		} else if (account.equals(maskAccount(appState.gradeText))) {
			return appState.gradeText;
		}
		return account;
	}

	public static String loginInfo = "";

	final AccountInfo buildLoginParams() {
		AccountInfo params = new AccountInfo();
		String account = accountInput.getText().toString();
		if (AppUtil.isEmpty(account)) {
			showMessage(941, appState.defaultStockCode, "请输入交易账号", 3);
			return null;
		}
		params.account = resolveFullAccount(account);
		String password = passwordInput.getText().toString();
		if (AppUtil.isEmpty(password)) {
			showMessage(941, appState.defaultStockCode, "请输入" + passwordLabel.getText().toString(), 3);
			return null;
		}
		params.password = password;
		if (hqConfig.pageType == 2050) {
			int securityMode = securityModeSpinner.getSelectedItemPosition();
			if (securityMode == 0) {
				String code = verifyCodeInput.getText().toString();
				if (AppUtil.isEmpty(code)) {
					showMessage(941, appState.defaultStockCode, "请输入验证码", 3);
					return null;
				}
				if (!code.equals(verifyCodeText.getText().toString())) {
					verifyCodeInput.setText("");
					verifyCodeText.setText(generateCaptcha());
					showMessage(941, appState.defaultStockCode, "您输入验证码有误", 3);
					return null;
				}
				params.needDynPassword = false;
			} else if (securityMode == 2) {
				String code = verifyCodeInput.getText().toString();
				if (AppUtil.isEmpty(code)) {
					showMessage(941, appState.defaultStockCode, "请输入动态密码", 3);
					return null;
				}
				dynPwdEnabled = true;
				params.needDynPassword = true;
				params.comPassword = code;
				params.dynPassword = code;
			} else if (securityMode == 1) {
				dynPwdEnabled = true;
				params.needDynPassword = true;
				params.comPassword = "";
				params.dynPassword = "";
			}
		}
		if (hqConfig.pageType == 4020) {
			params.accountType = "RZRQZJACCOUNT";
			params.branchCode = AppState.getSystemSettings().saveStartSegment("tztcellindexrzrq", 0);
		} else {
			params.accountType = "ZJACCOUNT";
			params.branchCode = AppState.getSystemSettings().saveStartSegment("tztcellindex", 0);
		}
		return params;
	}

	@Override
	public void addDynPwdParams(RequestPacket request, AccountInfo params) {
		if (securityModeSpinner.getSelectedItemPosition() == 0) {
			request.addParam("Direction", new StringBuilder(String.valueOf(2)).toString());
			request.addParam("ComPassword", params.password);
		} else if (securityModeSpinner.getSelectedItemPosition() == 1) {
			request.addParam("Direction", new StringBuilder(String.valueOf(1)).toString());
			request.addParam("ComPassword", "");
		} else if (securityModeSpinner.getSelectedItemPosition() == 2) {
			request.addParam("Direction", new StringBuilder(String.valueOf(1)).toString());
			request.addParam("ComPassword", params.comPassword);
		}
	}

	private byte[] buildFundParams(RequestPacket request) {
		try {
			request.reset();
			request.addParam("YybCode", AppState.accountInfo.branchCode);
			request.addParam("account", AppState.accountInfo.account);
			request.addParam("accounttype", AppState.accountInfo.accountType);
			request.addParam("password", AppState.accountInfo.password);
			if (securityModeSpinner.getSelectedItemPosition() == 2) {
				AppState.accountInfo.comPassword = AppState.accountInfo.password.length() > 6
						? AppState.accountInfo.password.substring(0, 6)
						: AppState.accountInfo.password;
			}
			request.addParam("ComPassword", AppState.accountInfo.comPassword);
			request.addParam("Direction",
					AppState.accountInfo.needDynPassword && dynPwdEnabled ? "1" : "2");
			AppState.accountInfo.tokenUsed = dynPwdEnabled;
		} catch (Exception exception) {
			LogUtil.log("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	private void onLoginResult(RequestPacket request) {
		saveRememberedAccount();
		String userCode = "";
		String fundAccount = "";
		if (AppState.isProtocol2013) {
			userCode = request.replyData.getValue("usercode");
			fundAccount = request.replyData.getValue("fundaccount");
		} else {
			userCode = request.replyData.getString("usercode", "");
			fundAccount = request.replyData.getString("fundaccount", "");
		}
		if (AppState.hqAddressPoolD != null && !AppUtil.isEmpty(userCode) && !AppUtil.isEmpty(fundAccount)) {
			AppState.hqAddressPoolD.userCode = userCode;
			AppState.hqAddressPoolD.account = fundAccount;
		}
		if (AppState.config.pageId == 1200 || AppState.config.pageId == 1201) {
			AppState.hqAddressPoolD.accountNo = fundAccount;
		}
		AppState.futuresLoginDone = true;
		com.zalravel.android.simple.layout.AppHelper.tradeBankEmpty = true;
		parseTradeLogin(request);
		applyLoginResult(request);
		prepareLoginType(request, AppState.hqAddressPoolD, true);
		int targetPage = AppState.resolveOrientation(4692);
		openPage(targetPage, false);
		finishLogin(request);
	}

	private void onCashLoginResult(RequestPacket request) {
		saveRememberedAccount();
		String userCode = "";
		String fundAccount = "";
		if (AppState.isProtocol2013) {
			userCode = request.replyData.getValue("usercode");
			fundAccount = request.replyData.getValue("fundaccount");
		} else {
			userCode = request.replyData.getString("usercode", "");
			fundAccount = request.replyData.getString("fundaccount", "");
		}
		if (AppState.hqAddressPoolC != null && !AppUtil.isEmpty(userCode) && !AppUtil.isEmpty(fundAccount)) {
			AppState.hqAddressPoolC.userCode = userCode;
			AppState.hqAddressPoolC.account = fundAccount;
		}
		if (AppState.config.pageId == 1200 || AppState.config.pageId == 1201) {
			AppState.accountInfo.accountNo = fundAccount;
		}
		AppState.loggedIn = true;
		com.zalravel.android.simple.layout.AppHelper.tradeBankEmpty = true;
		parseTradeLogin(request);
		int targetPage = AppState.resolveOrientation(prepareLoginType(request, AppState.accountInfo, true));
		openPage(targetPage, false);
		finishLogin(request);
	}

	private void onRzrqLoginResult(RequestPacket request) {
		saveRememberedAccount();
		AppState.isNightMode = true;
		com.zalravel.android.simple.layout.AppHelper.rzrqBankEmpty = true;
		parseRzrqLogin(request);
		if (hqConfig.pageType == 2050 && isRzrqLogin && AppState.config.loginMode == 2
				|| (AppState.config.pageId >= 1500 && AppState.config.pageId < 1600)) {
			boolean addToGroup = !(AppState.config.pageId == 2700 || AppState.config.pageId == 2702);
			int targetPage = AppState.resolveOrientation(prepareLoginType(request, AppState.hqAddressPoolB, addToGroup));
			openPage(targetPage, false);
		} else {
			int targetPage = AppState.resolveOrientation(2101);
			openPage(targetPage, false);
		}
		finishLogin(request);
	}

	private void onFundStatusResult(RequestPacket request) {
		saveRememberedAccount();
		String statusValue = request.replyData.getValue("tokenuser");
		String typeValue = request.replyData.getValue("Answerno");
		String passwordValue = "";
		if (securityModeSpinner.getSelectedItemPosition() == 1) {
			passwordValue = AppState.accountInfo.comPassword;
		} else if (securityModeSpinner.getSelectedItemPosition() == 2) {
			passwordValue = AppState.accountInfo.password.length() > 6
					? AppState.accountInfo.password.substring(0, 6)
					: AppState.accountInfo.password;
		}
		AppUtil.putParam("PARAM_TRADE_FUND_STATUS", statusValue);
		AppUtil.putParam("PARAM_TRADE_FUND_TYPE", typeValue);
		AppUtil.putParam("PARAM_TRADE_FUND_NAME", passwordValue);
		openPage(2066, true);
	}

	@Override
	public void saveRememberedAccount() {
		if (saveAccountBox.isChecked()) {
			if (AppState.accountInfo != null) {
				appState.isSupportDeals = true;
				appState.gradeText = AppState.accountInfo.account;
				if (appState.remarkText.indexOf(appState.gradeText) < 0) {
					appState.remarkText = String.valueOf(appState.remarkText) + appState.gradeText + "|";
				}
			}
			if (AppState.hqAddressPoolB != null) {
				appState.isSupportDeals = true;
				appState.gradeText = AppState.hqAddressPoolB.account;
				if (appState.logDate.indexOf(appState.gradeText) < 0) {
					appState.logDate = String.valueOf(appState.logDate) + appState.gradeText + "|";
				}
			}
			if (AppState.hqAddressPoolD != null) {
				appState.isSupportDeals = true;
				appState.gradeText = AppState.hqAddressPoolD.account;
				if (appState.logDate.indexOf(appState.gradeText) < 0) {
					appState.logDate = String.valueOf(appState.logDate) + appState.gradeText + "|";
				}
			}
		} else {
			appState.isSupportDeals = false;
			appState.gradeText = "";
		}
		appState.refreshState();
	}

	@Override
	public void onActionResult(int code, int value, String text) {
		if (code == 936) {
			if (accountList.size() > 0 && value >= 0 && value < accountList.size()) {
				accountInput.setText(maskAccount((String) accountList.get(value)));
			}
		} else {
			super.onActionResult(code, value, "");
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		byte[] result = null;
		switch (request.funcId) {
			case 681 :
				result = buildFundParams(request);
				break;
			case 100 :
				result = buildTradeLoginRequest(request);
				break;
			case 104 :
				result = buildRzrqLoginRequest(request);
				break;
			case 101 :
				result = buildOtherLoginRequest(request);
				break;
			default :
				result = super.buildRequest(request);
		}
		return result;
	}

	@Override
	public synchronized void onResponse(RequestPacket request) {
		switch (request.funcId) {
			case 101 :
				onLoginResult(request);
				break;
			case 104 :
				onRzrqLoginResult(request);
				break;
			case 100 :
				onCashLoginResult(request);
				break;
			case 681 :
				onFundStatusResult(request);
				break;
			default :
				super.onResponse(request);
		}
	}

	@Override
	public void sendRequest(boolean showProgress) {
		RequestPacket request = null;
		if (requestStep == 1) {
			super.sendRequest(showProgress);
		} else if (requestStep == 10000) {
			request = new RequestPacket(681, 1, this);
		}
		if (request != null) {
			request.showProgress = showProgress;
			request.send();
		}
	}

	@Override
	public void onDataReady(int code) {
		switch (code) {
			case 100 :
			case 104 :
				if (!AppState.config.offline) {
					appState.closePopupWindow();
					appState.hideKeyboards();
				}
				showMessage(941, appState.defaultStockCode, loginInfo, 1);
				break;
			default :
				super.onDataReady(code);
		}
	}

	@Override
	public byte[] buildOtherLoginRequest(RequestPacket request) {
		try {
			request.reset();
			request.addParam("YybCode", AppState.hqAddressPoolD.branchCode);
			request.addParam("account", AppState.hqAddressPoolD.account);
			request.addParam("accounttype", AppState.hqAddressPoolD.accountType);
			request.addParam("password", AppState.hqAddressPoolD.password);
			request.addParam("MaxCount", "100");
			request.addParam("Hardno", appState.buildClientInfo());
			addDynPwdParams(request, AppState.hqAddressPoolD);
		} catch (Exception exception) {
			LogUtil.log("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	@Override
	public byte[] buildRzrqLoginRequest(RequestPacket request) {
		try {
			request.reset();
			request.addParam("YybCode", AppState.hqAddressPoolB.branchCode);
			request.addParam("account", AppState.hqAddressPoolB.account);
			request.addParam("accounttype", AppState.hqAddressPoolB.accountType);
			request.addParam("password", AppState.hqAddressPoolB.password);
			request.addParam("MaxCount", "100");
			request.addParam("Hardno", appState.buildClientInfo());
			addDynPwdParams(request, AppState.hqAddressPoolB);
		} catch (Exception exception) {
			LogUtil.log("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	@Override
	public byte[] buildTradeLoginRequest(RequestPacket request) {
		try {
			request.reset();
			request.addParam("YybCode", AppState.accountInfo.branchCode);
			request.addParam("account", AppState.accountInfo.account);
			request.addParam("accounttype", AppState.accountInfo.accountType);
			request.addParam("password", AppState.accountInfo.password);
			request.addParam("MaxCount", "100");
			addDynPwdParams(request, AppState.accountInfo);
			request.addParam("filename", "");
			request.addParam("CellIndex", "");
			request.addParam("StartPos", "");
			request.addParam("Hardno", AppState.getInstance().buildClientInfo());
		} catch (Exception exception) {
			LogUtil.log("error", LogUtil.getStackTrace(exception));
		}
		return null;
	}

	@Override
	public boolean parseTradeLogin(RequestPacket request) {
		if (request.errorNo >= 0) {
			if (appState.currentPanel == null) {
				appState.currentPanel = new BankDataCache();
			}
			String gridData = request.replyData.getValue("Grid");
			if (gridData != null) {
				int gridRows = request.getGridRows(gridData).size();
				String[][] rows = RequestPacket.parseGridMatrix(gridData, gridRows);
				int passwordIndex = request.replyData.getInt("passwordidentifyindex", 5);
				for (int i = 1; i < rows.length; ++i) {
					String[] columns = rows[i];
					if (columns != null && columns.length > 0) {
						appState.currentPanel.putAccountName(columns[3], columns[2]);
						appState.currentPanel.putAccountType(columns[1], columns[0]);
						appState.currentPanel.putAccountCode(columns[3], columns[1]);
						if (passwordIndex < 0 || passwordIndex >= columns.length) {
							appState.currentPanel.putPasswordValue(
									String.valueOf(columns[3]) + columns[1], "235");
						} else {
							if (AppState.config.pageId == 2301 && columns[passwordIndex].equals("1")) {
								columns[passwordIndex] = "235";
							}
							appState.currentPanel.putPasswordValue(
									String.valueOf(columns[3]) + columns[1], columns[passwordIndex]);
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean parseRzrqLogin(RequestPacket request) {
		if (request.errorNo >= 0) {
			if (appState.marketBuffer == null) {
				appState.marketBuffer = new BankDataCache();
			}
			String gridData = request.replyData.getValue("Grid");
			if (gridData != null) {
				int gridRows = request.getGridRows(gridData).size();
				String[][] rows = RequestPacket.parseGridMatrix(gridData, gridRows);
				int passwordIndex = request.replyData.getInt("passwordidentifyindex", 5);
				for (int i = 1; i < rows.length; ++i) {
					String[] columns = rows[i];
					if (columns != null && columns.length > 0) {
						appState.marketBuffer.putAccountName(columns[3], columns[2]);
						appState.marketBuffer.putAccountType(columns[1], columns[0]);
						appState.marketBuffer.putAccountCode(columns[3], columns[1]);
						if (passwordIndex < 0 || passwordIndex >= columns.length) {
							appState.marketBuffer.putPasswordValue(
									String.valueOf(columns[3]) + columns[1], "235");
						} else {
							if (AppState.config.pageId == 2301 && columns[passwordIndex].equals("1")) {
								columns[passwordIndex] = "235";
							}
							appState.marketBuffer.putPasswordValue(
									String.valueOf(columns[3]) + columns[1], columns[passwordIndex]);
						}
					}
				}
			}
		}
		return true;
	}

	/** 根据登录应答生成登录提示信息 **/
	public void applyLoginResult(RequestPacket request) {
		String electronicCode = request.replyData.getValue("loginecho");
		String warningText = request.replyData.getValue("ylxx");
		if (electronicCode == null || electronicCode.length() <= 0) {
			String lastLoginTime = request.replyData.getValue("lastlogintime");
			String lastLoginAddr = request.replyData.getValue("lastnetaddr");
			String lastLoginMac = request.replyData.getValue("lastloginmac");
			lastLoginTime = lastLoginTime != null ? lastLoginTime : "";
			lastLoginAddr = lastLoginAddr != null ? lastLoginAddr : "";
			lastLoginMac = lastLoginMac != null ? lastLoginMac : "";
			loginInfo = new StringBuffer().append("上次登录时间:")
					.append(lastLoginTime).append("\r\n").append("上一次登录IP:")
					.append(lastLoginAddr).append("\r\n").append("上一次登录MAC:")
					.append(lastLoginMac).append("\r\n").append("预留信息内容:")
					.append(warningText).append("\r\n").toString();
		} else {
			electronicCode = electronicCode.replace("\u0003", "\r\n");
			loginInfo = electronicCode;
			loginInfo += "预留信息内容:" + warningText + "\r\n";
		}
	}

	/** 创建页面视图 **/
	@Override
	public void buildViews() {
		removeAllViews();
		setGravity(Gravity.LEFT);

		if (parentView instanceof MyScrollView) {
			scrollView = null;
			contentLayout = null;
			usesOuterScroll = true;
		} else {
			usesOuterScroll = false;
			scrollView = new ScrollView(getContext());
			int scrollHeight = getScrollHeight();
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, scrollHeight));
			contentLayout = new LinearLayout(getContext());
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(contentLayout);
		}
		hintText = createHintText("请输入资金账号和密码");

		LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inputParams.weight = 1f;

		accountRow2 = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheader"), 1);
		accountLabel = createLabel("资金账号", 0, appState.mainFont, appState.scaleByWidth(100), 8);
		accountInput = createInput("输入资金账号", LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		accountInput.setLayoutParams(inputParams);
		accountPickButton = createButton("", LayoutParams.WRAP_CONTENT, 5);
		accountPickButton.setBackgroundResource(AppUtil.getResourceId(AppState.activity,
				"tzt_arrowup1"));
		accountPickButton.setLayoutParams(new LinearLayout.LayoutParams(accountPickButton.getBackground().getIntrinsicWidth(), accountPickButton.getBackground().getIntrinsicHeight()));
		accountPickButton.setOnClickListener(clickListener);
		accountRow2.addView(accountLabel);
		accountRow2.addView(accountInput);
		accountRow2.addView(accountPickButton);

		passwordRow2 = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		passwordLabel = createLabel("交易密码", 0, appState.mainFont, appState.scaleByWidth(100), 8);
		passwordInput = createInput("输入交易密码", LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setLayoutParams(inputParams);
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passwordRow2.addView(passwordLabel);
		passwordRow2.addView(passwordInput);

		saveAccountRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		hiddenSaveLabel = createLabel("交易密码", 0, appState.mainFont, appState.scaleByWidth(100), 8);
		hiddenSaveLabel.setVisibility(View.INVISIBLE);
		saveAccountBox = new CheckBox(getContext());
		saveAccountBox.setLayoutParams(inputParams);
		saveAccountBox.setText("保存账号");
		saveAccountRow.addView(hiddenSaveLabel);
		saveAccountRow.addView(saveAccountBox);

		securityModeRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		securityModeLabel = createLabel("安全方式", 0, appState.mainFont, appState.scaleByWidth(100), 8);
		securityModeSpinner = createSpinner("安全方式");
		securityModeSpinner.setLayoutParams(inputParams);
		setupSecuritySpinner(securityModeSpinner);
		securityModeRow.addView(securityModeLabel);
		securityModeRow.addView(securityModeSpinner);

		verifyCodeRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		hiddenSecurityLabel = createLabel("安全方式", 0, appState.mainFont, appState.scaleByWidth(100), 8);
		hiddenSecurityLabel.setVisibility(View.INVISIBLE);
		verifyCodeInput = createInput("输入验证码", LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		verifyCodeInput.setLayoutParams(inputParams);
		verifyCodeText = createLabel(generateCaptcha(), LayoutParams.MATCH_PARENT, appState.mainFont,
				LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
		verifyCodeText.setGravity(Gravity.CENTER);
		verifyCodeText.setTextColor(AppUtil.textColor);
		verifyCodeText.setBackgroundResource(AppUtil.getResourceId(getContext(),
				"tzt_yym_bg"));
		verifyCodeText.setOnClickListener(clickListener);
		verifyCodeRow.addView(hiddenSecurityLabel);
		verifyCodeRow.addView(verifyCodeInput);
		verifyCodeRow.addView(verifyCodeText);

		inputParams.setMargins(15, 0, 15, 0);
		LinearLayout buttonRow = createRow(AppUtil.getResourceId(getContext(),
				"tzt_tablegroupcellfooter"), 2);
		loginButton = createButton("登录", LayoutParams.WRAP_CONTENT, 8);
		loginButton.setLayoutParams(inputParams);
		loginButton.setOnClickListener(clickListener);
		heartbeatLockButton = createButton("连心锁", LayoutParams.WRAP_CONTENT, 8);
		heartbeatLockButton.setLayoutParams(inputParams);
		heartbeatLockButton.setOnClickListener(clickListener);
		cancelButton = createButton("取消", LayoutParams.WRAP_CONTENT, 8);
		cancelButton.setLayoutParams(inputParams);
		cancelButton.setOnClickListener(clickListener);
		buttonRow.addView(loginButton);
		buttonRow.addView(heartbeatLockButton);
		buttonRow.addView(cancelButton);

		if ((contentLayout != null) && !usesOuterScroll && hqConfig.pageType == 4020) {
			contentLayout.addView(hintText);
			contentLayout.addView(accountRow2);
			contentLayout.addView(passwordRow2);
			contentLayout.addView(saveAccountRow);
			if (heartbeatLockButton != null) {
				heartbeatLockButton.setVisibility(View.GONE);
			}
			contentLayout.addView(buttonRow);
			addView(scrollView);
		} else if ((contentLayout != null) && !usesOuterScroll) {
			contentLayout.addView(hintText);
			contentLayout.addView(accountRow2);
			contentLayout.addView(passwordRow2);
			contentLayout.addView(saveAccountRow);
			contentLayout.addView(securityModeRow);
			contentLayout.addView(verifyCodeRow);
			contentLayout.addView(buttonRow);
			addView(scrollView);
		} else {
			addView(hintText);
			addView(accountRow2);
			addView(passwordRow2);
			addView(saveAccountRow);
			addView(securityModeRow);
			addView(verifyCodeRow);
			addView(buttonRow);
		}
		loadSavedAccounts();
	}
}
