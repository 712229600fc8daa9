/*
 * Runs the three money-market fund order pages for subscription (2651), purchase (2652) and
 * redemption (2653), picked by pageConfig.pageId, each a loaded layout whose widgets are found by
 * string tags. Taps and typing on those widgets reach applyFieldValue, which either opens a
 * SelectDialog over items or accounts, or records clickedTag and calls queryByTag to send a
 * product-list (117) or product-info (150/151) request. Each response passes through onResponse,
 * which stores grids and values in shared fields (rows, items, accounts, usable, available,
 * stockCode) before finishRequest, initData and refreshView, and onRequestDone then copies those
 * fields into the widgets, choosing by action and clickedTag. Submitting validates the fields,
 * stores the amount in volume and shows a confirmation whose accepting button sends an order built
 * from stockCode, volume and accounts[selectedRow].
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.LinkedList;

/**
 * One instance serves whichever page its pageConfig.pageId names; every tag switch below keys off
 * that id, so an id other than 2651, 2652 or 2653 leaves the widgets unbound and makes sendQuery
 * send nothing.
 */
public class CurrencyFundView extends BasePage implements StateListener {
	private TextView titleView;

	/**
	 * Column positions inside response grids, read by loadIndexesAndGrid and loadFundIndexes with
	 * -1 when the key is absent. stockIndex is written by both, and loadIndexesAndGrid calls
	 * loadFundIndexes after reading StockIndex, so the jjdmindex value is the one kept.
	 */
	public int stockIndex = -1;
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int drawIndex = -1;
	public int fundNameIndex = -1;
	public int fundStateIndex = -1;
	public int priceIndex = -1;
	public int companyCodeIndex = -1;

	/**
	 * Whole grid from the last 145 or 666 response; each of those loaders replaces it rather than
	 * appending.
	 */
	private String[][] rows;

	/**
	 * Holdings figure for the current stockCode, set by loadAvailableItems from the kyindex column
	 * of the matching row, or "0" when that cell is empty. onRequestDone writes it into the
	 * redemption upper-limit field after a 117 reply, and handleStatus empties it.
	 */
	private String available = ""; // 可赎回份额

	/**
	 * Set by showChoiceDialog and showItemDialog even when no dialog ends up shown; onDialogResult
	 * reads it to route result 936, with 0 meaning the product list and 1 the account list.
	 */
	public int selectMode = 0;

	/**
	 * Product code sent with every query and order. It is written from PARAM_STOCKCODE when page
	 * 2651 binds, from a chosen list item or account row, and from the StockCode value of a
	 * product-info reply; queryByTag sends no 150/151 request while it is empty.
	 */
	public String stockCode = "";
	/**
	 * Sent as Volume in the order requests. submitOrder sets it from the amount field, and
	 * loadProductInfo also overwrites it with a reply's Price value when one is present.
	 */
	public String volume = "";

	/**
	 * Fund name from the Title value of the last product-info reply, reset to "" when absent, and
	 * shown in the name field by onRequestDone.
	 */
	private String title = "";
	/**
	 * Balance text shown in the zhijin fields. Loaders fill it from StockNum or Usable with
	 * "0.000" as fallback, loadProductInfo uses "0" instead, and loadUsableBalance takes it from
	 * the renminbi row of a balance grid.
	 */
	private String usable = "";

	// 控件判断参数
	public String clickedTag = "";

	// 返回列表选择参数
	int selectedIndex = -1;

	/**
	 * Product codes for the list dialog, holding String elements. loadFundCodes, loadProductList
	 * and loadAvailableItems each clear it before refilling it, and fillFromItems reads it by
	 * selectedIndex. Once it holds entries, tapping a product-list view opens the dialog directly
	 * instead of querying again.
	 */
	LinkedList items = new LinkedList();

	/**
	 * String form of the last product-info MaxCount, or "" when a 145 reply reports no rows.
	 */
	protected String count;

	/**
	 * Attached by bindViews to each page's product-list view. Field initializers run before the
	 * constructor body, so this listener exists by the time bindViews runs.
	 */
	private View.OnClickListener fundClickListener = new FirstClickListener(
			this);
	


	/**
	 * pageId is assigned before initTitle and buildLayout because both, and bindViews inside
	 * buildLayout, switch on it; set later, the default title and the widget wiring would both be
	 * skipped.
	 */
	public CurrencyFundView(Activity owner, View parent, int levelId,
			PageConfig config) {
		super(owner, parent, config, levelId, true);
		setGravity(Gravity.LEFT);
		pageConfig.pageId = levelId;

		// Only for broker id 1602 is contentView replaced by the result of setInputEnabled before
		// the layout is built.
		if (AppState.config.brokerId == 1602) {
			contentView = setInputEnabled(true, contentView);
		}

		initTitle();
		buildLayout();
	}

	/**
	 * Must run after ViewHelper.loadLayout, since findViewWithTag only finds views that already
	 * exist. For each page it wires the same four tags: the product-list and account views get
	 * click listeners, the code field is limited to 6 characters, watched, enabled and cleared,
	 * and the amount field is enabled and cleared. A view whose type does not match is left
	 * untouched.
	 */
	private void bindViews() {
		View v = null;
		switch (pageConfig.pageId) {
		case 2651: // 货币认购
			// Only the subscription page takes its starting code from the launch parameter here;
			// the other two pages get stockCode later from a selection or a reply.
			stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
			v = findViewWithTag("gl_huobi_rengou_kerengou");
			if (v instanceof TextView) {
				v.setOnClickListener(fundClickListener);
			}
			v = findViewWithTag("gl_huobi_rengou_zhanghao");
			if (v instanceof TextView) {
				v.setOnClickListener(accountClickListener);
			}
			v = findViewWithTag("gl_huobi_rengou_jjcode");
			if (v instanceof EditText) {
				((EditText) v).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.watchInput((EditText)v);
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			
			v =  findViewWithTag("gl_huobi_rengou_jine");
			if(v instanceof EditText) {
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			break;
		case 2652: // 货币申购
			v = findViewWithTag("gl_huobi_shengou_kerengou");
			if (v instanceof TextView) {
				v.setOnClickListener(fundClickListener);
			}
			v = findViewWithTag("gl_huobi_shengou_zhanghao");
			if (v instanceof TextView) {
				v.setOnClickListener(accountClickListener);
			}
			v = findViewWithTag("gl_huobi_shengou_jjcode");
			if (v instanceof EditText) {
				((EditText) v).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.watchInput((EditText)v);
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			
			v = findViewWithTag("gl_huobi_shengou_jine");
			if(v instanceof EditText) {
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			break;
		case 2653: // 货币赎回
			v = findViewWithTag("gl_huobi_shuhui_kerengou");
			if (v instanceof TextView) {
				v.setOnClickListener(fundClickListener);
			}
			v = findViewWithTag("gl_huobi_shuhui_zhanghao");
			if (v instanceof TextView) {
				v.setOnClickListener(accountClickListener);
			}
			v = findViewWithTag("gl_huobi_shuhui_jjcode");
			if (v instanceof EditText) {
				((EditText) v).setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				this.watchInput((EditText)v);
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			v = findViewWithTag("gl_huobi_shuhui_jine");
			if(v instanceof EditText) {
				setInputEnabled(true, v);
				applyFieldValue((EditText) v, 2, "");
			}
			break;
		}
	}
	
	/**
	 * Each call adds another watcher, so calling it twice on one field would run two
	 * ProductCodeWatchers per edit.
	 */
	private void watchInput(final EditText editText) {
		editText.addTextChangedListener(new ProductCodeWatcher(this, editText));
	}

	/**
	 * Account grid parsed from the last product-info reply. The builders send column 0 as the
	 * account and column 1 as its type, and column 2 is shown as a balance; every read goes
	 * through selectedRow. handleStatus sets it to null after a cleared status.
	 */
	public String[][] accounts;

	/**
	 * Attached by bindViews to each page's account view.
	 */
	private View.OnClickListener accountClickListener = new ThirdClickListener(
			this);

	/**
	 * Labels are column 0 of each row, and onDialogResult later uses the returned button id as the
	 * row index. More than one row is required, so with a single account no dialog appears and
	 * selectedRow keeps its value; for example, three rows give three labels and picking the
	 * second sets selectedRow to 1.
	 */
	private void showChoiceDialog(String name, String[][] data, int mode) {
		selectMode = mode;

		if (name == null) {
			name = "";
		}

		if (data != null && data.length > 1) {
			String[] items = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				items[i] = data[i][0];
			}

			new SelectDialog(AppState.activity, this, 936, "选择" + name, items);
			afterDialogShown();
		}
	}

	/**
	 * Unlike showChoiceDialog, one entry is enough to show the dialog. The items are copied in
	 * list order, so the button id returned to onDialogResult is a position in items.
	 */
	private void showItemDialog(String name, int mode) {
		selectMode = mode;

		if (name == null) {
			name = "";
		}

		if (items != null && items.size() > 0) {
			String[] listItems = new String[items.size()];
			String item = "";
			for (int i = 0; i < items.size(); i++) {
				item = (String) items.get(i);
				listItems[i] = item;
				item = "";
			}
			new SelectDialog(AppState.activity, this, 936, "选择"
					+ name, listItems);
			afterDialogShown();
		}
	}

	/**
	 * Handles type 666. It parses one row more than MaxCount, so MaxCount 5 reads 6 rows, and the
	 * column indexes are only refreshed when that grid has rows. usable is updated even when
	 * MaxCount is 0.
	 */
	private boolean loadStockGrid(RequestPacket request) {
		String stockNum = request.result.getString("StockNum");
		usable = (stockNum == null) ? "0.000" : stockNum;

		int count = request.result.getInt("MaxCount");
		if (count > 0) {
			String data = request.result.getString("Grid");
			if (!AppUtil.isEmpty(data)) {
				count++;
				this.rows = RequestPacket.parseGridMatrix(data, count);
				if ((this.rows != null) && (rows.length > 0)) {
					this.loadFundIndexes(request);
				}
			}
		}
		return true;
	}

	/**
	 * Handles types 664 and 665, parsing exactly MaxCount rows starting from row 0. A row lacking
	 * the jjdmindex column is skipped, an empty code is added as "", and codes containing the
	 * success or no-record status phrases are dropped. selectedIndex goes back to 0 so
	 * fillFromItems starts at the first entry.
	 */
	private boolean loadFundCodes(RequestPacket request) {
		int count = request.result.getInt("MaxCount");
		if (count > 0) {
			String data = request.result.getString("Grid");
			if (!AppUtil.isEmpty(data)) {
				String[][] table = RequestPacket.parseGridMatrix(data,
						count);
				if ((table != null) && (table.length > 0)) {

					items.clear();

					selectedIndex = 0;

					String text = "";
					int codeIndex = request.result.getInt("jjdmindex", -1);

					for (int i = 0; i < table.length; i++) {
						text = "";
						String[] row = table[i];
						if ((row != null) && row.length > 0) {
							
							if (codeIndex >= 0 && codeIndex < row.length) {
								text = row[codeIndex];
								if (AppUtil.isEmpty(text)) {
									text = "";
								}

								if (text.indexOf("处理成功") >= 0) {
									continue;
								} else if (text.indexOf("查无记录") >= 0) {
									continue;
								}

								items.add(text);
							}
						}
					} // for

					// The message text defaults to the generic no-product wording and is made
					// specific only for the page ids listed in the switch.
					if (items == null || items.size() <= 0) {
						text = "查无产品记录!";
						switch (pageConfig.pageId) {
						case 2651:
							text = "查无可认购产品";
							break;
						case 2502:
							text = "查无可申购产品";
							break;
						}
						showMessage(941, host.title, text, 3);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles type 137. It parses MaxCount + 1 rows and starts at row 1, so row 0 is not read, and
	 * it needs at least two parsed rows. Empty codes are skipped here rather than added as "". The
	 * column bound is checked against the width of row 1 for every row.
	 */
	private boolean loadProductList(RequestPacket packet) {
		int count = packet.result.getInt("MaxCount");
		if (count > 0) {
			String data = packet.result.getString("Grid");
			if (data != null) {
				count++;
				String[][] table = RequestPacket.parseGridMatrix(data,
						count);

				if (table != null && table.length > 1) {
					String productKind = null;
					int codeIndex = packet.result.getInt("jjdmindex", -1);

					// 清空列表
					items.clear();

					for (int i = 1; i < table.length; ++i) {
						String[] row = (table)[i];
						if (row != null) {
							if ((codeIndex >= 0)
									&& (codeIndex < table[1].length)) {
								String code = row[codeIndex];
								if (AppUtil.isEmpty(code)) {
									continue;
								}

								if (code.indexOf("处理成功") >= 0) {
									continue;
								} else if (code.indexOf("查无记录") >= 0) {
									continue;
								}

								items.add(code);
							}
						}
					} // for

					if (items == null || items.size() <= 0) {
						productKind = "产品信息";
						switch (pageConfig.pageId) {
						case 2516:
							productKind = "可分红产品";
							break;
						case 2503:
							productKind = "可赎回产品";
							break;
						}

						showMessage(941, host.title, "查无" + productKind, 3);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles type 132 by scanning every row for the renminbi currency; when several rows match,
	 * the last one sets usable, and when none match, usable keeps its earlier value.
	 */
	private boolean loadUsableBalance(RequestPacket request) {
		int count = request.result.getInt("MaxCount");
		if (count > 0) {
			String data = request.result.getString("Grid");
			if (data != null) {
				String[][] moneys = RequestPacket.parseGridMatrix(data,
						RequestPacket.countGridRows(data, 10));

				int usableIndex = request.result.getInt("usableindex", -1);
				int currencyIndex = request.result.getInt("currencyindex", -1);
				for (int i = 0; i < moneys.length; ++i) {
					if (moneys[i][currencyIndex].equals("人民币")
							&& usableIndex >= 0
							&& usableIndex < moneys[0].length) {
						usable = moneys[i][usableIndex];
					}
				}
			}
		}
		return true;
	}

	/**
	 * Handles type 145. With no rows it only resets count and leaves rows, usable and the fund
	 * indexes as they were; otherwise rows is replaced and the fund column indexes are read even
	 * if parsing gave null.
	 */
	private boolean loadIndexesAndGrid(RequestPacket request) {
		stockIndex = request.result.getInt("StockIndex", -1);
		accountIndex = request.result.getInt("AccountIndex", -1);
		contactIndex = request.result.getInt("ContactIndex", -1);
		drawIndex = request.result.getInt("DrawIndex", -1);

		int count = request.result.getInt("MaxCount");
		if (count <= 0) {
			this.count = "";
		} else {
			String data = request.result.getString("Grid");
			if (data != null) {
				this.rows = RequestPacket.parseGridMatrix(data,
						RequestPacket.countGridRows(data, 13));
				int fieldCount = 0;
				if (rows != null && rows.length >= 2) {
					fieldCount = rows[0].length;
				}
				this.loadFundIndexes(request);

				String usableText = request.result.getString("Usable");
				this.usable = (usableText == null) ? "0.000" : usableText;
			}
		}
		return true;
	}

	/**
	 * Used for both 150 and 151. It fills the packet in place and returns null, as every builder
	 * in this class does.
	 */
	private byte[] buildCodeQuery(RequestPacket packet) {
		try {
			packet.clear();
			packet.put("StartPos", "1");
			packet.put("MaxCount", "100");
			packet.put("StockCode", this.stockCode);
			packet.put("NeedCheck", "0");
			packet.put("CommBatchEntrustInfo", "1");
			packet.put("Account", AppState.accountInfo.account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Type 666 asks with an empty company code and up to 100 rows; any other type asks for up to
	 * 1000 rows and passes the code either as its own FUNDCODE field or, when separateParams is
	 * off, inside Hsstring. For example, stockCode 123456 gives Hsstring
	 * "\r\nFUNDCODE=123456\r\n".
	 */
	private byte[] buildFundInfoRequest(RequestPacket packet) {

		try {
			packet.clear();

			if (packet.type == 666) {
				packet.put("JJDJGSDM", "");
				packet.put("FUNDCODE", stockCode);
				packet.put("StartPos", "0");
				packet.put("MaxCount", "100");
			} else {
				packet.put("StartPos", "0");
				packet.put("MaxCount", "1000");

				if (AppState.separateParams) {
					packet.put("FUNDCODE", this.stockCode);
				} else {
					packet.put("Hsstring", "\r\n" + "FUNDCODE="
							+ this.stockCode + "\r\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reached only from the confirmation dialog. The page id selects the order type (110
	 * subscribe, 641 purchase, 642 redeem), and requestPending is set first so onRequestError can
	 * close the progress display if the send fails.
	 */
	public void sendQuery() {
		RequestPacket request = null;

		this.requestPending = true;

		switch (pageConfig.pageId) {
		case 2651: // 货币认购
			request = new RequestPacket(110, 1, this);
			break;
		case 2652: // 货币申购
			request = new RequestPacket(641, 1, this);
			break;
		case 2653: // 货币赎回
			request = new RequestPacket(642, 1, this);
			break;
		}
		if (request != null) {
			request.silent = false;
			request.send();
		}
	}

	/**
	 * Triggered by action 1104. Checks run in order: a non-empty stockCode, then the page's code
	 * field, then its amount field, then the product-code rule. volume is only updated once all of
	 * them pass. The confirmation shows the text typed in the code field, but the order builders
	 * send stockCode, so the two agree only when stockCode was last set from that field.
	 */
	public void submitOrder() {
		if (AppUtil.isEmpty(stockCode)) {
			showMessage(941, host.title, "请输入产品代码!", 3);
			return;
		}

		String amount = "";
		String fundCode = "";
		String fundName = "";
		String amountLabel = "";

		switch (pageConfig.pageId) {
		case 2651: // 货币认购
			amount = ViewHelper
					.getTagText(this, "gl_huobi_rengou_jine");
			
			fundCode = ViewHelper
					.getTagText(this, "gl_huobi_rengou_jjcode");
			
			fundName = ViewHelper.getTagText(this, "gl_huobi_rengou_jjname");
			
			if (!AppUtil.isValidInput(fundCode)) {
				showMessage(941, host.title, "请输入"
						+ "基金代码", 3);
				return;
			}
			amountLabel = "认购金额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showMessage(941, host.title, "请输入"
						+ amountLabel, 3);
				return;
			}
			break;
		case 2652: // 货币申购
			
			amount = ViewHelper
					.getTagText(this, "gl_huobi_shengou_jine");
			
			fundCode = ViewHelper
					.getTagText(this, "gl_huobi_shengou_jjcode");
			
			fundName = ViewHelper.getTagText(this, "gl_huobi_shengou_jjname");
			
			if (!AppUtil.isValidInput(fundCode)) {
				showMessage(941, host.title, "请输入"
						+ "基金代码", 3);
				return;
			}
			amountLabel = "申购份额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showMessage(941, host.title, "请输入"
						+ amountLabel, 3);
				return;
			}
			break;
		case 2653: // 货币赎回
			amount = ViewHelper.getTagText(this, "gl_huobi_shuhui_jine");
			fundCode = ViewHelper.getTagText(this, "gl_huobi_shuhui_jjcode");
			fundName = ViewHelper.getTagText(this, "gl_huobi_shuhui_jjname");
			if (!AppUtil.isValidInput(fundCode)) {
				showMessage(941, host.title, "请输入"
						+ "基金代码", 3);
				return;
			}

			amountLabel = "赎回份额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showMessage(941, host.title, "请输入"
						+ "赎回份额", 3);
				return;
			}
			break;
		}

		// 判断是否同意……
		String confirmText = "";
		// For example, code 123456, name X and amount 1000 on the subscription page produce four
		// CRLF-separated lines: the code, the name, the subscription amount and the consent
		// question.
		confirmText = "基金代码：" + fundCode + "\r\n" + "基金名称：" + fundName + "\r\n"
				+ amountLabel + "：" + amount + "\r\n" + "是否同意发出该笔委托?";

		if (AppUtil.isProductPage(pageConfig.pageId)) {
			if (!AppUtil.isProductCode(fundCode, false)) {
				showMessage(941, host.title,
						"请输入正确的示例产品代码!", 3);
				return;
			}
		}

		// When the amount is empty, volume keeps whatever value it held before.
		if (!AppUtil.isEmpty(amount)) {
			this.volume = amount;
		}
		// The page id is used as the dialog result code, so confirming with button 23 routes back
		// through onDialogResult to sendQuery.
		showMessage(pageConfig.pageId, "", confirmText, 0);
	}

	public void refreshTitle() {
		setTitleBar(pageConfig.title, "",
				"");
	}

	/**
	 * Only the code field's text is reset to the launch parameter; stockCode itself is not changed
	 * here.
	 */
	@Override
	public void refresh() {
		EditText codeEdit = null;
		switch (pageConfig.pageId) {
		case 2651: // 货币认购
			codeEdit = (EditText) findViewWithTag("gl_huobi_rengou_jjcode");
			break;
		case 2652: // 货币申购
			codeEdit = (EditText) findViewWithTag("gl_huobi_shengou_jjcode");
			break;
		case 2653: // 货币赎回
			codeEdit = (EditText) findViewWithTag("gl_huobi_shuhui_jjcode");
			break;
		}

		if (codeEdit != null) {
			codeEdit.setText(AppUtil.getParam("PARAM_STOCKCODE", true));
		}

	}

	/**
	 * Results with code 941 are ignored. Code 936 comes from the two selection dialogs and is
	 * routed by selectMode: 0 fills the product and also sets stockCode, while 1 fills only the
	 * account text. Any other code acts only when buttonId is 23 and the code is one of the three
	 * page ids.
	 */
	@Override
	public void onDialogResult(int dialogId, int buttonId, String text) {
		if (dialogId != 941) {
			if (dialogId == 936) {
				if (selectMode == 0) {
					this.selectedIndex = buttonId;
					fillFromItems(1);
				} else if (selectMode == 1) {
					this.selectedRow = buttonId;
					fillAccountFields(0, accounts);
				}
			} else if (buttonId == 23) {
				// 确认委托后发送
				switch (dialogId) {
				case 2651:
				case 2652:
				case 2653:
					sendQuery();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * selectedRow indexes accountRows and is set by the account dialog. Type 1 also copies column 0
	 * into stockCode and the code field. An empty or null accountRows clears the account text.
	 */
	public void fillAccountFields(int type, String[][] accountRows) {
		View accountView = null, codeView = null;
		switch (pageConfig.pageId) {
		case 2651:
			accountView = findViewWithTag("gl_huobi_rengou_zhanghao");
			codeView = findViewWithTag("gl_huobi_rengou_jjcode");
			break;
		case 2652:
			accountView = findViewWithTag("gl_huobi_shengou_zhanghao");
			codeView = findViewWithTag("gl_huobi_shengou_jjcode");
			break;
		case 2653:
			accountView = findViewWithTag("gl_huobi_shuhui_zhanghao");
			codeView = findViewWithTag("gl_huobi_shuhui_jjcode");
			break;
		}

		if (accountView != null && (accountView instanceof TextView)) {
			String account = "";

			// 如果列表为空，把相应的控件设置为空
			if ((accountRows != null) && (accountRows.length > 0)) {
				account = (accountRows)[this.selectedRow][0];
				if (account == null) {
					account = "";
				}
				applyFieldValue(accountView, 2, account);

				if (type == 1) {
					this.stockCode = account;
					applyFieldValue(codeView, 2, account);
				}

				// Only for broker ids 1600 and 1602 on the redemption page is column 2 of the
				// chosen account row copied into the zhijin field, so those rows need at least
				// three columns.
				if (AppState.config.brokerId == 1600
						|| AppState.config.brokerId == 1602) {
					if (pageConfig.pageId == 2653) {
						View v = findViewWithTag("gl_huobi_shuhui_zhijin");
						applyFieldValue(v, 2, accountRows[this.selectedRow][2]);
					}
				}
			} else {
				applyFieldValue(accountView, 2, "");
			}
		}
	}

	/**
	 * Routes by the view's tag. Mode 1 acts on the view: a product-list tag opens the item dialog
	 * when items is already filled and otherwise queries, while a code tag queries product info.
	 * Mode 2 writes value as the view's text, and mode 3 opens the account dialog. Views without a
	 * tag, unknown tags and unsupported modes are ignored.
	 */
	public void applyFieldValue(View view, int mode,
			String value) {
		if (view == null) {
			return;
		}

		String tag = (String) view.getTag();
		if (AppUtil.isEmpty(tag)) {
			return;
		}

		if (tag.equals("gl_huobi_rengou_kerengou")) {
			if (mode == 1) {
				if (items != null && items.size() > 0) {
					showItemDialog("可认购产品", 0);
				} else {
					this.clickedTag = tag;
					queryByTag(false);
				}
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_zhanghao")) {
			if (mode == 3) {
				this.showChoiceDialog("股东账号", accounts, 1);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_jjcode")) {
			if (mode == 1) {
				this.clickedTag = tag;
				queryByTag(false);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_jine")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_jjname")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_zhijin")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_rengou_shangxian")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_kerengou")) {
			if (mode == 1) {
				if (items != null && items.size() > 0) {
					showItemDialog("可申购产品", 0);
				} else {
					this.clickedTag = tag;
					queryByTag(false);
				}
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_zhanghao")) {
			if (mode == 3) {
				this.showChoiceDialog("股东账号", accounts, 1);

			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_jjcode")) {
			if (mode == 1) {
				this.clickedTag = tag;
				queryByTag(false);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_jine")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_jjname")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_zhijin")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shengou_shangxian")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_kerengou")) {
			if (mode == 1) {
				if (items != null && items.size() > 0) {
					showItemDialog("可赎回产品", 0);
				} else {
					this.clickedTag = tag;
					queryByTag(false);
				}
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_zhanghao")) {
			if (mode == 3) {
				this.showChoiceDialog("股东账号", accounts, 1);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_jjcode")) {
			if (mode == 1) {
				this.clickedTag = tag;
				queryByTag(false);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_jine")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_jjname")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_zhijin")) {
			if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		} else if (tag.equals("gl_huobi_shuhui_shangxian")) {
			// The redemption upper-limit field is the only upper-limit tag that answers mode 1;
			// onRequestDone triggers it after product info arrives so the limit is fetched with a
			// 117 request.
			if (mode == 1) {
				this.clickedTag = tag;
				queryByTag(false);
			} else if (mode == 2) {
				ViewHelper.setTagText(this, tag, value);
			}
		}
	}

	/**
	 * Only action 1104 is handled here; all other actions go to the base page.
	 */
	@Override
	public void handleEvent(final ActionEvent event) {
		switch (event.actionId) {
		case 1104:
			submitOrder();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	/**
	 * The progress display is closed before the empty-message check, so a failure without text
	 * still ends the progress but shows nothing. A negative status runs the status handling and
	 * shows dialog 938; any other status shows the message through showResultMessage.
	 */
	@Override
	public void onRequestError(String message, int action, RequestPacket packet) {
		if (this.requestPending) {
			updateProgress(false, true, 100);
		}

		if (AppUtil.isEmpty(message)) {
			return;
		}

		if (packet.status < 0) {
			handleStatus(2, packet.status, packet.type);
			showMessage(938, "", message,
					3);
		} else {
			showResultMessage(message, action);
		}
	}

	@Override
	public void setActive(boolean flag) {
	}

	/**
	 * When the base handler reports a cleared state, all order inputs are reset: the selection
	 * indexes go back to 0, the code, amount and holdings are emptied, and accounts is dropped.
	 * With clickedTag emptied, a later onRequestDone for an action other than 117, 150 or 151
	 * takes the branch that resets every widget on the page.
	 */
	@Override
	public boolean handleStatus(int page, int errorNo, int action) {
		boolean cleared = super.handleStatus(page, errorNo, action);

		if (cleared) {
			this.clickedTag = "";
			this.selectedIndex = 0;
			this.selectedRow = 0;

			this.stockCode = "";
			this.volume = "";
			this.available = "";
			this.accounts = null;

			try {
				// Exceptions from finishing with a blank packet are swallowed, so the reset still
				// reports its result.
				this.finishRequest(new RequestPacket(0, 0, null));
			} catch (Exception e) {
			}
		}
		return cleared;
	}

	/**
	 * Types 117 and 132 share the plain paging request, and 150 and 151 share the code query. A
	 * type with no case here, such as 137 or 664 to 666, returns null without clearing or filling
	 * the packet.
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] buffer = null;
		switch (packet.type) {
		case 110:
			buffer = buildBuyRequest(packet);
			break;

		case 117:
			buffer = buildListRequest(packet);
			break;

		case 132:
			buffer = buildListRequest(packet);
			break;

		case 145:
			buffer = buildFundInfoRequest(packet);
			break;

		case 150:
		case 151:
			buffer = buildCodeQuery(packet);
			break;

		case 641:
			buffer = buildApplyRequest(packet);
			break;

		case 642:
			buffer = buildRedeemRequest(packet);
			break;

		default:
			break;
		}

		return buffer;
	}

	/**
	 * Only the listed types reach finishRequest, initData and refreshView; any other type returns
	 * straight away. An initData failure is caught and logged so that refreshView still runs.
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		switch (packet.type) {
		case 110:
			handleStatus(2, packet.status, packet.type);
			showMessage(937, "", packet.message,
					1);
			break;
		case 117:
			loadAvailableItems(packet);
			break;
		case 132:
			loadUsableBalance(packet);
			break;
		case 137:
			loadProductList(packet);
			break;

		case 145:
			loadIndexesAndGrid(packet);
			break;

		case 150:
		case 151:
			loadProductInfo(packet);
			break;

		case 641:
		case 642:
			showResult(packet);
			break;

		case 664:
		case 665:
			loadFundCodes(packet);
			break;

		case 666:
			loadStockGrid(packet);
			break;
		default:
			return;
		}

		finishRequest(packet);

		try {
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}

		refreshView();
	}

	/**
	 * The show flag is passed to queryByTag as the request's silent flag, so the same clickedTag
	 * query is repeated.
	 */
	@Override
	public void reload(final boolean show) {
		super.reload(show);

		queryByTag(show);
	}

	/**
	 * PARAM_TITLE takes precedence, and the page default is used only when it is empty. This must
	 * run before buildLayout, which creates the title view from pageConfig.title.
	 */
	@Override
	public void initTitle() {
		pageConfig.title = AppUtil.getParam("PARAM_TITLE", true);

		if (AppUtil.isEmpty(pageConfig.title)) {
			switch (pageConfig.pageId) {
			case 2651: // 货币认购
				pageConfig.title = "货币认购";
				break;

			case 2652: // 货币申购
				pageConfig.title = "货币申购";
				break;

			case 2653: // 货币赎回
				pageConfig.title = "货币赎回";
				break;
			}
		}
		refreshTitle();
	}

	/**
	 * clickedTag picks the request: any product-list tag or the redemption upper limit sends 117,
	 * and a code tag sends 150, or 151 on the redemption page, but only while stockCode is
	 * non-empty. requestPending is set even when nothing is sent.
	 */
	@Override
	public void queryByTag(boolean silent) {
		requestPending = true;
		RequestPacket request = null;

		if (this.clickedTag.equals("gl_huobi_rengou_kerengou")) { // 可认购产品
			request = new RequestPacket(117, 1, this);
		} else if (this.clickedTag.equals("gl_huobi_rengou_jjcode")) {
			if (!AppUtil.isEmpty(this.stockCode)) {
				request = new RequestPacket(150, 1, this);
			}
		} else if (this.clickedTag.equals("gl_huobi_shengou_kerengou")) {
			request = new RequestPacket(117, 1, this);
		} else if (this.clickedTag.equals("gl_huobi_shengou_jjcode")) {
			if (!AppUtil.isEmpty(this.stockCode)) {
				request = new RequestPacket(150, 1, this);
			}
		} else if (this.clickedTag.equals("gl_huobi_shuhui_kerengou")) {
			// 货币赎回的产品
			request = new RequestPacket(117, 1, this);
		} else if (this.clickedTag.equals("gl_huobi_shuhui_jjcode")) {
			if (!AppUtil.isEmpty(this.stockCode)) {
				request = new RequestPacket(151, 1,
						this);
			}
		} else if (this.clickedTag.equals("gl_huobi_shuhui_shangxian")) {
			// 货币赎回上限
			request = new RequestPacket(117, 1, this);
		}

		if (request != null) {
			request.silent = silent;
			request.send();
		}
	}

	/**
	 * Replies other than product info are routed by clickedTag: the product-list tags reopen the
	 * item dialog, 117 fills the upper limit, and an empty tag resets the page. The 117 check
	 * comes before the empty-tag check on purpose, because loadAvailableItems empties clickedTag
	 * after an upper-limit query; a redemption limit request therefore ends here and writes
	 * available instead of resetting the page.
	 */
	@Override
	public void onRequestDone(int action) {
		if (action != 150 && action != 151) {
			if (this.clickedTag.equals("gl_huobi_rengou_kerengou")) {
				showItemDialog("可认购基金", 0);
			} else if (this.clickedTag.equals("gl_huobi_shengou_kerengou")) {
				showItemDialog("可申购基金", 0);
			} else if (this.clickedTag.equals("gl_huobi_shuhui_kerengou")) {
				showItemDialog("可赎回基金", 0);
			} else if (action == 117) {
				// 赎回上限
				View v = findViewWithTag("gl_huobi_shuhui_shangxian");
				applyFieldValue(v, 2, this.available);
			} else if (this.clickedTag.equals("")) {
				View v = null;
				switch (pageConfig.pageId) {
				case 2651: // 货币认购
					v = findViewWithTag("gl_huobi_rengou_kerengou");
					applyFieldValue(v, 2, "查询可认购基金");

					v = findViewWithTag("gl_huobi_rengou_zhanghao");
					applyFieldValue(v, 2, "股东账号");

					v = findViewWithTag("gl_huobi_rengou_jjname");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_rengou_zhijin");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_rengou_shangxian");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_rengou_jjcode");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_rengou_jine");
					applyFieldValue(v, 2, "");
					break;

				case 2652: // 货币申购
					v = findViewWithTag("gl_huobi_shengou_kerengou");
					applyFieldValue(v, 2, "查询可申购基金");

					v = findViewWithTag("gl_huobi_shengou_zhanghao");
					applyFieldValue(v, 2, "股东账号");

					v = findViewWithTag("gl_huobi_shengou_jjname");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shengou_zhijin");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shengou_shangxian");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shengou_jjcode");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shengou_jine");
					applyFieldValue(v, 2, "");
					break;

				case 2653: // 货币赎回
					v = findViewWithTag("gl_huobi_shuhui_kerengou");
					applyFieldValue(v, 2, "查询可赎回基金");

					v = findViewWithTag("gl_huobi_shuhui_zhanghao");
					applyFieldValue(v, 2, "股东账号");

					v = findViewWithTag("gl_huobi_shuhui_jjname");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shuhui_zhijin");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shuhui_shangxian");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shuhui_jjcode");
					applyFieldValue(v, 2, "");

					v = findViewWithTag("gl_huobi_shuhui_jine");
					applyFieldValue(v, 2, "");
					break;

				default:
					break;
				}
			} else if (this.clickedTag.equals("gl_huobi_shengou_jjcode")
					&& this.usable != null && this.usable.length() > 0) {
				View v = findViewWithTag("gl_huobi_shengou_zhijin");
				applyFieldValue(v, 2, this.usable);
			} else if (!this.clickedTag.equals("") && !this.clickedTag.equals("")
					&& !this.clickedTag.equals("") && !this.clickedTag.equals("")
					&& !this.clickedTag.equals("") && !this.clickedTag.equals("")
					&& !this.clickedTag.equals("") && !this.clickedTag.equals("")
					&& !this.clickedTag.equals("")) {
				this.clickedTag.equals("");
			}
		} else {
			// 产品信息查询返回后填充界面
			String fund_name = this.title;
			String zhi_jin = this.usable;
			String forecast_balance = "";
			String account = "";
			if ((accounts != null) && (accounts.length > 1)
					&& (accounts[0].length > 2)) {
				forecast_balance = accounts[this.selectedRow][2];
				account = accounts[this.selectedRow][0];
			}

			View v = null;
			switch (pageConfig.pageId) {
			case 2651: // 货币认购
				v = findViewWithTag("gl_huobi_rengou_jjname");
				applyFieldValue(v, 2, fund_name);

				v = findViewWithTag("gl_huobi_rengou_zhijin");
				applyFieldValue(v, 2, zhi_jin);

				v = findViewWithTag("gl_huobi_rengou_shangxian");
				applyFieldValue(v, 2, forecast_balance);

				v = findViewWithTag("gl_huobi_rengou_zhanghao");
				applyFieldValue(v, 2, account);
				break;

			case 2652: // 货币申购
				v = findViewWithTag("gl_huobi_shengou_jjname");
				applyFieldValue(v, 2, fund_name);

				v = findViewWithTag("gl_huobi_shengou_zhijin");
				applyFieldValue(v, 2, zhi_jin);

				v = findViewWithTag("gl_huobi_shengou_shangxian");
				applyFieldValue(v, 2, forecast_balance);

				v = findViewWithTag("gl_huobi_shengou_zhanghao");
				applyFieldValue(v, 2, account);
				break;

			case 2653: // 货币赎回
				// For brokers other than 1600 and 1602, the redemption balance comes from usable
				// instead of account column 2, and an empty result is shown as "0".
				if (AppState.config.brokerId != 1600
						&& AppState.config.brokerId != 1602) {
					forecast_balance = zhi_jin;
				}

				v = findViewWithTag("gl_huobi_shuhui_jjname");
				applyFieldValue(v, 2, fund_name);

				v = findViewWithTag("gl_huobi_shuhui_zhijin");
				applyFieldValue(v, 2, forecast_balance.equals("") ? "0" : forecast_balance);

				// 查询赎回上限
				v = findViewWithTag("gl_huobi_shuhui_shangxian");
				// Mode 1 on the upper-limit field sets clickedTag and sends a 117 request, whose
				// reply fills the limit through loadAvailableItems and the action 117 branch
				// above.
				applyFieldValue(v, 1, "");

				v = findViewWithTag("gl_huobi_shuhui_zhanghao");
				applyFieldValue(v, 2, account);
				break;

			default:
				break;
			}
		}
	}

	// 基金信息指标索引
	public void loadFundIndexes(RequestPacket packet) {
		// stockIndex is overwritten here from jjdmindex, replacing any StockIndex value read just
		// before by loadIndexesAndGrid.
		fundNameIndex = packet.result.getInt("jjmcindex", -1);
		fundStateIndex = packet.result.getInt("jjstateindex", -1);
		priceIndex = packet.result.getInt("priceindex", -1);
		companyCodeIndex = packet.result.getInt("jjgsdm", -1);
		stockIndex = packet.result.getInt("jjdmindex", -1);
	}

	/**
	 * Handles 641 and 642. It supplies a default success text when the reply has none, runs the
	 * status handling first, and shows dialog 941, whose result onDialogResult ignores.
	 */
	public void showResult(RequestPacket packet) {
		if (AppUtil.isEmpty(packet.message)) {
			packet.message = "操作成功！";
		}

		handleStatus(2, packet.status, packet.type);
		showMessage(941, host.title,
				packet.message, 1);
	}

	// 产品信息查询结果处理
	public boolean loadProductInfo(RequestPacket packet) {
		String value = null;

		// title is reset on every reply, while stockCode and volume are overwritten only when the
		// reply includes them.
		value = packet.result.getString("Title");
		if (value != null) {
			this.title = value;
		} else {
			this.title = "";
		}

		value = packet.result.getString("StockCode");
		if (value != null) {
			this.stockCode = value;
		}

		value = packet.result.getString("Price");
		if (value != null) {
			this.volume = value;
		}

		int count = packet.result.getInt("MaxCount");
		if (count > 0) {
			this.count = count + "";

			value = packet.result.getString("Grid");
			if (value != null) {
				accounts = RequestPacket.parseGridMatrix(value, count);

				if (accounts != null) {
					count = accounts.length;
				}

				// usable is refreshed only when the reply carries a grid, and falls back to "0"
				// when Usable is missing or empty.
				this.usable = packet.result.getString("Usable");
				this.usable = ((this.usable == null) || (this.usable.equals("")) ? "0"
						: this.usable);

				RequestPacket request = null;
				// On the purchase page the follow-up balance query is sent only for broker ids
				// 2500 and 2502; it is silent, and its reply fills the balance through
				// loadUsableBalance and onRequestDone.
				switch (pageConfig.pageId) {
				case 2504:
				case 2505:
					request = new RequestPacket(132, 1, this);
					break;
				case 2506:
					request = new RequestPacket(137, 1, this);
					break;
				case 2652: // 货币申购
					if (AppState.config.brokerId != 2500
							&& AppState.config.brokerId != 2502) {
						break;
					}
					request = new RequestPacket(132, 1, this);
					break;
				default:
					break;
				}

				if (request != null) {
					request.silent = true;
					request.send();
				}
			}
		}
		return true;
	}

	/**
	 * Shared by the 117 product list and the 132 balance list; it sends only paging values, rows 1
	 * to 1000, with no code or account.
	 */
	public byte[] buildListRequest(RequestPacket packet) {
		try {
			packet.clear();
			packet.put("StartPos", "1");
			packet.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Needs accounts to be non-null and selectedRow inside it. Otherwise the first put throws, the
	 * error is logged and the packet stays cleared. Price is sent empty and Direction is fixed to
	 * B.
	 */
	protected byte[] buildBuyRequest(RequestPacket packet) {
		try {
			packet.clear();
			packet.put("WTAccountType", accounts[this.selectedRow][1]);
			packet.put("WTAccount", accounts[this.selectedRow][0]);
			packet.put("StockCode", this.stockCode);
			packet.put("Price", "");
			packet.put("Volume", this.volume);
			packet.put("Direction", "B");
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTrace(ex));
		}
		return null;
	}

	/**
	 * Same inputs and failure behaviour as buildBuyRequest, but without Price or Direction.
	 */
	protected byte[] buildRedeemRequest(RequestPacket packet) {
		try {
			packet.clear();
			packet.put("WTAccountType", accounts[this.selectedRow][1]);
			packet.put("WTAccount", accounts[this.selectedRow][0]);
			packet.put("StockCode", this.stockCode);
			packet.put("Volume", this.volume);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTrace(ex));
		}
		return null;
	}

	/**
	 * selectedIndex must lie within items. It comes from the dialog, or is reset to 0 by each list
	 * loader. type equal to 1 also sets stockCode and the code field.
	 */
	public void fillFromItems(int type) {
		View itemView = null, codeView = null;
		switch (pageConfig.pageId) {
		case 2651:
			itemView = findViewWithTag("gl_huobi_rengou_kerengou");
			codeView = findViewWithTag("gl_huobi_rengou_jjcode");
			break;
		case 2652:
			itemView = findViewWithTag("gl_huobi_shengou_kerengou");
			codeView = findViewWithTag("gl_huobi_shengou_jjcode");
			break;
		case 2653:
			itemView = findViewWithTag("gl_huobi_shuhui_kerengou");
			codeView = findViewWithTag("gl_huobi_shuhui_jjcode");
			break;
		}

		if (itemView != null && (itemView instanceof TextView)) {
			String item = "";
			int index = this.selectedIndex;

			// 如果列表为空，把相应的控件设置为空
			if ((items != null) && (items.size() > 0)) {
				item = (String) items.get(index);
				if (item == null) {
					item = "";
				}
				applyFieldValue(itemView, 2, item);

				if (type == 1) {
					this.stockCode = item;
					applyFieldValue(codeView, 2, item);
				}
			} else {
				applyFieldValue(itemView, 2, "");
			}
		}
	}

	/**
	 * Puts exactly the same fields as buildRedeemRequest; the packet type, 641 or 642, is the only
	 * difference between the two orders.
	 */
	protected byte[] buildApplyRequest(RequestPacket packet) {
		try {
			packet.clear();
			packet.put("WTAccountType", accounts[this.selectedRow][1]);
			packet.put("WTAccount", accounts[this.selectedRow][0]);
			packet.put("StockCode", this.stockCode);
			packet.put("Volume", this.volume);
		} catch (Exception ex) {
			LogUtil.log("error", LogUtil.stackTrace(ex));
		}
		return null;
	}

	/**
	 * Handles 117. Every row that has both the code and kyindex columns adds its code to items,
	 * with empty codes added as "". When a code equals stockCode, available is taken from that
	 * row, and the last such row wins. The match is checked before the status-phrase filter, so
	 * even a dropped row can set available.
	 */
	public boolean loadAvailableItems(RequestPacket request) {
		int stockIndex = request.result.getInt("StockIndex");
		int availableIndex = request.result.getInt("kyindex", -1);
		request.result.getInt("maxcount");
		String data = request.result.getString("Grid");
		if (data != null) {
			String[][] table = RequestPacket.parseGridMatrix(data,
					RequestPacket.countGridRows(data, 10));

			if (table != null && table.length > 0) {

				// 清空列表
				items.clear();

				selectedIndex = 0;

				for (int i = 0; i < table.length; i++) {
					String[] row = table[i];
					if ((row != null) && row.length > 0) {
						if ((stockIndex >= 0) && (stockIndex < row.length)
								&& (availableIndex >= 0)
								&& (availableIndex < row.length)) {
							String text = row[stockIndex];
							if (AppUtil.isEmpty(text)) {
								text = "";
							}

							if (table[i][stockIndex]
									.equals(this.stockCode)) {
								this.available = table[i][availableIndex];
								if (AppUtil.isEmpty(this.available)) {
									this.available = "0";
								}
							}

							if (text.indexOf("处理成功") >= 0) {
								continue;
							} else if (text.indexOf("查无记录") >= 0) {
								continue;
							}

							items.add(text);
						}
					}
				} // for

				// An upper-limit query with no rows shows no message, because that request only
				// needs available.
				if ((items == null || items.size() <= 0)
						&& !this.clickedTag.equals("gl_huobi_shuhui_shangxian")) {
					showMessage(941, host.title,
							"查无产品!", 3);
				}

				// 货币赎回获取最大赎回份额
				if (this.clickedTag.equals("gl_huobi_shuhui_shangxian")) {
					// Emptying clickedTag here is what lets onRequestDone's action 117 branch
					// write the limit instead of reopening a list dialog.
					if (AppUtil.isEmpty(this.available)) {
						this.available = "0";
					}
					this.clickedTag = "";
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds the page from scratch. The title view is created only when the title bar is not
	 * hidden, and bindViews runs after loadLayout so the tagged widgets exist before the toolbar
	 * is added.
	 */
	@Override
	public void buildLayout() {
		removeAllViews();

		if (!AppState.config.hideTitleBar) {
			titleView = createTitleView(pageConfig.title);
		}

		if (titleView != null) {
			addView(titleView);
		}
		ViewHelper.loadLayout(this, "", pageConfig.pageId,
				host);
		bindViews();
		ViewHelper.addToolbar(this, "commonyes", 3);
	}
}
