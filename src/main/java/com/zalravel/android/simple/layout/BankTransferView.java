/*
 * Drives a bank-and-securities transfer form whose rows, requests and replies all depend on the
 * static HqConfig.pageId (2135, 2136, 2138 or 2140). The constructor stores the page id and runs
 * initTitle, which calls loadData. After that, query picks a request action from the page id and
 * from what is already loaded, and buildRequest fills the packet through one of the build*Request
 * helpers. onResponse parses the reply into HqConfig.rows and the static column indices, and
 * onDataReady then fills the spinners and account labels. Spinner positions index parallel lists
 * built from the same filtered rows, so the currency list must exist before the bank lists are
 * built.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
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
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.ArrayList;

public class BankTransferView extends BasePage {
	/**
	 * Column positions inside each HqConfig.rows record. They are static, so every instance reads
	 * whatever the last parsed grid set, and -1 means the reply did not carry that index.
	 */
	public static int bankColumn;
	public static int fundAccountColumn;

	public static int currencyColumn;
	public static int currencyCodeColumn;
	public static int usableColumn;
	public static int passwordIdentifyColumn;
	public static int availableColumn;

	public static int bankNameColumn;

	private LinearLayout currencyRow;
	private LinearLayout bankRow;
	private LinearLayout amountRow;
	private LinearLayout bankPasswordRow;
	private LinearLayout fundAccountRow;
	private LinearLayout usableRow;
	private LinearLayout inBankRow;
	private LinearLayout fundPasswordRow;

	private TextView bankLabel;
	private TextView amountLabel;
	private TextView bankPasswordLabel;
	private TextView inBankLabel;
	private TextView fundPasswordLabel;
	
	private tztSpinner bankSpinner;
	/**
	 * One currency code per currency spinner position, in the order each currency name first
	 * appears in the rows.
	 */
	private ArrayList currencyList;
	/**
	 * Parallel to the bank spinner positions: fund-account column values on page 2140, bank column
	 * values on the other pages; outAccount and inAccount are read from here.
	 */
	private ArrayList bankList;
	/**
	 * Fund-account column values for the same positions as bankList, whatever the page.
	 */
	private ArrayList bankCodeList;
	/**
	 * Bank names for the in-bank spinner positions, taken from the same filtered rows as bankList.
	 */
	private ArrayList inBankList;
	String outAccountLabel;
	String inAccountLabel;
	private tztEditText amountEdit;
	
	tztEditText bankPasswordEdit;
	
	tztEditText fundPasswordEdit;
	
	private TextView titleView;

	private TextView fundAccountTitle;
	TextView fundAccountView;
	String fundAccount = "";
	private TextView usableTitle;
	TextView usableView;
	String usableAmount = "";
	private tztSpinner inBankSpinner;
	
	/**
	 * Sent as BankDirection; query sets "0" on page 2135 and "1" on page 2136.
	 */
	private String direction;

	private String moneyType;
	private String outAccount;
	private String inAccount = "";
	/**
	 * Amount text captured at submit; onBaseResult clears it and onDataReady writes it back into
	 * amountEdit.
	 */
	private String volume;

	/**
	 * Captured from the two password edits at submit, made equal by each build*Request helper, and
	 * cleared by onBaseResult.
	 */
	private String bankPassword;
	private String fetchPassword;

	private TextView currencyTitle;
	tztSpinner currencySpinner;
	/**
	 * Once true, prepareRequest asks for the list query (action 194) instead of the account grid
	 * or the cache, and page 2136 stops issuing its one-time follow-up query.
	 */
	private boolean dataLoaded = false;

	/**
	 * HqConfig.pageId must be set before initTitle runs, because the default title and the layout
	 * built through loadData both switch on it; being static, the most recently constructed page
	 * decides it.
	 */
	public BankTransferView(Activity inActivity, View inView, int initPageID, PageConfig appConfig) {
		super(inActivity, inView, appConfig, initPageID, false);
		HqConfig.pageId = initPageID;
		initTitle();
	}

	/**
	 * Builds the currency spinner from distinct currency names and keeps the matching codes in
	 * currencyList. For example, rows with names A, B, A and codes 1, 2, 1 give spinner items A, B
	 * and codes 1, 2. Resetting currencyIndex to 0 matches setSelection(0).
	 */
	private void buildCurrencySpinner() {
		currencyIndex = 0;
		if (HqConfig.rows != null) {
			ArrayList<String> currencyTypeList = new ArrayList<String>();
			currencyList = new ArrayList();
			for (int i = 0; i < HqConfig.rows.length; i++) {
				boolean isAdd = true;
				for (int j = 0; j < currencyTypeList.size(); j++) {
					if (HqConfig.rows[i][currencyColumn].equals(currencyTypeList.get(j))) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					currencyTypeList.add(HqConfig.rows[i][currencyColumn]);
					// The code is taken from the first row carrying each name; a later row with
					// the same name but a different code adds nothing.
					currencyList.add(HqConfig.rows[i][currencyCodeColumn]);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, currencyTypeList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(adapter);
			currencySpinner.setSelection(0);
			currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(this));
		}
	}

	/**
	 * Requires currencyList to be built and currencyIndex to be in range. Keeps only rows whose
	 * currency code equals the selected one, so spinner position n is the n-th matching row;
	 * bankIndex is reset to 0 to match setSelection(0).
	 */
	final void buildBankSpinner() {
		bankIndex = 0;
		if (HqConfig.rows != null) {
			ArrayList<String> bankNameList = new ArrayList<String>();
			bankList = new ArrayList();
			bankCodeList = new ArrayList<String>();
			for (int i = 0; i < HqConfig.rows.length; i++) {
				if (currencyList.get(currencyIndex).equals(HqConfig.rows[i][currencyCodeColumn])) {
					bankNameList.add(HqConfig.rows[i][bankNameColumn]);
					// On page 2140 the account identifiers are fund accounts, since outAccount and
					// inAccount are both read from bankList.
					if (HqConfig.pageId == 2140) {
						bankList.add(HqConfig.rows[i][fundAccountColumn]);
					} else {
						bankList.add(HqConfig.rows[i][bankColumn]);
					}
					bankCodeList.add(HqConfig.rows[i][fundAccountColumn]);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, bankNameList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bankSpinner.setAdapter(adapter);
			bankSpinner.setSelection(0);
			bankSpinner.setOnItemSelectedListener(new BankSelectedListener(this));
		}
	}

	/**
	 * Uses the same currency filter as buildBankSpinner, so in-bank position n and bank position n
	 * refer to the same row.
	 */
	private void buildInBankSpinner() {
		inBankIndex = 0;
		if (HqConfig.rows != null) {
			ArrayList<String> inBankNameList = new ArrayList<String>();
			inBankList = new ArrayList();
			for (int i = 0; i < HqConfig.rows.length; i++) {
				if (currencyList.get(currencyIndex).equals(HqConfig.rows[i][currencyCodeColumn])) {
					inBankNameList.add(HqConfig.rows[i][bankNameColumn]);
					inBankList.add(HqConfig.rows[i][bankNameColumn]);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, inBankNameList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			inBankSpinner.setAdapter(adapter);
			inBankSpinner.setSelection(0);
			inBankSpinner.setOnItemSelectedListener(new InBankSelectedListener(this));
		}
	}

	/**
	 * Each build*Request helper starts with the same step: a non-empty fetchPassword overwrites
	 * bankPassword, otherwise fetchPassword copies bankPassword, so both end equal. For example,
	 * bank "a" and fetch "" both become "a". The packet is filled in place, and null is returned
	 * both on success and after a logged exception.
	 */
	private byte[] buildAccountRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}

		try {
			// Parameters are cleared first so values from an earlier action on the same packet are
			// not sent again.
			request.clearParams();

			request.addParam("account", AppState.accountInfo.account);
			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}

	/**
	 * Action 345. Under isProtocol2013 the fund account and money type go as separate parameters;
	 * otherwise they are packed into one HsString of CRLF-separated key=value lines. For example,
	 * F1 and 0 give "\r\nFUNDACCOUNT=F1\r\nMONEYTYPE=0\r\n".
	 */
	private byte[] buildTransferRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}

		try {
			request.clearParams();
			request.addParam("BankIndent", outAccount);
			request.addParam("BankPassword", bankPassword);
			request.addParam("FetchPassword", fetchPassword);
			request.addParam("BankDirection", direction);
			request.addParam("BankVolume", volume);
			if (AppState.isProtocol2013) {
				request.addParam("FUNDACCOUNT", fundAccount);
				request.addParam("MONEYTYPE", moneyType);
			} else {
				request.addParam("HsString", "\r\nFUNDACCOUNT=" + fundAccount + "\r\nMONEYTYPE=" + moneyType + "\r\n");
			}
			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}

	/**
	 * Action 194 asks for up to 100 records from position 0 with empty fund-account, money-type
	 * and direction filters; the passwords are synced but not sent.
	 */
	private byte[] buildQueryRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}

		try {
			request.clearParams();
			request.addParam("StartPos", "0");
			request.addParam("MaxCount", "100");
			request.addParam("FUNDACCOUNT", "");
			request.addParam("MONEYTYPE", "");
			request.addParam("Direction", "");
			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}

	/**
	 * Action 346, sent on page 2138 once rows are loaded. FUNDACCOUNT and MONEYTYPE are added as
	 * separate parameters in both protocol modes, and the older mode also sends the HsString form.
	 */
	private byte[] buildFundTransferRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}
		
		try {
			request.clearParams();
			request.addParam("account", AppState.accountInfo.account);
			request.addParam("BankIndent", outAccount);
			request.addParam("BankPassword", bankPassword);
			request.addParam("FetchPassword", fetchPassword);
			request.addParam("FUNDACCOUNT", fundAccount);
			request.addParam("MONEYTYPE", moneyType);
			if (AppState.isProtocol2013) {
				request.addParam("FUNDACCOUNT", fundAccount);
				request.addParam("MONEYTYPE", moneyType);
			} else {
				request.addParam("HsString", "\r\nFUNDACCOUNT=" + fundAccount + "\r\nMONEYTYPE=" + moneyType + "\r\n4242575354\r\n");
			}

			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}

	/**
	 * Action 344, sent on page 2140 once rows are loaded; it moves BankVolume from outAccount to
	 * inAccount in the chosen currency.
	 */
	private byte[] buildOutRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}
		
		try {
			request.clearParams();
			request.addParam("BankVolume", this.volume);
			if (AppState.isProtocol2013) {
				request.addParam("OUTFUNDACCOUNT", outAccount);
				request.addParam("INFUNDACCOUNT", inAccount);
				request.addParam("MONEYTYPE", moneyType);
			} else {
				request.addParam("HsString", "\r\nOUTFUNDACCOUNT=" + outAccount + "\r\nINFUNDACCOUNT=" + inAccount + "\r\nMONEYTYPE=" + moneyType + "\r\n");
			}
			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}
	
	/**
	 * Action 196 carries the same transfer fields as 344 plus CASHCHECK fixed at "0", in either
	 * the separate-parameter or the HsString form.
	 */
	private byte[] buildCashCheckRequest(RequestPacket request) {
		if (fetchPassword != null && !fetchPassword.equals("")) {
			bankPassword = fetchPassword;
		} else {
			fetchPassword = bankPassword;
		}
		
		try {
			request.clearParams();
		if (AppState.isProtocol2013) {
			request.addParam("OUTFUNDACCOUNT", outAccount);
			request.addParam("INFUNDACCOUNT", inAccount);
			request.addParam("BankVolume", volume);
			request.addParam("CASHCHECK", "0");
			request.addParam("MONEYTYPE", moneyType);
		} else {
			request.addParam("HsString", "\r\nOUTFUNDACCOUNT=" + outAccount + "\r\nINFUNDACCOUNT=" + inAccount + "\r\nBankVolume="
					+ volume + "\r\nCASHCHECK=0\r\nMONEYTYPE=" + moneyType + "\r\n");
		}

			return null;
		} catch (Exception e1) {
			Log.e("error", Log.getStackTraceString(e1));
		}

		return null;
	}

	/**
	 * Both password rows are made visible first, so each call starts from the full form and hides
	 * only what the flags exclude. Rows that were never added to the layout, such as those on page
	 * 2140, still exist and accept the calls.
	 */
	public void updateRowVisibility() {
		bankPasswordRow.setVisibility(View.VISIBLE);
		fundPasswordRow.setVisibility(View.VISIBLE);
		// && binds tighter than ||, so each null check guards only the branchCode test beside it.
		if (AppState.config.clientType == 2300
				|| AppState.config.clientType == 2302
				|| AppState.config.clientType == 2301
				|| AppState.accountInfo != null && AppState.accountInfo.branchCode.equals("22016")
				|| AppState.hqAddressPoolB != null && AppState.hqAddressPoolB.branchCode.equals("22016")
				|| AppState.config.clientType == 2800
				) {
			// In this group the flags are indexed by bankIndex, and only the digit "1" is tested;
			// pages 4016 and 4021 read AppHelper.bankFlags, while 2135 and 2138 read
			// passwordFlags.
			switch (HqConfig.pageId) {
			case 4016:
			case 4021:
				if (AppHelper.bankFlags[bankIndex].indexOf("1") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				fundPasswordRow.setVisibility(View.GONE);
				break;
			case 2135:
			case 2138:
				if (AppHelper.passwordFlags[bankIndex].indexOf("1") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				fundPasswordRow.setVisibility(View.GONE);
				break;
			case 4017:
				bankPasswordRow.setVisibility(View.GONE);
				break;
			case 2136:
				bankPasswordRow.setVisibility(View.GONE);
				break;
			}
		} else {
			// Here passwordFlags is indexed by currencyIndex and each page tests its own digits:
			// 2135 uses 3 and 4, 2136 uses 1 and 2, 2138 uses 5 and 6. With the default "235",
			// page 2135 shows the bank password and hides the fund password, while page 2136 does
			// the opposite.
			switch (HqConfig.pageId) {
			case 2135:// 卡转证券
				if (AppHelper.passwordFlags[currencyIndex].indexOf("3") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				if (AppHelper.passwordFlags[currencyIndex].indexOf("4") >= 0) {
					fundPasswordRow.setVisibility(View.VISIBLE);
				} else {
					fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 2136:// 证券转卡
				if (AppHelper.passwordFlags[currencyIndex].indexOf("1") >= 0) {
					bankPasswordRow.setVisibility(View.VISIBLE);
				} else {
					bankPasswordRow.setVisibility(View.GONE);
				}
				if (AppHelper.passwordFlags[currencyIndex].indexOf("2") < 0) {
					fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			case 2138:// 银行余额
				if (AppHelper.passwordFlags[currencyIndex].indexOf("5") < 0) {
					bankPasswordRow.setVisibility(View.GONE);
				}
				if (AppHelper.passwordFlags[currencyIndex].indexOf("6") >= 0) {
					fundPasswordRow.setVisibility(View.VISIBLE);
				} else {
					fundPasswordRow.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Validates in order: amount, currency, bank, then numeric format. It does nothing at all
	 * while either list is null, and shows the combined message when an index is past the end of
	 * its list.
	 */
	public void submitTransfer() {
		String value = amountEdit.getText().toString();
		String bankPass = (bankPasswordEdit == null) ? "" : bankPasswordEdit.getText().toString();
		String bankPass2 = (fundPasswordEdit == null) ? "" : fundPasswordEdit.getText().toString();

		if (currencyList != null && bankList != null) {
			if (currencyIndex < currencyList.size() && bankIndex < bankList.size()) {
				// The balance page (2138) needs no amount.
				if (HqConfig.pageId != 2138 && AppUtil.isEmpty(value)) {
					showDialog(941, "", "转账金额不能为空", 2);
				} else if (AppHelper.selectedCurrency == null) {
					showDialog(941, "", "币种不能为空", 2);
				} else if (AppHelper.selectedBank == null) {
					showDialog(941, "", "银行不能为空", 2);
				} else {
					// Only these three pages check the amount format; a bad value clears the field
					// and stops before any state is changed.
					switch (HqConfig.pageId) {
						case 2135:
						case 2136:
						case 2140:
							if (!AppUtil.isNumber(value, true)) {
								showDialog(941, AppHelper.tipsTitle, "转账金额错误，请重新输入", 3);
								if (amountEdit != null) {
									amountEdit.setText("");
								}
								return;
							}
					}
					
					// The inputs are copied into fields because the build*Request helpers read
					// fields, not views.
					bankPassword = bankPass;
					fetchPassword = bankPass2;
					moneyType = (String) currencyList.get(currencyIndex);
					outAccount = (String) bankList.get(bankIndex);
					// The in-account comes from bankList at inBankIndex; the positions line up
					// because both spinners are built from the same filtered rows.
					inAccount = (String) bankList.get(inBankIndex);
					volume = value;
					
					// Setting dataLoaded first keeps onResponse on page 2136 from starting its
					// one-time follow-up query after this submit.
					dataLoaded = true;
					query(false);
				}
			} else {
				showDialog(941, "", "币种和银行不能为空", 2);
			}
		}
	}

	public void loadData() {
		initView();
		setTitleBar(HqConfig.title, "", "");
	}

	@Override
	public void handleEvent(ActionEvent msg) {
		switch (msg.actionId) {
			case 1104: // 确认
				submitTransfer();
				break;
			case 1105: // 重置
				resetInputs();
				break;
			default:
				super.handleEvent(msg);
				break;
		}
	}

	@Override
	public void onRequestError(String errorTipsTitle, int errorCode, RequestPacket request) {
		if (loading) {
			updateProgress(false, true, 100);
		}
			
		if (AppUtil.isEmpty(errorTipsTitle)) {
			return;
		}

		if (request.errorCode < 0) {
			onBaseResult(2, request.errorCode, request.action);
			showDialog(938, "", errorTipsTitle, 3);
		} else {
			showTips(errorTipsTitle, errorCode);
		}
	}

	/**
	 * Rebuilds the account grid from AppHelper.bankGridCache without a request, reusing the column
	 * indices from the last parsed reply. The parsed count includes a header row: if it reports 4,
	 * rowCount becomes 3, passwordFlags gets 3 entries, and rows shrinks to the 3 data records.
	 */
	public boolean parseCachedGrid() {
		String sessionContent = AppHelper.bankGridCache;
		HqConfig.rowCount = RequestPacket.parseRowCount(sessionContent, 10) - 1;
		HqConfig.rows = RequestPacket.parseGrid(sessionContent, HqConfig.rowCount + 1);
		// A grid of two single-cell rows is treated as a message: both cells are joined with a
		// comma and shown, but parsing still goes on.
		if (HqConfig.rows != null && HqConfig.rows.length == 2 && HqConfig.rows[0].length== 1) {
			showDialog(938, "", HqConfig.rows[0][0] + "," + HqConfig.rows[1][0], 3);
		}

		// The loop starts at 1 to skip the header; when no password column is known each flag
		// defaults to "235".
		AppHelper.passwordFlags = new String[HqConfig.rowCount];
		int m = 0;
		for (int i = 1; i < HqConfig.rows.length; i++) {
			AppHelper.passwordFlags[m] = passwordIdentifyColumn > -1 ? HqConfig.rows[i][passwordIdentifyColumn] : "235";
			m++;
		}

		// Drops the header row so that row 0 is the first data record, which the spinner builders
		// and bankRowIndex expect.
		if (HqConfig.rows.length >= 2) {
			String[][] tempArray = HqConfig.rows;
			HqConfig.rows = new String[HqConfig.rowCount][HqConfig.rows[0].length];
			System.arraycopy(tempArray, 1, HqConfig.rows, 0, HqConfig.rowCount);
		}

		if (HqConfig.rows != null) {
			// bankIndex is used directly as the row index here, unlike onDataReady, which maps it
			// through bankRowIndex.
			fundAccount = HqConfig.rows[bankIndex][fundAccountColumn];
			usableAmount = HqConfig.rows[bankIndex][usableColumn];
			fundAccountView.setText(fundAccount);
			// The usable amount is shown only when it differs from the fund account text.
			if (!usableAmount.equals(fundAccount)) {
				usableView.setText(usableAmount);
			}
		}
		return true;
	}

	@Override
	public boolean onBaseResult(int id, int result, int disp) {
		boolean isHistory = super.onBaseResult(id, result, disp);
		if (isHistory) {
			 bankPassword = "";
			 fetchPassword = "";
			 volume = "";
			try {
				onRequestDone(new RequestPacket(0, 0, null));
			} catch (Exception e) {}			
		}
		return isHistory;
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		byte[] requester = null;
		switch (request.action) {
			case 194:
				requester = buildQueryRequest(request);
				break;
			case 196:
				requester = buildCashCheckRequest(request);
				break;
			case 340:
				requester = buildAccountRequest(request);
				break;
			case 344:
				requester = buildOutRequest(request);
				break;
			case 345:
				requester = buildTransferRequest(request);
				break;
			case 346:
				requester = buildFundTransferRequest(request);
				break;
		}
		return requester;
	}

	@Override
	public synchronized void onResponse(RequestPacket response) {
		if (AppUtil.isEmpty(response.errorMessage)) {
			if (response.action == 340) {
				parseGridResponse(response);
			} else if (response.action == 194) {
				try {
					dismissProgress();
					// Sleeps half a second after dismissing the progress indicator, blocking the
					// calling thread while the lock is held.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
				parseGridFields(response);
			} else {
				formatResult(response);
			}
		} else {
			onBaseResult(2, response.errorCode, response.action);
			showDialog(937, "", response.errorMessage, 1);
		}
		// onRequestDone, initData and refresh run after every reply, including error replies; an
		// initData failure is only printed.
		onRequestDone(response);
		try {
			initData();
		} catch (Exception e2) {
			System.out.println("initData Error");
			e2.printStackTrace();
		}
		refresh();
		
		// On page 2136 the first reply triggers exactly one extra query, with a visible loading
		// indicator; dataLoaded stops any repeat.
		if (HqConfig.pageId == 2136) {
			if (!dataLoaded) {
				dataLoaded = true;
				query(true);
			}
		}
	}

	@Override
	public void bindInputWatcher(final tztEditText edit) {
		edit.addTextChangedListener(new BankTransferTextWatcher(this, edit));
		super.bindInputWatcher(edit);
	}

	@Override
	public void initTitle() {
		if (HqConfig.title == null || HqConfig.title.equals("")) {
			HqConfig.title = AppUtil.getParam("PARAM_TITLE", true);
		}
		if (HqConfig.title == null || HqConfig.title.equals("")) {
			switch (HqConfig.pageId) {
				case 2135:
					HqConfig.title = "卡转证券";
					break;
				case 2136:
					HqConfig.title = "证券转卡";
					break;
				case 2138:
					HqConfig.title = "银行余额";
					break;
				case 2140:
					HqConfig.title = "资金调拨";
					break;
			}
		}
		// Ending here with loadData means constructing the page also builds its view.
		loadData();
	}

	@Override
	public void query(boolean showLoading) {
		loading = true;
		RequestPacket qo = null;
		switch (HqConfig.pageId) {
			case 2136:
				// The layout is built only while no rows exist, so the spinners start empty until
				// data arrives.
				if (HqConfig.rows == null) {
					buildLayout();
				}
				direction = "1";
				qo = prepareRequest(null);
				break;
			case 2138:
				if (HqConfig.rows == null) {
					buildLayout();
				}

				// With no rows, page 2138 first tries the cached grid and returns without any
				// request; it sends the account query (340) only when the cache is empty, and
				// sends 346 once rows exist.
				if (HqConfig.rows == null || HqConfig.rows.length <= 0) {
					if (!AppUtil.isEmpty(AppHelper.bankGridCache)) {
						parseCachedGrid();
						buildLayout();
						updateRowVisibility();
						return;
					} else {
						buildLayout();
						qo = new RequestPacket(340, 1, this);
					}
				} else {
					qo = new RequestPacket(346, 1, this);
				}
				break;
			case 2140: // 资金调拨
				// Page 2140 loads its list with 194 when there are no rows and sends the
				// allocation (344) once rows exist.
				if (HqConfig.rows == null || HqConfig.rows.length <= 0) {
					buildLayout();
					qo = new RequestPacket(194, 1, this);
				} else {
					qo = new RequestPacket(344, 1, this);
				}
				break;
			case 2135:
				if (HqConfig.rows == null) {
					buildLayout();
				}
				direction = "0";
				qo = prepareRequest(null);
				break;
		}

		if (qo != null) {
			qo.showLoading = showLoading;
			qo.send();
		}
	}

	/**
	 * Priority: a non-empty amount gives the transfer (345), then dataLoaded gives the list query
	 * (194), then a cached grid is parsed locally, and only otherwise is the account grid (340)
	 * requested. In the cache branch the argument is returned unchanged, so query passes null and
	 * sends nothing itself.
	 */
	public RequestPacket prepareRequest(RequestPacket qo) {
		if (amountEdit != null && !AppUtil.isEmpty(amountEdit.getText().toString())) {//转账
			qo = new RequestPacket(345, 1, this);
		} else if (dataLoaded) {
			qo = new RequestPacket(194, 1, this);
		} else if (!AppUtil.isEmpty(AppHelper.bankGridCache)) {
			parseCachedGrid();
			buildLayout();
			updateRowVisibility();
			
			// On page 2136 the cache branch sets dataLoaded and calls query(true) again; that
			// nested call reaches prepareRequest with dataLoaded true and, with an empty amount,
			// sends 194.
			if (HqConfig.pageId == 2136) {
				if (!dataLoaded) {
					dataLoaded = true;
					query(true);
				}
			}
			
		} else {
			qo = new RequestPacket(340, 1, this);
		}
		return qo;
	}

	/**
	 * Maps a bank spinner position to its row in HqConfig.rows by counting rows of the selected
	 * currency. For example, with row codes A, B, A, currency A and bankIndex 1, it returns row 2.
	 */
	private int bankRowIndex() {
		int n = 0;
		for (int i = 0; i < HqConfig.rows.length; i++) {
			if (currencyList.get(currencyIndex).equals(HqConfig.rows[i][currencyCodeColumn])) {
				if (n == bankIndex) {
					return i;
				}
				n++;
			}
		}
		// If no match is found, bankIndex itself is used as the row index.
		return bankIndex;
	}

	@Override
	public void onDataReady(int result) {
		if (result == 0) {
			fundPasswordEdit.setText(fetchPassword);
			bankPasswordEdit.setText(bankPassword);
			amountEdit.setText(volume);
			refresh();
			// Clearing the rows and lists makes the next query on page 2140 take its no-rows
			// branch and reload the list with 194, which rebuilds all three spinners.
			if (HqConfig.pageId == 2140) {// 资金调拨：重置列表数据并重新查询
				HqConfig.rows = null;
				currencyList = null;
				bankList = null;
				inBankList = null;
				query(false);
			}
		} else {
			switch (HqConfig.pageId) {
				case 2135: // 卡转证券
				case 2136: // 证券转卡
				case 2138: // 银行余额
				case 2140: { // 资金调拨
					// Only the missing lists are rebuilt, with the currency list first, because
					// the bank builders read currencyList at currencyIndex.
					if (currencyList == null) {
						buildCurrencySpinner();
					}
					if (bankList == null) {
						buildBankSpinner();
					}
					if (inBankList == null) {
						buildInBankSpinner();
					}

					if (HqConfig.rows != null) {
						int row = bankRowIndex();
						fundAccount = HqConfig.rows[row][fundAccountColumn];
						usableAmount = HqConfig.rows[row][usableColumn];
						fundAccountView.setText(fundAccount);
						if (!usableAmount.equals(fundAccount)) {
							usableView.setText(usableAmount);
						}
					}

					updateRowVisibility();
				}
				break;
			}
		}
	}

	/**
	 * Parses the account grid reply (340) and reads every column index from it, with -1 for absent
	 * keys; availableColumn is forced to 0. It returns false only when the reply has no Grid.
	 */
	public boolean parseGridResponse(RequestPacket response) {
		boolean result = false;
		String gridString = response.response.getString("Grid");
		if (gridString != null) {
			HqConfig.rowCount = RequestPacket.parseRowCount(gridString, 10) - 1;
			HqConfig.rows = RequestPacket.parseGrid(gridString, HqConfig.rowCount + 1);
			if (HqConfig.rows != null && HqConfig.rows.length == 2 && HqConfig.rows[0].length == 1) {
				showDialog(938, "", HqConfig.rows[0][0] + "," + HqConfig.rows[1][0], 3);
			}
			currencyColumn = response.response.getInt("currencyindex", -1);
			bankColumn = response.response.getInt("bankindex", -1);
			bankNameColumn = response.response.getInt("banknameindex", -1);
			fundAccountColumn = response.response.getInt("fundaccountindex", -1);
			currencyCodeColumn = response.response.getInt("currencycodeindex", -1);
			usableColumn = response.response.getInt("usableindex", -1);
			passwordIdentifyColumn = response.response.getInt("passwordidentifyindex", -1);
			availableColumn = 0;
			AppHelper.passwordFlags = new String[HqConfig.rowCount];
			int m = 0;
			// This follows the same header-skipping flag fill as parseCachedGrid, now using the
			// newly read password column.
			for (int i = 1; i < HqConfig.rows.length; i++) {
				AppHelper.passwordFlags[m] = passwordIdentifyColumn > -1 ? HqConfig.rows[i][passwordIdentifyColumn] : "235";
				m++;
			}

			if (HqConfig.rows.length >= 2) {
				String[][] tempArray = HqConfig.rows;
				HqConfig.rows = new String[HqConfig.rowCount][HqConfig.rows[0].length];
				System.arraycopy(tempArray, 1, HqConfig.rows, 0, HqConfig.rowCount);
			}
			return true;

		}
		return result;
	}

	/**
	 * Parses the list reply (194). MaxCount is kept as rowCount only when the grid is empty. The
	 * bank column comes from "bankcodeindex" here, not "bankindex", availableColumn is read from
	 * the reply, and passwordFlags is left as it was.
	 */
	public boolean parseGridFields(RequestPacket responsePacket) {
		int maxCount = responsePacket.response.getIntValue("MaxCount");
		HqConfig.rowCount = maxCount;
		String gridString = responsePacket.response.getString("Grid");
		if (gridString != null && gridString.length() > 0) {
			HqConfig.rowCount = RequestPacket.parseRowCount(gridString, 10) - 1;
			HqConfig.rows = RequestPacket.parseGrid(gridString, HqConfig.rowCount + 1);

			usableColumn = responsePacket.response.getInt("usableindex", -1);
			fundAccountColumn = responsePacket.response.getInt("fundaccountindex", -1);
			bankNameColumn = responsePacket.response.getInt("banknameindex", -1);
			currencyColumn = responsePacket.response.getInt("currencyindex", -1);
			currencyCodeColumn = responsePacket.response.getInt("currencycodeindex", -1);
			bankColumn = responsePacket.response.getInt("bankcodeindex", -1);
			availableColumn = responsePacket.response.getInt("availableindex", -1);

			if (HqConfig.rows != null && HqConfig.rows.length == 2 && HqConfig.rows[0].length == 1) {
				showDialog(938, "", HqConfig.rows[0][0] + "," + HqConfig.rows[1][0], 3);
			}

			// Drops the header row in the same way as the account grid.
			if (HqConfig.rows.length >= 2) {
				String[][] tempArray = HqConfig.rows;
				HqConfig.rows = new String[HqConfig.rowCount][HqConfig.rows[0].length];
				System.arraycopy(tempArray, 1, HqConfig.rows, 0, HqConfig.rowCount);
			}
		}
		return true;
	}

	/**
	 * Shows an action's result grid as "label:value" pairs and then restores the account rows. For
	 * example, rows [A, B] and [1, 2] give "处理成功！\r\nA:1，B:2". An empty grid shows the packet's
	 * error message instead.
	 */
	public boolean formatResult(RequestPacket responsePacket) {
		String gridString = responsePacket.response.getString("Grid");
		String[][] accountRows = HqConfig.rows; // the page's account rows stay for initData
		if (gridString != null && gridString.length() > 0) {
			// No header adjustment here; the first parsed row supplies the labels.
			HqConfig.rowCount = RequestPacket.parseRowCount(gridString, 10);
			HqConfig.rows = RequestPacket.parseGrid(gridString, HqConfig.rowCount);
			if (HqConfig.rows != null && HqConfig.rows[0] != null) {
				String resultString = "处理成功！\r\n";
				// Walks columns in the outer loop and rows in the inner one, so each label is
				// followed by that column's values from every later row, joined without
				// separators.
				for (int i = 0; i < HqConfig.rows[0].length; i++) {
					for (int j = 0; j < HqConfig.rows.length; j++) {
						if (j == 0) {
							resultString += (HqConfig.rows[j][i] + (":"));
						} else {
							resultString += HqConfig.rows[j][i];
						}
					}
					if (i < HqConfig.rows[0].length - 1) {
						resultString += ("，");
					}
				}
				showDialog(938, "", resultString, 1);
			} else {
				showDialog(938, "", gridString, 1);
			}
			HqConfig.rows = accountRows;

		} else {
			String reqString = responsePacket.errorMessage;
			showDialog(938, "", reqString, 3);
			return true;
		}
		return true;
	}

	@Override
	public void buildLayout() {
		// Every view is removed first, so calling this again rebuilds the whole form with new
		// widgets.
		removeAllViews();

		// The title view is created only when the title bar is not hidden, and it is added later
		// under the same condition.
		if (!AppState.config.hideTitle) {
			titleView = createTitleView(HqConfig.title);
		}

		currencyRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheader"), 1);
		currencyRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		currencyRow.setOrientation(LinearLayout.HORIZONTAL);
		currencyRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		currencyTitle = createTextView(getContext());
		currencyTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		currencyTitle.setTextSize(AppHelper.fontSize);
		currencyTitle.setText("转账币种: ");
		currencyTitle.setPadding(padding, 0, padding * 3, 0);

		// Spinners are created empty and filled only when rows already exist; currency must be
		// built before bank and in-bank, because those filters read currencyList.
		currencySpinner = createSpinner("币种类别");
		if (HqConfig.rows != null) {
			buildCurrencySpinner();
		}

		currencyRow.addView(currencyTitle);
		currencyRow.addView(currencySpinner);

		bankRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		bankRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bankRow.setOrientation(LinearLayout.HORIZONTAL);
		bankRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bankLabel = createTextView(getContext());
		bankLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bankLabel.setTextSize(AppHelper.fontSize);
		bankLabel.setText("转账银行: ");
		bankLabel.setPadding(padding, 0, padding * 3, 0);
		bankSpinner = createSpinner("转账银行");
		if (HqConfig.rows != null) {
			buildBankSpinner();
		}

		bankRow.addView(bankLabel);
		bankRow.addView(bankSpinner);
		
		
		inBankRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		inBankRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		inBankRow.setOrientation(LinearLayout.HORIZONTAL);
		inBankRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		inBankLabel = createTextView(getContext());
		inBankLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		inBankLabel.setTextSize(AppHelper.fontSize);
		inBankLabel.setText("转入银行: ");
		inBankLabel.setPadding(padding, 0, padding * 3, 0);
		inBankSpinner = createSpinner("转入银行");
		if (HqConfig.rows != null) {
			buildInBankSpinner();
		}

		inBankRow.addView(inBankLabel);
		inBankRow.addView(inBankSpinner);
		
		fundAccountRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		fundAccountRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		fundAccountRow.setOrientation(LinearLayout.HORIZONTAL);
		fundAccountRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		fundAccountTitle = createTextView(getContext());
		fundAccountTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		fundAccountTitle.setTextSize(AppHelper.fontSize);
		fundAccountTitle.setText("资金账号: ");
		fundAccountTitle.setPadding(padding, 0, padding * 3, 0);
		fundAccountView = createTextView(getContext());
		fundAccountView.setTextSize(AppHelper.fontSize);
		fundAccountView.setText(fundAccount);
		fundAccountRow.addView(fundAccountTitle);
		fundAccountRow.addView(fundAccountView);

		usableRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		usableRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		usableRow.setOrientation(LinearLayout.HORIZONTAL);
		usableRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		usableTitle = createTextView(getContext());
		usableTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		usableTitle.setTextSize(AppHelper.fontSize);
		usableTitle.setText("可取金额: ");
		usableTitle.setPadding(padding, 0, padding * 3, 0);
		usableView = createTextView(getContext());
		usableView.setTextSize(AppHelper.fontSize);
		usableView.setText(usableAmount);
		usableRow.addView(usableTitle);
		usableRow.addView(usableView);

		amountRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 0);
		amountRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		amountRow.setOrientation(LinearLayout.HORIZONTAL);
		amountRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		amountLabel = createTextView(getContext());
		amountLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		amountLabel.setTextSize(AppHelper.fontSize);
		amountLabel.setText("转账金额: ");
		amountLabel.setPadding(padding, 0, padding * 3, 0);
		amountEdit = createEditText("请输入转账金额", LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountRow.addView(amountLabel);
		amountRow.addView(amountEdit);

		bankPasswordRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 2);
		bankPasswordRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bankPasswordRow.setOrientation(LinearLayout.HORIZONTAL);
		bankPasswordRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bankPasswordLabel = createTextView(getContext());
		bankPasswordLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bankPasswordLabel.setTextSize(AppHelper.fontSize);
		bankPasswordLabel.setText("银行密码: ");
		bankPasswordLabel.setPadding(padding, 0, padding * 3, 0);
		bankPasswordEdit = createEditText("请输入银行密码", LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bankPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The extra input watcher is bound only for client types 2700 and 2702; every client
		// registers the edit.
		if (AppState.config.clientType == 2700
				|| AppState.config.clientType == 2702
				) {
			bindInputWatcher(bankPasswordEdit);
		}
		registerEditText(true, bankPasswordEdit);

		bankPasswordRow.addView(bankPasswordLabel);
		bankPasswordRow.addView(bankPasswordEdit);

		fundPasswordRow = createRow(AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter"), 2);
		fundPasswordRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		fundPasswordRow.setOrientation(LinearLayout.HORIZONTAL);
		fundPasswordRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		fundPasswordLabel = createTextView(getContext());
		fundPasswordLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		fundPasswordLabel.setTextSize(AppHelper.fontSize);
		fundPasswordLabel.setText("资金密码: ");
		fundPasswordLabel.setPadding(padding, 0, padding * 3, 0);
		fundPasswordEdit = createEditText("请输入资金密码", LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fundPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		if (AppState.config.clientType == 2700
				|| AppState.config.clientType == 2702
				) {
			bindInputWatcher(fundPasswordEdit);
		}
		registerEditText(true, fundPasswordEdit);

		fundPasswordRow.addView(fundPasswordLabel);
		fundPasswordRow.addView(fundPasswordEdit);

		if (!AppState.config.hideTitle) {
			addView(titleView);
		}

		// Each page adds only its own rows, in display order; rows that are not added are still
		// created, so later visibility updates need no null checks.
		switch (HqConfig.pageId) {
			case 2135: // 存管银行转证券
				addView(currencyRow);
				addView(bankRow);
				addView(fundAccountRow);
				addView(amountRow);
				addView(bankPasswordRow);
				addView(fundPasswordRow);
				// The fund password row starts hidden; updateRowVisibility may show it once the
				// password flags are known.
				fundPasswordRow.setVisibility(View.GONE);
				break;
			case 2136: // 存管证券转银行
				addView(currencyRow);
				addView(bankRow);
				addView(fundAccountRow);
				// Client type 1900 leaves out the usable-amount row on this page.
				if (AppState.config.clientType == 1900) {// 此版本不显示可取金额
				} else {
					addView(usableRow);
				}
				addView(amountRow);
				addView(bankPasswordRow);
				bankPasswordRow.setVisibility(View.GONE);
				addView(fundPasswordRow);
				break;
			case 2138: // 银行余额
				addView(currencyRow);
				addView(bankRow);
				addView(fundAccountRow);
				addView(bankPasswordRow);
				addView(fundPasswordRow);
				fundPasswordRow.setVisibility(View.GONE);
				break;
			// Page 2140 adds no password rows, so its requests never read the password edits.
			case 2140: // 资金调拨
				addView(currencyRow);
				addView(bankRow);
				addView(inBankRow);
				addView(usableRow);
				addView(amountRow);
				break;
		}

		// finishLayout runs only after all rows have been added for the current page.
		finishLayout();
	}

}
