/*
 * Builds a card-binding form page from field definitions read from the PARAM_STOCKDETAIL_CONTENT
 * parameter, checks the entered card number, password and two mobile numbers, and sends them in a
 * request. sendRequest picks the definition line for AppState.currentIndex and stores its entries
 * in fieldDefinitions. buildViews then calls buildFields, which adds one row per definition. Event
 * 1104 runs validateInputs, which copies the inputs into string fields and sends request action
 * 80. buildRequest writes those strings under keys that depend on whether the page type is 1212.
 * onResponse keeps the response's Grid text, which onDataReady shows in a dialog.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputType;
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

import java.util.ArrayList;
import java.util.Vector;

public class CardBindView extends BasePage {

	/**
	 * Entry 0 becomes pageState.hsString, and form fields are read from index 3 onward, each entry
	 * being a string of name="value" attributes.
	 */
	private String[] fieldDefinitions;

	private String cardNumber;

	private String cardPassword;

	private String mobileNumber;

	private String confirmMobileNumber;

	private tztEditText cardNumberInput;

	private tztEditText passwordInput;

	private tztEditText mobileInput;

	private tztEditText confirmMobileInput;

	private tztSpinner optionSpinner;

	private String stockDetailContent;

	/**
	 * Holds each row layout built by buildFields, in definition order.
	 */
	private Vector fieldLayouts;

	/**
	 * When true, sendRequest returns at once and the form is not rebuilt.
	 */
	private boolean dataLoaded;

	/**
	 * Grid text from the last response, shown by onDataReady.
	 */
	private String gridConfig;

	public CardBindView(Activity activity, View controller, int pageType, PageConfig cfg) {
		super(activity, controller, cfg, pageType, false);
		pageState.pageType = pageType;
		stockDetailContent = AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT", false);
		setupTitle();
		applyTheme();
	}

	/**
	 * Returns the quoted value of param, or "" if the attribute or its closing quote is missing;
	 * for example, parsing title from `type="text" title="Card"` skips past `title="` and returns
	 * Card.
	 */
	private String parseAttribute(String attributes, String param) {
		int i = attributes.indexOf(param + "=\"");
		if (i >= 0) {
			i += param.length() + 2;
			int j = attributes.indexOf("\"", i);
			if (j >= 0)
				return attributes.substring(i, j);
		}
		return "";
	}

	/**
	 * index is a row index, so index + 3 is the definition that row came from; selectedIndex is
	 * reset to 0 to match setSelection(0).
	 */
	private void populateSpinner(int index) {
		selectedIndex = 0;
		ArrayList list = new ArrayList();
		String str = parseAttribute(fieldDefinitions[index + 3], "option");
		// Makes the option list comma-terminated before it is split, so "A,B" and "A,B," are
		// handled alike.
		if (!str.endsWith(","))
			str += ",";
		String as[] = AppUtil.split(str, ',');
		for (int i = 0; i < as.length; i++)
			list.add(as[i]);

		ArrayAdapter arrayadapter = new ArrayAdapter(AppState.activity, android.R.layout.simple_spinner_item, list);
		arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		optionSpinner.setAdapter(arrayadapter);
		optionSpinner.setSelection(0);
	}

	private int getCellBackgroundRes(int i) {
		if (i == 0)
			return AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellheader");
		else
			return AppUtil.getDrawableId(getContext(), "tzt_tablegroupcellcenter");
	}

	private int getCellRoundFlag(int i) {
		if (i == 0)
			return 0;
		return i != fieldDefinitions.length - 3 - 1 ? 1 : 1;
	}

	public void buildFields() {
		fieldLayouts = new Vector();
		int textCount = 0; // number of text fields (EditText)
		int i = 3;
		int passwordCount = 0;
		int rowIndex = 0;
		// Stops at the end of the array or at the first null entry.
		while (i < fieldDefinitions.length && fieldDefinitions[i] != null) {
			String type = parseAttribute(fieldDefinitions[i], "type");
			String text = parseAttribute(fieldDefinitions[i], "title");
			AppUtil.isBlank(parseAttribute(fieldDefinitions[i], "name"));
			LinearLayout linearlayout = createRow(getCellBackgroundRes(rowIndex), getCellRoundFlag(rowIndex));
			fieldLayouts.addElement(linearlayout);
			// Only "string", "text", "password" and "select" types add a row to the page; a row of
			// any other type is stored in fieldLayouts but never added as a view.
			if (type.compareTo("string") == 0) {
				TextView textview = createTextView(text, -1, appHelper.textSize, -1, 0);
				textview.setSingleLine(false);
				linearlayout.addView(textview);
				addView(linearlayout);
			} else if (type.compareTo("text") == 0) {
				// EditText (number type)
				linearlayout.setOrientation(1);
				TextView lbl = createTextView(text, -1, appHelper.textSize, -1, 0);
				linearlayout.addView(lbl);
				// The sum textCount + passwordCount picks the input slot, so with text, password,
				// text, text the rows become card number, password, mobile and confirm mobile; a
				// fifth input gets a label but no edit box.
				if (textCount + passwordCount == 0) {
					cardNumberInput = createEditText(text, -1, -2);
					cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					linearlayout.addView(cardNumberInput);
				} else if (textCount + passwordCount == 1) {
					passwordInput = createEditText(text, -1, -2);
					passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					linearlayout.addView(passwordInput);
				} else if (textCount + passwordCount == 2) {
					mobileInput = createEditText(text, -1, -2);
					mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Pre-fills the mobile field with the number that sendRequest took from
					// AppState.mobileCode.
					mobileInput.setText(mobileNumber);
					linearlayout.addView(mobileInput);
				} else if (textCount + passwordCount == 3) {
					confirmMobileInput = createEditText(text, -1, -2);
					confirmMobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					linearlayout.addView(confirmMobileInput);
				}
				addView(linearlayout);
				textCount++;
			} else if (type.compareTo("password") == 0) {
				linearlayout.setOrientation(1);
				TextView textview1 = createTextView(text, -1, appHelper.textSize, -1, 0);
				linearlayout.addView(textview1);
				// A password row takes the password slot directly and also moves the slot count
				// on.
				passwordInput = createEditText(text, -1, -2);
				passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				linearlayout.addView(passwordInput);
				addView(linearlayout);
				passwordCount++;
			} else if (type.compareTo("select") == 0) {
				linearlayout.setOrientation(1);
				TextView textview2 = createTextView(text, -1, appHelper.textSize, -1, 0);
				linearlayout.addView(textview2);
				// Only the last select row stays reachable through optionSpinner.
				optionSpinner = createSpinner(text);
				populateSpinner(rowIndex);
				optionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(this));
				linearlayout.addView(optionSpinner);
				addView(linearlayout);
			}
			i++;
			rowIndex++;
		}
		applyTheme();
	}

	public void submitRequest() {
		// Drops everything up to and including the first ■, so "A■B" becomes "B" before the page
		// opens.
		int i = pageState.title.indexOf("■");
		if (i >= 0) {
			PageConfig pagestate = pageState;
			String s = pageState.title;
			int j = i + 1;
			pagestate.title = s.substring(j, pageState.title.length());
		}
		openPage(pageState.title, "", "");
	}

	/**
	 * Checks run in order and stop at the first failure, which makes that field focusable and
	 * shows a dialog; both mobile numbers must be exactly 11 characters long and must match.
	 */
	public void validateInputs() {
		if (cardNumberInput == null || AppUtil.isBlank(cardNumberInput.getText().toString())) {
			if (cardNumberInput != null)
				cardNumberInput.setFocusable(true);
			showMessage(941, appHelper.dialogIcon, "卡号不能为空。", 3);
			return;
		}
		if (passwordInput == null || AppUtil.isBlank(passwordInput.getText().toString())) {
			if (passwordInput != null)
				passwordInput.setFocusable(true);
			showMessage(941, appHelper.dialogIcon, "密码不能为空。", 3);
			return;
		}
		if (mobileInput == null || AppUtil.isBlank(mobileInput.getText().toString()) || mobileInput.getText().toString().length() != 11) {
			if (mobileInput != null)
				mobileInput.setFocusable(true);
			showMessage(941, appHelper.dialogIcon, "手机号码不能为空或输入有误。", 3);
			return;
		}
		if (confirmMobileInput == null || AppUtil.isBlank(confirmMobileInput.getText().toString()) || confirmMobileInput.getText().toString().length() != 11) {
			if (confirmMobileInput != null)
				confirmMobileInput.setFocusable(true);
			showMessage(941, appHelper.dialogIcon, "确认手机号码不能为空或输入有误。", 3);
			return;
		}
		if (!mobileInput.getText().toString().equals(confirmMobileInput.getText().toString())) {
			confirmMobileInput.setFocusable(true);
			showMessage(941, appHelper.dialogIcon, "两次输入的手机号码不一致，请重新输入。", 3);
			return;
		} else {
			// These copies are what buildRequest sends, so they must be set before the packet goes
			// out.
			cardNumber = cardNumberInput.getText().toString();
			cardPassword = passwordInput.getText().toString();
			mobileNumber = mobileInput.getText().toString();
			confirmMobileNumber = confirmMobileInput.getText().toString();
			RequestPacket requestpacket = new RequestPacket(80, 0, this);
			requestpacket.background = false;
			if (requestpacket != null) {
				requestpacket.showProgress = false;
				requestpacket.send();
			}
			return;
		}
	}

	@Override
	public void handleEvent(ActionEvent actionevent) {
		switch (actionevent.actionId) {
		default:
			super.handleEvent(actionevent);
			break;

		case 1105:
			resetInputs();
			break;

		case 1104:
			validateInputs();
			break;
		}
	}

	/**
	 * Fills the packet with fixed paging fields and then the values saved by validateInputs,
	 * trimmed; page type 1212 also sends selectedIndex as product and uses different card key
	 * names. Any exception is logged and not rethrown.
	 */
	@Override
	public byte[] buildRequest(RequestPacket requestpacket) {
		int i = requestpacket.action;
		try {
			requestpacket.reset();
			requestpacket.put("StartPos", "1");
			requestpacket.put("MaxCount", "1");
			requestpacket.put("Volume", "9");
			requestpacket.put("StockCode", "");
			requestpacket.put("DeviceType", "0");
			if (pageState.pageType == 1212) {
				requestpacket.put("HsString", pageState.hsString);
				requestpacket.put("product", (new StringBuilder(String.valueOf(selectedIndex))).toString());
				requestpacket.put("cardNumber", cardNumber.trim());
				requestpacket.put("cardPwd", cardPassword.trim());
				requestpacket.put("mobile_tel", mobileNumber.trim());
				requestpacket.put("mobile_tel1", confirmMobileNumber.trim());
			} else {
				requestpacket.put("HsString", pageState.hsString);
				requestpacket.put("card_no", cardNumber.trim());
				requestpacket.put("pin", cardPassword.trim());
				requestpacket.put("mobile_tel", mobileNumber.trim());
				requestpacket.put("mobile_tel1", confirmMobileNumber.trim());
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket requestpacket) {
		// Grid is read before handleResponse, so onDataReady can show it even if parseResponse
		// fails; finishLoading runs in either case.
		gridConfig = requestpacket.response.getString("Grid");
		handleResponse(requestpacket);
		try {
			parseResponse();
		} catch (Exception e) {
			LogUtil.warn("", "initData Error");
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		finishLoading();
	}

	@Override
	public void setupTitle() {
		// Runs only when the config is enabled. A blank title falls back to PARAM_TITLE, and text
		// up to the first dot is removed, so "3.Bind" becomes "Bind".
		if (AppState.config.enabled) {
			if (AppUtil.isBlank(pageState.title))
				pageState.title = AppUtil.getParam("PARAM_TITLE", true);
			if (pageState.title.indexOf(".") >= 0)
				pageState.title = pageState.title.substring(pageState.title.indexOf(".") + 1, pageState.title.length());
			submitRequest();
		}
	}

	@Override
	public void sendRequest(boolean flag) {
		if (dataLoaded)
			return;

		// Clears the input values each time the form is rebuilt.
		requesting = false;
		requestDone = false;
		confirmMobileNumber = "";
		cardPassword = "";
		cardNumber = "";
		mobileNumber = AppState.mobileCode;
		int i = RequestPacket.countLines(stockDetailContent, 13);
		int j = 0;
		String as[] = null;
		// Walks the CRLF-terminated lines of stockDetailContent and keeps only the line whose
		// position equals AppState.currentIndex, split by RequestPacket.split.
		for (int k = 0; k < i; k++) {
			int l = stockDetailContent.indexOf("\r\n", j);
			String content = stockDetailContent.substring(j, l);
			if (k == AppState.currentIndex)
				as = RequestPacket.split(content, 10);
			j = l + 2;
		}

		// If no line matched, fieldDefinitions keeps its previous value.
		if (as != null) {
			int count = 0;
			for (int j2 = 0; j2 < as.length; j2++)
				if (as[j2] != null)
					count++;

			// Copies the first count entries, so nulls are expected only at the end. Entry 0 becomes
			// hsString.
			fieldDefinitions = new String[count];
			for (int k2 = 0; k2 < count; k2++)
				fieldDefinitions[k2] = as[k2];

			pageState.hsString = fieldDefinitions[0];
		}
		buildViews();
		refreshData();
	}

	@Override
	public void onDataReady(int errorCode) {
		showMessage(941, appHelper.dialogIcon, gridConfig, 3);
	}

	@Override
	public void buildViews() {
		removeAllViews();
		// Only page types 1212 and 1213 build fields; any other type leaves the page empty.
		switch (pageState.pageType) {
		case 1212:
		case 1213:
			buildFields();
			finishLayout();
			break;
		}
	}

	@Override
	public void applyTheme() {
		// The "commonyes" setting picks the background colour, with 3 used when it is unset.
		backgroundRes = AppUtil.getColorRes(AppState.getSystemSettings().getInt("commonyes", 3));
		applyBackground(backgroundRes);
	}

}
