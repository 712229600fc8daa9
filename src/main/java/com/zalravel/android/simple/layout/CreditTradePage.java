/*
 * Runs a credit-account order form for page codes 1989, 4025, 4026, 4027 and 4060, from building
 * the form to sending the order. buildLayout picks rows by page code, modeFlag and productType.
 * requestData sends a query or, once orderSubmitted is set, a submit request, and buildRequest
 * fills each packet's parameters by request id. onResponse parses replies into shared fields such
 * as stockName, availableQty, lastQueryText, the account matrices and HqConfig.grid, then
 * onDataReady copies them into the views. submitOrder checks the input and shows a confirmation
 * dialog. A confirming result in onActionResult sets orderSubmitted and calls requestData again.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Each page code chooses its own title, toolbar, rows and request ids. A code with no case falls
 * into the default branches of buildLayout and requestData.
 */
public class CreditTradePage extends TradeOrderPanel {
	protected TextView titleView3;
	protected LinearLayout accountRow;
	protected TextView accountLabel;
	protected Spinner accountSpinner;
	protected LinearLayout accountTypeRow;
	protected Spinner accountTypeSpinner;
	protected TextView accountTypeLabel;
	protected LinearLayout directionRow;
	protected Spinner directionSpinner;
	protected TextView directionLabel;
	protected TextView stockCodeLabel;
	protected LinearLayout maxRow;
	protected TextView maxLabel;
	protected TextView maxValueView;
	protected TextView maxUnitLabel;
	protected LinearLayout amountRow;
	protected TextView amountLabel;
	protected EditText amountEdit;
	protected TextView amountUnitLabel;
	protected LinearLayout stockNameRow;
	public TextView stockNameLabel;
	public TextView stockNameView2;
	public LinearLayout priceRow2;
	public TextView priceLabel2;
	public EditText priceEdit;
	protected TextView holdCountView;
	/**
	 * Created with the field initializers, so it exists before buildLayout attaches it to
	 * directionSpinner.
	 */
	protected AdapterView.OnItemSelectedListener directionListener = new DirectionSelectListener(this);

	/**
	 * pageCode is copied from pageType before the switch reads it. tradeMode becomes 7 for 1989
	 * and 4026 and 9 for 4060. Other codes keep whatever the superclass set. Gravity 3 is
	 * Gravity.LEFT.
	 */
	public CreditTradePage(Activity activity, View rootView, int pageType, PageConfig config) {
		super(activity, rootView, pageType, config);
		setGravity(3);
		this.HqConfig.pageCode = pageType;
		switch (this.HqConfig.pageCode) {
		case 1989:
		case 4026:
			this.tradeMode = 7;
			break;
		case 4060:
			this.tradeMode = 9;
			break;
		}
	}

	/**
	 * Fills request 117 for buildRequest: clears the packet and asks for up to 1000 rows starting
	 * at 0. The return value is always null.
	 */
	private byte[] parseAccountPickGrid(RequestPacket packet) {
		try {
			packet.clear();
			packet.putParam("StartPos", String.valueOf("0"));
			packet.putParam("MaxCount", String.valueOf("1000"));

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.stackTraceOf(e));
		}
		return null;
	}

	/**
	 * Fills submit request 440, sent by requestData for page 4060. Price is extraText, which
	 * submitOrder read from priceEdit. The account and account type come from columns 0 and 1 of
	 * accountRows[accountIndex]. If a step throws, for example when accountRows is null, the error
	 * is logged and parameters already put stay in the packet.
	 */
	private byte[] packSubmitParams(RequestPacket packet) {
		try {
			packet.clear();
			packet.putParam("StockCode", this.stockCode);
			packet.putParam("WTACCOUNT", this.accountRows[this.accountIndex][0]);
			packet.putParam("WTACCOUNTTYPE", this.accountRows[this.accountIndex][1]);
			packet.putParam("Price", extraText);
			packet.putParam("Volume", this.volume);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Shared by requests 403 and 408: the account from hqAddressPoolB plus a window of 1000 rows
	 * from position 0. Returns null.
	 */
	private byte[] packAccountListParams(RequestPacket packet) {
		try {
			packet.clear();
			packet.putParam("account", AppState.hqAddressPoolB.account);
			packet.putParam("StartPos", String.valueOf("0"));
			packet.putParam("MaxCount", String.valueOf("1000"));
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Parses the reply to 117 into the stock picker grid. The code column comes from StockIndex.
	 * The name column comes from stocknameindex, or StockName when that is missing.
	 * availableColumn keeps its current value when kyindex is absent. A MaxCount of 0 or less
	 * clears availableQty and leaves the grid as it was. The result is always true.
	 */
	private boolean parseStockGrid(RequestPacket packet) {
		this.stockCodeColumn = packet.response.getInt("StockIndex", -1);
		if (packet.response.getInt("MaxCount") > 0) {
			String gridText = packet.response.getString("Grid");
			if (gridText != null) {
				this.stockNameColumn = packet.response.getInt("stocknameindex", -1);
				if (this.stockNameColumn == -1) {
					this.stockNameColumn = packet.response.getInt("StockName", -1);
				}
				this.availableColumn = packet.response.getInt("kyindex", this.availableColumn);
				// The grid text is split starting at the position that findGridStart finds with
				// 13.
				String[][] matrix = RequestPacket.parseGridMatrix(gridText,
						RequestPacket.findGridStart(gridText, 13));
				try {
					// Drops the first matrix row, which the rest of the page does not use as data.
					// For example, a 4-row matrix becomes a 3-row grid. An empty matrix makes the
					// size negative or matrix[0] fail; the catch then keeps the whole matrix.
					this.HqConfig.grid = ((String[][]) Array.newInstance(String.class,
							new int[] { matrix.length - 1, matrix[0].length }));
					System.arraycopy(matrix, 1, this.HqConfig.grid, 0, matrix.length - 1);
				} catch (Exception e) {
					this.HqConfig.grid = matrix;
				}
			}
		} else {
			availableQty = "";
		}
		return true;
	}

	/**
	 * Parses the reply to 408. pageIndex is reused as the column of the quantity: debitamountindex
	 * first, else stocknumindex. Name and code columns also fall back to second keys. Errors in
	 * these lookups are ignored, so the columns keep whatever was set before the failure.
	 */
	private boolean parseStockInfo(RequestPacket packet) {
		try {
			this.stockNameColumn = packet.response.getInt("stockname", -1);
			this.stockCodeColumn = packet.response.getInt("stockcodeindex", -1);
			this.pageIndex = packet.response.getInt("debitamountindex", -1);
			if (this.stockNameColumn == -1) {
				this.stockNameColumn = packet.response.getInt("stocknameindex", -1);
			}
			if (this.pageIndex == -1) {
				this.pageIndex = packet.response.getInt("stocknumindex", -1);
			}
			if (this.stockCodeColumn == -1) {
				this.stockCodeColumn = packet.response.getInt("stockindex", -1);
			}

		} catch (Exception e) {
		}
		// parseHoldingGrid rebuilds HqConfig.grid from the same reply before the quantity is
		// looked up.
		boolean parsed = parseHoldingGrid(packet);
		if ((this.HqConfig.grid != null) && (this.HqConfig.grid.length > 0) && (this.pageIndex > -1)
				&& (this.pageIndex < this.HqConfig.grid[0].length)) {
			// Every row is scanned. If several rows carry the current stockCode, the last one's
			// quantity is kept in lastQueryText.
			for (int i = 0; i < this.HqConfig.grid.length; i++) {
				if (this.HqConfig.grid[i][this.stockCodeColumn].equals(this.stockCode)) {
					this.lastQueryText = this.HqConfig.grid[i][pageIndex];
				}
			}
		}
		// If no row matched, lastQueryText keeps its earlier value. It becomes "0" only when that
		// value is empty, so updateMaxQuantity then sees a number and does not send 408 again.
		if (AppUtil.isEmpty(this.lastQueryText)) {
			this.lastQueryText = "0";
		}
		return parsed;
	}

	@Override
	public void resetPanelState() {
		this.entrustPrice = "";
		this.volume = "";
		this.extraText = "";
		clearOrderFields();
		// A 0x0 array rather than null. onDataReady still sees a non-null matrix, but
		// initAccountTypeSpinner needs at least one row, so the type spinner keeps its old
		// entries.
		int[] arrayOfSpecies = { 0, 0 };
		this.secondaryAccountRows = ((String[][]) Array.newInstance(String.class, arrayOfSpecies));
		if ((AppState.config.productType == 1600) || (AppState.config.productType == 1602)) {
			this.lastQueryText = "";
		}
		if (this.accountRows != null) {
			initAccountSpinner();
		}
		if (this.holdCountView != null) {
			this.holdCountView.setText(this.lastQueryText);
		}
		this.maxValueView.setText(this.availableQty);
		if (this.amountEdit != null) {
			this.amountEdit.setText(volume);
		}
	}

	/**
	 * Sends request 403, whose reply is handled by parseAvailableQuantity.
	 */
	public void isFinancingMode() {
		// pendingRequest tells onRequestError to hide the progress display if this request fails.
		this.pendingRequest = true;
		RequestPacket packet = new RequestPacket(403, 1, this, 1);
		if (packet != null) {
			packet.showProgress = true;
			packet.send();
		}
	}

	/**
	 * Sends request 408, whose reply goes to parseStockInfo and sets lastQueryText.
	 * updateMaxQuantity calls this when lastQueryText is empty.
	 */
	public void initQuoteTable() {
		this.pendingRequest = true;
		RequestPacket packet = new RequestPacket(408, 1, this, 1);
		if (packet != null) {
			packet.showProgress = true;
			packet.send();
		}
	}

	@Override
	public void refreshTitleBar() {
		setTitle(this.HqConfig.title, "", "");
	}

	@Override
	public void submitOrder() {
		// Code and amount are read from the fields first, so each check below, and the dialog
		// text, uses what is on screen.
		this.stockCode = this.codeInput.getText().toString();
		this.volume = this.amountEdit.getText().toString();
		// quotedStockCode is set in parseRiskLevel and parseBankResponse, so an order reaches
		// confirmation only after the quote reply (request 151, or 461 for 4027) has come back for
		// exactly the code now in the field. Otherwise the query-error message is shown.
		if ((!AppUtil.isEmpty(this.quotedStockCode)) && (this.quotedStockCode.equals(this.stockCode))) {
			if (AppUtil.isEmpty(this.stockCode)) {
				showMessage(941, this.pageHost.menuId, "请输入证券代码!", 3);
			} else if (!AppUtil.isValidCode(this.stockCode)) {
				showMessage(941, this.pageHost.menuId, "证券代码有误!", 3);
			} else if (!AppUtil.isValidAmount(this.volume, true)) {
				// An invalid amount is cleared, so the next onDataReady writes an empty field.
				this.volume = "";
				showMessage(941, this.pageHost.menuId, "数量错误，请重新输入!", 3);
			} else {
				this.pageHost.hideKeyboards();
				String str = "";
				// The account shown in the dialog comes from accountRows[accountIndex]. Pages 1989
				// and 4060 replace it with secondaryAccountRows[accountTypeIndex] when that list
				// has rows. It stays empty when neither list has rows.
				if ((this.accountRows != null) && (this.accountRows.length > 0)) {
					str = this.accountRows[this.accountIndex][0];
				}
				if (((this.HqConfig.pageCode == 1989) || (this.HqConfig.pageCode == 4060)) && (this.secondaryAccountRows != null)
						&& (this.secondaryAccountRows.length > 0)) {
					str = this.secondaryAccountRows[this.accountTypeIndex][0];
				}
				// Only page 4060 reads and checks a price. An invalid price returns before any
				// dialog, and extraText keeps the rejected text.
				if (this.HqConfig.pageCode == 4060) {
					if (this.priceEdit != null) {
						extraText = this.priceEdit.getText().toString();
						if (!AppUtil.isValidPrice(extraText, true)) {
							showMessage(941, this.pageHost.menuId, "价格错误，请重新输入!", 3);
							return;
						}
					}
				}
				String strMsg1 = this.HqConfig.title + "\r\n股东账号：" + str + "\r\n" + "证券代码：" + this.stockCode + "\r\n" + "证券名称："
						+ this.stockName + "\r\n" + "委托数量：" + this.volume + "\r\n" + "是否同意发出该笔委托?";
				// The dialog id is the page code, so the answer comes back to the default branch
				// of onActionResult. A page code without a case here shows no dialog.
				switch (this.HqConfig.pageCode) {
				case 4025:
				case 4026:
				case 1989:
				case 4027:
					showMessage(this.HqConfig.pageCode, "", strMsg1, 0);
					break;
				case 4060:
					String strMsg2 = this.HqConfig.title + "\r\n委托账号：" + str + "\r\n" + "证券代码：" + this.stockCode + "\r\n"
							+ "证券名称：" + this.stockName + "\r\n" + "投票价格：" + extraText + "\r\n" + "委托数量：" + this.volume
							+ "\r\n" + "是否同意发出该笔委托?";
					showMessage(this.HqConfig.pageCode, "", strMsg2, 0);
					break;
				}
			}
		} else {
			showMessage(941, this.pageHost.menuId, "证券代码信息查询错误!", 3);
		}
	}

	@Override
	public void refresh() {

		// On page 4026 in modeFlag 0, a user who is not logged in, or whose logged-in account
		// differs from hqAddressPoolC's, is sent to action 4058 with the group's page id set, and
		// the code field is left alone. A logged-in user with a null accountInfo fails the second
		// test and takes the else branch, which fills the code.
		if ((this.HqConfig.pageCode == 4026) && (AppState.config.modeFlag == 0)) {
			if ((!AppState.loggedIn) || ((AppState.loggedIn) && (AppState.accountInfo != null)
					&& (!AppState.accountInfo.account.equals(AppState.hqAddressPoolC.account)))) {
				PadViewGroup group = (PadViewGroup) this.pageHost.findGroup(this.panelView);
				group.setPageId(this.HqConfig.pageCode);
				this.pageHost.dispatchAction(4058, null, null, this.pageHost.findGroup(this.panelView));
				return;
			} else {
				// Putting PARAM_STOCKCODE into codeInput fires the watcher added in attachWatcher.
				String code = AppUtil.getParam("PARAM_STOCKCODE", true);
				this.codeInput.setText(code);
			}
		} else {
			String code = AppUtil.getParam("PARAM_STOCKCODE", true);
			this.codeInput.setText(code);
		}
	}

	/**
	 * 列表选中及对话框返回
	 */
	@Override
	public void onActionResult(int id, int rowIndex, String colIndex) {

		// Every result clears holdingsLoaded, so a later onDataReady for 4025 shows values instead
		// of the picker.
		holdingsLoaded = false;
		// 936 is the account picker. 117, 403 and 408 are the stock pickers that onDataReady opens
		// with those request ids; all three store the row and call selectStock. 941 message
		// dialogs need no action.
		switch (id) {
		// 股东账号
		case 936:
			this.accountIndex = rowIndex;
			updateAccountSelection(this.accountIndex);
			break;
		// 证券选择
		case 117:
			this.selectedRow = rowIndex;
			selectStock(selectedRow);
			break;
		case 403:
			this.selectedRow = rowIndex;
			selectStock(selectedRow);
			break;
		case 408:
			this.selectedRow = rowIndex;
			selectStock(selectedRow);
			break;
		case 941:
			break;
		default:
			// The confirmation dialogs in submitOrder use the page type as their id, so their
			// results arrive here. A rowIndex of 23 sets orderSubmitted, which makes requestData take
			// its second branch and build the submit packet (440, 460, 430 or 422, by type).
			if (rowIndex == 23) {
				switch (id) {
				case 1989:
				case 4025:
				case 4026:
				case 4027:
				case 4060:
					orderSubmitted = true;
					requestData(false);
					break;
				}
			}
		}
	}

	@Override
	public void handleEvent(ActionEvent event) {
		// Event 1104 starts submitOrder. All other events go to the superclass.
		switch (event.id) {
		case 1104: {
			submitOrder();
			break;
		}
		default: {
			super.handleEvent(event);
			break;
		}
		}
	}

	@Override
	public void onRequestError(String caption, int resultCode, RequestPacket block) {
		// Progress is hidden only when a request of this page set pendingRequest.
		if (this.pendingRequest) {
			showProgress(false, true, 100);
		}
		// An empty caption shows nothing. A negative errorCode closes the page through
		// onCloseAction before showing message 938. Other codes are shown through showResult with
		// resultCode.
		if (!AppUtil.isEmpty(caption)) {
			if (block.errorCode < 0) {
				onCloseAction(2, block.errorCode, block.requestId);
				showMessage(938, "", caption, 3);
			} else {
				showResult(caption, resultCode);
			}
		}
	}

	@Override
	public boolean onCloseAction(int page, int errorNo, int action) {
		// The fields are cleared only when the superclass reports that the page closed. Unlike
		// resetPanelState, this also clears stockCode and does not rebuild the account spinner.
		boolean closed = super.onCloseAction(page, errorNo, action);
		if (closed) {
			this.stockCode = "";
			this.entrustPrice = "";
			this.volume = "";
			this.extraText = "";
			clearOrderFields();
			int[] arrayOfSpecies = { 0, 0 };
			this.secondaryAccountRows = ((String[][]) Array.newInstance(String.class, arrayOfSpecies));
			if ((AppState.config.productType == 1600) || (AppState.config.productType == 1602)) {
				this.lastQueryText = "";
			}
			try {
				// An empty packet with request id 0 is passed to processResponse. Any exception it
				// throws is ignored.
				processResponse(new RequestPacket(0, 0, null));
			} catch (Exception e) {
			}
		}
		return closed;
	}

	/**
	 * 请求参数组装
	 */
	@Override
	public byte[] buildRequest(RequestPacket requestId) {
		// Maps request ids to the methods that fill their parameters. An id with no case leaves
		// the packet untouched and returns null.
		byte[] result = null;
		switch (requestId.requestId) {
		case 117:
			result = parseAccountPickGrid(requestId);
			break;
		case 428:
		case 429:
		case 461:
			result = buildOrderRequest(requestId);
			break;
		case 403:
		case 408:
			result = packAccountListParams(requestId);
			break;
		case 440:
			result = packSubmitParams(requestId);
			break;
		case 430:
			result = buildTransferRequest(requestId);
			break;
		case 151:
			result = buildQuoteRequest(requestId);
			break;
		case 460:
			result = buildSimpleOrderRequest(requestId);
			break;
		case 422:
			result = parseTradeableQuantity(requestId);
			break;
		}
		return result;
	}

	/**
	 * Works only for page 4025, and only while holdingsLoaded is false. With no holdingQuantity it
	 * sends 403. With holdingQuantity but an empty lastQueryText it sends 408. With both it stores
	 * the smaller of the two in availableQty; for example, holding "500" and lastQueryText "300"
	 * give "300". Product 2500 copies holdingQuantity into lastQueryText first and always uses
	 * holdingQuantity. A value that is not an integer gives "0".
	 */
	public void updateMaxQuantity() {
		switch (this.HqConfig.pageCode) {
		case 4025:
			if (!this.holdingsLoaded) {
				if (AppUtil.isEmpty(this.holdingQuantity)) {
					isFinancingMode();
				} else {
					if (AppState.config.productType == 2500) {
						this.lastQueryText = this.holdingQuantity;
					}
					if (AppUtil.isEmpty(this.lastQueryText)) {
						initQuoteTable();
					} else
						try {
							int i = Integer.parseInt(this.holdingQuantity);
							int j = Integer.parseInt(this.lastQueryText);
							if (AppState.config.productType == 2500) {
								this.availableQty = (i + "");
							} else if (i > j) {
								this.availableQty = (j + "");
							} else {
								this.availableQty = (i + "");
							}

						} catch (Exception e) {
							this.availableQty = "0";
						}
				}
			}
			break;
		}
	}

	// 股东账号初始化
	public void initAccountSpinner() {
		// accountIndex goes back to 0 on every call. onDataReady restores the earlier index
		// afterwards if it is still in range. Column 0 of each row is the spinner label.
		this.accountIndex = 0;
		if (accountRows != null) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.accountRows.length; i++) {
				list.add(this.accountRows[i][0]);
			}
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.accountSpinner.setAdapter(adapter);
			this.accountSpinner.setSelection(0);
			// A new AccountSelectListener replaces the previous one on each rebuild.
			this.accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this));
		}
	}

	/**
	 * 普通账户初始化
	 */
	public void initAccountTypeSpinner() {
		// accountTypeIndex is reset even when there are no rows. In that case the spinner keeps
		// its old adapter.
		this.accountTypeIndex = 0;
		if ((this.secondaryAccountRows != null) && (this.secondaryAccountRows.length >= 1)) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.secondaryAccountRows.length; i++) {
				list.add(this.secondaryAccountRows[i][0]);
			}
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.accountTypeSpinner.setAdapter(adapter);
			this.accountTypeSpinner.setSelection(0);
			this.accountTypeSpinner.setOnItemSelectedListener(new ItemSelectionListener(this));
		}
	}

	/**
	 * 网络通讯返回
	 */
	@Override
	public synchronized void onResponse(RequestPacket response) {
		switch (response.requestId) {
		case 117:
			this.parseStockGrid(response);
			break;
		case 151:
			// parseRiskLevel always returns true, so the field secondaryIndex alone decides
			// whether request 403 follows.
			if (this.parseRiskLevel(response) && this.secondaryIndex == 1) {
				requestByMode(2);
			}
			break;
		case 400:
		case 422:
		case 430:
		case 460:
			onErrorResponse(response);
			break;
		case 403:
			this.parseAvailableQuantity(response);
			break;
		case 408:
			this.parseStockInfo(response);
			break;
		case 428:
		case 429:
			// Only a 429 reply in modeFlag 0 sends a follow-up: 151 for pages 4026 and 1989, and
			// 403 for the other codes except 4025.
			if ((response.requestId == 429) && (AppState.config.modeFlag == 0)) {
				if ((this.HqConfig.pageCode == 4026) || (this.HqConfig.pageCode == 1989)) {
					requestByMode(0);
				} else if (this.HqConfig.pageCode != 4025) {
					requestByMode(2);
				}
			}
			parseQuoteResponse(response);
			// Page 4025 takes availableQty from the quote grid, except for the listed product
			// types. There updateMaxQuantity or the reply parsing decides the value.
			if ((this.HqConfig.pageCode == 4025) && (AppState.config.productType != 1600)
					&& (AppState.config.productType != 1602) && (AppState.config.productType != 2200)
					&& (AppState.config.productType != 2201) && (AppState.config.productType != 2100)
					&& (AppState.config.productType != 1301) && (AppState.config.productType != 1300)
					&& (AppState.config.productType != 2101) && (AppState.config.productType != 3300)) {
				if ((this.HqConfig.grid != null) && (this.HqConfig.grid.length > 0)
						&& (this.HqConfig.grid[0].length > this.pageIndex) && (this.pageIndex >= 0)) {
					// This reads row selectedRow, as selectStock does for the same selection.
					this.availableQty = this.HqConfig.grid[this.selectedRow][this.pageIndex];
				}
			}
			break;
		case 440:
			onErrorResponse(response);
			break;
		case 461:
			parseBankResponse(response);
			break;
		default:
			return;
		}
		// Product types 1600, 1601 and 1602 recompute availableQty after each handled reply.
		// updateMaxQuantity only acts on page 4025.
		if ((AppState.config.productType == 1600) || (AppState.config.productType == 1601)
				|| (AppState.config.productType == 1602)) {
			updateMaxQuantity();
		}
		processResponse(response);
		try {
			// A failure in saveState is logged and does not stop updateView.
			saveState();
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		updateView();
	}

	@Override
	public void attachWatcher(tztEditText editText) {
		// buildLayout calls this for codeInput, so text typed or set by code reaches
		// SearchCodeWatcher.
		editText.addTextChangedListener(new SearchCodeWatcher(this, editText));
	}

	@Override
	public void initTitle() {
		// PARAM_TITLE wins when it is non-empty. Otherwise each known page code gets a fixed
		// title, and an unknown code keeps what getParam returned.
		this.HqConfig.title = AppUtil.getParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(this.HqConfig.title)) {
			switch (this.HqConfig.pageCode) {
			case 1989:
				this.HqConfig.title = "担保品转信用";
				break;
			case 4025:
				this.HqConfig.title = "现券还券";
				break;
			case 4060:
				this.HqConfig.title = "客户投票";
				break;
			case 4026:
				this.HqConfig.title = "担保品划转";
				break;
			case 4027:
				this.HqConfig.title = "余券划转";
				break;
			}
		}
		this.refreshTitleBar();
	}

	@Override
	public void requestData(boolean showProgress) {
		RequestPacket request = null;
		this.pendingRequest = true;
		switch (this.HqConfig.pageCode) {
		case 4060:
			// The layout is built on first use, when accountRow is still null. Pages 4027 and 4025
			// do this only in the query branch.
			if (this.accountRow == null) {
				buildLayout();
			}
			// Without orderSubmitted, a non-empty code starts a query through requestByMode, which
			// always sends with showProgress false. With orderSubmitted, submit packet 440 is built. An
			// empty code reloads and sends nothing.
			if (!this.orderSubmitted) {
				if (!AppUtil.isEmpty(this.stockCode)) {
					requestByMode(1);
				} else {
					reloadData();
					return;
				}
			} else {
				if (!AppUtil.isEmpty(this.stockCode)) {
					request = new RequestPacket(440, 1, this, 1);
				} else {
					reloadData();
					return;
				}
			}
			break;
		case 4027:
			if (!this.orderSubmitted) {
				if (this.accountRow == null) {
					buildLayout();
				}
				if (!AppUtil.isEmpty(this.stockCode)) {
					request = new RequestPacket(461, 1, this, 1);
				} else {
					reloadData();
					return;
				}
			} else {
				request = new RequestPacket(460, 1, this, 1);
				request.needCache = false;
			}
			break;
		case 4026:
			if (this.accountRow == null) {
				buildLayout();
			}
			if (!this.orderSubmitted) {
				if (!AppUtil.isEmpty(this.stockCode)) {
					requestByMode(1);
				} else {
					reloadData();
					return;
				}
			} else {
				if (!AppUtil.isEmpty(this.stockCode)) {
					request = new RequestPacket(430, 1, this, 1);
				} else {
					reloadData();
					return;
				}
			}
			break;
		case 1989:
			if (this.accountRow == null) {
				buildLayout();
			}
			if (!this.orderSubmitted) {
				if (!AppUtil.isEmpty(this.stockCode)) {
					requestByMode(0);
				} else {
					reloadData();
					return;
				}
			} else {
				if (!AppUtil.isEmpty(this.stockCode)) {
					// Page 1989 sends 430 with a last constructor argument of 0, where page 4026
					// uses 1.
					request = new RequestPacket(430, 1, this, 0);
				} else {
					reloadData();
					return;
				}
			}
			break;
		case 4025:
			if (!this.orderSubmitted) {
				if (this.accountRow == null) {
					buildLayout();
				}
				if (!AppUtil.isEmpty(this.stockCode)) {
					request = new RequestPacket(429, 1, this, 1);
				} else {
					reloadData();
					return;
				}
			} else {
				request = new RequestPacket(422, 1, this, 1);
				request.needCache = false;
			}
			break;
		}
		// showProgress is applied only to packets built here. requestByMode sends its own packets
		// with progress off.
		if (request != null) {
			request.showProgress = showProgress;
			request.send();
		}
	}

	@Override
	public void onDataReady(int requestId) {
		// The spinner is rebuilt from the latest accountRows, then the earlier pick is put back.
		// For example, index 2 with five rows is kept, while index 2 with two rows stays at 0.
		if (this.accountRows != null) {
			int keepIndex = this.accountIndex;
			initAccountSpinner();
			if ((keepIndex > 0) && (keepIndex < this.accountRows.length)) {
				this.accountIndex = keepIndex;
				this.accountSpinner.setSelection(keepIndex);
			}
		}
		// accountTypeSpinner exists only when buildLayout ran in modeFlag 0.
		if ((this.secondaryAccountRows != null) && (this.accountTypeSpinner != null)) {
			if (AppState.config.modeFlag == 0) {
				int keepType = this.accountTypeIndex;
				initAccountTypeSpinner();
				if ((keepType > 0) && (keepType < this.secondaryAccountRows.length)) {
					this.accountTypeIndex = keepType;
					this.accountTypeSpinner.setSelection(keepType);
				}
			}
		}
		switch (this.HqConfig.pageCode) {
		case 4027:
			this.maxValueView.setText(this.extraInfo);
			break;
		case 4025:
			// While holdingsLoaded is false, page 4025 shows the counts. Otherwise it opens the
			// stock picker with this requestId, and onActionResult clears holdingsLoaded when the
			// pick returns.
			if (!this.holdingsLoaded) {
				if (this.holdCountView != null) {
					this.holdCountView.setText(this.lastQueryText);
				}
				if (this.maxValueView != null) {
					this.maxValueView.setText(this.availableQty);
				}
			} else if (this.HqConfig.grid != null) {
				showStockPicker("请选择负债证券", requestId);
			}
			break;
		case 4026:
			// Page 4026 opens the outgoing picker for a 403 reply and the incoming picker for a
			// 117 reply, clearing holdingsLoaded first so later replies show values again. Other
			// replies only refresh the maximum.
			switch (requestId) {
			case 403:
				if (!this.holdingsLoaded) {
					this.maxValueView.setText(this.availableQty);
				} else {
					this.holdingsLoaded = false;
					if (this.HqConfig.grid != null) {
						showStockPicker("请选择划出担保品", requestId);
					}
				}
				break;
			case 117:
				this.holdingsLoaded = false;
				if (this.HqConfig.grid != null) {
					showStockPicker("请选择划入担保品", requestId);
				}
				break;
			default:
				this.maxValueView.setText(this.availableQty);
			}
			break;
		case 4060:
		case 1989:
			this.maxValueView.setText(this.availableQty);
			this.stockNameView2.setText(this.stockName);
			if (this.priceEdit != null) {
				this.priceEdit.setText(this.extraText);
			}
			break;
		}
		// The code field is written only when stockCode is empty, which clears it. A non-empty
		// code typed by the user is left as it is.
		if ((this.codeInput != null) && (AppUtil.isEmpty(this.stockCode))) {
			this.codeInput.setText(this.stockCode);
		}
		if (this.amountEdit != null) {
			this.amountEdit.setText(this.volume);
		}
		if (this.stockNameView != null) {
			this.stockNameView.setText(this.stockName);
		}
		refreshViews();
	}

	/**
	 * Fills quote request 151: up to 100 rows from position 1, the current stockCode and
	 * needCheckFlag.
	 */
	protected byte[] buildQuoteRequest(RequestPacket packet) {
		try {
			packet.clear();
			packet.putParam("StartPos", String.valueOf("1"));
			packet.putParam("MaxCount", String.valueOf("100"));
			packet.putParam("StockCode", this.stockCode);
			packet.putParam("NeedCheck", this.needCheckFlag);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.stackTraceOf(e));
		}
		return null;
	}

	/**
	 * Parses the reply to 151. A missing Title clears both the stock name and entrustPrice. A
	 * StockCode in the reply replaces the typed code.
	 */
	protected boolean parseRiskLevel(RequestPacket packet) {
		String title = packet.response.getString("Title");
		if (title != null) {
			this.stockName = title;
		} else {
			this.stockName = "";
			this.entrustPrice = "";
		}
		String code = packet.response.getString("StockCode");
		if (code != null) {
			this.stockCode = code;
		}
		// quotedStockCode is set here (and for 4027 in parseBankResponse); submitOrder compares it
		// with the typed code.
		this.quotedStockCode = this.stockCode;

		if (packet.response.getInt("MaxCount") > 0) {
			String gridText = packet.response.getString("Grid");
			if (gridText != null) {
				// Unlike parseStockGrid, every parsed row is kept here, including the first, as
				// secondaryAccountRows.
				this.secondaryAccountRows = RequestPacket.parseGridMatrix(gridText,
						RequestPacket.findGridStart(gridText, 13));
				// When secondaryIndex is 0, the maximum is taken from column 2 of the first row.
				if (this.secondaryIndex == 0) {
					this.availableQty = this.secondaryAccountRows[0][2];
				}
			}
		} else {
			this.availableQty = "";
		}
		return true;
	}

	public void requestByMode(int secondaryIndex) {
		// Does nothing while stockCode is empty. Mode 2 sends 403 and mode 1 sends 429, and both
		// clear availableQty first; mode 1 also empties the amount field. Mode 0 sends 151 and
		// keeps availableQty. Any other value sets pendingRequest but sends nothing.
		if (!AppUtil.isEmpty(this.stockCode)) {
			this.pendingRequest = true;
			RequestPacket request = null;
			switch (secondaryIndex) {
			case 2:
				this.availableQty = "";
				request = new RequestPacket(403, 1, this, 1);
				break;
			case 1:
				this.availableQty = "";
				if (this.amountEdit != null) {
					this.amountEdit.setText("");
				}
				request = new RequestPacket(429, 1, this, 1);
				break;
			case 0:
				request = new RequestPacket(151, 1, this, 0);
				break;
			}
			if (request != null) {
				request.showProgress = false;
				request.send();
			}
		}
	}

	@Override
	protected void selectStock(int selectedRow) {
		this.entrustPrice = "";
		// The row index and the code column are checked against the grid before reading. If the
		// check fails, only entrustPrice is cleared and the view refreshed.
		if ((this.HqConfig.grid != null) && (this.HqConfig.grid.length > selectedRow)
				&& (this.HqConfig.grid[0].length > this.stockCodeColumn)) {
			if (this.codeInput != null) {
				// Setting the text fires the watcher added in attachWatcher.
				this.codeInput.setText(this.HqConfig.grid[selectedRow][this.stockCodeColumn]);
			}
			if (this.codeEchoView != null) {
				// The echo label shows the pick as "(code) name" in place of the hidden input.
				this.codeEchoView.setText("(" + this.HqConfig.grid[selectedRow][this.stockCodeColumn] + ") "
						+ this.HqConfig.grid[selectedRow][this.stockNameColumn]);
			}
		}
		updateView();
	}

	/**
	 * Fills submit request 460 for page 4027. Direction and Price are sent empty, and the account
	 * and account type come from accountRows[accountIndex].
	 */
	protected byte[] buildSimpleOrderRequest(RequestPacket requestId) {
		try {
			requestId.clear();
			requestId.putParam("account", AppState.hqAddressPoolB.account);
			requestId.putParam("StockCode", this.stockCode);
			requestId.putParam("WTACCOUNT", this.accountRows[this.accountIndex][0]);
			requestId.putParam("WTACCOUNTTYPE", this.accountRows[this.accountIndex][1]);
			requestId.putParam("Direction", "");
			requestId.putParam("Price", "");
			requestId.putParam("Volume", this.volume);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Fills submit request 422 for page 4025 with the account, code, account type and the amount
	 * checked in submitOrder.
	 */
	protected byte[] parseTradeableQuantity(RequestPacket requestId) {
		try {
			requestId.clear();
			requestId.putParam("account", AppState.hqAddressPoolB.account);
			requestId.putParam("StockCode", this.stockCode);
			requestId.putParam("WTACCOUNT", this.accountRows[this.accountIndex][0]);
			requestId.putParam("WTACCOUNTTYPE", this.accountRows[this.accountIndex][1]);
			requestId.putParam("Volume", this.volume);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	public boolean parseHoldingGrid(RequestPacket packet) {
		// The grid is cleared first, so a reply without Grid text leaves HqConfig.grid null. A
		// MaxCount of 0 still counts, unlike parseStockGrid. Parsing starts at findGridStart with
		// 10, and the first row is dropped the same way.
		this.HqConfig.grid = null;
		int i = packet.response.getInt("MaxCount");
		if (i >= 0) {
			this.HqConfig.maxCount = i;
			String gridText = packet.response.getString("Grid");
			if (gridText != null) {
				String[][] matrix = RequestPacket.parseGridMatrix(gridText,
						RequestPacket.findGridStart(gridText, 10));
				try {
					this.HqConfig.grid = ((String[][]) Array.newInstance(String.class,
							new int[] { matrix.length - 1, matrix[0].length }));
					System.arraycopy(matrix, 1, this.HqConfig.grid, 0, matrix.length - 1);
				} catch (Exception e) {
					this.HqConfig.grid = matrix;
				}
			}
		}
		return true;
	}

	@Override
	public void buildLayout() {
		// Every call removes the existing children and builds the rows again from scratch. Rows
		// are added to the page only at the end, in an order set by the page code.
		removeAllViews();
		if (!AppState.config.simpleLayout) {
			this.titleView3 = createTitleView(this.HqConfig.title);
			addView(this.titleView3);
		}
		this.accountRow = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenter"),
				0);
		// Each view takes its own hashCode as its id.
		this.accountRow.setId(this.accountRow.hashCode());
		this.accountLabel = createLabel("股东代码", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		if ((this.HqConfig.pageCode == 4026)) {
			this.accountLabel.setText("信用账户");
		}
		this.accountLabel.setId(this.accountLabel.hashCode());
		this.accountSpinner = createSpinner("选择股东账号");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.accountSpinner.getLayoutParams();
		params.width = -1;
		this.accountSpinner.setLayoutParams(params);
		this.accountSpinner.setId(this.accountSpinner.hashCode());
		this.accountRow.addView(this.accountLabel);
		this.accountRow.addView(this.accountSpinner);
		// Only pages 4026 and 1989 get a direction row. Only in modeFlag 0 do they also get the
		// account type row, which is the only place accountTypeSpinner is created.
		if ((this.HqConfig.pageCode == 4026) || (this.HqConfig.pageCode == 1989)) {
			if ((AppState.config.modeFlag == 0)) {
				this.accountTypeRow = createRow(
						AppUtil.getResourceId(getContext(),
								"tzt_tablegroupcellcenter"),
						1);
				this.accountTypeRow.setId(this.accountTypeRow.hashCode());
				String typeLabel = "";
				switch (this.HqConfig.pageCode) {
				case 1989:
				case 4026:
					typeLabel = "普通账户";
					break;
				}
				this.accountTypeLabel = createLabel(typeLabel, -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
				this.accountTypeLabel.setId(this.accountTypeLabel.hashCode());
				this.accountTypeSpinner = createSpinner("选择" + typeLabel);
				params = (LinearLayout.LayoutParams) this.accountTypeSpinner.getLayoutParams();
				params.width = -1;
				this.accountTypeSpinner.setLayoutParams(params);
				this.accountTypeSpinner.setId(this.accountTypeSpinner.hashCode());
				this.accountTypeRow.addView(this.accountTypeLabel);
				this.accountTypeRow.addView(this.accountTypeSpinner);
			}
			this.directionRow = createRow(
					AppUtil.getResourceId(getContext(),
							"tzt_tablegroupcellcenter"),
					0);
			this.directionRow.setId(this.directionRow.hashCode());
			this.directionLabel = createLabel("划转方向", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
			this.directionLabel.setId(this.directionLabel.hashCode());
			this.directionSpinner = createSpinner("选择划转方向");
			// The direction spinner always has these two fixed entries and starts at the first.
			ArrayList list = new ArrayList();
			list.add("划入信用账户");
			list.add("划出信用账户");
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.directionSpinner.setAdapter(adapter);
			this.directionSpinner.setSelection(0);
			this.directionSpinner.setOnItemSelectedListener(this.directionListener);
			params = (LinearLayout.LayoutParams) this.directionSpinner.getLayoutParams();
			params.width = -1;
			this.directionSpinner.setLayoutParams(params);
			this.directionSpinner.setId(this.directionSpinner.hashCode());
			this.directionRow.addView(this.directionLabel);
			this.directionRow.addView(this.directionSpinner);
		}
		this.codeRow = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellheader"),
				1);
		this.codeRow.setId(this.codeRow.hashCode());
		this.stockCodeLabel = createLabel("证券代码", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		this.stockCodeLabel.setId(this.stockCodeLabel.hashCode());
		this.codeInput = createEditText("输入证券代码", -1, -2);
		this.codeInput.setId(this.codeInput.hashCode());
		// The code input accepts at most 6 characters, and input type 2 is
		// InputType.TYPE_CLASS_NUMBER.
		this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		this.codeInput.setInputType(2);
		attachWatcher(this.codeInput);
		this.codeRow.addView(this.stockCodeLabel);
		this.codeRow.addView(this.codeInput);
		// In modeFlag 0, page 4025 with simpleLayout, and page 4026 except with product 3300,
		// hides the input (visibility 8 is View.GONE). A clickable label that picks from holdings
		// is shown in its place.
		switch (AppState.config.modeFlag) {
		case 0: {
			String ALTERNATE_TEXT = "股票";
			if ((AppState.config.productType == 1500) || (AppState.config.productType == 1501)) {
				ALTERNATE_TEXT = "证券";
			}
			switch (this.HqConfig.pageCode) {
			case 4025:
				if (AppState.config.simpleLayout) {
					this.codeInput.setVisibility(8);
					this.codeEchoView = createLabel("点击选择持仓" + ALTERNATE_TEXT, -1, this.pageHost.textSize, -1, 8);
					this.codeEchoView.setBackgroundDrawable(AppUtil.pickerBackground);
					this.codeEchoView.setText("点击选择持仓" + ALTERNATE_TEXT);
					this.codeEchoView.setTextColor(this.hintTextColor);
					this.codeEchoView.setGravity(16);
					this.codeEchoView.setOnClickListener(this.defaultClickListener);
					this.codeRow.addView(this.codeEchoView);
				}
				break;
			case 4026:
				switch (AppState.config.productType) {
				// With product 3300, page 4026 keeps a typed input with its own background, width
				// and CodeInputListener.
				case 3300: {
					this.codeInput.setStyledBackground(getResources()
							.getDrawable(AppUtil.getResourceId(AppState.activity,
									"tzt_edittext_dlgbg")),
							true);
					LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(
							this.inputWidth, -2);
					this.codeInput.setLayoutParams(codeParams);
					this.codeInput.setInputListener(new CodeInputListener(this));
					break;
				}
				default:
					this.codeInput.setVisibility(8);
					this.codeEchoView = createLabel("点击选择持仓" + ALTERNATE_TEXT, -1, this.pageHost.textSize, -1, 8);
					this.codeEchoView.setBackgroundDrawable(AppUtil.pickerHintBackground);
					this.codeEchoView.setTextColor(this.hintTextColor);
					this.codeEchoView.setGravity(16);
					this.codeEchoView.setHint("点击选择持仓" + ALTERNATE_TEXT);
					this.codeEchoView.setOnClickListener(this.defaultClickListener);
					this.codeRow.addView(this.codeEchoView);
					break;
				}
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}
		LinearLayout holdCountRow = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenter"),
				0);
		// Only products 1600 and 1602 fill this row, and it is added to the page only in their
		// 4025 layout at the end.
		if ((AppState.config.productType == 1600) || (AppState.config.productType == 1602)) {
			TextView countLabel = createLabel("合约数量", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
			this.holdCountView = new TextView(getContext());
			this.holdCountView.setId(this.holdCountView.hashCode());
			this.holdCountView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			this.holdCountView.setTextSize(this.pageHost.textSize);
			holdCountRow.addView(countLabel);
			holdCountRow.addView(this.holdCountView);
		}
		this.stockNameView = new TextView(getContext());
		this.stockNameView.setId(this.stockNameView.hashCode());
		this.stockNameView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		this.stockNameView.setTextSize(this.pageHost.textSize);
		this.codeRow.addView(this.stockNameView);
		switch (this.HqConfig.pageCode) {
		case 4025:
			switch (AppState.config.productType) {
			case 1200:
			case 3300:
				this.stockNameView.setVisibility(8);
				break;
			}
			break;
		}
		this.maxRow = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenter"),
				0);
		this.maxRow.setId(this.maxRow.hashCode());
		String MAXIMUM_TEXT = "最大可还";
		// The maximum label depends on the page code. Page 4060 keeps the default text, but its
		// layout never adds the maximum row.
		if ((this.HqConfig.pageCode == 4027) || (this.HqConfig.pageCode == 4026)) {
			MAXIMUM_TEXT = "最大可划";
		} else if ((this.HqConfig.pageCode == 4025)) {
			MAXIMUM_TEXT = "最大可还";
		} else if ((this.HqConfig.pageCode == 1989)) {
			MAXIMUM_TEXT = "最大可转";
		}
		this.maxLabel = createLabel(MAXIMUM_TEXT, -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		this.maxLabel.setId(this.maxLabel.hashCode());
		this.maxValueView = createLabel("", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(170), 0);
		this.maxValueView.setId(this.maxValueView.hashCode());
		this.maxUnitLabel = createLabel("股", -1, this.pageHost.textSize, this.unitSize * 3, 0);
		this.maxUnitLabel.setId(this.maxUnitLabel.hashCode());
		this.maxRow.addView(this.maxLabel);
		this.maxRow.addView(this.maxValueView);
		this.maxRow.addView(this.maxUnitLabel);
		// Both branches name the same resource. Only the last argument changes with simpleLayout.
		this.amountRow = createRow(
				AppState.config.simpleLayout ? AppUtil
						.getResourceId(getContext(),
								"tzt_tablegroupcellcenter")
						: AppUtil.getResourceId(getContext(),
								"tzt_tablegroupcellcenter"),
				AppState.config.simpleLayout ? 2 : 0);
		this.amountRow.setId(this.amountRow.hashCode());
		// 未匹配的类型沿用上面的最大数量标题
		String AMOUNT_TEXT = MAXIMUM_TEXT;
		if ((this.HqConfig.pageCode == 4027) || (this.HqConfig.pageCode == 4026)) {
			if ((this.HqConfig.pageCode == 4026)) {
				AMOUNT_TEXT = "划转数量";
			} else {
				AMOUNT_TEXT = "划转数量";
			}
		} else if ((this.HqConfig.pageCode == 4025)) {
			AMOUNT_TEXT = "还券数量";
		} else if ((this.HqConfig.pageCode == 1989)) {
			AMOUNT_TEXT = "转入数量";
		} else if ((this.HqConfig.pageCode == 4060)) {
			AMOUNT_TEXT = "委托数量";
		}
		this.amountLabel = createLabel(AMOUNT_TEXT, -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		this.amountLabel.setId(this.amountLabel.hashCode());
		this.amountEdit = createEditText("输入" + AMOUNT_TEXT, -1, -2);
		this.amountEdit.setId(this.amountEdit.hashCode());
		this.amountEdit.setInputType(2);
		this.amountUnitLabel = createLabel("股", -1, this.pageHost.textSize, this.unitSize * 3, 0);
		this.amountUnitLabel.setId(this.amountUnitLabel.hashCode());
		this.amountRow.addView(this.amountLabel);
		this.amountRow.addView(this.amountEdit);
		this.amountRow.addView(this.amountUnitLabel);
		this.stockNameRow = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenter"),
				1);
		this.stockNameRow.setId(this.stockNameRow.hashCode());
		this.stockNameLabel = createLabel("股票名称", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		this.stockNameLabel.setId(this.stockNameLabel.hashCode());
		this.stockNameView2 = createLabel("", -1, this.pageHost.textSize, -1, 0);
		this.stockNameView2.setId(this.maxValueView.hashCode());
		this.stockNameRow.addView(this.stockNameLabel);
		this.stockNameRow.addView(this.stockNameView2);
		this.priceRow2 = createRow(
				AppUtil.getResourceId(getContext(),
						"tzt_tablegroupcellcenter"),
				1);
		this.priceRow2.setId(this.priceRow2.hashCode());
		this.priceLabel2 = createLabel("投票金额", -1, this.pageHost.textSize, this.pageHost.scaleByWidth(80), 0);
		this.priceLabel2.setId(this.priceLabel2.hashCode());
		this.priceEdit = createEditText("输入投票金额", -1, -2);
		this.priceEdit.setId(this.priceEdit.hashCode());
		this.priceEdit.setInputType(2);
		this.priceRow2.addView(this.priceLabel2);
		this.priceRow2.addView(this.priceEdit);
		// Page 1989 adds the account row but hides it, so only the account type row shows.
		// submitOrder also takes 1989's account from secondaryAccountRows when that list has rows.
		switch (this.HqConfig.pageCode) {
		case 1989:
			addView(this.codeRow);
			addView(this.accountRow);
			if (AppState.config.modeFlag == 0) {
				addView(this.accountTypeRow);
			}
			addView(this.stockNameRow);
			this.accountRow.setVisibility(8);
			addView(this.maxRow);
			addView(this.amountRow);
			break;
		case 4026:
			addView(this.codeRow);
			addView(this.accountRow);
			if (AppState.config.modeFlag == 0) {
				addView(this.accountTypeRow);
			}
			addView(this.directionRow);
			addView(this.maxRow);
			addView(this.amountRow);
			break;
		case 4060:
			addView(this.codeRow);
			addView(this.accountRow);
			addView(this.stockNameRow);
			addView(this.priceRow2);
			addView(this.amountRow);
			// Page 4060 hides the unit label after the amount field.
			this.amountUnitLabel.setVisibility(8);
			break;
		default:
			addView(this.codeRow);
			addView(this.accountRow);
			addView(this.maxRow);
			addView(this.amountRow);
			break;
		}
		// For products 1600, 1602 and 2800 on page 4025, the typed input is shown again and the
		// picker arrow and echo label are hidden. Products 1600 and 1602 then rebuild the page
		// with the hold count row placed before the maximum.
		switch (AppState.config.productType) {
		case 1600:
		case 1602:
		case 2800:
			if (this.HqConfig.pageCode == 4025) {
				if (this.codeInput != null) {
					this.codeInput.setVisibility(0);
				}
				if (this.headerArrow != null) {
					this.headerArrow.setVisibility(8);
				}
				if (this.codeEchoView != null) {
					this.codeEchoView.setVisibility(8);
				}
				if ((AppState.config.productType == 1600)
						|| (AppState.config.productType == 1602)) {
					removeAllViews();
					addView(this.codeRow);
					addView(this.accountRow);
					addView(holdCountRow);
					addView(this.maxRow);
					addView(this.amountRow);
				}
			}
			break;
		}
		loadToolbar();
	}

	@Override
	public void loadToolbar() {
		// Pages 1989 and 4026 share one toolbar key. Other codes look up an empty key.
		String toolbarKey = "";
		switch (this.HqConfig.pageCode) {
		case 1989:
			toolbarKey = "traderzrqdanbaotranfserbar";
			break;
		case 4025:
			toolbarKey = "traderzrqxianquantoquanbar";
			break;
		case 4060:
			toolbarKey = "traderzrqtouqiaobar";
			break;
		case 4026:
			toolbarKey = "traderzrqdanbaotranfserbar";
			break;
		case 4027:
			toolbarKey = "traderzrqyuquantoquanbar";
			break;
		}
		// The toolbar setting is read with 6, turned into a layout by AppUtil.toLayout and added
		// to the page.
		toolbar = AppUtil.toLayout(AppState.getSystemSettings()
				.getSetting(toolbarKey, 6));
		addToolbar(toolbar);
	}
}
