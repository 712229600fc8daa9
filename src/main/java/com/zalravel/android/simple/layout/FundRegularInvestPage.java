/*
 * Builds and runs a form for a fund order with begin and end dates, a deduction day and a
 * deduction period, in two modes chosen by hqConfig.pageId. Page 2604 starts from page parameters
 * and local config, and page 2605 loads an existing order from PARAM_INFOSTRING into mostly
 * disabled fields. The constructor sets the page id and title, then calls buildViews, which
 * inflates the layout and fills the fields through setupFieldsForPage. Selector taps and full
 * codes typed into the code field set currentAction and call requestSelectedField. Each
 * RequestPacket is created with this page as owner; buildRequest fills its parameters by action
 * number, onResponse parses the reply into lists and grids, and onRequestDone shows choice dialogs
 * or fills the detail fields. submitOrder validates the form and shows a confirmation, and
 * onDialogResult then sends action 551 or 615 through sendInitialQuery.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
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
import com.zalravel.android.simple.tool.tztSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class FundRegularInvestPage extends BasePage implements StateListener { // 定投申请修改

	// 列索引 基金信息
	public int stockIndex = -1; // 基金代码
	/**
	 * Set from the AccountIndex, ContactIndex and DrawIndex keys of an action 145 reply; -1 means
	 * the reply carried no such key.
	 */
	public int accountIndex = -1;
	public int contactIndex = -1;
	public int drawIndex = -1;
	/**
	 * These column positions come from readColumnIndexes after an action 145 reply. onRequestDone
	 * checks each one against the width of the first grid row before reading it, so a -1 leaves
	 * the matching field empty.
	 */
	public int jjmcIndex = -1; // 基金名称
	public int jjstateIndex = -1; // 基金状态
	public int priceIndex = -1;
	/**
	 * Also read by buildOrderRequest, which takes the company code from the second row of gridData
	 * at this column.
	 */
	public int jjgsdmIndex = -1; // 基金公司代码
	public int jjgsmcIndex = -1; // 基金公司名称
	public int jjsffsIndex = -1; // 收费方式
	//
	public String beginDate = ""; // 开始日期
	public String endDate = ""; // 结束日期
	/**
	 * Filled by initFromParams from the sendsnindex row and sent as SENDSN only by the action 615
	 * builder.
	 */
	public String sendSn = ""; // 定投修改需要
	public String snoValue = "";
	/**
	 * Filled by initFromParams and sent as ProductType in the action 615 request.
	 */
	public String productType = ""; // 定投修改需要
	/**
	 * The code every lookup and submit sends. It is set from page parameters, the code watcher, a
	 * dialog choice or a reply, and cleared by onRequestStatus and by a company choice.
	 * submitOrder refuses to go on while it is empty.
	 */
	public String fundCode = ""; // 基金代码
	/**
	 * Read by submitOrder from the deduction-day spinner and sent as SENDDAY.
	 */
	public String sendDay; // 扣款日期
	/**
	 * Taken by submitOrder from the koukuanTypes row at selectedSpinnerIndex and sent as
	 * ACTIONMODE.
	 */
	public String actionMode; // 扣款周期
	/**
	 * Company code sent as JJDJGSDM. It comes from page parameters, the company dialog, or the
	 * jjgsdm column of a fund-detail grid, and is cleared before a typed-code lookup.
	 */
	public String jjdjgsdm = ""; // 基金代码所属公司代码

	/**
	 * Holds the amount that submitOrder validated, and the submit and order builders send it as
	 * VOLUME, MONEY or Price. A Price value in an action 150 reply also overwrites it, and
	 * onRequestStatus empties it.
	 */
	private String money = ""; // 投资金额
	/**
	 * Row count as text from an action 150 reply; onFundDetailResponse empties it when its reply
	 * has no rows.
	 */
	protected String maxCount; // 表格的行数
	/**
	 * Filled either from the Usable key of an action 145 reply, defaulting to "0.000", or from the
	 * matching currency rows of an action 132 reply. It is then written to the
	 * funddtkh_canusemoney view.
	 */
	protected String canUseMoney = ""; // 可用金额
	private String dateSnapshot = ""; // 申请日期

	ArrayList itemList = new ArrayList();

	@Override
	public void refresh() {
		// Page 2604 only reloads the code and company parameters, while page 2605 rebuilds every
		// field from the stored order through initFromParams.
		switch (hqConfig.pageId) {
		case 2604: // 定投申请

			// 基金代码
			EditText fundCode = (EditText) findViewWithTag("funddtkh_fundcode");

			// In application mode the code parameter fills the code field and the company
			// parameter fills the company code.
			String infoStr = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true);
			// The local fundCode shadows the field, so only the view changes here. For a
			// six-character value the code watcher added in setupFieldsForPage then stores it and
			// starts a lookup.
			fundCode.setText(infoStr);
			jjdjgsdm = AppUtil.getParam("PARAM_JIJIN_GONGSIDAIMA", true);
			break;
		case 2605: // 定投修改
			initFromParams();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取外部参数赋值
	 */
	private void initFromParams() {
		// Every position starts at -1, and a position is used only when the layout string in
		// PARAM_TRADE_FUND_SHUOYING supplies it. Each position picks a row of infoGrid, and the
		// value is the first cell of that row.
		int kgzqindex = -1, kgrqindex = -1;
		int begindateindex = -1, enddateindex = -1;
		int tzjeindex = -1, stockindex = -1, snoindex = -1, sendsnindex = -1, producttypeindex = -1;
		int jjgsdmindex = -1;

		// This parameter value is replaced below, because fundCode is reset to empty and refilled
		// only when a stockindex row exists.
		fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true); // 基金代码
		String returnString = AppUtil.getParam("PARAM_INFOSTRING", true);
		String shuoyingStr = AppUtil.getParam("PARAM_TRADE_FUND_SHUOYING", false); // 获取公共参数信息
		String[][] infoGrid = AppUtil.parseTable(returnString); // 把返回的数据转换为二维数组
		kgzqindex = appHelper.getIndex(shuoyingStr, "kgzqindex", -1);
		kgrqindex = appHelper.getIndex(shuoyingStr, "kgrqindex", -1);
		begindateindex = appHelper.getIndex(shuoyingStr, "begindateindex", -1);
		enddateindex = appHelper.getIndex(shuoyingStr, "enddateindex", -1);
		tzjeindex = appHelper.getIndex(shuoyingStr, "tzjeindex", -1);
		stockindex = appHelper.getIndex(shuoyingStr, "stockindex", -1); // 基金代码
		snoindex = appHelper.getIndex(shuoyingStr, "snoindex", -1);
		sendsnindex = appHelper.getIndex(shuoyingStr, "sendsnindex", -1);
		producttypeindex = appHelper.getIndex(shuoyingStr, "producttypeindex", -1);
		jjgsdmindex = appHelper.getIndex(shuoyingStr, "jjgsdm", -1);

		String tzje = "";

		/** 初始值 **/
		String koukuanZhouQi = "";
		String koukuanRiQi = "";
		String stockCode = "";
		beginDate = "";
		endDate = "";
		sendSn = "";
		snoValue = "";
		productType = "";
		// After this reset, fundCode stays empty unless stockindex is present. An empty fundCode
		// stops submitOrder with its code prompt.
		fundCode = "";
		if (infoGrid != null && infoGrid.length > 0) {
			if (begindateindex > -1) {
				beginDate = infoGrid[begindateindex][0];
			}
			if (enddateindex > -1) {
				endDate = infoGrid[enddateindex][0];
			}
			if (tzjeindex > -1) {
				tzje = infoGrid[tzjeindex][0];
			}
			if (kgzqindex > -1) {
				// The trailing "|" turns the single stored period into a one-entry list in the
				// same form as the config string it replaces. The deduction day gets the same
				// treatment before it is split on "|".
				koukuanZhouQi = infoGrid[kgzqindex][0] + "|";
			}
			if (kgrqindex > -1) {
				koukuanRiQi = infoGrid[kgrqindex][0] + "|";
			}
			if (stockindex > -1) {
				stockCode = infoGrid[stockindex][0];
				fundCode = stockCode;
			}
			if (snoindex > -1) {
				snoValue = infoGrid[snoindex][0];
			}
			if (sendsnindex > -1) {
				sendSn = infoGrid[sendsnindex][0];
			}
			if (producttypeindex > -1) {
				productType = infoGrid[producttypeindex][0];
			}
			if (jjgsdmindex > -1) {
				jjdjgsdm = infoGrid[jjgsdmindex][0];
			}
		}

		// When the stored order has no period row, the full configured period list is used
		// instead. koukuanTypes then has one row per configured period, and submitOrder reads it
		// by row.
		koukuanZhouQi = AppUtil.isEmpty(koukuanZhouQi) ? ViewHelper.getConfig("tzttradefunddtkhkoukuantype") : koukuanZhouQi;
		koukuanTypes = AppUtil.parseTable(koukuanZhouQi);

		ArrayList koukuanzhouqiList = new ArrayList();
		for (int i = 0; i < koukuanTypes.length; i++) {
			koukuanzhouqiList.add(koukuanTypes[i][0]);
		}
		View spKoukuanZhouQi = findViewWithTag("funddtkh_koukuantype");
		if (spKoukuanZhouQi instanceof Spinner) {
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, koukuanzhouqiList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Every spinner block here resets the shared selectedSpinnerIndex to 0. Only the
			// period spinner's listener moves it afterwards, and submitOrder uses it as the
			// koukuanTypes row.
			selectedSpinnerIndex = 0; // 默认第1项
			((Spinner) spKoukuanZhouQi).setSelection(selectedSpinnerIndex);
			((Spinner) spKoukuanZhouQi).setOnItemSelectedListener(spinnerSelectListener);
			((Spinner) spKoukuanZhouQi).setAdapter(adapter);
			((Spinner) spKoukuanZhouQi).setEnabled(false);
		}

		koukuanRiQi = AppUtil.isEmpty(koukuanRiQi) ? ViewHelper.getConfig("tzttradefunddtkhkoukuandatemonth") : koukuanRiQi;
		ArrayList kouKuanRiQiList = new ArrayList();
		AppUtil.split(koukuanRiQi, "|", kouKuanRiQiList);
		View spKoukuanRiQi = findViewWithTag("funddtkh_koukuandate");
		if (spKoukuanRiQi instanceof Spinner) {
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, kouKuanRiQiList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectedSpinnerIndex = 0; // 默认第1项
			((Spinner) spKoukuanRiQi).setSelection(selectedSpinnerIndex);
			((Spinner) spKoukuanRiQi).setOnItemSelectedListener(spinnerSelectListener);
			((Spinner) spKoukuanRiQi).setAdapter(adapter);
			((Spinner) spKoukuanRiQi).setEnabled(false);
		}

		// 期满条件
		String qimaitiaojian = ViewHelper.getConfig("tzttradefunddtkhqmtj");
		ArrayList qimaitiaojianList = new ArrayList();
		AppUtil.split(qimaitiaojian, "|", qimaitiaojianList);
		View spqimaitiaojian = findViewWithTag("funddtkh_qimaitiaojian");
		if (spqimaitiaojian instanceof Spinner) {
			ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, qimaitiaojianList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectedSpinnerIndex = 0; // 默认第1项
			((Spinner) spqimaitiaojian).setSelection(selectedSpinnerIndex);
			((Spinner) spqimaitiaojian).setOnItemSelectedListener(spinnerSelectListener);
			((Spinner) spqimaitiaojian).setAdapter(adapter);
			((Spinner) spqimaitiaojian).setEnabled(false);
		}

		// 代码
		View fundcodeView = findViewWithTag("funddtkh_fundcode");
		if (fundcodeView instanceof EditText) {
			// A length filter caps the code at six characters, which is the same length at which
			// the watcher starts a lookup.
			InputFilter[] codeFilter = { new InputFilter.LengthFilter(6) };
			((EditText) fundcodeView).setFilters(codeFilter);
			// The watcher is attached before the stored code is written, so if the write reaches
			// the EditText's text, the code is handled like typed input and starts an action 145
			// lookup.
			addCodeWatcher((EditText) fundcodeView);

			if (!AppUtil.isEmpty(stockCode)) {
				applyFieldValue(fundcodeView, 2, stockCode);
			}
			initInputView(true, fundcodeView);
			// 代码框不可选
			fundcodeView.setEnabled(false);
		}

		// 开始日期
		View beginDateView = findViewWithTag("funddtkh_begindate");
		if (beginDateView instanceof TextView) {
			applyFieldValue(beginDateView, 2, beginDate);
		}
		// 结束日期
		View endDateView = findViewWithTag("funddtkh_enddate");
		if (endDateView instanceof TextView) {
			applyFieldValue(endDateView, 2, endDate);
		}
		// 投资金额
		View tzjeView = findViewWithTag("funddtkh_touzijine");
		if (tzjeView instanceof EditText) {
			// Unlike the code field, the amount stays editable in edit mode, prefilled from the
			// tzje row.
			initInputView(true, tzjeView);
			applyFieldValue(tzjeView, 2, tzje);
		}
	}

	public int selectedSpinnerIndex = -1;
	/**
	 * Rows parsed from the period list. Column 0 is the spinner label, and column 1, when present,
	 * is the ACTIONMODE value that submitOrder sends.
	 */
	public String[][] koukuanTypes = null;

	/**
	 * 构造函数
	 */
	public FundRegularInvestPage(Activity context, View view, int pageid, PageConfig config) {
		// pageId must be set before the title is chosen, and the title before buildViews,
		// which uses it to create the title view.
		super(context, view, config, pageid, true);
		setGravity(Gravity.LEFT);
		hqConfig.pageId = pageid;
		setupTitle();
		buildViews();
	}

	@Override
	public void handleEvent(ActionEvent action) {
		switch (action.id) {
		// Action 1104 calls submitOrder with 0, which keeps the fee-info page step active when
		// that setting is on.
		case 1104:
			// 定投申请或修改
			submitOrder(0);
			break;
		default:
			super.handleEvent(action);
			break;
		}

	}

	/**
	 * Records which list showSelectDialog last listed (1 for companies, 0 for codes), so that
	 * onDialogResult can tell applySelection what selectedIndex points into.
	 */
	public int pendingType = 0;

	@Override
	public void setupTitle() {
		// Page ids other than 2604 and 2605 keep whatever title the config already had.
		switch (hqConfig.pageId) {
		case 2604: // 定投申请
			hqConfig.title = "定投申请";
			break;

		case 2605: // 定投修改
			hqConfig.title = "定投修改";
			break;
		default:
			break;
		}
		showPageTitle();
	}

	public void showPageTitle() {
		// 页面弹框标题
		showTitle(hqConfig.title, "", "");
	}

	/**
	 * Fallback name that submitOrder uses when the funddtkh_fundname view is empty.
	 */
	public String fundName = "";

	/**
	 * The view's tag chooses the branch. Request code 2 writes value into the view through
	 * ViewHelper.setValue for every tag handled here. Request code 1 only acts on the company
	 * selector, the code selector and the code field: it sets currentAction and calls
	 * requestSelectedField, which picks the request from currentAction. A null view, an empty tag
	 * or an unknown tag does nothing.
	 */
	public void applyFieldValue(View childViewAtIndex, int requestCode, String value) {
		if (childViewAtIndex != null) {
			String tag = (String) childViewAtIndex.getTag();
			if (!AppUtil.isEmpty(tag)) {
				if (tag.equals("funddtkh_kerengou")) {
					if (requestCode == 1) {
						if (companyNames != null && companyNames.size() > 0) {
							showSelectDialog("基金公司选择", 1);
						} else {
							// No company list is loaded yet, so action 154 is requested. Because
							// currentAction stays set, onRequestDone shows the company dialog once
							// the reply arrives.
							currentAction = tag;
							requestSelectedField(false);
						}
					} else if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}
				} else if (tag.equals("funddtkh_fundcodekerengou")) {
					if (requestCode == 1) {
						currentAction = tag;
						// Clearing the code means the action 145 request carries an empty FUNDCODE
						// together with the current JJDJGSDM.
						fundCode = "";
						requestSelectedField(false);
					} else if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_fundcode")) {
					if (requestCode == 1) {
						currentAction = tag;
						// Clearing the company code makes the action 145 request look up by the
						// typed code alone. onRequestDone then refills the company code from the
						// jjgsdm column of the reply.
						jjdjgsdm = "";
						requestSelectedField(false);
					} else if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_touzijine")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}
				}

				else if (tag.equals("funddtkh_fundname")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_begindate")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}
				} else if (tag.equals("funddtkh_enddate")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_jinzhi")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_shoufei")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_shenqinriqi")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_koukuantype")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_koukuandate")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}

				} else if (tag.equals("funddtkh_canusemoney")) {
					if (requestCode == 2) {
						ViewHelper.setValue(this, tag, value);
					}
				} else if (tag.equals("funddtkh_touziyongtu")) {
					if (requestCode == 2) {
						// This tag ignores the passed value and fills the spinner with column 0 of
						// each row of the configured table, selecting the first row. An empty
						// table leaves the spinner as it was.
						if (childViewAtIndex instanceof tztSpinner) {
							String touziyongtuDicInfo = ViewHelper.getConfig("tzttradefunddtkhtouzitype");
							String[][] dictionaryInfos = AppUtil.parseTable(touziyongtuDicInfo);

							if (dictionaryInfos != null && dictionaryInfos.length > 0) {
								ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								for (int i = 0; i < dictionaryInfos.length; i++) {
									adapter.add(dictionaryInfos[i][0]);
								}
								((tztSpinner) childViewAtIndex).setAdapter(adapter);
								((tztSpinner) childViewAtIndex).setSelection(0);
							}
						}

					}
				}

			}
		}

	}

	public void addCodeWatcher(final EditText view) {
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = view.getText().toString();
				// Clearing currentAction first means a short code leaves no lookup pending, while
				// a full code sets it again through applyFieldValue with request code 1.
				currentAction = "";
				// Codes shorter than six characters clear the code list. A full code is stored in
				// fundCode and asked for as the code field asks it (145), which fills its name.
				if (code == null || code.length() < 6) {
					// Deleting characters below six empties the code list, so the code selector
					// then requests a fresh list instead of showing stale entries.
					selectedIndex = 0;
					fundCodeList.clear();
				} else {
					fundCode = code;
					applyFieldValue(view, 1, "");
				}
			}
		});
	}

	/**
	 * Handles the reply to a submit (551 or 615). It passes status 2, the error code and the
	 * action to onRequestStatus; when the base class reports the status as handled, that override
	 * resets the lookup state. The server message is then shown in dialog 937, and the method
	 * always returns true.
	 */
	private boolean handleOrderResponse(RequestPacket packet) {
		onRequestStatus(2, packet.errorCode, packet.action);
		showDialog(937, "", packet.message, 1);
		return true;
	}

	/**
	 * 委托返回结果
	 */
	private void showOperationResult(RequestPacket packet) {
		// An empty server message is replaced by a fixed success text. Dialog 941 is ignored by
		// onDialogResult, so closing it triggers nothing further.
		if (AppUtil.isEmpty(packet.message)) {
			packet.message = "操作成功！";
		}
		showDialog(941, appHelper.dialogTitle, packet.message, 1);
	}

	public void sendInitialQuery() {
		// Sends the submit itself: page 2604 uses action 551 and page 2605 uses action 615, with
		// no progress indicator. Any other page id sends nothing. The parameters come from the
		// fields that submitOrder just set.
		ready = true;
		RequestPacket field = null;
		switch (hqConfig.pageId) {
		case 2604: // 定投申请
			field = new RequestPacket(551, 1, this);
			break;
		case 2605: // 定投修改
			field = new RequestPacket(615, 1, this);
			break;
		default:
			break;
		}
		if (field == null) {
			return;
		}
		field.showProgress = false;
		field.send();
	}

	/**
	 * 基金代码查询结果
	 * 
	 * @param packet
	 * @return
	 */
	public boolean onCodeSearchResponse(RequestPacket packet) {
		// Replaces fundCodeList with the jjdmindex column of each reply row. Null or zero-length
		// rows are skipped, and so are cells that contain either of the two marker phrases. An
		// empty list leads to a no-record dialog whose text depends on the page id. The method
		// returns true on every path.
		int maxCount = packet.response.getInt("MaxCount");

		if (maxCount > 0) {
			String grid = packet.response.getString("Grid");
			if (!AppUtil.isEmpty(grid)) {

				String[][] data = RequestPacket.parseGrid(grid, maxCount);

				if (data != null && data.length > 0) {
					this.fundCodeList.clear();
					selectedIndex = 0;

					int jjdmIndex = packet.response.getIntOrDefault("jjdmindex", -1);
					for (int i = 0; i < data.length; i++) {

						String[] row = data[i];
						if (row == null) {
							continue;
						}
						if (row.length <= 0) {
							continue;
						}
						// 取基金代码
						if (jjdmIndex >= 0 && jjdmIndex < row.length) {
							String name = row[jjdmIndex];
							if (AppUtil.isEmpty(name)) {
								// Unlike onFundCodeListResponse, an empty cell here is kept and
								// added to the list as an empty string.
								name = "";
							}
							if (name.indexOf("处理成功") >= 0 || name.indexOf("查无记录") >= 0) {
								continue;
							}

							this.fundCodeList.add(name);
						}
					}

					if (this.fundCodeList != null && this.fundCodeList.size() > 0) {
						return true;
					}

					String codeName = "查无基金记录!";
					if (hqConfig.pageId == 4121) {
						codeName = "查无可认购基金";
					} else if (hqConfig.pageId == 2502) {
						codeName = "查无可申购基金";
					}
					showDialog(941, appHelper.dialogTitle, codeName, 3);
					return true;

				}
			}
		}
		return true;
	}

	/**
	 * 基金公司选择结果
	 * 
	 * @param packet
	 * @return
	 */
	private boolean onCompanyListResponse(RequestPacket packet) {
		// Fills companyNames and companyCodes in step, so entry i of one list pairs with entry i
		// of the other. applySelection relies on this when it maps the dialog index to a code. A
		// row is skipped when either column is missing.
		int maxCount = packet.response.getInt("MaxCount");
		if (maxCount > 0) {
			String grid = packet.response.getString("Grid");
			if (!AppUtil.isEmpty(grid)) {
				String[][] data = RequestPacket.parseGrid(grid, maxCount);
				if (data != null && data.length > 0) {
					companyNames.clear();
					companyCodes.clear();
					selectedIndex = 0;

					int gsdm_index = packet.response.getIntOrDefault("jjgsdm", -1);
					int gsmc_index = packet.response.getIntOrDefault("jjgsmc", -1);
					for (int i = 0; i < data.length; i++) {

						String[] row = data[i];
						if (row == null) {
							continue;
						}
						if (row.length <= 0) {
							continue;
						}
						if (gsdm_index < 0 || gsdm_index >= row.length) {
							continue;
						}
						if (gsmc_index < 0 || gsmc_index >= row.length) {
							continue;
						}

						String gsdm = row[gsdm_index];
						String gsmc = row[gsmc_index];

						// An empty code or name blanks the code but keeps the row. Choosing such
						// an entry later sets jjdjgsdm to an empty string and clears the code
						// list.
						if (AppUtil.isEmpty(gsdm) || AppUtil.isEmpty(gsmc)) {
							gsdm = "";
						}
						if (gsdm.indexOf("处理成功") >= 0 || gsdm.indexOf("查无记录") >= 0 || gsmc.indexOf("处理成功") >= 0 || gsmc.indexOf("查无记录") >= 0) {
							continue;
						}

						companyNames.add(gsmc);
						companyCodes.add(gsdm);

					}

					if (companyNames != null && companyNames.size() > 0) {
						return true;
					}

					showDialog(941, appHelper.dialogTitle, "查无基金公司记录!", 3);

				} else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * 基金信息查询返回
	 * 
	 * @param packet
	 * @return
	 */
	public boolean onFundInfoResponse(RequestPacket packet) {
		// Handles an action 150 reply by storing its Title, StockCode and Price and parsing its
		// Grid into gridRows. A follow-up packet is built only for page ids 2504, 2505 and 2506,
		// so on other pages the method returns once the grid is stored.
		String title = packet.response.getString("Title");
		if (title != null) {
			this.title = title;
		} else {
			this.title = "";
		}

		String stockCode = packet.response.getString("StockCode");
		if (stockCode != null) {
			this.fundCode = stockCode;
		}

		String price = packet.response.getString("Price");
		if (price != null) {
			// money is also the amount that the submit requests send, so this reply replaces
			// whatever submitOrder stored.
			this.money = price;
		}

		int count = packet.response.getInt("MaxCount");
		if (count > 0) {
			maxCount = count + "";
			String grid = packet.response.getString("Grid");
			if (grid != null) {
				this.gridRows = RequestPacket.parseGrid(grid, count);
				if (gridRows != null) {
					int rows = gridRows.length;
				}

				RequestPacket field = null;
				switch (hqConfig.pageId) {
				case 2504:
				case 2505:
					field = new RequestPacket(132, 1, this);
					break;
				case 2506:
					field = new RequestPacket(137, 1, this);
					break;

				default:
					break;
				}
				if (field == null) {
					return true;
				}
				field.showProgress = true;
				packet.send();
			}

		}

		return true;
	}

	/**
	 * 下拉选择框选中事件
	 */
	public AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// spinner下拉选择框被选中
			if (parent instanceof Spinner && "funddtkh_koukuantype".equals(parent.getTag())) {
				// Only the period spinner's position is kept in this field, and submitOrder and
				// buildOrderRequest read it.
				selectedSpinnerIndex = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 开始时间设置日期选择器
	 */
	int beginYear, beginMonth, beginDay;// 开始时间数值
	/**
	 * The picker opens at beginYear, beginMonth and beginDay, with the month zero-based as in
	 * Calendar. The chosen date goes to beginDatePickerListener, which stores it so the next
	 * opening starts there.
	 */
	public View.OnClickListener beginDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				v.setBackgroundDrawable(AppUtil.beginDateBackground);
			}

			DatePickerDialog pickerDialog = new DatePickerDialog(FundRegularInvestPage.this.getContext(), beginDatePickerListener, beginYear, beginMonth, beginDay);
			pickerDialog.show();
		}
	};

	/**
	 * 结束时间设置日期选择器
	 */
	int endYear, endMonth, endDay;// 结束时间数值
	/**
	 * Works like the begin picker, seeded with and writing to the end-date fields.
	 */
	public View.OnClickListener endDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				v.setBackgroundDrawable(AppUtil.endDateBackground);
			}

			DatePickerDialog pickerDialog = new DatePickerDialog(FundRegularInvestPage.this.getContext(), endDatePickerListener, endYear, endMonth, endDay);
			pickerDialog.show();
		}
	};

	/**
	 * 基金公司、基金代码选择
	 */
	public View.OnClickListener kerengouClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if (!AppUtil.isEmpty(tag)) {

				// A list already loaded is shown directly. Otherwise it is requested first and
				// shown from onRequestDone.
				currentAction = tag;

				// Page 2604 wires the company selector and the code selector to this listener. The
				// company selector uses dialog list type 1, and the code selector uses type 0.
				if (tag.equals("funddtkh_kerengou")) {
					// 如果基金公司名称列表已有，直接显示选择对话框，否则去发包
					if (companyNames != null && companyNames.size() > 0) {
						showSelectDialog("基金公司选择", 1);
					} else {
						requestSelectedField(false);
					}
				} else if (tag.equals("funddtkh_fundcodekerengou")) {
					// 如果基金代码列表已有，直接显示选择对话框，否则去发包
					if (fundCodeList != null && fundCodeList.size() > 0) {
						showSelectDialog("基金代码选择", 0);
					} else {
						requestSelectedField(false);
					}
				}

			}
		}
	};

	/**
	 * Tag of the control whose lookup is in progress, or empty when none is pending.
	 * requestSelectedField uses it to choose the request, and onRequestDone uses it to decide what
	 * to do with the reply.
	 */
	public String currentAction = "";
	/**
	 * Position returned by the select dialog. It indexes companyNames and companyCodes, or
	 * fundCodeList, depending on pendingType.
	 */
	public int selectedIndex = -1;
	public LinkedList companyNames = new LinkedList();
	public LinkedList companyCodes = new LinkedList();
	/**
	 * Codes offered by the code dialog. Replies 137, 145, 353, 354 and 355 replace its contents.
	 */
	LinkedList fundCodeList = new LinkedList();

	/**
	 * 提交定投申请、定投修改
	 * 
	 * @param ignoreTradeMoneyLimit
	 *            为1时直接弹出委托确认框
	 */
	public void submitOrder(int ignoreTradeMoneyLimit) {

		// Checks run in this order: fund code present, code valid, then amount valid. The first
		// check that fails shows dialog 941 and stops.
		if (AppUtil.isEmpty(fundCode)) {
			showDialog(941, appHelper.dialogTitle, "请输入基金代码!", 3);
			return;
		}

		String touzijine = ""; // 投资金额
		String t_jjdm = ""; // 基金代码
		String jjmc = ""; // 基金名称

		String msg = ""; // 确定对话框信息
		String dapTitle = ""; // 金额标题

		// Only pages 2604 and 2605 read and validate the form. Any other page id goes on to the
		// confirmation with empty code, name and amount.
		switch (hqConfig.pageId) {
		case 2604: // 定投申请
		case 2605: // 定投修改
			touzijine = ViewHelper.getValue(this, "funddtkh_touzijine");
			t_jjdm = ViewHelper.getValue(this, "funddtkh_fundcode");
			jjmc = ViewHelper.getValue(this, "funddtkh_fundname");
			if (AppUtil.isEmpty(jjmc)) {
				jjmc = this.fundName;
			}
			beginDate = ViewHelper.getValue(this, "funddtkh_begindate");
			endDate = ViewHelper.getValue(this, "funddtkh_enddate");

			if (koukuanTypes != null && koukuanTypes.length > 0) {
				// A row with two or more cells sends its second cell: a row {"A","B"} gives
				// ACTIONMODE "B", and a one-cell row {"A"} gives "A".
				if (koukuanTypes[selectedSpinnerIndex].length > 1) {
					actionMode = koukuanTypes[selectedSpinnerIndex][1];
				} else {
					actionMode = koukuanTypes[selectedSpinnerIndex][0];
				}

			} else {
				actionMode = "";
			}

			// The deduction day is sent as the spinner's displayed text, not its position.
			sendDay = ViewHelper.getValue(this, "funddtkh_koukuandate");
			// 验证数据完整性

			if (!AppUtil.isValidCode(t_jjdm)) {
				showDialog(941, appHelper.dialogTitle, "请输入" + "基金代码", 3);
				return;
			}

			if (!AppUtil.isValidAmount(touzijine, true)) {
				showDialog(941, appHelper.dialogTitle, "请输入" + "投资金额", 3);
				return;
			}

			// money changes only after both checks pass, so a rejected amount leaves the earlier
			// value in place.
			money = touzijine;
			dapTitle = "投资金额";

			break;

		default:
			break;
		}

		// When the fee-info setting is on and the caller did not pass 1, page 10021 opens instead
		// of the confirmation. handleEvent passes 0, so this step is taken whenever the setting is
		// on.
		if (AppState.settings.fund.showFeeInfo) {
			switch (hqConfig.pageId) {
			case 2604: // 定投申请
			case 2605: // 定投修改

				if (ignoreTradeMoneyLimit != 1) {
					if (AppState.settings.isPad) {
						// On a pad the page is placed below the title bar and the status bar. For
						// example, a title height of 50 and a status bar of 25 give top 75, and
						// the config then reaches the page height plus 75.
						int top = appHelper.getTitleHeight() + AppState.getStatusBarHeight();
						PageConfig config = new PageConfig(0, top, pageRect.width, pageRect.getHeight() + top);
						appHelper.showPage(10021, this, config, appHelper.buildParams(pageParams));
						return;
					} else {
						appHelper.showPage(10021, this, null, appHelper.buildParams(pageParams));
						return;
					}
				}

				break;
			default:
				break;
			}

		}

		// The confirmation uses the page id as its dialog id. onDialogResult maps that id with
		// result 23 to sendInitialQuery.
		msg = "基金代码：" + t_jjdm + "\r\n基金名称：" + jjmc + "\r\n" + dapTitle + "：" + touzijine + "\r\n" + "是否同意发出该笔委托?";
		showDialog(hqConfig.pageId, "", msg, 0);

	}

	/**
	 * 定投申请提交
	 */
	public byte[] buildSubmitParams(RequestPacket packet) {

		// Fills the action 551 request from the fields that submitOrder set, and sends the purpose
		// spinner's text as Title. Like every builder here it returns null, with the parameters
		// placed on the packet through addParam. An exception is logged and leaves the packet only
		// partly filled.
		try {
			packet.clearParams();
			packet.addParam("FUNDACCOUNT", AppState.accountInfo.account);
			packet.addParam("JJDJGSDM", jjdjgsdm);
			packet.addParam("FUNDCODE", fundCode);
			packet.addParam("SENDDAY", sendDay);
			packet.addParam("BEGINDATE", beginDate.replace("-", ""));
			packet.addParam("ENDDATE", endDate.replace("-", ""));
			packet.addParam("VOLUME", money);
			packet.addParam("ACTIONMODE", actionMode);
			packet.addParam("Title", ViewHelper.getValue(this, "funddtkh_touziyongtu"));

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	@Override
	public void buildViews() {
		// 先移除所有的view
		removeAllViews();
		// Only non-pad layouts create the inline title view. On a pad, titleView keeps its earlier
		// value, which is null on the first build.
		if (!AppState.settings.isPad) {
			// 页面弹框标题
			titleView = createTitleView(hqConfig.title);
		}
		if (titleView != null) {
			addView(titleView);
		}

		// 填充各个view
		ViewHelper.inflateLayout(this, "", hqConfig.pageId, appHelper);

		// 设置页面显示时需要赋的初值
		setupFieldsForPage();

		// 初始化按钮
		ViewHelper.initButtons(this, "commonyes", 3);
	}

	public void setupFieldsForPage() {

		switch (hqConfig.pageId) {

		// Create mode leaves the period, day and end-condition spinners enabled, and it attaches
		// the selector and date-picker listeners that edit mode does not.
		case 2604: // 定投申请
			// 基金代码优先取PARAM_STOCKCODE，没有再取PARAM_JIJIN_CHAXUNDAIMA
			fundCode = AppUtil.getParam("PARAM_STOCKCODE", true);
			if (AppUtil.isEmpty(fundCode)) {
				fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true);
			}
			jjdjgsdm = AppUtil.getParam("PARAM_JIJIN_GONGSIDAIMA", true);

			/** 日期处理 **/
			computeDates();

			/** koukuanTypes begin**/
			// 扣款周期，默认最前
			String koukuanZhouQi = ViewHelper.getConfig("tzttradefunddtkhkoukuantype");
			koukuanTypes = AppUtil.parseTable(koukuanZhouQi);

			ArrayList koukuanzhouqiList = new ArrayList();
			for (int i = 0; i < koukuanTypes.length; i++) {
				koukuanzhouqiList.add(koukuanTypes[i][0]);
			}
			//
			View spKoukuanZhouQi = findViewWithTag("funddtkh_koukuantype");
			if (spKoukuanZhouQi instanceof Spinner) {
				ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, koukuanzhouqiList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectedSpinnerIndex = 0; // 默认第1项
				((Spinner) spKoukuanZhouQi).setSelection(selectedSpinnerIndex);
				((Spinner) spKoukuanZhouQi).setOnItemSelectedListener(spinnerSelectListener);
				((Spinner) spKoukuanZhouQi).setAdapter(adapter);
			}
			/** koukuanTypes end**/

			/** koukuanDate begin**/
			// 扣款日期--直接读取本地配置
			String kouKuanRiQi = ViewHelper.getConfig("tzttradefunddtkhkoukuandatemonth");
			ArrayList kouKuanRiQiList = new ArrayList();
			AppUtil.split(kouKuanRiQi, "|", kouKuanRiQiList);
			View spKoukuanRiQi = findViewWithTag("funddtkh_koukuandate");
			if (spKoukuanRiQi instanceof Spinner) {
				ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, kouKuanRiQiList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectedSpinnerIndex = 0; // 默认第1项
				((Spinner) spKoukuanRiQi).setSelection(selectedSpinnerIndex);
				((Spinner) spKoukuanRiQi).setOnItemSelectedListener(spinnerSelectListener);
				((Spinner) spKoukuanRiQi).setAdapter(adapter);
			}
			/** koukuanDate end**/

			/** qimaitiaojian begin**/
			// 期满条件
			String qimaitiaojian = ViewHelper.getConfig("tzttradefunddtkhqmtj");
			ArrayList qimaitiaojianList = new ArrayList();
			AppUtil.split(qimaitiaojian, "|", qimaitiaojianList);
			View spqimaitiaojian = findViewWithTag("funddtkh_qimaitiaojian");
			if (spqimaitiaojian instanceof Spinner) {
				ArrayAdapter adapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, qimaitiaojianList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectedSpinnerIndex = 0; // 默认第1项
				((Spinner) spqimaitiaojian).setSelection(selectedSpinnerIndex);
				((Spinner) spqimaitiaojian).setOnItemSelectedListener(spinnerSelectListener);
				((Spinner) spqimaitiaojian).setAdapter(adapter);
			}
			/** qimaitiaojian end**/

			// 找到按钮
			View buttonView = findViewWithTag("funddtkh_kerengou");
			if (buttonView instanceof TextView) {
				buttonView.setOnClickListener(kerengouClickListener);
			}
			// 找到按钮
			View buttonCodeView = findViewWithTag("funddtkh_fundcodekerengou");
			if (buttonCodeView instanceof TextView) {
				buttonCodeView.setOnClickListener(kerengouClickListener);
			}

			// 定投代码
			View fundcodeView = findViewWithTag("funddtkh_fundcode");
			if (fundcodeView instanceof EditText) {
				InputFilter[] codeFilter = { new InputFilter.LengthFilter(6) };
				((EditText) fundcodeView).setFilters(codeFilter);
				addCodeWatcher((EditText) fundcodeView);
				initInputView(true, fundcodeView);
				// Setting the code after the watcher is attached means a six-character parameter
				// code can start a detail lookup while the page is being built.
				applyFieldValue(fundcodeView, 2, fundCode);
			}

			// 找到开始日期按钮
			View beginDateView = findViewWithTag("funddtkh_begindate");
			if (beginDateView instanceof TextView) {
				beginDateView.setBackgroundDrawable(AppUtil.beginDateBackground);
				beginDateView.setOnClickListener(beginDateClickListener);
				applyFieldValue(beginDateView, 2, beginDate);
			}

			// 找到结束日期按钮
			View endDateView = findViewWithTag("funddtkh_enddate");
			if (endDateView instanceof TextView) {
				endDateView.setBackgroundDrawable(AppUtil.endDateBackground);
				endDateView.setOnClickListener(endDateClickListener);
				applyFieldValue(endDateView, 2, endDate);
			}

			// 投资金额
			View touziView = findViewWithTag("funddtkh_touzijine");
			if (touziView instanceof EditText) {
				initInputView(true, touziView);
				applyFieldValue(touziView, 2, "");
			}
			// canUseMoney is normally still empty at this point; a later reply fills it through
			// onRequestDone.
			applyFieldValue(findViewWithTag("funddtkh_canusemoney"), 2, canUseMoney);

			// 投资用途
			applyFieldValue(findViewWithTag("funddtkh_touziyongtu"), 2, "");
			break;

		case 2605: // 定投修改
			initFromParams();
			break;

		default:
			break;
		}

	}

	/**
	 * 计算开始、结束日期
	 */
	public void computeDates() {
		// Both page ids handled by this class take this branch, which derives the dates from
		// today. The else branch instead reformats begin and end dates that are held as eight
		// undashed digits.
		if (hqConfig.pageId == 2604 || hqConfig.pageId == 2605) {
			// 直接关联系统日期
			Calendar nowCalendar = Calendar.getInstance();
			beginYear = nowCalendar.get(Calendar.YEAR);
			beginMonth = nowCalendar.get(Calendar.MONTH);
			beginDay = nowCalendar.get(Calendar.DATE);

			// 解析年月成日期
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM"); // 注意月份格式

			// The month is zero-based, so it is shifted by one and padded. For example, beginMonth
			// 2 gives "/03".
			String yearMonth = beginYear + "/" + ((beginMonth + 1 < 10) ? ("0") : ("")) + (beginMonth + 1);

			try {
				Date date = simpleFormat.parse(yearMonth);
				// Parsing year and month alone moves the calendar to day 1 of the current month.
				// If parsing fails, the calendar stays at today, which is still in the same month.
				nowCalendar.setTime(date);
			} catch (Exception e) {
			}

			// 当月的最大天数
			int numberFEB = nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

			endYear = beginYear + 10;
			// The end date is ten years ahead on the same day. On the last day of a month it
			// becomes the 1st of the next month: on the 30th of a 30-day month the end is the 1st
			// of the following month, and on the 31st of December it is the 1st of January eleven
			// years ahead.
			if (beginDay == numberFEB) {

				if (beginMonth != 11) {
					endDay = 1;
					endMonth = beginMonth + 1;
				} else {
					endDay = 1;
					endYear++;
					endMonth = 0;
				}

			} else {
				endDay = beginDay;
				endMonth = beginMonth;
			}

			// 开始、结束日期的字符串表达式
			beginDate = beginYear
					+ "-"
					+ ((beginMonth + 1 < 10) ? ("0" + (beginMonth + 1))
							: ("" + (beginMonth + 1)))
					+ "-"
					+ ((beginDay < 10) ? ("0" + beginDay) : (beginDay));
			// Keeps the computed start date as the application date that onRequestDone writes
			// into funddtkh_shenqinriqi. Later picker changes do not update it.
			dateSnapshot = beginDate;
			endDate = endYear
					+ "-"
					+ ((endMonth + 1 < 10) ? ("0" + (endMonth + 1))
							: ("" + (endMonth + 1)))
					+ "-"
					+ ((endDay < 10) ? ("0" + endDay) : (endDay));

		} else {
			// 解析已有的开始、结束日期
			try {
				// Expects year, month and day as eight characters. A shorter string throws, and
				// the exception is swallowed, leaving any values already assigned and the dashed
				// strings unchanged.
				beginYear = AppUtil.parseInt(beginDate.substring(0, 4)); // 开始日期
																			// 年
				beginMonth = AppUtil.parseInt(beginDate.substring(4, 6)) - 1; // 开始日期
																				// 月
				beginDay = AppUtil.parseInt(beginDate.substring(6, 8));// 开始日期
																		// 日
				endYear = AppUtil.parseInt(endDate.substring(0, 4)); // 结束日期 年
				endMonth = AppUtil.parseInt(endDate.substring(4, 6)) - 1; // 结束日期
																			// 月
				endDay = AppUtil.parseInt(endDate.substring(6, 8));// 结束日期 日

				beginDate = beginYear
						+ "-"
						+ ((beginMonth + 1 < 10) ? ("0" + (beginMonth + 1))
								: ("" + (beginMonth + 1)))
						+ "-"
						+ ((beginDay < 10) ? ("0" + beginDay) : (beginDay));
				dateSnapshot = beginDate;
				endDate = endYear
						+ "-"
						+ ((endMonth + 1 < 10) ? ("0" + (endMonth + 1))
								: ("" + (endMonth + 1)))
						+ "-"
						+ ((endDay < 10) ? ("0" + endDay) : (endDay));
			} catch (Exception e) {

			}
		}
	}

	void setBeginDateText(TextView view) {
		// Only the view text changes here, not beginDate. submitOrder reads the dates back from
		// the views, so the picked value is the one sent.
		view.setText(new StringBuilder().append(beginYear).append("-").append(pad(beginMonth + 1)).append("-").append(pad(beginDay)));
	}

	void setEndDateText(TextView view) {
		view.setText(new StringBuilder().append(endYear).append("-").append(pad(endMonth + 1)).append("-").append(pad(endDay)));
	}

	// 不足两位时补0
	private String pad(int value) {
		// Pads to two digits: 7 becomes "07" and 12 stays "12".
		return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
	}

	/**
	 * 选择的开始日期
	 */
	DatePickerDialog.OnDateSetListener beginDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			// DatePicker reports the month zero-based, matching how the fields are stored and how
			// the picker is reopened.
			beginYear = y;
			beginMonth = m;
			beginDay = d;
			setBeginDateText((TextView) findViewWithTag("funddtkh_begindate"));
		}
	};

	/**
	 * 选择的结束日期
	 */
	DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			endYear = y;
			endMonth = m;
			endDay = d;
			setEndDateText((TextView) findViewWithTag("funddtkh_enddate"));
		}
	};

	/**
	 * 发送请求数据
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {

		// Routes each action to its parameter builder; actions 139, 144 and 140 all go to
		// buildOrderRequest, which tells them apart itself. Unknown actions get no parameters and
		// return null.
		switch (packet.action) {
		case 132:
		case 137:
			return buildQueryRequest(packet);
		case 139:
		case 144:
			return buildOrderRequest(packet);
		case 140:
			return buildOrderRequest(packet);
		case 145:
			return buildFundListRequest(packet);
		case 150:
			return buildStockQuery(packet);
		case 154:
			return buildCompanyRequest(packet);
		case 551: // 定投申请
			return buildSubmitParams(packet);
		case 615: // 定投修改
			return buildRegularSubmitRequest(packet);
		default:
			break;
		}

		return null;
	}

	private byte[] buildFundListRequest(RequestPacket packet) {

		try {
			packet.clearParams();
			// Actions 666 and 355 send the code with an empty company code and a cap of 100 rows.
			// Other actions send up to 1000 rows filtered by both code and company code.
			if (packet.action == 666 || packet.action == 355) {
				packet.addParam("JJDJGSDM", "");
				packet.addParam("FUNDCODE", fundCode);// 基金码
				packet.addParam("StartPos", "0");// 请求起始行
				packet.addParam("MaxCount", "100");
			} else {
				packet.addParam("StartPos", "0");// 请求起始行
				packet.addParam("MaxCount", "1000");// 返回个数
				if (AppState.separateParams) {
					packet.addParam("FUNDCODE", fundCode);// 基金代码
					packet.addParam("JJDJGSDM", jjdjgsdm);// 公司代码
				} else {
					// When parameters are not sent separately, both values are packed into one
					// Hsstring as line-separated pairs. For example, code 123456 with an empty
					// company code gives "\r\nFUNDCODE=123456\r\nJJDJGSDM=\r\n".
					StringBuilder field = new StringBuilder();
					field.append("\r\n");
					field.append("FUNDCODE").append("=").append(fundCode);
					field.append("\r\n");
					field.append("JJDJGSDM").append("=").append(jjdjgsdm);
					field.append("\r\n");
					packet.addParam("Hsstring", field.toString());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] buildCompanyRequest(RequestPacket packet) {

		try {
			packet.clearParams();
			// This request starts at row 1, while the list requests start at row 0. It filters by
			// the current fundCode, which is empty after a company choice.
			packet.addParam("StartPos", "1");// 请求起始行
			packet.addParam("MaxCount", "1000");// 返回个数
			packet.addParam("FUNDCODE", fundCode);// 基金码
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 定投修改提交
	 * 
	 * @param packet
	 * @return
	 */
	public byte[] buildRegularSubmitRequest(RequestPacket packet) {

		// Builds the action 615 request the same way as the 551 request, adding SENDSN and
		// ProductType from initFromParams. ENTRUSTDATE, SNO and Title are always sent empty.
		try {
			packet.clearParams();
			packet.addParam("FUNDACCOUNT", AppState.accountInfo.account);
			packet.addParam("JJDJGSDM", jjdjgsdm);
			packet.addParam("SENDSN", sendSn);
			packet.addParam("FUNDCODE", fundCode);
			packet.addParam("ENTRUSTDATE", "");
			packet.addParam("SNO", "");
			packet.addParam("SENDDAY", sendDay);
			packet.addParam("BEGINDATE", beginDate.replace("-", ""));
			packet.addParam("ENDDATE", endDate.replace("-", ""));
			packet.addParam("VOLUME", money);
			packet.addParam("ACTIONMODE", actionMode);
			packet.addParam("Title", "");
			packet.addParam("ProductType", productType);

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * 基金基本信息查询包
	 * 
	 * @param packet
	 * @return
	 */
	private byte[] buildStockQuery(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.addParam("StartPos", "1");
			packet.addParam("MaxCount", "100");
			// The action 150 lookup sends the current code as StockCode, with NeedCheck set to
			// "0".
			packet.addParam("StockCode", fundCode);
			packet.addParam("NeedCheck", "0");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 可用金额、基金列表查询
	public byte[] buildQueryRequest(RequestPacket packet) {
		try {
			// Actions 132 and 137 send only paging parameters, up to 1000 rows from row 0.
			packet.clearParams();
			packet.addParam("StartPos", "0");// 请求起始行
			packet.addParam("MaxCount", "1000");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private byte[] buildOrderRequest(RequestPacket packet) {

		try {

			packet.clearParams();
			// Price and Direction "B" go on every order packet. The switch then adds the code, the
			// company code from the second gridData row, and the amount.
			packet.addParam("Price", money);
			packet.addParam("Direction", "B");

			switch (packet.action) {
			case 139:
			case 144:
				if (AppState.separateParams) {
					packet.addParam("FUNDCODE", fundCode);// 基金代码
					packet.addParam("JJDJGSDM", this.gridData[1][jjgsdmIndex]);// 公司代码
					packet.addParam("MONEY", money);
					// Breaking inside the if leaves the switch, so the packed Hsstring form is
					// built only when separate parameters are off.
					break;
				}
				StringBuilder field = new StringBuilder();
				field.append("\r\n");
				field.append("FUNDCODE").append("=").append(fundCode);
				field.append("\r\n");
				field.append("JJDJGSDM").append("=").append(this.gridData[1][jjgsdmIndex]);
				field.append("\r\n");
				field.append("MONEY").append("=").append(money);
				field.append("\r\n");
				packet.addParam("Hsstring", field.toString());

				break;
			case 140:
				if (AppState.separateParams) {
					packet.addParam("FUNDCODE", fundCode);// 基金代码
					packet.addParam("JJDJGSDM", this.gridData[1][jjgsdmIndex]);// 公司代码
					packet.addParam("MONEY", money);
					// "Continue" carries selectedSpinnerIndex, the last position reported by the
					// period spinner.
					packet.addParam("Continue", selectedSpinnerIndex + "");
					break;
				}
				// In the packed form, action 140 names the amount Price and also carries Continue,
				// while the separate form names the amount MONEY.
				StringBuilder applyField = new StringBuilder();
				applyField.append("\r\n");
				applyField.append("FUNDCODE").append("=").append(fundCode);
				applyField.append("\r\n");
				applyField.append("JJDJGSDM").append("=").append(this.gridData[1][jjgsdmIndex]);
				applyField.append("\r\n");
				applyField.append("Price").append("=").append(money);
				applyField.append("\r\n");
				applyField.append("Continue").append("=").append(selectedSpinnerIndex);
				applyField.append("\r\n");
				packet.addParam("Hsstring", applyField.toString());

				break;

			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// Each reply goes to its parser by action. Actions not listed return at once and skip the
		// finishRequest, initData and updateView steps that follow.
		switch (packet.action) {
		case 132:
			onUsableMoneyResponse(packet);
			break;
		case 137:
			onFundCodeListResponse(packet);
			break;
		case 139:
		case 140:
		case 142:
		case 143:
		case 144:
		case 146:
		case 147:
		case 148:
			showOperationResult(packet);// 委托返回结果
			break;
		case 145:
			onFundDetailResponse(packet); // 基金信息
			break;
		case 150:
			// 基金信息查询返回
			onFundInfoResponse(packet);
			break;
		case 153:
			showOperationResult(packet);
			break;
		case 154: // 基金公司返回
			onCompanyListResponse(packet);
			break;
		case 353:
		case 354:
			onCodeSearchResponse(packet);
			break;
		case 355:
			onFundCodeListPageResponse(packet);
			break;
		case 551:
		case 615:
			handleOrderResponse(packet);
			break;
		default:
			return;
		}
		finishRequest(packet);
		try {
			// An initData failure is printed and swallowed, so updateView still runs.
			initData();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		updateView();
	}

	@Override
	public void onRequestError(String message, int typeId, RequestPacket packet) {
		// The loading indicator is hidden only if a request was started through a method that sets
		// ready. A negative error code shows the message in dialog 938 after reporting status 2;
		// other codes go to handleMessage. An empty message shows nothing.
		if (ready) {
			showLoading(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			if (packet.errorCode < 0) {
				onRequestStatus(2, packet.errorCode, packet.action);

				showDialog(938, "", message, 3);
			} else {
				handleMessage(message, typeId);
			}
		}

	}

	@Override
	public void setActive(boolean active) {
	}

	@Override
	public boolean onRequestStatus(int action, int errorCode, int reqType) {
		// When the base class reports the status as handled, every piece of lookup and order state
		// is reset: the code list, currentAction, the selection, the paging start, the code, the
		// amount and gridRows. A dummy packet then finishes the pending request, with any error
		// ignored.
		boolean handled = super.onRequestStatus(action, errorCode, reqType);
		if (handled) {
			fundCodeList.clear();
			currentAction = "";
			selectedIndex = 0;
			startPos = 0;
			fundCode = "";
			money = "";
			gridRows = null;
			try {
				finishRequest(new RequestPacket(0, 0, null));
			} catch (Exception e) {
			}
		}
		return handled;
	}

	/**
	 * Data rows of the last fund-detail reply, without its first row. onRequestDone reads detail
	 * fields from row 0.
	 */
	public String[][] gridData;
	/**
	 * Parsed grid of the last action 150 reply.
	 */
	private String[][] gridRows;
	protected String title = "";
	private TextView titleView;

	// 初始化列索引
	private void readColumnIndexes(RequestPacket packet) {
		// The company code and name columns come from the keys "jjgsdm" and "jjgsmc", and the code
		// column from "jjdmindex". stockIndex is overwritten with that code column.
		jjmcIndex = packet.response.getIntOrDefault("jjmcindex", -1);
		jjstateIndex = packet.response.getIntOrDefault("jjstateindex", -1);
		priceIndex = packet.response.getIntOrDefault("priceindex", -1);
		jjgsdmIndex = packet.response.getIntOrDefault("jjgsdm", -1);
		stockIndex = packet.response.getIntOrDefault("jjdmindex", -1);
		jjsffsIndex = packet.response.getIntOrDefault("jjsffsindex", -1);
		jjgsmcIndex = packet.response.getIntOrDefault("jjgsmc", -1);
	}

	/**
	 * 基金详细信息查询
	 * 
	 * @param packet
	 * @return
	 */
	public boolean onFundDetailResponse(RequestPacket packet) {
		// Handles the action 145 reply. It stores the column positions, keeps the grid rows after
		// the first in gridData, rebuilds fundCodeList from the code column, and reads the usable
		// amount and company code. An empty list shows the no-record dialog.
		stockIndex = packet.response.getIntOrDefault("StockIndex", -1);
		accountIndex = packet.response.getIntOrDefault("AccountIndex", -1);
		contactIndex = packet.response.getIntOrDefault("ContactIndex", -1);
		drawIndex = packet.response.getIntOrDefault("DrawIndex", -1);
		int count = packet.response.getInt("MaxCount");
		if (count <= 0) {
			maxCount = "";
		} else {
			String grid = packet.response.getString("Grid");
			if (grid != null) {

				// The row count is the number of times character code 13 occurs in the grid text.
				// For example, 4 occurrences give 4 parsed rows, and gridData then holds the 3
				// rows after the first.
				int rowCount = RequestPacket.countChar(grid, 13);
				String[][] data = RequestPacket.parseGrid(grid, rowCount);
				gridData = new String[rowCount - 1][data[0].length];
				System.arraycopy(data, 1, gridData, 0, rowCount - 1);

				if (gridData != null && gridData.length >= 2) {
					int lineCount = gridData[0].length;
				}

				// This overwrites the stockIndex read from "StockIndex" above with the "jjdmindex"
				// value, and refreshes the other column indexes used by onRequestDone.
				readColumnIndexes(packet); // 初始化列索引

				// 可用资金
				String usable = packet.response.getString("Usable");
				canUseMoney = usable == null ? "0.000" : usable;

				// 处理代码列表
				this.fundCodeList.clear();
				if (hasData(gridData)) {
					for (int i = 0; i < gridData.length; i++) {

						String[] row = gridData[i];
						// A row is skipped unless it has both the code column and the name column,
						// even though only the code is read here.
						if (row == null || row.length <= 0 || stockIndex < 0 || stockIndex >= row.length || jjmcIndex < 0
								|| jjmcIndex >= row.length) {
							continue;
						}

						// 取基金代码
						String code = row[stockIndex];
						if (AppUtil.isEmpty(code)) {
							code = "";
						}
						if (code.indexOf("处理成功") >= 0 || code.indexOf("查无记录") >= 0) {
							continue;
						}
						this.fundCodeList.add(code);
					}
					// The company code comes from the first data row. When the column is absent,
					// jjdjgsdm keeps its previous value.
					if (jjgsdmIndex >= 0 && jjgsdmIndex < gridData[0].length) {
						jjdjgsdm = gridData[0][jjgsdmIndex];
					}

				}

				if (this.fundCodeList == null || this.fundCodeList.size() <= 0) {
					showDialog(941, appHelper.dialogTitle, "查无基金代码记录!", 3);
				}
			}
		}

		return true;
	}

	@Override
	public void onRequestDone(int type) {
		// Branches on the pending lookup first and the reply type second. Because the type 145
		// branch comes before the empty-action branch, a 145 reply with no pending action fills
		// the detail fields instead of clearing them.
		if (currentAction.equals("funddtkh_kerengou")) {
			// 公司
			showSelectDialog("基金公司选择", 1);
		} else if (currentAction.equals("funddtkh_fundcodekerengou")) {

			showSelectDialog("基金代码选择", 0);

			// The code dialog opens first. On page 2604, a 145 reply then also fills the name, net
			// value, fee, application date and usable amount from the first grid row.
			if (type == 145 && gridData != null && gridData.length > 0 && !AppUtil.isEmpty(fundCode)) {
				String fundCodeName = "";
				String fundLimit = "";
				String fundFee = "";

				// The application date shown is the one computeDates produced, not the one
				// currently in the begin-date picker.
				String dateSnap = dateSnapshot;
				if (hasData(gridData)) {
					if (jjmcIndex >= 0 && jjmcIndex < gridData[0].length) {
						fundCodeName = gridData[0][jjmcIndex];
					}
					if (priceIndex >= 0 && priceIndex < gridData[0].length) {
						fundLimit = gridData[0][priceIndex];
					}

					if (jjsffsIndex >= 0 && jjsffsIndex < gridData[0].length) {
						fundFee = gridData[0][jjsffsIndex];
					}

					if (jjgsdmIndex >= 0 && jjgsdmIndex < gridData[0].length) {
						// 代码所属基金公司
						jjdjgsdm = gridData[0][jjgsdmIndex];
					} else {
						// A reply without a company column clears the company code, so the submit
						// would send an empty JJDJGSDM.
						jjdjgsdm = "";
					}
				}

				switch (hqConfig.pageId) {
				case 2604: // 定投申请
					applyFieldValue(findViewWithTag("funddtkh_fundname"), 2, fundCodeName);
					applyFieldValue(findViewWithTag("funddtkh_jinzhi"), 2, fundLimit);
					applyFieldValue(findViewWithTag("funddtkh_shoufei"), 2, fundFee);
					applyFieldValue(findViewWithTag("funddtkh_shenqinriqi"), 2, dateSnap);
					applyFieldValue(findViewWithTag("funddtkh_canusemoney"), 2, canUseMoney);
					break;

				default:
					break;

				}

			}

		} else if (currentAction.equals("funddtkh_fundcode")) {

			// This is the typed-code lookup. It fills the same fields on both pages, whatever the
			// reply type.
			if (gridData != null && gridData.length > 0 && !AppUtil.isEmpty(fundCode)) {
				// 自动填名称、净值、收费方式
				String fundCodeName = "";
				String fundLimit = "";
				String fundFee = "";
				String dateSnap = dateSnapshot;
				if (hasData(gridData)) {
					if (jjmcIndex >= 0 && jjmcIndex < gridData[0].length) {
						fundCodeName = gridData[0][jjmcIndex];
					}
					if (priceIndex >= 0 && priceIndex < gridData[0].length) {
						fundLimit = gridData[0][priceIndex];
					}

					if (jjsffsIndex >= 0 && jjsffsIndex < gridData[0].length) {
						fundFee = gridData[0][jjsffsIndex];
					}

					if (jjgsdmIndex >= 0 && jjgsdmIndex < gridData[0].length) {
						// 代码所属基金公司
						jjdjgsdm = gridData[0][jjgsdmIndex];
					} else {
						jjdjgsdm = "";
					}
				}

				switch (hqConfig.pageId) {
				case 2604: // 定投申请
				case 2605: // 定投修改
					applyFieldValue(findViewWithTag("funddtkh_fundname"), 2, fundCodeName);
					applyFieldValue(findViewWithTag("funddtkh_jinzhi"), 2, fundLimit);
					applyFieldValue(findViewWithTag("funddtkh_shoufei"), 2, fundFee);
					applyFieldValue(findViewWithTag("funddtkh_shenqinriqi"), 2, dateSnap);
					applyFieldValue(findViewWithTag("funddtkh_canusemoney"), 2, canUseMoney);
					break;

				default:
					break;

				}

			}

		} else if (type == 145) {
			if (gridData != null && gridData.length > 0 && !AppUtil.isEmpty(fundCode)) {
				// This path is reached by page 2605's lookup with no pending action. It fills only
				// the name, net value and fee, and leaves jjdjgsdm unchanged.
				String fundCodeName = jjmcIndex >= 0 && jjmcIndex < gridData[0].length ? gridData[0][jjmcIndex] : "";
				String fundLimit = priceIndex >= 0 && priceIndex < gridData[0].length ? gridData[0][priceIndex] : "";
				String fundFee = jjsffsIndex >= 0 && jjsffsIndex < gridData[0].length ? gridData[0][jjsffsIndex] : "";
				switch (hqConfig.pageId) {
				case 2605: // 定投修改
					applyFieldValue(findViewWithTag("funddtkh_fundname"), 2, fundCodeName);
					applyFieldValue(findViewWithTag("funddtkh_jinzhi"), 2, fundLimit);
					applyFieldValue(findViewWithTag("funddtkh_shoufei"), 2, fundFee);
					break;
				default:
					break;
				}
			}
		} else if (currentAction.equals("")) {
			switch (hqConfig.pageId) {
			case 2604: // 定投申请
				applyFieldValue(findViewWithTag("funddtkh_fundname"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_jinzhi"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_shenqinriqi"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_shoufei"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_fundcode"), 2, "");
				// Resets both selectors to their prompt texts, so the next tap starts a fresh
				// company or code lookup.
				applyFieldValue(findViewWithTag("funddtkh_kerengou"), 2, "点击查询基金公司");
				applyFieldValue(findViewWithTag("funddtkh_fundcodekerengou"), 2, "点击选择基金代码");
				applyFieldValue(findViewWithTag("funddtkh_canusemoney"), 2, canUseMoney);
				break;
			case 2605: // 定投修改
				applyFieldValue(findViewWithTag("funddtkh_touzijine"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_fundcode"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_fundname"), 2, "");
				applyFieldValue(findViewWithTag("funddtkh_jinzhi"), 2, "");
				break;
			default:
				break;
			}
		} else if (!currentAction.equals("") && !currentAction.equals("") && !currentAction.equals("")
				&& !currentAction.equals("") && !currentAction.equals("") && !currentAction.equals("")
				&& !currentAction.equals("") && !currentAction.equals("") && !currentAction.equals("")
				&& !currentAction.equals("")) {
			currentAction.equals("");
		}
	}

	@Override
	public void refreshAll(boolean showLoading) {
		// After the base refresh, the pending lookup is repeated. With no pending action, only
		// page 2605 with a code sends anything.
		super.refreshAll(showLoading);
		requestSelectedField(showLoading);
	}

	/**
	 * 获取选择对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param selectType
	 *            所选择的列表类型
	 */
	public void showSelectDialog(String title, int selectType) {
		if (title == null) {
			title = "";
		}

		String[] names = null;
		// pendingType is set even when the list turns out to be empty and no dialog opens.
		pendingType = selectType;

		switch (selectType) {
		case 1: // 基金公司名称
			if (companyNames != null && companyNames.size() > 0) {
				names = new String[companyNames.size()];
				for (int i = 0; i < companyNames.size(); i++) {
					names[i] = (String) companyNames.get(i);
				}
			} else {
				return;
			}
			break;
		case 0: // 基金代码
			if (fundCodeList != null && fundCodeList.size() > 0) {
				names = new String[fundCodeList.size()];
				for (int i = 0; i < fundCodeList.size(); i++) {
					names[i] = (String) fundCodeList.get(i);
				}
			} else {
				return;
			}
			break;
		default:
			break;
		}
		// The dialog id is 936, which onDialogResult turns into a selection.
		new SelectDialog(AppState.activity, this, 936, "选择" + title, names);
		afterDialogShown();
	}

	@Override
	public void onDialogResult(int dialogId, int result, String value) {
		// Dialog 941 is ignored. For dialog 936 the result is the chosen position. For the
		// confirmation dialogs 2604 and 2605, only result 23 sends the order.
		if (dialogId != 941) {
			if (dialogId == 936) {
				// 选择对话框返回选中的序号
				this.selectedIndex = result;
				// fillCode 1 makes a chosen code also become fundCode and the code field's text.
				applySelection(1, pendingType);
			} else if (result == 23) {
				switch (dialogId) {
				case 2604:
				case 2605:
					sendInitialQuery();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 把选中的基金公司或基金代码显示到界面
	 */
	public void applySelection(int fillCode, int selectType) {
		if (selectType == 1) {
			View view = findViewWithTag("funddtkh_kerengou");
			if (companyNames != null && companyNames.size() > 0) {
				String name = (String) companyNames.get(selectedIndex);
				String text = name == null ? "" : name;
				// Because companyCodes pairs with companyNames by position, the same index gives
				// the code. A non-null code empties the code list and fundCode, so the next code
				// lookup is for the new company.
				jjdjgsdm = (String) companyCodes.get(selectedIndex);
				if (jjdjgsdm == null) {
					jjdjgsdm = "";
				} else {
					fundCodeList.clear();
					fundCode = "";
				}
				applyFieldValue(view, 2, text);
			} else {
				applyFieldValue(view, 2, "");
			}
		} else {
			View codeView;
			View selectView;
			switch (hqConfig.pageId) {
			// Only page 2604 has code selector views, so code choices on other pages change
			// nothing.
			case 2604:
				selectView = findViewWithTag("funddtkh_fundcodekerengou");
				codeView = findViewWithTag("funddtkh_fundcode");
				break;
			default:
				codeView = null;
				selectView = null;
				break;
			}
			if (selectView != null && selectView instanceof TextView) {
				if (fundCodeList != null && fundCodeList.size() > 0) {
					String code = (String) fundCodeList.get(selectedIndex);
					if (code == null) {
						code = "";
					}
					applyFieldValue(selectView, 2, code);
					if (fillCode == 1) {
						fundCode = code;
						// If this write reaches the EditText's text, the code watcher runs and
						// starts a detail lookup for the chosen code.
						applyFieldValue(codeView, 2, code);
					}
				} else {
					applyFieldValue(selectView, 2, "");
				}
			}
		}
	}

	/**
	 * 详细查询 ，获取基金信息
	 */
	@Override
	public void requestSelectedField(boolean showLoading) {
		// Picks the request from currentAction: 154 for companies and 145 for either code control.
		// With no pending action, page 2605 requests 145 when a code is set. When nothing applies,
		// ready is cleared and no request goes out.
		ready = true;
		RequestPacket field = null;

		if (this.currentAction.equals("funddtkh_kerengou")) {
			// 基金公司
			field = new RequestPacket(154, 1, this);
		} else if (this.currentAction.equals("funddtkh_fundcodekerengou")) {
			// 基金信息
			field = new RequestPacket(145, 1, this);
		} else if (this.currentAction.equals("funddtkh_fundcode")) {
			// 基金信息
			field = new RequestPacket(145, 1, this);
		} else if (hqConfig.pageId == 2605 && !AppUtil.isEmpty(fundCode)) {
			field = new RequestPacket(145, 1, this);
		}

		if (field == null) {
			ready = false;
			return;
		}
		field.showProgress = showLoading;
		field.send();
	}

	/**
	 * 获取基金代码
	 * 
	 * @param packet
	 * @return
	 */
	private boolean onFundCodeListResponse(RequestPacket packet) {
		// Parses MaxCount plus one rows and skips the first row. For example, MaxCount 3 parses 4
		// rows and reads rows 1 to 3. The code column is checked against the width of the second
		// row, and empty codes and marker phrases are skipped.
		int maxCount = packet.response.getInt("MaxCount");
		if (maxCount > 0) {
			String grid = packet.response.getString("Grid");
			if (grid != null) {
				String[][] data = RequestPacket.parseGrid(grid, maxCount + 1);
				if (data != null && data.length > 1) {
					int jjdmIndex = packet.response.getIntOrDefault("jjdmindex", -1);
					this.fundCodeList.clear();
					for (int i = 1; i < data.length; i++) {

						String[] row = data[i];
						if (row == null) {
							continue;
						}
						// 取基金代码
						if (jjdmIndex < 0 || jjdmIndex >= data[1].length) {
							continue;
						}
						String name = row[jjdmIndex];
						if (AppUtil.isEmpty(name)) {
							continue;
						}
						if (name.indexOf("处理成功") >= 0 || name.indexOf("查无记录") >= 0) {
							continue;
						}

						this.fundCodeList.add(name);

					}
					if (this.fundCodeList == null || this.fundCodeList.size() <= 0) {
						String codeName = "基金信息";
						// The no-record text depends on the page id. Ids other than 2516 and 2503
						// use the generic fund-information wording.
						if (hqConfig.pageId == 2516) {
							codeName = "可分红基金";
						} else if (hqConfig.pageId == 2503) {
							codeName = "可赎回基金";
						}
						showDialog(941, appHelper.dialogTitle, "查无" + codeName, 3);
					}
				} else {
					return true;
				}
			}

		}
		return true;
	}

	/**
	 * Handles action 355 with the same row handling and empty-result dialog as
	 * onFundCodeListResponse.
	 */
	private boolean onFundCodeListPageResponse(RequestPacket packet) {
		int maxCount = packet.response.getInt("MaxCount");
		if (maxCount > 0) {
			String grid = packet.response.getString("Grid");
			if (grid != null) {
				String[][] data = RequestPacket.parseGrid(grid, maxCount + 1);
				if (data != null && data.length > 1) {
					int jjdmIndex = packet.response.getIntOrDefault("jjdmindex", -1);
					this.fundCodeList.clear();
					for (int i = 1; i < data.length; i++) {

						String[] row = data[i];
						if (row == null) {
							continue;
						}
						// 取基金代码
						if (jjdmIndex < 0 || jjdmIndex >= data[1].length) {
							continue;
						}
						String name = row[jjdmIndex];
						if (AppUtil.isEmpty(name)) {
							continue;
						}
						if (name.indexOf("处理成功") >= 0 || name.indexOf("查无记录") >= 0) {
							continue;
						}

						this.fundCodeList.add(name);

					}
					if (this.fundCodeList == null || this.fundCodeList.size() <= 0) {
						String codeName = "基金信息";
						if (hqConfig.pageId == 2516) {
							codeName = "可分红基金";
						} else if (hqConfig.pageId == 2503) {
							codeName = "可赎回基金";
						}
						showDialog(941, appHelper.dialogTitle, "查无" + codeName, 3);
					}
				} else {
					return true;
				}
			}

		}
		return true;
	}

	/**
	 * 获取可用金额
	 * 
	 * @param packet
	 * @return
	 */
	private boolean onUsableMoneyResponse(RequestPacket packet) {

		int count = packet.response.getInt("MaxCount");
		if (count > 0) {
			String grid = packet.response.getString("Grid");
			int lineCount;
			if (grid != null) {
				// The row count is the number of times character code 10 occurs in the grid text.
				lineCount = RequestPacket.countChar(grid, 10);
				String[][] data = RequestPacket.parseGrid(grid, lineCount);
				int canUseMoneyIndex = packet.response.getIntOrDefault("usableindex", -1);
				int currencyIndex = packet.response.getIntOrDefault("currencyindex", -1);

				// Every row is scanned, and only rows whose currency cell equals the stated
				// currency update canUseMoney, so the last matching row wins. The usable column is
				// checked against the width of the first row.
				for (int i = 0; i < data.length; i++) {
					if (data[i][currencyIndex].equals("人民币")) { // 只取人民币
						if (canUseMoneyIndex < 0 || canUseMoneyIndex >= data[0].length) {
							continue;
						}
						canUseMoney = data[i][canUseMoneyIndex];
					}
				}
			}
		}

		return true;
	}

}
