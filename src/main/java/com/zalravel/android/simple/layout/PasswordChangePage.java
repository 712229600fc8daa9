/*
 * Shows a password change form with a type spinner and original, new and confirm inputs, and sends
 * the change to the server. The first sendRequest builds the layout because newPassword is still
 * empty. submit validates the inputs, copies them into the page fields and calls sendRequest
 * again, which then sends action 432 for menu 4015, action 173 for menu 4705, or action 112
 * otherwise. buildRequest fills the packet from those fields and onResponse shows the server's
 * message. onActionResult then decides, by action and theme, whether to go back, close, open
 * another menu or clear the inputs.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AccountInfo;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.List;

public class PasswordChangePage extends BasePage {
	/**
	 * 修改密码页面
	 */
	private TextView titleView;
	private LinearLayout typeRow, newRow, confirmRow;
	LinearLayout originalRow;
	private tztSpinner typeSpinner;
	/**
	 * Rows from the settings table. Column 0 is the label used in the spinner, hints and messages;
	 * column 1 is the type id sent as PASSWORDTYPE.
	 */
	String[][] passwordTypes;
	/**
	 * The last accepted values. InputWatcher restores them over invalid typing, and submit
	 * overwrites them just before sending, so buildRequest reads these fields rather than the
	 * inputs.
	 */
	String passwordType, password, newPassword, confirmPassword, passwordLabel = "密码";
	tztEditText originalInput, newInput, confirmInput;

	public PasswordChangePage(Activity mActivity, View contentView, int openId,
			PageConfig config) {
		super(mActivity, contentView, config, openId, false);
		tradeConfig.menuId = openId;
		// Theme 1602 wraps the content view before setup shows the title.
		if (AppState.config.themeId == 1602)
			// 黑色灰色风格特殊化
			this.contentView = wrapView(true, this.contentView);
		// 初始化数据
		setup();
	}

	@Override
	public void onActionResult(int operType, int buySell, String code) {
		AppState.resetPosition();
		switch (operType) {
		case 112:
			// Themes 1600 and 1602 do nothing here. Elsewhere the login flag is cleared. A
			// non-embedded host gets a simulated back key; an embedded one resets the page, sets
			// the account menu to 2050, and opens 1287 on theme 2100 or 2050 on other themes.
			if (AppState.config.themeId != 1600 && AppState.config.themeId != 1602) {
				AppState.loggedIn = false;
				if (!AppState.config.embedded) {
					appHelper
							.getActivity(pageId)
							.onKeyUp(KeyEvent.KEYCODE_BACK,
									null);
					break;
				}
				resetPage();
				AccountInfo currentPage = appHelper
						.getActivity(pageId)
						.accountInfo;
				currentPage.setMenu(currentPage.getCurrent(),
						"2050", false);
				if (AppState.config.themeId == 2100) {
					openMenu(1287, false);
					break;
				}
				openMenu(2050, false);
			}
			break;
		case 173:
			AppState.futuresLoginDone = false;
			closePage();
			break;
		// Same pattern as 112, but it clears isNightMode (the margin login). Embedded hosts open 4000 on themes
		// 1700/1200/1400/1401 and 1287 on 2100. Theme 2500 opens nothing more, and every other
		// theme opens 4020.
		case 432:
			if (AppState.config.themeId != 1600 && AppState.config.themeId != 1602) {
				AppState.isNightMode = false;
				if (!AppState.config.embedded) {
					appHelper
							.getActivity(pageId)
							.onKeyUp(KeyEvent.KEYCODE_BACK,
									null);
					break;
				}
				resetPage();
				AccountInfo currentPage = appHelper
						.getActivity(pageId)
						.accountInfo;
				currentPage.setMenu(currentPage.getCurrent(),
						"4020", false);
				if (AppState.config.themeId != 1700
						&& AppState.config.themeId != 1200
						&& AppState.config.themeId != 1400
						&& AppState.config.themeId != 1401) {
					if (AppState.config.themeId == 2100) {
						openMenu(1287, false);
						break;
					}
					if (AppState.config.themeId != 2500) {
						openMenu(4020, false);
					}
					break;
				}
				openMenu(4000, false);
			}
			break;
		// 941 is the id of submit's validation messages, so closing one of them keeps what the
		// user typed.
		case 941:
			break;
		default:
			// 清空密码的值，用来刷新UI界面
			password = "";
			// Clearing newPassword also makes the next sendRequest rebuild the layout instead of
			// sending.
			newPassword = "";
			confirmPassword = "";
			originalInput.setText(password);
			newInput.setText(newPassword);
			confirmInput.setText(confirmPassword);
			break;
		}
	}

	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.actionId) {
		// 1104 and 1105 are the button bar's actions: submit or close.
		case 1104:
			submit();
			break;
		case 1105:
			closePage();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	/**
	 * Builds actions 432 and 173: the account of the margin login (AppState.hqAddressPoolB), for 173
	 * of the futures login (hqAddressPoolD), plus the old value, the new value and the type. The
	 * packet is filled in place and null is returned. Exceptions from put are logged, not rethrown.
	 */
	private byte[] buildAccountRequest(RequestPacket request) {
		try {
			request.clear();
			request.put("account", (request.action == 173 ? AppState.hqAddressPoolD : AppState.hqAddressPoolB).account);
			request.put("password", password);
			request.put("NewPassword", newPassword);
			request.put("PASSWORDTYPE", passwordType + "");
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Builds action 112 in place with the same fields as buildAccountRequest but no account, logs
	 * any put failure, and returns null.
	 */
	private byte[] buildChangeRequest(RequestPacket request) {
		try {
			request.clear();
			request.put("password", password);
			request.put("NewPassword", newPassword);
			request.put("PASSWORDTYPE", passwordType + "");
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * For 112/173/432, non-embedded hosts call prepareRequest before the server message is shown.
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		switch (packet.action) {
		case 112:
		case 173:
		case 432:
			if (!AppState.config.embedded)
				prepareRequest();
			showMessage(packet.action, "", packet.message,
					1);
			break;
		default:
			break;
		}

		// initData runs after every response, and its failures are only logged so that
		// finishRequest is still reached.
		try {
			initData();
		} catch (Exception e) {
			LogUtil.debug("", "initData Error");
			LogUtil.error("error", LogUtil.getStackTrace(e));
		}

		finishRequest();
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		// Any other action gets null and an untouched packet.
		switch (packet.action) {
		case 112:
			return buildChangeRequest(packet);
		case 173:
		case 432:
			return buildAccountRequest(packet);
		default:
			return null;
		}
	}

	public void loadTitle() {
		showTitle(tradeConfig.title, "", "");
	}

	@Override
	public void setup() {
		tradeConfig.title = "修改密码";
		loadTitle();
	}
	
	/**
	 * 加载密码类型列表
	 */
	private void loadPasswordTypes() {
		// passwordLabel follows the selected type, so the hints that buildLayout creates
		// afterwards use that type's name.
		selectedIndex = 0;
		List<String> list = new ArrayList<String>();
		// Menus 4015 and 4705 read their own settings keys; every other menu reads the general
		// list.
		if (tradeConfig.menuId == 4015) {//融资融券
			passwordTypes = AppUtil.splitTable(AppState.getSystemSettings()
					.getString("tztpwdtypelistrzrq", 0));
		} else if (tradeConfig.menuId == 4705) {//期货
			passwordTypes = AppUtil.splitTable(AppState.getSystemSettings()
					.getString("tztpwdtypelistfutures", 0));
		} else {
			passwordTypes = AppUtil.splitTable(AppState.getSystemSettings().getString(
					"tztpwdtypelist", 0));
		}
		if (passwordTypes != null && selectedIndex < passwordTypes.length) {
			passwordLabel = passwordTypes[selectedIndex][0];
		}
		for (int i = 0; i < passwordTypes.length; i++) {
			list.add(passwordTypes[i][0]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				AppState.activity,
				android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(0);

		// 如果是指定密码类型
		if (AppState.config.themeId == 2100 || 
				AppState.config.themeId == 2101) {
			// On themes 2100 and 2101, a PARAM_TRADE_PASSWORD value fixes the type. The loop keeps
			// the last row whose id matches, or row 0 if none match; the spinner is then locked
			// and both login flags are cleared.
			String guideType = AppUtil.getParam("PARAM_TRADE_PASSWORD", true);
			if (!AppUtil.isEmpty(guideType)) {
				int index = 0;
				for (int i = 0; i < passwordTypes.length; i++) {
					if (guideType.equals(passwordTypes[i][1])) {
						index = i;
					}
				}
				selectedIndex = index;
				passwordLabel = passwordTypes[selectedIndex][0];
				typeSpinner.setSelection(selectedIndex);
				typeSpinner.setEnabled(false);
				AppState.loggedIn = false;
				AppState.isNightMode = false;
			}
		}
	}

	@Override
	public void bindInput(tztEditText input) {
		input.addTextChangedListener(new InputWatcher(this, input));
		super.bindInput(input);
	}
	
	/**
	 * 验证密码长度是否符合6位（仅部分主题要求）
	 * @param str 密码
	 * @return 是否符合6位
	 */
	private boolean isValidLength(String str) {
		
		// Only themes 2700 and 2702 require exactly 6 characters. For example, "12345" fails on
		// theme 2700 but passes on theme 2100.
		if ((AppState.config.themeId == 2700
					|| AppState.config.themeId == 2702)
					&& str.length() != 6) {

				return false;
		}
		return true;
	}

	public void submit() {
		// A tap while a request is pending is ignored.
		if (busy == true) {
			return;
		}

		String newPsw = newInput.getText().toString();
		String passwordValue = originalInput.getText().toString();
		String confirmString = confirmInput.getText().toString();
		if (AppUtil.isEmpty(passwordValue)
						|| !isValidLength(passwordValue)) {
			// The original password is required only while its row is visible.
			// PasswordTypeListener hides that row for type id 3, and then an empty value passes.
			if (originalRow.getVisibility() == View.VISIBLE) {
				showMessage(941, "", "原" + passwordLabel + "不能为空且长度为6位",
						2);
				return;
			}
		}

		if (AppUtil.isEmpty(newPsw)
				|| !isValidLength(newPsw)) {
			showMessage(941, "", "新" + passwordLabel + "不能为空且长度为6位",
					2);
			return;
		}

		// The confirm value must equal the new value and, on themes 2700 and 2702, must also be 6
		// characters long.
		if (!newPsw.equals(confirmString)
				|| !isValidLength(confirmString)) {
			showMessage(941, "", "新" + passwordLabel + "和确认"
					+ passwordLabel + "不一致", 2);
			return;
		}
		
		// 保留数据
		password = passwordValue;
		newPassword = newPsw;
		confirmPassword = confirmString;

		// 根据选中项，获取请求的密码类型ID
		if (passwordTypes != null && selectedIndex < passwordTypes.length) {
			passwordType = passwordTypes[selectedIndex][1];
		}

		appHelper.hideKeyboard();
		// newPassword is non-empty at this point, so sendRequest sends a request instead of
		// rebuilding the layout.
		sendRequest(false);
	}

	/**
	 * An empty newPassword means nothing has been submitted yet, so the call builds the layout
	 * instead of sending; busy stays set only while a request waits.
	 */
	@Override
	public void sendRequest(boolean isShow) {
		busy = true;
		RequestPacket newRequest = null;
		if (AppUtil.isEmpty(newPassword)) {
			buildLayout();
			refreshView();
			busy = false;

		} else {

			if (tradeConfig.menuId == 4015) {
				newRequest = new RequestPacket(432, 1,
						this, 1);
			} else if (tradeConfig.menuId == 4705) {//期货
				newRequest = new RequestPacket(173, 1,
						this, 2);
			} else {
				newRequest = new RequestPacket(112, 1, this);
			}
		}

		if (newRequest != null) {
			newRequest.showProgress = isShow;
			newRequest.send();
		}
	}

	@Override
	public void buildLayout() {
		// Each build creates new row and input views and stores them in the fields that the
		// watchers and listener read.
		this.removeAllViews();
		titleView = createTitleView("修改密码");

		//密码类型选择
		typeRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		typeSpinner = createSpinner("密码类型");
		// This must run before the inputs are created, since it sets the passwordLabel used in
		// their hints; the item listener is attached only after the initial selection.
		loadPasswordTypes();
		// 设置请求密码类型的Value
		typeSpinner.setOnItemSelectedListener(new PasswordTypeListener(this));
		typeRow.addView(typeSpinner);
		
		//原密码
		originalRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		originalInput = createInput("原" + passwordLabel, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		originalInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only themes 2700 and 2702 watch the original input and cap it at 6 characters, matching
		// InputWatcher and isValidLength.
		if ((AppState.config.themeId == 2700
				|| AppState.config.themeId == 2702)) {
			// 添加输入框修改监听事件
			bindInput(originalInput);
			originalInput
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
		}
		setupInput(true, originalInput);
		originalRow.addView(originalInput);

		//新密码
		newRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		newInput = createInput("新" + passwordLabel,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		newInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The new and confirm inputs are watched and capped at 6 characters on four themes, but
		// only themes 2700 and 2702 check the length on submit.
		if (AppState.config.themeId == 2700
				|| AppState.config.themeId == 2702
				|| AppState.config.themeId == 2100
				|| AppState.config.themeId == 2101) {

			// 添加输入框修改监听事件
			bindInput(newInput);
			
			newInput
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
		}
		setupInput(true, newInput);
		newRow.addView(newInput);
		
		//确认密码
		confirmRow = createRow(AppUtil.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		confirmInput = createInput("确认"
				+ passwordLabel, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if (AppState.config.themeId == 2700
				|| AppState.config.themeId == 2702
				|| AppState.config.themeId == 2100
				|| AppState.config.themeId == 2101) {

			// 添加输入框修改监听事件
			bindInput(confirmInput);
			confirmInput
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
		}
		setupInput(true, confirmInput);
		confirmRow.addView(confirmInput);

		// The title row is added only when the host is not embedded.
		if (!AppState.config.embedded)
			addView(titleView);
		addView(typeRow);
		addView(originalRow);
		addView(newRow);
		addView(confirmRow);
		ViewHelper.addButtonBar(this, "commonyes", 3);
		// Theme 1602 gives every row 5dp of top and bottom padding and a dark grey background,
		// rgb(34, 34, 34).
		if (AppState.config.themeId == 1602) {

			int paddingV = appHelper.dipToPx(5);
			int paddingH = appHelper.dipToPx(5);
			int backColor = Color.rgb(34, 34, 34);
			typeRow.setPadding(typeRow.getPaddingLeft(), paddingV,
					typeRow.getPaddingRight(), paddingH);
			originalRow.setPadding(originalRow.getPaddingLeft(), paddingV,
					originalRow.getPaddingRight(), paddingH);

			newRow.setPadding(newRow.getPaddingLeft(), paddingV,
					newRow.getPaddingRight(), paddingH);
			confirmRow.setPadding(confirmRow.getPaddingLeft(), paddingV,
					confirmRow.getPaddingRight(), paddingH);

			typeRow.setBackgroundColor(backColor);
			originalRow.setBackgroundColor(backColor);

			newRow.setBackgroundColor(backColor);
			confirmRow.setBackgroundColor(backColor);

		}
	}
}
