/*
 * Drives a family of fund-contract forms (contract opening, quota, state, reserved withdrawals,
 * daily-service opening and cancelling, and their cancellations) on one page, with the variant
 * chosen by HqConfig.pageId. requestData sends a list query the first time a variant loads, after
 * buildFormViews has built its widgets, and sends the variant's submit action on every later call.
 * buildRequest routes each action code to a builder that copies form fields into the packet's
 * parameters. onResponse routes each reply to a parser that stores the grid in the shared
 * HqConfig.data, without its header row, together with the column indexes the reply names. The
 * spinner and field fillers read that grid; collectFormData reads the widgets back into fields and
 * shows a confirmation, and a confirmed dialog reaching onActionResult triggers the submit.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Parsers write the index fields and grids below, and fillers and builders read them, so a reply
 * for one action can change what a later submit sends.
 */
public class FundBusinessForm extends BasePage {
	/**
	 * True from the constructor until requestData or onActionResult clears it; while true,
	 * requestData builds the views and sends the list query instead of the submit action.
	 */
	private boolean firstLoad = false;
	/**
	 * Column of availableRows holding the usable amount; parseAvailable updates it only when the
	 * reply has rows, so an empty reply keeps the old value.
	 */
	private int availableIndex;          // 可用金额索引
	/**
	 * Grid from action 116 with its header row removed; page 4107 shows its first row.
	 */
	public String[][] availableRows;     // 可用情况数组
	/**
	 * These indexes are filled by parseBankAccounts or buildIndexHashMap; a column the reply does
	 * not name stays -1.
	 */
	private int currencyIndex;           // 币种名称索引
	private int bankIndex;               // 银行编号索引
	private int bankNameIndex;           // 银行名称索引
	private int currencyCodeIndex;       // 币种代码索引
	private int passwordIdentifyIndex;   // 密码标识索引
	/**
	 * Set with the other bank columns by parseBankAccounts.
	 */
	protected int fundAccountIndex;      // 基金账号索引
	protected int usableIndex;
	/**
	 * Sized to the whole grid, but only the leading entries that matched in fillFilteredSpinner
	 * are set; the rest stay null, so spinner position p maps to filteredRows[p].
	 */
	public String[][] filteredRows;      // 某公司、某基金下全部记录
	/**
	 * Values of one grouping column, each kept once, in the order they first appear in the grid.
	 */
	public String[] distinctNames;       // 某列下的名称列表
	/**
	 * One [label, value] pair per configured state option; the label is shown in the spinner and
	 * the value is sent as STATE.
	 */
	public String[][] stateOptions;      // 基金状态选项

	protected String fundCode = "";      // 基金代码
	protected String companyCode = "";   // 基金商代码
	protected String resultMessage = "";
	/**
	 * Stays -1 until an option is picked; collectFormData then keeps the previous stateValue.
	 */
	public int stateOptionIndex = -1;    // 选中的状态选项索引

	private String stateValue = "";      // 状态值
	private String serviceFlagValue = "";// 服务标志值

	/**
	 * Month is zero-based as Calendar returns it, so every formatter adds one before printing it.
	 */
	int year;
	int month;
	int day;
	/**
	 * Listeners for the date field of page 4114; they receive this form so a picked date can
	 * update year, month and day.
	 */
	View.OnClickListener dateClickListener = new DatePickerClickListener(this);
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickedListener2(this);

	/**
	 * The fields from here on are the values the request builders send; collectFormData and
	 * fillFormFields fill them from the grid and the widgets.
	 */
	private String riskLevel = "";
	private String customerRisk = "";
	private String entrustMode = "";

	private String enjoyFlag = "";
	private String contactId = "";
	/**
	 * beginDate and endDate are the range of the 536 history query; endDate is also reused as the
	 * 4107 withdrawal date and as INITDATE for action 537.
	 */
	private String beginDate = "";
	private String endDate = "";
	protected String balance = "";
	private String bankSerial = "";
	private String moneyType = "";
	private String dealDate = "";
	private String answerNo = "";
	private String subscribeMode = "";

	/**
	 * Page length for the history query (536), at least 15 rows.
	 */
	private int pageSize;

	/**
	 * Sets the page id before setupTitle, because the default title is chosen by that id.
	 */
	public FundBusinessForm(Activity activity, View view, int flag, PageConfig config) {
		super(activity, view, config, flag,true);
		setGravity(Gravity.LEFT);

		HqConfig.pageId = flag;
		final int getTableColumnSize = tradeInfo.getTableColumnSize();
		// Integer division happens before the multiplication: height 800 with 40 gives 20 * 3 = 60
		// rows, while 300 with 100 gives 3 * 3 = 9 and is raised to 15 below.
		pageSize = screenInfo.height / getTableColumnSize * 3;

		if(pageSize < 15) pageSize = 15;
		
		setupTitle();

		// Set last, so the first requestData call for this page builds the form and sends the list
		// query.
		firstLoad = true;
	}

	public void showTitleMessage() {
		setPageTitle(HqConfig.title, "", "");
	}

	/**
	 * Clears the packet's parameters and returns null; buildRequest routes action 539 here, so
	 * that query goes out with no parameters.
	 */
	private byte[] buildDefaultRequest(RequestPacket request) {
		try {
			request.clearParams();
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 可用金额查询
	private byte[] buildAvailableRequest(RequestPacket request) {
		try {
			request.clearParams();
			// Paging starts from the shared startPos, with a fixed batch of 100 rows.
			request.setParam("StartPos", String.valueOf(HqConfig.startPos));
			request.setParam("MaxCount", "100");
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 合约开通提交
	 */
	private byte[] buildSubscribeRequest(RequestPacket request) {
		// Builds the 572 submit. AppState.separateParams picks either seven separate keys or one
		// HsString of CRLF-led key=value lines, e.g. companyCode "A1" gives
		// "\r\nJJDJGSDM=A1\r\nFUNDCODE=…"; unlike the quota and state strings, this one has no
		// trailing CRLF.
		try {
			request.clearParams();
			if (AppState.separateParams) {
				request.setParam("JJDJGSDM", companyCode);
				request.setParam("FUNDCODE", fundCode);
				request.setParam("JJSFFS", subscribeMode);
				request.setParam("JJFXDJ", riskLevel);
				request.setParam("KHQR", customerRisk);
				request.setParam("SJWTFS", entrustMode);
				request.setParam("SERVICEFLAG", enjoyFlag);
			} else {
				request.setParam("HsString", "\r\nJJDJGSDM=" + companyCode +
						"\r\nFUNDCODE=" + fundCode +
						"\r\nJJSFFS=" + subscribeMode +
						"\r\nJJFXDJ=" + riskLevel +
						"\r\nKHQR=" + customerRisk +
						"\r\nSJWTFS=" + entrustMode +
						"\r\nSERVICEFLAG=" + enjoyFlag);
			}
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 合约注销提交
	 */
	private byte[] buildContractRequest(RequestPacket request) {
		// Builds the 573 submit; contactId comes from the contract column of the row chosen on
		// page 4109.
		try {
			request.clearParams();
			request.setParam("ContactID", contactId);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 额度设置提交
	 */
	private byte[] buildQuotaRequest(RequestPacket request) {
		// ContactID and EndDate always go as separate keys; only Balance follows the
		// separateParams switch, e.g. "500" becomes HsString "\r\nBalance=500\r\n".
		try {
			request.clearParams();
			request.setParam("ContactID", contactId);
			request.setParam("EndDate", endDate);
			if (AppState.separateParams) {
				request.setParam("Balance", balance);
			} else {
				request.setParam("HsString", "\r\nBalance=" + balance + "\r\n");
			}
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 预约取款、预约撤单提交
	 */
	private byte[] buildWithdrawRequest(RequestPacket request) {
		// Shared by actions 575 and 576; BankIndent always goes as its own key, and the other
		// three values follow the separateParams switch.
		try {
			request.clearParams();
			request.setParam("BankIndent", bankSerial);
			if (AppState.separateParams) {
				request.setParam("MONEYTYPE", moneyType);
				request.setParam("Balance", balance);
				request.setParam("DealDate", dealDate);
			} else {
				request.setParam("HsString", "\r\nMONEYTYPE=" + moneyType + "\r\nBalance=" + balance + "\r\nDealDate=" + dealDate + "\r\n");
			}
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 状态设置提交
	 */
	private byte[] buildStateRequest(RequestPacket request) {
		// Builds the 577 submit; stateValue is the value half of the chosen state option.
		try {
			request.clearParams();
			request.setParam("ContactID", contactId);
			if (AppState.separateParams) {
				request.setParam("STATE", stateValue);
			} else {
				request.setParam("HsString", "\r\nSTATE=" + stateValue + "\r\n");
			}
		} catch (Exception e) {
      LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * 银行账号查询
	 */
	private byte[] buildAccountRequest(RequestPacket request) {
		// Builds the 340 bank-account query from the logged-in account.
		try {
			request.clearParams();
			request.setParam("account", AppState.accountInfo.account);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * 委托账号查询
	 */
	private byte[] buildWtAccountRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("WTAccountType", "");
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Stores the date from the 579 reply in endDate; page 4107 shows it and collectFormData copies
	 * it into dealDate.
	 */
	private boolean parseDate(RequestPacket request) {

		endDate = request.answer.getString("date");
		return true;
	}

	/**
	 * Parses the 538/539 company list. The indexes are read even when the grid is missing, and a
	 * non-positive MaxCount clears resultMessage.
	 */
	private boolean parseCompanyList(RequestPacket request) {
		companyCodeIndex = request.answer.getInt("JJGSDM", -1);
		companyNameIndex = request.answer.getInt("JJGSMC", -1);
		fundCodeIndex = request.answer.getInt("JJDMIndex", -1);
		fundNameIndex = request.answer.getInt("JJMCIndex", -1);
		serviceFlagIndex = request.answer.getInt("ServerFlagIndex", -1);
		if (request.answer.getInt("MaxCount") <= 0) {
			resultMessage = "";
		}

		String s1 = request.answer.getString("Grid");

		if (s1 != null) {

			// 删除首行标题
			final int columnCount = RequestPacket.countRows(s1, 13);

			// Drops the header row only when the grid has at least two rows: header plus 3 data
			// rows gives count 4, and rows 1..3 are copied into a 3-row array. arraycopy replaces
			// the freshly allocated rows with references to the parsed ones. A header-only grid is
			// kept as it is.
			this.HqConfig.data = RequestPacket.parseGridMatrix(s1, columnCount);
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, columnCount - 1);
			}
		}
		return true;
	}

	/**
	 * Parses the 536 history grid for page 4116; the date and serial-number columns read here feed
	 * the 537 cancel request.
	 */
	private boolean parseHistoryList(RequestPacket request) {
		companyNameIndex = request.answer.getInt("JJGSMC", -1);
		fundCodeIndex = request.answer.getInt("JJDMIndex", -1);
		fundNameIndex = request.answer.getInt("JJMCIndex", -1);
		initDateIndex = request.answer.getInt("InitDateIndex", -1);
		serialNoIndex = request.answer.getInt("SerialNoIndex", -1);
		if (request.answer.getInt("MaxCount") <= 0) {
			resultMessage = "";
		}

		String s1 = request.answer.getString("Grid");

		if (s1 != null) {

			// 删除首行标题
			final int columnCount = RequestPacket.countRows(s1, 13);

			this.HqConfig.data = RequestPacket.parseGridMatrix(s1, columnCount);
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, columnCount - 1);
			}
		}
		return true;
	}

	/**
	 * Handles the 575–577 replies; the error dialog is shown only for a positive error code.
	 */
	private boolean showAnswer(RequestPacket request) {

		if (request.errorCode > 0) {
			showMessage(937, "", request.message, 1);
		}

		if (request.answer.getString("answerno") == null) {
		}

		return true;
	}

	/**
	 * 提示返回信息并读取申请编号
	 */
	protected boolean readAnswerNo(RequestPacket request) {
		if (!AppUtil.isEmpty(request.message)) {
			showMessage(938, "", request.message, 1);
		}
		this.answerNo = request.answer.getString("ANSWERNO");

		return true;
	}

	/**
	 * Builds action 538, filtered by company code only.
	 */
	private byte[] buildCompanyFundRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("JJDJGSDM", companyCode);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 534 submit from the company and fund codes picked in collectFormData.
	 */
	private byte[] buildCancelRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("JJDJGSDM", companyCode);
			request.setParam("FUNDCODE", fundCode);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 535 submit; on page 4114, dealDate is the picked date in yyyyMMdd form.
	 */
	private byte[] buildWithdrawApplyRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("JJDJGSDM", companyCode);
			request.setParam("FUNDCODE", fundCode);
			request.setParam("DEALDATE", dealDate);
			request.setParam("BALANCE", balance);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 532 submit; on page 4112, balance is the edited amount.
	 */
	protected byte[] buildFundBalanceRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("JJDJGSDM", companyCode);
			request.setParam("FUNDCODE", fundCode);
			request.setParam("BALANCE", balance);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 533 submit; serviceFlagValue is "1" or "0" from the checkbox.
	 */
	private byte[] buildOpenRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("JJDJGSDM", companyCode);
      request.setParam("SERVICEFLAG", serviceFlagValue);
			request.setParam("FUNDCODE", fundCode);
      request.setParam("BALANCE", balance);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 531 submit, which carries the service flag but no amount.
	 */
	private byte[] buildServiceRequest(RequestPacket request) {
		try {
			request.clearParams();

			request.setParam("JJDJGSDM", companyCode);
			request.setParam("FUNDCODE", fundCode);
      request.setParam("SERVICEFLAG", serviceFlagValue);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * buildRequest routes only 570 and 571 here, so paging from 0 with 100 rows is always added
	 * before the fund and company codes.
	 */
	private byte[] buildFundQueryRequest(RequestPacket request) {
		try {
			request.clearParams();
			switch (request.action) {
				case 570:
				case 571:
					request.setParam("StartPos", "0");
					request.setParam("MaxCount", "100");
					break;
			}

			request.setParam("FUNDCODE", fundCode);
			request.setParam("JJDJGSDM", companyCode);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 581 query behind page 4108's list of reserved withdrawals.
	 */
	private byte[] buildWithdrawQueryRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("StartPos", "0");
			request.setParam("MaxCount", "100");
			request.setParam("account", AppState.accountInfo.account);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 530 fund-list query shared by pages 4111–4115; with empty codes, it asks without
	 * a filter value.
	 */
	public byte[] buildFundListRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("FUNDCODE", fundCode);
			request.setParam("JJDJGSDM", companyCode);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Builds the 536 history query. Both dates are today, as set by buildFormViews for page 4116,
	 * and the page length comes from pageSize.
	 */
	private byte[] buildHistoryRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("BEGINDATE", beginDate);
			request.setParam("ENDDATE", endDate);
			request.setParam("StartPos", String.valueOf(HqConfig.startPos));
			request.setParam("MaxCount", String.valueOf(pageSize));
			request.setParam("JJDJGSDM", companyCode);
			request.setParam("FUNDCODE", fundCode);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * INITDATE and SERIALNO come from the row collectFormData chose on page 4116, through endDate
	 * and answerNo.
	 */
	private byte[] buildSerialRequest(RequestPacket request) {
		try {
			request.clearParams();
			request.setParam("INITDATE", endDate);
			request.setParam("SERIALNO", answerNo);
		} catch (Exception e) {
		  LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 基金名称
	public int fundNameIndex = -1;
	public int fundCodeIndex = -1;
	public int stateIndex = -1;      // 状态索引
	public int priceIndex = -1;      // 单位价格
	public int companyCodeIndex = -1;
	public int companyNameIndex = -1;

	public int riskLevelIndex = -1;      // 风险等级
	public int subscribeModeIndex = -1;  // 认购方式
	public int contractIdIndex = -1;     // 合同编号
	public int dateIndex = -1;
	public int balanceIndex = -1;        // 金额
	public int serviceFlagIndex = -1;    // 服务标志

	public int initDateIndex = -1;       // 发生日期
	public int serialNoIndex = -1;       // 流水号

  /**
   * Reads the lowercase index keys used by the 570/571 and 581 replies. customerRisk is stored as
   * text, so a missing khqr becomes "-1" and is sent as KHQR.
   */
  private void buildIndexHashMap(RequestPacket request) {
		fundNameIndex = request.answer.getInt("jjmcindex", -1);
		stateIndex = request.answer.getInt("jjstateindex", -1);
		priceIndex = request.answer.getInt("priceindex", -1);
		companyCodeIndex = request.answer.getInt("jjgsdm", -1);
		fundCodeIndex = request.answer.getInt("jjdmindex", -1);
		companyNameIndex = request.answer.getInt("jjgsmcindex", -1);

		riskLevelIndex = request.answer.getInt("jjfxdjindex", -1);
		subscribeModeIndex = request.answer.getInt("jjsffsindex", -1);
		contractIdIndex = request.answer.getInt("xybhindex", -1);
		dateIndex = request.answer.getInt("dateindex", -1);
		// getInt falls back to -1, so customerRisk is never empty after this call.
		customerRisk = String.valueOf(request.answer.getInt("khqr", -1));
		balanceIndex = request.answer.getInt("balanceindex", -1);

		currencyIndex = request.answer.getInt("currencyindex", -1);
		currencyCodeIndex = request.answer.getInt("currencycodeindex", -1);
		bankIndex = request.answer.getInt("bankindex", -1);
	}

  /**
   * Same header removal as the company list; the indexes are read only when the reply has a grid.
   */
  private boolean parseContractList(RequestPacket request) {
		String s1 = "";
		if (request.answer.getInt("MaxCount") <= 0) {
			resultMessage = "";
		}

		s1 = request.answer.getString("Grid");

		if (s1 != null) {

			// 删除首行标题
      final int columnCount = RequestPacket.countRows(s1, 13);

      this.HqConfig.data = RequestPacket.parseGridMatrix(s1, columnCount);
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, columnCount - 1);
			}
			buildIndexHashMap(request);
		}
		return true;
	}

  /**
   * Parses the 581 reply into the grid and indexes page 4108 uses.
   */
  private boolean parseWithdrawList(RequestPacket request) {
		String s1 = "";
		if (request.answer.getInt("MaxCount") <= 0) {
			resultMessage = "";
		}

		s1 = request.answer.getString("Grid");

		if (s1 != null) {

			// 删除首行标题
      final int columnCount = RequestPacket.countRows(s1, 13);

      this.HqConfig.data = RequestPacket.parseGridMatrix(s1, columnCount);
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, columnCount - 1);
			}
			buildIndexHashMap(request);
		}
		return true;
	}

	/**
	 * Parses the 530 fund list. The keys are case-sensitive as written, and a missing service-flag
	 * column falls back to column 4.
	 */
	public boolean parseFundList(RequestPacket request) {
		companyCodeIndex = request.answer.getInt("JJGSDM", -1);
		companyNameIndex = request.answer.getInt("JJGSMC", -1);
		fundCodeIndex = request.answer.getInt("JJDMIndex", -1);
		fundNameIndex = request.answer.getInt("JJMCIndex", -1);
		serviceFlagIndex = request.answer.getInt("ServiceFlagIndex", -1);
		balanceIndex = request.answer.getInt("BaLanceIndex", -1);
		// The fallback lets getServiceFlagValue read column 4 when the reply does not name the
		// column.
		if (serviceFlagIndex == -1) {
			serviceFlagIndex = 4;
		}
		if (request.answer.getInt("MaxCount") <= 0) {
			resultMessage = "";
		}

		String s1 = request.answer.getString("Grid");

		if (s1 != null) {

			// 删除首行标题
			final int columnCount = RequestPacket.countRows(s1, 13);

			this.HqConfig.data = RequestPacket.parseGridMatrix(s1, columnCount);
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, columnCount - 1);
			}
		}
		return true;
	}

	/**
	 * Parses the 116 reply into availableRows; with MaxCount 0 or no grid, both availableRows and
	 * availableIndex keep their previous values.
	 */
	public boolean parseAvailable(RequestPacket request) {
		if (request.answer.getInt("MaxCount") > 0) {
			String s1 = request.answer.getString("Grid");
			if (s1 != null) {
				final int columnCount = RequestPacket.countRows(s1, 13);
				this.availableRows = RequestPacket.parseGridMatrix(s1, columnCount);
				if (this.availableRows.length >= 2) {
					String[][] dataTmp = this.availableRows;
					this.availableRows = (String[][]) Array.newInstance(String.class, new int[] { columnCount - 1, this.availableRows[0].length });
					System.arraycopy(dataTmp, 1, this.availableRows, 0, columnCount - 1);
				}
				availableIndex = request.answer.getInt("availableindex", -1);
			}
		}
		return true;
	}

	/**
	 * Parses the 340 bank-account reply. It returns false only when no grid came back; otherwise
	 * it fills the indexes and password flags, drops the header, and chains the 116 and 579
	 * requests.
	 */
	public boolean parseBankAccounts(RequestPacket request) {
		boolean flag = false;
		String s1 = request.answer.getString("Grid");
		if (s1 != null) {
			// rowCount excludes the header: 4 rows parsed means 3 accounts.
			this.HqConfig.rowCount = RequestPacket.countRows(s1, 10) - 1;
			this.HqConfig.data = RequestPacket.parseGridMatrix(s1, this.HqConfig.rowCount + 1);
			// A two-row, one-column grid has the shape of a message reply, so its two cells are
			// joined into a dialog; parsing then continues.
			if (this.HqConfig.data != null && this.HqConfig.data.length == 2 && this.HqConfig.data[0].length == 1) {
				showMessage(938, "", this.HqConfig.data[0][0] + "," + this.HqConfig.data[1][0], 3);
			}
			currencyIndex = request.answer.getInt("currencyindex", -1);
			bankIndex = request.answer.getInt("bankindex", -1);
			bankNameIndex = request.answer.getInt("banknameindex", -1);
			fundAccountIndex = request.answer.getInt("fundaccountindex", -1);
			currencyCodeIndex = request.answer.getInt("currencycodeindex", -1);
			usableIndex = request.answer.getInt("usableindex", -1);
			passwordIdentifyIndex = request.answer.getInt("passwordidentifyindex", -1);
			// One flag per account row, taken from the password column, or "1" when the reply
			// names no such column; flag i belongs to data row i+1 before the header is dropped.
			tradeInfo.passwordFlags = new String[this.HqConfig.rowCount];
			int i = 0;
			for (int row = 1; row < this.HqConfig.data.length; row++) {
				tradeInfo.passwordFlags[i] = passwordIdentifyIndex > -1 ? this.HqConfig.data[row][passwordIdentifyIndex] : "1";
				i++;
			}
			if (this.HqConfig.data.length >= 2) {
				String[][] dataTmp = this.HqConfig.data;
				this.HqConfig.data = (String[][]) Array.newInstance(String.class, new int[] { this.HqConfig.rowCount, this.HqConfig.data[0].length });
				System.arraycopy(dataTmp, 1, this.HqConfig.data, 0, this.HqConfig.rowCount);
			}
			// Both follow-up queries are sent only after this grid is stored, and they run without
			// a progress box.
			requestBaseInfo();
			requestWtAccount();
			return true;
		}
		return flag;
	}

	/**
	 * Handles the 572–574 replies; unlike showAnswer, a zero error code also shows the dialog.
	 */
	public void onErrorResponse(RequestPacket request) {
		if (request.errorCode >= 0) {
			showMessage(941, tradeInfo.dialogTitle, request.message, 1);
		}
	}

	/**
	 * 按 matchColumn 等于 matchValue 的记录填充下拉框
	 */
	void fillFilteredSpinner(String spinnerTag, int matchColumn, int textColumn, String matchValue) {
		// Resets filteredRow to 0 and lists the textColumn of each row whose matchColumn equals
		// matchValue. With rows (A,f1),(B,f2),(A,f3) and value A, the spinner shows f1,f3 and
		// filteredRows holds row 0 then row 2.
		int count = 0;
		filteredRow = 0;
		// A null or empty grid, or a match column past the first row's width, leaves the spinner
		// and filteredRows as they were.
		if (this.HqConfig.data != null && this.HqConfig.data.length >= 1 && matchColumn < this.HqConfig.data[0].length) {
			ArrayList<String> arraylist = new ArrayList<String>();
			filteredRows = (String[][]) Array.newInstance(String.class, new int[] { this.HqConfig.data.length, this.HqConfig.data[0].length });
			for (int k = 0; k < this.HqConfig.data.length; k++) {
				if (this.HqConfig.data[k][matchColumn].equals(matchValue)) {
					arraylist.add(this.HqConfig.data[k][textColumn]);
					filteredRows[count] = this.HqConfig.data[k];
					count++;
				}
			}

      final ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, arraylist);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = (Spinner) findViewWithTag(spinnerTag);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new SecondSpinnerListener(this, spinner));
		}
	}

	private void fillDistinctSpinner(String spinnerTag, String childTag, int groupColumn, int childColumn) {
		// Fills the parent spinner with the distinct values of groupColumn and selects the first;
		// its listener gets childTag and childColumn to refill the child spinner. Column A,B,A,C
		// gives A,B,C.
		selectedRow = 0;
		if (this.HqConfig.data != null && this.HqConfig.data.length >= 1 && groupColumn < this.HqConfig.data[0].length) {
			ArrayList<String> arraylist = new ArrayList<String>();
			// 首行取值加上其后各个未出现过的取值
			int size = 1;
			for (int k = 1; k < this.HqConfig.data.length; k++) {
				if (!seenBefore(k, groupColumn)) {
					size++;
				}
			}
			distinctNames = new String[size];
			distinctNames[0] = this.HqConfig.data[0][groupColumn];
			int j = 1;
			for (int k = 1; k < this.HqConfig.data.length; k++) {
				if (!seenBefore(k, groupColumn)) {
					distinctNames[j] = this.HqConfig.data[k][groupColumn];
					j++;
				}
			}
			for (int k = 0; k < distinctNames.length; k++) {
				arraylist.add(distinctNames[k]);
			}

			final ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, arraylist);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = (Spinner) findViewWithTag(spinnerTag);
			spinner.setAdapter(adapter);
			spinner.setSelection(0);
			spinner.setOnItemSelectedListener(new ParamSpinnerListener(this, spinner, childTag, groupColumn, childColumn));
			// Menus 1600 and 1602 fill the child spinner right away with the rows of the first
			// group, without waiting for a selection event.
			if ((AppState.menuInfo.menuId == 1600 || AppState.menuInfo.menuId == 1602)
					&& distinctNames != null && distinctNames.length > 0) {
				fillFilteredSpinner(childTag, groupColumn, childColumn, distinctNames[0]);
			}
		}
	}

	/**
	 * True when any earlier row has an equal value in the column, so only the first occurrence
	 * counts as new; cost grows with the square of the row count.
	 */
	private boolean seenBefore(int k, int column) {
		for (int m = 0; m < k; m++) {
			if (this.HqConfig.data[m][column].equals(this.HqConfig.data[k][column])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists the column with duplicates kept, so a spinner position equals a row index in
	 * HqConfig.data, which is why the fillers read data[selectedRow].
	 */
	private void fillSpinnerColumn(String spinnerTag, int column) {
		selectedRow = 0;
		if (this.HqConfig.data != null && this.HqConfig.data.length >= 1 && column >= 0 && column < this.HqConfig.data[0].length) {
			ArrayList<String> arraylist = new ArrayList<String>();
			for (int k = 0; k < this.HqConfig.data.length; k++) {
				arraylist.add(this.HqConfig.data[k][column]);
			}

			final ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, arraylist);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = (Spinner) findViewWithTag(spinnerTag);
			// The instanceof test also fails for null, so a layout without this tag is skipped.
			if (spinner instanceof Spinner) {
				spinner.setAdapter(adapter);
				spinner.setSelection(0);
				spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this, spinner));
			}
		}
	}

  // 取服务标志列 "-" 之前的数值
  public int getServiceFlagValue() {

    // Returns the number before the first "-" in the service-flag cell of the selected row, e.g.
    // "1-xyz" gives 1, and stores the text part in serviceFlagValue. A cell without "-" throws
    // inside the try, so the result is 0 and serviceFlagValue keeps its value.
    int value = 0;

    // The index must be above 0, so column 0 is never read as a service flag.
    if (serviceFlagIndex > 0 && this.HqConfig.data != null && this.HqConfig.data.length > 0 && this.HqConfig.data[0].length > serviceFlagIndex) {
      final String serviceFlag = this.HqConfig.data[selectedRow][serviceFlagIndex];

      try {
        serviceFlagValue = serviceFlag.substring(0, serviceFlag.indexOf("-"));
        value = Integer.valueOf(serviceFlagValue);
      } catch (Exception e) {
      }
    }
    return value;
  }

	public void fillFormFields() {

		// Copies the selected row into the page's widgets and into the codes the builders send;
		// with no grid, nothing changes.
		if (this.HqConfig.data == null || this.HqConfig.data.length <= 0) return;

		if (companyCodeIndex > -1) {
			// The company code and the fund code come from the child selection (filteredRow),
			// which indexes filteredRows once built.
			companyCode = (filteredRows != null ? filteredRows[filteredRow] : this.HqConfig.data[selectedRow])[companyCodeIndex];
		}

		if (fundCodeIndex > -1) {
			// The fund code is taken from the filtered row when filteredRows exists, otherwise
			// from the grid row numbered filteredRow.
			fundCode = (filteredRows != null ? filteredRows[filteredRow] : this.HqConfig.data[filteredRow])[fundCodeIndex];
		}

		if (subscribeModeIndex > -1) {
			subscribeMode = this.HqConfig.data[selectedRow][subscribeModeIndex];
		}

		if (riskLevelIndex > -1) {
			riskLevel = this.HqConfig.data[selectedRow][riskLevelIndex];
		}
		

		// Each page writes its own tagged widgets; the pages not listed only get the codes above.
		switch (HqConfig.pageId) {
			case 4103:
				setTextValue("openui_jjdmmc", filteredRows[filteredRow][fundNameIndex]);
				break;

			case 4104:
				
				setTextValue("setedu_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);
        setTextValue("setedu_stopdate", this.HqConfig.data[selectedRow][dateIndex]);
        setEditValue("setedu_moneyvalue", this.HqConfig.data[selectedRow][balanceIndex]);
        
        // Keeps the row's end date in endDate so buildQuotaRequest sends it unchanged.
        endDate = this.HqConfig.data[selectedRow][dateIndex];
				break;

			case 4105:
				
				setTextValue("setstates_jjdmmc", filteredRows[filteredRow][fundNameIndex]);
        setEditValue("setstates_moneyvalue", filteredRows[filteredRow][balanceIndex]);

				break;

			case 4107:
				
				// Shows the usable amount from the first 116 row; the date comes from the 579
				// reply through endDate.
				if (availableRows != null && availableRows.length > 0) {
			    setTextValue("tellermoney_canusemoney", availableRows[0][availableIndex]);
        }
    		setTextValue("tellermoney_tellermoneydate", endDate);

				break;

			case 4108:
				setTextValue("tellerwithdraw_currency", this.HqConfig.data[selectedRow][currencyIndex]);
        setTextValue("tellerwithdraw_qukuanmoney", this.HqConfig.data[selectedRow][balanceIndex]);
        break;

			case 4109:
				setTextValue("cancelxjlc_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);
        setEditValue("cancelxjlc_moneyvalue", this.HqConfig.data[selectedRow][balanceIndex]);
        setTextValue("cancelxjlc_xieyiid", this.HqConfig.data[selectedRow][contractIdIndex]);
        break;
			case 4110:

				setTextValue("openui_ht_jjdmmc", filteredRows[filteredRow][fundNameIndex]);
				break;

			case 4115:
        // The checkbox is ticked only when the service-flag number is exactly 1.
        setCheckBoxChecked("openui_ht_enjoytype",
          getServiceFlagValue() == 1);
				setTextValue("openui_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
				setEditValue("openui_ht_moneyvalue", this.HqConfig.data[filteredRow][balanceIndex]);
        break;

			case 4112:
        setCheckBoxChecked("openui_ht_enjoytype",
        getServiceFlagValue() == 1);
				// On page 4112 the service flag is shown but cannot be changed.
				setCheckBoxEnabled("openui_ht_enjoytype", false);
				setTextValue("openui_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
        setEditValue("openui_ht_moneyvalue", this.HqConfig.data[filteredRow][balanceIndex]);

				break;

			case 4111:

        setCheckBoxChecked("openui_ht_enjoytype", getServiceFlagValue() == 1);
				setTextValue("openui_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
        setEditValue("openui_ht_moneyvalue", this.HqConfig.data[filteredRow][balanceIndex]);
        break;
        
			case 4113:
				setTextValue("tellerwithdraw_currency", this.HqConfig.data[selectedRow][currencyIndex]);
        break;

			case 4114:
				setTextValue("tellermoney_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
				break;

			case 4116:
				setTextValue("canceltellermoney_ht_jjgsmc", this.HqConfig.data[selectedRow][companyNameIndex]);
        setTextValue("canceltellermoney_ht_jjdm", this.HqConfig.data[selectedRow][fundCodeIndex]);
        setTextValue("canceltellermoney_ht_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);
        setTextValue("canceltellermoney_ht_fsrq", this.HqConfig.data[selectedRow][initDateIndex]);
      default:
        break;

		}
	}

  /**
   * Reads the widgets into the fields the builders send, then shows a dialog. Confirmations use
   * the page id with type 0; input errors use type 3 and stop there. The submit goes out only when
   * onActionResult later gets state 23 for the page.
   */
  public void collectFormData() {
		String s1 = "";

		switch (HqConfig.pageId) {
			case 4103:
        // "1" when ticked, otherwise "0"; sent as SERVICEFLAG in the 572 request.
        enjoyFlag = isCheckBoxChecked("openui_enjoytype") ? "1" : "0";
        showMessage(HqConfig.pageId, "", "基金代码：" + fundCode + "\r\n是否同意签订该协议?", 0);
        break;

			case 4104:

				balance = getTextValue("setedu_moneyvalue");
				if (this.HqConfig.data != null && selectedRow >= 0 && contractIdIndex >= 0 && 
          selectedRow < this.HqConfig.data.length && contractIdIndex < this.HqConfig.data[selectedRow].length) {
					contactId = this.HqConfig.data[selectedRow][contractIdIndex];
				}

				// An empty amount shows a prompt; any other asks to confirm, and OK sends 574.
				if (balance.equals("")) {
					showMessage(HqConfig.pageId, tradeInfo.dialogTitle, "请输入保留金额", 3);
				}
				else showMessage(HqConfig.pageId, "", "协议编号：" + contactId + "\r\n保留金额：" + balance + "\r\n是否同意发出该笔委托?", 0);

				break;

			case 4105:
				if (this.HqConfig.data != null && selectedRow >= 0 && contractIdIndex >= 0 &&
            selectedRow < this.HqConfig.data.length && contractIdIndex < this.HqConfig.data[selectedRow].length)
					contactId = this.HqConfig.data[selectedRow][contractIdIndex];

				// The option index must fall inside stateOptions; if it does not, the previously
				// stored stateValue is shown and sent.
				if (stateOptions != null && stateOptions.length > stateOptionIndex && stateOptionIndex >= 0) {
					stateValue = stateOptions[stateOptionIndex][1];
        }
				showMessage(HqConfig.pageId, "", "协议编号：" + contactId + "\r\n状态：" + stateValue + "\r\n是否同意发出该笔委托?", 0);

				break;

			case 4107:

				// The empty check comes before the row is read, so a rejected entry leaves
				// moneyType, bankSerial and balance unchanged.
				if (getTextValue("tellermoney_tellermoneymoney").equals("")) {
					showMessage(HqConfig.pageId, tradeInfo.dialogTitle, "预约取款金额不能为空", 3);
					break;
				}

				if (this.HqConfig.data != null && selectedRow >= 0 && selectedRow < this.HqConfig.data.length &&
            currencyCodeIndex < this.HqConfig.data[0].length) {
					moneyType = this.HqConfig.data[selectedRow][currencyCodeIndex];
					// The bank column supplies the bank serial number sent as BankIndent.
					bankSerial = this.HqConfig.data[selectedRow][bankIndex];
				}

    		balance = getTextValue("tellermoney_tellermoneymoney");
    		// The withdrawal date is the one the 579 reply put into endDate.
    		dealDate = endDate;
				showMessage(HqConfig.pageId, "", "日期：" + dealDate + "\r\n取款金额：" + balance + "\r\n是否同意发出该笔委托?", 0);

				break;
			case 4108:
				if (this.HqConfig.data != null && selectedRow >= 0 && selectedRow < this.HqConfig.data.length &&
            contractIdIndex < this.HqConfig.data[selectedRow].length) {

					// Every value sent to cancel comes from the row chosen in the date spinner,
					// not from any editable field.
					dealDate = this.HqConfig.data[selectedRow][dateIndex];
					moneyType = this.HqConfig.data[selectedRow][currencyCodeIndex];
					balance = this.HqConfig.data[selectedRow][balanceIndex];
					bankSerial = this.HqConfig.data[selectedRow][bankIndex];
					showMessage(HqConfig.pageId, "", "日期：" + dealDate + "\r\n取款金额：" + balance + "\r\n是否同意取消该笔委托?", 0);
				}

				break;
			case 4109:

				// The amount is read from the disabled field; only the contract id is used by the
				// 573 request.
				balance = getTextValue("cancelxjlc_moneyvalue");
				if (this.HqConfig.data != null && selectedRow >= 0 && contractIdIndex >= 0 &&
            selectedRow < this.HqConfig.data.length && contractIdIndex < this.HqConfig.data[selectedRow].length) {
					contactId = this.HqConfig.data[selectedRow][contractIdIndex];
					showMessage(HqConfig.pageId, "", "协议编号：" + contactId + "\r\n是否同意注销该协议?", 0);
				}

				break;
			case 4110:
				if (filteredRows != null && filteredRow >= 0 && filteredRow <= filteredRows.length) {

          if (companyCodeIndex > -1) {
						companyCode = filteredRows[filteredRow][companyCodeIndex];
          }
          if (fundCodeIndex > -1) {
						fundCode = filteredRows[filteredRow][fundCodeIndex];
          }

          if (companyNameIndex > -1) {
						s1 = this.HqConfig.data[selectedRow][companyNameIndex];
					}

          // Sent as SERVICEFLAG by the 533 request.
          serviceFlagValue = isCheckBoxChecked("openui_ht_enjoytype") ? "1" : "0";

					balance = getEditValue("openui_ht_moneyvalue");
          if (AppUtil.isEmpty(balance)) {
						showMessage(HqConfig.pageId, tradeInfo.dialogTitle, "请输入保留金额", 3);
						break;
					}
					
          // parseDouble falls back to -1.0, so "abc" and "-5" both get the input-error prompt,
          // while "0" passes.
          if (AppUtil.parseDouble(balance, -1.0) < 0.0) {
						showMessage(HqConfig.pageId, tradeInfo.dialogTitle, "保留金额输入有误", 3);
						break;
					}

					// Always uses dialog id 4110, the only page id that reaches this case.
					showMessage(4110, "", "基金公司：" + s1 + "\r\n基金代码：" + fundCode +
							"\r\n数量：" + balance
							+ "\r\n是否同意发出该笔委托?", 0);
				}
				break;

			case 4116:
				// Each column is bounds-checked against the selected row. The confirmation appears
				// only when both the fund-code and the date columns exist, so the 537 cancel
				// cannot be confirmed without them.
				if (selectedRow >= 0 && this.HqConfig.data != null && this.HqConfig.data.length > 0) {

          if (companyCodeIndex > -1 && companyCodeIndex < this.HqConfig.data[selectedRow].length) {
						companyCode = this.HqConfig.data[selectedRow][companyCodeIndex];
          }
          if (fundCodeIndex > -1 && fundCodeIndex < this.HqConfig.data[selectedRow].length) {
						fundCode = this.HqConfig.data[selectedRow][fundCodeIndex];

            if (balanceIndex > -1 && balanceIndex < this.HqConfig.data[selectedRow].length) {
							balance = this.HqConfig.data[selectedRow][balanceIndex];
            }

            if (initDateIndex > -1 && initDateIndex < this.HqConfig.data[selectedRow].length) {
              endDate = this.HqConfig.data[selectedRow][initDateIndex];

              if (serialNoIndex > -1 && serialNoIndex < this.HqConfig.data[selectedRow].length) {
								// The serial number goes to answerNo, which buildSerialRequest
								// sends as SERIALNO, with endDate as INITDATE.
								answerNo = this.HqConfig.data[selectedRow][serialNoIndex];
              }

              String message = "基金公司："
                  + (companyNameIndex > -1 && companyNameIndex < this.HqConfig.data[selectedRow].length
                      ? this.HqConfig.data[selectedRow][companyNameIndex] : s1)
                  + "\r\n基金代码：" + fundCode + "\r\n发生日期：" + endDate +
                  "\r\n是否同意取消该笔委托?";

              showMessage(HqConfig.pageId, "", message, 0);
            }
          }
				}
        break;

			case 4114:
			{
        // Formats the picked date as yyyyMMdd; month 0 and day 5 give "01" and "05".
        dealDate = String.valueOf(year) + twoDigits(month + 1) + twoDigits(day);
        balance = getEditValue("tellermoney_ht_tellermoneymoney");
        if (AppUtil.isEmpty(balance)) {
					showMessage(HqConfig.pageId, tradeInfo.dialogTitle, "预约金额不能为空", 3);
					break;
				}
				
        String message = "基金公司：" + (companyNameIndex > -1 ? this.HqConfig.data[selectedRow][companyNameIndex] : s1)
            + "\r\n基金代码：" + fundCode + "\r\n日期：" + dealDate +
            "\r\n取款金额：" + balance + "\r\n是否同意发出该笔委托?";
        
        showMessage(HqConfig.pageId, "", message, 0);
        break;
			}

			case 4111:
			case 4112:
			case 4115:
        if (filteredRows != null && filteredRow >= 0 && filteredRow <= filteredRows.length) {

          if (companyCodeIndex > -1) {
						companyCode = filteredRows[filteredRow][companyCodeIndex];
          }
          if (fundCodeIndex > -1) {
						fundCode = filteredRows[filteredRow][fundCodeIndex];
          }
          if (balanceIndex > -1) {
            balance = filteredRows[filteredRow][balanceIndex];
          }

          // Page 4112 sends the edited amount; pages 4111 and 4115 send the row's amount, since
          // buildFormViews disables their amount field.
          if (HqConfig.pageId == 4112) {
            balance = getEditValue("openui_ht_moneyvalue");
          }

          // 基金公司名称
          String companyName = companyNameIndex > -1 ? this.HqConfig.data[selectedRow][companyNameIndex] : s1;

          // Sent as SERVICEFLAG by the 531 and 533 requests.
          serviceFlagValue = isCheckBoxChecked("openui_ht_enjoytype") ? "1" : "0";
          String message = "基金公司：" + companyName + "\r\n基金代码：" + fundCode +
              "\r\n数量：" + balance +
              "\r\n是否同意发出该笔委托?";
        
          showMessage(HqConfig.pageId, "", message, 0);
        }
        break;

			default:
				break;
		}
	}

	/**
	* 查询可用金额
	*/
	public void requestBaseInfo() {
    // Sends the 116 query without a progress box; its reply goes through parseAvailable.
    requesting = true;

		RequestPacket request = new RequestPacket(116, 1, this);
		if (request != null) {
			request.showProgress = false;
			request.send();
		}

	}

	public void requestWtAccount() {
    requesting = true;

		// Action 579 asks for the date that parseDate stores in endDate.
		RequestPacket gridRequest = new RequestPacket(578 + 1, 1, this);
		if (gridRequest != null) {
			gridRequest.showProgress = false;
			gridRequest.send();
		}

	}


  @Override
  public void onActionResult(int loadingState, int state, String s) {

    // State 23 with a page id sends the submit: firstLoad is already false, so requestData picks
    // the page's second action. Any other id only clears firstLoad.
    if (state == 23) {
			switch (loadingState) {

				case 4103:
				case 4104:
				case 4105:
				case 4107:
				case 4108:
				case 4109:
					firstLoad = false;
					requestData(false);
					break;

				case 4110:
				case 4111:
				case 4112:
				case 4113:
				case 4114:
				case 4115:
				case 4116:

					firstLoad = false;
					requestData(false);
					break;

				default:
					firstLoad = false;
					break;
			}
		} else if (state == 4) {
			// State 4 leaves firstLoad alone for the listed pages; other ids, 4116 among them,
			// clear it.
			switch (loadingState) {
				case 4103:
				case 4104:
				case 4105:
				case 4107:
				case 4108:
				case 4109:
				case 4110:
				case 4111:
				case 4112:
				case 4113:
				case 4114:
				case 4115:

					break;

				default:
					firstLoad = false;
					break;
			}
		}
	}

  /**
   * Pads to two digits: 7 gives "07" and 12 stays "12".
   */
  private String twoDigits(int i) {
    return i < 10 ? ("0" + String.valueOf(i)) : String.valueOf(i);
  }

	/**
	 * Does nothing when no view carries the tag.
	 */
	private void setTextValue(String childTag, String value) {
		TextView view = (TextView) findViewWithTag(childTag);
		if (view instanceof TextView) {
			view.setText(value);
		}
	}

	private void setEditValue(String childTag, String value) {
		EditText view = (EditText) findViewWithTag(childTag);
		if (view instanceof EditText) {
			view.setText(value);
		}
	}

  private void setCheckBoxEnabled(String childTag, boolean flag) {
    View view = findViewWithTag(childTag);
    if (view instanceof CheckBox) {
      ((CheckBox) view).setEnabled(flag);
    }
  }

  private void setCheckBoxChecked(String childTag, boolean flag) {
    View view = findViewWithTag(childTag);
    if (view instanceof CheckBox) {
      ((CheckBox) view).setChecked(flag);
    }
  }

  /**
   * When disabling, the field also loses focusability; enabling does not give it back.
   */
  private void setFieldEnabled(String childTag, boolean flag) {
    EditText view;
    View  view1 = findViewWithTag(childTag);
    if (view1 instanceof EditText) {
        view = (EditText) view1;
        view.setEnabled(flag);
        view.setClickable(flag);
        if (!flag) view.setFocusable(flag);
    } else if (view1 instanceof CheckBox) {
        view1.setEnabled(flag);
    }
  }
  /**
   * Returns "" when no view carries the tag, so callers can test for an empty string.
   */
  private String getEditValue(String childTag) {
    String s = "";
    final EditText et = (EditText) findViewWithTag(childTag);
    if (et != null) {
      s = et.getText().toString();
    }

    return s;
  }

  private String getTextValue(String childTag) {
    String s = "";

    TextView v = (TextView) findViewWithTag(childTag);
    if (v != null) {
      s = v.getText().toString();
    }

    return s;
  }

  private boolean isCheckBoxChecked(String childTag) {
    boolean flag = false;
    final CheckBox cb = (CheckBox) findViewWithTag(childTag);
    if (cb != null) {
      flag = cb.isChecked();
    }

    return flag;
  }

  @Override
  public void handleEvent(ActionEvent actionevent) {
    // 1104 gathers the form and asks for confirmation, and 1105 resets it. The page ids switch to
    // another form; 4117 first clears both date parameters and loads its toolbar.
    switch (actionevent.id) {
			case 1104:
        collectFormData();
				break;

			case 1105:
				resetForm();
				break;

			case 4110:
        changePage(4110, false);
				break;

			case 4114:
			case 4116:
        changePage(actionevent.id, false);
				break;

			case 4115:
        changePage(4115, false);
				break;

			case 4117:
        AppUtil.setParam("PARAM_DATE_BEGIN", "");

        AppUtil.setParam("PARAM_DATE_END", "");

				toolbarItems = AppUtil.parseBar(AppState.getConfig().getString("inquirytellermoneybar", 9));
				changePage(4117, false);
				break;

			default:
        super.handleEvent(actionevent);
				break;
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		// Each builder only fills the packet's parameters and returns null; action 116 leaves the
		// switch and returns at the end, and the others return directly.
		byte[] abyte0;
		switch (request.action) {
      case 116:
        abyte0 = buildAvailableRequest(request);
        break;

      case 340:
        abyte0 = buildAccountRequest(request);
				return abyte0;

			case 530:
        abyte0 = buildFundListRequest(request);
				return abyte0;

			case 531:
        abyte0 = buildServiceRequest(request);
				return abyte0;

			case 532:
        abyte0 = buildFundBalanceRequest(request);
				return abyte0;

			case 533:
        abyte0 = buildOpenRequest(request);
				return abyte0;

			case 534:
        abyte0 = buildCancelRequest(request);
				return abyte0;

			case 535:
        abyte0 = buildWithdrawApplyRequest(request);
				return abyte0;

			case 536:
				abyte0 = buildHistoryRequest(request);
				return abyte0;

			case 537:
				abyte0 = buildSerialRequest(request);
				return abyte0;

			case 538:
        abyte0 = buildCompanyFundRequest(request);
				return abyte0;

			case 539:
        abyte0 = buildDefaultRequest(request);
				return abyte0;

			case 570:
			case 571:
        abyte0 = buildFundQueryRequest(request);
				return abyte0;

			case 572:
		          abyte0 = buildSubscribeRequest(request);
				return abyte0;

			case 573:
        abyte0 = buildContractRequest(request);
		          return abyte0;

			case 574:
        abyte0 = buildQuotaRequest(request);
				return abyte0;

			case 575:
			case 576:
        abyte0 = buildWithdrawRequest(request);
				return abyte0;

			case 577:
        abyte0 = buildStateRequest(request);
				return abyte0;

			case 579:
        abyte0 = buildWtAccountRequest(request);
				return abyte0;

      case 581:
        abyte0 = buildWithdrawQueryRequest(request);
		          return abyte0;

			default:
				// Action codes not listed are left to the base page.
				abyte0 = super.buildRequest(request);
				return abyte0;
		}
		return abyte0;

	}

  /**
	 * 处理各请求的返回
	 */
	@Override
	public synchronized void onResponse(RequestPacket request) {
		// The reply is this form's, though a form built since may be on show: the shared page id
		// the parsing reads is this form's until the reply is handled.
		int shownPageId = HqConfig.pageId;
		// Each action's reply goes to its parser; the submit replies only show messages or store
		// the answer number.
		HqConfig.pageId = getPageType();
		switch (request.action) {
      case 116:
        parseAvailable(request);
				break;

      case 340:
        parseBankAccounts(request);
				break;

			case 530:
				parseFundList(request);
				break;

			case 531:

			case 532:

			case 533:

			case 534:

			case 535:

			case 537:
        readAnswerNo(request);
				break;

			case 536:
        parseHistoryList(request);
				break;

			case 538:

			case 539:
        parseCompanyList(request);
				break;

			case 570:

			case 571:
        parseContractList(request);
				break;

			case 572:

			case 573:

			case 574:
        onErrorResponse(request);
				break;

			case 575:

			case 576:

			case 577:
        showAnswer(request);
				break;

      case 579:
        parseDate(request);
				break;

      case 581:
        parseWithdrawList(request);
				break;

      default:
				break;
		}

    // The parsers run first, so handleResult and initData see the new grid and indexes.
    handleResult(request);

		try {
			// An initData failure is logged and swallowed, so onRequestFinished still runs and the
			// shown page id is restored.
			initData();
		} catch (Exception exception) {
			LogUtil.info("", "initData Error");
			LogUtil.log("error", LogUtil.getStackTrace(exception));
		}

    onRequestFinished();
    HqConfig.pageId = shownPageId;
  }

	@Override
	public void setupTitle() {

		// 设置标题栏
    HqConfig.title =
      AppUtil.getParam("PARAM_TITLE", true);

    if (AppUtil.isEmpty(HqConfig.title)) {
			switch (HqConfig.pageId) {
				case 4103:
					HqConfig.title = "合约开通";
					break;

				case 4104:
					HqConfig.title = "额度设置";
					break;

				case 4105:
					HqConfig.title = "状态设置";
					break;

				case 4107:
					HqConfig.title = "预约取款";
					break;

				case 4108:
					HqConfig.title = "预约撤单";
					break;

				case 4109:
					HqConfig.title = "合约注销";
					break;

				case 4110:
					HqConfig.title = "开通天天发";
					break;

				case 4111:
					HqConfig.title = "服务策略";
					break;

				case 4112:
					HqConfig.title = "保留金额";
					break;
				case 4114:
					HqConfig.title = "预约取款";
					break;
				case 4115:
					HqConfig.title = "取消天天发";
					break;
				case 4116:
					HqConfig.title = "预约取消";
					break;
			}
		}
    showTitleMessage();

	}

	@Override
	public void requestData(boolean isProgress) {
		// Sets requesting, then for each page sends the list query on first load, after building
		// the views, or the submit later; for example, page 4104 sends 571 first and 574
		// afterwards.
		RequestPacket request = null;
    requesting = true;

		// A start position of 1 is treated as the first page, 0.
		if (HqConfig.startPos == 1) {
			HqConfig.startPos = 0;
		}

		switch (HqConfig.pageId) {
			default:
				break;

			// 合约开通
			case 4103:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(570, 1, this);
				} else
					request =
						new RequestPacket(572, 1, this);
        break;

			// 额度设置
			case 4104:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(571, 1, this);
				} else
					request =
						new RequestPacket(574, 1, this);
        break;

			// 状态设置
			case 4105:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(571, 1, this);
        } else
					request =
						new RequestPacket(577, 1, this);
        break;

			// 服务策略
			case 4111:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(530, 1, this);
        } else
					request =
						new RequestPacket(531, 1, this);
				break;

			// 保留金额
			case 4112:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(530, 1, this);
				} else
					request =
						new RequestPacket(532, 1, this);
        break;

			// 预约取款
			case 4114:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(530, 1, this);
				} else
					request =
						new RequestPacket(535, 1, this);
				break;

			// 查询银行账号信息
			case 4107:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
							new RequestPacket(340, 1, this);
				} else
					request =
						new RequestPacket(575, 1, this);
        break;

			// 预约撤单
			case 4108:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
							new RequestPacket(581, 1, this);
        } else
					request =
						new RequestPacket(576, 1, this);
        break;

			// 合约注销
			case 4109:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(571, 1, this);
				} else
					request =
						new RequestPacket(573, 1, this);
        break;

			// 开通天天发
			case 4110:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(539, 1, this);
        } else
					request =
						new RequestPacket(533, 1, this);
        break;

			// 取消天天发
			case 4115:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(530, 1, this);
        } else
					request =
						new RequestPacket(534, 1, this);
        break;

			case 4116:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(536, 1, this);
        } else
					request =
						new RequestPacket(537, 1, this);
        break;

			// Page 4113 only loads its list; later calls send nothing because request stays null.
			case 4113:
				if (firstLoad) {
					buildFormViews();
          firstLoad = false;

					request =
						new RequestPacket(530, 1, this);
        }
        break;
    }

		if (request != null) {
			// 设置进度框
			request.showProgress = isProgress;
			request.send();
		}
	}

	@Override
	public void refreshSpinners(int i) {
		// i is the action code of the reply. The submit replies (531–535, 537) leave the spinners
		// as they are, while every other code refills them for the page; balance is cleared in
		// both cases.
		int j = 0;

		balance = "";

		switch (i) {
			case 531:
			case 532:
			case 533:
			case 534:
			case 535:
			case 537:
				break;

			default:
        j = 1;
				break;
		}

		if (j != 0) {
			switch (HqConfig.pageId) {
				default:
					break;

				// 合约开通
				case 4103:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillDistinctSpinner("openui_jjgsmc", "openui_jjdm",
                companyNameIndex, fundCodeIndex);
					}

					break;

				// 额度设置
				case 4104:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillSpinnerColumn("setedu_jjdm", fundCodeIndex);
          }

					break;

				// 状态设置
                case 4105:
                {
                    if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
                        fillDistinctSpinner("setstates_jjgs", "setstates_jjdm", companyNameIndex, fundCodeIndex);
                    }
                    break;
                }

				// 银行账号信息
				case 4107:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillDistinctSpinner("tellermoney_outbank", "tellermoney_currency",
                bankNameIndex, currencyIndex);
          }

					break;

				// 预约撤单
				case 4108:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillSpinnerColumn("tellerwithdraw_fsdate", dateIndex);
          }

					break;

				// 合约注销
				case 4109:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillSpinnerColumn("cancelxjlc_jjdm", fundCodeIndex);
          }
        	break;

				// 开通 / 取消天天发
				case 4110:
				case 4115:

					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
						fillDistinctSpinner("openui_ht_jjgsmc", "openui_ht_jjdm",
                companyNameIndex, fundCodeIndex);
          }

          // Page 4115 also shows the selected row's name, amount and service flag; a missing
          // column returns early, which skips updateView.
          if (HqConfig.pageId == 4115) {
            if (fundNameIndex < 0 || balanceIndex < 0 ||
                fundNameIndex >= this.HqConfig.data[0].length ||
                balanceIndex >= this.HqConfig.data[0].length) return;

            setCheckBoxChecked("openui_ht_enjoytype",
          getServiceFlagValue() == 1);

            setTextValue("openui_ht_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);

        		setEditValue("openui_ht_moneyvalue", this.HqConfig.data[selectedRow][balanceIndex]);
          }
          break;

				case 4111:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
            // Every column read below is checked first; a missing column leaves the form unfilled
            // and skips updateView.
            if (companyNameIndex < 0 || fundCodeIndex < 0 || fundNameIndex < 0 || balanceIndex < 0 ||
                companyNameIndex >= this.HqConfig.data[0].length ||
                fundCodeIndex >= this.HqConfig.data[0].length ||
                fundNameIndex >= this.HqConfig.data[0].length ||
                balanceIndex >= this.HqConfig.data[0].length) return;

						fillDistinctSpinner("openui_ht_jjgsmc", "openui_ht_jjdm",
                companyNameIndex, fundCodeIndex);

            setCheckBoxChecked("openui_ht_enjoytype",
          getServiceFlagValue() == 1);

            setTextValue("openui_ht_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);

        		setEditValue("openui_ht_moneyvalue", this.HqConfig.data[selectedRow][balanceIndex]);
          }
          break;

				case 4112:
					if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
            if (companyNameIndex < 0 || fundCodeIndex < 0 || fundNameIndex < 0 || balanceIndex < 0 ||
                companyNameIndex >= this.HqConfig.data[0].length ||
                fundCodeIndex >= this.HqConfig.data[0].length ||
                fundNameIndex >= this.HqConfig.data[0].length ||
                balanceIndex >= this.HqConfig.data[0].length) return;

						fillDistinctSpinner("openui_ht_jjgsmc", "openui_ht_jjdm",
                companyNameIndex, fundCodeIndex);

            setCheckBoxChecked("openui_ht_enjoytype",
          getServiceFlagValue() == 1);

            setCheckBoxEnabled("openui_ht_enjoytype", false);
            setTextValue("openui_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
        		setEditValue("openui_ht_moneyvalue", this.HqConfig.data[filteredRow][balanceIndex]);
          }
          break;

                case 4114:
                {
                    if (this.HqConfig.data != null && this.HqConfig.data.length > 0) {
                        if (companyNameIndex < 0 || fundCodeIndex < 0 || fundNameIndex < 0 ||
                            companyNameIndex >= this.HqConfig.data[0].length ||
                            fundCodeIndex >= this.HqConfig.data[0].length ||
                            fundNameIndex >= this.HqConfig.data[0].length) return;

                        fillDistinctSpinner("tellermoney_ht_jjgsmc", "tellermoney_ht_jjdm",
                  companyNameIndex, fundCodeIndex);
                        setTextValue("tellermoney_ht_jjdmmc", this.HqConfig.data[filteredRow][fundNameIndex]);
                    }
                    break;
                }

				case 4116:
          // The spinner lists serial numbers, so its position selects the history row whose
          // company, fund, name and date are shown.
          if (this.HqConfig.data != null && this.HqConfig.data[0].length > serialNoIndex) {

            if (serialNoIndex < 0 || companyNameIndex < 0 || fundCodeIndex < 0 || fundNameIndex < 0 || initDateIndex < 0 ||
                serialNoIndex >= this.HqConfig.data[0].length ||
                companyNameIndex >= this.HqConfig.data[0].length ||
                fundCodeIndex >= this.HqConfig.data[0].length ||
                fundNameIndex >= this.HqConfig.data[0].length ||
                initDateIndex >= this.HqConfig.data[0].length) return;

            fillSpinnerColumn("canceltellermoney_ht_lsh", serialNoIndex);

            setTextValue("canceltellermoney_ht_jjgsmc", this.HqConfig.data[selectedRow][companyNameIndex]);
            setTextValue("canceltellermoney_ht_jjdm", this.HqConfig.data[selectedRow][fundCodeIndex]);
            setTextValue("canceltellermoney_ht_jjdmmc", this.HqConfig.data[selectedRow][fundNameIndex]);
            setTextValue("canceltellermoney_ht_fsrq", this.HqConfig.data[selectedRow][initDateIndex]);
          }
        break;
			}
		}
		updateView();
	}

	/**
	 * Rebuilds the form from the layout for the current page id and adds its toolbar, then sets up
	 * each page's special widgets.
	 */
	@Override
	public void buildFormViews() {

		final String formString;

		removeAllViews();

		formString = "";
		ViewHelper.loadLayout(this, formString, HqConfig.pageId, tradeInfo);	// 加载对应控件布局
		showTitleBar();

		if (HqConfig.pageId == 4105) {

			final View spinner = findViewWithTag("setstates_statesoption");

			if (spinner instanceof Spinner) {
        // Options are stored as "label,value|label,value"; "A,1|B,2" gives the spinner A and B and
        // the state values 1 and 2. An empty setting returns before the amount field is disabled.
        final String s1 = AppState.getConfig().getString("tzttradexjlc_setstates_option", 9);
        if (AppUtil.isEmpty(s1)) return;

				String set[] = AppUtil.split(s1, "|");
				final ArrayAdapter<String> adapter =
					new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				stateOptions = (String[][]) Array.newInstance(String.class, new int[] { set.length, 2 });

				for (int i = 0; i < set.length; i++) {
					String[] tmp = AppUtil.split(set[i], ",");
					stateOptions[i][0] = tmp[0];
					stateOptions[i][1] = tmp[1];
					adapter.add(stateOptions[i][0]);
				}
				((Spinner) spinner).setAdapter(adapter);
				((Spinner) spinner).setOnItemSelectedListener(new ItemSelectedListener2(this));

			}

			final View edit = findViewWithTag("setstates_moneyvalue");
			if (edit instanceof EditText) {
        ((EditText) edit).setEnabled(false);
      }

		} else if (HqConfig.pageId == 4109) {
			final View edittext = findViewWithTag("cancelxjlc_moneyvalue");
			if (edittext instanceof EditText) {
				((EditText) edittext).setEnabled(false);
			}
		} else if (HqConfig.pageId == 4103) {
			final View edittext = findViewWithTag("openui_enjoytype");
			if (edittext instanceof CheckBox) {
				((CheckBox) edittext).setChecked(true);
			}
		} else if (HqConfig.pageId == 4115) {

      setFieldEnabled("openui_ht_moneyvalue", false);
      setFieldEnabled("openui_ht_enjoytype", false);

		} else if (HqConfig.pageId == 4111) {
      setFieldEnabled("openui_ht_moneyvalue", false);
		} else if (HqConfig.pageId == 4114) {
			// The default reservation date is tomorrow; Calendar.add carries the change over month
			// and year ends.
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

			final TextView datetextview = (TextView) findViewWithTag("tellermoney_ht_tellermoneydate");
			datetextview.setBackgroundDrawable(AppUtil.inputBackground);
			datetextview.setOnClickListener(dateClickListener);

			showSelectedDate(datetextview);
		} else if (HqConfig.pageId == 4116) {
			final Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

			// Both ends of the 536 history range are today's date in yyyyMMdd form.
			endDate = beginDate = String.valueOf(year) + twoDigits(month + 1) + twoDigits(day);
		}
	}

	/**
	 * Shows the date as yyyy-MM-dd, while collectFormData sends it as yyyyMMdd.
	 */
	void showSelectedDate(TextView textview) {
		textview.setText(new StringBuilder().append(year).append("-")
				.append(twoDigits(month + 1)).append("-").append(twoDigits(day)));
	}

	@Override
  public void showTitleBar() {
		// Pages without their own toolbar get "commonyes".
		String barTitle = "commonyes";
		switch (HqConfig.pageId) {
			case 4110:
            barTitle = "openxjlcbar";
            break;

            case 4114:
            barTitle = "tellermoneybar";
            break;

            case 4115:
            barTitle = "cancelxjlcbar";
            break;

            case 4116:
            barTitle = "canceltellermoneybar";
            break;

            case 4117:
			barTitle = "inquirytellermoneybar";
			break;

			default:
				break;
		}
		ViewHelper.addToolbar(this, barTitle, 9);
	}

}
