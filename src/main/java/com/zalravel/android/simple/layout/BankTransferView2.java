/*
 * Builds and drives a bank transfer form whose mode comes from the page type kept in the shared
 * HqConfig.pageType. The constructor stores that type and sets the title. When the submitting flag
 * is false, sendRequest rebuilds the views; once submitTransfer has validated the input and set
 * the flag, it sends a transfer or balance packet instead. buildRequest routes each packet action
 * to a fill method that copies the fields captured by submitTransfer into the packet. onResponse
 * parses available-amount grids for the two list actions and ends the request for all others. Page
 * types 4016, 4017 and 4021 use the fund arrays of AppHelper and the rest use the trade arrays,
 * with currencyIndex and bankIndex picking entries from them.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class BankTransferView2 extends BasePage {
	String spareTextA;
	String spareTextB;
	private LinearLayout headerRow;
	private LinearLayout centerRow;
	private LinearLayout amountRow;
	private LinearLayout bankPasswordRow;
	private LinearLayout fundPasswordRow;
	private LinearLayout availableRow;
	private TextView titleLabel;
	private TextView availableLabel;
	private TextView availableValue;
	private tztEditText amountInput;
	tztEditText bankPasswordInput;
	tztEditText fundPasswordInput;
	tztSpinner currencySpinner;
	tztSpinner bankSpinner;
	/**
	 * Values captured from the form by submitTransfer and read by the fill methods; onFinish
	 * empties the two passwords and the amount after a finished request.
	 */
	private String amountText;
	private String fetchPassword;
	private String bankPassword;
	private String moneyType;
	private String bankIndent;
	/**
	 * Set in sendRequest to "0" for page types 2130 and 4016 and to "1" for 2131 and 4017; balance
	 * pages leave it as it was.
	 */
	private String direction;
	/**
	 * Last available amount read from a grid reply; buildViews and onDataReady copy it into
	 * availableValue.
	 */
	private String availableAmount = "";
	/**
	 * True from a validated submit onward; only onDataReady on page 2131 after action 126 sets it
	 * back to false.
	 */
	private boolean submitting;

	public BankTransferView2(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
		// Stored before anything else because isFundMode, setupTitle and every request method read
		// the page type from HqConfig rather than from a field.
		HqConfig.pageType = pageType;
		if (AppState.config.brokerCode == 1602) {
			this.displayOption = this.resolveOption(true, this.displayOption);
		}

		this.submitting = false;
		this.setupTitle();
	}

	/**
	 * Resets currencyIndex to 0 to match setSelection(0), then copies the fund or trade currency
	 * names into an adapter. When the chosen name array is null, the spinner gets no adapter and
	 * no listener, and submitTransfer checks the same array before it sends anything.
	 */
	private void fillCurrencySpinner() {
		this.currencyIndex = 0;
		ArrayList items = null;
		if ((this.isFundMode() ? AppHelper.fundCurrencyNames : AppHelper.tradeCurrencyNames) != null) {
			items = new ArrayList();
			if (this.isFundMode()) {
				for (int i = 0; i < AppHelper.fundCurrencyNames.length; ++i) {
					items.add(AppHelper.fundCurrencyNames[i]);
				}
			} else {
				for (int i = 0; i < AppHelper.tradeCurrencyNames.length; ++i) {
					items.add(AppHelper.tradeCurrencyNames[i]);
				}
			}

			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.currencySpinner.setAdapter(adapter);
			this.currencySpinner.setSelection(0);
			this.currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(this));
		}

	}

	/**
	 * Mirrors fillCurrencySpinner for banks: bankIndex restarts at 0, and that index is what
	 * updateRowVisibility uses to look up password flags and what submitTransfer uses to pick the
	 * bank code.
	 */
	private void fillBankSpinner() {
		this.bankIndex = 0;
		ArrayList items = null;
		if ((this.isFundMode() ? AppHelper.fundBankNames : AppHelper.tradeBankNames) != null) {
			items = new ArrayList();
			if (this.isFundMode()) {
				for (int i = 0; i < AppHelper.fundBankNames.length; ++i) {
					items.add(AppHelper.fundBankNames[i]);
				}
			} else {
				for (int i = 0; i < AppHelper.tradeBankNames.length; ++i) {
					items.add(AppHelper.tradeBankNames[i]);
				}
			}

			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.bankSpinner.setAdapter(adapter);
			this.bankSpinner.setSelection(0);
			this.bankSpinner.setOnItemSelectedListener(new BankSelectedListener(this));
		}

	}

	/**
	 * Fills action 425, the fund transfer that sendRequest uses when config.transferMode is 0,
	 * with the pool-B account and the captured fields. It returns null; its output is the
	 * parameters it sets on the packet.
	 */
	private byte[] fillTransferParams(RequestPacket packet) {
		// Only one password may be entered; use it for both fields
		if (this.fetchPassword != null && !this.fetchPassword.equals("")) {
			// Example: fund password "123456" with bank password "" sends "123456" in both; fund
			// password "" with bank password "8888" sends "8888" in both.
			this.bankPassword = this.fetchPassword;
		} else {
			this.fetchPassword = this.bankPassword;
		}

		// A failing setParam is logged and swallowed, leaving only the parameters set before the
		// failure after clearParams.
		try {
			packet.clearParams();
			packet.setParam("account", AppState.hqAddressPoolB.account);
			packet.setParam("FetchPassword", this.fetchPassword);
			packet.setParam("BankPassword", this.bankPassword);
			packet.setParam("BankIndent", this.bankIndent);
			packet.setParam("BankDirection", this.direction);
			packet.setParam("BankVolume", this.amountText);
			packet.setParam("MONEYTYPE", this.moneyType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Fills action 126, the transfer for trade pages and for fund pages when transferMode is
	 * nonzero, with the same password merge as fillTransferParams. Each account parameter comes
	 * from hqAddressPoolB for option products and from accountInfo otherwise, decided by
	 * isOptionProduct on the stored page type.
	 */
	private byte[] fillBankTransferParams(RequestPacket packet) {
		if (this.fetchPassword != null && !this.fetchPassword.equals("")) {
			this.bankPassword = this.fetchPassword;
		} else {
			this.fetchPassword = this.bankPassword;
		}

		try {
			packet.clearParams();
			packet.setParam("YybCode", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.branchCode : AppState.accountInfo.branchCode);
			packet.setParam("account", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.account : AppState.accountInfo.account);
			packet.setParam("accounttype", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.accountType : AppState.accountInfo.accountType);
			packet.setParam("password", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.password : AppState.accountInfo.password);
			packet.setParam("BankIndent", this.bankIndent);
			packet.setParam("BankPassword", this.bankPassword);
			packet.setParam("FetchPassword", this.fetchPassword);
			packet.setParam("BankDirection", this.direction);
			packet.setParam("MONEYTYPE", this.moneyType);
			packet.setParam("BankVolume", this.amountText);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Fills action 427, the fund balance query that page 4021 uses when transferMode is 0. It
	 * sends no amount, direction or currency and does not merge the passwords, so an empty field
	 * is sent empty.
	 */
	private byte[] fillBalanceParams(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.setParam("account", AppState.hqAddressPoolB.account);
			packet.setParam("FetchPassword", this.fetchPassword);
			packet.setParam("BankPassword", this.bankPassword);
			packet.setParam("BankIndent", this.bankIndent);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Fills action 128, the balance query for page 2133 and for 4021 when transferMode is nonzero.
	 * Accounts follow the same source rule as fillBankTransferParams; the currency is included,
	 * but no amount or direction, and the passwords go unmerged.
	 */
	private byte[] fillSecuritiesParams(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.setParam("YybCode", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.branchCode : AppState.accountInfo.branchCode);
			packet.setParam("account", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.account : AppState.accountInfo.account);
			packet.setParam("accounttype", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.accountType : AppState.accountInfo.accountType);
			packet.setParam("password", AppState.isOptionProduct(HqConfig.pageType) ? AppState.hqAddressPoolB.password : AppState.accountInfo.password);
			packet.setParam("BankIndent", this.bankIndent);
			packet.setParam("BankPassword", this.bankPassword);
			packet.setParam("FetchPassword", this.fetchPassword);
			packet.setParam("MONEYTYPE", this.moneyType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Fills action 406, which page 4017 sends while building its form, asking for the first 100
	 * rows of the pool-B account; onResponse hands the reply to parseGridIndex.
	 */
	private byte[] fillListParams(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.setParam("account", AppState.hqAddressPoolB.account);
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Fills action 194, the available-amount query of page 2131. Under isProtocol2013 the filters
	 * are separate parameters and MONEYTYPE is "0"; otherwise they are packed into one Hsstring of
	 * CRLF-separated key=value lines with every value empty.
	 */
	private byte[] fillFundListParams(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "100");
			if (AppState.isProtocol2013) {
				packet.setParam("FUNDACCOUNT", "");
				packet.setParam("MONEYTYPE", "0");
				packet.setParam("Direction", "");
			} else {
				packet.setParam("Hsstring", "\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Parses a 406 reply: the Grid text is split into rows by counting newline characters (char
	 * 10) and stored in HqConfig.grid. The amount is taken from the last row at column kyindex,
	 * for example grid[2][4] for three rows and kyindex 4, or reset to empty when kyindex is
	 * absent. A null Grid leaves availableAmount unchanged, and the result is always true.
	 */
	private boolean parseGridIndex(RequestPacket packet) {
		String grid = packet.result.getString("Grid");
		if (grid != null) {
			int rows = RequestPacket.countChar(grid, 10);
			HqConfig.grid = RequestPacket.parseGrid(grid, rows);
			packet.result.getInt("ZJKYIndex", -1);
			if (packet.result.getInt("KZCDBIndex", -1) > -1) {
			}

			int availableIndex = packet.result.getInt("kyindex", -1);
			this.availableAmount = "";
			if (availableIndex > -1) {
				this.availableAmount = HqConfig.grid[HqConfig.grid.length - 1][availableIndex];
			}
		}

		return true;
	}

	/**
	 * Checks, in order, the spinner indexes against the code array lengths, an empty amount, null
	 * name arrays, and a non-numeric amount. Each failure shows a message and returns before any
	 * field changes. Balance pages 2133 and 4021 skip both amount checks because they have no
	 * amount row.
	 */
	public void submitTransfer() {
		String amount = this.amountInput.getText().toString();
		// A password input that is null is read as an empty string.
		String bankPwd = this.bankPasswordInput == null ? "" : this.bankPasswordInput.getText().toString();
		String fundPwd = this.fundPasswordInput == null ? "" : this.fundPasswordInput.getText().toString();
		// Example: with two bank codes, bankIndex 2 fails this test and shows the combined
		// currency-and-bank message.
		if (this.currencyIndex < (this.isFundMode() ? AppHelper.fundCurrencyCodes.length : AppHelper.tradeCurrencyCodes.length) && this.bankIndex < (this.isFundMode() ? AppHelper.fundBankCodes.length : AppHelper.tradeBankCodes.length)) {
			if (HqConfig.pageType != 2133 && HqConfig.pageType != 4021 && AppUtil.isEmpty(amount)) {
				this.showMessage(941, AppHelper.appTitle, "转账金额不能为空", 3);
			} else {
				if (this.isFundMode()) {
					if (AppHelper.fundCurrencyNames == null) {
						this.showMessage(941, AppHelper.appTitle, "币种不能为空", 3);
						return;
					}

					if (AppHelper.fundBankNames == null) {
						this.showMessage(941, AppHelper.appTitle, "银行不能为空", 3);
						return;
					}
				} else {
					if (AppHelper.tradeCurrencyNames == null) {
						this.showMessage(941, AppHelper.appTitle, "币种不能为空", 3);
						return;
					}

					if (AppHelper.tradeBankNames == null) {
						this.showMessage(941, AppHelper.appTitle, "银行不能为空", 3);
						return;
					}
				}

				if (HqConfig.pageType != 2133 && HqConfig.pageType != 4021 && !AppUtil.isValidNumber(amount, true)) {
					this.showMessage(941, AppHelper.appTitle, "转账金额错误，请重新输入", 3);
					// A bad number clears the amount box so the user retypes it, and nothing is
					// sent.
					if (this.amountInput != null) {
						this.amountInput.setText("");
					}
				} else {
					// Passwords, codes and amount are copied into fields only after validation.
					// buildRequest reads these fields, so they must be set before sendRequest.
					this.fetchPassword = fundPwd;
					this.bankPassword = bankPwd;
					if (this.isFundMode()) {
						this.moneyType = AppHelper.fundCurrencyCodes[this.currencyIndex];
						this.bankIndent = AppHelper.fundBankCodes[this.bankIndex];
					} else {
						this.moneyType = AppHelper.tradeCurrencyCodes[this.currencyIndex];
						this.bankIndent = AppHelper.tradeBankCodes[this.bankIndex];
					}

					this.amountText = amount;
					AppHelper.beforeSubmit();
					// The submitting flag makes sendRequest send the transfer or balance packet
					// instead of rebuilding the form.
					this.submitting = true;
					this.sendRequest(false);
				}
			}
		} else {
			this.showMessage(941, AppHelper.appTitle, "币种和银行不能为空", 3);
		}
	}

	public void showTitle() {
		// Uses the title that setupTitle left in HqConfig.title.
		this.setPageTitle(HqConfig.title, "", "");
	}

	/**
	 * Returns true for 4016, 4017 and 4021, whose cases set the flag and fall through to the
	 * shared return; any other type returns false.
	 */
	public boolean isFundMode() {
		boolean fundMode = false;
		switch(HqConfig.pageType) {
		case 4016:
		case 4017:
		case 4021:
			fundMode = true;
		default:
			return fundMode;
		}
	}

	/**
	 * Starts with both password rows visible, then hides each one the selected bank does not need,
	 * using that bank's flag string at bankIndex. In the main branch, pages 2130 and 4016 test
	 * digits 3 and 4, pages 2131 and 4017 test 1 and 2, and pages 2133 and 4021 test 5 and 6. The
	 * first digit of each pair keeps the bank password row and the second keeps the fund password
	 * row.
	 */
	public void updateRowVisibility() {
		this.bankPasswordRow.setVisibility(View.VISIBLE);
		this.fundPasswordRow.setVisibility(View.VISIBLE);
		// Brokers 2300 to 2302 and 2800, and branch 22016, take the else branch; a null
		// accountInfo or hqAddressPoolB counts as not in that branch. There, pages 2131 and 4017
		// show only the fund password, and the other pages hide it and keep the bank password only
		// when the flags contain "1".
		if (AppState.config.brokerCode != 2300
				&& AppState.config.brokerCode != 2302
				&& AppState.config.brokerCode != 2301
				&& (AppState.accountInfo == null || !AppState.accountInfo.branchCode.equals("22016"))
				&& (AppState.hqAddressPoolB == null || !AppState.hqAddressPoolB.branchCode.equals("22016")) &&
				AppState.config.brokerCode != 2800) {
			if (AppState.config.brokerCode >= 1000 && AppState.config.brokerCode < 1100) {
				// Example: with "235", page 2130 keeps the bank row (has 3) and hides the fund row
				// (no 4); 2131 hides the bank row (no 1) and keeps the fund row (has 2); 2133
				// keeps the bank row only.
				AppHelper.tradeBankPwdFlags = new String[]{"235"};
			}

			switch(HqConfig.pageType) {
			case 2130:
				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("3") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("4") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 2131:
				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("1") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("2") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 2133:
				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("5") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("6") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 4016:
				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("3") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("4") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 4017:
				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("1") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("2") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 4021:
				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("5") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("6") < 0) {
					this.fundPasswordRow.setVisibility(View.GONE);
				}
			}
		} else {
			switch(HqConfig.pageType) {
			case 2130:
			case 2133:
				if (AppHelper.tradeBankPwdFlags[this.bankIndex].indexOf("1") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				this.fundPasswordRow.setVisibility(View.GONE);
				break;
			case 2131:
				this.bankPasswordRow.setVisibility(View.GONE);
				break;
			case 4016:
			case 4021:
				if (AppHelper.fundBankPasswordFlags[this.bankIndex].indexOf("1") < 0) {
					this.bankPasswordRow.setVisibility(View.GONE);
				}

				this.fundPasswordRow.setVisibility(View.GONE);
				break;
			case 4017:
				this.bankPasswordRow.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void handleEvent(ActionEvent event) {
		// Action 1104 submits the form and 1105 closes the page; every other id goes to BasePage.
		switch(event.actionId) {
		case 1104:
			this.submitTransfer();
			break;
		case 1105:
			this.closePage();
			break;
		default:
			super.handleEvent(event);
		}

	}

	@Override
	public void onRequestError(String message, int code, RequestPacket packet) {
		// Hides the progress indicator if a request was loading. For a nonempty message, a
		// negative error code first passes through onFinish and then uses message type 938; other
		// codes keep the form values and use 941 with the app title. An empty message shows
		// nothing.
		if (this.loading) {
			this.showProgress(false, true, 100);
		}

		if (!AppUtil.isEmpty(message)) {
			if (packet.errorCode < 0) {
				this.onFinish(2, packet.errorCode, packet.action);
				this.showMessage(938, "", message, 3);
			} else {
				this.showMessage(941, AppHelper.appTitle, message, 3);
			}
		}

	}

	public boolean supportsAvailableQuery() {
		// False for brokers 1000 through 1100, 1500 and 2800, and true otherwise; it gates both
		// the available-amount row in buildViews and the 194 query on page 2131.
		return (AppState.config.brokerCode < 1000 || AppState.config.brokerCode >= 1100) && AppState.config.brokerCode != 2800 && AppState.config.brokerCode != 1100 && AppState.config.brokerCode != 1500;
	}

	@Override
	public boolean onFinish(int type, int code, int action) {
		boolean finished = super.onFinish(type, code, action);
		// Only when BasePage reports completion: the captured passwords and amount are wiped and
		// updateData gets an empty packet with action 0. Exceptions from that call are ignored.
		if (finished) {
			this.bankPassword = "";
			this.fetchPassword = "";
			this.amountText = "";

			try {
				this.updateData(new RequestPacket(0, 0, null));
			} catch (Exception e) {
			}
		}

		return finished;
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		// Every fill method returns null, and an unlisted action also yields null.
		byte[] data = null;
		switch(packet.action) {
		case 126:
			data = this.fillBankTransferParams(packet);
			break;
		case 128:
			data = this.fillSecuritiesParams(packet);
			break;
		case 194:
			data = this.fillFundListParams(packet);
			break;
		case 406:
			data = this.fillListParams(packet);
			break;
		case 425:
			data = this.fillTransferParams(packet);
			break;
		case 427:
			data = this.fillBalanceParams(packet);
		}

		return data;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// List replies 194 and 406 are parsed into the grid and amount, and the page is refreshed.
		// Every other action ends through onFinish, then shows the server message, or closes the
		// page when the message is empty.
		switch(packet.action) {
		case 194:
			this.parseAvailableGrid(packet);
			this.updateData(packet);
			this.notifyDataChanged();
			break;
		case 406:
			this.parseGridIndex(packet);
			this.updateData(packet);
			this.notifyDataChanged();
			break;
		default:
			this.onFinish(2, packet.errorCode, packet.action);
			if (packet.message != null && !packet.message.equals("")) {
				this.showMessage(938, "", packet.message, 1);
			} else {
				this.closePage();
			}
		}

	}

	@Override
	public void attachInputWatcher(tztEditText input) {
		// The watcher is added before BasePage's own handling; buildViews calls this only for
		// brokers 2700 and 2702.
		input.addTextChangedListener(new InputTextWatcher(this, input));
		super.attachInputWatcher(input);
	}

	@Override
	public void setupTitle() {
		// Each pair of page types maps to its title (card to securities, securities to card, bank
		// balance) in HqConfig.title; unknown types keep the previous title.
		switch(HqConfig.pageType) {
		case 2130:
		case 4016:
			HqConfig.title = "卡转证券";
			break;
		case 2131:
		case 4017:
			HqConfig.title = "证券转卡";
			break;
		case 2133:
		case 4021:
			HqConfig.title = "银行余额";
		}

		this.showTitle();
	}

	@Override
	public void sendRequest(boolean background) {
		int transferAction = 425;
		this.loading = true;
		RequestPacket packet;
		switch(HqConfig.pageType) {
		case 2130:
			this.direction = "0";
			if (this.submitting) {
				packet = new RequestPacket(126, 1, this);
				packet.repeatable = false;
				break;
			}

			this.buildViews();
			this.applyLayout();
			return;
		case 2131:
			this.direction = "1";
			if (this.submitting) {
				packet = new RequestPacket(126, 1, this);
				packet.repeatable = false;
				break;
			}

			this.buildViews();
			this.applyLayout();
			if (this.supportsAvailableQuery()) {
				packet = new RequestPacket(194, 1, this);
				break;
			}
			// no available-amount query: fall through to send nothing
		default:
			// Unknown page types also land here and send nothing.
			packet = null;
			break;
		case 2133:
			if (this.submitting) {
				packet = new RequestPacket(128, 1, this);
				break;
			}

			this.buildViews();
			this.applyLayout();
			return;
		case 4016:
			this.direction = "0";
			if (this.submitting) {
				// Example: transferMode 0 sends 425, filled by fillTransferParams; any other value
				// sends 126, filled by fillBankTransferParams.
				packet = new RequestPacket(AppState.config.transferMode != 0 ? 126 : transferAction, 1, this, 1);
				packet.repeatable = false;
				break;
			}

			this.buildViews();
			this.applyLayout();
			return;
		case 4017:
			this.direction = "1";
			if (this.submitting) {
				packet = new RequestPacket(AppState.config.transferMode != 0 ? 126 : transferAction, 1, this, 1);
				packet.repeatable = false;
				break;
			}

			this.buildViews();
			this.applyLayout();
			packet = new RequestPacket(406, 1, this, 1);
			break;
		case 4021:
			if (this.submitting) {
				// The test is reversed compared with the transfer cases: transferMode 0 picks 427
				// (fillBalanceParams) and nonzero picks 128 (fillSecuritiesParams).
				packet = new RequestPacket(AppState.config.transferMode == 0 ? 427 : 128, 1, this, 1);
				break;
			}

			this.buildViews();
			this.applyLayout();
			return;
		}

		// packet is null for unknown page types and for 2131 when the available-amount query is
		// unsupported.
		if (packet != null) {
			packet.background = background;
			packet.send();
		}

	}

	@Override
	public void onDataReady(int action) {
		// Action 0 writes the captured values back into the inputs, so a call after onFinish has
		// emptied them clears the form. On 2131, a finished transfer (126) clears submitting and
		// calls sendRequest, which rebuilds the form and queries the amount again. Other actions
		// on 2131 fall into the 4017 branch, which shows availableAmount and redraws.
		if (action == 0) {
			this.fundPasswordInput.setText(this.fetchPassword);
			this.bankPasswordInput.setText(this.bankPassword);
			this.amountInput.setText(this.amountText);
		} else {
			switch(HqConfig.pageType) {
			case 2131:
				if (action == 126) {
					this.submitting = false;
					this.sendRequest(false);
					return;
				}
			case 4017:
				if (this.availableValue != null) {
					this.availableValue.setText(this.availableAmount);
					LogUtil.log("m_sKeQuMoney", this.availableAmount);
				}

				this.redraw();
				break;
			default:
			}

		}
	}

	/**
	 * Parses a 194 reply. rowCount is first set from MaxCount, then replaced by the newline count
	 * minus one. When at least two rows exist, the first is dropped as a header, and the amount is
	 * read from the last row at availableindex. Example: 4 newlines give rowCount 3, parseGrid is
	 * asked for 4 rows, and rows 1 to 3 are copied into a 3-row grid. The result is always true.
	 */
	public boolean parseAvailableGrid(RequestPacket packet) {
		int maxCount = packet.result.getInt("MaxCount");
		HqConfig.rowCount = maxCount;
		String grid = packet.result.getString("Grid");
		HqConfig.rowCount = RequestPacket.countChar(grid, 10) - 1;
		if (grid != null && grid.length() > 0) {
			HqConfig.grid = RequestPacket.parseGrid(grid, HqConfig.rowCount + 1);
			int availableIndex = packet.result.getInt("availableindex", -1);
			if (HqConfig.grid.length >= 2) {
				// drop the header row
				String[][] rows = HqConfig.grid;
				HqConfig.grid = (String[][])Array.newInstance(String.class, new int[]{HqConfig.rowCount, HqConfig.grid[0].length});
				System.arraycopy(rows, 1, HqConfig.grid, 0, HqConfig.rowCount);
			}

			if (availableIndex >= 0) {
				this.availableAmount = HqConfig.grid[HqConfig.grid.length - 1][availableIndex];
			} else {
				this.availableAmount = "";
			}
		}

		return true;
	}

	@Override
	public void buildViews() {
		// Views are rebuilt on every non-submitting sendRequest, so old ones are removed first to
		// avoid stacking duplicates.
		this.removeAllViews();
		// Rows are added in this order: the optional title, currency, bank, available amount (2131
		// and 4017 only, when supported), amount (not on balance pages), bank password and fund
		// password. Filling the spinners resets both indexes to 0 before updateRowVisibility reads
		// bankIndex.
		this.titleLabel = this.createTitleView(HqConfig.title);
		this.headerRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellheader"), 1);
		this.currencySpinner = this.createSpinner("币种类别");
		this.fillCurrencySpinner();
		this.headerRow.addView(this.currencySpinner);
		this.centerRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
		this.bankSpinner = this.createSpinner("转账银行");
		this.fillBankSpinner();
		this.centerRow.addView(this.bankSpinner);
		if (!AppState.config.hideTitle) {
			this.addView(this.titleLabel);
		}

		this.addView(this.headerRow);
		this.addView(this.centerRow);
		if (this.supportsAvailableQuery() && (HqConfig.pageType == 2131 || HqConfig.pageType == 4017)) {
			this.availableRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
			this.availableRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			this.availableRow.setOrientation(0);
			this.availableRow.setGravity(19);
			this.availableLabel = new TextView(this.getContext());
			this.availableLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			this.availableLabel.setTextSize(AppHelper.fontSize);
			this.availableLabel.setText("可取金额:");
			this.availableLabel.setPadding(cellPadding, 0, cellPadding * 3, 0);
			this.availableValue = new TextView(this.getContext());
			this.availableValue.setTextSize(AppHelper.fontSize);
			this.availableValue.setText(this.availableAmount);
			this.availableRow.addView(this.availableLabel);
			this.availableRow.addView(this.availableValue);
			this.addView(this.availableRow);
		}

		this.amountRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 0);
		// Created on every page, including balance pages where its row is never added, because
		// submitTransfer reads its text without a null check.
		this.amountInput = this.createEditText("转账金额", -1, -2);
		this.amountInput.setInputType(8194);
		this.amountRow.addView(this.amountInput);
		if (HqConfig.pageType != 2133 && HqConfig.pageType != 4021) {
			this.addView(this.amountRow);
		}

		this.bankPasswordRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
		this.bankPasswordInput = this.createEditText("银行密码", -1, -2);
		this.bankPasswordInput.setInputType(2);
		this.bankPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Only brokers 2700 and 2702 attach the extra text watcher to the password inputs.
		if (AppState.config.brokerCode == 2700 || AppState.config.brokerCode == 2702) {
			this.attachInputWatcher(this.bankPasswordInput);
		}

		this.setPasswordInput(true, this.bankPasswordInput);
		this.bankPasswordRow.addView(this.bankPasswordInput);
		this.addView(this.bankPasswordRow);
		this.fundPasswordRow = this.createRow(AppUtil.getResourceId(this.getContext(), "tzt_tablegroupcellcenter"), 2);
		this.fundPasswordInput = this.createEditText("资金密码", -1, -2);
		this.fundPasswordInput.setInputType(2);
		this.fundPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (AppState.config.brokerCode == 2700 || AppState.config.brokerCode == 2702) {
			this.attachInputWatcher(this.fundPasswordInput);
		}

		this.setPasswordInput(true, this.fundPasswordInput);
		this.fundPasswordRow.addView(this.fundPasswordInput);
		this.addView(this.fundPasswordRow);
		// Runs after both password rows exist, since it sets their visibility.
		this.updateRowVisibility();
		this.finishLayout();
	}
}
