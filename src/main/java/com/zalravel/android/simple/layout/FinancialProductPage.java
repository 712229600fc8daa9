/*
 * Drives one screen for buying, redeeming or setting dividends on financial products, with the
 * variant chosen by config.pageType (4121, 4122, 4123 or 4128). A user action on a tagged field
 * goes through setFieldValue with action 1, which records pendingTag and calls startRequest;
 * startRequest picks a request action, and buildRequest fills that packet's fields. onResponse
 * sends each reply to a parser, which stores grid rows, column indexes and item lists in fields
 * shared with onDataReady and fillFieldsFromRows, and those methods write the values back into the
 * views. Submitting runs confirmSubmit, which may first run a risk check (189), then a confirm
 * dialog, and onDialogResult then calls startQuery to send the order.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One page object serves all four variants; every switch on config.pageType picks the tags, titles
 * and request actions for the active variant, so a new variant needs a case in each of them.
 */
public class FinancialProductPage extends BasePage implements StateListener {

	/**
	 * config.pageType must be set before setupTitle and buildViews, because both switch on it to
	 * choose the title, the layout and the field wiring.
	 */
	public FinancialProductPage(Activity activity, View parent,
			int pageType, PageConfig pageConfig) {
		super(activity, parent, pageConfig, pageType, true);
		setGravity(Gravity.LEFT);
		config.pageType = pageType;
		setupTitle();
		buildViews();
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		byte[] body = null;
		switch (request.action) {
		case 132:
		case 137:
			body = buildUsableQueryRequest(request);
			break;
		case 139:
		case 144:
			body = buildSubmitRequest(request);
			break;
		case 140:
			body = buildSubmitRequest(request);
			break;
		case 142:
			body = buildFenHongRequest(request);
			break;
		case 145:
			body = buildFundListRequest(request);
			break;
		case 150:
			body = buildStockQueryRequest(request);
			break;
		case 189:
			body = buildRiskQueryRequest(request);
			break;
		case 353:
		case 354:
			body = buildProductListRequest(request);
			break;
		case 355:
		case 666:
			body = buildFundListRequest(request);
			break;
		default:
			break;
		}

		return body;
	}

	/**
	 * Handles the reply to action 150. A missing Title clears fundName, while StockCode and Price
	 * overwrite their fields only when present, so older values survive a partial reply. When
	 * MaxCount is above 0 its text goes to countText and the Grid is parsed with exactly MaxCount
	 * rows into gridData.
	 */
	private boolean parseHeaderInfo(RequestPacket request) {
		String strValue = request.response.getString("Title");
		if (strValue != null)
			fundName = strValue;
		else
			fundName = "";

		strValue = request.response.getString("StockCode");
		if (strValue != null)
			stockCode = strValue;

		strValue = request.response.getString("Price");
		if (strValue != null)
			price = strValue;

		int iCount = request.response.getInt("MaxCount");
		if (iCount > 0) {
			countText = iCount + "";
			String strGrid = request.response.getString("Grid");
			if (strGrid != null) {
				gridData = RequestPacket.parseGrid(strGrid,
						iCount);
				if (gridData != null) {
					int iRows = gridData.length;
				}
			}
		}
		return true;
	}

	/**
	 * Handles the reply to action 145, the product detail lookup. The index keys default to -1
	 * when absent. When MaxCount is 0 or less, only countText is cleared and gridRows keeps its
	 * earlier rows.
	 */
	private boolean parseDetailInfo(RequestPacket request) {
		stockIndex = request.response.getInt("StockIndex",
				-1);
		accountIndex = request.response.getInt("AccountIndex",
				-1);
		contactIndex = request.response.getInt("ContactIndex",
				-1);
		drawIndex = request.response.getInt("DrawIndex", -1);
		riskNameIndex = request.response.getInt(
				"risklevelnameindex", -1);

		int iCount = request.response.getInt("MaxCount");
		if (iCount <= 0) {
			countText = "";
		} else {
			String strGrid = request.response.getString("Grid");
			if (strGrid != null) {
				// The row count comes from the grid text itself through countRows with 13 as its
				// argument, not from MaxCount.
				int rowCount = RequestPacket.countRows(strGrid, 13);
				gridRows = RequestPacket.parseGrid(strGrid, rowCount);
				if (gridRows != null && gridRows.length >= 2) {
					int iRows = gridRows[0].length;
				}

				// Column indexes are read after gridRows is replaced, so onDataReady reads the new
				// rows with matching indexes.
				parseIndexes(request);
				String strValue = request.response.getString("Usable");
				usableMoney = strValue == null ? "0.000" : strValue;

				// The lowercase keys are tried first, and the mixed-case keys are read only when
				// the first lookup gives -1.
				int risklevelnameindex = request.response.getInt(
						"fxjbnameindex", -1);
				int risklevelIndex = request.response.getInt(
						"jjfxjbindex", -1);

				if (risklevelnameindex < 0)
					risklevelnameindex = request.response.getInt(
							"RiskLevelNameIndex", -1);
				if (risklevelIndex < 0)
					risklevelIndex = request.response.getInt(
							"RiskLevelIndex", -1);

				// 基金风险评级中文--注意这里传的是倒数第一行
				riskLevelName = (risklevelnameindex < 0 ? ""
						: gridRows[gridRows.length - 1][risklevelnameindex]);
				// The product risk level comes from the last row and stays -1 when no index was
				// sent; confirmSubmit compares it with the account level, so -1 never triggers the
				// warning.
				riskLevel = risklevelIndex < 0 ? -1 : AppUtil
						.toInt(gridRows[gridRows.length - 1][risklevelIndex]);
			}
		}
		return true;
	}

	/**
	 * Handles the reply to action 666. StockNum becomes usableMoney, defaulting to "0.000". The
	 * grid is parsed with MaxCount + 1 rows (MaxCount 3 gives 4 rows), one more than the count, as
	 * in parseBonusList and parseRedeemList.
	 */
	private boolean parseUsableData(RequestPacket request) {
		String strUsable = request.response.getString("StockNum");
		strUsable = strUsable == null ? "0.000" : strUsable;
		usableMoney = strUsable;
		int iCount = request.response.getInt("MaxCount");
		if (iCount > 0) {
			String strGrid = request.response.getString("Grid");
			if (!AppUtil.isEmpty(strGrid)) {
				iCount++;
				gridRows = RequestPacket.parseGrid(strGrid, iCount);
				if (gridRows != null && gridRows.length > 0) {
					parseIndexes(request);
				}
			}
		}
		return true;
	}

	/**
	 * onFinish runs before the dialog opens, so the page state is reset by the time the result
	 * message shows; an empty server message is replaced by a default success text.
	 */
	private void parseResult(RequestPacket request) {
		if (AppUtil.isEmpty(request.message))
			request.message = "操作成功！";
		onFinish(2, request.errorNo, request.action);
		showDialog(941, UiUtil.tipTitle, request.message, 1);
	}

	/**
	 * Two paths. For actions other than 145 and 666, pendingTag decides the step: a choice-field
	 * tag reopens the choice dialog (a no-op if itemNames is empty), and an empty tag resets the
	 * active variant's fields, putting prompt text in the choice field. For 145 and 666 with at
	 * least two rows in gridRows, values come from row 1, the first row after row 0.
	 */
	@Override
	public void onDataReady(int action) {
		if (action != 145 && action != 666) {
			if (pendingTag.equals("gl_rengou_kerengou")) {
				showChoiceDialog("可认购理财产品");
			} else if (pendingTag.equals("gl_sengou_kerengou")) {
				showChoiceDialog("可申购理财产品");
			} else if (pendingTag.equals("gl_tuichu_kerengou")) {
				showChoiceDialog("可退出理财产品");
			} else if (pendingTag
					.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
				showChoiceDialog("可分红基金");
			} else if (pendingTag.equals("")) {
				// 初始化清空默认数值
				switch (config.pageType) {
				case 4121:// 认购
					setFieldValue(findViewWithTag("gl_rengou_kerengou"), 2, "查询可认购基金");
					setFieldValue(findViewWithTag("gl_rengou_jjname"), 2, "");// 基金名称
					setFieldValue(findViewWithTag("gl_rengou_keyongjine"), 2, "");// 可用
					setFieldValue(findViewWithTag("gl_rengou_jjjingzhi"), 2, "");// 基金净值
					setFieldValue(findViewWithTag("gl_rengou_jjcode"), 2, "");// 基金代码
					setFieldValue(findViewWithTag("gl_rengou_jine"), 2, "");// 基金金额
					setFieldValue(findViewWithTag("gl_rengou_fengxian"), 2, "");// 基金风险等级
					break;
				case 4122:// 申购
					setFieldValue(findViewWithTag("gl_sengou_kerengou"), 2, "查询可申购基金");
					setFieldValue(findViewWithTag("gl_sengou_jjname"), 2, "");
					setFieldValue(findViewWithTag("gl_sengou_keyongjine"), 2, "");
					setFieldValue(findViewWithTag("gl_sengou_jjjingzhi"), 2, "");
					setFieldValue(findViewWithTag("gl_sengou_jjcode"), 2, "");// 基金代码
					setFieldValue(findViewWithTag("gl_sengou_jine"), 2, "");// 基金金额
					setFieldValue(findViewWithTag("gl_sengou_fengxian"), 2, "");// 基金风险等级
					break;
				case 4123:// 赎回
					setFieldValue(findViewWithTag("gl_tuichu_kerengou"), 2, "查询可赎回基金");
					setFieldValue(findViewWithTag("gl_tuichu_jjname"), 2, "");
					setFieldValue(findViewWithTag("gl_tuichu_jjjingzhi"), 2, "");
					setFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, "");
					setFieldValue(findViewWithTag("gl_tuichu_jjcode"), 2, "");// 基金代码
					setFieldValue(findViewWithTag("gl_tuichu_jine"), 2, "");// 基金金额
					setFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, "");// 基金风险等级
					break;

				case 4128:
					setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"),
							2, "");// 分红产品
					setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"),
							2, "");// 基金名称
					setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"),
							2, "");// 基金状态
					break;

				default:
					break;
				}

			} else if (!pendingTag.equals("") && !pendingTag.equals("")
					&& !pendingTag.equals("") && !pendingTag.equals("")
					&& !pendingTag.equals("") && !pendingTag.equals("")
					&& !pendingTag.equals("") && !pendingTag.equals("")
					&& !pendingTag.equals("") && !pendingTag.equals("")) {
				pendingTag.equals("");
			}
		} else if (gridRows != null && gridRows.length > 1) {
			String usable = usableMoney;
			// Each column read is bounds-checked against row 1: with jjNameIndex 2 and a row of 5
			// cells, cell 2 is used; with index 7 or -1, an empty string is used.
			String jjmc = (jjNameIndex < 0 || jjNameIndex >= gridRows[1].length ? ""
					: gridRows[1][jjNameIndex]);
			String jjzt = (jjStateIndex < 0 || jjStateIndex >= gridRows[1].length ? ""
					: gridRows[1][jjStateIndex]);
			String jjjz = (priceIndex < 0 || priceIndex >= gridRows[1].length ? ""
					: gridRows[1][priceIndex]);

			String jjfxj = (riskNameIndex < 0 || riskNameIndex >= gridRows[1].length ? ""
					: gridRows[1][riskNameIndex]);

			jjzt = AppUtil.isEmpty(jjzt) ? "" : jjzt;

			switch (config.pageType) {
			case 4121:// 理财认购
				setFieldValue(findViewWithTag("gl_rengou_jjname"), 2, jjmc);
				setFieldValue(findViewWithTag("gl_rengou_keyongjine"), 2, usable);
				setFieldValue(findViewWithTag("gl_rengou_jjjingzhi"), 2, jjjz);
				setFieldValue(findViewWithTag("gl_rengou_fengxian"), 2, jjfxj);
				break;
			case 4122:// 理财申购
				setFieldValue(findViewWithTag("gl_sengou_jjname"), 2, jjmc);
				setFieldValue(findViewWithTag("gl_sengou_keyongjine"), 2, usable);
				setFieldValue(findViewWithTag("gl_sengou_jjjingzhi"), 2, jjjz);
				setFieldValue(findViewWithTag("gl_sengou_fengxian"), 2, jjfxj);
				break;
			case 4123:// 理财赎回
				setFieldValue(findViewWithTag("gl_tuichu_jjname"), 2, jjmc);
				setFieldValue(findViewWithTag("gl_tuichu_jjjingzhi"), 2, jjjz);

				// For broker 2000 the redeemable amount is the itemValues entry at the chosen list
				// position, filled from the JJKY column by parseRedeemList; for other brokers it
				// is usableMoney. Broker 2000 writes nothing if no entry was chosen or the list is
				// empty.
				if (AppState.config.brokerId == 2000) {
					if (selectedIndex > -1 && itemValues.size() > 0)
						setFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2,
								(String) itemValues.get(selectedIndex));
				} else
					setFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2, usable);

				setFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, jjfxj);
				setFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, jjfxj);
				setFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, jjfxj);
				setFieldValue(findViewWithTag("gl_tuichu_fengxian"), 2, jjfxj);
				break;

			case 4128:// 理财基金分红
				setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"),
						2, jjmc);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Dispatches on the view's tag. Action 1 is a user trigger: a choice field opens the dialog
	 * when itemNames already holds entries, and otherwise records its tag in pendingTag and asks
	 * startRequest to load the list; a code field always records its tag and queries. Action 2
	 * writes value into the view through ViewHelper.setText. Any other action, an unknown tag, a
	 * null view or an empty tag does nothing.
	 */
	private void setFieldValue(View formView, int action, String value) {
		if (formView == null)
			return;
		String tag = (String) formView.getTag();
		if (AppUtil.isEmpty(tag))
			return;
		if (tag.equals("gl_rengou_kerengou")) {
			if (action == 1) {
				if (itemNames != null && itemNames.size() > 0)
					showChoiceDialog("可认购产品");
				else {
					pendingTag = tag;
					startRequest(false);
				}
			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_jjcode")) {
			if (action == 1) {
				// The tag must be stored before startRequest, which picks the request action by
				// comparing pendingTag.
				pendingTag = tag;
				startRequest(false);

			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_jine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_jjname")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_keyongjine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_jjjingzhi")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_rengou_fengxian")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_kerengou")) {
			if (action == 1) {
				if (itemNames != null && itemNames.size() > 0)
					showChoiceDialog("可申购产品");
				else {
					pendingTag = tag;
					startRequest(false);
				}
			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_sengou_jjcode")) {
			if (action == 1) {
				pendingTag = tag;
				startRequest(false);
			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_jine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_jjname")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_keyongjine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_jjjingzhi")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_sengou_fengxian")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_tuichu_kerengou")) {
			if (action == 1) {
				if (itemNames != null && itemNames.size() > 0)
					showChoiceDialog("可退出产品");
				else {
					pendingTag = tag;
					startRequest(false);
				}
			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_jjcode")) {
			if (action == 1) {
				pendingTag = tag;
				startRequest(false);

			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag.equals("gl_tuichu_jine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_jjname")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_keyongjine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_ketuijine")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_jjjingzhi")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("gl_tuichu_fengxian")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag
				.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
			// The dividend choice field also starts the lookup; startRequest picks action 355 for
			// the list when stockCode is empty, and 145 when a code is known.
			if (action == 1) {

				if (itemNames != null && itemNames.size() > 0)
					showChoiceDialog("可退出产品");
				else {
					pendingTag = tag;
					startRequest(false);
				}
			} else if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag
				.equals("tzttradefundlichaichanping_fenhong_jjname")) {
			if (action == 2) {
				// The displayed name is also kept in fundName, which buildFenHongRequest sends as
				// JJDJGSDM and confirmSubmit shows in the 4128 message.
				fundName = value;
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag
				.equals("tzttradefundlichaichanping_fenhong_jjcurrendset")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag
				.equals("tzttradefundlichaichanping_fenhong_jjfenhongtype")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		} else if (tag
				.equals("tzttradefundlichaichanping_fenhong_jjzhangtai")) {
			if (action == 2) {
				ViewHelper.setText(this, tag, value);
			}

		}
	}

	/**
	 * Watches a code input and starts a lookup each time the text reaches exactly six characters;
	 * the code fields are capped at 6 by a LengthFilter. Deleting a character and typing it again
	 * fires a new lookup.
	 */
	private void addInputWatcher(final EditText edt) {
		edt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String newVal = s.toString();
				// 输入满6位代码后查询
				if (newVal.length() == 6) {
					stockCode = newVal;
					// Action 1 on a code field records its tag and, since stockCode is now set,
					// startRequest sends action 145.
					setFieldValue(edt, 1, "");
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Copies itemNames into an array and opens the list dialog with id 936; the pick comes back
	 * through onDialogResult, where the button id is the chosen position. An empty or null list
	 * opens nothing.
	 */
	private void showChoiceDialog(String title) {
		if (title == null)
			title = "";
		if (itemNames != null && itemNames.size() > 0) {
			String[] items = new String[itemNames.size()];
			for (int i = 0; i < itemNames.size(); i++) {
				items[i] = (String) itemNames.get(i);
			}
			new SelectDialog(AppState.activity, this, 936, "选择" + title,
					items);
			afterDialogShown();
		}
	}

	/**
	 * Holds the MaxCount text from the 150 reply; parseDetailInfo and onFinish clear it.
	 */
	protected String countText;

	/**
	 * Action 189 is left out of afterResponse and the refresh, because checkRiskAssessment
	 * continues the flow itself. A failure in initData is caught so that refreshView still runs.
	 */
	@Override
	public synchronized void onResponse(RequestPacket request) {
		// Only parsed actions set handled; 189 and unknown actions skip the common after-response
		// steps.
		boolean handled = true;
		// Reply routing: 132 reads usable funds by currency, 137 the bonus list, 145 product
		// detail, 150 header data, 154 the fund company list, 353/354 the product list, 355 the
		// redeem list, 666 usable data; 139 to 148 and 153 are order results.
		switch (request.action) {
		case 132:
			parseCurrencyUsable(request);
			break;
		case 137:
			parseBonusList(request);
			break;
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 146:
		case 147:
		case 148:
			parseResult(request);
			break;// 返回结果
		case 145:
			parseDetailInfo(request);
			break;
		case 150:
			parseHeaderInfo(request);
			break;
		case 153:
			parseResult(request);
			break;
		case 154:
			parseFundList(request);
			break;
		case 189:
			checkRiskAssessment(request);
			handled = false;
			break;
		case 353:
		case 354:
			parseProductList(request);
			break;
		case 355:
			parseRedeemList(request);
			break;
		case 666:
			parseUsableData(request);
			break;

		default:
			handled = false;
		}
		// Parsers run first so that afterResponse, initData and refreshView see the fields they
		// just filled.
		if (handled) {
			afterResponse(request);
			try {
				initData();
			} catch (Exception e) {
				System.out.println("initData Error");
				e.printStackTrace();
			}
			refreshView();
		}
	}

	/**
	 * Handles the reply to 189. The validity date and today's date are compared as integers via
	 * AppUtil.toInt, and brokers 2100 and 2000 pass regardless of the date. On success the account
	 * risk level is stored in AppState and action 1104 is raised, the id that handleEvent turns
	 * into confirmSubmit, which resumes the order.
	 */
	private boolean checkRiskAssessment(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");
		String validDate = request.response.getString("valid_date");
		String nowDate = UiUtil.getToday();
		if (AppUtil.toInt(validDate) >= AppUtil.toInt(nowDate)
				|| AppState.config.brokerId == 2100
				|| AppState.config.brokerId == 2000) {
			String strGrid = request.response.getString("Grid");
			// With no grid, the reply's errorNo and message are taken as the account risk level
			// and its name.
			if (AppUtil.isEmpty(strGrid)) {
				AppState.accountInfo.riskLevel = request.errorNo;// 风险等级
				AppState.accountInfo.riskLevelName = request.message;// 风险等级中文
				onAction(new ActionEvent("", "" + 1104, new PageConfig(0, 0, 0, 0), 0));
				return true;
			}

			// Rows are counted from the grid text with 10 as the countRows argument; zero rows
			// shows the server message and raises no 1104.
			iCount = RequestPacket.countRows(strGrid, 10);
			if (iCount <= 0) {
				if (request.message != null && !request.message.equals(""))
					showDialog(941, "", request.message, 1);
				else
					showDialog(941, "", request.message, 1);
			} else {
				String[][] gridData = RequestPacket.parseGrid(strGrid, iCount);

				// KHFXJB keys are tried first, and the lowercase keys only when the first lookup
				// gives -1.
				int risklevelIndex = request.response.getInt("KHFXJBIndex",
						-1);
				int risklevelnameindex = request.response.getInt(
						"KHFXJBNameIndex", -1);

				if (risklevelIndex < 0)
					risklevelIndex = request.response.getInt("risklevelIndex",
							-1);
				if (risklevelnameindex < 0)
					risklevelnameindex = request.response.getInt(
							"risklevelnameIndex", -1);

				// 取回来风险等级，并保存，用来下一步购买基金时进行比较
				// 注意：这里处理最后一行
				AppState.accountInfo.riskLevel = AppUtil
						.toInt(gridData[gridData.length - 1][risklevelIndex]);
				// 风险等级中文
				AppState.accountInfo.riskLevelName = gridData[gridData.length - 1][risklevelnameindex];

				onAction(new ActionEvent("", "" + 1104,
						new PageConfig(0, 0, 0, 0), 0));
			}
		} else {
			// Clearing the stored level makes the next confirmSubmit query 189 again.
			AppState.accountInfo.riskLevel = -1;
			AppState.accountInfo.riskLevelName = "";

			// The dialog id is the request action, 189, so a confirm (button 23) reaches the 189
			// case in onDialogResult and opens page 2150.
			showDialog(request.action, UiUtil.tipTitle, "您的风险测评已过期，是否重新测评?", 0);
		}
		return true;
	}

	/**
	 * Action 189 needs only the packet header; a failure there is written to LogUtil instead of
	 * being printed.
	 */
	public byte[] buildRiskQueryRequest(RequestPacket request) {
		try {
			request.initHeader();

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Used for 353 and 354. Empty company and fund codes, start position 1 and up to 1000 records.
	 */
	public byte[] buildProductListRequest(RequestPacket request) {
		try {
			request.initHeader();
			request.put("JJDJGSDM", "");
			request.put("FUNDCODE", "");
			request.put("StartPos", "1");
			request.put("MaxCount", "1000");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Used for 132 and 137; this query starts at position 0, unlike the product list, which starts
	 * at 1.
	 */
	public byte[] buildUsableQueryRequest(RequestPacket request) {
		try {
			request.initHeader();
			request.put("StartPos", "0");
			request.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * State is reset only when the base class reports a normal finish. afterResponse with an empty
	 * packet clears the bound fields, and any exception it throws is ignored. selectedIndex goes
	 * back to 0, not -1.
	 */
	@Override
	public boolean onFinish(int result, int requestId, int count) {
		// On reset, gridRows, config.grid and the column index fields keep their values; only the
		// lists, pendingTag, selection, code, price and gridData are cleared.
		boolean isNormal = super.onFinish(result, requestId, count);
		if (isNormal) {
			itemNames.clear();
			itemValues.clear();
			pendingTag = "";
			selectedIndex = 0;
			countText = "";
			stockCode = "";
			price = "";
			gridData = null;
			try {
				afterResponse(new RequestPacket(0, 0, null));
			} catch (Exception e) {
			}
		}
		return isNormal;
	}

	/**
	 * Handles the reply to 154 and fills itemNames with company names and itemCodes with company
	 * codes at the same positions. Rows are skipped when either column index is missing or outside
	 * the row. When either cell is empty the code becomes "". Entries holding the status texts
	 * 处理成功 or 查无记录 are dropped, and an empty result shows a no-records dialog.
	 */
	private boolean parseFundList(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");
		if (iCount > 0) {
			String strGrid = request.response.getString("Grid");
			if (AppUtil.isEmpty(strGrid))
				return true;

			String[][] gridData = RequestPacket.parseGrid(strGrid, iCount);
			if (gridData != null && gridData.length > 0) {
				if (itemNames != null)
					itemNames.clear();
				if (itemCodes != null)
					itemCodes.clear();
				selectedIndex = 0;

				int jjgsdmindex = request.response.getInt("jjgsdm", -1);
				int jjgsmcindex = request.response.getInt("jjgsmc", -1);

				for (int i = 0; i < gridData.length; i++) {

					String[] strItems = gridData[i];
					if (strItems == null || strItems.length <= 0
							|| jjgsdmindex < 0 || jjgsdmindex >= strItems.length
							|| jjgsmcindex < 0 || jjgsmcindex >= strItems.length) {
						continue;
					}
					String interName = strItems[jjgsdmindex];
					String showName = strItems[jjgsmcindex];
					interName = AppUtil.isEmpty(interName) || AppUtil.isEmpty(showName) ? "" : interName;

					// 去掉这些
					if (interName.indexOf("处理成功") < 0
							&& interName.indexOf("查无记录") < 0
							&& showName.indexOf("处理成功") < 0
							&& showName.indexOf("查无记录") < 0) {
						itemNames.add(showName);
						itemCodes.add(interName);
					}
				}

				if (itemNames == null || itemNames.size() <= 0) {
					showDialog(941, UiUtil.tipTitle,
							"查无可开户基金记录!", 3);
				}

			}
		}
		return true;
	}

	/**
	 * Options for the redeem spinner, split on "|" from a config string; selectedSpinnerIndex is
	 * sent as Continue in the 140 order.
	 */
	ArrayList spinnerItems = new ArrayList();
	int selectedSpinnerIndex = -1;
	/**
	 * Dividend options from config; fenHongIndex is sent as FHTYPE and named in the 4128 confirm
	 * text.
	 */
	ArrayList fenHongItems = new ArrayList();
	int fenHongIndex = -1;
	/**
	 * Column indexes from the 145 reply, -1 when absent; parseIndexes overwrites stockIndex with
	 * the jjdmindex value.
	 */
	public int stockIndex = -1, accountIndex = -1, contactIndex = -1,
			drawIndex = -1;
	public String dialogTitle = "";
	/**
	 * gridRows comes from the 145 and 666 replies, and onDataReady and buildSubmitRequest read its
	 * row 1; gridData holds the 150 header grid.
	 */
	private String[][] gridRows, gridData;
	private LinkedList itemCodes = new LinkedList();
	/**
	 * Product risk level and name from the last row of the 145 reply; confirmSubmit compares them
	 * with the account values.
	 */
	protected int riskLevel = -1;
	protected String riskLevelName = "";

	private TextView titleView;

	/**
	 * Action 150: header lookup for stockCode, from position 1 with up to 100 records and
	 * NeedCheck 0.
	 */
	private byte[] buildStockQueryRequest(RequestPacket request) {
		try {
			request.initHeader();
			request.put("StartPos", "1");
			request.put("MaxCount", "100");
			request.put("StockCode", stockCode);
			request.put("NeedCheck",  "0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Both forms read the company code from gridRows[1], so a 145 or 666 reply with at least two
	 * rows must come first; otherwise the exception is caught below and the packet keeps only the
	 * fields put before it.
	 */
	private byte[] buildSubmitRequest(RequestPacket request) {

		try {
			// 组装
			request.initHeader();
			switch (request.action) {
			case 139:// 理财申购提交

			case 144:// 理财认购提交
				// Under the 2013 protocol each value is its own field; otherwise they are packed
				// into Hsstring as CRLF-separated pairs. Code 123456, company C1 and amount 100
				// give "\r\nFUNDCODE=123456\r\nJJDJGSDM=C1\r\nMONEY=100\r\n".
				request.put("Direction", "B");
				if (AppState.isProtocol2013) {
					request.put("FUNDCODE", stockCode);// 基金代码
					request.put("JJDJGSDM", gridRows[1][jjCompanyIndex]);// 基金管理人代码
					request.put("MONEY", price);// 基金金额
					break;
				}
				request.put("Hsstring", "\r\nFUNDCODE=" + stockCode
						+ "\r\nJJDJGSDM=" + gridRows[1][jjCompanyIndex]
						+ "\r\nMONEY=" + price + "\r\n");

				break;
			case 140:// 理财退出提交

				if (AppState.isProtocol2013) {
					request.put("FUNDCODE", stockCode);
					request.put("JJDJGSDM", gridRows[1][jjCompanyIndex]);
					// The redeem amount goes under Price, not MONEY. Brokers 2200 and 2201 omit
					// Continue under the 2013 protocol, while the Hsstring form always includes
					// it.
					request.put("Price", price);

					if (AppState.config.brokerId != 2200
							&& AppState.config.brokerId != 2201)
						request.put("Continue", selectedSpinnerIndex + "");
					break;
				}
				request.put("Hsstring", "\r\nFUNDCODE=" + stockCode
						+ "\r\nJJDJGSDM=" + gridRows[1][jjCompanyIndex]
						+ "\r\nPrice=" + price + "\r\nContinue="
						+ selectedSpinnerIndex + "\r\n");

				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Action 142: sends fundName as JJDJGSDM, stockCode as FUNDCODE and the spinner position as
	 * the dividend type.
	 */
	private byte[] buildFenHongRequest(RequestPacket request) {
		try {
			// 组装
			request.initHeader();
			request.put("JJDJGSDM", fundName);
			request.put("FUNDCODE", stockCode);// 基金代码
			request.put("FHTYPE", fenHongIndex + "");// 分红方式
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Shared by 145, 355 and 666. Only 145 uses the protocol switch between a FUNDCODE field and
	 * an Hsstring; 355 and 666 always send an empty company code plus FUNDCODE. All use lowercase
	 * startpos and maxcount, from 0 with up to 100 records.
	 */
	private byte[] buildFundListRequest(RequestPacket request) {
		try {
			request.initHeader();
			if (request.action != 666 && request.action != 355) {
				request.put("startpos", "0");
				request.put("maxcount", "100");
				if (AppState.isProtocol2013) {
					request.put("FUNDCODE", stockCode);
				} else {
					request.put("Hsstring", "\r\nFUNDCODE=" + stockCode + "\r\n");
				}
			} else {
				request.put("JJDJGSDM", "");
				request.put("FUNDCODE", stockCode);
				request.put("startpos", "0");
				request.put("maxcount", "100");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Handles 132. Every row whose currency cell is 人民币 sets usableMoney, so with several such
	 * rows the last one wins; usableIndex is checked against row 0's length.
	 */
	private boolean parseCurrencyUsable(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");
		if (iCount > 0) {
			String strGrid = request.response.getString("Grid");
			if (strGrid != null) {
				int rowCount = RequestPacket.countRows(strGrid, 10);
				String[][] gridData = RequestPacket.parseGrid(strGrid,
						rowCount);

				int usableIndex = request.response.getInt("usableindex", -1);
				int currencyIndex = request.response.getInt("currencyindex", -1);
				for (int i = 0; i < gridData.length; i++) {
					if (gridData[i][currencyIndex].equals("人民币")
							&& usableIndex >= 0 && usableIndex < gridData[0].length) {
						usableMoney = gridData[i][usableIndex];
					}

				}
			}
		}

		return true;

	}

	/**
	 * Handles 137. Parses MaxCount + 1 rows and reads rows from 1 onward, so row 0 is never
	 * listed. Only fund codes go into itemNames, leaving itemValues unchanged. The no-records text
	 * depends on page type: 2516 or 2503 get specific wording.
	 */
	private boolean parseBonusList(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");

		if (iCount > 0) {
			String strGrid = request.response.getString("Grid");
			if (strGrid != null) {
				iCount++;
				String[][] gridData = RequestPacket.parseGrid(strGrid, iCount);

				if (gridData == null || gridData.length <= 1)
					return true;

				int jjdmIndex = request.response.getInt("jjdmindex",
						-1);

				if (itemNames != null)
					itemNames.clear();
				for (int i = 1; i < gridData.length; i++) {
					if (gridData[i] == null)
						continue;

					// The bound is checked against row 1's length, not the current row's.
					if (jjdmIndex >= 0 && jjdmIndex < gridData[1].length) {
						String interName = gridData[i][jjdmIndex];

						if (!AppUtil.isEmpty(interName)
								&& interName.indexOf("处理成功") < 0
								&& interName.indexOf("查无记录") < 0) {
							itemNames.add(interName);
						}
					}
				}

				if (itemNames == null || itemNames.size() <= 0) {
					String kind = "理财产品信息";
					if (config.pageType == 2516) {
						kind = "可分红理财产品";
					} else if (config.pageType == 2503) {
						kind = "可赎回理财产品";
					}
					showDialog(941, UiUtil.tipTitle,
							"查无" + kind, 3);
				}

			}
		}

		return true;

	}

	/**
	 * Handles 355. It keeps the whole grid in config.grid for fillFieldsFromRows, lists codes from
	 * row 1 onward, and collects the JJKY column into itemValues. itemValues gets an entry for
	 * each non-null row when the index is in range, including rows whose code was filtered out of
	 * itemNames.
	 */
	private boolean parseRedeemList(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");

		if (iCount <= 0) {
			String kind = config.pageType == 4123 ? "可退出理财产品"
					: "理财产品信息";
			showDialog(941, UiUtil.tipTitle, "查无" + kind, 3);
		} else {
			String strGrid = request.response.getString("Grid");
			if (strGrid != null) {
				iCount++;
				config.grid = RequestPacket.parseGrid(strGrid,
						iCount);

				if (config.grid == null || config.grid.length <= 1)
					return true;

				int jjdmIndex = request.response.getInt("jjdmindex",
						-1);

				jjKyIndex = request.response.getInt("JJKYIndex", -1);

				if (itemNames != null)
					itemNames.clear();
				if (itemValues != null)
					itemValues.clear();
				for (int i = 1; i < config.grid.length; i++) {
					if (config.grid[i] == null)
						continue;

					if (jjdmIndex >= 0 && jjdmIndex < config.grid[1].length) {
						String interName = config.grid[i][jjdmIndex];

						if (!AppUtil.isEmpty(interName)
								&& interName.indexOf("处理成功") < 0
								&& interName.indexOf("查无记录") < 0) {
							itemNames.add(interName);
						}
					}
					if (jjKyIndex >= 0 && jjKyIndex < config.grid[1].length) {// 获取可退金额
						itemValues.add(config.grid[i][jjKyIndex]);
					}

				}

				if (itemNames == null || itemNames.size() <= 0) {
					String kind = config.pageType == 4123 ? "可退出理财产品"
							: "理财产品信息";
					showDialog(941, UiUtil.tipTitle,
							"查无" + kind, 3);
				}

				// Indexes are read last, so fillFieldsFromRows and gridRowForSelection see indexes
				// that match config.grid.
				parseIndexes(request);
			}
		}

		return true;

	}

	/**
	 * Handles 353 and 354. Parses exactly MaxCount rows, reads from row 0, and lists each entry as
	 * code, two spaces, then name; selectedIndex resets to 0. The empty-list text depends on the
	 * page type.
	 */
	private boolean parseProductList(RequestPacket request) {
		int iCount = request.response.getInt("MaxCount");

		if (iCount <= 0) {
			String kind = config.pageType == 4123 ? "可退出理财产品"
					: "理财产品信息";
			showDialog(941, UiUtil.tipTitle, "查无" + kind, 3);
		} else {
			String strGrid = request.response.getString("Grid");
			if (AppUtil.isEmpty(strGrid))
				return true;

			String[][] gridData = RequestPacket.parseGrid(strGrid, iCount);
			if (gridData == null || gridData.length <= 0)
				return true;
			if (itemNames != null)
				itemNames.clear();
			selectedIndex = 0;

			int jjdmIndex = request.response.getInt("jjdmindex", -1);
			int jjmcIndex = request.response.getInt("JJMCIndex", -1);
			for (int i = 0; i < gridData.length; i++) {

				String[] strItems = gridData[i];
				if (strItems == null || strItems.length <= 0 || jjdmIndex < 0
						|| jjdmIndex >= strItems.length) {
					continue;
				}
				String interName = strItems[jjdmIndex];
				String jjmc = strItems[jjmcIndex];// 基金名称
				interName = AppUtil.isEmpty(interName) ? "" : interName;
				jjmc = AppUtil.isEmpty(jjmc) ? "" : jjmc;
				// 去掉这些
				if (interName.indexOf("处理成功") < 0
						&& interName.indexOf("查无记录") < 0)
					if (itemNames != null)
						itemNames.add(interName + "  " + jjmc);
			}

			if (itemNames == null || itemNames.size() <= 0) {
				String message = "查无理财产品记录!";
				if (config.pageType == 4121) {
					message = "查无可认购理财产品";
				} else if (config.pageType == 2502) {
					message = "查无可申购理财产品";
				}
				showDialog(941, UiUtil.tipTitle, message, 3);
			}

		}
		return true;
	}

	/**
	 * Rebuilds every child view. setupViewsForType must run after buildLayout because it finds
	 * views by tag in the new layout, and the button bar goes last so it sits at the bottom.
	 */
	@Override
	public void buildViews() {
		removeAllViews();

		if (!AppState.config.hideTitle)
			titleView = createTitle(config.title);

		if (titleView != null)
			addView(titleView);
		ViewHelper.buildLayout(this, "", config.pageType, UiUtil);

		setupViewsForType();

		ViewHelper.addButtonBar(this, "commonyes", 3);
	}

	/**
	 * Wires the views of the active variant: choice fields get the click listener, code fields a
	 * 6-character cap and the lookup watcher, and spinners their options from config. Each view is
	 * touched only if it exists with the expected type, so a layout without a tag skips that step.
	 */
	private void setupViewsForType() {
		switch (config.pageType) {
		case 4121:// 理财认购
			// Only the 4121 variant seeds stockCode from the page parameter here; the others get
			// it through loadParams or input.
			stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);

			View rengoukerengou = findViewWithTag("gl_rengou_kerengou");
			if (rengoukerengou != null && rengoukerengou instanceof TextView)
				rengoukerengou.setOnClickListener(tagClickListener);

			View rengoujijin = findViewWithTag("gl_rengou_jjcode");
			if (rengoujijin != null && rengoujijin instanceof EditText) {
				((EditText) rengoujijin)
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								6) });
				addInputWatcher((EditText) rengoujijin);
				initInputView(true, rengoujijin);
				setFieldValue((EditText) rengoujijin, 2, "");
			}

			View rengoujine = findViewWithTag("gl_rengou_jine");
			if (rengoujine != null && rengoujine instanceof EditText) {
				initInputView(true, rengoujine);
				setFieldValue((EditText) rengoujine, 2, "");
			}
			break;
		case 4122:// 理财申购

			View sengoukerengou = findViewWithTag("gl_sengou_kerengou");
			if (sengoukerengou != null && sengoukerengou instanceof TextView)
				sengoukerengou.setOnClickListener(tagClickListener);

			View sengoujijin = findViewWithTag("gl_sengou_jjcode");
			if (sengoujijin != null && sengoujijin instanceof EditText) {
				((EditText) sengoujijin)
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								6) });
				addInputWatcher((EditText) sengoujijin);
				initInputView(true, sengoujijin);
				setFieldValue((EditText) sengoujijin, 2, "");
			}

			View sengoujine = findViewWithTag("gl_sengou_jine");
			if (sengoujine != null && sengoujine instanceof EditText) {
				initInputView(true, sengoujine);
				setFieldValue((EditText) sengoujine, 2, "");
			}
			break;
		case 4123:// 理财赎回

			AppUtil.split(ViewHelper.getConfig("tzttrade_gl_licai_tuichu_juetype"), "|",
					spinnerItems);
			View tuichujuetype = findViewWithTag("gl_tuichu_jue_juetype");
			if (tuichujuetype != null && tuichujuetype instanceof Spinner) {
				ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
						AppState.activity,
						android.R.layout.simple_spinner_item, spinnerItems);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The index starts at 0, so the first option is sent if the user never touches the
				// spinner.
				selectedSpinnerIndex = 0;
				((Spinner) tuichujuetype).setSelection(selectedSpinnerIndex);
				((Spinner) tuichujuetype).setOnItemSelectedListener(spinnerListener);
				((Spinner) tuichujuetype).setAdapter(adapter1);
			}

			View tuichukerengou = findViewWithTag("gl_tuichu_kerengou");
			if (tuichukerengou != null && tuichukerengou instanceof TextView)
				tuichukerengou.setOnClickListener(tagClickListener);

			View tuichujijin = findViewWithTag("gl_tuichu_jjcode");
			if (tuichujijin != null && tuichujijin instanceof EditText) {
				((EditText) tuichujijin)
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								6) });
				addInputWatcher((EditText) tuichujijin);
				initInputView(true, tuichujijin);
				setFieldValue((EditText) tuichujijin, 2, "");
			}

			View tuichujine = findViewWithTag("gl_tuichu_jine");
			if (tuichujine != null && tuichujine instanceof EditText) {
				initInputView(true, tuichujine);
				setFieldValue((EditText) tuichujine, 2, "");
			}
			break;

		case 4128:
			View fenhongkefenhong = findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong");
			if (fenhongkefenhong != null && fenhongkefenhong instanceof TextView)
				fenhongkefenhong.setOnClickListener(tagClickListener);

			AppUtil.split(ViewHelper.getConfig("tzttradefundlichaichanping_fenhong_type"), "|",
					fenHongItems);
			View fenhongfenhongtype = findViewWithTag("tzttradefundlichaichanping_fenhong_jjfenhongtype");
			if (fenhongfenhongtype != null && fenhongfenhongtype instanceof Spinner) {
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
						AppState.activity,
						android.R.layout.simple_spinner_item, fenHongItems);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fenHongIndex = 0;
				((Spinner) fenhongfenhongtype).setSelection(fenHongIndex);
				((Spinner) fenhongfenhongtype).setOnItemSelectedListener(spinnerListener);
				((Spinner) fenhongfenhongtype).setAdapter(adapter2);
			}

			break;

		default:
			break;
		}
	}

	// ============注册事件===============================
	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		// A tap becomes action 1 on the tapped view, starting its list dialog or lookup.
		public void onClick(View v) {
			if (v == null || AppUtil.isEmpty((String) v.getTag()))
				return;
			setFieldValue(v, 1, "");
		}

	};
	/**
	 * One listener serves both spinners, and the page type picks which index to update;
	 * INVALID_POSITION is ignored.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, final int position,
				long id) {
			switch (position) {
			case AdapterView.INVALID_POSITION:
				break;
			default:
				if (config.pageType == 4123) {// 赎回
					selectedSpinnerIndex = position;
				} else if (config.pageType == 4128) {// 分红
					fenHongIndex = position;
				}

			}

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Dialog 941 is informational and ignored. 936 is the choice list: the button id is the chosen
	 * position and fills the fields. Button 23 on 189 opens risk assessment page 2150, and on a
	 * page-type id (the order confirm or risk warning) sends the order through startQuery.
	 */
	@Override
	public void onDialogResult(int dialogId, int buttonId, String text) {
		if (dialogId != 941) {
			if (dialogId == 936) {
				selectedIndex = buttonId;
				fillFieldsFromRows(1);

			} else if (buttonId == 23) {
				switch (dialogId) {
				case 189:
					openPage(2150, true);
					break;
				case 4121:// 理财认购
				case 4122:// 理财申购
				case 4123:// 理财退出
				case 4128:// 理财分红
					startQuery();
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * Action 1104, raised after the risk check, continues into confirmSubmit; all other actions go
	 * to the base class.
	 */
	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.actionId) {
		case 1104:
			confirmSubmit();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	/**
	 * Sends the order for the active variant: 144 for 4121, 139 for 4122, 140 for 4123, 142 for
	 * 4128. It runs in the foreground, and pendingRefresh lets onRequestError close the progress.
	 */
	public void startQuery() {
		pendingRefresh = true;
		RequestPacket request = null;
		switch (config.pageType) {
		case 4121:
			request = new RequestPacket(144, 1, this);
			break;
		case 4122:
			request = new RequestPacket(139, 1, this);
			break;
		case 4123:
			request = new RequestPacket(140, 1, this);
			break;
		case 4128:
			request = new RequestPacket(142, 1, this);
			break;
		default:
			break;
		}
		if (request != null) {
			request.background = false;
			request.send();
		}
	}

	/**
	 * Checks the inputs, builds the confirm text, and for 4121/4122 may run the risk check before
	 * showing a confirm dialog whose id is the page type. An empty stockCode stops everything
	 * first. The per-variant checks read the views, not stockCode, and each failure shows a tip
	 * and returns.
	 */
	public void confirmSubmit() {
		if (AppUtil.isEmpty(stockCode)) {
			showDialog(941, UiUtil.tipTitle, "请输入理财产品代码!", 3);
			return;
		}
		String amount = "";
		String code = "";
		String name = "";
		String amountLabel = "";
		switch (config.pageType) {
		case 4121:
			amount = ViewHelper.getText(this, "gl_rengou_jine");
			code = ViewHelper.getText(this, "gl_rengou_jjcode");
			name = ViewHelper.getText(this, "gl_rengou_jjname");
			if (!AppUtil.isValidCode(code)) {
				showDialog(941, UiUtil.tipTitle, "请输入产品代码", 3);
				return;
			}
			amountLabel = "认购金额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showDialog(941, UiUtil.tipTitle, "请输入认购金额", 3);
				return;
			}
			break;
		case 4122:
			amount = ViewHelper.getText(this, "gl_sengou_jine");
			code = ViewHelper.getText(this, "gl_sengou_jjcode");
			name = ViewHelper.getText(this, "gl_sengou_jjname");
			if (!AppUtil.isValidCode(code)) {
				showDialog(941, UiUtil.tipTitle, "请输入产品代码", 3);
				return;
			}
			amountLabel = "参与金额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showDialog(941, UiUtil.tipTitle, "请输入参与金额", 3);
				return;
			}
			break;
		case 4123:
			amount = ViewHelper.getText(this, "gl_tuichu_jine");
			code = ViewHelper.getText(this, "gl_tuichu_jjcode");
			name = ViewHelper.getText(this, "gl_tuichu_jjname");
			if (!AppUtil.isValidCode(code)) {
				showDialog(941, UiUtil.tipTitle, "请输入产品代码", 3);
				return;
			}
			amountLabel = "退出金额";
			if (!AppUtil.isValidAmount(amount, true)) {
				showDialog(941, UiUtil.tipTitle, "请输入退出金额", 3);
				return;
			}
			break;
		default:
			break;
		}
		String message = "理财产品代码：" + code + "\r\n理财产品名称：" + name
				+ "\r\n" + amountLabel + "：" + amount
				+ "\r\n是否同意发出该笔委托?";
		// Page types outside the first switch keep amount "", so 2502, 2503 and 4152 to 4154
		// always stop with the amount prompt here; 2527, 4128 and 4160 replace the message.
		switch (config.pageType) {
		case 2502:
		case 2503:
		case 4121:
		case 4152:
		case 4153:
		case 4154:
			if (amount.equals("")) {
				showDialog(941, UiUtil.tipTitle, "请输入" + amountLabel, 3);
				return;
			}
			break;
		case 2527:
			message = "理财产品代码: " + productCode + "\r\n理财产品名称: "
					+ fundName + "\r\n";
			if (productCode.equals("")) {
				showDialog(941, UiUtil.tipTitle, "理财产品代码不能为空", 3);
				return;
			}
			break;
		case 4128:
			message = "产品代码: " + stockCode + "\r\n产品名称: " + fundName
					+ "\r\n分红方式: " + (String) fenHongItems.get(fenHongIndex) + "\r\n";
			break;
		case 4160:
			message = "理财产品代码: " + stockCode + "\r\n理财产品名称: "
					+ fundName + "\r\n分红方式: "
					+ (String) spinnerItems.get(selectedSpinnerIndex) + "\r\n";
			break;
		default:
			break;
		}
		if (AppUtil.isProductPage(config.pageType)
				&& !AppUtil.isProductCode(code, false)) {
			showDialog(941, UiUtil.tipTitle, "请输入正确的示例理财产品代码!", 3);
		} else {
			// The amount entered becomes price, the value buildSubmitRequest sends as MONEY or
			// Price.
			if (!AppUtil.isEmpty(amount))
				price = amount;
			switch (config.pageType) {
			case 4121:
			case 4122:
				// An unknown account level (below 0) sends 189 and returns; checkRiskAssessment
				// stores the level and raises 1104, which re-enters this method. Account 2 against
				// product 4 shows the warning; account 4 against product 3 proceeds to the confirm
				// dialog.
				if (AppState.config.needsRiskCheck()) {
					// 尚未取得客户风险等级时先查询
					if (AppState.accountInfo.riskLevel < 0) {
						RequestPacket request = new RequestPacket(189, 1, this);
						if (request != null) {
							request.background = false;
							request.send();
							return;
						}
						break;
					}
					if (AppState.accountInfo.riskLevel < riskLevel) {
						// The warning uses the page type as dialog id, so confirming it with
						// button 23 also sends the order.
						showDialog(config.pageType, UiUtil.tipTitle,
								String.format(AppState.activity.getResources()
										.getString(AppUtil.getResId(AppState.activity,
												"tzt_fund_fengxitishi")),
										riskLevelName, AppState.accountInfo.riskLevelName), 0);
						return;
					}
				}
				break;
			default:
				break;
			}
			showDialog(config.pageType, "", message, 0);
		}
	}

	/**
	 * A negative errorNo resets the page through onFinish and shows dialog 938. Other errors go to
	 * showError. An empty errorInfo shows nothing.
	 */
	@Override
	public void onRequestError(String errorInfo, int serverError,
			RequestPacket request) {
		// Progress is closed only when a request from startRequest or startQuery set
		// pendingRefresh.
		if (pendingRefresh)
			updateProgress(false, true, 100);
		if (!AppUtil.isEmpty(errorInfo)) {
			if (request.errorNo < 0) {
				onFinish(2, request.errorNo, request.action);
				showDialog(938, "", errorInfo, 3);
			} else
				showError(errorInfo, serverError);
		}

	}

	@Override
	public void onResume(boolean isToBack) {

		super.onResume(isToBack);
		// On resume the pending lookup is sent again, in the background when isToBack is true;
		// with an empty pendingTag no request is built.
		startRequest(isToBack);
	}

	/**
	 * Current product code, set by typing, page parameters or a list pick, and sent as FUNDCODE.
	 */
	String stockCode = "";
	private String price = "";
	private String fundName = "";
	private String usableMoney = "";// 可用金额
	private String productCode = "";
	/**
	 * Tag of the field that started the current query; startRequest and onDataReady branch on it,
	 * and onFinish clears it.
	 */
	private String pendingTag = "";
	/**
	 * Position picked in dialog 936. It starts at -1, and onFinish and the list parsers set it to
	 * 0.
	 */
	int selectedIndex = -1;
	LinkedList itemNames = new LinkedList();
	private LinkedList itemValues = new LinkedList();// 退出理财则用第二个对应的行

	public void refreshTitle() {
		setTitleText(config.title, "", "");
	}

	@Override
	public void setupTitle() {
		// Titles vary by broker id: 2200 and 2201 use collective-product wording, and for 4123
		// brokers 1500 and 1502 get a third title.
		switch (config.pageType) {
		case 4121:
			config.title = "理财认购";
			if (AppState.config.brokerId == 2200
					|| AppState.config.brokerId == 2201)
				config.title = "集合认购";
			break;
		case 4122:
			config.title = "理财申购";
			if (AppState.config.brokerId == 2200
					|| AppState.config.brokerId == 2201)
				config.title = "集合申购";

			break;

		case 4123:
			if (AppState.config.brokerId == 1500
					|| AppState.config.brokerId == 1502)
				config.title = "理财退出";
			else
			if (AppState.config.brokerId == 2200
					|| AppState.config.brokerId == 2201)
				config.title = "集合赎回";
			else
				config.title = "理财赎回";
			break;

		case 4128:
			config.title = "理财产品分红设置";
			break;
		default:
			break;
		}
		refreshTitle();
	}

	@Override
	public void setActive(boolean isActive) {

	}

	/**
	 * For 4128 the lookup is triggered with stockCode holding the code param; the fund state param
	 * only fills the state field.
	 */
	@Override
	public void loadParams() {
		// The casts assume the layout puts an EditText under each code tag.
		EditText codeText = null;
		switch (config.pageType) {
		case 4121:
			codeText = (EditText) findViewWithTag("gl_rengou_jjcode");
			break;
		case 4122:
			codeText = (EditText) findViewWithTag("gl_sengou_jjcode");
			break;
		case 4123:
			codeText = (EditText) findViewWithTag("gl_tuichu_jjcode");
			// For 4123 the redeemable amount comes straight from the PARAM_JIJIN_COUNT parameter.
			setFieldValue(findViewWithTag("gl_tuichu_ketuijine"), 2,
					AppUtil.getParam("PARAM_JIJIN_COUNT",
							true));
			break;

		case 4128:
			stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
			setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 2,
					stockCode);
			setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 1, "");

			String fundState = AppUtil.getParam("PARAM_TRADE_FUND_STATE",
					true);
			setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"),
					2, fundState);
			break;

		default:
			break;
		}
		// The watcher is already attached, so a 6-character code parameter starts the 145 lookup.
		if (codeText != null)
			codeText.setText(AppUtil.getParam("PARAM_STOCKCODE", true));

	}

	@Override
	public void startRequest(boolean isToBack) {
		pendingRefresh = true;
		RequestPacket request = null;
		if (pendingTag.equals("gl_rengou_kerengou"))
			request = new RequestPacket(353, 1, this);
		else if (pendingTag.equals("gl_rengou_jjcode")) {
			if (!AppUtil.isEmpty(stockCode))
				request = new RequestPacket(145, 1, this);
		} else if (pendingTag.equals("gl_sengou_kerengou"))
			request = new RequestPacket(354, 1, this);
		else if (pendingTag.equals("gl_sengou_jjcode")) {
			if (!AppUtil.isEmpty(stockCode))
				request = new RequestPacket(145, 1, this);
		} else if (pendingTag.equals("gl_tuichu_kerengou"))
			request = new RequestPacket(355, 1, this);
		else if (pendingTag.equals("gl_tuichu_jjcode")) {
			if (!AppUtil.isEmpty(stockCode))
				request = new RequestPacket(145, 1, this);
		} else if (pendingTag
				.equals("tzttradefundlichaichanping_fenhong_kefenhong")) {
			if (AppUtil.isEmpty(stockCode))
				request = new RequestPacket(355, 1, this);
			else
				request = new RequestPacket(145, 1, this);
		}
		if (request != null) {
			request.background = isToBack;
			request.send();
		}

	}

	/**
	 * Fills the page from the entry the user picked in the choice dialog. For 4128 it reads the
	 * config.grid row that the chosen entry came from. parseRedeemList parses MaxCount + 1 rows,
	 * row 0 comes before the data rows, and rows left out of the list are skipped when counting.
	 * Other page types only copy the list text. When fieldIndex is 1, that text also becomes
	 * stockCode and the code field.
	 */
	public void fillFieldsFromRows(int fieldIndex) {

		View codeView = null;
		View choiceView = null;
		switch (config.pageType) {
		case 4121:
			choiceView = findViewWithTag("gl_rengou_kerengou");
			codeView = findViewWithTag("gl_rengou_jjcode");
			break;
		case 4122:
			choiceView = findViewWithTag("gl_sengou_kerengou");
			codeView = findViewWithTag("gl_sengou_jjcode");
			break;
		case 4123:
			choiceView = findViewWithTag("gl_tuichu_kerengou");
			codeView = findViewWithTag("gl_tuichu_jjcode");
			break;
		case 4128:

			if (itemNames != null && itemNames.size() > 0) {
				// The list text from parseRedeemList is the fund code, shown in the choice field.
				String selItem = (String) itemNames.get(selectedIndex);
				selItem = selItem == null ? "" : selItem;
				setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_kefenhong"), 2,
						selItem);
			}

			if (config.grid == null || config.grid.length <= 1)
				return;
			// The grid row is mapped from the list position, so a skipped grid row does not shift
			// the values shown.
			int row = gridRowForSelection();
			if (priceIndex > -1)
				setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjcurrendset"), 2,
						config.grid[row][priceIndex]);

			if (jjNameIndex > -1)
				setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjname"), 2,
						config.grid[row][jjNameIndex]);

			if (jjStateIndex > -1)
				setFieldValue(findViewWithTag("tzttradefundlichaichanping_fenhong_jjzhangtai"), 2,
						config.grid[row][jjStateIndex]);

			// The code column of the pick becomes stockCode, which 确定 sends.
			if (stockIndex > -1) {
				stockCode = config.grid[row][stockIndex];
			}

			return;

		default:
			break;
		}
		if (choiceView != null && choiceView instanceof TextView)
			if (itemNames != null && itemNames.size() > 0) {
				String selItem = (String) itemNames.get(selectedIndex);
				selItem = selItem == null ? "" : selItem;
				setFieldValue(choiceView, 2, selItem);

				if (fieldIndex == 1) {
					stockCode = selItem;
					setFieldValue(codeView, 2, selItem);
				}

			} else {
				setFieldValue(choiceView, 2, "");
			}
	}

	/**
	 * Column indexes for the latest grid, -1 when the reply gave none; jjKyIndex comes from
	 * parseRedeemList and riskNameIndex from parseDetailInfo.
	 */
	public int priceIndex = -1, jjNameIndex = -1, jjStateIndex = -1,
			jjKyIndex = -1, jjCompanyIndex = -1, riskNameIndex = -1,
			currentSetIndex = -1;

	/**
	 * Counts only rows that parseRedeemList would list, using the same jjdmindex column and
	 * filters, until the count matches selectedIndex. With rows 1 to 4, row 2 holding 查无记录 and
	 * selectedIndex 1, row 1 counts as 0, row 2 is skipped, and row 3 counts as 1, so 3 is
	 * returned. If no row matches, it returns selectedIndex + 1.
	 */
	private int gridRowForSelection() {
		int n = -1;
		for (int i = 1; i < config.grid.length; i++) {
			if (config.grid[i] == null || stockIndex < 0
					|| stockIndex >= config.grid[1].length)
				continue;
			String s = config.grid[i][stockIndex];
			if (!AppUtil.isEmpty(s) && s.indexOf("处理成功") < 0
					&& s.indexOf("查无记录") < 0 && ++n == selectedIndex)
				return i;
		}
		return selectedIndex + 1;
	}

	/**
	 * Copies the column indexes of the reply being parsed; any missing key gives -1. It is called
	 * after the grid is stored, for replies 145, 355 and 666.
	 */
	private void parseIndexes(RequestPacket request) {
		jjNameIndex = request.response.getInt("jjmcindex", -1);
		jjStateIndex = request.response.getInt("jjstateindex", -1);
		priceIndex = request.response.getInt("priceindex", -1);
		jjCompanyIndex = request.response.getInt("jjgsdm", -1);
		stockIndex = request.response.getInt("jjdmindex", -1);
		currentSetIndex = request.response.getInt("currentset", -1);
	}
}
