/*
 * Runs one of four bank-transfer forms, chosen by page type: bank to securities (2135), securities
 * to bank (2136), bank balance (2138) and fund transfer (2140). rebuildView builds the layout and
 * then applyFieldRules, whose action 1 on the currency field calls fetchCurrencyList to send a 340
 * or 194 request. onResponse parses the returned grid into accountData, and onDataReady pushes the
 * cached values into spinners, account fields and password rows. Event 1104 runs submitTransfer,
 * which validates the form and opens a confirm dialog. Confirming it sends 344, 345 or 346, and
 * buildRequest fills that packet from the current fields. accountData, pendingTag and
 * requestPending are the state these steps share.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

public class MoreTradePanel extends BasePage {
	private TextView titleView;
	/**
	 * Tag of the field whose data fetchCurrencyList should request next. Set just before each
	 * fetch and cleared when the 340 or 194 result is applied in onDataReady.
	 */
	private String pendingTag = "";
	/**
	 * Attached to every currency spinner when it is filled, in all four forms.
	 */
	private AdapterView.OnItemSelectedListener currencyListener = new MoreBankTypeSelectListener(this);
	/**
	 * Attached to the source bank spinner of all four forms.
	 */
	private AdapterView.OnItemSelectedListener bankListener = new MoreAccountSelectListener(this);
	/**
	 * Attached only to the target bank spinner of the fund transfer form.
	 */
	private AdapterView.OnItemSelectedListener zhuanruBankListener = new Zj2ZjTargetSelectListener(this);
	/**
	 * Cache of currencies, banks, fund accounts, password flags and available amounts, most of
	 * them keyed by currency name and bank name joined with no separator. It stays null until the
	 * first successful 340 or 194 load. Each successful 340 load replaces it with a new cache,
	 * while a 194 load adds to whatever is already there.
	 */
	BankDataCache accountData;

	public MoreTradePanel(Activity activity, View view, int pageType, PageConfig config) {
		super(activity, view, config, pageType, true);
		this.setGravity(3);
		// The page type is copied into pageConfig after super, because every switch in this class
		// reads it from there.
		this.pageConfig.pageType = pageType;
		if (AppState.config.brokerCode == 1602) {
			this.pageView = wrapContent(true, this.pageView);
		}

		// initTitle must run before rebuildView, since rebuildView passes pageConfig.title to
		// createTitleView.
		this.initTitle();
		this.rebuildView();
	}

	/**
	 * Only brokers 1200 and 1201 are checked; for any other broker the summary comes back
	 * unchanged. Row 5000 holds the bank password and row 6000 the fund password, and a password
	 * is required only while its row is visible. The break after the first failure means at most
	 * one message is shown. The empty return makes submitTransfer skip the confirm dialog.
	 */
	private String validateTransferPwd(String summary) {
		switch (AppState.config.brokerCode) {
		case 1200:
		case 1201:
			if (findViewById(5000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_bank2scmore_bankpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入银行密码", 3);
				summary = "";
				break;
			}
			if (findViewById(6000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_bank2scmore_zjpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入资金密码", 3);
				summary = "";
			}
			break;
		}
		return summary;
	}

	/**
	 * Same checks as validateTransferPwd, reading the securities-to-bank password fields.
	 */
	private String validateSc2BankPwd(String summary) {
		switch (AppState.config.brokerCode) {
		case 1200:
		case 1201:
			if (findViewById(5000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_sc2bankmore_bankpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入银行密码", 3);
				summary = "";
				break;
			}
			if (findViewById(6000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_sc2bankmore_zjpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入资金密码", 3);
				summary = "";
			}
			break;
		}
		return summary;
	}

	/**
	 * Fills the 340 request with the logged-in account only. Like every fill helper here it
	 * returns null, and the request content is what it adds to the packet.
	 */
	private byte[] queryAccount(RequestPacket packet) {
		try {
			packet.reset();
			packet.addParam("account", AppState.accountInfo.account);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Same checks as validateTransferPwd, reading the bank balance password fields.
	 */
	private String validateBankBalancePwd(String summary) {
		switch (AppState.config.brokerCode) {
		case 1200:
		case 1201:
			if (findViewById(5000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_bankbalance_bankpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入银行密码", 3);
				summary = "";
				break;
			}
			if (findViewById(6000).getVisibility() == 0
					&& AppUtil.isEmpty(ViewHelper.getText(this, "trade_bankbalance_zjpwd"))) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请输入资金密码", 3);
				summary = "";
			}
			break;
		}
		return summary;
	}

	/**
	 * Fills the 344 request from the fund transfer form. With isProtocol2013 the source account,
	 * target account and currency code go as separate params. Otherwise they are packed into one
	 * HsString of key=value lines framed by CRLF: accounts "A1" and "B2" with code "0" give
	 * "\r\nOUTFUNDACCOUNT=A1\r\nINFUNDACCOUNT=B2\r\nMONEYTYPE=0\r\n". A null accountData throws
	 * inside the try, so the error is logged and the packet is left partly filled.
	 */
	private byte[] fillZjTransferRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.addParam("BankVolume", ViewHelper.getText(this, "trade_zj2zj_transfermoney"));
			if (AppState.isProtocol2013) {
				packet.addParam("OUTFUNDACCOUNT", ViewHelper.getText(this, "trade_zj2zj_banktofundaccount"));
				packet.addParam("INFUNDACCOUNT", ViewHelper.getText(this, "trade_zj2zj_zhuanrufundaccount"));
				packet.addParam("MONEYTYPE", accountData.getCurrencyCode(this.getCurrency()));
			} else {
				packet.addParam("HsString", "\r\nOUTFUNDACCOUNT=" + ViewHelper.getText(this, "trade_zj2zj_banktofundaccount") + "\r\nINFUNDACCOUNT=" + ViewHelper.getText(this, "trade_zj2zj_zhuanrufundaccount")
						+ "\r\nMONEYTYPE=" + accountData.getCurrencyCode(this.getCurrency()) + "\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Builds the 345 request for both transfer directions. Page 2135 reads the bank-to-securities
	 * fields with direction "0", and page 2136 reads the securities-to-bank fields with direction
	 * "1". On any other page type every value stays empty. The fund account is looked up by
	 * currency plus bank name, so currency "RMB" and bank "BankA" give the key "RMBBankA".
	 */
	private byte[] fillBankTransferRequest(RequestPacket packet) {
		String bankCode = "";
		String bankPassword = "";
		String fundPassword = "";
		String direction = "";
		String amount = "";
		String fundAccount = "";
		String currencyCode = "";
		// These accountData lookups sit outside the try below, so the cache must be loaded before
		// a 345 request is built.
		switch (this.pageConfig.pageType) {
		case 2135:
			bankCode = accountData.getBankCode(this.getBankType());
			bankPassword = ViewHelper.getText(this, "trade_bank2scmore_bankpwd");
			fundPassword = ViewHelper.getText(this, "trade_bank2scmore_zjpwd");
			direction = "0";
			amount = ViewHelper.getText(this, "trade_bank2scmore_transfermoney");
			fundAccount = accountData.getFundAccount(this.getCurrency() + this.getBankType());
			currencyCode = accountData.getCurrencyCode(this.getCurrency());
			break;
		case 2136:
			bankCode = accountData.getBankCode(this.getBankType());
			bankPassword = ViewHelper.getText(this, "trade_sc2bankmore_bankpwd");
			fundPassword = ViewHelper.getText(this, "trade_sc2bankmore_zjpwd");
			direction = "1";
			amount = ViewHelper.getText(this, "trade_sc2bankmore_transfermoney");
			fundAccount = accountData.getFundAccount(this.getCurrency() + this.getBankType());
			currencyCode = accountData.getCurrencyCode(this.getCurrency());
		}

		try {
			packet.reset();
			packet.addParam("BankIndent", bankCode);
			packet.addParam("BankPassword", bankPassword);
			packet.addParam("FetchPassword", fundPassword);
			packet.addParam("BankDirection", direction);
			packet.addParam("BankVolume", amount);
			// Same protocol split as fillZjTransferRequest: separate params, or a single HsString
			// of CRLF-framed lines.
			if (AppState.isProtocol2013) {
				packet.addParam("FUNDACCOUNT", fundAccount);
				packet.addParam("MONEYTYPE", currencyCode);
			} else {
				packet.addParam("HsString", "\r\nFUNDACCOUNT=" + fundAccount + "\r\nMONEYTYPE=" + currencyCode + "\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Builds the 346 request from the balance form. The account, bank code and both passwords are
	 * always sent. Currency and fund account follow the same protocol split as the transfer
	 * requests, and the HsString form carries one further fixed line after MONEYTYPE.
	 */
	private byte[] fillBankBalanceRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.addParam("account", AppState.accountInfo.account);
			packet.addParam("BankIndent", accountData.getBankCode(this.getBankType()));
			packet.addParam("BankPassword", ViewHelper.getText(this, "trade_bankbalance_bankpwd"));
			packet.addParam("FetchPassword", ViewHelper.getText(this, "trade_bankbalance_zjpwd"));
			if (AppState.isProtocol2013) {
				packet.addParam("FUNDACCOUNT", accountData.getFundAccount(this.getCurrency() + this.getBankType()));
				packet.addParam("MONEYTYPE", accountData.getCurrencyCode(this.getCurrency()));
			} else {
				packet.addParam("HsString", "\r\nFUNDACCOUNT=" + accountData.getFundAccount(this.getCurrency() + this.getBankType()) + "\r\nMONEYTYPE=" + accountData.getCurrencyCode(this.getCurrency()) + "\r\n4242575354\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Requests the list from position 0 with at most 100 rows, so rows past the hundredth are
	 * never fetched.
	 */
	private byte[] fillListRequest(RequestPacket packet) {
		try {
			packet.reset();
			packet.addParam("StartPos", "0");
			packet.addParam("MaxCount", "100");
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Returns the first non-empty currency among the four forms' currency fields, in the order
	 * bank to securities, securities to bank, balance, fund transfer. If all four are empty, the
	 * fund transfer read is returned as it is. Cache keys join this value with getBankType, so
	 * both must come from the same form for a lookup to hit.
	 */
	public String getCurrency() {
		String currency = ViewHelper.getText(this, "trade_bank2scmore_currencytype");
		if (AppUtil.isEmpty(currency)) {
			if (AppUtil.isEmpty(currency = ViewHelper.getText(this, "trade_sc2bankmore_currencytype"))) {
				if (AppUtil.isEmpty(currency = ViewHelper.getText(this, "trade_bankbalance_currencytype"))) {
					if (AppUtil.isEmpty(currency = ViewHelper.getText(this, "trade_zj2zj_currencytype"))) {
						;
					}
				}
			}
		}

		return currency;
	}

	/**
	 * Searches the source bank fields in the same order as getCurrency.
	 */
	public String getBankType() {
		String bankType = ViewHelper.getText(this, "trade_bank2scmore_banktype");
		if (AppUtil.isEmpty(bankType)) {
			if (AppUtil.isEmpty(bankType = ViewHelper.getText(this, "trade_sc2bankmore_banktype"))) {
				if (AppUtil.isEmpty(bankType = ViewHelper.getText(this, "trade_bankbalance_banktype"))) {
					if (AppUtil.isEmpty(bankType = ViewHelper.getText(this, "trade_zj2zj_banktype"))) {
						;
					}
				}
			}
		}

		return bankType;
	}

	/**
	 * Returns the fund transfer target bank text, whether empty or not.
	 */
	public String getZhuanruBank() {
		String bank = ViewHelper.getText(this, "trade_zj2zj_zhuanrubank");
		if (AppUtil.isEmpty(bank)) {
			;
		}

		return bank;
	}

	/**
	 * Shows the page title with empty second and third parts.
	 */
	public void showTitle() {
		this.updateTitle(this.pageConfig.title, "", "");
	}

	/**
	 * The confirm dialog is opened with pageType as its id, so onActionResult can route the user's
	 * confirmation back to the matching submit. An empty summary means a check failed and its
	 * message is already shown, or the page type is not one of the four.
	 */
	public void submitTransfer() {
		String summary = "";
		switch (this.pageConfig.pageType) {
		case 2135:
			summary = this.buildBankTransferConfirm();
			break;
		case 2136:
			summary = this.buildScToBankConfirm();
			break;
		case 2138:
			summary = this.buildBalanceConfirm();
			break;
		case 2140:
			summary = this.buildZjTransferConfirm();
		}

		if (!AppUtil.isEmpty(summary)) {
			this.showMessage(this.pageConfig.pageType, this.pageInfo.dialogTitle, summary, 0);
		}

	}

	/**
	 * The checks run in a fixed order and stop at the first failure, each with its own message:
	 * currency, bank, amount present, amount above zero, then the broker's password rules. The
	 * fund account is optional and is shown blank when empty. The returned text becomes the
	 * confirm dialog body.
	 */
	public String buildBankTransferConfirm() {
		String currency = ViewHelper.getText(this, "trade_bank2scmore_currencytype");
		if (AppUtil.isEmpty(currency)) {
			this.showMessage(941, this.pageInfo.dialogTitle, "请选择币种", 3);
			return "";
		} else {
			String summary = "银行转证券:\r\n" + "转账币种：" + currency + "\r\n";
			String text = ViewHelper.getText(this, "trade_bank2scmore_banktype");
			if (AppUtil.isEmpty(text)) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请选择银行", 3);
				return "";
			} else {
				summary = summary + "转账银行：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_bank2scmore_zjaccount");
				if (AppUtil.isEmpty(text)) {
					text = "";
				}

				summary = summary + "资金账号：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_bank2scmore_transfermoney");
				// The amount is parsed with 0.0 as the fallback. Empty text is tested first and
				// gets the enter-amount message. Text such as "0" or "-5" passes that test and
				// fails the amount check.
				double amount = AppUtil.parseDouble(text, 0.0D);
				if (AppUtil.isEmpty(text)) {
					this.showMessage(941, this.pageInfo.dialogTitle, "请输入转账金额", 3);
					return "";
				} else if (amount <= 0.0D) {
					this.showMessage(941, this.pageInfo.dialogTitle, "您输入的金额有误", 3);
					return "";
				} else {
					summary = summary + "转账金额：" + text + "\r\n";
					summary = this.validateTransferPwd(summary);
					return summary;
				}
			}
		}
	}

	/**
	 * Same steps as buildBankTransferConfirm on the securities-to-bank fields, ending in
	 * validateSc2BankPwd.
	 */
	public String buildScToBankConfirm() {
		String currency = ViewHelper.getText(this, "trade_sc2bankmore_currencytype");
		if (AppUtil.isEmpty(currency)) {
			this.showMessage(941, this.pageInfo.dialogTitle, "请选择币种", 3);
			return "";
		} else {
			String summary = "证券转银行:\r\n" + "转账币种：" + currency + "\r\n";
			String text = ViewHelper.getText(this, "trade_sc2bankmore_banktype");
			if (AppUtil.isEmpty(text)) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请选择银行", 3);
				return "";
			} else {
				summary = summary + "转账银行：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_sc2bankmore_zjaccount");
				if (AppUtil.isEmpty(text)) {
					text = "";
				}

				summary = summary + "资金账号：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_sc2bankmore_transfermoney");
				double amount = AppUtil.parseDouble(text, 0.0D);
				if (AppUtil.isEmpty(text)) {
					this.showMessage(941, this.pageInfo.dialogTitle, "请输入转账金额", 3);
					return "";
				} else if (amount <= 0.0D) {
					this.showMessage(941, this.pageInfo.dialogTitle, "您输入的金额有误", 3);
					return "";
				} else {
					summary = summary + "转账金额：" + text + "\r\n";
					summary = this.validateSc2BankPwd(summary);
					return summary;
				}
			}
		}
	}

	/**
	 * A balance query needs only a currency and a bank plus the password rules; no amount is read.
	 * The summary reuses the transfer currency label.
	 */
	public String buildBalanceConfirm() {
		String currency = ViewHelper.getText(this, "trade_bankbalance_currencytype");
		if (AppUtil.isEmpty(currency)) {
			this.showMessage(941, this.pageInfo.dialogTitle, "请选择币种", 3);
			return "";
		} else {
			String summary = "银行余额:\r\n" + "转账币种：" + currency + "\r\n";
			String text = ViewHelper.getText(this, "trade_bankbalance_banktype");
			if (AppUtil.isEmpty(text)) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请选择银行", 3);
				return "";
			} else {
				summary = summary + "转账银行：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_bankbalance_zjaccount");
				if (AppUtil.isEmpty(text)) {
					text = "";
				}

				summary = summary + "资金账号：" + text + "\r\n";
				return this.validateBankBalancePwd(summary);
			}
		}
	}

	/**
	 * Requires a currency, a source bank, a target bank and a positive amount, while both account
	 * numbers are optional. This form makes no password check. A missing target bank gets the same
	 * choose-bank message as a missing source bank.
	 */
	public String buildZjTransferConfirm() {
		String currency = ViewHelper.getText(this, "trade_zj2zj_currencytype");
		if (AppUtil.isEmpty(currency)) {
			this.showMessage(941, this.pageInfo.dialogTitle, "请选择币种", 3);
			return "";
		} else {
			String summary = "资金调拨:\r\n" + "转账币种：" + currency + "\r\n";
			String text = ViewHelper.getText(this, "trade_zj2zj_banktype");
			if (AppUtil.isEmpty(text)) {
				this.showMessage(941, this.pageInfo.dialogTitle, "请选择银行", 3);
				return "";
			} else {
				summary = summary + "转账银行：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_zj2zj_banktofundaccount");
				if (AppUtil.isEmpty(text)) {
					text = "";
				}

				summary = summary + "资金账号：" + text + "\r\n";
				text = ViewHelper.getText(this, "trade_zj2zj_zhuanrubank");
				if (AppUtil.isEmpty(text)) {
					this.showMessage(941, this.pageInfo.dialogTitle, "请选择银行", 3);
					return "";
				} else {
					summary = summary + "转入银行：" + text + "\r\n";
					text = ViewHelper.getText(this, "trade_zj2zj_zhuanrufundaccount");
					if (AppUtil.isEmpty(text)) {
						text = "";
					}

					summary = summary + "转入账号：" + text + "\r\n";
					text = ViewHelper.getText(this, "trade_zj2zj_transfermoney");
					double amount = AppUtil.parseDouble(text, 0.0D);
					if (AppUtil.isEmpty(text)) {
						this.showMessage(941, this.pageInfo.dialogTitle, "请输入转账金额", 3);
						return "";
					} else if (amount <= 0.0D) {
						this.showMessage(941, this.pageInfo.dialogTitle, "您输入的金额有误", 3);
						return "";
					} else {
						summary = summary + "转账金额：" + text + "\r\n";
						return summary;
					}
				}
			}
		}
	}

	/**
	 * Setting requestPending makes fetchCurrencyList skip its own requests while this one is in
	 * flight. The field values are read later, in buildRequest.
	 */
	public void submitBankTransfer() {
		// buildRequest fills 345 with fillBankTransferRequest, which takes the direction from
		// pageType, so both transfer directions send this same request id.
		RequestPacket packet = new RequestPacket(345, 1, this);
		this.requestPending = true;
		packet.showWaiting = false;
		packet.send();
	}

	public void submitScToBankTransfer() {
		// Identical to submitBankTransfer; the direction is read from pageType when the packet is
		// filled.
		RequestPacket packet = new RequestPacket(345, 1, this);
		this.requestPending = true;
		packet.showWaiting = false;
		packet.send();
	}

	public void sendBalanceQuery() {
		// buildRequest fills 346 with fillBankBalanceRequest.
		RequestPacket packet = new RequestPacket(346, 1, this);
		this.requestPending = true;
		packet.showWaiting = false;
		packet.send();
	}

	public void submitZjTransfer() {
		// buildRequest fills 344 with fillZjTransferRequest.
		RequestPacket packet = new RequestPacket(344, 1, this);
		this.requestPending = true;
		packet.showWaiting = false;
		packet.send();
	}

	/**
	 * Runs from rebuildView after the layout exists, because each call finds its view by tag; a
	 * view that is missing comes back null and applyFieldAction ignores it. The currency field
	 * gets action 1, which starts the first fetch: 340 on the three bank pages and 194 on the fund
	 * transfer page. Password fields get action 3.
	 */
	protected void applyFieldRules() {
		switch (this.pageConfig.pageType) {
		case 2135:
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_bankpwd"), 3, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_zjpwd"), 3, "");
			// On the bank-to-securities page this hides row 3000.
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_kequjine"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_currencytype"), 1, "");
			break;
		case 2136:
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_bankpwd"), 3, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_zjpwd"), 3, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_currencytype"), 1, "");
			break;
		case 2138:
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_bankpwd"), 3, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_zjpwd"), 3, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_currencytype"), 1, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_kequjine"), -1, "");
			// The balance page hides both the available amount row and row 4000, which holds the
			// amount.
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_transfermoney"), -1, "");
			break;
		case 2140:
			this.applyFieldAction(this.findViewWithTag("trade_zj2zj_currencytype"), 1, "");
			// On the fund transfer page rows 7000 and 8000 are hidden.
			this.applyFieldAction(this.findViewWithTag("trade_zj2zj_bankpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_zj2zj_zjpwd"), -1, "");
		}

	}

	/**
	 * Only confirmation (23) sends anything. token is the dialog id set in submitTransfer, which is
	 * the page type.
	 */
	@Override
	public void onActionResult(int token, int errorNo, String message) {
		// 23: the user confirmed the dialog
		if (errorNo == 23) {
			switch (token) {
			case 2135:
				this.submitBankTransfer();
				break;
			case 2136:
				this.submitScToBankTransfer();
				break;
			case 2138:
				this.sendBalanceQuery();
				break;
			case 2140:
				this.submitZjTransfer();
			}
		}

	}

	// action: -1 hide/prepare, 1 read or request data, 2 fill from cached data, 3 mask as password
	protected void applyFieldAction(View v, int action, String value) {
		// A non-empty value always overrides the cached one. The cache is used only when value is
		// empty and data has been loaded.
		if (v != null) {
			// The tag picks the branch, and views with an empty tag are ignored. An action value
			// that a branch does not handle does nothing.
			String tag = (String) v.getTag();
			if (!AppUtil.isEmpty(tag)) {
				if (tag.equals("trade_bank2scmore_zjaccount")) {
					if (action == 2) {
						// The key is getCurrency() + getBankType(), so the bank spinner must
						// already hold a value for the lookup to hit.
						ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getFundAccount(this.getCurrency() + this.getBankType()) : value);
					}
				} else if (tag.equals("trade_bank2scmore_kequjine")) {
					if (action == -1) {
						// For this form, action -1 hides row 3000 and requests nothing.
						View row = this.findViewById(3000);
						if (row != null) {
							row.setVisibility(8);
						}
					}

					if (action == 2) {
						ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getAvailable(this.getCurrency() + this.getBankType()) : value);
					}
				} else if (tag.equals("trade_sc2bankmore_zjaccount")) {
					if (action == 2) {
						ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getFundAccount(this.getCurrency() + this.getBankType()) : value);
					}
				} else if (tag.equals("trade_sc2bankmore_kequjine")) {
					if (action == -1) {
						// Unlike the bank-to-securities field, action -1 here requests the 194
						// data without a waiting indicator. The request is dropped if another one
						// is pending.
						this.pendingTag = tag;
						this.fetchCurrencyList(false);
					} else if (action == 2) {
						ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getAvailable(this.getCurrency() + this.getBankType()) : value);
					}
				} else {
					boolean showRow;
					// For password fields, -1 shows or hides the row, 2 sets the text and 3
					// changes the input type; action 3 assumes the tagged view is an EditText.
					if (tag.equals("trade_bank2scmore_bankpwd")) {
						if (action == -1) {
							View row = this.findViewById(5000);
							if (row != null) {
								// A password row is shown when its code digit is in the flags for
								// the current currency and bank. Digits: bank2scmore bank 3, fund
								// 4; sc2bankmore bank 1, fund 2; bankbalance bank 5, fund 6. With
								// an explicit value the digit is searched in value itself, so ""
								// with no cache hides the row.
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "3", true);
								} else {
									showRow = value.indexOf("3") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_bank2scmore_zjpwd")) {
						if (action == -1) {
							View row = this.findViewById(6000);
							if (row != null) {
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "4", false);
								} else {
									showRow = value.indexOf("4") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_sc2bankmore_bankpwd")) {
						if (action == -1) {
							View row = this.findViewById(5000);
							if (row != null) {
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "1", false);
								} else {
									showRow = value.indexOf("1") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_sc2bankmore_zjpwd")) {
						if (action == -1) {
							View row = this.findViewById(6000);
							if (row != null) {
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "2", true);
								} else {
									showRow = value.indexOf("2") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_bankbalance_bankpwd")) {
						if (action == -1) {
							View row = this.findViewById(5000);
							if (row != null) {
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "5", true);
								} else {
									showRow = value.indexOf("5") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_bankbalance_zjpwd")) {
						if (action == -1) {
							View row = this.findViewById(6000);
							if (row != null) {
								if (AppUtil.isEmpty(value) && this.accountData != null) {
									showRow = this.accountData.hasPasswordFlag(this.getCurrency() + this.getBankType(), "6", false);
								} else {
									showRow = value.indexOf("6") >= 0;
								}

								if (showRow) {
									row.setVisibility(0);
								} else {
									row.setVisibility(8);
								}
							}
						} else if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == 3) {
							((EditText) v).setInputType(129);
						}
					} else if (tag.equals("trade_bank2scmore_currencytype")) {
						if (action == 1) {
							this.pendingTag = tag;
							this.fetchCurrencyList(false);
						}

						if (action == 2 && v instanceof Spinner) {
							// The spinner gets a new adapter holding every cached currency in
							// cache order, or an empty one when there is no cache. Selecting item
							// 0 makes the first currency current, and the bank spinner filled next
							// depends on it.
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getCurrencies().size(); ++i) {
									listAdapter.add(this.accountData.getCurrencies().get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.currencyListener);
						}
					} else if (tag.equals("trade_bank2scmore_banktype")) {
						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								// The list holds the banks cached for whatever getCurrency()
								// returns now, so the currency spinner must be filled first.
								// onDataReady keeps that order: currency, then bank, then account.
								for (int i = 0; i < this.accountData.getBanks(this.getCurrency()).size(); ++i) {
									listAdapter.add(this.accountData.getBanks(this.getCurrency()).get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.bankListener);
						}
					} else if (tag.equals("trade_sc2bankmore_currencytype")) {
						if (action == 1) {
							this.pendingTag = tag;
							this.fetchCurrencyList(false);
						}

						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getCurrencies().size(); ++i) {
									listAdapter.add(this.accountData.getCurrencies().get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.currencyListener);
						}
					} else if (tag.equals("trade_sc2bankmore_banktype")) {
						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getBanks(this.getCurrency()).size(); ++i) {
									listAdapter.add(this.accountData.getBanks(this.getCurrency()).get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.bankListener);
						}
					} else if (tag.equals("trade_bankbalance_currencytype")) {
						if (action == 1) {
							this.pendingTag = tag;
							this.fetchCurrencyList(false);
						}

						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getCurrencies().size(); ++i) {
									listAdapter.add(this.accountData.getCurrencies().get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.currencyListener);
						}
					} else if (tag.equals("trade_bankbalance_banktype")) {
						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getBanks(this.getCurrency()).size(); ++i) {
									listAdapter.add(this.accountData.getBanks(this.getCurrency()).get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.bankListener);
						}
					} else if (tag.equals("trade_bankbalance_zjaccount")) {
						if (action == 2) {
							ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getFundAccount(this.getCurrency() + this.getBankType()) : value);
						}
					} else if (tag.equals("trade_bankbalance_kequjine")) {
						// Row 3000 is hidden on every action. It is not null-checked here, so the
						// row must exist in any layout that has this field.
						if (AppUtil.isEmpty(value) && this.accountData != null) {
							this.accountData.getAvailable(this.getCurrency() + this.getBankType());
						}

						this.findViewById(3000).setVisibility(8);
					} else if (tag.equals("trade_bankbalance_transfermoney")) {
						// Row 4000 is hidden before the action is looked at, so on every action
						// the row ends up hidden.
						this.findViewById(4000).setVisibility(8);
						if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						} else if (action == -1) {
							this.findViewById(4000).setVisibility(8);
						}
					} else if (tag.equals("trade_sc2bankmore_transfermoney")) {
						if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						}
					} else if (tag.equals("trade_bank2scmore_transfermoney")) {
						if (action == 1) {
							ViewHelper.getText(this, tag);
						} else if (action == 2) {
							ViewHelper.setText(this, tag, value);
						}
					} else if (tag.equals("trade_zj2zj_kequjine")) {
						if (action == 2) {
							ViewHelper.setText(this, tag, AppUtil.isEmpty(value) && this.accountData != null ? this.accountData.getAvailable(this.getCurrency() + this.getBankType()) : value);
						}
					} else if (tag.equals("trade_zj2zj_bankpwd")) {
						if (action == -1 && this.findViewById(7000) != null) {
							this.findViewById(7000).setVisibility(8);
						}
					} else if (tag.equals("trade_zj2zj_zjpwd")) {
						if (action == -1 && this.findViewById(8000) != null) {
							this.findViewById(8000).setVisibility(8);
						}
					} else if (tag.equals("trade_zj2zj_currencytype")) {
						if (action == 1) {
							this.pendingTag = tag;
							this.fetchCurrencyList(false);
						}

						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getCurrencies().size(); ++i) {
									listAdapter.add(this.accountData.getCurrencies().get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.currencyListener);
						}
					} else if (tag.equals("trade_zj2zj_banktype")) {
						if (action == 2 && v instanceof Spinner) {
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getBanks(this.getCurrency()).size(); ++i) {
									listAdapter.add(this.accountData.getBanks(this.getCurrency()).get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.bankListener);
						}
					} else if (tag.equals("trade_zj2zj_zhuanrubank")) {
						if (action == 2 && v instanceof Spinner) {
							// The target bank offers the same cached bank list for the current
							// currency as the source bank, but reports selections to its own
							// listener.
							ArrayAdapter listAdapter = new ArrayAdapter(AppState.activity, 17367048);
							listAdapter.setDropDownViewResource(17367049);
							if (this.accountData != null) {
								for (int i = 0; i < this.accountData.getBanks(this.getCurrency()).size(); ++i) {
									listAdapter.add(this.accountData.getBanks(this.getCurrency()).get(i));
								}
							}

							((Spinner) v).setAdapter(listAdapter);
							((Spinner) v).setSelection(0);
							((Spinner) v).setOnItemSelectedListener(this.zhuanruBankListener);
						}
					} else if (tag.equals("trade_zj2zj_zhuanrufundaccount")) {
						if (action == 2 && this.accountData != null) {
							// The target account key joins the currency with the target bank:
							// "RMB" and "BankB" give "RMBBankB".
							ViewHelper.setText(this, tag, this.accountData.getFundAccount(this.getCurrency() + this.getZhuanruBank()));
						}
					} else if (tag.equals("trade_zj2zj_banktofundaccount") && action == 2 && this.accountData != null) {
						ViewHelper.setText(this, tag, this.accountData.getFundAccount(this.getCurrency() + this.getBankType()));
					}

				}
			}
		}
	}

	@Override
	public void handleEvent(ActionEvent event) {
		// 1104 starts the confirm flow and 1105 cancels; every other id goes to BasePage.
		switch (event.actionId) {
		case 1104:
			this.submitTransfer();
			break;
		case 1105:
			this.cancel();
			break;
		default:
			super.handleEvent(event);
		}

	}

	@Override
	public void onRequestError(String message, int action, RequestPacket packet) {
		// Adds nothing to BasePage's error handling.
		super.onRequestError(message, action, packet);
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] data = null;
		// Each known id goes to the helper that fills its packet. Every helper returns null, and
		// so does any other id.
		switch (packet.requestId) {
		case 194:
			data = this.fillListRequest(packet);
			break;
		case 340:
			data = this.queryAccount(packet);
			break;
		case 344:
			data = this.fillZjTransferRequest(packet);
			break;
		case 345:
			data = this.fillBankTransferRequest(packet);
			break;
		case 346:
			data = this.fillBankBalanceRequest(packet);
		}

		return data;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// A non-empty error is shown and no data is parsed, but the steps after the switch still
		// run, so the request is finished and the page refreshed either way.
		if (!AppUtil.isEmpty(packet.errorMessage)) {
			this.showMessage(938, "", packet.errorMessage, 3);
		} else {
			switch (packet.requestId) {
			case 194:
				this.loadFundAccounts(packet);
				break;
			case 340:
				// For 340 the progress indicator is dismissed and the thread sleeps 500 ms before
				// parsing. An interrupt only ends the sleep early.
				this.dismissProgress();

				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					;
				}

				this.loadBankAccounts(packet);
			}
		}

		// After every response, finishRequest, initData and refreshView run in that order.
		// Exceptions from initData are printed and swallowed, so refreshView always runs.
		this.finishRequest(packet);

		try {
			this.initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}

		this.refreshView();
	}

	@Override
	public void initTitle() {
		// A non-empty PARAM_TITLE wins. Only when it is empty does the page type pick a default,
		// and a page type outside the four keeps the empty title.
		this.pageConfig.title = AppUtil.getParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(this.pageConfig.title)) {
			switch (this.pageConfig.pageType) {
			case 2135:
				this.pageConfig.title = "资金转入";
				break;
			case 2136:
				this.pageConfig.title = "资金转出";
				break;
			case 2138:
				this.pageConfig.title = "银行余额";
				break;
			case 2140:
				this.pageConfig.title = "资金调拨";
			}
		}

		this.showTitle();
	}

	/**
	 * Does nothing while requestPending is set, so a second field asking for data during a request
	 * is dropped. show controls whether the waiting indicator is shown. 340 loads currencies,
	 * banks and accounts; 194 loads available balances.
	 */
	@Override
	public void fetchCurrencyList(boolean show) {
		if (!this.requestPending) {
			this.requestPending = true;
			RequestPacket packet = null;
			// The three bank-form currency tags ask for 340. The securities-to-bank available
			// field and the fund transfer currency ask for 194. Any other tag, including "",
			// builds no packet.
			if (this.pendingTag.equals("trade_bank2scmore_currencytype")) {
				packet = new RequestPacket(340, 1, this);
			} else if (this.pendingTag.equals("trade_sc2bankmore_currencytype")) {
				packet = new RequestPacket(340, 1, this);
			} else if (this.pendingTag.equals("trade_bankbalance_currencytype")) {
				packet = new RequestPacket(340, 1, this);
			} else if (this.pendingTag.equals("trade_sc2bankmore_kequjine")) {
				packet = new RequestPacket(194, 1, this);
			} else if (this.pendingTag.equals("trade_zj2zj_currencytype")) {
				packet = new RequestPacket(194, 1, this);
			}

			if (packet != null) {
				packet.showWaiting = show;
				packet.send();
			}
		}

	}

	@Override
	public void onDataReady(int dataType) {
		// On 340 data every field of the three bank forms is refreshed, not only the current
		// page's; views absent from this layout come back null and are skipped. Within each form
		// the order is currency, bank, account, available amount, then password rows, because each
		// step reads the spinner values set before it.
		if (dataType == 340) {
			this.pendingTag = "";
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_currencytype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_banktype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_zjaccount"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_kequjine"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_bankpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_zjpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_currencytype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_banktype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_zjaccount"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_kequjine"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_bankpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_zjpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_currencytype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_banktype"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_zjaccount"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_kequjine"), 2, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_bankpwd"), -1, "");
			this.applyFieldAction(this.findViewWithTag("trade_bankbalance_zjpwd"), -1, "");
			// On pages 2136 and 2140 the available fields then get action -1. The
			// bank-to-securities and balance fields hide row 3000, and the securities-to-bank
			// field requests the 194 data.
			switch (this.pageConfig.pageType) {
			case 2136:
			case 2140:
				this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_kequjine"), -1, "");
				this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_kequjine"), -1, "");
				this.applyFieldAction(this.findViewWithTag("trade_bankbalance_kequjine"), -1, "");
			}
		} else if (dataType == 194) {
			// On 194 data the fund transfer page fills all its fields, spinners first. Other pages
			// only refresh the available amounts.
			this.pendingTag = "";
			if (this.pageConfig.pageType == 2140) {
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_currencytype"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_banktype"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_zhuanrubank"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_kequjine"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_zhuanrufundaccount"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_zj2zj_banktofundaccount"), 2, "");
			} else {
				this.applyFieldAction(this.findViewWithTag("trade_bank2scmore_kequjine"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_sc2bankmore_kequjine"), 2, "");
				this.applyFieldAction(this.findViewWithTag("trade_bankbalance_kequjine"), 2, "");
			}
		} else if (dataType == 345 || dataType == 344 || dataType == 346) {
			// After a transfer or balance request, the amount and password fields of every form
			// are cleared, whichever form sent it.
			ViewHelper.setText(this, "trade_bank2scmore_transfermoney", "");
			ViewHelper.setText(this, "trade_bank2scmore_bankpwd", "");
			ViewHelper.setText(this, "trade_bank2scmore_zjpwd", "");
			ViewHelper.setText(this, "trade_sc2bankmore_transfermoney", "");
			ViewHelper.setText(this, "trade_sc2bankmore_bankpwd", "");
			ViewHelper.setText(this, "trade_sc2bankmore_zjpwd", "");
			ViewHelper.setText(this, "trade_bankbalance_transfermoney", "");
			ViewHelper.setText(this, "trade_bankbalance_bankpwd", "");
			ViewHelper.setText(this, "trade_bankbalance_zjpwd", "");
			ViewHelper.setText(this, "trade_zj2zj_transfermoney", "");
		}

	}

	/**
	 * Reads the 340 grid, whose column positions come from the response. It returns false and
	 * keeps the old cache when the grid or any required index is missing. Otherwise it builds a
	 * new cache, which drops any amounts an earlier 194 load had added. Rows shorter than a needed
	 * index are skipped without notice.
	 */
	public boolean loadBankAccounts(RequestPacket packet) {
		String grid = packet.response.getString("Grid");
		if (grid == null) {
			return false;
		} else {
			int lineCount = RequestPacket.countLines(grid, 10);
			// lineCount - 1 + 1 equals lineCount.
			String[][] rows = RequestPacket.parseGridMatrix(grid, lineCount - 1 + 1);
			int currencyCol = packet.response.getInt("currencyindex", -1);
			int currencyCodeCol = packet.response.getInt("currencycodeindex", -1);
			int bankCodeCol = packet.response.getInt("bankindex", -1);
			// bankindex is read first, and bankcodeindex is used only when bankindex is absent.
			if (bankCodeCol == -1) {
				bankCodeCol = packet.response.getInt("bankcodeindex", -1);
			}

			int bankNameCol = packet.response.getInt("banknameindex", -1);
			int fundAccountCol = packet.response.getInt("fundaccountindex", -1);
			// usableCol defaults to 0, so it passes the required-index check even when the
			// response omits it. It is only bound-checked and never stored.
			int usableCol = packet.response.getInt("usableindex", 0);
			// passwordCol may stay -1. It still passes the bound check below, and every row is
			// then stored with the flags "235".
			int passwordCol = packet.response.getInt("passwordidentifyindex", -1);
			if (currencyCol >= 0 && currencyCodeCol >= 0 && bankCodeCol >= 0 && bankNameCol >= 0 && fundAccountCol >= 0 && usableCol >= 0) {
				this.accountData = new BankDataCache();

				// row 0 holds the column headers
				for (int i = 1; i < rows.length; ++i) {
					String[] row = rows[i];
					if (row != null && row.length > 0) {
						int columnCount = row.length;
						if (currencyCol < columnCount && currencyCodeCol < columnCount && bankCodeCol < columnCount && bankNameCol < columnCount && passwordCol < columnCount && fundAccountCol < columnCount && usableCol < columnCount) {
							// map the broker's password flags onto the codes checked by the password fields
							if (passwordCol >= 0 && (AppState.config.brokerCode == 2300 || AppState.config.brokerCode == 2301 || AppState.config.brokerCode == 2302 || AppState.config.brokerCode == 2800)) {
								// For these brokers "1" becomes "235" and "0" becomes "2", and any
								// other value is kept. The string "235" holds the digits 2, 3 and
								// 5 but not 1, 4 or 6.
								if (row[passwordCol].equals("1")) {
									row[passwordCol] = "235";
								} else if (row[passwordCol].equals("0")) {
									row[passwordCol] = "2";
								}
							}

							// Broker 1200 stores "235" on every row, whatever the grid says.
							if (passwordCol >= 0 && AppState.config.brokerCode == 1200) {
								row[passwordCol] = "235";
							}

							// Per-row data is stored under the currency-plus-bank key, so currency
							// "RMB" with bank "BankA" is stored under "RMBBankA".
							this.accountData.putCurrency(row[currencyCol], row[currencyCodeCol]);
							this.accountData.putBank(row[bankNameCol], row[bankCodeCol]);
							this.accountData.addCurrencyBank(row[currencyCol], row[bankNameCol]);
							this.accountData.putFundAccount(row[currencyCol] + row[bankNameCol], row[fundAccountCol]);
							this.accountData.putPasswordFlags(row[currencyCol] + row[bankNameCol], passwordCol == -1 ? "235" : row[passwordCol]);
						}
					}
				}

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Parses the 194 grid of available amounts into the cache, creating the cache if no 340 data
	 * has arrived. A missing or empty grid returns true with nothing changed. A missing required
	 * index returns false.
	 */
	public boolean loadFundAccounts(RequestPacket packet) {
		packet.response.getInt("MaxCount");
		String grid = packet.response.getString("Grid");
		if (grid != null && grid.length() > 0) {
			int lineCount = RequestPacket.countLines(grid, 10);
			String[][] rows = RequestPacket.parseGridMatrix(grid, lineCount - 1 + 1);
			int availableCol = packet.response.getInt("availableindex", -1);
			// For broker 3200 on the fund transfer page, UsableIndex is read instead, with
			// availableindex as its fallback.
			if (this.pageConfig.pageType == 2140 && AppState.config.brokerCode == 3200) {
				availableCol = packet.response.getInt("UsableIndex", availableCol);
			}

			int fundAccountCol = packet.response.getInt("fundaccountindex", -1);
			int bankNameCol = packet.response.getInt("banknameindex", -1);
			int currencyCol = packet.response.getInt("currencyindex", -1);
			int currencyCodeCol = packet.response.getInt("currencycodeindex", -1);
			// a single-column grid with one row carries a server message
			if (rows != null && rows.length == 2 && rows[0].length == 1) {
				this.showMessage(941, "", rows[0][0] + "," + rows[1][0], 3);
			}

			// After that message is shown, parsing carries on with the same rows.
			if (availableCol >= 0 && bankNameCol >= 0 && currencyCol >= 0 && fundAccountCol >= 0 && currencyCodeCol >= 0) {
				if (this.accountData == null) {
					this.accountData = new BankDataCache();
				}

				for (int i = 1; i < rows.length; ++i) {
					String[] row = rows[i];
					if (row != null && row.length > 0) {
						int columnCount = row.length;
						if (availableCol < columnCount && fundAccountCol < columnCount && bankNameCol < columnCount && currencyCol < columnCount && currencyCodeCol < columnCount) {
							// The available amount uses the same currency-plus-bank key that the
							// available fields look up.
							this.accountData.putAvailable(row[currencyCol] + row[bankNameCol], row[availableCol]);
							this.accountData.putCurrency(row[currencyCol], row[currencyCodeCol]);
							// Banks from this grid get the fixed code "123" only when no code is known yet.
							if (AppUtil.isEmpty(this.accountData.getBankCode(row[bankNameCol]))) {
								this.accountData.putBank(row[bankNameCol], "123");
							}
							// The currency-bank pair and fund account are stored here too, so the
							// fund transfer page, which only fetches 194, can fill its spinners
							// and accounts from this data alone.
							this.accountData.addCurrencyBank(row[currencyCol], row[bankNameCol]);
							this.accountData.putFundAccount(row[currencyCol] + row[bankNameCol], row[fundAccountCol]);
						}
					}
				}

				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public void rebuildView() {
		// All child views are cleared and rebuilt. When hideTitle is set, titleView is never
		// created and stays null, so no title is added.
		this.removeAllViews();
		if (!AppState.config.hideTitle) {
			this.titleView = this.createTitleView(this.pageConfig.title);
		}

		if (this.titleView != null) {
			this.addView(this.titleView);
		}

		// The layout is built for the current page type. applyFieldRules must come after it,
		// because it looks fields up by tag.
		ViewHelper.buildLayout(this, "", this.pageConfig.pageType, this.pageInfo);
		ViewHelper.configureButton(this, "commonyes", 3);
		this.applyFieldRules();
	}
}
