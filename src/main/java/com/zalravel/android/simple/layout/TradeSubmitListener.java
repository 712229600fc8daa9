package com.zalravel.android.simple.layout;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.AccountInfo;

/** 处理交易登录事件 */
class TradeSubmitListener implements View.OnClickListener {

	/**
	 * Construct TradeSubmitListener instance
	 * 
	 * @param panel Login panel instance.
	 */
	TradeSubmitListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	/**
	 * Checks run in order: captcha, account, trade password, then either the communication or the
	 * dynamic password. The first failure shows a message and returns before any account state is
	 * written. When all pass, the credentials go into AppState.accountInfo for an ordinary login
	 * or AppState.hqAddressPoolB for a margin login, and a login request is sent.
	 */
	@Override
	public void onClick(View v) {
		// Ignoring taps while a request is in flight keeps a second login from being sent.
		if (panel.loading) {
			// Check busy status
			return;
		}

		String accountNo = "";
		// Get stored cell index setting
		String gddm = AppState.getSystemSettings().getString("tztcellindex", 0);

		// Account mode 2 reads the typed trade account; every other mode reads the account text
		// view.
		if (AppState.config.layoutMode == 2) {
			accountNo = panel.accountEdit.getText().toString();
		} else {
			accountNo = panel.accountText.getText().toString();
		}

		// Get trade password
		String password = panel.passwordEdit.getText().toString();
		String commPassword = "", dynPassword = "", captcha = "";
		// The captcha is read only for kinds 2700, 2702 and 1200; for other kinds it stays empty.
		if (AppState.config.kind == 2700 || AppState.config.kind == 2702
				|| AppState.config.kind == 1200) {
			captcha = panel.captchaEdit.getText().toString();
		}
		// Validate captcha
		if (!panel.dynPwdEnabled
				&& (((AppState.config.kind == 2700 || AppState.config.kind == 2702 || AppState.config.kind == 1200) && AppUtil
						.isBlank(captcha)) || (!AppUtil.isBlank(captcha) && !captcha
						.equals(panel.captchaCode)))) {
			// Reached when captcha checking is on and either a required captcha is blank, or any
			// non-blank captcha differs from panel.captchaCode.
			panel.showMessage(941,
					AppHelper.tipsTitle, "验证码不正确!", 3);
			return;
		}
		if (accountNo.equals("")) {
			// Account is empty
			panel.showMessage(941,
					AppHelper.tipsTitle, "交易账号不能为空!", 3);
			return;
		}

		if (password.equals("")) {
			// Password is empty
			panel.showMessage(941,
					AppHelper.tipsTitle, "交易密码不能为空!", 3);
			return;
		}
		// Because && binds tighter than ||, this reads as: pages 2050/10090 when accountInfo needs
		// it, or page 4020 when hqAddressPoolB needs it. The dynamic password is checked only when
		// this fails.
		if ((panel.hqConfig.pageType == 2050 || panel.hqConfig.pageType == 10090)
				&& AppState.accountInfo != null
				&& AppState.accountInfo.needComPassword
				|| (panel.hqConfig.pageType == 4020 && AppState.hqAddressPoolB != null && AppState.hqAddressPoolB.needComPassword)) {
			// Get communication password
			commPassword = panel.comPasswordEdit.getText().toString();

			if (commPassword.equals("")) {
				// Password is empty
				panel.showMessage(941,
						AppHelper.tipsTitle, "通讯密码不能为空!", 3);
				return;
			}
		} else if (AppHelper.dynPwdMode == 1 && panel.dynPwdEnabled) { // Dynamic password mode
			// Get dynamic password
			dynPassword = panel.dynPwdEdit.getText().toString();

			if (dynPassword.equals("")) {
				// Password is empty
				panel.showMessage(941,
						AppHelper.tipsTitle, "动态口令不能为空!", 3);
				return;
			}
		}

		// Check whether a margin trading department is selected.
		panel.isRzrqLogin = false;
		String deptName = "";
		// deptNames is read at rzrqDeptIndex + 1 because the spinner stores position - 1. For
		// example, position 3 gives rzrqDeptIndex 2, which reads deptNames[3].
		if (panel.rzrqDepartmentIndex >= 0 && panel.departmentNames != null
				&& panel.departmentNames.size() > 0
				&& panel.rzrqDepartmentIndex < panel.departmentNames.size()
				&& panel.departmentNames.size() > panel.rzrqDepartmentIndex + 1) {
			deptName = panel.departmentNames.get(panel.rzrqDepartmentIndex + 1);
		}
		// pendingRelogin was reset just above, so only the current department name can set it.
		if (deptName.toLowerCase().indexOf("融资融券") >= 0) {
			panel.isRzrqLogin = true;
		}

		// Decide whether the margin trading account is used
		boolean rzrqLogin = panel.hqConfig.pageType == 4020;
		if (!rzrqLogin) {
			boolean rzrqType = AppState.config.layoutMode == 2 && panel.isRzrqLogin;
			if (!rzrqType && (AppState.config.kind == 1500 || AppState.config.kind == 1501
					|| AppState.config.kind == 1502)) {
				// The tab tag is a String[] whose index 1 holds the account type code.
				String type = ((String[]) panel.tradeTabs[panel.tradeType].getTag())[1];
				rzrqType = type.startsWith("rzrq");
			}
			rzrqLogin = rzrqType && (panel.hqConfig.pageType == 2050 || panel.hqConfig.pageType == 10090);
		}

		// Pages other than 2050/10090/4020 reach neither branch, so nothing is stored for them.
		if (!rzrqLogin && (panel.hqConfig.pageType == 2050 || panel.hqConfig.pageType == 10090)) {
			// Save account to temporary storage
			if (AppState.accountInfo == null) {
				AppState.accountInfo = new AccountInfo();
			}
			AppState.accountInfo.account = accountNo;
			AppState.accountInfo.password = password;
			// The default type applies only when the stored type is blank, so an earlier choice is
			// kept.
			if (AppUtil
					.isBlank(AppState.accountInfo.accountType)) {
				AppState.accountInfo.accountType = "ZJACCOUNT";
			}

			// Save communication password into new account instance.
			if (AppState.accountInfo.needComPassword) {
				AppState.accountInfo.comPassword = commPassword;
			}

			// Set dynamic password to new account instance.
			if (AppHelper.dynPwdMode == 1 && panel.dynPwdEnabled) { // Dynamic password mode
				// In dynamic mode, kinds 2700/2702 store the dynamic password as the communication
				// password (a typed communication password stays) and leave dynPassword untouched.
				if (AppState.config.kind != 2700
						&& AppState.config.kind != 2702) {
					// Set dynamic password to new account instance.
					AppState.accountInfo.dynPassword = dynPassword;
				} else {
					// Set communication password to new account instance.
					AppState.accountInfo.comPassword = AppUtil.isEmpty(commPassword) ? dynPassword : commPassword;
				}
			} else { // Use normal dynamic password
				// Set dynamic password to new account instance.
				if (AppState.accountInfo.needDynPassword) {
					AppState.accountInfo.dynPassword = dynPassword;
				}
			}

			// If the type check fails, the method returns after the account number and passwords
			// above have already been stored.
			if (AppState.config.layoutMode == 2) {
				// Set selected account type.
				if (panel.extraIndex < 0
						|| panel.accountTypeCodes == null
						|| panel.accountTypeCodes.size() <= 0
						|| panel.extraIndex >= panel.accountTypeCodes
								.size()) {
					panel.showMessage(941,
							AppHelper.tipsTitle, "选择账号类型!",
							3);
					return;
				}
				AppState.accountInfo.accountType = panel.accountTypeCodes
						.get(panel.extraIndex);
				// For kinds 1200-1299 with type "khbh", the account is left-padded with zeros to
				// 12 characters, e.g. "12345" becomes "000000012345". Longer numbers are
				// unchanged.
				if (AppState.config.kind >= 1200
						&& AppState.config.kind < 1300
						&& AppState.accountInfo.accountType
								.toLowerCase().equals("khbh")
						&& AppState.accountInfo.account.length() < 12) {
					int zerocnt = 12 - AppState.accountInfo.account.length();
					for (int j = 0; j < zerocnt; j++) {
						AppState.accountInfo.account = "0"
								+ AppState.accountInfo.account;
					}
				}

				// Use deptIndex for choosing dept code.
				if (panel.rzrqDepartmentIndex >= 0 && panel.departmentCodes != null
						&& panel.departmentCodes.size() > 0
						&& panel.rzrqDepartmentIndex < panel.departmentCodes.size()) {
					// deptCodes is indexed by rzrqDeptIndex itself, without the +1 used for
					// deptNames.
					AppState.accountInfo.branchCode = panel.departmentCodes
							.get(panel.rzrqDepartmentIndex);
				}
			}
		} else if (rzrqLogin) { // Margin trading account

			// The margin branch mirrors the ordinary one, but writes to hqAddressPoolB with
			// default type "RZRQZJACCOUNT".
			if (AppState.hqAddressPoolB == null) {
				AppState.hqAddressPoolB = new AccountInfo();
			}

			AppState.hqAddressPoolB.account = accountNo;
			AppState.hqAddressPoolB.password = password;
			// deptCode starts from the stored "tztcellindex" setting; in account mode 2 the
			// department spinner may overwrite it below.
			AppState.hqAddressPoolB.branchCode = gddm;
			if (AppUtil
					.isBlank(AppState.hqAddressPoolB.accountType)) {
				AppState.hqAddressPoolB.accountType = "RZRQZJACCOUNT";
			}

			// Save communication password into new account instance.
			if (AppState.hqAddressPoolB.needComPassword) {
				AppState.hqAddressPoolB.comPassword = commPassword;
			}

			// Set dynamic password to new account instance.
			if (AppHelper.dynPwdMode == 1 && panel.dynPwdEnabled) { // Dynamic password mode
				if (AppState.config.kind != 2700
						&& AppState.config.kind != 2702) {
					// Set dynamic password to new account instance.
					AppState.hqAddressPoolB.dynPassword = dynPassword;
				} else {
					// Set communication password to new account instance.
					AppState.hqAddressPoolB.comPassword = AppUtil.isEmpty(commPassword) ? dynPassword : commPassword;
				}
			} else { // Use normal dynamic password
				// Set dynamic password to new account instance.
				if (AppState.hqAddressPoolB.needDynPassword) {
					AppState.hqAddressPoolB.dynPassword = dynPassword;
				}
			}

			if (AppState.config.layoutMode == 2) {

				// Set selected account type.
				if (panel.extraIndex < 0
						|| panel.accountTypeCodes == null
						|| panel.accountTypeCodes.size() <= 0
						|| panel.extraIndex >= panel.accountTypeCodes
								.size()) {
					panel.showMessage(941,
							AppHelper.tipsTitle, "选择账号类型!",
							3);
					return;
				}
				AppState.hqAddressPoolB.accountType = panel.accountTypeCodes
						.get(panel.extraIndex);
				if (AppState.config.kind >= 1200
						&& AppState.config.kind < 1300
						&& AppState.hqAddressPoolB.accountType
								.toLowerCase().equals("khbh")
						&& AppState.hqAddressPoolB.account.length() < 12) {
					int zerocnt = 12 - AppState.hqAddressPoolB.account.length();
					for (int j = 0; j < zerocnt; j++) {
						AppState.hqAddressPoolB.account = "0"
								+ AppState.hqAddressPoolB.account;
					}
				}

				// Use deptIndex for choosing dept code.
				if (panel.rzrqDepartmentIndex >= 0 && panel.departmentCodes != null
						&& panel.departmentCodes.size() > 0
						&& panel.rzrqDepartmentIndex < panel.departmentCodes.size()) {
					AppState.hqAddressPoolB.branchCode = panel.departmentCodes
							.get(panel.rzrqDepartmentIndex);
				}
			}
		}

		AppHelper.hideSoftInput();

		// Step 1 marks a login, as opposed to step 2 used by DeleteAccountClickListener.
		panel.requestStep = 1;
		panel.sendRequest(false);
	}
}
