/*
 * Drives a fund trade form that runs in one of four modes (4371, 4373, 4374, 4378), each with its
 * own tagged fields, confirmation text and server request. User actions reach handleField with opt
 * 1, which either opens the product picker or records the triggering tag in pendingTag and calls
 * requestData, where the request type is chosen from that tag. buildRequest fills each packet by
 * type, and onResponse parses each reply into productList, resultList or the amount fields.
 * onDataReady then fills fields or opens the picker, again steered by pendingTag. Submit goes
 * through buildConfirmMessage, a dialog whose id is the mode, and then sendRequest when
 * onDialogResult sees result 23.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.Log;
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
import com.zalravel.android.simple.base.BaseTradeView;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.ActionEvent;

import java.util.Calendar;
import java.util.LinkedList;

public class FundDealView extends BaseTradeView implements StateListener{
	private TextView titleView;
	
	/**
	 * Selected withdrawal date, with the month zero-based as Calendar returns it; seeds the
	 * DatePickerDialog and is turned into dealDate when the confirmation is built.
	 */
	int dateYear;
	int dateMonth;
	int dateDay;
	
	/**
	 * Tag of the field that started the current lookup. requestData picks the request type from
	 * it, and onDataReady picks the follow-up from it. The "_nodialog" variants set by refresh
	 * fill in the first product instead of opening the picker.
	 */
	private String pendingTag = "";
	/**
	 * Grid parsed from a type 145 reply; onDataReady reads only row 1, through the column indexes
	 * below.
	 */
	private String[][] resultList;
	private String productCode = "";
	private String usableAmount = "";
	private String companyCode = "";
	private String amount = "";
	private String dealDate = "";
	/**
	 * Column positions from the 145 reply, -1 when the reply lacks the key; onDataReady checks
	 * each against the row length before reading.
	 */
	private int codeIndex = -1;
	private int nameIndex = -1;
	private int companyNameIndex = -1;
	private int companyCodeIndex = -1;
	/**
	 * Entries are String[2] holding {code, label} from the status config: the label fills the
	 * spinner, and the code is sent as SERVICEFLAG. statusIndex is the spinner position set by the
	 * listener.
	 */
	LinkedList statusList = new LinkedList();
	int statusIndex = -1;
	/**
	 * Rows from a 530 or 539 reply as String[7]: code, name, company code, company name, service
	 * flag, the StockNumIndex column, and an empty slot. productIndex is the chosen row, set by
	 * the picker or reset to 0 on a new list.
	 */
	private LinkedList productList = new LinkedList();
	private int productIndex = -1;
	/**
	 * Holds "Enable_amount" from the 649 reply (or "0.000" when it is missing), which onDataReady
	 * copies into the cancel_fene field.
	 */
	public String enableAmount = "0";
	
	/**
	 * Overwritten for every row parseProductList reads, so these keep the last parsed row's
	 * values; buildProductRequest sends them.
	 */
	public String lastCompanyCode="";
	public String lastFundCode="";
	
	
	/**
	 * tradeConfig.mode must be set before initTitle and buildViews, because both switch on it and
	 * buildViews uses the title that initTitle sets.
	 */
	public FundDealView(Activity activity, View parent, int mode, PageConfig pe) {
		super(activity, parent, pe, mode,true);
		this.setGravity(Gravity.LEFT);
		tradeConfig.mode = mode;
		this.initTitle();
		this.buildViews();
	}

	/**
	 * Runs after the layout is built, because it looks up fields by tag; bindClick and handleField
	 * both ignore a null view, so a tag the layout lacks does nothing. For the status spinners,
	 * opt 1 attaches the selection listener and opt 2 fills the items.
	 */
	private void setupFields() {
		switch (tradeConfig.mode) {
		case 4371:
			bindClick(findViewWithTag("tradetty_dengji_code"));
			attachWatcher(findViewWithTag("tradetty_dengji_editcode"));
			handleField(findViewWithTag("tradetty_dengji_status"),1,"");
			handleField(findViewWithTag("tradetty_dengji_status"),2,"");
			break;
		case 4373:
			bindClick(findViewWithTag("tradetty_modify_code"));
			handleField(findViewWithTag("tradetty_modify_chufatype"),1,"");
			handleField(findViewWithTag("tradetty_modify_chufatype"),2,"");
			break;
		case 4374:
			// the withdrawal date defaults to tomorrow
			Calendar now = Calendar.getInstance();
			now.add(Calendar.DATE, 1);
			dateYear = now.get(Calendar.YEAR);
			dateMonth = now.get(Calendar.MONTH);
			dateDay = now.get(Calendar.DAY_OF_MONTH);
			bindClick(findViewWithTag("tradetty_qukuan_code"));
			bindClick(findViewWithTag("tradetty_qukuan_date"));
			// Shown with separators and a one-based month: dateMonth 0 and dateDay 5 give "-01-05"
			// after the year.
			handleField(findViewWithTag("tradetty_qukuan_date"), 2, dateYear
					+ "-" + twoDigits(dateMonth + 1) + "-"
					+ twoDigits(dateDay));
			break;
		case 4378:
			bindClick(findViewWithTag("tradetty_cancel_code"));
			break;
		
		default:
			break;
		}
	}

	/**
	 * Checks the current mode's fields, and stores productCode, amount, companyCode and dealDate
	 * for the request builders to read later. It then opens a confirmation dialog whose id is the
	 * mode; a failed check shows an error dialog and returns with no request.
	 */
	private void buildConfirmMessage() {
		// Cleared so that a later onDataReady does not reopen the picker or refill fields for an
		// earlier lookup.
		pendingTag = "";
		String title = "确认信息";
		String msg = "";
		switch (tradeConfig.mode) {
		case 4371:
			productCode = ViewHelper.getFieldText(this,
					"tradetty_dengji_code");
			// A blank picker field falls back to the typed code field.
			if (productCode.equals(""))
				productCode = ViewHelper.getFieldText(this,
						"tradetty_dengji_editcode");
			amount = ViewHelper.getFieldText(this, "tradetty_dengji_jine");
			if (AppUtil.isBlank(productCode)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入正确的产品代码", 3);
				return;
			}
			// For config kinds 1500 to 1599, an amount that AppUtil.parseInt reads as 0 is
			// replaced by the kequzijin field's text before validation.
			if (AppState.config.kind >= 1500 && AppState.config.kind < 1600)
			{
				if (AppUtil.parseInt(amount) == 0) amount = ViewHelper.getFieldText(this,
						"tradetty_dengji_kequzijin");
			}
			if (!AppUtil.isValidAmount(amount, false)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入触发金额", 3);
				return;
			}
			String name = ViewHelper.getFieldText(this,
					"tradetty_dengji_name");
			String gongsi = ViewHelper.getFieldText(this,
					"tradetty_dengji_gongsi");
			String status_type = "";
			// Guarded so that an empty status list or an unset index shows an empty status instead
			// of failing.
			if (statusIndex >= 0 && statusList != null
					&& statusList.size() > 0
					&& statusIndex < statusList.size())
				status_type = ((String[]) statusList.get(statusIndex))[1];
			// companyCode here is whatever the last 145 lookup stored in onDataReady, because mode
			// 4371 does not take it from productList.
			msg = String
					.format("产品代码:%s\r\n产品名称:%s\r\n产品公司:%s\r\n公司代码:%s\r\n触发状态:%s\r\n触发金额:%s\r\n\r\n确认登记?",
							productCode, name, gongsi, companyCode,
							status_type, amount);
			showDialog(tradeConfig.mode, title, msg, 0);
			break;
		case 4373:
			productCode = ViewHelper.getFieldText(this,
					"tradetty_modify_code");
			amount = ViewHelper.getFieldText(this,
					"tradetty_modify_jine");
			if (AppUtil.isBlank(productCode)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入正确的产品代码", 3);
				return;
			}
			if (!AppUtil.isValidAmount(amount, true)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入触发金额", 3);
				return;
			}
			// In mode 4373 the company code comes from column 2 of the selected product row.
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size())
				companyCode = ((String[]) productList.get(productIndex))[2];
			String modifyname = ViewHelper.getFieldText(this,
					"tradetty_modify_name");
			String modifygongsi = ViewHelper.getFieldText(this,
					"tradetty_modify_gongsi");
			String modifystatus_type = "";
			if (statusIndex >= 0 && statusList != null
					&& statusList.size() > 0
					&& statusIndex < statusList.size())
				modifystatus_type = ((String[]) statusList.get(statusIndex))[1];
			msg = String
					.format("产品代码：%s\r\n产品名称：%s\r\n产品公司：%s\r\n公司代码：%s\r\n触发状态：%s\r\n触发金额：%s\r\n\r\n确认登记?",
							productCode, modifyname, modifygongsi,
							companyCode, modifystatus_type, amount);
			showDialog(tradeConfig.mode, title, msg, 0);

			break;
		case 4374:

			productCode = ViewHelper.getFieldText(this,
					"tradetty_qukuan_code");
			amount = ViewHelper.getFieldText(this,
					"tradetty_qukuan_gongsi");
			if (AppUtil.isBlank(productCode)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入正确的产品代码", 3);
				return;
			}
			if (!AppUtil.isValidAmount(amount, true)) {
				showMessage(941, uiUtil.errorDialogId,
						"请输入保留额度", 3);
				return;
			}
			String returnname = ViewHelper.getFieldText(this,
					"tradetty_qukuan_name");
			// Built as yyyyMMdd with no separators, unlike the on-screen date. For example,
			// dateMonth 8 and dateDay 3 add "0903" after the year.
			dealDate = ""
					+ dateYear
					+ ((dateMonth + 1) < 10 ? ("0" + (dateMonth + 1))
							: ("" + (dateMonth + 1)))
					+ ((dateDay < 10) ? ("0" + dateDay) : ("" + dateDay));
			msg = String.format(
					"产品代码：%s\r\n产品名称：%s\r\n保留额度：%s\r\n保留至：%s\r\n\r\n确认登记?",
					productCode, returnname, amount, dealDate);
			showDialog(tradeConfig.mode, title, msg, 0);
			break;
		// Mode 4378 checks only the code; the amount field is shown but not validated.
		case 4378:
			productCode = ViewHelper.getFieldText(this,
					"tradetty_cancel_code");
			amount = ViewHelper.getFieldText(this,
					"tradetty_cancel_fene");
			if (AppUtil.isBlank(productCode)) {
				showMessage(941, uiUtil.errorDialogId,
						"请选择产品代码", 3);
				return;
			}
			String cancelName = ViewHelper.getFieldText(this,
					"tradetty_cancel_name");
			String cancelGongsi = ViewHelper.getFieldText(this,
					"tradetty_cancel_gongsi");
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size())
				companyCode = ((String[]) productList.get(productIndex))[2];
			msg = String
					.format("产品代码:%s\r\n产品名称:%s\r\n产品公司:%s\r\n公司代码:%s\r\n触发金额:%s\r\n\r\n确认取消?",
							productCode, cancelName, cancelGongsi,
							companyCode, amount);
			showDialog(tradeConfig.mode, title, msg, 0);

			break;
		
		}
	}

	/**
	 * Called only after the confirmation dialog is accepted. It maps the mode to a request type
	 * (4371 to 533, 4373 to 531, 4374 to 535, 4378 to 534); buildRequest then fills the packet
	 * from the fields stored by buildConfirmMessage.
	 */
	private void sendRequest() {
		RequestPacket p = null;
		switch (tradeConfig.mode) {
		case 4371:
			p = new RequestPacket(533, 1, this);
			break;
		case 4373:
			p = new RequestPacket(531, 1, this);
			break;
		case 4374:
			p = new RequestPacket(535, 1, this);

			break;
		case 4378:
			p = new RequestPacket(534, 1, this);
			break;
		
		}
		// An unknown mode leaves p null, so nothing is sent.
		if (p != null) {
			p.background = false;
			p.send();
		}
	}

	/**
	 * Dispatches by the view's tag: opt 1 reacts to a tap or does the first setup, and opt 2
	 * writes getValue into the field, with some tags also starting a lookup. Views without a tag,
	 * and tags not listed, are ignored.
	 */
	void handleField(View v, int opt, String getValue) {
		if (v == null)
			return;
		String s = (String) v.getTag();
		if (AppUtil.isBlank(s))
			return;
		if (s.equals("tradetty_dengji_code")) {
			if (opt == 1) {
				// With a list already loaded the picker opens at once; otherwise the list is
				// fetched, and onDataReady opens the picker when the reply arrives for this tag.
				if (productList != null && productList.size() > 0) {
					showProductPicker("选择产品代码");
				} else {
					pendingTag = s;
					requestData(false);
				}
			} else if (opt == 2) {
				productCode = getValue;
				ViewHelper.setFieldText(this, s, getValue);
				// A six-character code starts a lookup. Because productList is non-empty when
				// fillFields calls this, requestData then sends a 145 detail query for that code.
				if (!AppUtil.isBlank(productCode)
						&& productCode.length() == 6) {
					pendingTag = s;
					requestData(false);
				}
			}
		} else if (s.equals("tradetty_dengji_editcode")) {
			if (opt == 1) {
				// pendingTag is cleared again right after the request is sent, so onDataReady
				// handles the reply only through its type 145 branch.
				productCode = getValue;
				pendingTag = s;
				requestData(false);
				pendingTag = "";
			} else if (opt == 2) {
				ViewHelper.setFieldText(this, s, getValue);
			}
		} else if (s.equals("tradetty_dengji_name")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_dengji_gongsi")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_dengji_kequzijin")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_dengji_status")) {
			if (opt == 1) {
				if (v instanceof Spinner)
					((Spinner) v).setOnItemSelectedListener(spinnerListener);

			} else if (opt == 2) {
				// The list is rebuilt on each call and statusIndex returns to 0, so the first
				// entry is selected.
				statusList.clear();
				statusIndex = 0;
				String statusTypeList = ViewHelper.getConfig("tzttradetty_dengji_statustype"); 
				if (!AppUtil.isBlank(statusTypeList)) {
					// The config text is split on "|" into items and each item on ","; for example
					// "0,A|1,B" gives {"0","A"} and {"1","B"}. An item without a comma adds an
					// entry whose two elements are null.
					String sl[] = AppUtil.split(statusTypeList, "|");
					if (sl != null && sl.length > 0) {
						for (int i = 0; i < sl.length; i++) {
							String item = sl[i];
							String kv[] = new String[2];
							if (item.indexOf(",") >= 0) {
								kv[0] = AppUtil.split(item, ",")[0];
								kv[1] = AppUtil.split(item, ",")[1];
							}
							statusList.add(kv);
						}
					}
				}
				ArrayAdapter adapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0, il = statusList.size(); i < il; i++)
					adapter.add(((String[]) statusList.get(i))[1]);
				((Spinner) v).setAdapter(adapter);
				((Spinner) v).setSelection(statusIndex);
			}
		} else if (s.equals("tradetty_cancel_code")) {
			if (opt == 1) {
				if (productList != null && productList.size() > 0) {
					showProductPicker("选择产品代码");
				} else {
					pendingTag = s;
					requestData(false);
				}
			} else if (opt == 2) {
				ViewHelper.setFieldText(this, s, getValue);
			}
		} else if (s.equals("tradetty_cancel_name")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_cancel_gongsi")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_cancel_fene")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
			else if (opt == 1) {
				pendingTag = s;
				requestData(false);
			}
		} else if (s.equals("tradetty_modify_code")) {
			if (opt == 1) {
				if (productList != null && productList.size() > 0) {
					showProductPicker("选择产品代码");
				} else {
					pendingTag = s;
					requestData(false);
				}
			} else if (opt == 2) {
				productCode = getValue;
				ViewHelper.setFieldText(this, s, getValue);
				if (!AppUtil.isBlank(productCode)
						&& productCode.length() == 6) {
					pendingTag = s;
					requestData(false);
				}
			}
		} else if (s.equals("tradetty_modify_name")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_modify_gongsi")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_modify_jine")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_modify_chufatype")) {
			if (opt == 1) {
				if (v instanceof Spinner)
					((Spinner) v).setOnItemSelectedListener(spinnerListener);
			} else if (opt == 2) {
				statusList.clear();
				statusIndex = 0;
				// Reads the same status config key as the dengji spinner.
				String statusTypeList = ViewHelper.getConfig("tzttradetty_dengji_statustype");
				if (!AppUtil.isBlank(statusTypeList)) {
					String sl[] = AppUtil.split(statusTypeList, "|");
					if (sl != null && sl.length > 0) {
						for (int i = 0; i < sl.length; i++) {
							String item = sl[i];
							String kv[] = new String[2];
							if (item.indexOf(",") >= 0) {
								kv[0] = AppUtil.split(item, ",")[0];
								kv[1] = AppUtil.split(item, ",")[1];
								// Preselects the entry whose code equals getValue. With "0,A|1,B"
								// and getValue "1", statusIndex becomes 1; with no match it stays
								// 0.
								if (!AppUtil.isBlank(getValue)
										&& kv[0].equals(getValue))
									statusIndex = i;
							}
							statusList.add(kv);
						}
					}
				}
				ArrayAdapter adapter = new ArrayAdapter(AppState.activity,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0, il = statusList.size(); i < il; i++)
					adapter.add(((String[]) statusList.get(i))[1]);
				((Spinner) v).setAdapter(adapter);
				((Spinner) v).setSelection(statusIndex);
			}
		} else if (s.equals("tradetty_qukuan_code")) {
			if (opt == 1) {
				if (productList != null && productList.size() > 0) {
					showProductPicker("选择产品代码");
				} else {
					pendingTag = s;
					requestData(false);
				}
			} else if (opt == 2) {
				ViewHelper.setFieldText(this, s, getValue);
			}
		} else if (s.equals("tradetty_qukuan_name")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_qukuan_gongsi")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_qukuan_date")) {
			if (opt == 1) {
				// Opens at the stored date; dateListener receives the chosen date.
				new DatePickerDialog(AppState.activity, dateListener, dateYear,
						dateMonth, dateDay).show();
			} else if (opt == 2) {
				ViewHelper.setFieldText(this, s, getValue);
			}
		} else if (s.equals("tradetty_modify_kequzijin")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("tradetty_dengji_jine")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		} else if (s.equals("")) {
			if (opt == 2)
				ViewHelper.setFieldText(this, s, getValue);
		}
	}

	private void bindClick(View v) {
		if (v != null) {
			v.setOnClickListener(clickListener);
		}
	}

	private View.OnClickListener clickListener = new ActionClickListener2(this);

	private AdapterView.OnItemSelectedListener spinnerListener = new SpinnerSelectionListener(this);

	/**
	 * Withdrawal request: company code sent empty, with product, yyyyMMdd date and amount taken
	 * from buildConfirmMessage. A failing put is printed and swallowed, so the packet may be
	 * partly filled.
	 */
	private byte[] buildWithdrawRequest(RequestPacket p) {
		try {
			p.begin();
			p.put("JJDJGSDM", "");
			p.put("FUNDCODE", productCode);
			p.put("DEALDATE", dealDate);
			p.put("BALANCE", amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickedListener(this);

	/**
	 * Labels each row as "(code)name", for example "(000001)Alpha", and opens a select dialog with
	 * id 936. onDialogResult turns the chosen position into productIndex. Rows with a blank code
	 * get no label, and the dialog opens only when the first label is non-blank.
	 */
	private void showProductPicker(String optName) {
		if (optName == null)
			optName = "";
		if (productList != null && productList.size() > 0) {
			String s[] = new String[productList.size()];
			for (int i = 0; i < productList.size(); i++) {
				switch (tradeConfig.mode) {
				case 4371:
				case 4373:
				case 4374:
				case 4378:
					String code = ((String[]) productList.get(i))[0];
					String name = ((String[]) productList.get(i))[1];
					if (!AppUtil.isBlank(code))
						s[i] = "(" + code + ")" + name;
					break;
				
				}
			}
			if (s != null && s.length > 0 && !AppUtil.isBlank(s[0])) {
				new SelectDialog(AppState.activity, this, 936,
						"选择" + optName, s);
				showPopup();
			}
		} else
			showMessage(941, uiUtil.errorDialogId,
					"无产品信息", 2);
	}

	/**
	 * The service flag is the code half of the selected status entry. When it is blank and the
	 * config kind is 1500 to 1599 it becomes "0".
	 */
	private byte[] buildModifyRequest(RequestPacket p) {
		try {
			p.begin();
			p.put("JJDJGSDM", companyCode);
			p.put("FUNDCODE", productCode);
			String serviceFlag = "";
			if (statusIndex >= 0 && statusList != null
					&& statusList.size() > 0
					&& statusIndex < statusList.size())
				serviceFlag = ((String[]) statusList.get(statusIndex))[0];
			if (AppUtil.isBlank(serviceFlag)
					&& AppState.config.kind >= 1500
					&& AppState.config.kind < 1600)
				serviceFlag = "0";
			p.put("SERVICEFLAG", serviceFlag);
			p.put("BALANCE", amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Account-level list query: empty account and password fields, up to 1000 rows from position
	 * 0; the reply is parsed by parseProductList.
	 */
	private byte[] buildAccountQuery(RequestPacket p) {
		try {
			p.begin();
			p.put("FundAccount", "");
			p.put("Password", "");
			p.put("StartPos", "0");
			p.put("MaxCount", "1000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the company code and product code stored from the selected row and the confirmation
	 * step.
	 */
	private byte[] buildCancelRequest(RequestPacket p) {
		try {
			p.begin();
			p.put("JJDJGSDM", companyCode);
			p.put("FUNDCODE", productCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flag rule as buildModifyRequest, except that config kinds 2200 and 2201 always send "0"
	 * whatever status is selected.
	 */
	private byte[] buildRegisterRequest(RequestPacket p) {
		try {
			p.begin();
			p.put("JJDJGSDM", companyCode);

			String serviceFlag = "";
			if (statusIndex >= 0 && statusList != null
					&& statusList.size() > 0
					&& statusIndex < statusList.size())
				serviceFlag = ((String[]) statusList.get(statusIndex))[0];
			if (AppUtil.isBlank(serviceFlag)
					&& AppState.config.kind >= 1500
					&& AppState.config.kind < 1600)
				serviceFlag = "0";
			if (AppState.config.kind == 2200
					|| AppState.config.kind == 2201)
				serviceFlag = "0";
			p.put("SERVICEFLAG", serviceFlag);
			p.put("FUNDCODE", productCode);
			p.put("BALANCE", amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private byte[] buildListRequest(RequestPacket p) {
		try {
			p.begin();
			// Type 539 gets an empty body after begin. Type 145 asks for up to 100 rows and passes
			// the code either as its own FUNDCODE field or, when AppState.isProtocol2013 is false,
			// inside Hsstring between CRLF pairs.
			if (p.type != 539) {
				p.put("StartPos", "0");
				p.put("MaxCount", "100");
				if (AppState.isProtocol2013)
					p.put("FUNDCODE", productCode);
				else
					p.put("Hsstring", "\r\nFUNDCODE=" + productCode + "\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Pads single digits for dates: 7 gives "07" and 12 gives "12".
	 */
	private String twoDigits(int n) {
		return n < 10 ? ("0" + String.valueOf(n)) : String.valueOf(n);
	}

	private boolean parseEnableAmount(RequestPacket p) {
		enableAmount = p.result.getString("Enable_amount");
		if (enableAmount == null)
			enableAmount = "0.000";
		return true;
	}

	/**
	 * Sends the company and fund codes from the last row of the most recent product list;
	 * exceptions are ignored here without printing.
	 */
	private byte[] buildProductRequest(RequestPacket p) {
		try {
			p.begin();
			p.put("JJDJGSDM", lastCompanyCode);
			p.put("FUNDCODE", lastFundCode);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads each column position from the reply, with -1 when a key is missing. A 530 reply is
	 * parsed only when MaxCount is above 0; other types are parsed whenever a Grid is present.
	 */
	private void parseProductList(RequestPacket p) {
		int stockIndex = p.result.getInt("StockNumIndex", -1);
		int jjgsIndex = p.result.getInt("JJGSDM", -1);
		int jjgsmcIndex = p.result.getInt("JJGSMC", -1);
		int fundCodeIndex = p.result.getInt("JJDMIndex", -1);
		int fundNameIndex = p.result.getInt("JJMCIndex", -1);
		int serviceIndex = p.result.getInt("ServerFlagIndex", -1);
		if (p.result.getInt("MaxCount") > 0 || p.type != 530) {
			String g = p.result.getString("Grid");
			if (g != null) {
				String[][] fundarray = RequestPacket.parseGridMatrix(g,
						RequestPacket.parseGridHeader(g, 13));
				// The old list is cleared only when the grid has more than one row, so a reply
				// with only one row leaves the previous list in place.
				if (fundarray != null && fundarray.length > 1) {
					productList.clear();
					// Two rows whose first row has one column leave the list empty and
					// productIndex unchanged.
					if (fundarray.length == 2 && fundarray[0].length == 1)
						return;
					productIndex = 0;
					// Row 0 is skipped, and rows without the code column are dropped, so list
					// positions need not match grid row numbers.
					for (int i = 1; i < fundarray.length; i++) {
						String[] row = fundarray[i];
						String[] value = new String[7];
						if (fundCodeIndex >= 0
								&& fundCodeIndex < row.length) {
							lastFundCode = value[0] = row[fundCodeIndex];
							if (fundNameIndex >= 0 && fundNameIndex < row.length)
								value[1] = row[fundNameIndex];
							else
								value[1] = "";
							if (jjgsIndex >= 0 && jjgsIndex < row.length)
								lastCompanyCode = value[2] = row[jjgsIndex];
							else
								value[2] = "";
							if (jjgsmcIndex >= 0 && jjgsmcIndex < row.length)
								value[3] = row[jjgsmcIndex];
							else
								value[3] = "";
							if (serviceIndex >= 0 && serviceIndex < row.length)
								value[4] = row[serviceIndex];
							else
								value[4] = "";
							if (stockIndex >= 0 && stockIndex < row.length)
								value[5] = row[stockIndex];
							else
								value[5] = "";
							value[6] = "";
							productList.add(value);
						}
					}
				}
			}
		}
	}

	/**
	 * A blank server message becomes a default success text. onFinish then runs with the request
	 * type as its result, so a state reset and onDataReady(type) happen before the message dialog
	 * opens.
	 */
	private void onOperationResult(RequestPacket p) {
		if (AppUtil.isBlank(p.message))
			p.message = "操作成功！";
		onFinish(2, p.retCode, p.type);
		showMessage(941, uiUtil.errorDialogId, p.message, 1);
	}

	/**
	 * Only replies with MaxCount above 0 and a Grid update resultList, the column indexes and
	 * usableAmount, where a missing "Usable" becomes "0.000". It always returns true.
	 */
	private boolean parseResultGrid(RequestPacket p) {
		p.result.getInt("StockIndex", -1);
		p.result.getInt("AccountIndex", -1);
		p.result.getInt("ContactIndex", -1);
		p.result.getInt("DrawIndex", -1);
		if (p.result.getInt("MaxCount") > 0) {
			String grid = p.result.getString("Grid");
			if (grid != null) {
				resultList = RequestPacket.parseGridMatrix(grid,
						RequestPacket.parseGridHeader(grid, 13));
				if (resultList != null && resultList.length >= 2) {
					int len0 = resultList[0].length;
				}
				parseIndexes(p);
				String usale = p.result.getString("Usable");
				if (usale == null)
					usale = "0.000";
				usableAmount = usale;
			}
		}
		return true;
	}

	/**
	 * Uses lowercase keys, unlike parseProductList, and -1 when a key is absent.
	 */
	private void parseIndexes(RequestPacket p) {
		nameIndex = p.result.getInt("jjmcindex", -1);
		companyNameIndex = p.result.getInt("jjgsmc", -1);
		companyCodeIndex = p.result.getInt("jjgsdm", -1);
		codeIndex = p.result.getInt("jjdmindex", -1);
	}

	/**
	 * Copies the selected product row into the current mode's fields through handleField opt 2. An
	 * empty list clears those fields. A non-empty list with productIndex out of range leaves them
	 * unchanged.
	 */
	public void fillFields() {
		switch (tradeConfig.mode) {
		case 4371:
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size()) {
				handleField(findViewWithTag("tradetty_dengji_code"), 2,
						((String[]) productList.get(productIndex))[0]);
				handleField(findViewWithTag("tradetty_dengji_name"), 2,
						((String[]) productList.get(productIndex))[1]);
				handleField(findViewWithTag("tradetty_dengji_gongsi"), 2,
						((String[]) productList.get(productIndex))[3]);
			} else if (productList.size() == 0) {
				handleField(findViewWithTag("tradetty_dengji_code"), 2, "");
				handleField(findViewWithTag("tradetty_dengji_name"), 2, "");
				handleField(findViewWithTag("tradetty_dengji_gongsi"), 2, "");
				handleField(findViewWithTag("tradetty_dengji_kequzijin"), 2,
						"");
				handleField(findViewWithTag("tradetty_dengji_jine"), 2, "");
			}
			break;
		case 4373:
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size()) {
				handleField(findViewWithTag("tradetty_modify_code"), 2,
						((String[]) productList.get(productIndex))[0]);
				handleField(findViewWithTag("tradetty_modify_name"), 2,
						((String[]) productList.get(productIndex))[1]);
				handleField(findViewWithTag("tradetty_modify_gongsi"), 2,
						((String[]) productList.get(productIndex))[3]);
				handleField(findViewWithTag("tradetty_modify_jine"), 2,
						((String[]) productList.get(productIndex))[5]);
				// Rebuilds the status spinner and preselects the entry whose code matches the
				// row's service flag in column 4.
				handleField(findViewWithTag("tradetty_modify_chufatype"), 2,
						((String[]) productList.get(productIndex))[4]);
				// For config kinds 2200 and 2201 the amount is set again from column 6, which
				// parseProductList always fills with "".
				if (AppState.config.kind == 2200
						|| AppState.config.kind == 2201) {
					handleField(findViewWithTag("tradetty_modify_jine"), 2,
							((String[]) productList.get(productIndex))[6]);
				}
			} else if (productList.size() == 0) {
				handleField(findViewWithTag("tradetty_modify_code"), 2, "");
				handleField(findViewWithTag("tradetty_modify_name"), 2, "");
				handleField(findViewWithTag("tradetty_modify_gongsi"), 2, "");
				handleField(findViewWithTag("tradetty_modify_jine"), 2, "");
				handleField(findViewWithTag("tradetty_modify_chufatype"), 2, "");
			}
			break;
		case 4374:
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size()) {
				handleField(findViewWithTag("tradetty_qukuan_code"), 2,
						((String[]) productList.get(productIndex))[0]);
				handleField(findViewWithTag("tradetty_qukuan_name"), 2,
						((String[]) productList.get(productIndex))[1]);
				// In withdrawal mode the gongsi field receives column 5, not the company name in
				// column 3.
				handleField(findViewWithTag("tradetty_qukuan_gongsi"), 2,
						((String[]) productList.get(productIndex))[5]);
			} else if (productList.size() == 0) {
				handleField(findViewWithTag("tradetty_qukuan_code"), 2, "");
				handleField(findViewWithTag("tradetty_qukuan_name"), 2, "");
				handleField(findViewWithTag("tradetty_qukuan_gongsi"), 2, "");
			}
			break;
		case 4378:
			if (productIndex >= 0 && productList != null
					&& productList.size() > 0
					&& productIndex < productList.size()) {
				handleField(findViewWithTag("tradetty_cancel_code"), 2,
						((String[]) productList.get(productIndex))[0]);
				handleField(findViewWithTag("tradetty_cancel_name"), 2,
						((String[]) productList.get(productIndex))[1]);
				handleField(findViewWithTag("tradetty_cancel_gongsi"), 2,
						((String[]) productList.get(productIndex))[3]);
				handleField(findViewWithTag("tradetty_cancel_fene"), 2,
						((String[]) productList.get(productIndex))[5]);
			} else if (productList.size() == 0) {
				handleField(findViewWithTag("tradetty_cancel_code"), 2, "");
				handleField(findViewWithTag("tradetty_cancel_name"), 2, "");
				handleField(findViewWithTag("tradetty_cancel_gongsi"), 2, "");
				handleField(findViewWithTag("tradetty_cancel_fene"), 2, "");
			}
			break;
		
		}
	}

	
	public void updateTitleBar() {
		setTitleBar(tradeConfig.title, "", "");
	}

	@Override
	public void refresh() {
		EditText fundCode = null;
		productCode = AppUtil.readParam("PARAM_STOCKCODE", true);
		switch (tradeConfig.mode) {
		case 4371:
			ViewHelper.setFieldText(this,
					"tradetty_dengji_code", productCode);
			if (!AppUtil.isBlank(productCode)
					&& productCode.length() == 6) {
				pendingTag = "tradetty_dengji_code_nodialog";
				requestData(false);
			}
			return;
		case 4373:
			// When this alternative code field exists, the lookup is skipped and only its text is
			// set, at the end of the method.
			fundCode = (EditText) findViewWithTag("gl_huobi_shengou_jjcode");
			if (fundCode == null) {
				View codeView = findViewWithTag("tradetty_modify_code");
				if (codeView != null && !(codeView instanceof EditText)) {
				}
				ViewHelper.setFieldText(this,
						"tradetty_modify_code", productCode);
				if (!AppUtil.isBlank(productCode)
						&& productCode.length() == 6) {
					pendingTag = "tradetty_modify_code_nodialog";
					requestData(false);
				}
			}
			break;
		case 4374:
			ViewHelper.setFieldText(this,
					"tradetty_qukuan_code", productCode);
			if (!AppUtil.isBlank(productCode)
					&& productCode.length() == 6) {
				pendingTag = "tradetty_qukuan_code_nodialog";
				requestData(false);
			}
			return;
		case 4378:
			fundCode = (EditText) findViewWithTag("gl_huobi_rengou_jjcode");
			if (fundCode == null) {
				View codeView = findViewWithTag("tradetty_cancel_code");
				if (codeView != null && !(codeView instanceof EditText)) {
				}
				ViewHelper.setFieldText(this,
						"tradetty_cancel_code", productCode);
				if (!AppUtil.isBlank(productCode)
						&& productCode.length() == 6) {
					pendingTag = "tradetty_cancel_code_nodialog";
					requestData(false);
				}
			}
			break;

		}
		if (fundCode != null) {
			fundCode.setText(productCode);

		}
	}

	@Override
	public void onDialogResult(int dialogId, int result, String text) {
		if (dialogId != 941) {
			if (dialogId == 936) {
				productIndex = result;
				fillFields();
			} else if (result == 23) {
				switch (dialogId) {
				case 4371:
				case 4373:
				case 4374:
				case 4378:
					sendRequest();
					break;
				
				}
			}
		}

	}

	/**
	 * Non-EditText views get no watcher; the same view is passed in both as the EditText and as
	 * the plain view.
	 */
	protected void attachWatcher(final View v) {
		if (v != null && v instanceof EditText) {
			final EditText editText = ((EditText) v);
			editText.addTextChangedListener(new CodeTextWatcher(this, editText, v));
		}

	}

	

	@Override
	public void handleEvent(ActionEvent event) {

		switch (event.id) {
		// Event 1104 starts the confirm-and-send path; every other event goes to the base class.
		case 1104:
			buildConfirmMessage();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	@Override
	public void onRequestError(String action, int retCode, RequestPacket p) {
		onFinish(2, p.retCode, p.type);
		super.onRequestError(action, retCode, p);
	}

	@Override
	public void setActive(boolean enable) {

	}

	@Override
	public boolean onFinish(int eventId, int requestId, int result) {
		if (super.onFinish(eventId, requestId, result)) {
			productCode = "";
			usableAmount = "";
			companyCode = "";
			amount = "";
			dealDate = "";
			productList.clear();
			this.onDataReady(result);
			return true;
		} else
			return false;
	}

	@Override
	public byte[] buildRequest(RequestPacket p) {
		byte[] ret = null;
		switch (p.type) {
		case 145:
		case 539:
			ret = buildListRequest(p);
			break;
		case 530:
			ret = buildAccountQuery(p);
			break;
		case 531:
			ret = buildModifyRequest(p);
			break;
		case 533:
			ret = buildRegisterRequest(p);
			break;
		case 534:
			ret = buildCancelRequest(p);
			break;
		case 535:
			ret = buildWithdrawRequest(p);
			break;
		case 649:
			ret = buildProductRequest(p);
			break;
		}
		return ret;
	}

	@Override
	public synchronized void onResponse(RequestPacket p) {
		switch (p.type) {
		case 145:
			parseResultGrid(p);
			break;
		case 530:
		case 539:
			parseProductList(p);
			break;
		case 531:
		case 533:
		case 534:
		case 535:
			this.onOperationResult(p);
			break;
		case 649:
			parseEnableAmount(p);
			break;
		default:
			return;
		}
		this.applyResult(p);
		try {
			this.fillGrid();
		} catch (Exception e) {
			System.out.println("initData Error");
			e.printStackTrace();
		}
		this.refreshUi();
	}

	@Override
	public void initTitle() {
		// Chooses the title by mode, with other titles for config kinds 2200 and 2201. It must run
		// before buildViews, which puts this title in the header.
		switch (tradeConfig.mode) {
		case 4371:
			tradeConfig.title="现金增值登记";
			if(AppState.config.kind==2200 
				||AppState.config.kind==2201)
				tradeConfig.title="天天盈登记";
			break;
		case 4373:
			tradeConfig.title="现金增值修改"; 
			if(AppState.config.kind==2200 
				||AppState.config.kind==2201)
				tradeConfig.title="状态变更";
			break;
		case 4374:
			tradeConfig.title="预约取款";
			break;
		case 4378:
			tradeConfig.title="现金增值取消";
			if(AppState.config.kind==2200 
				||AppState.config.kind==2201)
				tradeConfig.title="天天盈解约";
			break;
		}
		updateTitleBar();
	}

	@Override
	public void requestData(boolean background) {
		this.requesting = true;
		RequestPacket p = null;
		if (pendingTag.equals("tradetty_dengji_code")||pendingTag.equals("tradetty_dengji_code_nodialog")) {
			if (productList != null && productList.size() > 0) {
				if (!AppUtil.isBlank(productCode))
					p = new RequestPacket(145, 1, this);
			} else if (AppState.config.kind != 2200 && AppState.config.kind != 2201)
				p = new RequestPacket(539, 1, this);
			else
				p = new RequestPacket(530, 1, this);
		} else if (pendingTag.equals("tradetty_dengji_editcode")) {
			if (!AppUtil.isBlank(productCode))
				p = new RequestPacket(145, 1, this);
		} else if (pendingTag.equals("tradetty_cancel_code")||pendingTag.equals("tradetty_cancel_code_nodialog")) {
			p = new RequestPacket(530, 1, this);
		} else if (pendingTag.equals("tradetty_modify_code")||pendingTag.equals("tradetty_modify_code_nodialog")) {
			if (productList != null && productList.size() > 0) {
				if (!AppUtil.isBlank(productCode))
					p = new RequestPacket(145, 1, this);
			} else
				p = new RequestPacket(530, 1, this);
		} else if (pendingTag.equals("tradetty_cancel_fene")) {
			p = new RequestPacket(649, 1, this);

		} else if (pendingTag.equals("tradetty_qukuan_code")||pendingTag.equals("tradetty_qukuan_code_nodialog")) {
			p = new RequestPacket(530, 1, this);
		
		} else if (!pendingTag.equals("")) {
			pendingTag.equals("");
		}
		if (p != null) {
			p.background = background;
			p.send();
		}
	}

	@Override
	public void onDataReady(int apiType) {
		if (apiType == 649) {
			Log.i("1", " m_sKY==" + enableAmount);
			handleField(findViewWithTag("tradetty_cancel_fene"),2,enableAmount);
		}
		else if (apiType == 145)
		{
			if (resultList != null && resultList.length > 1) {
				String sKY=usableAmount;
				String LSH=(codeIndex >= 0 && codeIndex < resultList[1].length ? resultList[1][codeIndex] : "");
				// A 145 reply whose first row is for another code than the current productCode is
				// dropped, so an older lookup cannot overwrite the fields.
				if (!LSH.equals(productCode))
					return;
				String sName=(nameIndex >= 0 && nameIndex < resultList[1].length ? resultList[1][nameIndex] : "");
				String sCompany=(companyNameIndex >= 0 && companyNameIndex < resultList[1].length ? resultList[1][companyNameIndex] : "");
				// companyCode is taken from this reply; mode 4371 later shows it and sends it
				// without reading productList.
				companyCode = (companyCodeIndex >= 0 && companyCodeIndex < resultList[1].length ? resultList[1][companyCodeIndex] : "");
				switch (tradeConfig.mode) {
					case 4371:
						handleField(findViewWithTag("tradetty_dengji_name"),2,sName);
						handleField(findViewWithTag("tradetty_dengji_gongsi"),2,sCompany);
						handleField(findViewWithTag("tradetty_dengji_kequzijin"),2,sKY);
						break;
					case 4373:
						handleField(findViewWithTag("tradetty_modify_kequzijin"),2,sKY);
						break;
				}
				
			} else
				showMessage(941, uiUtil.errorDialogId, "查无记录", 1);
		}
		else if (pendingTag.equals("tradetty_dengji_code")){
			showProductPicker("选择产品代码");
		}
		else if (pendingTag.equals("tradetty_dengji_code_nodialog")||pendingTag.equals("tradetty_cancel_code_nodialog")||pendingTag.equals("tradetty_modify_code_nodialog")
			||pendingTag.equals("tradetty_qukuan_code_nodialog"))
		{
			productIndex = 0;
			fillFields();
		}
		else if (pendingTag.equals("tradetty_cancel_code"))
		{
			showProductPicker("选择产品代码");
		}
		else if (pendingTag.equals("tradetty_modify_code")){
			showProductPicker("选择产品代码");
		}
		else if (pendingTag.equals("tradetty_qukuan_code"))
		{
			showProductPicker("选择产品代码");
		}
		switch (apiType)
		{
			case 531:
			case 533:
			case 534:
			case 535:
				fillFields();
				break;
		}
	}

	@Override
	public void buildViews() {
		this.removeAllViews();
		if (!AppState.config.hideTitle) {
			titleView = this.createTitle(tradeConfig.title);
		}
		if (titleView != null)
			this.addView(titleView);
		// 初始化基础数据
		ViewHelper.initLayout(this, "",
				tradeConfig.mode, uiUtil);
		setupFields();
		// 绑定按钮的点击事件
		ViewHelper.bindButton(this, "commonyes", 3);
		
	}

}
