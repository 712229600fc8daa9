/*
 * A trading page view whose fields, queries and submit checks depend on settings.pageType, with
 * branches for 4082, 4083, 4086 and 12350. setupView handles each tagged view by mode: 1 loads it
 * (fills a spinner from config, or sends a request), 2 writes text, and 3 attaches input
 * behaviour. A load request sets pendingTag and calls requestForPendingTag, which maps the tag to
 * an action number and sends a TradeRequest with this page as callback. buildRequest and
 * parseResponse dispatch on that action to fill parameters and to store reply grids in shared
 * fields. onRequestFinished then writes those fields into views and often starts the next lookup
 * in the chain.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestCallback;
import com.zalravel.android.simple.app.TradeRequest;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BaseTradeView;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.tztSpinner;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the view, the request-parameter builder and the RequestCallback for its own
 * TradeRequests, so all request state lives in the fields below.
 */
public class RzrqOrderPage extends BaseTradeView implements RequestCallback {
	public int pendingPosition = -1;
	public int pendingRow = -1;
	public String stockCode;
	public String remark;

	private TextView titleView;
	private String creditBalance = "";
	/**
	 * Column index of the standard-rate value in rateRows or gridData, read from StdRateIndex; -1
	 * until a reply sets it.
	 */
	int stdRateIndex;
	/**
	 * Column index of the rate value, read from RateIndex; -1 until set, and onRequestFinished
	 * checks it against the header row width before use.
	 */
	int rateIndex;
	/**
	 * Column in gridData holding the stock code; parseStockCodeList copies that column from every
	 * data row.
	 */
	private int stockCodeIndex;
	/**
	 * Column holding the stock name, set by the 7001, 7009 and 7000/7008 parsers; -1 means no name
	 * column is known.
	 */
	private int stockNameIndex;
	/**
	 * Name taken from the Title field of an action-150 reply and shown as the stock name on page
	 * 12350.
	 */
	private String title;
	/**
	 * Value from the Answerno field of a 7007 or 7011 reply, shown in the matching
	 * available-quantity field.
	 */
	private String answerNo;
	/**
	 * Quantity sent as the Volume parameter; validateAndSubmit copies the entered count here only
	 * when it is non-empty.
	 */
	private String volume;
	/**
	 * Value from row 1 of rateRows at MarketIndex, sent as WtAccountType by the 7003, 7010 and
	 * 7011 builders.
	 */
	private String marketType;
	/**
	 * Tag of the view whose data is being requested; requestForPendingTag maps it to an action,
	 * and an empty value makes it send nothing.
	 */
	public String pendingTag = "";
	/**
	 * Index into termCodes and termList used by the submit, order, revoke and term builders; set
	 * back to 0 when the page is cleared.
	 */
	public int selectedIndex = 0;
	/**
	 * Sent as the RefMode parameter of action 7001; requestForPendingTag sets it to "1" for the
	 * 4082 code field and to "0" for the 4086 code field.
	 */
	public String refMode = "";

	/**
	 * Codes parallel to the entries of the term spinner last loaded, each taken from the second
	 * comma field of a config entry.
	 */
	public String[] termCodes = null;
	/**
	 * Entries of the form "label,code": mode 3 of the default-term spinner shows field 0, and
	 * buildSubmitRequest sends field 1.
	 */
	public List termList = null;
	public List extraList = null;
	/**
	 * Codes parallel to the business-type spinner entries; handleEvent sends the one at the
	 * spinner's current position as a query setting.
	 */
	public String[] businessCodes = null;
	/**
	 * Reply grid of action 7001. Row 0 only bounds column indexes, and row 1 supplies the name,
	 * the rates and the market type.
	 */
	public String[][] rateRows = null;
	/**
	 * Reply grid of action 150. Row 1 gives the account (column 0) and the account type (column 1)
	 * for actions 7005 and 7007.
	 */
	public String[][] accountRows = null;
	/**
	 * Codes listed in the stock chooser. parseStockCodeList appends to it, and while it is
	 * non-empty a mode-1 load on the code chooser opens the dialog at once instead of sending a
	 * request.
	 */
	private LinkedList stockCodeList = new LinkedList();
	private View.OnClickListener chooseClickListener;
	public CompoundButton.OnCheckedChangeListener checkedListener;

	public AdapterView.OnItemSelectedListener itemSelectedListener;

	/**
	 * settings.pageType must be set before initTitle and buildViews, since both switch on it, and
	 * buildViews needs the title that initTitle picks.
	 */
	public RzrqOrderPage(Activity ctx, View root, int type, PageConfig pSettings) {
		super(ctx, root, pSettings, type, true);
		this.chooseClickListener = new ViewClickListener3(this);
		this.checkedListener = new TermCheckedListener(this);
		this.itemSelectedListener = new TermSelectedListener(this);
		this.stockCode = "";
		this.remark = "";
		this.selectedIndex = 0;
		this.stdRateIndex = -1;
		this.rateIndex = -1;
		this.stockCodeIndex = -1;
		this.stockNameIndex = -1;
		this.title = "";
		this.answerNo = "";
		this.volume = "";
		this.marketType = "";
		this.refMode = "";
		this.termCodes = null;
		this.termList = null;
		this.extraList = null;
		this.businessCodes = null;
		this.rateRows = null;
		this.accountRows = null;
		this.stockCodeList = new LinkedList();

		setGravity(3);
		settings.pageType = type;
		// With client type 1602 the content view is replaced by a wrapped one before any child
		// views are built into the page.
		if (AppState.config.clientType == 1602) {
			this.contentView = wrapContentView(true, this.contentView);
		}
		initTitle();
		buildViews();
	}

	/**
	 * Runs once the layout exists: spinners get their options (mode 1), code edits and check boxes
	 * get listeners (mode 3), and page 4082 pre-fills the code field from a saved parameter.
	 */
	private void setupViewsByType() {
		View v = null;
		switch (settings.pageType) {
		case 4082:
			v = findViewWithTag("tzttradezrt_zrq_yysq_code");
			setupView(v, 3, "");

			v = findViewWithTag("tzttradezrt_zrq_yysq_qixian");
			setupView(v, 1, "");

			// handleEvent on page 4083 writes this same parameter; a non-empty value is put into
			// the code field as plain text, without a lookup request.
			String stockCode = AppUtil.getParam("PARAM_ZRT_STOCKCODESETTING", true);
			if (!AppUtil.isEmpty(stockCode)) {
				v = findViewWithTag("tzttradezrt_zrq_yysq_code");
				setupView(v, 2, stockCode);
			}

			break;

		case 4083:
			v = findViewWithTag("tzttradezrt_zrq_flcx_ywlb");
			setupView(v, 1, "");
			v = findViewWithTag("tzttradezrt_zrq_flcx_qx");
			setupView(v, 1, "");
			v = findViewWithTag("tzttradezrt_zrq_flcx_code");
			setupView(v, 3, "");
			break;

		case 4086:
			v = findViewWithTag("tzttraderzrq_zxtcsb_code");
			setupView(v, 3, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_qixian");
			setupView(v, 1, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_keyongcode");
			setupView(v, 3, "");
			break;

		case 12350:
			v = findViewWithTag("tzttraderzrq_zqcj_mrqixian");
			setupView(v, 1, "");
			v = findViewWithTag("tzttraderzrq_zqcj_code");
			setupView(v, 3, "");

			v = findViewWithTag("tzttraderzrq_zqcj_qixian3");
			setupView(v, 3, "");
			v = findViewWithTag("tzttraderzrq_zqcj_qixian7");
			setupView(v, 3, "");
			v = findViewWithTag("tzttraderzrq_zqcj_qixian14");
			setupView(v, 3, "");
			v = findViewWithTag("tzttraderzrq_zqcj_qixian28");
			setupView(v, 3, "");
			v = findViewWithTag("tzttraderzrq_zqcj_qixian182");
			setupView(v, 3, "");
		}
	}

	/**
	 * Returns the current position of the tagged view when it is an AdapterView. If no view has
	 * the tag, or the view is of another type, it returns selectedIndex.
	 */
	private int selectedPosition(String tag) {
		View v = findViewWithTag(tag);
		if (v instanceof AdapterView) {
			return ((AdapterView) v).getSelectedItemPosition();
		}
		return this.selectedIndex;
	}

	/**
	 * Each code field gets its own CodeTextWatcher bound to this page and to that EditText.
	 */
	private void addTextWatcher(final EditText edit) {
		edit.addTextChangedListener(new CodeTextWatcher(this, edit));
	}

	/**
	 * Handles the action-150 reply and keeps the title and the account grid. It returns false only
	 * when MaxCount is positive and the grid splits into no rows.
	 */
	private boolean parseAccountInfo(TradeRequest response) {
		boolean result = true;
		this.title = response.result.getString("Title");
		String StockCode = response.result.getString("StockCode");

		if (AppUtil.isEmpty(StockCode)) {
		}

		response.result.getString("Price");
		int count = response.result.getInt("MaxCount");
		if (count > 0) {
			String Grid = response.result.getString("Grid");
			if (Grid != null) {
				// This reply uses 13 as the separator argument, while every other parser here
				// passes 10.
				int pos = TradeRequest.countSeparators(Grid, 13);
				this.accountRows = TradeRequest.splitGrid(Grid, pos);
				if ((this.accountRows != null) && (this.accountRows.length > 0)) {
					response.result.getString("CommBatchEntrustInfo");
					response.result.getString("BankMoney");
					response.result.getString("StockKind");
					response.result.getString("BankVolume");
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Builds the chooser only when stockCodeList has entries and returns without a dialog
	 * otherwise. The dialog id 936 sends the user's pick back through onDialogResult to
	 * onStockSelected.
	 */
	private void showStockChooser(String dialogName) {
		if (dialogName == null) {
			dialogName = "";
		}
		String[] items = null;
		if ((this.stockCodeList == null) || (this.stockCodeList.size() <= 0)) {
			return;
		}
		items = new String[this.stockCodeList.size()];
		for (int i = 0; i < this.stockCodeList.size(); i++) {
			items[i] = ((String) this.stockCodeList.get(i));
		}
		new SelectDialog(AppState.activity, this, 936, "选择" + dialogName, items);

		onPopupShown();
	}

	/**
	 * Handles 7000 and 7008 replies. Row 0 is skipped as the header, and each later row adds its
	 * code column to stockCodeList; a grid with three rows adds two codes. The whole grid is also
	 * kept in settings.gridData.
	 */
	private boolean parseStockCodeList(TradeRequest response) {
		String Grid = null;
		int i = 0;
		int pos = 0;
		int count = response.result.getInt("MaxCount");
		if (count > 0) {
			Grid = response.result.getString("Grid");
			if (Grid != null) {
				pos = TradeRequest.countSeparators(Grid, 10);
				settings.gridData = TradeRequest.splitGrid(Grid, pos);

				this.stockNameIndex = response.result.getInt("StockNameIndex");

				this.stockCodeIndex = response.result.getInt("StockCodeIndex");

				// The column must exist in the header row, and there must be at least one data
				// row, before any code is read.
				if ((settings.gridData != null) && (settings.gridData.length > 1)
						&& (this.stockCodeIndex < settings.gridData[0].length)) {
					for (i = 1; i < settings.gridData.length; i++) {
						this.stockCodeList.add(settings.gridData[i][this.stockCodeIndex]);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Shared by actions 7007 and 7011: it keeps the grid and the Answerno value, and leaves
	 * answerNo unchanged when the reply has no grid.
	 */
	private boolean parseAnswerNo(TradeRequest response) {
		response.result.getInt("MaxCount");
		String Grid = response.result.getString("Grid");
		if (Grid != null) {
			int pos = TradeRequest.countSeparators(Grid, 10);
			settings.gridData = TradeRequest.splitGrid(Grid, pos);

			this.answerNo = response.result.getString("Answerno");
		}

		return true;
	}

	/**
	 * Handles action 7009 and, for a positive MaxCount with a grid, stores the grid and the three
	 * column indexes.
	 */
	private boolean parseRateIndexes(TradeRequest response) {
		int count = response.result.getInt("MaxCount");
		if (count > 0) {
			String Grid = response.result.getString("Grid");

			if (Grid != null) {
				int pos = TradeRequest.countSeparators(Grid, 10);
				settings.gridData = TradeRequest.splitGrid(Grid, pos);

				this.stdRateIndex = response.result.getInt("StdRateIndex");

				this.rateIndex = response.result.getInt("RateIndex");

				this.stockNameIndex = response.result.getInt("StockNameIndex");
			}
		}

		return true;
	}

	/**
	 * Handles action 406 and takes the balance from the last grid row. For example, a header and
	 * two data rows with CreditBalanceIndex 3 give gridData[2][3].
	 */
	private boolean parseCreditBalance(TradeRequest response) {
		String Grid = response.result.getString("Grid");

		if (Grid != null) {
			int pos = TradeRequest.countSeparators(Grid, 10);
			settings.gridData = TradeRequest.splitGrid(Grid, pos);

			// A reply without the index field yields -1, which skips the copy and keeps the
			// previous creditBalance.
			int keyongIndex = response.result.getIntOrDefault("CreditBalanceIndex", -1);
			if ((keyongIndex > -1) && (settings.gridData != null)
					&& (settings.gridData.length > 1) && (keyongIndex < settings.gridData[1].length)) {
				this.creditBalance = settings.gridData[(settings.gridData.length - 1)][keyongIndex];
			}

		}

		return true;
	}

	/**
	 * Handles action 7001: it keeps the grid in rateRows, records the name and rate columns, and
	 * derives marketType from row 1.
	 */
	private boolean parseQueryRows(TradeRequest response) {
		response.result.getInt("MaxCount");
		String Grid = response.result.getString("Grid");

		if (Grid != null) {
			int pos = TradeRequest.countSeparators(Grid, 10);
			this.rateRows = TradeRequest.splitGrid(Grid, pos);

			this.stdRateIndex = response.result.getInt("StdRateIndex");

			this.rateIndex = response.result.getInt("RateIndex");

			this.stockNameIndex = response.result.getInt("StockNameIndex");

			// MarketIndex is optional; at -1, or when there is no data row, marketType keeps its
			// previous value.
			int typeIndex = response.result.getIntOrDefault("MarketIndex", -1);
			if ((this.rateRows != null) && (this.rateRows.length > 1)
					&& (typeIndex > -1)
					&& (typeIndex < this.rateRows[0].length)) {
				this.marketType = this.rateRows[1][typeIndex];
			}
		}

		return true;
	}

	/**
	 * Each build method resets the request before adding its parameters, so no parameter from an
	 * earlier action carries over. This one serves action 150 with a window of rows 0 to 100.
	 */
	private byte[] buildCodeQueryRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("startpos", "0");
			request.setParam("maxcount", "100");

			request.setParam("StockCode", this.stockCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 7005. EnTermCode joins the code of every termList entry, each with a trailing
	 * comma: entries "A,3" and "B,7" give "3,7,". TermCode is the code of the entry at
	 * selectedIndex.
	 */
	private byte[] buildSubmitRequest(TradeRequest request) {
		String enTermCodes = "";
		int i = 0;
		try {
			for (i = 0; i < this.termList.size(); i++) {
				enTermCodes = enTermCodes
						+ AppUtil.split((String) this.termList.get(i), ",")[1] + ",";
			}
		} catch (Exception e1) {
			enTermCodes = "";
		}
		String termCode = "";
		try {
			termCode = AppUtil.split((String) this.termList
					.get(this.selectedIndex), ",")[1];
		} catch (Exception e2) {
			termCode = "";
		}
		try {
			request.reset();

			request.setParam("account", AppState.accountInfo.account);

			request.setParam("StockCode", this.stockCode);

			// Needs accountRows from an earlier action-150 reply. If it is missing, the exception
			// stops the remaining steps, and parameters already set before it stay on the request.
			request.setParam("WtAccountType", this.accountRows[1][1]);

			request.setParam("WtAccount", this.accountRows[1][0]);

			request.setParam("TermCode", termCode);

			request.setParam("EnTermCode", enTermCodes);

			request.setParam("Volume", this.volume);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serves action 7007 with the same account and account type as the submit request, so it also
	 * depends on an earlier action-150 reply.
	 */
	private byte[] buildAccountQueryRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("account", AppState.accountInfo.account);

			request.setParam("StockCode", this.stockCode);

			request.setParam("WtAccountType", this.accountRows[1][1]);

			request.setParam("WtAccount", this.accountRows[1][0]);

			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shared by actions 7000 and 7008 and asks for up to 1000 rows, the largest window used here.
	 */
	private byte[] buildStockPageRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StockCode", this.stockCode);

			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 7010. TermCode comes from termCodes at selectedIndex, so a term spinner must
	 * have been loaded first; otherwise the exception leaves only StockCode and WtAccountType set.
	 */
	private byte[] buildOrderRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StockCode", this.stockCode);

			request.setParam("WtAccountType", this.marketType);

			request.setParam("TermCode", this.termCodes[this.selectedIndex]);

			request.setParam("Volume", this.volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 7003 and sends the same four parameters as the 7010 builder.
	 */
	private byte[] buildRevokeRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StockCode", this.stockCode);

			request.setParam("WtAccountType", this.marketType);

			request.setParam("TermCode", this.termCodes[this.selectedIndex]);

			request.setParam("Volume", this.volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 7011 and sends the stock, the selected term code and the market type taken
	 * from the 7001 reply.
	 */
	private byte[] buildTermRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StockCode", this.stockCode);

			request.setParam("TermCode", this.termCodes[this.selectedIndex]);

			request.setParam("WtAccountType", this.marketType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 7009 and sends only the row window.
	 */
	private byte[] buildPagedRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves action 406. It reports a failure through LogUtil rather than printing the stack
	 * trace.
	 */
	private byte[] buildAccountPageRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("account", AppState.accountInfo.account);

			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.error("error", LogUtil.describe(e));
		}
		return null;
	}

	/**
	 * Serves action 7001 and sends the refMode chosen by requestForPendingTag before the request
	 * is sent.
	 */
	private byte[] buildRefRequest(TradeRequest request) {
		try {
			request.reset();

			request.setParam("StockCode", this.stockCode);

			request.setParam("direction", "1");
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");

			request.setParam("RefMode", this.refMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The stockCode field must be non-empty before any view is read. Then each entry page checks
	 * its own code and count fields, and a valid entry opens a confirmation dialog whose id is the
	 * page type.
	 */
	public void validateAndSubmit() {
		if (AppUtil.isEmpty(this.stockCode)) {
			showDialog(941, layoutConfig.tipTitle,
					"请输入产品代码!", 3);
		} else {
			String info = "";
			String stockcode = "";
			String stockname = "";
			String wtcount = "";
			String keyong = "";
			switch (settings.pageType) {
			case 4082:
				stockcode = ViewHelper.getText(this, "tzttradezrt_zrq_yysq_code");
				stockname = ViewHelper.getText(this, "tzttradezrt_zrq_yysq_name");
				wtcount = ViewHelper
						.getText(this, "tzttradezrt_zrq_yysq_count");
				// Each failed check shows a tip dialog with id 941, which onDialogResult ignores,
				// and then stops.
				if (!AppUtil.isValidStockCode(stockcode)) {
					showDialog(941, layoutConfig.tipTitle,
							"请输入" + "证券代码", 3);
					return;
				}
				keyong = "预约数量";
				if (!AppUtil.isNumber(wtcount, true)) {
					showDialog(941, layoutConfig.tipTitle, "请输入" + keyong, 3);
					return;
				}
				break;
			case 4086:
				stockcode = ViewHelper
						.getText(this, "tzttraderzrq_zxtcsb_code");
				stockname = ViewHelper
						.getText(this, "tzttraderzrq_zxtcsb_name");
				wtcount = ViewHelper
						.getText(this, "tzttraderzrq_zxtcsb_count");
				if (!AppUtil.isValidStockCode(stockcode)) {
					showDialog(941, layoutConfig.tipTitle,
							"请输入" + "证券代码", 3);
					return;
				}
				keyong = "预约数量";
				if (!AppUtil.isNumber(wtcount, true)) {
					showDialog(941, layoutConfig.tipTitle, "请输入" + keyong, 3);
					return;
				}
				break;
			case 12350:
				stockcode = ViewHelper
						.getText(this, "tzttraderzrq_zqcj_code");
				stockname = ViewHelper
						.getText(this, "tzttraderzrq_zqcj_name");
				wtcount = ViewHelper
						.getText(this, "tzttraderzrq_zqcj_count");
				if (!AppUtil.isValidStockCode(stockcode)) {
					showDialog(941, layoutConfig.tipTitle,
							"请输入" + "证券代码", 3);
					return;
				}
				keyong = "融出数量";
				if (!AppUtil.isNumber(wtcount, true)) {
					showDialog(941, layoutConfig.tipTitle, "请输入" + keyong, 3);
					return;
				}
				break;
			}

			// Pages without a case here, such as 4083, reach this point unchecked, with empty
			// code, name and quantity label.
			info = "证券代码：" + stockcode + "\r\n" 
					+ "证券名称：" + stockname+ "\r\n" 
					+ keyong + "：" + wtcount+ "\r\n" 
					+ "是否同意发出该笔委托?";
			if (!AppUtil.isEmpty(wtcount)) {
				this.volume = wtcount;
			}
			// On confirmation, onDialogResult gets the page type back, and index 23 loads that
			// page's count field. That sends 7003 on 4082, 7010 on 4086 and 7005 on 12350.
			showDialog(settings.pageType, "", info, 0);
		}
	}

	/**
	 * The title bar shows settings.title, which initTitle has chosen, with both other texts empty.
	 */
	public void showTitle() {
		setTitleBar(settings.title, "", "");
	}

	@Override
	public void refresh() {
	}

	/**
	 * Type 941 (tip) is ignored and 936 is the stock chooser. Any other type acts only when index
	 * is 23, when it loads the count field of the matching page.
	 */
	@Override
	public void onDialogResult(int type, int index, String inputData) {
		if (type != 941) {
			if (type == 936)
				onStockSelected(index);
			else if (index == 23) 
				switch (type) {
				case 4082:
					View v = findViewWithTag("tzttradezrt_zrq_yysq_count");
					setupView(v, 1, "");
					break;
				case 4086:
					v = findViewWithTag("tzttraderzrq_zxtcsb_count");
					setupView(v, 1, "");
					break;
				case 12350:
					v = findViewWithTag("tzttraderzrq_zqcj_count");
					setupView(v, 1, "");
				}
		}
	}

	/**
	 * The view's tag picks the branch. A null view or an empty tag does nothing, and so does a
	 * mode that a branch does not handle.
	 */
	public void setupView(View view, int mode, String data) {
		if (view == null)
			return;
		String valType = (String) view.getTag();
		if (AppUtil.isEmpty(valType))
			return;
		ArrayAdapter spAdapter;
		if (valType.equals("tzttradezrt_zrq_yysq_code")) {
			if (mode == 1) {
				// A code lookup runs only after at least 6 characters, which is also the limit set
				// by the length filter in mode 3.
				if (!AppUtil.isEmpty(this.stockCode) && this.stockCode.length() >= 6) {
					// pendingTag exists only for the length of this call: it selects the request
					// in requestForPendingTag and is cleared at once.
					this.pendingTag = valType;
					requestForPendingTag(false);
					this.pendingTag = "";
				}
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			} else if (mode == 3) {
				if ((view instanceof EditText)) {
					EditText edit = (EditText) view;
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

					addTextWatcher(edit);
					attachKeyboard(true, edit);
				}

			}

		} else if (valType.equals("tzttradezrt_zrq_yysq_name")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttradezrt_zrq_yysq_qixian")) {
			if (mode == 1) {
				// The config string holds entries "label,code" joined by "|"; for example,
				// "A,3|B,7" shows A and B and sets termCodes to ["3","7"]. Each entry needs a
				// second comma field.
				String term = ViewHelper
						.getConfig("tzttradezrt_zrq_yysqhyqx");

				String[] terms = AppUtil.split(term, "|");

				spAdapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);
				spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.termCodes = new String[terms.length];
				for (int i = 0; i < terms.length; i++) {
					spAdapter.add(AppUtil.split(terms[i], ",")[0]);
					this.termCodes[i] = AppUtil.split(terms[i], ",")[1];
				}

				// The view under this tag must be a tztSpinner. Selecting item 0 starts the
				// spinner on the first term.
				tztSpinner spinner = (tztSpinner) view;
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);

				spinner.setOnItemSelectedListener(this.itemSelectedListener);
			}
		} else if (valType.equals("tzttradezrt_zrq_yysq_zhanyong")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttradezrt_zrq_yysq_shiyong")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttradezrt_zrq_yysq_count")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			}
		} else if (valType.equals("tzttradezrt_zrq_yysq_keyong")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			}
		} else if (valType.equals("tzttraderzrq_zxtcsb_keyongcode")) {
			if (mode == 1) {
				// Once codes have been fetched, the chooser opens straight from the list; the
				// first time, action 7008 fetches them and onRequestFinished opens the chooser.
				if ((this.stockCodeList != null) && (this.stockCodeList.size() > 0))
					showStockChooser("可用证券");
				else {
					this.pendingTag = valType;
					requestForPendingTag(false);
					this.pendingTag = "";
				}
			}
			else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			} else if (mode == 3) {
				// A click on this view goes to the shared chooseClickListener.
				view.setOnClickListener(this.chooseClickListener);
			}

		} else if (valType.equals("tzttraderzrq_zxtcsb_code")) {
			if (mode == 1) {
				if (!AppUtil.isEmpty(this.stockCode) && this.stockCode.length() >= 6) {
					this.pendingTag = valType;
					requestForPendingTag(false);
					this.pendingTag = "";
				}
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			} else if (mode == 3) {
				if ((view instanceof EditText)) {
					EditText edit = (EditText) view;
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

					addTextWatcher(edit);
					attachKeyboard(true, edit);
				}

			}

		} else if (valType.equals("tzttraderzrq_zxtcsb_name")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttraderzrq_zxtcsb_qixian")) {
			if (mode == 1) {
				String term = ViewHelper
						.getConfig("tzttraderzrq_zxtcsb_yysqhyqx");

				String[] terms = AppUtil.split(term, "|");
				spAdapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);

				spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.termCodes = new String[terms.length];
				for (int i = 0; i < terms.length; i++) {
					spAdapter.add(AppUtil.split(terms[i], ",")[0]);
					this.termCodes[i] = AppUtil.split(terms[i], ",")[1];
				}

				tztSpinner spinner = (tztSpinner) view;
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);

				spinner.setOnItemSelectedListener(this.itemSelectedListener);
			}

		} else if (valType.equals("tzttraderzrq_zxtcsb_zhanyong")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttraderzrq_zxtcsb_shiyong")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttraderzrq_zxtcsb_keyong")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttraderzrq_zxtcsb_count")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttradezrt_zrq_yysq_baozhengjin")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			}
		} else if (valType.equals("tzttradezrt_zrq_flcx_ywlb")) {
			if (mode == 1) {
				// Same "label,code|…" format as the term spinners, but the codes go to
				// businessCodes.
				String business = ViewHelper
						.getConfig("tzttradezrt_zrq_flcx_ywlbtype");

				String[] businesss = AppUtil.split(business, "|");

				spAdapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);
				spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.businessCodes = new String[businesss.length];
				for (int i = 0; i < businesss.length; i++) {
					spAdapter.add(AppUtil.split(businesss[i], ",")[0]);
					this.businessCodes[i] = AppUtil
							.split(businesss[i], ",")[1];
				}

				tztSpinner spinner = (tztSpinner) view;
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);

				spinner.setOnItemSelectedListener(this.itemSelectedListener);
			}
		} else if (valType.equals("tzttradezrt_zrq_flcx_qx")) {
			if (mode == 1) {
				String term = ViewHelper
						.getConfig("tzttradezrt_zrq_flcx_yysqhyqx");
				String[] terms = AppUtil.split(term, "|");
				spAdapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);

				spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.termCodes = new String[terms.length];
				for (int i = 0; i < terms.length; i++) {
					spAdapter.add(AppUtil.split(terms[i], ",")[0]);
					this.termCodes[i] = AppUtil.split(terms[i], ",")[1];
				}

				tztSpinner spinner = (tztSpinner) view;
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);

				spinner.setOnItemSelectedListener(this.itemSelectedListener);
			}
		} else if (valType.equals("tzttradezrt_zrq_flcx_code")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof EditText)) {
					EditText edit = (EditText) view;
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

					addTextWatcher(edit);
					attachKeyboard(true, edit);
				}

			}

		} else if (valType.equals("tzttraderzrq_zqcj_code")) {
			if (mode == 1) {
				if (!AppUtil.isEmpty(this.stockCode) && this.stockCode.length() >= 6) {
					this.pendingTag = valType;
					requestForPendingTag(false);
					this.pendingTag = "";
				}
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			} else if (mode == 3) {
				if ((view instanceof EditText)) {
					EditText edit = (EditText) view;
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });

					addTextWatcher(edit);
					attachKeyboard(true, edit);
				}

			}

		} else if (valType.equals("tzttraderzrq_zqcj_name")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
		} else if (valType.equals("tzttraderzrq_zqcj_qixian3")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof CheckBox)) {
					CheckBox c = (CheckBox) view;
					// The five term boxes share one listener and get ids 0 to 4, in the order 3,
					// 7, 14, 28 and 182.
					c.setId(0);
					c.setOnCheckedChangeListener(this.checkedListener);
				}
			}
		} else if (valType.equals("tzttraderzrq_zqcj_qixian7")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof CheckBox)) {
					CheckBox c = (CheckBox) view;
					c.setId(1);
					c.setOnCheckedChangeListener(this.checkedListener);
				}

			}
		} else if (valType.equals("tzttraderzrq_zqcj_qixian14")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof CheckBox)) {
					CheckBox c = (CheckBox) view;
					c.setId(2);
					c.setOnCheckedChangeListener(this.checkedListener);
				}

			}
		} else if (valType.equals("tzttraderzrq_zqcj_qixian28")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof CheckBox)) {
					CheckBox c = (CheckBox) view;
					c.setId(3);
					c.setOnCheckedChangeListener(this.checkedListener);
				}

			}
		} else if (valType.equals("tzttraderzrq_zqcj_qixian182")) {
			if (mode == 2)
				ViewHelper.setText(this, valType, data);
			else if (mode == 3) {
				if ((view instanceof CheckBox)) {
					CheckBox c = (CheckBox) view;
					c.setId(4);
					c.setOnCheckedChangeListener(this.checkedListener);
				}
			}
		} else if (valType.equals("tzttraderzrq_zqcj_mrqixian")) {
			if (mode == 1) {
				// Mode 1 installs an empty adapter, and mode 3 later fills it with the labels from
				// termList.
				spAdapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);

				spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				tztSpinner spinner = (tztSpinner) view;
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);

				spinner.setOnItemSelectedListener(this.itemSelectedListener);
			} else if (mode == 3) {
				// Mode 3 needs the adapter that mode 1 installed and a non-null termList, and
				// replaces all existing items.
				spAdapter = (ArrayAdapter) ((tztSpinner) view)
						.getAdapter();
				spAdapter.clear();

				for (int i = 0; i < this.termList.size(); i++) {
					spAdapter.add(AppUtil.split((String) this.termList.get(i),
							",")[0]);
				}

				((tztSpinner) view).setAdapter(spAdapter);
			}
		} else if (valType.equals("tzttraderzrq_zqcj_keyong")) {
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			}
		} else if (valType.equals("tzttraderzrq_zqcj_count"))
			if (mode == 1) {
				this.pendingTag = valType;
				requestForPendingTag(false);
				this.pendingTag = "";
			} else if (mode == 2) {
				ViewHelper.setText(this, valType, data);
			}
	}

	/**
	 * Event 1104 either submits the entry page or, on page 4083, saves the query filters and opens
	 * page 4090. Event 1112 clears the current page, and every other event goes to the base class.
	 */
	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.type) {
		case 1104:
			if (settings.pageType == 4083) {
				// Each array is indexed by the current position of its own spinner. A code of "&"
				// is passed on as an empty parameter.
				String businessCode = this.businessCodes[selectedPosition("tzttradezrt_zrq_flcx_ywlb")];
				String termCode = this.termCodes[selectedPosition("tzttradezrt_zrq_flcx_qx")];
				if (businessCode.equals("&")) {
					businessCode = "";
				}
				if (termCode.equals("&")) {
					termCode = "";
				}
				AppUtil.setParam(
						"PARAM_ZRT_STOCKCODESETTING",
						ViewHelper
								.getText(this, "tzttradezrt_zrq_flcx_code"));

				AppUtil.setParam("PARAM_ZRT_YEWUSETTING",
						businessCode);

				AppUtil.setParam("PARAM_ZRT_QIXIANSETTING",
						termCode);

				// The saved code, business and term parameters are left for the page that
				// changePage opens.
				changePage(4090, true);
			} else {
				validateAndSubmit();
			}
			break;
		// Clearing returns selectedIndex to the first term. On page 4083 the spinners are rebuilt
		// through mode 1, which also rebuilds termCodes and businessCodes.
		case 1112:
			switch (settings.pageType) {
			case 4082:
				this.selectedIndex = 0;
				View v = findViewWithTag("tzttradezrt_zrq_yysq_code");

				setupView(v, 2, "");
				v = findViewWithTag("tzttradezrt_zrq_yysq_name");
				setupView(v, 2, "");
				v = findViewWithTag("tzttradezrt_zrq_yysq_zhanyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttradezrt_zrq_yysq_shiyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttradezrt_zrq_yysq_count");
				setupView(v, 2, "");
				v = findViewWithTag("tzttradezrt_zrq_yysq_keyong");
				setupView(v, 2, "");
				break;
			case 4083:
				this.selectedIndex = 0;
				v = findViewWithTag("tzttradezrt_zrq_flcx_ywlb");
				setupView(v, 1, "");
				v = findViewWithTag("tzttradezrt_zrq_flcx_qx");
				setupView(v, 1, "");
				v = findViewWithTag("tzttradezrt_zrq_flcx_code");
				setupView(v, 2, "");
				break;
			case 4086:
				this.selectedIndex = 0;
				v = findViewWithTag("tzttraderzrq_zxtcsb_code");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zxtcsb_name");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zxtcsb_zhanyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zxtcsb_shiyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zxtcsb_keyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zxtcsb_count");
				setupView(v, 2, "");

				// Page 4086 also shows the deposit field that carries a 4082-style tag, so that
				// field is cleared here as well.
				v = findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin");
				setupView(v, 2, "");
				break;
			case 12350:
				this.selectedIndex = 0;
				v = findViewWithTag("tzttraderzrq_zqcj_code");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zqcj_name");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zqcj_keyong");
				setupView(v, 2, "");
				v = findViewWithTag("tzttraderzrq_zqcj_count");
				setupView(v, 2, "");
			}
			break;
		default:
			super.handleEvent(event);
		}
	}

	/**
	 * Hides the progress bar only if a request is marked as running. Empty data is ignored, and a
	 * negative error code resets the order state before the error dialog.
	 */
	@Override
	public void onNetworkResult(String data, int type, TradeRequest receiver) {
		if (this.requesting) {
			setProgressState(false, true, 100);
		}

		if (AppUtil.isEmpty(data)) {
			return;
		}

		if (receiver.errorCode < 0) {
			onReset(2, receiver.errorCode, receiver.action);
			showDialog(938, "", data, 3);
		} else {
			handleMessage(data, type);
		}
	}

	@Override
	public void setActive(boolean active) {
	}

	/**
	 * Clears the per-order values and the reply grids, then refreshes with an empty action-0
	 * request. Spinner codes, stockCodeList and column indexes are kept.
	 */
	@Override
	public boolean onReset(int reason, int errorCode, int action) {
		this.volume = "";
		this.answerNo = "";
		this.stockCode = "";
		this.creditBalance = "";
		this.title = "";

		this.accountRows = null;
		this.rateRows = null;
		try {
			// Any failure in this refresh is dropped, so onReset returns true in every case.
			refreshData(new TradeRequest(0, 0, null));
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Dispatches on the request's action number to the matching builder. Actions 7000 and 7008
	 * share one builder, and an unknown action gets null.
	 */
	@Override
	public byte[] buildRequest(TradeRequest request) {
		byte[] rtn = null;
		switch (request.action) {
		case 150:
			rtn = buildCodeQueryRequest(request);
			break;
		case 406:
			rtn = buildAccountPageRequest(request);
			break;
		case 7000:
		case 7008:
			rtn = buildStockPageRequest(request);
			break;
		case 7001:
			rtn = buildRefRequest(request);
			break;
		case 7003:
			rtn = buildRevokeRequest(request);
			break;
		case 7005:
			rtn = buildSubmitRequest(request);
			break;
		case 7007:
			rtn = buildAccountQueryRequest(request);
			break;
		case 7009:
			rtn = buildPagedRequest(request);
			break;
		case 7010:
			rtn = buildOrderRequest(request);
			break;
		case 7011:
			rtn = buildTermRequest(request);
			break;
		default:
			rtn = null;
		}

		return rtn;
	}

	/**
	 * Runs one parser per action; 7007 and 7011 share parseAnswerNo. Actions without a parser,
	 * such as 7003, 7005 and 7010, only show the reply's error message, if it has one.
	 */
	@Override
	public synchronized void parseResponse(TradeRequest response) {
		switch (response.action) {
		case 150:
			parseAccountInfo(response);
			break;
		case 406:
			parseCreditBalance(response);
			break;
		case 7000:
		case 7008:
			parseStockCodeList(response);
			break;
		case 7001:
			parseQueryRows(response);
			break;
		case 7007:
			parseAnswerNo(response);
			break;
		case 7009:
			parseRateIndexes(response);
			break;
		case 7011:
			parseAnswerNo(response);
			break;
		default:
			if ((response.errorMessage != null) && (!response.errorMessage.equals(""))) {
				showDialog(938, "", response.errorMessage, 1);
			}
		}

		// These three steps follow every reply, whichever branch ran. A failure in initData is
		// printed and does not stop refreshView.
		refreshData(response);
		try {
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		refreshView();
	}

	@Override
	public void onShowChanged(boolean show) {
		super.onShowChanged(show);
		// The shown state is passed on as the progress flag. With an empty pendingTag no request
		// is sent, but requesting is still set to true.
		requestForPendingTag(show);
	}

	/**
	 * A non-empty PARAM_TITLE parameter wins. Otherwise each of the four page types has a default
	 * title, and any other type keeps the empty value.
	 */
	@Override
	public void initTitle() {
		settings.title = AppUtil.getParam("PARAM_TITLE", true);
		if (AppUtil.isEmpty(settings.title)) {
			switch (settings.pageType) {
			case 4082:
				settings.title = "转融券预约申请";
				break;
			case 4083:
				settings.title = "转融券预约期限费率查询";
				break;
			case 4086:
				settings.title = "专项头寸证券申报";
				break;
			case 12350:
				settings.title = "证券出借";
			}
		}

		showTitle();
	}

	/**
	 * Maps pendingTag to an action: code fields send 7001, the 4082 available field and both
	 * deposit tags send 406, and the 4086 fields send 7011, 7003, 7010 and 7008. Page 12350 sends
	 * 150, 7005 and 7007.
	 */
	@Override
	public void requestForPendingTag(boolean needProgress) {
		// Set before the tag is matched, so it is true even when no request is sent.
		this.requesting = true;
		TradeRequest request = null;
		if (this.pendingTag.equals("tzttradezrt_zrq_yysq_code")) {
			request = new TradeRequest(7001, 1, this, 1);
			this.refMode = "1";
		} else if (this.pendingTag
				.equals("tzttradezrt_zrq_yysq_keyong")) {
			request = new TradeRequest(406, 1, this, 1);
		} else if (this.pendingTag.equals("tzttraderzrq_zxtcsb_code")) {
			request = new TradeRequest(7001, 1, this, 1);
			this.refMode = "0";
		} else if (this.pendingTag
				.equals("tzttraderzrq_zxtcsb_keyong")) {
			request = new TradeRequest(7011, 1, this, 1);
		} else if (this.pendingTag
				.equals("tzttradezrt_zrq_yysq_baozhengjin")) {
			request = new TradeRequest(406, 1, this, 1);
		} else if (this.pendingTag
				.equals("tzttradezrt_zrq_yysq_count")) {
			request = new TradeRequest(7003, 1, this, 1);
		} else if (this.pendingTag
				.equals("tzttraderzrq_zxtcsb_count")) {
			request = new TradeRequest(7010, 1, this, 1);
		} else if (this.pendingTag
				.equals("tzttraderzrq_zxtcsb_keyongcode")) {
			request = new TradeRequest(7008, 1, this, 1);
		} else if (this.pendingTag.equals("tzttraderzrq_zqcj_code")) {
			request = new TradeRequest(150, 1, this);
		} else if (this.pendingTag.equals("tzttraderzrq_zqcj_count")) {
			request = new TradeRequest(7005, 1, this);
		} else if (this.pendingTag.equals("tzttraderzrq_zqcj_keyong")) {
			request = new TradeRequest(7007, 1, this);
		}

		if (request != null) {
			// Progress is shown only when the caller asked for it; setupView always passes false.
			request.showProgress = needProgress;
			request.send();
		}
	}

	/**
	 * Continues the lookup chain. On 4082, a 7001 reply fills name and rates and then asks 406 for
	 * the available value. On 4086, 7001 leads to 7011 and then 406 for the deposit. On 12350, 150
	 * leads to 7007.
	 */
	@Override
	public void onRequestFinished(int action) {
		if (action == 7001) {
			switch (settings.pageType) {
			case 4082: {
				// Each copy needs a data row and a column index that lies within the header row
				// width; a missing value leaves its field as it was.
				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.stockNameIndex > -1)
						&& (this.stockNameIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttradezrt_zrq_yysq_name");
					setupView(v, 2, this.rateRows[1][this.stockNameIndex]);
				}

				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.stdRateIndex > -1)
						&& (this.stdRateIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttradezrt_zrq_yysq_zhanyong");
					setupView(v, 2, this.rateRows[1][this.stdRateIndex]);
				}

				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.rateIndex > -1)
						&& (this.rateIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttradezrt_zrq_yysq_shiyong");
					setupView(v, 2, this.rateRows[1][this.rateIndex]);
				}

				View v = findViewWithTag("tzttradezrt_zrq_yysq_keyong");
				setupView(v, 1, "");
				break;
			}
			case 4086: {
				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.stockNameIndex > -1)
						&& (this.stockNameIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttraderzrq_zxtcsb_name");
					setupView(v, 2, this.rateRows[1][this.stockNameIndex]);
				}

				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.stdRateIndex > -1)
						&& (this.stdRateIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttraderzrq_zxtcsb_zhanyong");
					setupView(v, 2, this.rateRows[1][this.stdRateIndex]);
				}

				if ((this.rateRows != null) && (this.rateRows.length > 1)
						&& (this.rateIndex > -1)
						&& (this.rateIndex < this.rateRows[0].length)) {
					View v = findViewWithTag("tzttraderzrq_zxtcsb_shiyong");
					setupView(v, 2, this.rateRows[1][this.rateIndex]);
				}

				View v = findViewWithTag("tzttraderzrq_zxtcsb_keyong");
				setupView(v, 1, "");
			}
			}
		} else if (action == 406) {
			switch (settings.pageType) {
			case 4082: {
				View v = findViewWithTag("tzttradezrt_zrq_yysq_keyong");
				setupView(v, 2, this.creditBalance);
				break;
			}
			case 4086: {
				View v = findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin");
				setupView(v, 2, this.creditBalance);
			}
			}
		} else if (action == 7011) {
			switch (settings.pageType) {
			case 4086:
				View v = findViewWithTag("tzttraderzrq_zxtcsb_keyong");
				setupView(v, 2, this.answerNo);

				// After the available value is shown, loading the deposit field sends action 406,
				// and its reply fills that field from creditBalance.
				v = findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin");
				setupView(v, 1, "");
			}
		} else if (action == 7000) {
			switch (settings.pageType) {
			case 12350:
				if ((settings.gridData != null) && (settings.gridData.length > 1)
						&& (this.stockNameIndex > -1)
						&& (this.stockNameIndex < settings.gridData[0].length)) {
					View v = findViewWithTag("tzttraderzrq_zqcj_name");
					setupView(v, 2, settings.gridData[1][this.stockNameIndex]);
				}

				View v = findViewWithTag("tzttraderzrq_zqcj_keyong");
				setupView(v, 1, "");
				break;
			// On any page other than 12350, a 7000 reply opens the stock chooser, as a 7008 reply
			// does below.
			default:
				showStockChooser("可用证券");
			}
		} else if (action == 7007) {
			View v = findViewWithTag("tzttraderzrq_zqcj_keyong");
			setupView(v, 2, this.answerNo);
		} else if (action == 7008) {
			showStockChooser("可用证券");
		} else if (action == 150)
			switch (settings.pageType) {
			case 12350:
				View v = findViewWithTag("tzttraderzrq_zqcj_name");
				setupView(v, 2, this.title);

				v = findViewWithTag("tzttraderzrq_zqcj_keyong");
				setupView(v, 1, "");
			}
		else if (this.pendingTag.equals("")) {
			View v = findViewWithTag("tzttradezrt_zrq_yysq_code");
			setupView(v, 2, "");
			v = findViewWithTag("tzttradezrt_zrq_yysq_name");
			setupView(v, 2, "");
			v = findViewWithTag("tzttradezrt_zrq_yysq_zhanyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttradezrt_zrq_yysq_shiyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttradezrt_zrq_yysq_count");
			setupView(v, 2, "");
			v = findViewWithTag("tzttradezrt_zrq_yysq_keyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zqcj_code");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zqcj_name");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zqcj_keyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zqcj_count");
			setupView(v, 2, "");

			v = findViewWithTag("tzttraderzrq_zxtcsb_code");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_name");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_zhanyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_shiyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_keyong");
			setupView(v, 2, "");
			v = findViewWithTag("tzttraderzrq_zxtcsb_count");
			setupView(v, 2, "");

			v = findViewWithTag("tzttradezrt_zrq_yysq_baozhengjin");
			setupView(v, 2, "");
		} else if ((!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))
				&& (!this.pendingTag.equals(""))) {
			this.pendingTag.equals("");
		}
	}

	/**
	 * Writes the code picked in the chooser into the 4086 code field as text; an index beyond the
	 * list is ignored.
	 */
	public void onStockSelected(int index) {
		if ((this.stockCodeList != null) && (this.stockCodeList.size() > index)) {
			View v = findViewWithTag("tzttraderzrq_zxtcsb_code");
			setupView(v, 2, (String) this.stockCodeList.get(index));
		}
	}

	/**
	 * Rebuilds the page from scratch. The layout must be in place before setupViewsByType, because
	 * that method finds its views by tag.
	 */
	@Override
	public void buildViews() {
		removeAllViews();
		if (!AppState.config.hideTitle) {
			this.titleView = createTitleView(settings.title);
		}
		if (this.titleView != null)
			addView(this.titleView);
		ViewHelper.initLayout(this, "", settings.pageType, layoutConfig);

		setupViewsByType();

		loadRemoteView();
	}

	/**
	 * Adds the same button bar, "traderzrqqxflcx" with 9, for every page type.
	 */
	@Override
	public void loadRemoteView() {
		int type = settings.pageType;

		ViewHelper.addButtonBar(this, "traderzrqqxflcx", 9);
	}
}
