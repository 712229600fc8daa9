/*
 * Runs one of nine bank pages picked by pageConfig.pageId (2130, 2131, 2133, 4016, 4017, 4021,
 * 4701, 4702, 4703), each a form whose fields are found by tag with the prefix trade, traderzrq or
 * tradefutures. The constructor may attach a shared BankDataCache as bankData, and rebuildView
 * lays out the form before initFieldViews passes each tagged view to setupFieldView.
 * setupFieldView fills the currency and bank spinners from bankData, shows or hides rows 2000 to
 * 5000, and may start a lookup through pendingTag and sendPendingRequest. submit checks the fields
 * into a summary shown as a dialog whose id is the page id; onDialogResult then sends that page's
 * request, and buildRequest fills its parameters by function id. onResponse parses the grid
 * replies 176, 194 and 406 into the caches and bankData, and onDataReady calls setupFieldView
 * again so the fields show the new data, or clears the typed fields after a transfer or balance
 * reply.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.util.LinkedList;

public class TransferFundsLayout extends BasePage {

	/**
	 * Tag of the field whose lookup sendPendingRequest should send. setupFieldView sets it just
	 * before calling sendPendingRequest, and onDataReady resets it to empty after a 194 or 406
	 * reply, though not after 176.
	 */
	private String pendingTag = "";
	/**
	 * Cache that the spinners, password rows, amounts and builders read from. It is the same
	 * object appHelper holds as currentPanel, marketBuffer or depthBuffer, so writes made by the
	 * reply parsers show up here. It may stay null, and each use in this class checks for null
	 * first and falls back to empty lists, defaults or empty strings.
	 */
	private BankDataCache bankData;
	/**
	 * 0 or 1, set once in the constructor from AppState.isOptionProduct. The trade builders take
	 * the account fields from AppState.accountInfo when it is 0 and from AppState.hqAddressPoolB
	 * when it is 1. The traderzrq and tradefutures kequjine branches hide row 2000 when it is 1
	 * under client kinds 1600 and 1602.
	 */
	private int mode = 0;
	/**
	 * Kept across rebuildView calls and replaced only when the title bar is not hidden; while it
	 * is null no title is added.
	 */
	private TextView titleView;

	/**
	 * The page id comes from the status argument, so it has to be stored before the switch that
	 * chooses bankData and before initTitle and rebuildView, because all three branch on it.
	 */
	public TransferFundsLayout(Activity activity, View view, int status,
			PageConfig pageconfig) {
		super(activity, view, pageconfig, status, false);
		setGravity(Gravity.LEFT);
		pageConfig.pageId = status;
		if (AppState.clientConfig.kind == 1602) {
			contentView = wrapView(true, contentView);
		}
		// Trade pages 2130, 2131 and 2133 share appHelper.currentPanel and traderzrq pages 4016,
		// 4017 and 4021 share appHelper.marketBuffer; a null source leaves bankData null. Futures
		// pages 4701, 4702 and 4703 start without a cache and only get one later from a reply
		// parser.
		switch (pageConfig.pageId) {
		case 2130:
		case 2131:
		case 2133: {

			if (appHelper.currentPanel != null) {
				bankData = appHelper.currentPanel;
			}

			break;
		}
		case 4016:
		case 4017:
		case 4021: {
			if (appHelper.marketBuffer != null) {
				bankData = appHelper.marketBuffer;
			}
			break;
		}
		default:
			break;
		}

		// Decided once here; a later change in AppState does not change which account the trade
		// builders send.
		if (AppState.isOptionProduct(pageConfig.pageId)) {
			mode = 1;
		} else {
			mode = 0;
		}
		// initTitle has to come first because it fills pageConfig.title, which rebuildView passes
		// to createTitleView.
		initTitle();
		rebuildView();
	}

	/**
	 * Instance field initializers run right after the super call and before the constructor body.
	 * Both listeners therefore already exist when the constructor's rebuildView reaches
	 * setupFieldView and attaches them to the spinners, even though they are declared below the
	 * constructor.
	 */
	private AdapterView.OnItemSelectedListener currencyListener = new TradeBankTypeSelectListener(
			this);
	private AdapterView.OnItemSelectedListener bankListener = new TradePwdSelectListener(
			this);

	/**
	 * Sets up one tagged view for the current page. Status 1 sets up visibility and input type or
	 * starts a lookup. Status 2 fills spinners or shows an available amount from bankData. -1 is
	 * passed only for transfermoney tags, whose branches ignore status. A null view or an empty
	 * tag returns at once, so callers can pass findViewWithTag results for tags the current layout
	 * does not have. A tag that matches no branch is ignored.
	 */
	void setupFieldView(View v, int status, String value) {
		if (v == null) {
			return;
		}
		// The tag must be a String; any other tag object makes this cast throw.
		String tag = (String) v.getTag();
		if (AppUtil.isEmpty(tag)) {
			return;
		}
		// Each currency-spinner branch, for every prefix, builds a new adapter on each status-2
		// call, so calling it again replaces the list instead of appending to it.
		if (tag.equals("trade_bank2sc_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Status 2 is reached from initFieldViews and after a reply has set bankData; a
				// page opened before its bank list came leaves the spinner empty.
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				// Items go in in list order, so position 0 shows the first currency that bankData
				// returns.
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				// Selecting position 0 gives getCurrency a value when the bank spinner of the same
				// page is filled next.
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("trade_bank2sc_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// The bank list is picked by the currency text currently shown, so this branch
				// must run after the currency spinner of the same page has been filled.
				// initFieldViews and onDataReady both keep that order; run earlier, the list would
				// be looked up with an empty or old currency.
				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("trade_bank2sc_kequjine")) {
			// This kequjine row, id 2000, is hidden for every status, including the status-2 calls
			// that onDataReady makes after a 194 reply.
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("trade_bank2sc_bankpwd")) {
			if (status == 1) {
				// The lookup key is the currency text followed by the bank text, so currency "A"
				// and bank "B" give "AB". The second argument is one of the digit codes "1" to "6"
				// used per tag. The third is true in the branches that toggle row 4000 and false
				// in those that toggle row 5000. With no bankData, row 4000 is shown.
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "3", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				// The password input type is set whatever locked is, so the field masks its text
				// even while its row is hidden.
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_bank2sc_zjpwd")) {
			if (status == 1) {
				// Unlike the row-4000 branches, a null bankData hides row 5000 here.
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "4", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_sc2bank_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("trade_sc2bank_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("trade_sc2bank_kequjine")) {
			if (status == 1) {
				if (isSpecialMode()) {
					findViewById(2000).setVisibility(View.VISIBLE);
					// pendingTag has to be set before sendPendingRequest, which picks the function
					// id from it. If requesting is already true, this call sends nothing.
					pendingTag = tag;
					sendPendingRequest(false);
				} else {
					findViewById(2000).setVisibility(View.GONE);
				}

			} else if (status == 2) {
				// Status 2 comes from onDataReady after the reply. The amount is read under
				// currency text plus bank text, the same key that parseCurrencyGrid and
				// parseKyGrid write with putAvailable. Without bankData the value passed in is
				// shown, and every caller here passes an empty string.
				value = bankData != null ? bankData
						.getAvailable("" + getCurrency() + getBankType()) : value;
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("trade_sc2bank_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "1", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_sc2bank_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "2", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_bankbalance_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("trade_bankbalance_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("trade_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("trade_bankbalance_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "5", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_bankbalance_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "6", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}

		else if (tag.equals("traderzrq_bank2sc_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("traderzrq_bank2sc_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("traderzrq_bank2sc_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("traderzrq_bank2sc_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "3", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_bank2sc_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "4", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_sc2bank_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("traderzrq_sc2bank_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("traderzrq_sc2bank_kequjine")) {
			if (status == 1) {
				// This check comes before isSpecialMode: mode 1 under client kind 1600 or 1602
				// hides the row and starts no lookup. Otherwise the traderzrq lookup goes out as
				// function 406.
				if ((mode == 1)
						&& (AppState.clientConfig.kind == 1600 || AppState.clientConfig.kind == 1602)) {
					findViewById(2000).setVisibility(View.GONE);
				} else if (isSpecialMode()) {
					findViewById(2000).setVisibility(View.VISIBLE);
					pendingTag = tag;
					sendPendingRequest(false);
				} else {
					findViewById(2000).setVisibility(View.GONE);
				}

			} else if (status == 2) {
				value = bankData != null ? bankData
						.getAvailable("" + getCurrency() + getBankType()) : value;
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("traderzrq_sc2bank_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "1", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_sc2bank_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "2", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_bankbalance_currencytype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("traderzrq_bankbalance_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("traderzrq_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		}

		else if (tag.equals("tradefutures_bank2sc_currencytype")) {
			if (status == 1) {
				pendingTag = tag;
				sendPendingRequest(false);
			} else if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_bank2sc_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_bank2sc_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("tradefutures_bank2sc_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "3", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bank2sc_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "4", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_sc2bank_currencytype")) {
			if (status == 1) {
				pendingTag = tag;
				sendPendingRequest(false);
			} else if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_sc2bank_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_sc2bank_kequjine")) {
			if (status == 1) {
				// Same choice as the traderzrq kequjine branch; here sendPendingRequest sends
				// function 406 with a different last constructor argument.
				if ((mode == 1)
						&& (AppState.clientConfig.kind == 1600 || AppState.clientConfig.kind == 1602)) {
					findViewById(2000).setVisibility(View.GONE);
				} else if (isSpecialMode()) {
					findViewById(2000).setVisibility(View.VISIBLE);
					pendingTag = tag;
					sendPendingRequest(false);
				} else {
					findViewById(2000).setVisibility(View.GONE);
				}

			} else if (status == 2) {
				value = bankData != null ? bankData
						.getAvailable("" + getCurrency() + getBankType()) : value;
				ViewHelper.setText(this, tag, value);
			}
		} else if (tag.equals("tradefutures_sc2bank_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "1", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_sc2bank_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "2", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_currencytype")) {
			if (status == 1) {
				pendingTag = tag;
				sendPendingRequest(false);
			} else if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> item = bankData != null ? bankData.getCurrencies() : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner currencyTypeView = (tztSpinner) v;
				currencyTypeView.setAdapter(arrayAdapter);
				currencyTypeView.setSelection(0);
				currencyTypeView.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_bankbalance_banktype")) {
			if (status == 2) {
				ArrayAdapter<String> arrayAdapter;
				arrayAdapter = new ArrayAdapter<String>(AppState.activity,
						android.R.layout.simple_spinner_item);

				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				LinkedList<String> item = bankData != null ? bankData.getBanks(getCurrency()) : null;
				if ((item != null) && (item.size() >= 0)) {
					for (int i = 0; i < item.size(); i++) {
						arrayAdapter.add(item.get(i));
					}
				}
				tztSpinner bankTypeView = (tztSpinner) v;
				bankTypeView.setAdapter(arrayAdapter);
				bankTypeView.setSelection(0);
				bankTypeView.setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("tradefutures_bankbalance_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "5", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_bankbalance_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "6", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_bankbalance_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "6", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}

		else if (tag.equals("trade_bankbalance_transfermoney")) {

			// Row 3000 is hidden for any status; initFieldViews reaches this branch on balance
			// pages with status -1.
			findViewById(3000).setVisibility(View.GONE);

		} else if (tag.equals("traderzrq_bankbalance_transfermoney")) {

			findViewById(3000).setVisibility(View.GONE);

		} else if (tag.equals("tradefutures_bankbalance_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "6", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_transfermoney")) {

			findViewById(3000).setVisibility(View.GONE);

		} else if (tag.equals("tradefutures_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(View.GONE);
		} else if (tag.equals("tradefutures_bankbalance_bankpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData
						.isPasswordRequired("" + getCurrency()
								+ getBankType(), "5", true) : true;
				if (locked) {
					findViewById(4000).setVisibility(View.VISIBLE);
				} else {
					findViewById(4000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_zjpwd")) {
			if (status == 1) {
				boolean locked = bankData != null ? bankData.isPasswordRequired("" + getCurrency()
						+ getBankType(), "6", false) : false;
				if (locked) {
					findViewById(5000).setVisibility(View.VISIBLE);
				} else {
					findViewById(5000).setVisibility(View.GONE);
				}
				if (v instanceof tztEditText) {
					((tztEditText) v).setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_transfermoney")) {

			findViewById(3000).setVisibility(View.GONE);

		}

	}

	/**
	 * Called from rebuildView after ViewHelper.setupLayout has created the tagged views. For the
	 * six trade and traderzrq pages the order is kequjine, currency, bank, bankpwd, zjpwd. The
	 * bank list needs the currency shown, and the password keys need both texts, so moving a call
	 * earlier would build lists and keys from an empty selection. The three futures pages only
	 * start their 176 lookup here, and onDataReady runs the full sequence once the reply has set
	 * bankData.
	 */
	private void initFieldViews() {
		View v = null;
		switch (pageConfig.pageId) {
		case 2130: {
			v = findViewWithTag("trade_bank2sc_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_bank2sc_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_bank2sc_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_bank2sc_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_bank2sc_zjpwd");
			setupFieldView(v, 1, "");
			break;
		}
		case 2131: {
			v = findViewWithTag("trade_sc2bank_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_sc2bank_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_sc2bank_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_sc2bank_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_sc2bank_zjpwd");
			setupFieldView(v, 1, "");
			break;
		}
		case 2133: {
			v = findViewWithTag("trade_bankbalance_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_bankbalance_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_bankbalance_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_bankbalance_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_bankbalance_zjpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("trade_bankbalance_transfermoney");
			// -1 only reaches the transfermoney branch, which hides row 3000 on this balance page.
			setupFieldView(v, -1, "");
			break;
		}
		case 4016: {
			v = findViewWithTag("traderzrq_bank2sc_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_bank2sc_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_bank2sc_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_bank2sc_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_bank2sc_zjpwd");
			setupFieldView(v, 1, "");
			break;
		}
		case 4017: {
			v = findViewWithTag("traderzrq_sc2bank_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_sc2bank_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_sc2bank_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_sc2bank_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_sc2bank_zjpwd");
			setupFieldView(v, 1, "");
			break;
		}
		case 4021: {
			v = findViewWithTag("traderzrq_bankbalance_kequjine");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_bankbalance_currencytype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_bankbalance_banktype");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_bankbalance_bankpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_bankbalance_zjpwd");
			setupFieldView(v, 1, "");
			v = findViewWithTag("traderzrq_bankbalance_transfermoney");
			setupFieldView(v, -1, "");
			break;
		}
		// Only the currency tag is touched at first. Status 1 starts the 176 lookup that supplies
		// the lists, and the other futures fields wait for onDataReady.
		case 4701: {
			v = findViewWithTag("tradefutures_bank2sc_currencytype");
			setupFieldView(v, 1, "");
			break;
		}
		case 4702: {
			v = findViewWithTag("tradefutures_sc2bank_currencytype");
			setupFieldView(v, 1, "");
			break;
		}
		case 4703: {
			v = findViewWithTag("tradefutures_bankbalance_currencytype");
			setupFieldView(v, 1, "");
			break;
		}
		}
	}

	/**
	 * Called only by zrqBank2scSummary. Under client kinds 1200 and 1201, each visible password
	 * row (4000, 5000) needs text in its traderzrq bank2sc field. The first empty one shows a 941
	 * message and returns an empty string, which makes submit open no dialog. Other kinds, and
	 * hidden rows, pass the summary through unchanged.
	 */
	private String validateBank2scPasswords(String prefix) {
		switch (AppState.clientConfig.kind) {
		case 1200:
		case 1201: {
			if (findViewById(4000).getVisibility() == View.VISIBLE) {
				// 银行密码
				String bankPassword = ViewHelper.getText(this, "traderzrq_bank2sc_bankpwd");
				if (AppUtil.isEmpty(bankPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入银行密码",
							3);
					return "";
				}
			}
			if (findViewById(5000).getVisibility() == View.VISIBLE) {
				// 资金密码
				String fundPassword = ViewHelper.getText(this, "traderzrq_bank2sc_zjpwd");
				if (AppUtil.isEmpty(fundPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入资金密码",
							3);
					return "";
				}
			}
		}
			break;
		default:
			break;
		}

		return prefix;
	}

	/**
	 * Same check on the traderzrq sc2bank fields; called only by zrqSc2bankSummary.
	 */
	private String validateSc2bankPasswords(String prefix) {
		switch (AppState.clientConfig.kind) {
		case 1200:
		case 1201: {
			if (findViewById(4000).getVisibility() == View.VISIBLE) {
				// 银行密码
				String bankPassword = ViewHelper.getText(this, "traderzrq_sc2bank_bankpwd");
				if (AppUtil.isEmpty(bankPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入银行密码",
							3);
					return "";
				}
			}
			if (findViewById(5000).getVisibility() == View.VISIBLE) {
				// 资金密码
				String fundPassword = ViewHelper.getText(this, "traderzrq_sc2bank_zjpwd");
				if (AppUtil.isEmpty(fundPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入资金密码",
							3);
					return "";
				}
			}
		}
			break;
		default:
			break;
		}

		return prefix;
	}

	/**
	 * Same check on the traderzrq bankbalance fields; called only by zrqBalanceSummary.
	 */
	private String validateBankBalancePasswords(String prefix) {

		switch (AppState.clientConfig.kind) {
		case 1200:
		case 1201: {
			if (findViewById(4000).getVisibility() == View.VISIBLE) {
				// 银行密码
				String bankPassword = ViewHelper.getText(this,
						"traderzrq_bankbalance_bankpwd");
				if (AppUtil.isEmpty(bankPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入银行密码",
							3);
					return "";
				}
			}
			if (findViewById(5000).getVisibility() == View.VISIBLE) {
				// 资金密码
				String fundPassword = ViewHelper.getText(this,
						"traderzrq_bankbalance_zjpwd");
				if (AppUtil.isEmpty(fundPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入资金密码",
							3);
					return "";
				}
			}
		}
			break;
		default:
			break;
		}

		return prefix;
	}

	/**
	 * Fills the function-369 request from bankData and the tradefutures bankbalance password
	 * fields. When bankData is null even the typed passwords are sent empty, because they are read
	 * inside the same null check. Like every builder in this class, it fills the request in place
	 * and returns null. An exception from reset or addParam is only logged.
	 */
	private byte[] buildFuturesBalanceParams(RequestPacket request) {

		String bankBalanceBankIndent = "";
		String bankBalanceBankPassword = "";
		String bankBalanceFundPassword = "";
		String bankBalanceMoneyType = "";
		if (bankData != null) {
			bankBalanceBankIndent = bankData.getBankCode(getBankType());
			bankBalanceMoneyType = bankData.getMoneyType(getCurrency());
			bankBalanceBankPassword = ViewHelper.getText(this,
					"tradefutures_bankbalance_bankpwd");
			bankBalanceFundPassword = ViewHelper.getText(this,
					"tradefutures_bankbalance_zjpwd");
		}

		try {
			request.reset();
			request.addParam("BankIndent", bankBalanceBankIndent);
			request.addParam("BankPassword", bankBalanceBankPassword);
			request.addParam("FetchPassword", bankBalanceFundPassword);
			request.addParam("MONEYTYPE", bankBalanceMoneyType);

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Same check on the trade bankbalance fields, called from balanceSummary. The trade transfer
	 * summaries for pages 2130 and 2131 do not check passwords at all.
	 */
	private String validateTradeBalancePasswords(String prefix) {
		switch (AppState.clientConfig.kind) {
		case 1200:
		case 1201: {
			if (findViewById(4000).getVisibility() == View.VISIBLE) {
                   //银行密码
				String bankPassword = ViewHelper.getText(this,
						"trade_bankbalance_bankpwd");
				if (AppUtil.isEmpty(bankPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入银行密码",3);
						return "";
				}
			}
			if (findViewById(5000).getVisibility() == View.VISIBLE) {
                   //资金密码
				String fundPassword = ViewHelper.getText(this, "trade_bankbalance_zjpwd");

				if (AppUtil.isEmpty(fundPassword)) {
					showMessage(941, appHelper.dialogTitle, "请输入资金密码",3);
							return "";
				}
			}
		}
			break;
		default:
			break;
		}
		return prefix;

	}

	/**
	 * Fills the function-367 request that both futures transfer pages send. Direction, passwords
	 * and amount come from the tags of page 4701 (direction "0") or page 4702 (direction "1"); any
	 * other page sends them empty. Bank code and money type come from bankData, looked up by the
	 * selected bank and currency text.
	 */
	private byte[] buildFuturesTransferParams(RequestPacket request) {//期货划转

		String bank2scBankIndent = "";
		String bank2scBankPassword = "";
		String bank2scFundPassword = "";
		String bank2scMoneyType = "";
		String bank2scBank2scVolume = "";
		String bank2scBankDir = "";

		if (bankData != null) {
			bank2scBankIndent = bankData.getBankCode(getBankType());
			bank2scMoneyType = bankData.getMoneyType(getCurrency());
		}
		switch (pageConfig.pageId) {
		case 4701: {// 银转期
			bank2scBankDir = "0";
			bank2scBankPassword = ViewHelper.getText(this,
					"tradefutures_bank2sc_bankpwd");
			bank2scFundPassword = ViewHelper.getText(this, "tradefutures_bank2sc_zjpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "tradefutures_bank2sc_transfermoney");
			break;
		}
		case 4702: {// 期转银
			bank2scBankDir = "1";
			bank2scBankPassword = ViewHelper.getText(this,
					"tradefutures_sc2bank_bankpwd");
			bank2scFundPassword = ViewHelper.getText(this,
					"tradefutures_sc2bank_zjpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "tradefutures_sc2bank_transfermoney");
			break;
		}
		default:
			break;
		}
		try {
			request.reset();
			// The key spellings here, upper-case password keys and money_type, differ from the
			// other builders and are sent exactly as written.
			request.addParam("BankIndent", bank2scBankIndent);
			request.addParam("BankDirection", bank2scBankDir);
			request.addParam("BankVolume", bank2scBank2scVolume);
			request.addParam("FETCHPASSWORD", bank2scFundPassword);
			request.addParam("BANKPASSWORD", bank2scBankPassword);
			request.addParam("money_type", bank2scMoneyType);

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 构建分页
	private byte[] buildPagingParams(RequestPacket request) {
		try {
			request.reset();
			// Function 176 for the futures pages; its reply goes to parseFundGrid, which skips the
			// grid's first row.
			request.addParam("StartPos", "0");
			request.addParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 构建分页，带账号
	 */
	private byte[] buildAccountPagingParams(RequestPacket request) {
		try {
			request.reset();
			// Function 406 adds the account held in AppState.hqAddressPoolB; its reply goes to
			// parseKyGrid.
			request.addParam("account",
					AppState.hqAddressPoolB.account);
			request.addParam("StartPos", "0");
			request.addParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Function-425 request shared by pages 4016 (direction "0") and 4017 (direction "1"). Unlike
	 * the trade builders, it takes the account from hqAddressPoolB whatever mode is. Bank code and
	 * money type follow the selected bank and currency text.
	 */
	private byte[] buildZrqTransferParams(RequestPacket request) {
		String bank2scBankIndent = "";
		String bank2scBankPassword = "";
		String bank2scFundPassword = "";
		String bank2scMoneyType = "";
		String bank2scBank2scVolume = "";
		String bank2scBankDir = "";

		if (bankData != null) {
			bank2scBankIndent = bankData.getBankCode(getBankType());
			bank2scMoneyType = bankData.getMoneyType(getCurrency());
		}
		switch (pageConfig.pageId) {
		case 4016: {
			bank2scBankDir = "0";
			bank2scFundPassword = ViewHelper.getText(this,
					"traderzrq_bank2sc_zjpwd");
			bank2scBankPassword = ViewHelper.getText(this,
					"traderzrq_bank2sc_bankpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "traderzrq_bank2sc_transfermoney");
			break;
		}
		case 4017: {
			bank2scBankDir = "1";
			bank2scFundPassword = ViewHelper.getText(this,
					"traderzrq_sc2bank_zjpwd");
			bank2scBankPassword = ViewHelper.getText(this,
					"traderzrq_sc2bank_bankpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "traderzrq_sc2bank_transfermoney");
			break;
		}
		default:
			break;
		}
		try {
			request.reset();
			request.addParam("account",
					AppState.hqAddressPoolB.account);
			request.addParam("FetchPassword", bank2scFundPassword);
			request.addParam("BankPassword", bank2scBankPassword);
			request.addParam("BankIndent", bank2scBankIndent);
			request.addParam("BankDirection", bank2scBankDir);
			request.addParam("BankVolume", bank2scBank2scVolume);
			request.addParam("MONEYTYPE", bank2scMoneyType);

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Function 427 for page 4021. As in the futures balance builder, the typed passwords are read
	 * only when bankData is set.
	 */
	private byte[] buildZrqBalanceParams(RequestPacket request) {

		String bankBalanceBankIndent = "";
		String bankBalanceBankPassword = "";
		String bankBalanceFundPassword = "";
		String bankBalanceMoneyType = "";
		if (bankData != null) {
			bankBalanceFundPassword = ViewHelper.getText(this,
					"traderzrq_bankbalance_zjpwd");
			bankBalanceBankPassword = ViewHelper.getText(this,
					"traderzrq_bankbalance_bankpwd");
			bankBalanceBankIndent = bankData.getBankCode(getBankType());
			bankBalanceMoneyType = bankData.getMoneyType(getCurrency());
		}
		try {
			request.reset();
			request.addParam("account",
					AppState.hqAddressPoolB.account);
			request.addParam("FetchPassword", bankBalanceFundPassword);
			request.addParam("BankPassword", bankBalanceBankPassword);
			request.addParam("BankIndent", bankBalanceBankIndent);
			request.addParam("MoneyType", bankBalanceMoneyType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Function 128 for page 2133. The branch, account, account type and password come from
	 * accountInfo in mode 0 and from hqAddressPoolB in mode 1; any other mode sends them empty.
	 */
	private byte[] buildBankBalanceParams(RequestPacket request) {

		String yybCode = "";
		String accountCode = "";
		String accountType = "";
		String accountPassword = "";
		String bankBalanceBankIndent = "";
		String bankBalanceBankPassword = "";
		String bankBalanceFundPassword = "";
		String bankBalanceMoneyType = "";
		switch (mode) {
		case 0:
			yybCode = AppState.accountInfo.branchCode;
			accountCode = AppState.accountInfo.account;
			accountType = AppState.accountInfo.accountType;
			accountPassword = AppState.accountInfo.password;
			break;
		case 1:
			yybCode = AppState.hqAddressPoolB.branchCode;
			accountCode = AppState.hqAddressPoolB.account;
			accountType = AppState.hqAddressPoolB.accountType;
			accountPassword = AppState.hqAddressPoolB.password;
			break;
		default:
			break;
		}
		if (bankData != null) {
			bankBalanceBankIndent = bankData.getBankCode(getBankType());
			bankBalanceMoneyType = bankData.getMoneyType(getCurrency());
			bankBalanceFundPassword = ViewHelper.getText(this,
					"trade_bankbalance_zjpwd");
			bankBalanceBankPassword = ViewHelper.getText(this,
					"trade_bankbalance_bankpwd");
		}
		try {
			request.reset();
			request.addParam("YybCode", yybCode);
			request.addParam("account", accountCode);
			request.addParam("accounttype", accountType);
			request.addParam("password", accountPassword);
			request.addParam("BankIndent", bankBalanceBankIndent);
			request.addParam("BankPassword", bankBalanceBankPassword);
			request.addParam("FetchPassword", bankBalanceFundPassword);
			request.addParam("MONEYTYPE", bankBalanceMoneyType);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Function 126, shared by pages 2130 and 2131. The account fields follow mode as in
	 * buildBankBalanceParams. The direction is "0" for 2130 and "1" for 2131, and any other page
	 * id sends empty direction, passwords and amount.
	 */
	private byte[] buildBankTransferParams(RequestPacket request) {
		String yybCode = "";
		String accountCode = "";
		String accountType = "";
		String accountPassword = "";
		String bank2scBankIndent = "";
		String bank2scBankPassword = "";
		String bank2scFundPassword = "";
		String bank2scMoneyType = "";
		String bank2scBank2scVolume = "";
		String bank2scBankDir = "";
		switch (mode) {
		case 0:
			yybCode = AppState.accountInfo.branchCode;
			accountCode = AppState.accountInfo.account;
			accountType = AppState.accountInfo.accountType;
			accountPassword = AppState.accountInfo.password;
			break;
		case 1:
			yybCode = AppState.hqAddressPoolB.branchCode;
			accountCode = AppState.hqAddressPoolB.account;
			accountType = AppState.hqAddressPoolB.accountType;
			accountPassword = AppState.hqAddressPoolB.password;
			break;
		default:
			break;
		}

		if (bankData != null) {
			bank2scBankIndent = bankData.getBankCode(getBankType());
			bank2scMoneyType = bankData.getMoneyType(getCurrency());

		}
		switch (pageConfig.pageId) {
		case 2130: {// 银行转证券
			bank2scBankDir = "0";
			bank2scBankPassword = ViewHelper.getText(this,
					"trade_bank2sc_bankpwd");
			bank2scFundPassword = ViewHelper.getText(this, "trade_bank2sc_zjpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "trade_bank2sc_transfermoney");
			break;
		}
		case 2131: {// 证券转银行
			bank2scBankDir = "1";
			bank2scBankPassword = ViewHelper.getText(this,
					"trade_sc2bank_bankpwd");
			bank2scFundPassword = ViewHelper.getText(this, "trade_sc2bank_zjpwd");
			bank2scBank2scVolume = ViewHelper.getText(this, "trade_sc2bank_transfermoney");
			break;
		}
		default:
			break;
		}
		try {
			request.reset();
			request.addParam("YybCode", yybCode);
			request.addParam("account", accountCode);
			request.addParam("accounttype", accountType);
			request.addParam("password", accountPassword);
			request.addParam("BankIndent", bank2scBankIndent);
			request.addParam("BankPassword", bank2scBankPassword);
			request.addParam("FetchPassword", bank2scFundPassword);
			request.addParam("BankDirection", bank2scBankDir);
			request.addParam("MONEYTYPE", bank2scMoneyType);
			request.addParam("BankVolume", bank2scBank2scVolume);

		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Handles the 406 reply. It stores the whole grid in pageConfig.gridData and takes one cell,
	 * the column named by kyindex in the last row, as the amount. A missing Grid returns at once
	 * and leaves bankData as it was. A kyindex of -1 stores an empty amount.
	 */
	private boolean parseKyGrid(RequestPacket request) {
		String ky = "";

		String errormsg = request.response.getString("Grid");
		if (errormsg == null) {
			return true;
		}

		// The grid is parsed using the number countChar gives for character 10, a line feed. For
		// example, a grid text with three line feeds gives keyCountIndex 2, and parseGrid receives
		// 3.
		int keyCountIndex = RequestPacket.countChar(errormsg, 10) - 1;
		pageConfig.gridData = RequestPacket.parseGrid(errormsg,
				keyCountIndex + 1);

		request.response.getInt("ZJKYIndex", -1);
		request.response.getInt("KZCDBIndex", -1);

		int kyIndex = request.response.getInt("kyindex", -1);
		if (kyIndex > -1) {
			// The last row is read, so in a two-row grid the cell comes from row index 1.
			ky = pageConfig.gridData[pageConfig.gridData.length - 1][kyIndex];
		}

		// The amount is stored under currency plus bank text, the key the status-2 kequjine branch
		// reads. The futures page keeps it in depthBuffer and other pages in marketBuffer; when
		// that cache is null the value is dropped and bankData is not changed.
		BankDataCache target = (pageConfig.pageId == 4702) ? appHelper.depthBuffer
				: appHelper.marketBuffer;
		if (target != null) {
			target.putAvailable("" + getCurrency() + getBankType(), ky);
			bankData = target;
		}
		return true;
	}

	/**
	 * Used to build the cache key currency text plus bank text, and to pick the bank list in the
	 * banktype branches.
	 */
	public String getCurrency() {
		// Returns the first non-empty currency among the trade, traderzrq and tradefutures tags.
		// If none is set, it returns the last lookup's result, which may be empty.
		String currency = ViewHelper.getText(this, "trade_bank2sc_currencytype");
		if (AppUtil.isEmpty(currency)) {
			currency = ViewHelper.getText(this, "trade_sc2bank_currencytype");
			if (AppUtil.isEmpty(currency)) {
				currency = ViewHelper.getText(this, "trade_bankbalance_currencytype");
				if (AppUtil.isEmpty(currency)) {
					currency = ViewHelper.getText(this, "traderzrq_bank2sc_currencytype");
					if (AppUtil.isEmpty(currency)) {
						currency = ViewHelper.getText(this,
								"traderzrq_sc2bank_currencytype");
						if (AppUtil.isEmpty(currency)) {
							currency = ViewHelper.getText(this,
									"traderzrq_bankbalance_currencytype");
							if (AppUtil.isEmpty(currency)) {
								currency = ViewHelper.getText(this, "tradefutures_bank2sc_currencytype");
								// The two tradefutures fallbacks are consecutive checks rather
								// than nested ones, which gives the same order.
								if (AppUtil.isEmpty(currency))
									currency = ViewHelper.getText(this, "tradefutures_sc2bank_currencytype");
								if (AppUtil.isEmpty(currency))
									currency = ViewHelper.getText(this, "tradefutures_bankbalance_currencytype");
							}
						}
					}
				}
			}
		}
		return currency;
	}

	/**
	 * Same fallback order as getCurrency, over the banktype tags. The first non-empty text wins;
	 * if none has text, the last lookup's result is returned.
	 */
	public String getBankType() {
		String bank = ViewHelper.getText(this, "trade_bank2sc_banktype");
		if (AppUtil.isEmpty(bank)) {
			bank = ViewHelper.getText(this, "trade_sc2bank_banktype");
			if (AppUtil.isEmpty(bank)) {
				bank = ViewHelper.getText(this, "trade_bankbalance_banktype");
				if (AppUtil.isEmpty(bank)) {
					bank = ViewHelper.getText(this, "traderzrq_bank2sc_banktype");
					if (AppUtil.isEmpty(bank)) {
						bank = ViewHelper.getText(this, "traderzrq_sc2bank_banktype");
						if (AppUtil.isEmpty(bank)) {
							bank = ViewHelper.getText(this,
									"traderzrq_bankbalance_banktype");
							if (AppUtil.isEmpty(bank)) {
								bank = ViewHelper.getText(this, "tradefutures_bank2sc_banktype");
								if (AppUtil.isEmpty(bank))
									bank = ViewHelper.getText(this, "tradefutures_sc2bank_banktype");
								if (AppUtil.isEmpty(bank))
									bank = ViewHelper.getText(this, "tradefutures_bankbalance_banktype");
							}
						}
					}
				}
			}
		}

		return bank;
	}

	/**
	 * Only client kinds 2700 and 2702 count. The kequjine branches use this to decide whether to
	 * show row 2000 and send an amount lookup.
	 */
	public boolean isSpecialMode() {
		switch (AppState.clientConfig.kind) {
		case 2700:
		case 2702: {
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Reached through action 1104. Each summary method shows its own 941 message and returns an
	 * empty string when a check fails, so only a complete summary opens a dialog. That dialog's id
	 * is the page id, which onDialogResult uses to send the matching request. An unknown page id
	 * leaves the summary empty and shows nothing.
	 */
	public void submit() {
		String summary = "";
		switch (pageConfig.pageId) {
		case 2130: {

			summary = bank2scSummary();
			break;
		}
		case 2131: {
			summary = sc2bankSummary();
			break;
		}
		case 2133: {
			summary = balanceSummary();
			break;
		}
		case 4016: {
			summary = zrqBank2scSummary();
			break;
		}
		case 4017: {
			summary = zrqSc2bankSummary();
			break;
		}
		case 4021: {
			summary = zrqBalanceSummary();
			break;
		}
		case 4701: {
			summary = futuresBank2scSummary();
			break;
		}
		case 4702: {
			summary = futuresSc2bankSummary();
			break;
		}
		case 4703: {
			summary = futuresBalanceSummary();
			break;
		}

		default:
			break;
		}
		if (!AppUtil.isEmpty(summary)) {
			showMessage(pageConfig.pageId, appHelper.dialogTitle, summary,
					0);
		}
	}

	/**
	 * Checks currency, then bank, then amount, and stops at the first failure with a 941 message.
	 * The amount is parsed with 0.0 as the default, and any value it yields at zero or below is
	 * rejected, such as "0" or "-5"; "0.01" passes. Futures pages make no password check.
	 */
	public String futuresBank2scSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "tradefutures_bank2sc_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u5e01\u79cd", 3);
			return "";
		}
		summary = summary
				+ "\u94f6\u884c\u8f6c\u8bc1\u5238" + ":\r\n"
				+ "\u8f6c\u8d26\u5e01\u79cd\uff1a" + currency
				+ "\r\n";

		String bankType = ViewHelper.getText(this, "tradefutures_bank2sc_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u94f6\u884c", 3);
			return "";
		}
		summary = summary + "\u8f6c\u8d26\u94f6\u884c\uff1a"
				+ bankType + "\r\n";

		String value = ViewHelper.getText(this, "tradefutures_bank2sc_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u8f93\u5165\u8f6c\u8d26\u91d1\u989d",
					3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle,
					"\u60a8\u8f93\u5165\u7684\u91d1\u989d\u6709\u8bef",
					3);
			return "";
		}
		// The summary grows by one CRLF-ended line per checked value, and the finished text is
		// what the dialog shows.
		summary = summary
				+ "\u8f6c\u8d26\u91d1\u989d\uff1a" + value + "\r\n";

		return summary;
	}

	/**
	 * Same checks as futuresBank2scSummary, on the tradefutures sc2bank tags.
	 */
	public String futuresSc2bankSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "tradefutures_sc2bank_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u5e01\u79cd", 3);
			return "";
		}
		summary = summary
				+ "\u8bc1\u5238\u8f6c\u94f6\u884c" + ":\r\n"
				+ "\u8f6c\u8d26\u5e01\u79cd\uff1a" + currency
				+ "\r\n";

		String bankType = ViewHelper.getText(this, "tradefutures_sc2bank_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u94f6\u884c", 3);
			return "";
		}
		summary = summary + "\u8f6c\u8d26\u94f6\u884c\uff1a"
				+ bankType + "\r\n";

		String value = ViewHelper.getText(this, "tradefutures_sc2bank_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u8f93\u5165\u8f6c\u8d26\u91d1\u989d",
					3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle,
					"\u60a8\u8f93\u5165\u7684\u91d1\u989d\u6709\u8bef",
					3);
			return "";
		}
		summary = summary
				+ "\u8f6c\u8d26\u91d1\u989d\uff1a" + value + "\r\n";

		return summary;
	}

	/**
	 * Balance pages take no amount, so only currency and bank are checked.
	 */
	public String futuresBalanceSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "tradefutures_bankbalance_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u5e01\u79cd", 3);
			return "";
		}
		summary = summary
				+ "\u94f6\u884c\u4f59\u989d" + ":\r\n"
				+ "\u8f6c\u8d26\u5e01\u79cd\uff1a" + currency
				+ "\r\n";

		String bankType = ViewHelper.getText(this, "tradefutures_bankbalance_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle,
					"\u8bf7\u9009\u62e9\u94f6\u884c", 3);
			return "";
		}
		summary = summary + "\u8f6c\u8d26\u94f6\u884c\uff1a"
				+ bankType + "\r\n";

		return summary;
	}

	/**
	 * Same field checks as the trade version; afterwards validateBank2scPasswords can still reject
	 * the summary under client kinds 1200 and 1201.
	 */
	public String zrqBank2scSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "traderzrq_bank2sc_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "银行转证券" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "traderzrq_bank2sc_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";

		String value = ViewHelper.getText(this, "traderzrq_bank2sc_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle, "请输入转账金额", 3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle, "您输入的金额有误", 3);
			return "";
		}
		summary = summary + "转账金额：" + value + "\r\n";

		return validateBank2scPasswords(summary);
	}

	/**
	 * Same checks on the traderzrq sc2bank tags, then validateSc2bankPasswords.
	 */
	public String zrqSc2bankSummary() {

		String summary = "";
		String currency = ViewHelper.getText(this, "traderzrq_sc2bank_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "证券转银行" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "traderzrq_sc2bank_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";

		String value = ViewHelper.getText(this, "traderzrq_sc2bank_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle, "请输入转账金额", 3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle, "您输入的金额有误", 3);
			return "";
		}
		summary = summary + "转账金额：" + value + "\r\n";

		return validateSc2bankPasswords(summary);
	}

	/**
	 * Currency and bank only, then the traderzrq bankbalance password check.
	 */
	public String zrqBalanceSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "traderzrq_bankbalance_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "银行余额" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "traderzrq_bankbalance_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";
		return validateBankBalancePasswords(summary);
	}

	/**
	 * Page 2130: the same three checks as the futures version, without a password check.
	 */
	public String bank2scSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "trade_bank2sc_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "银行转证券" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "trade_bank2sc_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";

		String value = ViewHelper.getText(this, "trade_bank2sc_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle, "请输入转账金额", 3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle, "您输入的金额有误", 3);
			return "";
		}
		summary = summary + "转账金额：" + value + "\r\n";

		return summary;
	}

	/**
	 * Page 2131: the same checks on the trade sc2bank tags.
	 */
	public String sc2bankSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "trade_sc2bank_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "证券转银行" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "trade_sc2bank_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";

		String value = ViewHelper.getText(this, "trade_sc2bank_transfermoney");
		double amount = AppUtil.parseDouble(value, 0.0);
		if (AppUtil.isEmpty(value)) {
			showMessage(941, appHelper.dialogTitle, "请输入转账金额", 3);
			return "";
		}
		if (amount <= 0) {
			showMessage(941, appHelper.dialogTitle, "您输入的金额有误", 3);
			return "";
		}
		summary = summary + "转账金额：" + value + "\r\n";

		return summary;
	}

	/**
	 * Page 2133: currency and bank, then validateTradeBalancePasswords.
	 */
	public String balanceSummary() {
		String summary = "";
		String currency = ViewHelper.getText(this, "trade_bankbalance_currencytype");
		if (AppUtil.isEmpty(currency)) {
			showMessage(941, appHelper.dialogTitle, "请选择币种", 3);
			return "";
		}
		summary = summary + "银行余额" + ":\r\n" + "转账币种：" + currency + "\r\n";

		String bankType = ViewHelper.getText(this, "trade_bankbalance_banktype");
		if (AppUtil.isEmpty(bankType)) {
			showMessage(941, appHelper.dialogTitle, "请选择银行", 3);
			return "";
		}
		summary = summary + "转账银行：" + bankType + "\r\n";
		return validateTradeBalancePasswords(summary);
	}

	/**
	 * Sends function 367. The direction is not set here but by buildFuturesTransferParams from
	 * pageConfig.pageId, which is why sendFuturesSc2bankRequest can be identical. Setting
	 * requesting keeps sendPendingRequest from sending while the flag stays set.
	 */
	public void sendFuturesBank2scRequest() {
		RequestPacket request = new RequestPacket(367, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Identical to sendFuturesBank2scRequest; on page 4702 the builder turns it into direction
	 * "1".
	 */
	public void sendFuturesSc2bankRequest() {
		RequestPacket request = new RequestPacket(367, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Shows pageConfig.title, so initTitle sets the title before calling it.
	 */
	public void showTitleBar() {
		showPage(pageConfig.title, "", "");
	}

	// 确认对话框返回 23 时发送对应请求
	@Override
	public void onDialogResult(int dialogId, int result, String text) {
		// Only result 23 sends anything. The dialog id is the page id that submit passed, so each
		// case maps a page to its request; any other result or id leaves the page as it is.
		if (result == 23) {
			switch (dialogId) {
			case 2130:
				sendBank2scRequest();
				break;
			case 2131:
				sendSc2bankRequest();
				break;
			case 2133:
				sendBankBalanceRequest();
				break;
			case 4016:
				sendZrqBank2scRequest();
				break;
			case 4017:
				sendZrqSc2bankRequest();
				break;
			case 4021:
				sendZrqBalanceRequest();
				break;
			case 4701:
				sendFuturesBank2scRequest();
				break;
			case 4702:
				sendFuturesSc2bankRequest();
				break;
			case 4703:
				sendFuturesBalanceRequest();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Action 1104 starts submit and 1105 goes back; every other action is passed on to BasePage.
	 */
	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.actionId) {
		case 1104: {
			submit();
			break;
		}
		case 1105: {
			goBack();
			break;
		}
		default: {
			super.handleEvent(event);
			break;
		}
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		// Maps each function id to the builder that fills its parameters. Every builder here
		// returns null, so this method returns null for every id, and an unknown id leaves the
		// request untouched.
		switch (request.funcId) {
		case 126: {
			return buildBankTransferParams(request);
		}
		case 128: {
			return buildBankBalanceParams(request);
		}
		case 176: {
			return buildPagingParams(request);
		}
		case 194: {
			return buildPagedQueryParams(request);
		}
		case 367: {
			return buildFuturesTransferParams(request);
		}
		case 369: {
			return buildFuturesBalanceParams(request);
		}
		case 406: {
			return buildAccountPagingParams(request);
		}
		case 425: {
			return buildZrqTransferParams(request);
		}
		case 427: {
			return buildZrqBalanceParams(request);
		}
		default:
			break;
		}
		return null;
	}

	/**
	 * Function 369 for page 4703.
	 */
	public void sendFuturesBalanceRequest() {
		RequestPacket request = new RequestPacket(369, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Function 425, shared with sendZrqSc2bankRequest; buildZrqTransferParams sets the direction
	 * from the page id.
	 */
	public void sendZrqBank2scRequest() {
		RequestPacket request = new RequestPacket(425, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	public void sendZrqSc2bankRequest() {
		RequestPacket request = new RequestPacket(425, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Function 427 for page 4021.
	 */
	public void sendZrqBalanceRequest() {
		RequestPacket request = new RequestPacket(427, 1, this, 1);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Function 126, built with the three-argument constructor, unlike the traderzrq and futures
	 * sends. Shared with sendSc2bankRequest; buildBankTransferParams sets the direction from the
	 * page id.
	 */
	public void sendBank2scRequest() {
		RequestPacket request = new RequestPacket(126, 1, this);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	public void sendSc2bankRequest() {
		RequestPacket request = new RequestPacket(126, 1, this);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Function 128 for page 2133.
	 */
	public void sendBankBalanceRequest() {
		RequestPacket request = new RequestPacket(128, 1, this);
		requesting = true;
		request.showProgress = false;
		request.send();
	}

	/**
	 * Grid replies 176, 194 and 406 go to their parsers, which update the caches and bankData.
	 * Every other function id, which covers the transfer and balance ids this page sends, is
	 * handled as a result. A non-empty errorMessage is shown with message id 938 and the page
	 * stays; otherwise the page goes back. onRequestFinished and hideProgress run after every
	 * branch.
	 */
	@Override
	public synchronized void onResponse(RequestPacket request) {
		switch (request.funcId) {
		case 176: {
			parseFundGrid(request);
			break;
		}
		case 194: {
			parseCurrencyGrid(request);
			break;
		}
		case 406: {

			parseKyGrid(request);
			break;
		}
		default: {
			String errormsg = request.errorMessage;
			if ((errormsg != null) && (!errormsg.equals(""))) {
				showMessage(938, "", errormsg, 1);
				break;
			}
			goBack();
			break;
		}
		}
		onRequestFinished(request);
		hideProgress();
	}

	@Override
	public void initTitle() {
		// A PARAM_TITLE value wins. The per-page titles are used only when it is empty, and an
		// unknown page id keeps whatever AppUtil returned.
		pageConfig.title = AppUtil.getParam(
				"PARAM_TITLE", true);
		if (AppUtil.isEmpty(pageConfig.title)) {
			switch (pageConfig.pageId) {
			case 2130: {// 资金转入
				pageConfig.title = "资金转入";
				break;
			}
			case 2131: {// 资金转出
				pageConfig.title = "资金转出";
				break;
			}
			case 2133: {
				pageConfig.title = "银行余额";
				break;
			}
			case 4016: {
				pageConfig.title = "资金转入";
				break;
			}
			case 4017: {
				pageConfig.title = "资金转出";
				break;
			}
			case 4021: {
				pageConfig.title = "银行余额";
				break;
			}
			case 4701: {
				pageConfig.title = "银转期";
				break;
			}
			case 4702: {
				pageConfig.title = "期转银";
				break;
			}
			case 4703: {
				pageConfig.title = "银行余额";
				break;
			}
			default:
				break;
			}
		}
		showTitleBar();
	}

	@Override
	public void sendPendingRequest(boolean showprogress) {
		// Picks the request from pendingTag. The trade sc2bank kequjine tag sends 194. The
		// traderzrq and tradefutures sc2bank kequjine tags send 406 with last argument 1 or 2. The
		// three tradefutures currency tags send 176. Nothing is sent while requesting is true, so
		// a lookup asked for during another request is not sent by this call.
		if (!requesting) {
			requesting = true;
			RequestPacket request = null;
			if (pendingTag.equals("trade_sc2bank_kequjine")) {
				request = new RequestPacket(194, 1, this);
			} else if (pendingTag.equals("traderzrq_sc2bank_kequjine")) {
				request = new RequestPacket(406, 1, this, 1);
			} else if (pendingTag.equals("tradefutures_sc2bank_kequjine")) {
				request = new RequestPacket(406, 1, this, 2);
			} else if (pendingTag.equals("tradefutures_bank2sc_currencytype")) {
				request = new RequestPacket(176, 1, this, 2);
			}else if (pendingTag.equals("tradefutures_sc2bank_currencytype")) {
				request = new RequestPacket(176, 1, this ,2);
			}else if (pendingTag.equals("tradefutures_bankbalance_currencytype")) {
				 request = new RequestPacket(176, 1, this , 2);
			}
			
			// A pendingTag outside these six leaves request null, and nothing goes out.
			if (request != null) {
				request.showProgress = showprogress;
				request.send();
			}
		}
	}

	/**
	 * Called with the function id of a finished request. It runs setupFieldView again so the
	 * fields show what the reply parsers stored, or clears the typed amounts and passwords after a
	 * transfer or balance reply. Views missing from the current layout come back null from
	 * findViewWithTag, and setupFieldView skips them.
	 */
	@Override
	public void onDataReady(int funcID) {
		if (funcID == 194) {
			pendingTag = "";
			// Of these three tags, only the sc2bank one has a status-2 branch that shows an
			// amount; the bank2sc and bankbalance kequjine branches hide row 2000 again.
			View v = findViewWithTag("trade_bank2sc_kequjine");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_sc2bank_kequjine");
			setupFieldView(v, 2, "");
			v = findViewWithTag("trade_bankbalance_kequjine");
			setupFieldView(v, 2, "");
		} else if (funcID == 126 || funcID == 128 || funcID == 427
				|| funcID == 425) {
			// Clears the amount and password fields for every trade and traderzrq page. The
			// futures replies 367 and 369 are not in this list, so their fields keep their text.
			ViewHelper.setText(this, "trade_bank2sc_transfermoney", "");
			ViewHelper.setText(this, "trade_bank2sc_bankpwd", "");
			ViewHelper.setText(this, "trade_bank2sc_zjpwd", "");
			ViewHelper.setText(this, "trade_sc2bank_transfermoney", "");
			ViewHelper.setText(this, "trade_sc2bank_bankpwd", "");
			ViewHelper.setText(this, "trade_sc2bank_zjpwd", "");
			ViewHelper.setText(this, "trade_bankbalance_transfermoney", "");
			ViewHelper.setText(this, "trade_bankbalance_bankpwd", "");
			ViewHelper.setText(this, "trade_bankbalance_zjpwd", "");
			ViewHelper.setText(this, "traderzrq_bank2sc_transfermoney", "");
			ViewHelper.setText(this, "traderzrq_bank2sc_bankpwd", "");
			ViewHelper.setText(this, "traderzrq_bank2sc_zjpwd", "");
			ViewHelper.setText(this, "traderzrq_sc2bank_transfermoney", "");
			ViewHelper.setText(this, "traderzrq_sc2bank_bankpwd", "");
			ViewHelper.setText(this, "traderzrq_sc2bank_zjpwd", "");
			ViewHelper.setText(this, "traderzrq_bankbalance_transfermoney", "");
			ViewHelper.setText(this, "traderzrq_bankbalance_bankpwd", "");
			ViewHelper.setText(this, "traderzrq_bankbalance_zjpwd", "");

		} else if (funcID == 406) {
			// Same as 194, but for the traderzrq and futures tags after the 406 reply.
			pendingTag = "";
			View v = findViewWithTag("traderzrq_bank2sc_kequjine");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_sc2bank_kequjine");
			setupFieldView(v, 2, "");
			v = findViewWithTag("tradefutures_sc2bank_kequjine");
			setupFieldView(v, 2, "");
			v = findViewWithTag("traderzrq_bankbalance_kequjine");
			setupFieldView(v, 2, "");
		}else if (funcID == 176 && bankData != null){
			
			// After 176 the whole futures page is set up again once bankData exists. The currency
			// and bank spinners then read the bankData that parseFundGrid has just assigned.
			switch (pageConfig.pageId) {
			case 4701: {
				
				View v = findViewWithTag("tradefutures_bank2sc_kequjine");
				setupFieldView(v, 1,"");
				v = findViewWithTag("tradefutures_bank2sc_currencytype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_bank2sc_banktype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_bank2sc_bankpwd");
				setupFieldView(v, 1, "");
				v = findViewWithTag("tradefutures_bank2sc_zjpwd");
				setupFieldView(v, 1, "");
				
				break;
			}
			case 4702: {
				View v = findViewWithTag("tradefutures_sc2bank_kequjine");
				setupFieldView(v, 1, "");
				v = findViewWithTag("tradefutures_sc2bank_currencytype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_sc2bank_banktype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_sc2bank_bankpwd");
				setupFieldView(v, 1, "");
				v = findViewWithTag("tradefutures_sc2bank_zjpwd");
				setupFieldView(v, 1, "");
				
				break;
			}
			case 4703: {
				View v = findViewWithTag("tradefutures_bankbalance_kequjine");
				setupFieldView(v, 1, "");
				v = findViewWithTag("tradefutures_bankbalance_currencytype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_bankbalance_banktype");
				setupFieldView(v, 2, "");
				v = findViewWithTag("tradefutures_bankbalance_bankpwd");
				setupFieldView(v, 1, "");
				v = findViewWithTag("tradefutures_bankbalance_zjpwd");
				setupFieldView(v, 1, "");
				break;
			}
			default:
				break;
			}	
		} 
	}

	/**
	 * Function 194, whose reply goes to parseCurrencyGrid. With AppState.separateParams, the fund
	 * account and money type go as separate keys. Otherwise FUNDACCOUNT, MONEYTYPE and Direction
	 * are packed into one Hsstring value as CRLF-separated key= lines with empty values. Errors
	 * here are logged through android.util.Log rather than LogUtil.
	 */
	public byte[] buildPagedQueryParams(RequestPacket request) {
		try {
			request.reset();
			request.addParam("StartPos", "0");
			request.addParam("MaxCount", "100");

			if (AppState.separateParams) {
				request.addParam("FUNDACCOUNT", "");
				request.addParam("MONEYTYPE", "0");
			} else {
				request.addParam(
						"Hsstring",
						"\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n");
			}

		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Handles the 176 reply for the futures pages. It fills appHelper.depthBuffer, creating it if
	 * needed, with money types, bank codes, bank lists and password flags from fixed columns 0 to
	 * 3. Only when appHelper.currentPanel is non-null does it also add amounts and fund accounts
	 * from the indexed columns and point bankData at depthBuffer. It returns true for an empty
	 * grid or one with two rows and a single-column first row, and false when any of the five
	 * indices is missing.
	 */
	public boolean parseFundGrid(RequestPacket request) {
		boolean ret = false;
		request.response.getInt("MaxCount");
		String errormsg = request.response.getString("Grid");
		if ((errormsg == null) || (errormsg.length() <= 0)) {
			return true;
		}
		// Same grid split as in parseKyGrid.
		int keyCountIndex = RequestPacket.countChar(errormsg, 10) - 1;
		String gridData[][] = RequestPacket.parseGrid(errormsg,
				keyCountIndex + 1);
		if ((gridData != null) && (gridData.length == 2)
				&& (gridData[0].length == 1)) {
			ret = true;

		} else {
			int availableindex = request.response.getInt("availableindex", -1);
			int fundaccountindex = request.response.getInt("fundaccountindex", -1);
			int banknameindex = request.response.getInt("banknameindex", -1);
			int currencyindex = request.response.getInt("currencyindex", -1);
			int currecycodeindex = request.response.getInt("currencycodeindex", -1);

			if ((availableindex >= 0) && (banknameindex >= 0)
					&& (currencyindex >= 0) && (fundaccountindex >= 0)
					&& (currecycodeindex >= 0)) {

				if (appHelper.depthBuffer == null) {
					appHelper.depthBuffer = new BankDataCache();
				}
				// Column 5 is used when the reply names no password column.
				int passwordidentifyindex = request.response.getInt(
						"passwordidentifyindex", 5);

				// Row 0 is skipped; data rows start at index 1.
				for (int i = 1; i < gridData.length; i++) {
					String line[] = gridData[i];
					if ((line == null) || (line.length <= 0)) {
						continue;
					}

					// The builders read these back with getMoneyType(getCurrency()) and
					// getBankCode(getBankType()), and the bank spinner uses
					// getBanks(getCurrency()). Columns 3 and 1 therefore have to hold the same
					// text the currency and bank spinners show.
					appHelper.depthBuffer.putMoneyType(line[3], line[2]);
					appHelper.depthBuffer.putBankCode(line[1], line[0]);
					appHelper.depthBuffer.addBank(line[3], line[1]);

					// The flag is keyed by column 3 plus column 1, matching the
					// getCurrency()+getBankType() key the password branches use; "A" and "B" give
					// "AB". A flag column outside the row stores "235". For client kinds 2300,
					// 2301 and 2302 a flag of "1" becomes "235", and for kind 1200 every flag
					// becomes "235". The row array itself is changed.
					if ((passwordidentifyindex >= 0)
							&& (passwordidentifyindex < line.length)) {
						if ( (AppState.clientConfig.kind==2300 ||AppState.clientConfig.kind==2301 ||AppState.clientConfig.kind==2302)
								&&line[passwordidentifyindex].equals("1")) {
							line[passwordidentifyindex] = "235";
						}
						if (AppState.clientConfig.kind == 1200) {
							line[passwordidentifyindex] = "235";
						}
						appHelper.depthBuffer.putPasswordFlag(""
								+ line[3] + line[1],
								line[passwordidentifyindex]);
					} else {
						appHelper.depthBuffer.putPasswordFlag(""
								+ line[3] + line[1], "235");
					}

				}

				// Amounts and fund accounts are keyed by the named currency and bank columns, and
				// rows too short for any of the five indices are skipped. bankData is switched
				// only inside this block, so if it was still null, onDataReady does not set up the
				// futures fields.
				if (appHelper.currentPanel != null) {
					for (int i = 1; i < gridData.length; i++) {
						String line[] = gridData[i];
						if ((line == null) || (line.length <= 0)) {
							continue;
						}
						if ((availableindex >= line.length)
								|| (fundaccountindex >= line.length)
								|| (banknameindex >= line.length)
								|| (currencyindex >= line.length)
								|| (currecycodeindex >= line.length)) {
							continue;
						}
						appHelper.depthBuffer.putAvailable(""
								+ line[currencyindex] + line[banknameindex],
								line[availableindex]);
						appHelper.depthBuffer.putFundAccount(""
								+ line[currencyindex] + line[banknameindex],
								line[fundaccountindex]);
					}

					bankData = appHelper.depthBuffer;
				}

				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Handles the 194 reply. Data rows from index 1 that are long enough for all five indices
	 * write their amount and fund account into appHelper.currentPanel under currency text plus
	 * bank text, and bankData then points at currentPanel. A null currentPanel stores nothing but
	 * still returns true.
	 */
	public boolean parseCurrencyGrid(RequestPacket request) {
		boolean ret = true;
		request.response.getInt("MaxCount");
		String errormsg = request.response.getString("Grid");
		if ((errormsg == null) || (errormsg.length() <= 0)) {
			return true;
		}

		int keyCountIndex = RequestPacket.countChar(errormsg, 10) - 1;

		String gridData[][] = RequestPacket.parseGrid(errormsg,
				keyCountIndex + 1);
		if ((gridData != null) && (gridData.length == 2)
				&& (gridData[0].length == 1)) {
			ret = true;

		} else {
			int availableindex = request.response.getInt("availableindex", -1);
			int fundaccountindex = request.response.getInt("fundaccountindex", -1);
			int banknameindex = request.response.getInt("banknameindex", -1);
			int currencyindex = request.response.getInt("currencyindex", -1);
			int currecycodeindex = request.response.getInt("currencycodeindex", -1);

			if ((availableindex >= 0) && (banknameindex >= 0)
					&& (currencyindex >= 0) && (fundaccountindex >= 0)
					&& (currecycodeindex >= 0)) {
				if (appHelper.currentPanel != null) {
					for (int i = 1; i < gridData.length; i++) {
						String line[] = gridData[i];
						if ((line == null) || (line.length <= 0)) {
							continue;
						}
						if ((availableindex >= line.length)
								|| (fundaccountindex >= line.length)
								|| (banknameindex >= line.length)
								|| (currencyindex >= line.length)
								|| (currecycodeindex >= line.length)) {
							continue;
						}
						appHelper.currentPanel.putAvailable(""
								+ line[currencyindex] + line[banknameindex],
								line[availableindex]);
						appHelper.currentPanel.putFundAccount(""
								+ line[currencyindex] + line[banknameindex],
								line[fundaccountindex]);
					}

					bankData = appHelper.currentPanel;
				}
				ret = true;
			} else {
				// A missing index returns false without touching currentPanel or bankData.
				ret = false;
			}

		}
		return ret;
	}

	@Override
	public void rebuildView() {
		// Every child is removed first, so repeated calls do not stack old fields. initFieldViews
		// runs last because it finds views by tag, and those exist only after
		// ViewHelper.setupLayout has built this page's layout.
		this.removeAllViews();
		if (!AppState.clientConfig.hideTitleBar) {
			titleView = createTitleView(pageConfig.title);
		}
		if (titleView != null) {
			this.addView(titleView);
		}
		ViewHelper.setupLayout(this, "", pageConfig.pageId,
				appHelper);
		ViewHelper.setupButton(this, "commonyes",
				3);
		initFieldViews();
	}

}
