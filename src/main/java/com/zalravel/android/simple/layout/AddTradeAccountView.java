/*
 * Screen for adding a trade account: it fetches a broker list, then the chosen broker's branches
 * and account types, and finally submits the account and password for login. The step field drives
 * sendRequest. Step 0 builds the views and asks for request 200, and that reply fills the broker
 * spinner and moves to step 1 (request 201). submit sets step 2 (request 208). Each reply is
 * parsed in onResponse into the brokers, branches and accountTypes grids before onDataReady fills
 * the spinners, and buildRequest routes each request id to a builder that writes parameters into
 * the packet.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.CachedData;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.lang.reflect.Array;
import java.util.Vector;

public class AddTradeAccountView extends BasePage {

	private LinearLayout headerRow;// 券商
	private LinearLayout brokerRow;// 营业部
	private LinearLayout accountTypeRow;// 账号类型
	private LinearLayout accountNoRow;// 交易账号
	private LinearLayout passwordRow;// 交易密码
	private LinearLayout commPasswordRow;// 通讯密码
	LinearLayout dynPasswordRow;// 动态密码
	private LinearLayout riskRow;// 风险提示

	private TextView titleView;// 窗口标题
	private TextView brokerLabel;// 券商框
	private TextView branchLabel;// 营业部框
	private TextView accountTypeLabel;// 账号类型框
	private TextView accountNoLabel;// 交易账号框
	private TextView passwordLabel;// 交易密码框
	private TextView commPasswordLabel;// 通讯密码框
	private TextView dynPasswordLabel;// 动态密码框

	private tztEditText accountNoInput;// 帐号输入框
	private tztEditText passwordInput;// 密码输入框
	private tztEditText commPasswordInput;// 通讯密码
	private tztEditText dynPasswordInput;// 动态密码输入框

	private tztSpinner brokerSpinner;
	private tztSpinner branchSpinner;
	private tztSpinner accountTypeSpinner;
	/**
	 * Broker rows: column 0 is the code sent as YybCode in request 201, column 1 the name shown in
	 * the spinner.
	 */
	private String[][] brokers; // 券商数据
	/**
	 * Branch rows: column 0 is the code sent at login, column 1 the spinner label, column 2 is "1"
	 * when the branch uses a dynamic password.
	 */
	String[][] branches;// 营业部数据
	/**
	 * Account type rows: column 0 is sent as accounttype, column 1 is the label; in the spinner,
	 * row 0's label is replaced by a fixed text.
	 */
	String[][] accountTypes;// 帐号类型

	private String accountNo;// 交易账号
	private String password;// 交易密码
	private String commPassword;// 通讯密码
	private String commPasswordCache;// 动态密码
	int step = 0;// 0:初始化，1:请求营业部信息，2：提交账号登录
	/**
	 * Index into brokers used by buildBrokerRequest; branchIndex and accountTypeIndex index
	 * branches and accountTypes in submit and at login.
	 */
	int brokerIndex;// 所选券商
	int branchIndex;// 所选营业部
	int accountTypeIndex;// 所选帐号类型
	private View lastCode;// 代码行

	private CheckBox riskCheckBox;
	TextView riskTextView;
	boolean riskAgreed = false; // 是否同意风险提示
	/**
	 * Set from the ComPassword field of the 201 reply; it decides whether the communication
	 * password row is shown, validated in submit and sent at login.
	 */
	boolean commPasswordRequired;// 是否需要通讯密码

	public AddTradeAccountView(Activity activity, View parent, int type,
			PageConfig config) {
		super(activity, parent, config, type, false);
		// pageType must be 2051 for sendRequest to create any packet.
		tradeConfig.pageType = type;
		initTitle();
	}

	// ==========================================================================================
	// private method
	// ==========================================================================================
	private void fillBrokerSpinner() {
		if (this.brokers != null) {
			// 生成动态数组，加入数据
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					AppState.activity, android.R.layout.simple_spinner_item);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
			// Column 1 supplies the display name, so adapter positions match row indexes in
			// brokers.
			for (int i = 0; i < brokers.length; i++) {
				dataAdapter.add(brokers[i][1]);
			}
			brokerSpinner.setAdapter(dataAdapter);
			brokerSpinner.setSelection(0);
			// With a single broker the spinner is shown but locked on it.
			brokerSpinner.setEnabled(brokers.length > 1 ? true : false);
			brokerSpinner.setOnItemSelectedListener(brokerSelectListener); // 券商选择框的事件监听
		}
	}

	private void fillBranchSpinner() {
		if (this.branches != null) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					AppState.activity, android.R.layout.simple_spinner_item);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
			for (int i = 0; i < branches.length; i++) {
				dataAdapter.add(branches[i][1]);
			}
			branchSpinner.setAdapter(dataAdapter);
			branchSpinner.setSelection(0);
			branchSpinner.setOnItemSelectedListener(branchSelectListener); // 营业部选择框的事件监听

			// Only the first branch's flag is checked, and this only turns the dynamic password
			// row on; it never hides it here.
			if (branches[0][2].equals("1")) { // 需要动态密码
				dynPasswordRow.setVisibility(VISIBLE);
			}
		}
	}

	private void fillAccountTypeSpinner() {
		if (this.accountTypes != null) {
			// Reset so a repeat reply starts from the first type unless a match below overrides
			// it.
			accountTypeIndex = 0;

			// 根据当前的交易产品类型选择缺省的帐号类型
			int kind = 1;
			// kind stays 1 if the main frame or current page lookup throws, which keeps the first
			// type selected.
			try {
				CachedData ci = uiUtil.getMainFrame(hostActivity).cachedData;
				int pos = ci.getCurrentIndex();
				kind = uiUtil.getMainFrame(hostActivity).getPage(pos).tradeType == 4020 ? 0 : 1;
			} catch (Exception e) {
			}
			// 生成动态数组，加入数据
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					AppState.activity, android.R.layout.simple_spinner_item);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 设置下拉列表的风格
			for (int i = 0; i < accountTypes.length; i++) {
				if (i == 0)
					dataAdapter.add("资金账号");
				else
					dataAdapter.add(accountTypes[i][1]);

				// When the current page's tradeType is 4020, the last row whose code is
				// RZRQZJACCOUNT becomes the default, since later matches overwrite earlier ones.
				if (kind == 0 && accountTypes[i][0].equals("RZRQZJACCOUNT"))
					accountTypeIndex = i;
			}
			accountTypeSpinner.setAdapter(dataAdapter);
			accountTypeSpinner.setSelection(accountTypeIndex);
			accountTypeSpinner.setOnItemSelectedListener(accountTypeSelectListener); // 账号类型选择框的事件监听
		}
	}

	// 生成发往服务器初始化的请求字符串
	private byte[] buildInitRequest(RequestPacket packet) {
		// Parameters are written into the packet itself; the returned array is null, as with the
		// other builders.
		try {
			packet.addHeader();// 头
			packet.addParam("StartPos", "0");
			packet.addParam("MaxCount", "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 生成发往服务器获取所选券商营业部信息的请求字符串
	private byte[] buildBrokerRequest(RequestPacket packet) {
		try {
			packet.addHeader();
			packet.addParam("YybCode", this.brokers[brokerIndex][0]);
			packet.addParam("StartPos", "0");
			packet.addParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Reads the values captured by submit, so submit must run before request 208 is built.
	 */
	private byte[] buildLoginRequest(RequestPacket packet) {
		try {
			packet.addHeader();// 头
			packet.addParam("YybCode", this.branches[branchIndex][0]); // 营业厅代码
			packet.addParam("account", accountNo); // 帐号
			packet.addParam("accounttype", this.accountTypes[accountTypeIndex][0]); // 帐号类型
			packet.addParam("password", password); // 密码
			// A dynamic-password branch sends the cached dynamic password with Direction "1",
			// unless a communication password is required. Otherwise the communication password
			// is sent with Direction "0".
			boolean dyn = !commPasswordRequired && branches[branchIndex][2].equals("1");
			String s = dyn ? commPasswordCache
					: commPassword;
			packet.addParam("ComPassword", s); // 通讯密码或动态密码
			packet.addParam("Direction", dyn ? "1" : "0");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 处理查询营业部和帐号类型的返回数据
	private boolean handleAccountTypeResponse(RequestPacket packet) {
		// 解析返回的字串
		String s = packet.response.getValue("accounttype");
		if (s != null) {
			// The row count passed to parseGrid is the number of CR characters (13) in the text,
			// one per row terminator.
			char c = 13;
			accountTypes = RequestPacket
					.parseGrid(s, RequestPacket.countChar(s, c));

			// A configured account type overrides the server list: "all" filters it, any other
			// value replaces it.
			String accountType = AppUtil.getParam("PARAM_TRADE_ACCOUNTTYPE", false);
			if (!AppUtil.isEmpty(accountType)) {
				if (accountType.equals("all")) {
					// Each '|' entry of the jytabtype setting is split on ','. Its second field is
					// a prefix, and account types whose lowercased code starts with any such
					// prefix are dropped.
					String abc[] = AppUtil.split(AppState.getSystemSettings()
							.getString("jytabtype", 0), '|');
					Vector a = new Vector();
					for (int k = 0; k < accountTypes.length; k++) {
						boolean matched = false;
						for (int i = 0; i < abc.length; i++) {
							String[] def = abc[i].split(",");
							if (accountTypes[k][0].toLowerCase().startsWith(
									def[1])) {
								matched = true;
								break;
							}
						}
						if (!matched)
							a.add(accountTypes[k]);// 不在枚举之中
					}
					// Row width is copied from the first parsed row, so kept rows retain the
					// server's column count.
					String s2[][] = (String[][]) Array.newInstance(
							String.class, a.size(), accountTypes[0].length);

					for (int i = 0; i < a.size(); i++) {
						s2[i] = (String[]) a.elementAt(i);
					}
					accountTypes = s2;
				} else {
					// The single row takes its code and label from the parameters.
					accountTypes = new String[1][2];// 只使用配置文件中的帐户类型登录
					accountTypes[0][0] = accountType;
					accountTypes[0][1] = AppUtil.getParam(
							"PARAM_TRADE_ACCOUNTTYPENAME", false);
				}
			}

			s = packet.response.getValue("Grid");
			if (s != null) {
				// Appending CR LF gives the last row a terminator like the others, so it is
				// included in the CR count.
				if (!s.endsWith("\r\n"))
					s += "\r\n";
				c = 13;
				branches = RequestPacket
						.parseGrid(s, RequestPacket.countChar(s, c));
				String x = packet.response.getValue("ComPassword");
				// Any value but "1", including a missing field, clears the flag.
				if (x != null && x.equals("1")) {
					commPasswordRequired = true;
				} else {
					commPasswordRequired = false;

				}

			}

		}
		// Always reports success; a missing accounttype field leaves both previous grids
		// unchanged.
		return true;
	}

	private boolean handleRiskResponse(RequestPacket packet) {
		// The 208 reply is handled as a finished login: onCloseAction clears the entered
		// credentials, then message 937 shows the server text, and its dialog result moves the
		// user on.
		onCloseAction(2, packet.errorCode, packet.requestId);
		showMessage(937, "", packet.message, 1);
		return true;
	}

	// ==========================================================================================
	// tztviewbase method
	// ==========================================================================================
	public void showAddAccountPage() {
		setTitleBar(tradeConfig.title, "", "");
	}

	public void submit() {
		// Ignored while a request is in flight.
		if (requesting)
			return;
		uiUtil.hideSoftKeyboard();
		accountNo = accountNoInput.getText().toString();
		password = passwordInput.getText().toString();
		// Reset on each submit, so nothing entered earlier is sent when the branch needs no
		// communication password.
		commPassword = "";
		// Checks run in order: account, password, communication password, risk agreement; the
		// first failure shows a message and stops.
		if (AppUtil.isEmpty(accountNo)) {
			showMessage(941, uiUtil.appTitle, "交易账号不能为空", 3);
			return;
		}
		if (AppUtil.isEmpty(password)) {
			showMessage(941, uiUtil.appTitle, "交易密码不能为空", 3);
			return;
		}

		if (commPasswordRequired) {
			commPassword = commPasswordInput.getText().toString();
			if (AppUtil.isEmpty(commPassword)) {
				showMessage(941, uiUtil.appTitle, "通讯密码不能为空", 3);
				return;
			}
		} else if (branches[branchIndex][2].equals("1")) {
			commPasswordCache = dynPasswordInput.getText().toString();
		}

		// 检查是否同意风险提示
		if (AppState.config.productId == 2800) {
			// When the risk row exists, the checkbox state replaces riskAgreed.
			if (riskCheckBox != null)
				riskAgreed = riskCheckBox.isChecked();
			if (!riskAgreed) { // 若未同意风险提示
				showMessage(941, "系统提示", "请您先阅读风险提示，并同意。", 2);
				return;
			}
		}

		// step 2 makes sendRequest build request 208.
		step = 2;
		sendRequest(false);
	}

	/**************************************************************************
	 * 添加交易账号界面消息
	 **************************************************************************/
	@Override
	public void onDialogResult(int nID, int nType, String sMessage) {
		// Only types 23 and 4 are handled; other types are ignored.
		if (nType == 23) {
			switch (nID) {
			case 937:
				int pos = AppState.getPosition();
				// In embed mode only positions 4020 and 2050 cause a page switch; any other
				// position does nothing.
				if (AppState.config.embedMode) {
					if (pos == 4020 || pos == 2050) {
						AppState.setCachedOrientation(pos);
						changePage(pos, false);
					}
				} else {
					// Positions above 10000 are scaled down before the checks, e.g. 20500 becomes
					// 2050.
					if (pos > 10000)
						pos = pos / 10;
					// Opens page 2050 when the function check passes, else 4020 for option
					// products, else stays on this page.
					if (AppState.isFunctionEnabled(pos, 0))
						uiUtil.openPage(2050, null, null, uiUtil.getMainFrame(hostActivity));
					else if (AppState.isOptionProduct(pos))
						uiUtil.openPage(4020, null, null, uiUtil.getMainFrame(hostActivity));
				}
				break;

			case 2051: // 点击同意
				// The agreement is applied only for product 2800, the only product for which
				// buildViews creates the risk row.
				if (AppState.config.productId == 2800) {
					riskAgreed = true;
					if (riskCheckBox != null)
						riskCheckBox.setChecked(riskAgreed);
					if (riskTextView != null)
						riskTextView.setText("我同意，已经阅读风险提示");
				}
				break;
			default:
				break;
			}
		} else if (nType == 4) {
			switch (nID) {
			case 937:
				closePage();
			default:
				break;
			}
		}
	}

	/**************************************************************************
	 * 添加交易账号界面事件
	 **************************************************************************/
	@Override
	public void handleEvent(ActionEvent actionEvent) {
		switch (actionEvent.actionId) {
		// 1104 submits the form; 1105 closes in embed mode or opens page 2050; any other action
		// goes to the base page.
		case 1104:
			submit();
			break;
		case 1105:
			if (AppState.config.embedMode)
				closePage();
			else
				uiUtil.openPage(2050, null, null, uiUtil.getMainFrame(hostActivity));
			break;
		default:
			super.handleEvent(actionEvent);
			break;
		}
	}

	/**************************************************************************
	 * 添加交易账号界面请求错误
	 **************************************************************************/
	@Override
	public void onRequestError(String msg, int nRequestID,
			RequestPacket requestpacket) {
		// The progress indicator is hidden only if a request was marked as running.
		if (requesting)
			showProgress(false, true, 100);
		// Only negative error codes clear the inputs and show message 938; other codes produce no
		// message here.
		if (requestpacket.errorCode < 0) {
			this.onCloseAction(2, requestpacket.errorCode, requestpacket.requestId);
			this.showMessage(938, "", msg, 3);
		}
	}

	/**************************************************************************
	 * 添加交易账号界面请求返回处理：
	 **************************************************************************/
	@Override
	public boolean onCloseAction(int actionId, int nResult, int nRequestID) {
		// The base result decides whether the credentials are cleared and the inputs refreshed.
		boolean ret = super.onCloseAction(actionId, nResult, nRequestID);
		if (ret) {
			// Credentials are cleared before dispatching, so onDataReady case 0 copies empty text back
			// into the inputs. Exceptions from the dispatch are ignored.
			accountNo = "";
			password = "";
			commPassword = "";
			try {
				processResult(new RequestPacket(0, 0, null));
			} catch (Exception ee) {
			}
			return ret;
		}
		return ret;
	}

	/**************************************************************************
	 * 创建发送数据包
	 **************************************************************************/
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] btResult;
		// Request 200 has no case of its own and falls to the default builder, which sends only
		// paging fields.
		switch (packet.requestId) { // 根据请求的功能号
		case 201: // 发送获取营业部信息的请求
			btResult = buildBrokerRequest(packet);
			break;
		case 208: // 发送帐号登录信息的请求
			btResult = buildLoginRequest(packet);
			break;
		default:
			btResult = buildInitRequest(packet);
			break;
		}
		return btResult;
	}

	/**************************************************************************
	 * 处理服务器返回的交易信息
	 **************************************************************************/
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// Parsing runs before processResult, so onDataReady fills the spinners from the new arrays. A
		// failing refresh is logged and does not undo the response.
		switch (packet.requestId) {
		case 200: // 券商信息
			parseBrokerGrid(packet);
			break;
		case 201: // 处理返回的营业部和帐号类型信息
			handleAccountTypeResponse(packet);
			break;
		case 208:// 响应 用户密码验证
			handleRiskResponse(packet);
			break;
		}
		// processResult runs for every reply, including request ids not parsed above.
		processResult(packet);
		try {
			refreshView();
		} catch (Exception e) {
			LogUtil.debug("", "initData Error");
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
	}

	/**************************************************************************
	 * 获取标题信息
	 **************************************************************************/
	@Override
	public void initTitle() {
		// Outside embed mode the title is not set here.
		if (AppState.config.embedMode) {
			tradeConfig.title = "添加交易账号";
			this.showAddAccountPage();
		}
	}

	/**************************************************************************
	 * 发送各种请求
	 **************************************************************************/
	@Override
	public void sendRequest(boolean clear_list) {
		// requesting is raised before any packet is chosen; submit and onRequestError read it.
		requesting = true;
		RequestPacket packet = null;
		switch (tradeConfig.pageType) {
		case 2051: // 添加账号
			if (step == 2) // 发送帐号登录信息的请求
				packet = new RequestPacket(208, 1, this);
			else if (step == 1) // 发送获取营业部信息的请求
				packet = new RequestPacket(201, 1, this);
			else {
				// Step 0 rebuilds the whole view and shows loading before asking for brokers.
				buildViews();// 创建基本信息界面
				showLoading();
				packet = new RequestPacket(200, 1, this); // 发送获取券商信息的请求
			}
			break;
		}
		// No packet is sent for page types other than 2051.
		if (packet != null) {
			packet.clearList = clear_list;
			packet.send();
		}
	}

	@Override
	public void onDataReady(int buttonIndex) {
		switch (buttonIndex) {
		case 0:
		// For 208 this runs after handleRiskResponse has already emptied the fields through
		// onCloseAction.
		case 208:// 记录界面值
			accountNoInput.setText(accountNo);
			passwordInput.setText(password);
			if (commPasswordInput != null)
				commPasswordInput.setText(commPassword);
			break;

		case 200:// 填充券商
			fillBrokerSpinner();// 填充券商
			// Filling brokers chains straight into the branch request, so the two lookups run back
			// to back.
			step = 1;
			sendRequest(false);// 请求营业部信息
			break;
		case 201:// 填充营业部
			fillBranchSpinner();// 填充营业部
			fillAccountTypeSpinner();// 填充账号类型
			// The communication password row follows the flag just parsed from the 201 reply.
			if (commPasswordRequired) {
				commPasswordRow.setVisibility(VISIBLE);
			} else {
				commPasswordRow.setVisibility(GONE);
			}
			uiUtil.hideSoftKeyboard();
			break;
		}
	}

	public boolean parseBrokerGrid(RequestPacket packet) {
		String s = packet.response.getValue("Grid");
		if (s != null) {
			char c = 13;
			String[][] a = RequestPacket
					.parseGrid(s, RequestPacket.countChar(s, c));
			int kind = AppState.config.productId;
			// Filter mode 3 keeps only brokers whose code contains the tztqsindex setting. A first
			// pass counts matches to size the array and a second copies them in order, e.g. three
			// rows with two matches give a two-row array.
			if (AppState.config.brokerFilterMode == 3) {
				String tztqsindex = AppState.getSystemSettings().getString("tztqsindex", 0);
				int cnt = 0;
				for (int i = 0; i < a.length; i++) {
					if (a[i][0].indexOf(tztqsindex) >= 0)
						cnt++;
				}
				String[][] b = new String[cnt][2];
				int k = 0;
				for (int i = 0; i < a.length; i++) {
					if (a[i][0].indexOf(tztqsindex) >= 0) {
						b[k] = a[i];
						k++;
					}
				}
				a = b;
			}
			// Without a Grid field, brokers keeps its previous value.
			this.brokers = a;
		}
		return true;
	}

	@Override
	public void buildViews() {
		// Everything is rebuilt from scratch, so riskAgreed and commPasswordRequired decide the
		// initial state of the new rows.
		this.removeAllViews();
		int leftWidth = 80;
		int padding = 0;
		int layoutWidth = -1;
		int layoutHeight = -2;

		titleView = createTitle("添加交易账号");
		// The code row is created only outside embed mode.
		if (!AppState.config.embedMode)
			this.lastCode = createCodeView();

		headerRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"),
				1);

		// 券商控件
		brokerLabel = createLabel("券商列表", layoutWidth, uiUtil.mainFont,
				uiUtil.dip(80), 0);
		brokerSpinner = createSpinner("券商");

		headerRow.addView(brokerLabel);
		headerRow.addView(brokerSpinner);

		// 营业部控件
		brokerRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);

		branchLabel = createLabel("营业部", layoutWidth, uiUtil.mainFont,
				uiUtil.dip(80), 0);
		branchSpinner = createSpinner("营业部");

		brokerRow.addView(branchLabel);
		brokerRow.addView(branchSpinner);

		// 帐户类型
		accountTypeRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);

		accountTypeLabel = createLabel("账号类型", layoutWidth, uiUtil.mainFont,
				uiUtil.dip(80), 0);
		accountTypeSpinner = createSpinner("账号类型");

		accountTypeRow.addView(accountTypeLabel);
		accountTypeRow.addView(accountTypeSpinner);

		// 账号 密码
		accountNoRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);
		accountNoLabel = createLabel("交易账号", layoutWidth, uiUtil.mainFont,
				uiUtil.dip(80), 0);
		accountNoInput = createEdit("请输入交易账号", layoutWidth, layoutHeight);
		registerEdit(true, accountNoInput);
		accountNoRow.addView(accountNoLabel);
		accountNoRow.addView(accountNoInput);

		passwordRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);
		passwordLabel = createLabel("交易密码", layoutWidth, uiUtil.mainFont,
				uiUtil.dip(80), 0);
		passwordInput = createEdit("请输入交易密码", layoutWidth, layoutHeight);
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		registerEdit(true, passwordInput);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(passwordInput);

		commPasswordRow = createRow(
				AppUtil.getDrawableId(getContext(),
						"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);
		commPasswordLabel = createLabel("通讯密码", layoutWidth,
				uiUtil.mainFont, uiUtil.dip(leftWidth),
				padding);
		commPasswordInput = createEdit("请输入通讯密码", layoutWidth,
				layoutHeight);
		// Communication and dynamic password inputs accept digits only.
		commPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		commPasswordRow.addView(commPasswordLabel);
		commPasswordRow.addView(commPasswordInput);
		if (commPasswordRequired) {
			commPasswordRow.setVisibility(VISIBLE);
		} else {
			commPasswordRow.setVisibility(GONE);
		}

		// The risk row is built only for product 2800; its checkbox and label listeners receive
		// this page.
		if (AppState.config.productId == 2800) {
			riskRow = createRow(AppUtil.getDrawableId(getContext(),
					"tzt_tablegroupcellcenter"),
					LinearLayout.HORIZONTAL);
			riskCheckBox = new CheckBox(this.getContext());
			riskCheckBox
					.setOnCheckedChangeListener(new RiskCheckListener(this));
			riskTextView = createLabel(riskAgreed ? "我同意，已经阅读风险提示"
					: "点击阅读风险提示信息", layoutWidth, uiUtil.mainFont,
					layoutHeight, padding);
			riskTextView.setOnClickListener(new RiskWarningClickListener(this));
			riskRow.addView(riskCheckBox);
			riskRow.addView(riskTextView);
		}

		dynPasswordRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"),
				LinearLayout.HORIZONTAL);
		dynPasswordLabel = createLabel("动态密码", layoutWidth,
				uiUtil.mainFont, uiUtil.dip(leftWidth),
				padding);
		dynPasswordInput = createEdit("请输入动态密码", layoutWidth,
				layoutHeight);
		dynPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		dynPasswordRow.addView(dynPasswordLabel);
		dynPasswordRow.addView(dynPasswordInput);
		// Hidden at start; fillBranchSpinner shows it when the first branch needs a dynamic
		// password.
		dynPasswordRow.setVisibility(GONE);

		// 将控件添加
		if (!AppState.config.embedMode)
			this.addView(titleView);
		if (lastCode != null)
			this.addView(lastCode);
		this.addView(headerRow);
		this.addView(brokerRow);
		this.addView(accountTypeRow);
		this.addView(accountNoRow);
		this.addView(passwordRow);
		this.addView(commPasswordRow);
		if (riskRow != null)
			this.addView(riskRow);
		this.addView(dynPasswordRow);
		finishLayout();
		// Outside embed mode a progress row is appended last and starts hidden.
		if (!AppState.config.embedMode) {
			progressRow = createRow(layoutWidth, padding);
			ProgressBar progressBar = new ProgressBar(getContext());
			progressBar.setMinimumWidth(uiUtil.getMainFrame(hostActivity).iconSize);
			progressBar.setMinimumHeight(uiUtil.getMainFrame(hostActivity).iconSize);
			progressRow.addView(progressBar);
			this.addView(progressRow);
			progressRow.setVisibility(GONE);
		}
	}

	/**
	 * These listeners are created by field initializers, which run before the constructor body, so
	 * they exist before any reply fills the spinners.
	 */
	private AdapterView.OnItemSelectedListener brokerSelectListener = new BrokerSelectListener(
			this);
	private AdapterView.OnItemSelectedListener branchSelectListener = new ItemSelectListener(
			this);

	private AdapterView.OnItemSelectedListener accountTypeSelectListener = new AccountKindSelectListener(
			this);
}
