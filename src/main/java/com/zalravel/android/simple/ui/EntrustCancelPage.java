/*
 * Drives a family of trade and fund list pages from one class, choosing every behaviour by
 * state.pageCode. onDataLoaded picks a request function id for the page, buildRequest fills that
 * packet's fields through one of the many builders, and onResponse routes the reply's action to a
 * handleReply method that reads column positions from the response and parses the Grid text into
 * state.gridData, whose row 0 is the header. The isRefreshing flag switches a page from its list
 * query to the action request for the selected row at gridData[rowIndex + 1], and the buildRequest
 * branch that uses it usually clears it again. Row taps go through onRowSelected and
 * dispatchAction to confirmation dialogs, and onActionResult turns a confirmed dialog into
 * requestQuery, which sets isRefreshing and reloads. Column positions survive reloads through
 * state.indexConfig, which several reply handlers write and prepareData reads back.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

// Grid page: reads column indexes and grid data from responses and builds the request packets.
// Builds the request parameter sets for the page's various queries and loads grid column
// indexes from replies.
// 委托/基金查询页面：按功能号组装请求包，显示确认信息，保存明细参数
/**
 * Paged list page whose column positions come from index keys in each response. Many readers also
 * store them in state.indexConfig as "\r\nkey=value\r\n" lines, which confirmCancelOrder reads
 * back through ScreenMetrics.readIndex. In state.gridData, row 0 holds the headers and list row n
 * sits at table[n + 1].
 *
 * Grid page for entrust and cancel lists. Column positions come from the response header, and
 * action ids are routed to the matching confirm or open step.
 *
 * 撤单页面
 *
 * Grid page whose title, loading and refresh behaviour are all chosen by state.pageCode.
 *
 * A grid page whose data load maps the current state.pageCode to a single request and sends it.
 *
 * Column indexes of -1 mean the column is absent; the confirmation text leaves out any line whose
 * index is still negative.
 */
public class EntrustCancelPage extends GridPageView {
    // ---- class fields ----
    boolean listReady;
	/** 股票代码 */
	public String stockCode = "";
    /**
     * Filled from the selected row by selectRow. onDispatch passes it with stockCode to
     * setCurrentStock, and dispatchAction copies it into PARAM_TRADE_FUND_NAME for pages 541, 4113
     * and 3508.
     */
    public String stockName = "";
	// --- 基金代码列索引 ---
	/**
	 * Column positions in state.gridData. A value of -1 means the column is absent, and the methods
	 * below check for 0 or more before reading.
	 */
	public int fundCodeIndex = -1;
	// --- 账号列索引 ---
	public int accountIndex = -1;
	// --- 合同号列索引 ---
	public int contactIndex = -1;
    public int fieldIndexA = -1;
    /**
     * Bank name column, set by handleReply370 and restored from the banknameindex line of
     * indexConfig for pages 2139 and 2142. confirmFundCollect refuses to run while it is negative,
     * except for brokerId 1900.
     */
    public int bankNameIndex = -1;
    /**
     * Currency column; buildOutFundParams sends the first data row's cell as MONEYTYPE.
     */
    public int currencyCodeIndex = -1;
    /**
     * Column named by CurrentSet or currentset in a reply. setFundParams puts the selected cell
     * into PARAM_INFOSTRING, and dispatchAction puts it into PARAM_TRADE_FUND_STATE.
     */
    public int currentSetIndex = -1;
    public int fieldIndexD = -1;
    public int branchIndex = -1;
    // --- 日期列索引 ---
    public int dateIndex = -1;
    // --- 数量列索引 ---
    public int amountIndex = -1;
    /**
     * Fund code filter. The constructor takes it from PARAM_SANBAN_TYPE for config 3004, and
     * onDataLoaded reloads it from PARAM_JIJIN_CHAXUNDAIMA for pages 2525, 2526, 2530 and 4161.
     * fillFundPageRequest sends it as FUNDCODE and buildQueryParams as YXMMLB.
     */
    public String fundCode = "";
    /**
     * Column sent as WTACCOUNTTYPE by addRowKeyParams and buildEntrustRowParams.
     * confirmCancelOrder refuses to build its dialog while it is negative, and it has no
     * indexConfig fallback.
     */
    public int marketIndex = -1;
    /**
     * Fund code column used for selection on the fund page types listed in loadCurrentRowInfo and
     * by showRevokeDetailConfirm. Handlers read it from JJDMIndex first and, in several of them,
     * from FundCodeIndex or jjdmindex when that comes back -1.
     */
    public int fundCodeIndex2 = -1;
    /**
     * Fund name column paired with fundCodeIndex2 in loadCurrentRowInfo; showRevokeDetailConfirm
     * adds its cell to the dialog.
     */
    public int fundNameIndex = -1;
    /**
     * Read only by dispatchAction on page 541, where a value inside the header width puts that
     * cell into PARAM_TRADE_FUND_TYPE.
     */
    public int fieldIndexH = -1;
    public int companyCodeIndex = -1;
    /**
     * compnameindex column from handleReply191; dispatchAction exports its cell as
     * PARAM_JIJIN_GONGSIMINGCHEN.
     */
    public int compNameIndex = -1;
    public int compCodeIndex = -1;
    /**
     * Price column. handleReply113 fills it from PriceIndex only while it is still -1 and writes
     * it to indexConfig as priceindex; pages 541 and 4113 export it as PARAM_TRADE_FUND_CFJE and
     * page 20050 as PARAM_JIJIN_JINZHI.
     */
    public int priceIndex2 = -1;
    /**
     * Filled from YieldIndex by handleReply7105 or from InterPriceIndex by handleReply380; page
     * 20050 copies its cell into PARAM_JIJIN_SOUYILU.
     */
    public int bizTypeIndex = -1;
    /**
     * DaysIndex column of the 380 reply for page 3508.
     */
    public int daysIndex = -1;
    /**
     * SendSnIndex column of the 5218 reply; buildFundOrderRowParams sends the selected cell as
     * SENDSN.
     */
    public int sendSnIndex = -1;
    /**
     * Serial number column. handleReply115 falls back from SerialNoIndex to CONTACTINDEX for
     * action 390, and buildFundOrderRowParams sends the cell as SNO when fundMode is not 0.
     */
    public int serialNoIndex = -1;
    /**
     * producttypeindex column; buildFundOrderRowParams sends it as ProductType only when fundMode
     * is 0.
     */
    public int productTypeIndex = -1;
    /**
     * handleReply191 stores the reply's marketindex key here.
     */
    public int balanceIndex = -1;
    /**
     * handleReply5214 stores exchangetypeindex here; the fromM branch of saveDetailParams requires
     * it to be 0 or more.
     */
    public int availableIndex = -1;
    /**
     * kgzqindex column from handleReply5218. Like kkDateIndex, beginDateIndex and endDateIndex, it
     * is copied into indexConfig, PARAM_TRADE_FUND_SHUOYING and the '|' list that modifyFund
     * builds.
     */
    public int kkzqIndex = -1;
    public int kkDateIndex = -1;
    public int beginDateIndex = -1;
    // --- 结束日期列索引 ---
    public int endDateIndex = -1;
    /**
     * tzytindex and tzjeindex columns from handleReply5218, passed on through indexConfig,
     * PARAM_TRADE_FUND_SHUOYING and modifyFund.
     */
    public int extraIndexA = -1;
    public int extraIndexB = -1;
    /**
     * JJKYIndex or jjkyindex column; dispatchAction copies its cell into PARAM_JIJIN_COUNT for the
     * fund detail pages.
     */
    public int countColumn2 = -1;
    /**
     * Holds PriorIndex from handleReply135; dispatchAction exports the number as
     * PARAM_RZRQ_YONGXIANJI on page 4095.
     */
    public int commissionIndex = -1;
    public String extraParam = "";
    public int rowOffset = 0;
    /**
     * Set only by handleReply113 for pages 3001 to 3499 while still -1. Page 3004 copies this
     * column's cell and the seat column's cell into the PARAM_SANBAN_ parameters.
     */
    public int contractNoIndex = -1;
    public int counterpartySeatIndex = -1;
    /**
     * Set from packet.result by handleReply44332.
     */
    public int indexId = -1;
    public int indexP1 = -1;
    public int indexP6 = -1;
    public int indexP2 = -1;
    public int indexP3 = -1;
    /**
     * Stays true unless PARAM_TRADETABLETWICECLICK is set; then it is true only when that
     * parameter is "0".
     */
    private boolean doubleClickEnabled = true;
    public String fundAccount = "";
    public int statusIndex = -1;
    public int directionIndex = -1;
    /**
     * Fund company column: jjgsdm in indexConfig, marketindex in handleReply402.
     * buildContactEntrustParams and buildFundOrderRowParams send its cell as JJDJGSDM.
     */
    public int marketColumn = -1;
    public int fundCodeColumn = -1;
    public int fundNameColumn = -1;
    // --- 基金公司代码列索引 ---
    public int fundCompanyIndex = -1;
    /**
     * priceindex column from handleReply402; handleReply5215 fills it from gsindex only while it
     * is still -1.
     */
    public int priceIndex = -1;
	public int stateIndex = -1;
    /**
     * ZJAccountIndex column, read by handleReply115 for action 390.
     */
    public int capitalAccountIndex = -1;
    /**
     * Exported as PARAM_RZRQ_YONGXIANJI by onDispatch when page 4095 handles action 4042 or 2115.
     */
    public int priorityIndex = -1;
    /**
     * Priority number typed in dialog 929; onPriorityInput accepts at most six digits.
     */
    public String priorityNo = "";
    /**
     * Result of isTouchHoldEnabled for brokers 1600 and 1602 on pages 2107 and 4009.
     */
    private boolean touchHoldEnabled = true;
	/** 字段位置索引 */
	public int typeIndex = -1;
	/**
	 * Entrust number column; when it is known, confirmProxyEntrust and cancelEntrust add its cell
	 * to their dialog text.
	 */
	public int entrustNoIndex = -1;
	public int infoIndex = -1;
	public int remarkIndex = -1;
	/**
	 * Entrust date column; confirmProxyEntrust shows its cell, and the fromM branch of
	 * saveDetailParams needs it to be 0 or more.
	 */
	public int entrustDateIndex = -1;
	/**
	 * Fund company code column exported as PARAM_JIJIN_GONGSIDAIMA by dispatchAction on pages 4267
	 * to 4269.
	 */
	public int fundCompanyCodeIndex = -1;
	/**
	 * Exported as PARAM_JIJIN_JIAOYILEBEI by dispatchAction on pages 4267 to 4269.
	 */
	public int tradeCategoryIndex = -1;

	/**
	 * Set when page 2603 sends its 616 request.
	 */
	boolean pendingRefresh;
    public int accountColIdx = -1;       // 账号
    public int contactIdColIdx = -1;     // ContactID
    public int entrustDateColIdx = -1;   // 委托日期
    public int fundCodeColIdx = -1;      // 可撤委托 fundCode column
    public int fundNameColIdx = -1;      // 可撤委托 fundName column
    public int serialNoColIdx = -1;      // 流水号列索引
    public int entrustAmountColIdx = -1; // 委托数量列索引
    /**
     * Sent as PRIOR by buildCancelRequest.
     */
    public String prior = "";
    /**
     * Used with lowIndex and volumeIndex by the page 4053 branches of saveDetailParams.
     */
    public int turnoverIndex = -1;
    /**
     * KYIndex column of the 611 and 624 replies, which hold the per-fund value kept in
     * PARAM_YIJIAN_ZHUHESHUJU.
     */
    public int constraintB = -1;
    /**
     * ExKeyIndex column of the 611 reply.
     */
    public int constraintD = -1;
    public int lowIndex = -1;
    public int volumeIndex = -1;
    /**
     * Company column exported as PARAM_ACCOUNT_COMPANY by openAccountPage; handleReply154 aliases
     * it to nameColumn.
     */
    public int accountCompanyIndex = -1;
    /**
     * Cell sent as JJDJGSDM by buildInitDateRequest for brokers 2200 and 2201.
     */
    public int registrarIndex = -1;
    /**
     * setFundParams stores this number itself, not a cell, as PARAM_ACCOUNT_DEPART.
     */
    public int departIndex = -1;
    /**
     * Fund company code column, read from jjgsdm, JJGSDM or JJGSDMINDEX. handleReply113 keeps an
     * earlier value and writes it as the jjgsdm line of indexConfig.
     */
    public int jjgsIndex = -1;
    /**
     * Fund company name column, from JJGSMC or jjgsmc; handleReply355 writes it to indexConfig as
     * jjgsmc.
     */
    public int marketColumn2 = -1;
    /**
     * Filled by handleReply5215 from fzjeindex, fzlxindex, zjhkindex and rzrqindex, each only
     * while it is still -1.
     */
    public int hiddenIndexA = -1;
    public int hiddenIndexB = -1;
    public int hiddenIndexC = -1;
    public int hiddenIndexD = -1;
    /**
     * Set by pauseUpdate and pauseUpdateOnLeave when they turn auto update off.
     */
    public boolean pendingUpdate;
    /**
     * Cleared by loadStock.
     */
    public boolean pendingStock;
    /**
     * Cleared by refreshView before it reloads the listed pages.
     */
    public boolean dataReady;
    /**
     * When set, onRequestError closes the progress display before reporting.
     */
    public boolean showingProgress;
    /**
     * Set with accountRequestPending by sortByColumn before it reloads.
     */
    public boolean selectionRequestPending;
    public boolean accountRequestPending;

    /**
     * Runs the base setup, then marks no row as selected, reads the double-click setting and
     * resolves the title, so initTitle sees the state the base constructor prepared. Configs 3004
     * and 5014 preload stockCode, and 3004 also the fund code filter.
     */
    public EntrustCancelPage(Activity activity, View page, int config, PageConfig pageConfig) {
        super(activity, page, config, pageConfig);
        // -1 is the no-selection value; showRevokeConfirm, confirmCancelOrder and
        // showCancelConfirm refuse to build a dialog while it holds.
        this.state.rowIndex = -1;

        String paramValue = AppUtil.getParam("PARAM_TRADETABLETWICECLICK", true);
        if (!AppUtil.isEmpty(paramValue)) {
            // Example: parameter "0" keeps double click on, "1" turns it off, and an empty
            // parameter keeps the default true.
            doubleClickEnabled = paramValue.equals("0");
        }

        initTitle();

        switch (config) {
            case 3004:
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                fundCode = AppUtil.getParam("PARAM_SANBAN_TYPE", true);
                // An "all" choice is stored as an empty string so the filter carries no code.
                if (fundCode.equals("all")) {
                    fundCode = "";
                }
                break;
            case 5014:
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                break;
        }
    }

    /**
     * Fills the list request for pages 13450 to 13452 in place and returns null, as the shown
     * builders do. Page 13450 sends CycleType 1 and the others 2; a failure is printed and the
     * fields already set stay.
     */
    private byte[] buildSectionParams(RequestPacket packet) {
        try {
            packet.clearParams();
            packet.putParam("StartPos", new StringBuilder().append(this.state.startPos).toString());
            packet.putParam("MaxCount", new StringBuilder().append(pageSize).toString());
            if (this.state.pageCode == 13450) {
                packet.putParam("CycleType", "1");
            } else {
                packet.putParam("CycleType", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the list request for pages 4622 to 4625. Page 4623 sends OPERATION 0, 4624 sends 1,
     * and 4622 and 4625 send no OPERATION field.
     */
    private byte[] buildStockRowParams(RequestPacket packet) {
        try {
            packet.clearParams();
            packet.putParam("StartPos", new StringBuilder().append(this.state.startPos).toString());
            packet.putParam("MaxCount", new StringBuilder().append(pageSize).toString());
            if (this.state.pageCode == 4623) {
                packet.putParam("OPERATION", "0");
            } else if (this.state.pageCode == 4624) {
                packet.putParam("OPERATION", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles replies 117 and 5017. An empty Grid returns false and leaves the previous
     * state.gridData and indexes untouched; otherwise the grid is parsed first and the date,
     * serial number and ZJAccount columns are read afterwards.
     */
    private boolean handleReply117(RequestPacket packet) {
        packet.response.get("MaxCount");
        String gridData = packet.response.getString("Grid");
        if (AppUtil.isEmpty(gridData)) {
            return false;
        }
        int rowCount = RequestPacket.countRows(gridData, 10);
        this.state.gridData = RequestPacket.parseGridMatrix(gridData, rowCount);
        this.dateIndex = packet.response.getInt("DateIndex", -1);
        this.serialNoIndex = packet.response.getInt("SerialNoIndex", -1);
        this.accountIndex = packet.response.getInt("ZJAccountIndex", -1);
        return true;
    }

    /**
     * Handles reply 404, sent by pages 4007 and 4010 in list mode. An empty Grid returns false and
     * leaves the old rows in place.
     */
    private boolean handleReply404(RequestPacket packet) {
        String gridData = packet.response.getString("Grid");
        if (AppUtil.isEmpty(gridData)) {
            return false;
        }
        int rowCount = RequestPacket.countRows(gridData, 10);
        this.state.gridData = RequestPacket.parseGridMatrix(gridData, rowCount);
        packet.response.getInt("StockCodeIndex", -1);
        packet.response.getInt("DateIndex", -1);
        packet.response.getInt("PriceIndex", -1);
        return true;
    }

    /**
     * Reply 536, sent by pages 4117 and 4375 in list mode, gives the fund code column under
     * jjdmindex before the shared grid parser runs.
     */
    private boolean handleReply536(RequestPacket packet) {
        this.fundCodeIndex2 = packet.response.getInt("jjdmindex", -1);
        return parseGridResponse(packet);
    }

    /**
     * Replies 664 and 665. fundcodeindex wins; jjdmindex is used only when that key is missing, so
     * for a reply carrying both the first one decides.
     */
    private boolean handleReply664(RequestPacket packet) {
        this.fundCodeIndex2 = packet.response.getInt("fundcodeindex", -1);
        if (this.fundCodeIndex2 <= -1) {
            this.fundCodeIndex2 = packet.response.getInt("jjdmindex", -1);
        }
        this.currentSetIndex = packet.response.getInt("CurrentSet", -1);
        this.countColumn2 = packet.response.getInt("JJKYIndex", -1);
        return parseGridResponse(packet);
    }

    /**
     * Called from onActionResult after the user answers message dialog 937 with result 23. It
     * always clears isRefreshing, so any reload sends the list query and not the row action; for
     * the listed page codes it also asks for the date range again and reloads at once.
     */
    private void markConfirmRequired() {
        this.isRefreshing = false;
        switch (this.state.pageCode) {
            case 2105:
            case 2108:
            case 2519:
            case 2606:
            case 2607:
            case 2624:
            case 2625:
            case 2654:
            case 2656:
            case 3001:
            case 3002:
            case 3502:
            case 3503:
            case 3509:
            case 3510:
            case 3511:
            case 3512:
            case 4007:
            case 4050:
            case 4095:
            case 4124:
            case 4156:
            case 4254:
            case 4270:
            case 4358:
            case 4375:
            case 4616:
            case 4654:
            case 4655:
            case 4694:
            case 13665:
            case 20051:
            case 20052:
                this.pendingDateRange = true;
                onDataLoaded(false);
                break;
        }
    }

    /**
     * Replies 353 and 354 for pages 4131 and 4132. JJGSDM is tried before JJGSDMINDEX, and the
     * reply's SerialNoIndex is stored in contactIndex, so the row builders use that column as the
     * contact id.
     */
    private boolean handleReply353(RequestPacket packet) {
        this.marketColumn2 = packet.response.getInt("JJGSMC", -1);
        this.jjgsIndex = packet.response.getInt("JJGSDM", -1);
        if (this.jjgsIndex == -1) {
            this.jjgsIndex = packet.response.getInt("JJGSDMINDEX", -1);
        }
        this.keyColumn = packet.response.getInt("JJDMIndex", -1);
        this.nameColumn = packet.response.getInt("JJMCIndex", -1);
        this.dateIndex = packet.response.getInt("InitDateIndex", -1);
        this.contactIndex = packet.response.getInt("SerialNoIndex", -1);
        return parseGridResponse(packet);
    }

    /**
     * Confirms cancelling the selected order for broker 1200 on page 2126 and brokers 1600 and
     * 1602 on pages 2654 and 2656. It checks in order that a row exists, that its status cell
     * allows cancelling, and that the account, key, market and contact columns are known and
     * inside the row. Each failure shows a 941 message, which onActionResult ignores.
     */
    private void confirmCancelOrder() {
        if (this.statusColumn < 0) {
            // A status column missing from the reply can still come from the drawindex line that
            // an earlier reply wrote to state.indexConfig.
            this.statusColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "drawindex", this.statusColumn);
        }
        if (!hasData() || this.state.rowIndex == -1) {
            showMessage(941, "", "没有可撤委托!", 3);
            return;
        }
        // Rows whose status cell reads 不可撤, 否 or 0 are refused; handleReply402, handleReply115 and
        // handleReply5216 turn "0" and "1" into text for some pages before this runs.
        if (this.statusColumn >= 0
                && (this.state.gridData != null
                        && this.state.gridData[this.state.rowIndex + 1][this.statusColumn].equals("不可撤")
                        || this.state.gridData[this.state.rowIndex + 1][this.statusColumn].equals("否")
                        || this.state.gridData[this.state.rowIndex + 1][this.statusColumn].equals("0"))) {
            showMessage(941, "", "该委托不可撤!", 1);
            return;
        }
        if (this.accountIndex < 0) {
            // Same indexConfig fallback for the account and contact columns, whose lines
            // handleReply113 and handleReply5216 write.
            this.accountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "accountindex", this.accountIndex);
        }
        if (this.contactIndex < 0) {
            this.contactIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "contactindex", this.contactIndex);
        }
        if (this.accountIndex < 0 || this.keyColumn < 0 || this.marketIndex < 0 || this.contactIndex < 0) {
            showMessage(941, "", "撤单参数错误!", 1);
            return;
        }
        // Example: account 2, key 5, market 1 and contact 3 give 5, so the selected row needs at
        // least 6 cells.
        int maxIndex = Math.max(this.accountIndex, Math.max(this.keyColumn, Math.max(this.marketIndex, this.contactIndex)));
        if (maxIndex >= this.state.gridData[this.state.rowIndex + 1].length) {
            showMessage(941, "", "撤单参数错误!", 1);
            return;
        }
        String dialogContent = "";
        try {
            dialogContent = new StringBuilder().append(dialogContent).append("是否同意发出该笔撤单?\r\n").toString();
        } catch (Exception e) {
            showMessage(941, "", "撤单参数错误!", 1);
            return;
        }
        // Dialog 2105 makes onActionResult call requestQuery once the user answers it with 23.
        showMessage(2105, "撤单确认信息", dialogContent, 0);
    }

    /**
     * Reply 154 for pages 2526, 2530 and 4161. The stock and stock-name columns double as the
     * company code and name columns that openAccountPage exports. Example: StockIndex 0,
     * AccountIndex 3 and no ykindex write "\r\nstockindex=0\r\naccountindex=3\r\nykindex=-1\r\n"
     * to indexConfig.
     */
    private boolean handleReply154(RequestPacket packet) {
        this.keyColumn = packet.response.getInt("StockIndex", -1);
        this.accountIndex = packet.response.getInt("AccountIndex", -1);
        this.selectedColumn = packet.response.getInt("ykindex", -1);
        this.nameColumn = packet.response.getInt("StockNameIndex", -1);
        // the company's code and name, as openAccountPage reads them
        this.fundCompanyIndex = this.keyColumn;
        this.accountCompanyIndex = this.nameColumn;
        this.state.indexConfig = new StringBuilder().append("\r\n").append("stockindex=").append(this.keyColumn)
                .append("\r\naccountindex=").append(this.accountIndex).append("\r\nykindex=").append(this.selectedColumn)
                .append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Builds the account-closing confirmation from whichever of the name, key, send serial, serial
     * and date columns are known, each line as "header：value" with the header taken from row 0. An
     * exception while reading cells replaces the dialog with a 941 error; success shows dialog
     * 2606, which onActionResult turns into requestQuery.
     */
    private void confirmAccountCancel() {
        if (!hasData()) {
            showMessage(941, "", "没有可销户委托!", 1);
            return;
        }
        String dialogContent = "";
        try {
            dialogContent = new StringBuilder().append(dialogContent).append("销户确认信息\r\n").toString();
            if (this.nameColumn >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.gridData[0][this.nameColumn]).append("：")
                        .append(this.state.gridData[this.state.rowIndex + 1][this.nameColumn]).append("\r\n").toString();
            }
            if (this.keyColumn >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.gridData[0][this.keyColumn]).append("：")
                        .append(this.state.gridData[this.state.rowIndex + 1][this.keyColumn]).append("\r\n").toString();
            }
            if (this.sendSnIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.gridData[0][this.sendSnIndex]).append("：")
                        .append(this.state.gridData[this.state.rowIndex + 1][this.sendSnIndex]).append("\r\n").toString();
            }
            if (this.serialNoIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.gridData[0][this.serialNoIndex]).append("：")
                        .append(this.state.gridData[this.state.rowIndex + 1][this.serialNoIndex]).append("\r\n").toString();
            }
            if (this.dateIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.gridData[0][this.dateIndex]).append("：")
                        .append(this.state.gridData[this.state.rowIndex + 1][this.dateIndex]).append("\r\n").toString();
            }
            dialogContent = new StringBuilder().append(dialogContent).append("是否同意发出请求?\r\n").toString();
        } catch (Exception e) {
            showMessage(941, "", "销户参数错误!", 1);
            return;
        }
        showMessage(2606, "销户确认信息", dialogContent, 0);
    }

    /**
     * Reply 541 for page 541. indexConfig is replaced with just the jjdmindex line, dropping any
     * lines an earlier reply wrote.
     */
    private boolean handleReply541(RequestPacket packet) {
        this.keyColumn = packet.response.getInt("jjdmindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjdmindex=").append(this.keyColumn).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Replies 370 and 371, sent by pages 3522 and 3523 in list mode. The three lines written here
     * are the ones prepareData reads back for pages 2139 and 2142.
     */
    private boolean handleReply370(RequestPacket packet) {
        this.accountIndex = packet.response.getInt("fundaccountindex", -1);
        this.bankNameIndex = packet.response.getInt("banknameindex", -1);
        this.currencyCodeIndex = packet.response.getInt("currencycodeindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("fundaccountindex=").append(this.accountIndex)
                .append("\r\nbanknameindex=").append(this.bankNameIndex).append("\r\ncurrencycodeindex=")
                .append(this.currencyCodeIndex).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Replies 355, 530 and 539. Like the other handlers that build indexConfig, it replaces the
     * whole string rather than adding to it.
     */
    private boolean handleReply355(RequestPacket packet) {
        this.jjgsIndex = packet.response.getInt("jjgsdm", -1);
        this.marketColumn2 = packet.response.getInt("jjgsmc", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjgsdm=").append(this.jjgsIndex).append("\r\njjgsmc=")
                .append(this.marketColumn2).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Reply 553, sent by page 2607 in list mode. onResponse runs handleReply5218 right after this,
     * which overwrites jjgsIndex, keyColumn and indexConfig with its own reading.
     */
    private boolean handleReply553(RequestPacket packet) {
        this.jjgsIndex = packet.response.getInt("jjgsdm", -1);
        this.keyColumn = packet.response.getInt("jjdmindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjgsdm=").append(this.jjgsIndex).append("\r\njjdmindex=")
                .append(this.keyColumn).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Replies 5218 and 553. The grid is parsed before the indexes are read, so the returned flag
     * reflects only the grid. indexConfig receives the plan columns, and the global
     * PARAM_TRADE_FUND_SHUOYING also carries the send serial, serial, stock, date and product type
     * lines.
     */
    private boolean handleReply5218(RequestPacket packet) {
        boolean result = parseGridResponse(packet);
        this.sendSnIndex = packet.response.getInt("SendSnIndex", -1);
        this.serialNoIndex = packet.response.getInt("SnoIndex", -1);
        this.keyColumn = packet.response.getInt("FundCodeIndex", -1);
        this.dateIndex = packet.response.getInt("OrderDateIndex", -1);
        this.jjgsIndex = packet.response.getInt("jjgsdm", -1);
        this.kkzqIndex = packet.response.getInt("kgzqindex", -1);
        this.kkDateIndex = packet.response.getInt("kgrqindex", -1);
        this.beginDateIndex = packet.response.getInt("begindateindex", -1);
        this.endDateIndex = packet.response.getInt("enddateindex", -1);
        this.extraIndexA = packet.response.getInt("tzytindex", -1);
        this.extraIndexB = packet.response.getInt("tzjeindex", -1);
        this.productTypeIndex = packet.response.getInt("producttypeindex", -1);

        // FundCodeIndex is preferred; jjdmindex is used only when it is missing.
        if (this.keyColumn < 0) {
            this.keyColumn = packet.response.getInt("jjdmindex", -1);
        }

        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjgsdm=").append(this.jjgsIndex).append("\r\nkgzqindex=")
                .append(this.kkzqIndex).append("\r\nkgrqindex=").append(this.kkDateIndex).append("\r\nbegindateindex=")
                .append(this.beginDateIndex).append("\r\nenddateindex=").append(this.endDateIndex)
                .append("\r\ntzytindex=").append(this.extraIndexA).append("\r\ntzjeindex=").append(this.extraIndexB)
                .append("\r\n").toString();

        AppUtil.putParam("PARAM_TRADE_FUND_SHUOYING", new StringBuilder().append("\r\n").append("sendsnindex=").append(this.sendSnIndex)
                .append("\r\nsnoindex=").append(this.serialNoIndex).append("\r\nstockindex=").append(this.keyColumn)
                .append("\r\ndateindex=").append(this.dateIndex).append("\r\njjgsdm=").append(this.jjgsIndex)
                .append("\r\nkgzqindex=").append(this.kkzqIndex).append("\r\nkgrqindex=").append(this.kkDateIndex)
                .append("\r\nbegindateindex=").append(this.beginDateIndex).append("\r\nenddateindex=").append(this.endDateIndex)
                .append("\r\ntzytindex=").append(this.extraIndexA).append("\r\ntzjeindex=").append(this.extraIndexB)
                .append("\r\nproducttypeindex=").append(this.productTypeIndex).append("\r\n").toString());
        return result;
    }

    /**
     * Replies 413 and 420. indexConfig becomes just the contactindex line.
     */
    private boolean handleReply413(RequestPacket packet) {
        this.contactIndex = packet.response.getInt("ContactIndex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("contactindex=").append(this.contactIndex).append("\r\n")
                .toString();
        return parseGridResponse(packet);
    }

    /**
     * Reply 114 for page 2109. The date line is written under the key DateIndex, next to
     * contactindex.
     */
    private boolean handleReply114(RequestPacket packet) {
        this.contactIndex = packet.response.getInt("ContactIndex", -1);
        this.dateIndex = packet.response.getInt("DateIndex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("DateIndex=").append(this.dateIndex).append("\r\ncontactindex=")
                .append(this.contactIndex).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    /**
     * Handles the common list replies, among them 113, 134, 137, 145, 152 and 356. It settles
     * keyColumn through a chain of fallbacks, reads the contact, draw and date columns, writes an
     * index summary whose shape depends on the page code range, and finally parses the grid. In
     * the fund range each column is taken from the reply only while it is still -1, so a value
     * from an earlier reply wins.
     */
    private boolean handleReply113(RequestPacket packet) {
        // This writes the shared AppState.getInstance().selectedRow, not this page's state.rowIndex.
        AppState.getInstance().selectedRow = packet.response.getInt("HideSegemntIndex", -1);
        this.keyColumn = packet.response.getInt("StockIndex", -1);
        // Broker 1100 on page 2533 uses JJDMIndex in place of StockIndex; if that key is missing
        // the fallbacks below still apply.
        if (AppState.config.brokerId == 1100 && this.state.pageCode == 2533) {
            this.keyColumn = packet.response.getInt("JJDMIndex", -1);
        }
        if (this.keyColumn == -1) {
            if (this.keyColumn == -1) {
                this.keyColumn = packet.response.getInt("JJDMIndex", -1);
            }
            if (this.keyColumn == -1) {
                this.keyColumn = packet.response.getInt("stockcodeindex", -1);
            }
        }
        // Reply 356, sent by pages 4124 and 4126, leaves accountIndex as it was; every other
        // action reads AccountIndex, with -1 when it is absent.
        if (packet.requestType != 356) {
            if (this.keyColumn == -1) {
                this.keyColumn = packet.response.getInt("JJDMIndex", -1);
            }
            if (this.keyColumn == -1) {
                this.keyColumn = packet.response.getInt("stockcodeindex", -1);
            }
            this.accountIndex = packet.response.getInt("AccountIndex", -1);
        }

        this.contactIndex = packet.response.getInt("ContactIndex", -1);
        this.statusColumn = packet.response.getInt("DrawIndex", -1);
        this.dateIndex = packet.response.getInt("DateIndex", -1);

        // Stock pages 2000 to 2499 store their columns for prepareData and the detail columns in
        // state.detailIndexInfo. Example: StockIndex 1, AccountIndex 4, ContactIndex 6 and
        // DrawIndex 7 give
        // "\r\nstockindex=1\r\naccountindex=4\r\ncontactindex=6\r\ndrawindex=7\r\n".
        if (this.state.pageCode >= 2000 && this.state.pageCode < 2500) {
            this.state.indexConfig = new StringBuilder().append("\r\n").append("stockindex=").append(this.keyColumn)
                    .append("\r\naccountindex=").append(this.accountIndex).append("\r\ncontactindex=").append(this.contactIndex)
                    .append("\r\ndrawindex=").append(this.statusColumn).append("\r\n").toString();
            this.state.detailIndexInfo = new StringBuilder().append("\r\n").append("stocknameindex=").append(packet.response.getInt("stocknameindex", -1))
                    .append("\r\npriceindex=").append(packet.response.getInt("priceindex", -1)).append("\r\nbuydirectionindex=")
                    .append(packet.response.getInt("buydirectionindex", -1)).append("\r\namountindex=").append(packet.response.getInt("amountindex", -1))
                    .toString();
        } else if (this.state.pageCode >= 2500 && this.state.pageCode < 3000 || AppUtil.isFundAction(this.state.pageCode)
                || this.state.pageCode >= 4354 && this.state.pageCode < 4371 || this.state.pageCode >= 4611 && this.state.pageCode < 4630) {
            // Fund pages rebuild indexConfig from empty with one "\r\nkey=value\r\n" block per
            // column, so every key appears even when its value is -1.
            this.state.indexConfig = "";
            if (this.keyColumn == -1) {
                this.keyColumn = packet.response.getInt("jjdmindex", -1);
            }
            PageConfig pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("jjdmindex=").append(this.keyColumn)
                    .append("\r\n").toString();

            if (this.nameColumn == -1) {
                this.nameColumn = packet.response.getInt("jjmcindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("jjmcindex=").append(this.nameColumn)
                    .append("\r\n").toString();

            if (this.jjgsIndex == -1) {
                this.jjgsIndex = packet.response.getInt("jjgsdm", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("jjgsdm=").append(this.jjgsIndex)
                    .append("\r\n").toString();

            if (this.accountIndex == -1) {
                this.accountIndex = packet.response.getInt("jjaccountindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("jjaccountindex=").append(this.accountIndex)
                    .append("\r\n").toString();

            if (this.contactIndex == -1) {
                this.contactIndex = packet.response.getInt("contactindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("contactindex=").append(this.contactIndex)
                    .append("\r\n").toString();

            if (this.statusColumn == -1) {
                this.statusColumn = packet.response.getInt("drawindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("drawindex=").append(this.statusColumn)
                    .append("\r\n").toString();

            if (this.dateIndex == -1) {
                this.dateIndex = packet.response.getInt("dateindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("dateindex=").append(this.dateIndex)
                    .append("\r\n").toString();

            if (this.amountIndex == -1) {
                this.amountIndex = packet.response.getInt("amountindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("amountindex=").append(this.amountIndex)
                    .append("\r\n").toString();

            if (this.currentSetIndex == -1) {
                this.currentSetIndex = packet.response.getInt("currentset", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("currentset=").append(this.currentSetIndex)
                    .append("\r\n").toString();

            if (this.countColumn2 == -1) {
                this.countColumn2 = packet.response.getInt("jjkyindex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("jjkyindex=").append(this.countColumn2)
                    .append("\r\n").toString();

            if (this.priceIndex2 == -1) {
                this.priceIndex2 = packet.response.getInt("PriceIndex", -1);
            }
            pageState = this.state;
            state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n").append("priceindex=").append(this.priceIndex2)
                    .append("\r\n").toString();

            // Only pages 2654 and 2656 under brokers 1600 and 1602 add an accountTypeIndex line,
            // and there marketIndex is re-read from MarketIndex unconditionally; other fund pages
            // fill it below only while it is still -1.
            if ((this.state.pageCode == 2656 || this.state.pageCode == 2654)
                    && (AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602)) {
                this.marketIndex = packet.response.getInt("MarketIndex", -1);
                pageState = this.state;
                state.indexConfig = new StringBuilder().append(state.indexConfig).append("\r\n")
                        .append("accountTypeIndex=").append(this.marketIndex).append("\r\n").toString();
            }

            if (this.marketIndex == -1) {
                this.marketIndex = packet.response.getInt("MarketIndex", -1);
            }
        } else if (this.state.pageCode > 3000 && this.state.pageCode < 3500) {
            // Pages 3001 to 3499 (3000 itself is not included) take the stock name column
            // unconditionally and the amount, contract number and seat columns only while they are
            // still -1.
            this.nameColumn = packet.response.getInt("stocknameIndex", -1);
            if (this.amountIndex == -1) {
                this.amountIndex = packet.response.getInt("amountindex", -1);
            }
            if (this.contractNoIndex == -1) {
                this.contractNoIndex = packet.response.getInt("contractnoindex", -1);
            }
            if (this.counterpartySeatIndex == -1) {
                this.counterpartySeatIndex = packet.response.getInt("seatnoindex", -1);
            }
        }

        // Every range, and pages outside all of them, ends by parsing the grid, and that result is
        // the method's result.
        return parseGridResponse(packet);
    }

    /**
     * Reply 611, requested through requestOrderList after the 624 reply. It parses the grid only
     * when the Grid text counts at least two rows, then caps each fund's value saved in
     * PARAM_YIJIAN_ZHUHESHUJU by the KY value this reply returns. With an empty parameter or fewer
     * than two parsed rows it returns before touching the parameter.
     */
    private boolean handleReply611(RequestPacket response) {
        fundCodeIndex = response.response.getIndex("JJDMIndex", -1);
        constraintB = response.response.getIndex("KYIndex", -1);
        constraintD = response.response.getIndex("ExKeyIndex", -1);
        response.response.getIndex("MaxCount");
        String gridContent = response.response.getAddressInfo("Grid");
        if (gridContent != null) {
            // This local is the row count passed to the grid parser, not a selection.
            int rowIndex = RequestPacket.countRows(gridContent, 10);
            if (rowIndex >= 2) {
                state.gridData = RequestPacket.parseGridMatrix(gridContent, rowIndex);
                String result = AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
                String resultTmp = "";
                if (state.gridData == null || state.gridData.length <= 1 || AppUtil.isEmpty(result)) {
                    return true;
                }
                // The saved string holds "code,value;" entries. Example: saved "000001,500;" and a
                // row with code 000001 and KY 400 give found 0, start 6, end 10 and substring(7,
                // 10) "500", so the row and the new entry become 400. Funds missing from the
                // string, with a zero value, or whose text fails to parse are left out of the
                // rewritten parameter.
                for (int i = 1; i < state.gridData.length; i++) {
                    int found = result.indexOf(state.gridData[i][fundCodeIndex]);
                    int start = found < 0 ? -1 : found + state.gridData[i][fundCodeIndex].length();
                    int end = result.indexOf(";", start);
                    try {
                        if (start >= 0) {
                            String substring = result.substring(start + 1, end);
                            float num = Float.valueOf(substring);
                            float current = Float.valueOf(state.gridData[i][constraintB]);
                            if (num != 0 && current != 0) {
                                // keep the smaller of the saved and the returned value
                                state.gridData[i][constraintB] = (num > current ? current : num) + "";
                                resultTmp += state.gridData[i][fundCodeIndex] + "," + state.gridData[i][constraintB] + ";";
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // The parameter is replaced even when no row matched, which leaves it empty.
                AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", resultTmp);
            }
        }
        return true;
    }

    /**
     * Reply 616 for page 2603. A header narrower than two columns counts as no data. For a grid
     * with data rows two columns are appended from PARAM_YIJIAN_QUANZHONGJINE, split on ';' and
     * then ','; data row i takes piece i - 1, so "0.4,800;0.6,1200" gives row 1 the cells 0.4 and
     * 800 and row 2 the cells 0.6 and 1200, and rows beyond the pieces get empty strings.
     */
    private boolean handleReply616(RequestPacket response) {
        fundCodeIndex = response.response.getIndex("JJDMIndex", -1);
        response.response.getIndex("MaxCount");
        String gridContent = response.response.getAddressInfo("Grid");
        if (gridContent != null) {
            String[][] tmp = RequestPacket.parseGridMatrix(gridContent, RequestPacket.countRows(gridContent, 10));
            if (tmp != null && tmp.length > 0 && tmp[0].length < 2) {
                tmp = null;
            }
            String result = AppUtil.getParam("PARAM_YIJIAN_QUANZHONGJINE", false);
            String[] resultTmp = AppUtil.split(result, ';');
            if (tmp != null && tmp.length > 1) {
                String[][] temp = new String[tmp.length][tmp[0].length + 2];
                temp[0][temp[0].length - 2] = "基金权重";
                temp[0][temp[0].length - 1] = "基金金额";
                for (int i = 0; i < tmp.length; i++) {
                    for (int j = 0; j < tmp[0].length; j++) {
                        temp[i][j] = tmp[i][j];
                    }
                    if (i == 0) {
                        continue;
                    }
                    String[] parts = resultTmp != null && i - 1 < resultTmp.length ? AppUtil.split(resultTmp[i - 1], ',') : null;
                    temp[i][temp[0].length - 2] = parts != null && parts.length > 0 ? parts[0] : "";
                    temp[i][temp[0].length - 1] = parts != null && parts.length > 1 ? parts[1] : "";
                }

                state.gridData = temp;

            } else {
                state.gridData = tmp;
            }

            // initialized is set only when PARAM_YIJIAN_XIANSHI is not "1120", the value initTitle
            // also tests for page 2613.
            if (!AppUtil.getParam("PARAM_YIJIAN_XIANSHI", true).equals("1120")) {
                initialized = true;
            }
        }
        return true;
    }

    /**
     * Replies 622 and 623, sent by requestFundOrder. The grid is not stored; every row whose
     * contact column holds "-1" is listed cell by cell as "header：value" lines in a 941 message.
     * Without a grid or a usable contact column only a non-empty errorMsg is shown, through dialog
     * 937, which onActionResult leaves alone on pages 2613 and 2614.
     */
    private boolean handleReply622(RequestPacket response) {
        response.response.getIndex("JJDMIndex", -1);
        int contactTmpIndex = response.response.getIndex("ContactIndex", -1);
        response.response.getIndex("MaxCount");
        String gridContent = response.response.getAddressInfo("Grid");
        if (gridContent == null) {
            if (!AppUtil.isEmpty(response.errorMsg)) {
                showMessage(937, "", response.errorMsg, 1);
            }
            return true;
        }
        String[][] tmp = RequestPacket.parseGridMatrix(gridContent, RequestPacket.countRows(gridContent, 10));
        if (tmp != null && tmp.length > 0 && tmp[0].length >= 2 && contactTmpIndex >= 0) {
            if (tmp.length <= 1) {
                return true;
            }
            String text = "";
            for (int i = 1; i < tmp.length; i++) {
                for (int j = 0; j < tmp[0].length; j++) {
                    if (tmp[i][contactTmpIndex].equals("-1")) {
                        text += tmp[0][j] + "：";
                        text += tmp[i][j] + "\r\n";
                    }

                }
            }
            if (!AppUtil.isEmpty(text)) {
                showMessage(941, "", text, 1);
            }
            return true;
        } else {
            if (!AppUtil.isEmpty(response.errorMsg)) {
                showMessage(937, "", response.errorMsg, 1);
            }
            return true;
        }
    }

    /**
     * Reply 624 for page 2613. An error message is shown in dialog 937 and stops it. Otherwise the
     * parsed rows are not kept in state.gridData: their "code,KY;" pairs go to the parameter
     * below, and requestOrderList then sends 611, whose reply caps them. With fewer than two rows
     * gridData is cleared and no 611 is sent.
     */
    private boolean handleReply624(RequestPacket response) {
        if (!AppUtil.isEmpty(response.errorMsg)) {
            showMessage(937, "", response.errorMsg, 1);
            return true;
        }
        fundCodeIndex = response.response.getIndex("JJDMIndex", -1);
        constraintB = response.response.getIndex("KYIndex", -1);
        response.response.getIndex("MaxCount");
        String gridContent = response.response.getAddressInfo("Grid");
        String[][] tmp = RequestPacket.parseGridMatrix(gridContent, RequestPacket.countRows(gridContent, 10));
        if (tmp == null || tmp.length < 2) {
            state.gridData = null;
        } else {
            if (tmp != null && tmp.length > 1) {
                String text = "";
                for (int i = 1; i < tmp.length; i++) {
                    text += tmp[i][fundCodeIndex] + "," + tmp[i][constraintB] + ";";
                }

                // the amounts the subscription page split (2608) stay; 611 caps them
                if (AppUtil.isEmpty(AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false)))
                AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", text);
            }

            initialized = true;
            requestOrderList();
        }
        return true;
    }

    /**
     * Replies 620 (page 2612) and 621 (requestFundQuery). Missing company code and name keys fall
     * back to column 0, and for 621 so does a missing contact key. When the reply has no grid,
     * fewer than two rows, or rows that fail hasData, it opens 2610 or 2611 according to
     * PARAM_YIJIAN_PAGETYPE being 2608 or 2609; any other or unparsable value opens nothing.
     */
    private boolean handleReply620(RequestPacket response) {
        AppUtil.getParam("PARAM_YIJIAN_FUNDGS", true);
        int companyCodeTmp = response.response.getIndex("JJGSDM", -1);
        fundCompanyIndex = companyCodeTmp <= -1 ? 0 : companyCodeTmp;
        int companyNameIndex = response.response.getIndex("JJGSMC", -1);
        if (companyNameIndex <= -1) {
            companyNameIndex = 0;
        }
        int contactTmpIndex;
        if (response.requestType == 621) {
            contactTmpIndex = response.response.getIndex("ContactIndex", -1);
            if (contactTmpIndex <= -1) {
                contactTmpIndex = 0;
            }
        } else {
            contactTmpIndex = 0;
        }
        response.response.getIndex("MaxCount");
        String gridContent = response.response.getAddressInfo("Grid");
        if (gridContent == null) {
            // no data: switch to the page that belongs to the current page type
            int pageType = 0;
            try {
                pageType = Integer.valueOf(AppUtil.getParam("PARAM_YIJIAN_PAGETYPE", true));
            } catch (Exception ex) {
            }
            switch (pageType) {
                case 2608:
                    openPage(2610, false);
                    break;
                case 2609:
                    openPage(2611, false);
                    break;
                default:
                    break;
            }
        } else {
            int rowCount = RequestPacket.countRows(gridContent, 10);
            if (rowCount < 2) {
                int pageType = 0;
                try {
                    pageType = Integer.valueOf(AppUtil.getParam("PARAM_YIJIAN_PAGETYPE", true));
                } catch (Exception ex) {
                }
                switch (pageType) {
                    case 2608:
                        openPage(2610, false);
                        break;
                    case 2609:
                        openPage(2611, false);
                        break;
                    default:
                        break;
                }
            } else {
                state.gridData = RequestPacket.parseGridMatrix(gridContent, rowCount);
                if (!hasData()) {
                    state.gridData = null;
                    int pageType = 0;
                    try {
                        pageType = Integer.valueOf(AppUtil.getParam("PARAM_YIJIAN_PAGETYPE", true));
                    } catch (Exception ex) {
                    }
                    switch (pageType) {
                        case 2608:
                            openPage(2610, false);
                            break;
                        case 2609:
                            openPage(2611, false);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Builds "code,name;" for each company code that differs from the previous
                    // row's, so only adjacent repeats collapse: codes A, A, B, A give three
                    // entries. Reply 621 further keeps only rows whose contact cell is "-1".
                    String result = "";
                    String lastCode = "";
                    switch (response.requestType) {
                        case 620:
                            if (state.gridData != null && state.gridData.length > 1) {
                                result = "";
                                for (int i = 1; i < state.gridData.length; i++) {
                                    if (!lastCode.equals(state.gridData[i][fundCompanyIndex])) {
                                        lastCode = state.gridData[i][fundCompanyIndex];
                                        result += state.gridData[i][fundCompanyIndex] + "," + state.gridData[i][companyNameIndex] + ";";
                                    }
                                }
                            }
                            break;
                        case 621:
                            if (state.gridData != null && state.gridData.length > 1) {
                                for (int i = 1; i < state.gridData.length; i++) {
                                    if (state.gridData[i][contactTmpIndex].equals("-1")
                                            && !lastCode.equals(state.gridData[i][fundCompanyIndex])) {
                                        lastCode = state.gridData[i][fundCompanyIndex];
                                        result += state.gridData[i][fundCompanyIndex] + "," + state.gridData[i][companyNameIndex] + ";";
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The 621 request that buildBatchEntrustParams builds sends this parameter as
                    // CommBatchEntrustInfo.
                    AppUtil.setParam("PARAM_YIJIAN_FUNDGS", result);
                }
            }
        }
        return true;
    }

    /**
     * Replies 402 to 463 of the margin pages. It reads the columns, parses the grid, then rewrites
     * the status column's "0" and "1" cells as text; the cancel checks in showRevokeConfirm and
     * its siblings test that text.
     */
    private boolean handleReply402(RequestPacket response) {
        keyColumn = response.response.getIndex("stockindex", -1);
        accountIndex = response.response.getIndex("accountindex", -1);
        marketColumn = response.response.getIndex("marketindex", -1);
        statusColumn = response.response.getIndex("drawindex", -1);
        fundCodeColumn = response.response.getIndex("jjdmindex", -1);
        fundNameColumn = response.response.getIndex("jjmcindex", -1);
        priceIndex = response.response.getIndex("priceindex", -1);
        amountIndex = response.response.getIndex("stocknumindex", -1);
        parseGridResponse(response);
        if (state.gridData != null && state.gridData[0] != null) {
            // Column 0 is never translated, because statusColumn must be above 0. The loop includes
            // the header row. Only the cells "0" and "1" are replaced, and any other value stays
            // as sent.
            if (statusColumn > 0 && statusColumn < state.gridData[0].length) {
                for (int i = 0; i < state.gridData.length; i++) {
                    if (state.gridData[i][statusColumn].equals("0")) {
                        state.gridData[i][statusColumn] = "不可撤";
                    } else {
                        if (state.gridData[i][statusColumn].equals("1")) {
                            state.gridData[i][statusColumn] = "可撤";
                        }
                    }
                }

            }
        }
        return true;
    }

    /**
     * Generic reply: a non-empty errorMsg is shown as dialog 937, otherwise the grid is parsed and
     * any parse exception is dropped. It returns true in both cases.
     */
    private boolean handleCommonReply(RequestPacket response) {
        if (response.errorMsg != null && response.errorMsg.length() > 0) {
            showMessage(937, "", response.errorMsg, 1);
        } else {
            try {
                parseGridResponse(response);
            } catch (Exception ex) {

            }
        }
        return true;
    }

    // ========== request builders ==========
    private byte[] buildContactRequest(RequestPacket response) {
        // Fills the action request for the selected row on the repurchase pages 3502, 3503 and
        // 3509 to 3512. ContactID comes from the selected row and the extra fields depend on the
        // page. A bad column index throws inside the try, which logs the error and leaves the
        // fields set before it in the packet.
        try {
            response.reset();
            response.setField("ContactID", state.gridData[state.rowIndex + 1][contactIndex] + "");
            // Page 3502 adds the row's date as BEGINDATE.
            if (state.pageCode == 3502) {
                response.setField("BEGINDATE", state.gridData[state.rowIndex + 1][dateIndex] + "");
            } else {
                if (state.pageCode == 3510) {
                    response.setField("WTACCOUNT", AppState.accountInfo.account);
                    response.setField("WTACCOUNTTYPE", AppState.accountInfo.accountType);
                    // Protocol 2013 sends ENTRUSTDATE as its own field; the older protocol packs
                    // it into HsString, so a date cell X becomes "\r\nENTRUSTDATE=X\r\n".
                    if (AppState.isProtocol2013) {
                        response.setField("ENTRUSTDATE", state.gridData[state.rowIndex + 1][dateIndex]);
                    } else {
                        response.setField("HsString", "\r\nENTRUSTDATE=" + state.gridData[state.rowIndex + 1][dateIndex] + "\r\n");
                    }
                } else if (state.pageCode == 3511 || state.pageCode == 3512) {
                    // Brokers 1600 and 1602 send Direction "0" on both pages; others send "0" for
                    // 3511 and "1" for 3512.
                    String ss = "0";
                    if (AppState.config.brokerType == 1602 || AppState.config.brokerType == 1600) {
                        ss = "0";
                    } else {
                        ss = state.pageCode == 3511 ? "0" : state.pageCode == 3512 ? "1" : "0";
                    }
                    response.setField("Direction", ss);
                    response.setField("BEGINDATE", state.gridData[state.rowIndex + 1][dateIndex] + "");
                } else if (state.pageCode == 3503 && (AppState.config.brokerType == 1602 || AppState.config.brokerType == 1600)) {
                    response.setField("Direction", "1");
                }
            }
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 3510 refresh with function 386: contact id, Direction 1 and the row's begin and end
     * date cells.
     */
    private byte[] buildDateRangeRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("ContactID", state.gridData[state.rowIndex + 1][contactIndex] + "");
            response.setField("Direction", "1");
            response.setField("BEGINDATE", state.gridData[state.rowIndex + 1][dateIndex]);
            response.setField("ENDNDATE", state.gridData[state.rowIndex + 1][endDateIndex]);
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 3505 history: dates from state.beginDate and state.endDate, which onDataLoaded prepares
     * with initDateParams before creating the 389 packet.
     */
    private byte[] buildDatePagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("BEGINDATE", state.beginDate);
            response.setField("ENDDATE", state.endDate);
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Pages 3001 and 3002 in refresh mode: the market account and the selected row's contact id.
     */
    private byte[] buildActionContactRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("account", AppState.hqAddressPoolB.account);
            response.setField("ContactID", state.gridData[state.rowIndex + 1][contactIndex] + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Pages 4618, 4638 and 4674 to 4679; Direction comes from PARAM_ZRT_ZANQIHEYUESETTING.
     */
    private byte[] buildContractQueryParams(RequestPacket response) {
        try {
            response.reset();
            response.setField("account", AppState.hqAddressPoolB.account);
            response.setField("Direction", AppUtil.getParam("PARAM_ZRT_ZANQIHEYUESETTING", false));
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 4090. The filters come from the PARAM_ZRT_ settings; PARAM_ZRT_STOCKCODESETTING is the
     * one saveStockSetting writes.
     */
    private byte[] buildStockPagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StockCode", AppUtil.getParam("PARAM_ZRT_STOCKCODESETTING", false));
            response.setField("direction", AppUtil.getParam("PARAM_ZRT_YEWUSETTING", false));
            response.setField("TermCode", AppUtil.getParam("PARAM_ZRT_QIXIANSETTING", false));
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", pageSize + "");
            response.setField("RefMode", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Pages 4267 to 4269 ask for up to 1000 rows from the start with empty filters; request type
     * 671, sent by page 4267, also blanks the account, stock and company fields.
     */
    private byte[] buildEmptyFilterRequest(RequestPacket response) {
        try {
            response.reset();
            if (response.requestType == 671) {
                response.setField("WTAccount", "");
                response.setField("StockCode", "");
                response.setField("CompCode", "");
            }
            response.setField("StartPos", "0");
            response.setField("MaxCount", "1000");
            response.setField("STOCKCODE", "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 20053: the first 100 rows.
     */
    private byte[] buildFirstPageRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StartPos", "0");
            response.setField("MaxCount", "100");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Pages 4061 to 4063. Request types 605 and 606 add the account fields unless brokerType is
     * 2200, 2201, 3000 or 3001.
     */
    private byte[] buildContractParams(RequestPacket response) {
        try {
            response.reset();
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", pageSize + "");
            if ((response.requestType == 605 || response.requestType == 606) && AppState.config.brokerType != 2200 && AppState.config.brokerType != 2201 && AppState.config.brokerType != 3000 && AppState.config.brokerType != 3001) {
                if (response.requestType == 606 ||
                        response.requestType == 605) {
                    response.setField("fundaccount", AppState.accountInfo.account);
                    response.setField("WTACCOUNT", AppState.accountInfo.account);
                    response.setField("WTACCOUNTTYPE", AppState.accountInfo.accountType);
                }
            }
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 3521 refresh. BEGINDATE and ContactID are each sent only when their column is known,
     * and ContactID comes from the serial number column.
     */
    private byte[] buildDateContactRequest(RequestPacket response) {
        try {
            response.reset();
            if (dateIndex >= 0) {
                response.setField("BEGINDATE", state.gridData[state.rowIndex + 1][dateIndex]);
            }

            if (serialNoIndex >= 0) {
                response.setField("ContactID", state.gridData[state.rowIndex + 1][serialNoIndex]);
            }

        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 3521 list: blank filters with 100 rows from the current position.
     */
    private byte[] buildIdentityRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StockCode", "");
            response.setField("identity_type", "");
            response.setField("WTAccount", "");
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", "100");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Pages 2534, 2535, 4352 and 4353: blank company and fund code filters with normal paging.
     */
    private byte[] buildFundRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("JJDJGSDM", "");
            response.setField("FUNDCODE", "");
            response.setField("StartPos", state.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 4375 refresh: INITDATE from the date column and SERIALNO from the contactIndex column.
     * Brokers 2200 and 2201 also send the registrar and key columns.
     */
    private byte[] buildInitDateRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("INITDATE", state.gridData[state.rowIndex + 1][dateIndex]);

            response.setField("SERIALNO", state.gridData[state.rowIndex + 1][contactIndex]);

            if (AppState.config.brokerType == 2200 || AppState.config.brokerType == 2201) {
                response.setField("JJDJGSDM", state.gridData[state.rowIndex + 1][registrarIndex]);
                response.setField("FUNDCODE", state.gridData[state.rowIndex + 1][keyColumn]);
            }

        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 4270 refresh: the selected row's date and contact cells as EntrustDate and
     * ContactIndex.
     */
    private byte[] buildTaskRowParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            String entrustDate = this.state.gridData[this.state.rowIndex + 1][this.dateIndex];
            requestPacket.setParam("EntrustDate", entrustDate);
            String contactIndexVal = this.state.gridData[this.state.rowIndex + 1][this.contactIndex];
            requestPacket.setParam("ContactIndex", contactIndexVal);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Page 4085 refresh, sent as request 7017 after confirmExtension: the selected contact id with
     * account type sbaccount.
     */
    private byte[] buildRepayContactParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            String contactId = this.state.gridData[this.state.rowIndex + 1][this.contactIndex];
            requestPacket.setParam("WTACCOUNTTYPE", "sbaccount");
            requestPacket.setParam("ContactID", contactId);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Transfer history for page 2132, and for page 4018 when fundTransferType is not 0. Page 4018
     * takes its branch, account, account type and password from AppState.hqAddressPoolB and its
     * bank from secondBankIndents; other pages use AppState.accountInfo and bankIndents. An absent
     * or empty bank list sends "0".
     */
    private byte[] buildBankTransferParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            if (this.state.pageCode == 4018) {
                requestPacket.setParam("YybCode", AppState.hqAddressPoolB.branchCode);
            } else {
                requestPacket.setParam("YybCode", AppState.accountInfo.branchCode);
            }

            String account;
            account = this.state.pageCode == 4018 ? AppState.hqAddressPoolB.account : AppState.accountInfo.account;
            requestPacket.setParam("account", account);
            account = this.state.pageCode == 4018 ? AppState.hqAddressPoolB.accountType : AppState.accountInfo.accountType;
            requestPacket.setParam("accounttype", account);
            account = this.state.pageCode == 4018 ? AppState.hqAddressPoolB.password : AppState.accountInfo.password;
            requestPacket.setParam("password", account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));

            String bankIndent;
            bankIndent = ActionDispatcher.bankIndents != null && ActionDispatcher.bankIndents.length > 0
                    ? ActionDispatcher.bankIndents[0]
                    : "0";
            bankIndent = this.state.pageCode == 4018
                    ? ((ActionDispatcher.secondBankIndents != null) && (ActionDispatcher.secondBankIndents.length > 0)
                       ? ActionDispatcher.secondBankIndents[0] : "0")
                    : bankIndent;
            requestPacket.setParam("BankIndent", bankIndent);
            requestPacket.setParam("BankPassword", "");
            requestPacket.setParam("FetchPassword", "");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Page 4018 when fundTransferType is 0: the market account with Direction 1.
     */
    private byte[] buildTransferParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
            requestPacket.setParam("direction", "1");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 4007 and 4010, and 4028 when the function is not 431, in refresh mode. Brokers 1600
     * and 1602 take the account from the selected row and add CommBatchEntrustInfo; others send
     * the market account. Example: account A1 and contact 77 give ",A1,77;\r\n".
     */
    private byte[] buildCommBatchParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            String accountVal;
            if ((AppState.config.brokerType == 1600) || (AppState.config.brokerType == 1602)) {
                accountVal = this.state.gridData[this.state.rowIndex + 1][this.accountIndex];
                requestPacket.setParam("account", accountVal);
            } else {
                accountVal = AppState.hqAddressPoolB.account;
                requestPacket.setParam("account", accountVal);
            }

            String contactIndexVal = this.state.gridData[this.state.rowIndex + 1][this.contactIndex];
            requestPacket.setParam("contactid", contactIndexVal);

            if ((AppState.config.brokerType == 1600) || (AppState.config.brokerType == 1602)) {
                String commBatchInfo = "," + this.state.gridData[this.state.rowIndex + 1][this.accountIndex] + ","
                        + this.state.gridData[this.state.rowIndex + 1][this.contactIndex] + ";\r\n";
                requestPacket.setParam("CommBatchEntrustInfo", commBatchInfo);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Default list request: StartPos from state, but 100 rows whatever pageSize is.
     */
    private byte[] buildDefaultParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            String maxCount = "100";
            requestPacket.setParam("MaxCount", maxCount);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Replies 135, 136 and 652 of the history pages. When the contact, date and PriorIndex columns
     * are all known after parsing, sortableColumns lists them as {header, column, sort code} with
     * code 1 for PriorIndex, 2 for contact and 3 for date; otherwise the previous list stays.
     */
    private boolean handleReply135(RequestPacket requestPacket) {
        this.contactIndex = requestPacket.response.getInt("ContactIndex", -1);
        this.dateIndex = requestPacket.response.getInt("DateIndex", -1);
        this.commissionIndex = requestPacket.response.getInt("PriorIndex", -1);
        this.parseGridResponse(requestPacket);

        if ((this.state.gridData != null) && (this.contactIndex > -1) && (this.dateIndex > -1)
                && (this.commissionIndex > -1)) {
            this.sortableColumns = new String[][] {
                { this.state.gridData[0][this.commissionIndex], this.commissionIndex + "", "1" },
                { this.state.gridData[0][this.contactIndex], this.contactIndex + "", "2" },
                { this.state.gridData[0][this.dateIndex], this.dateIndex + "", "3" }
            };
        }

        return true;
    }

    /**
     * Reply 625 for page 2614. It stores "code,shares;" for each fund whose KYIndex cell parses
     * above 0; unparsable cells count as 0 and are left out. The parameter is rewritten whenever
     * Grid is non-empty, so without KYIndex it becomes empty and action 1121 then refuses the
     * redemption. requestFundOrder sends it as request 623.
     */
    private boolean handleReply625(RequestPacket requestPacket) {
        this.fundCodeIndex2 = requestPacket.response.getInt("JJDMIndex", -1);

        if (this.fundCodeIndex2 == -1) {
            this.fundCodeIndex2 = requestPacket.response.getInt("FundCodeIndex", -1);
        }

        int maxCount = requestPacket.response.getInt("MaxCount");
        String grid = requestPacket.response.getString("Grid");
        if (!AppUtil.isEmpty(grid)) {
            this.state.gridData = RequestPacket.parseGrid(grid, maxCount);
            // the shares held of each fund are what the redemption (623) sends
            String held = "";
            int sharesIndex = requestPacket.response.getInt("KYIndex", -1);
            for (int i = 1; i < this.state.gridData.length; i++)
                if (sharesIndex > -1 && AppUtil.parseDouble(this.state.gridData[i][sharesIndex], 0) > 0)
                    held += this.state.gridData[i][fundCodeIndex2] + "," + this.state.gridData[i][sharesIndex] + ";";
            AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", held);
        }

        return true;
    }

    /**
     * Page 4028 list: market account and paging.
     */
    private byte[] buildAccountParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Reply 5214 for page 20053. The code and amount columns each try a second key when the first
     * is missing; an exception while reading indexes is ignored and the grid is still parsed.
     */
    private boolean handleReply5214(RequestPacket requestPacket) {
        try {
            this.keyColumn = requestPacket.response.getInt("stockcodeindex", -1);

            if (this.keyColumn < 0) {
                this.keyColumn = requestPacket.response.getInt("stockindex", -1);
            }

            this.amountIndex = requestPacket.response.getInt("kyindex", -1);
            if (this.amountIndex < 0) {
                this.amountIndex = requestPacket.response.getInt("debitamountindex", -1);
            }

            this.serialNoIndex = requestPacket.response.getInt("SerialNoIndex", -1);
            this.nameColumn = requestPacket.response.getInt("stocknameindex", -1);
            this.amountColumn = requestPacket.response.getInt("backdateindex", -1);
            this.flagColumn = requestPacket.response.getInt("debitbalanceindex", -1);
            this.markColumn = requestPacket.response.getInt("debitinterestindex", -1);
            this.typeColumn = requestPacket.response.getInt("debittypeindex", -1);
            this.indexColumn = requestPacket.response.getInt("needreturnbalanceindex", -1);
            this.availableIndex = requestPacket.response.getInt("exchangetypeindex", -1);
            this.dateIndex = requestPacket.response.getInt("initdateindex", -1);
        } catch (Exception ex) {
        }

        return this.parseGridResponse(requestPacket);
    }

    /**
     * Page 4084: the stock code saved in PARAM_ZRT_STOCKCODESETTING.
     */
    private byte[] buildStockCodeParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);

            String stockCode = AppUtil.getParam("PARAM_ZRT_STOCKCODESETTING", false);

            requestPacket.setParam("StockCode", stockCode);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 2139, 2141 and 2142 in refresh mode. The account and currency come from gridData row
     * 1, the first data row, whatever row is selected; confirmFundCollect shows the same row.
     * Example in the older protocol with account F1 and currency 0:
     * "\r\nOUTFUNDACCOUNT=F1\r\nMONEYTYPE=0\r\nCASHCHECK=\r\n".
     */
    private byte[] buildOutFundParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String fundAccount = this.state.gridData[1][this.accountIndex];
            String currency = this.state.gridData[1][this.currencyCodeIndex];

            if (AppState.isProtocol2013) {
                requestPacket.setParam("OUTFUNDACCOUNT", fundAccount);
                requestPacket.setParam("MONEYTYPE", currency);
                requestPacket.setParam("CASHCHECK", "");
            } else {
                String param = "\r\n" + "OUTFUNDACCOUNT=" + fundAccount + "\r\n" + "MONEYTYPE="
                        + currency + "\r\n" + "CASHCHECK=\r\n";
                requestPacket.setParam("HsString", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Reply 7105 for the page 4095 list. The columns are read first; the grid is replaced only
     * when MaxCount is above 0 and Grid is present, so an empty reply keeps the old rows.
     */
    private boolean handleReply7105(RequestPacket requestPacket) {
        this.fundCodeIndex2 = requestPacket.response.getInt("JJDMIndex", -1);
        this.fundNameIndex = requestPacket.response.getInt("JJMCIndex", -1);
        this.dateIndex = requestPacket.response.getInt("EndDateIndex", -1);
        this.bizTypeIndex = requestPacket.response.getInt("YieldIndex", -1);
        this.priceIndex2 = requestPacket.response.getInt("PriceIndex", -1);

        if (requestPacket.response.getInt("MaxCount") > 0) {
            String content = requestPacket.response.getString("Grid");

            if (content != null) {
                // 13 is the carriage-return separator of the grid text
                int columnCount = RequestPacket.countSeparators(content, 13);
                this.state.gridData = RequestPacket.parseGrid(content, columnCount);
            }
        }

        return true;
    }

    /**
     * Market account with paging; used by the 4008 group, 4092, 4096 and the lists of 4010, 4050
     * and 4056.
     */
    private byte[] buildAccountPageParams2(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Reply 5216 for page 20050. The stockindex line carries whatever keyColumn already holds,
     * because this reply does not set it, and the detail columns go to state.detailIndexInfo
     * without a trailing line break. After parsing, status cells "0" and "1" become text, as in
     * handleReply402.
     */
    private boolean handleReply5216(RequestPacket requestPacket) {
        this.accountIndex = requestPacket.response.getInt("AccountIndex", -1);
        this.contactIndex = requestPacket.response.getInt("ContactIndex", -1);
        this.statusColumn = requestPacket.response.getInt("DrawIndex", -1);
        this.state.indexConfig = "\r\n" + "stockindex=" + this.keyColumn + "\r\n" + "accountindex="
                + this.accountIndex + "\r\n" + "contactindex=" + this.contactIndex + "\r\n"
                + "drawindex=" + this.statusColumn + "\r\n" + "contactindex=" + this.contactIndex
                + "\r\n";

        int stockNameIndex = requestPacket.response.getInt("stocknameindex", -1);
        int priceIndex = requestPacket.response.getInt("priceindex", -1);
        int buyDirectionIndex = requestPacket.response.getInt("buydirectionindex", -1);
        int amountIndex = requestPacket.response.getInt("amountindex", -1);
        this.state.detailIndexInfo = "\r\n" + "stocknameindex=" + stockNameIndex + "\r\n" + "priceindex="
                + priceIndex + "\r\n" + "buydirectionindex=" + buyDirectionIndex + "\r\n"
                + "amountindex=" + amountIndex;

        boolean result = this.parseGridResponse(requestPacket);

        if ((this.state.gridData != null) && (this.state.gridData[0] != null) && (this.statusColumn > 0)
                && (this.statusColumn < this.state.gridData[0].length)) {
            for (int i = 0; i < this.state.gridData.length; i++) {
                if (this.state.gridData[i][this.statusColumn].equals("0")) {
                    this.state.gridData[i][this.statusColumn] = "\u4e0d\u53ef\u64a4";
                } else if (this.state.gridData[i][this.statusColumn].equals("1")) {
                    this.state.gridData[i][this.statusColumn] = "\u53ef\u64a4";
                }
            }
        }

        return result;
    }

    /**
     * Pages 2139 and 2142 list: the first 100 rows with empty currency and direction, as separate
     * fields in protocol 2013 or as one HsString block otherwise.
     */
    private byte[] buildMoneyDirectionParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", "0");

            String maxCount = "100";
            requestPacket.setParam("MaxCount", maxCount);

            if (AppState.isProtocol2013) {
                requestPacket.setParam("MONEYTYPE", "");
                requestPacket.setParam("Direction", "");
            } else {
                String param = "\r\n" + "FUNDACCOUNT=" + "\r\n" + "MONEYTYPE=" + "\r\n"
                        + "Direction=" + "\r\n";
                requestPacket.setParam("HsString", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Builds a sell order from the selected row: account, account type, fund code, price and
     * volume, with Direction S. StockCode is added only when the key cell holds at least six
     * characters.
     */
    private byte[] buildSellOrderParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String account = this.state.gridData[this.state.rowIndex + 1][this.accountIndex];
            requestPacket.setParam("WTAccount", account);

            account = this.state.gridData[this.state.rowIndex + 1][this.marketIndex];
            requestPacket.setParam("WTAccountType", account);

            account = this.state.gridData[this.state.rowIndex + 1][this.fundCodeIndex2];
            requestPacket.setParam("FundCode", account);

            if (!AppUtil.isEmpty(this.state.gridData[this.state.rowIndex + 1][this.keyColumn])
                    && (this.state.gridData[this.state.rowIndex + 1][this.keyColumn].length() >= 6)) {
                account = this.state.gridData[this.state.rowIndex + 1][this.keyColumn];
                requestPacket.setParam("StockCode", account);
            }

            account = this.state.gridData[this.state.rowIndex + 1][this.priceIndex2];
            requestPacket.setParam("Price", account);

            account = this.state.gridData[this.state.rowIndex + 1][this.amountIndex];
            requestPacket.setParam("Volume", account);

            requestPacket.setParam("Direction", "S");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 4117 and 4375 list. Only 4117 sends its date range; 4375 sends empty dates.
     */
    private byte[] buildDateRangeParams2(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String beginDate = "";

            if (this.state.pageCode == 4117) {
                beginDate = this.state.beginDate;
            }

            requestPacket.setParam("BeginDate", beginDate);

            String endDate = "";

            if (this.state.pageCode == 4117) {
                endDate = this.state.endDate;
            }

            requestPacket.setParam("EndDate", endDate);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));

            String maxCount = "" + this.pageSize;
            requestPacket.setParam("MaxCount", maxCount);
            requestPacket.setParam("Volume", "");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Page 4694 refresh: the selected contact id.
     */
    private byte[] buildContactIdParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String contactId = this.state.gridData[this.state.rowIndex + 1][this.contactIndex];
            requestPacket.setParam("ContactID", contactId);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Reply 5215 for the lists of pages 20051 and 20052. Each column is taken from the reply only
     * while it is still -1, so the first reply's layout stays for later pages.
     */
    private boolean handleReply5215(RequestPacket requestPacket) {
        if (this.codeIndex == -1) {
            this.codeIndex = requestPacket.response.getInt("dbblindex", -1);
        }

        if (this.nameIndex == -1) {
            this.nameIndex = requestPacket.response.getInt("dbzcindex", -1);
        }

        if (this.priceIndex == -1) {
            this.priceIndex = requestPacket.response.getInt("gsindex", -1);
        }

        if (this.qtyIndex == -1) {
            this.qtyIndex = requestPacket.response.getInt("fzzjeindex", -1);
        }

        if (this.hiddenIndexA == -1) {
            this.hiddenIndexA = requestPacket.response.getInt("fzjeindex", -1);
        }

        if (this.hiddenIndexB == -1) {
            this.hiddenIndexB = requestPacket.response.getInt("fzlxindex", -1);
        }

        if (this.hiddenIndexC == -1) {
            this.hiddenIndexC = requestPacket.response.getInt("zjhkindex", -1);
        }

        if (this.hiddenIndexD == -1) {
            this.hiddenIndexD = requestPacket.response.getInt("rzrqindex", -1);
        }

        return this.parseGridResponse(requestPacket);
    }

    /**
     * Replies 406, 442 and 462: the draw, contact, account and amount columns before the shared
     * grid parser.
     */
    private boolean handleReply406(RequestPacket requestPacket) {
        this.statusColumn = requestPacket.response.getInt("DrawIndex", -1);
        this.contactIndex = requestPacket.response.getInt("ContactIndex", -1);
        this.accountIndex = requestPacket.response.getInt("AccountIndex", -1);
        requestPacket.response.getInt("PriceIndex", -1);
        this.amountIndex = requestPacket.response.getInt("AmountIndex", -1);
        requestPacket.response.getInt("MarketIndex", -1);

        return this.parseGridResponse(requestPacket);
    }

    /**
     * Pages 2137 and 2141 list: market account, paging, an empty bank password and the first bank
     * indent (from the second list on page 4018), or "0" when the list is empty.
     */
    private byte[] buildCashParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));

            String maxCount = "" + this.pageSize;
            requestPacket.setParam("MaxCount", maxCount);

            requestPacket.setParam("BankPassword", "");

            String bankIndent = ActionDispatcher.bankIndents != null && ActionDispatcher.bankIndents.length > 0
                    ? ActionDispatcher.bankIndents[0]
                    : "0";
            bankIndent = this.state.pageCode == 4018
                    ? ((ActionDispatcher.secondBankIndents != null) && (ActionDispatcher.secondBankIndents.length > 0)
                       ? ActionDispatcher.secondBankIndents[0] : "0")
                    : bankIndent;
            requestPacket.setParam("BankIndent", bankIndent);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Cancel request for the fund cancel pages in refresh mode. Protocol 2013 sends ContactID,
     * ENTRUSTDATE and FUNDCODE; the older protocol sends one block that also carries an empty
     * FundAccount and JJDJGSDM from marketColumn, e.g.
     * "\r\nContactID=C\r\nFundAccount=\r\nENTRUSTDATE=D\r\nFUNDCODE=F\r\nJJDJGSDM=G\r\n".
     */
    private byte[] buildContactEntrustParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            if (AppState.isProtocol2013) {
                String contactId = this.state.gridData[this.state.rowIndex + 1][this.contactIndex];
                requestPacket.setParam("ContactID", contactId);

                String entrustDate = this.state.gridData[this.state.rowIndex + 1][this.dateIndex];
                requestPacket.setParam("ENTRUSTDATE", entrustDate);

                String fundCode = this.state.gridData[this.state.rowIndex + 1][this.keyColumn];
                requestPacket.setParam("FUNDCODE", fundCode);
            } else {
                String param = "\r\n" + "ContactID="
                        + this.state.gridData[this.state.rowIndex + 1][this.contactIndex] + "\r\n" + "FundAccount="
                        + "\r\n" + "ENTRUSTDATE=" + this.state.gridData[this.state.rowIndex + 1][this.dateIndex] + "\r\n"
                        + "FUNDCODE=" + this.state.gridData[this.state.rowIndex + 1][this.keyColumn] + "\r\n"
                        + "JJDJGSDM=" + this.state.gridData[this.state.rowIndex + 1][this.marketColumn] + "\r\n";
                requestPacket.setParam("Hsstring", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Request 611 from requestOrderList on any page: the first 100 rows for the combination code
     * in PARAM_YIJIAN_ZHUHEDAIMA.
     */
    private byte[] buildZhuheCodeParams(RequestPacket requestPacket) {
        String zhuheDaima = AppUtil.getParam("PARAM_YIJIAN_ZHUHEDAIMA", false);

        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", "0");
            requestPacket.setParam("MaxCount", "100");
            requestPacket.setParam("fundpfcode", zhuheDaima);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 3508, 3510 list, 3511 and 3512 list. 3508 leaves out identity_type and WTAccount.
     */
    private byte[] buildStockParams(RequestPacket requestPacket, int newID) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StockCode", "");

            if (newID != 3508) {
                requestPacket.setParam("identity_type", "");
                requestPacket.setParam("WTAccount", "");
            }

            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 4012 and 4059: market account and paging.
     */
    private byte[] buildPageAccountParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Refresh request for the list pages grouped with 2105. The selected row becomes
     * ",account,contact;", e.g. ",A1,77;", sent as CommBatchEntrustInfo in protocol 2013 and as
     * Hsstring otherwise.
     */
    private byte[] buildBatchInfoParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", String.valueOf(this.state.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));

            String batchInfo = "," + this.state.gridData[this.state.rowIndex + 1][this.accountIndex] + ","
                    + this.state.gridData[this.state.rowIndex + 1][this.contactIndex] + ";";

            if (AppState.isProtocol2013) {
                requestPacket.setParam("CommBatchEntrustInfo", batchInfo);
            } else {
                requestPacket.setParam("Hsstring", batchInfo);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * Pages 2612 to 2614. The CommBatchEntrustInfo value depends on the packet's action: 621 sends
     * the company list PARAM_YIJIAN_FUNDGS, 622 and 623 send PARAM_YIJIAN_ZHUHESHUJU and clear
     * initialized, and 624, 625 and any other action send PARAM_YIJIAN_FUNDCODE.
     */
    private byte[] buildBatchEntrustParams(RequestPacket requestPacket) {
        String param = AppUtil.getParam("PARAM_YIJIAN_FUNDCODE", false);

        switch (requestPacket.action) {
        case 621:
            param = AppUtil.getParam("PARAM_YIJIAN_FUNDGS", true);

            break;

        case 622:
        case 623:
            param = AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
            this.initialized = false;

            break;

        case 624:
        case 625:
            param = AppUtil.getParam("PARAM_YIJIAN_FUNDCODE", false);

            break;

        default:
            break;
        }

        try {
            requestPacket.clearParams();

            requestPacket.setParam("FUNDACCOUNT", AppState.accountInfo.account);
            requestPacket.setParam("CommBatchEntrustInfo", param);
            requestPacket.setParam("StartPos", "0");
            requestPacket.setParam("MaxCount", "100");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Action replies such as 111, 120, 141 and 383 only show a non-empty message in dialog 937;
     * when the user answers it with 23, onActionResult calls markConfirmRequired, which reloads
     * the list on the cancel pages.
     */
    private boolean handleReply111(RequestPacket requestPacket) {
        if ((requestPacket.message != null) && !requestPacket.message.equals("")) {
            this.showMessage(937, "", requestPacket.message, 1);
        }

        return true;
    }

	/**
	 * Pages 4695, 4697 and 4698: the first 100 rows for the account; action 456 also blanks the
	 * stock and account filters.
	 */
	private byte[] buildOrderPageRequest(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "100");
			packet.setParam("Account", AppState.accountInfo.account);
			if (packet.action == 456) {
				packet.setParam("StockCode", "");
				packet.setParam("WTACCOUNT", "");
				packet.setParam("WTACCOUNTTYPE", "");
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Reply 44332 reads its indexes from packet.result before the grid is parsed.
	 */
	private void handleReply44332(final RequestPacket packet) {
		this.indexId = packet.result.getInt("index_id", -1);
		this.indexP6 = packet.result.getInt("index_p6", -1);
		this.indexP1 = packet.result.getInt("index_p1", -1);
		this.indexP2 = packet.result.getInt("index_p2", -1);
		this.indexP3 = packet.result.getInt("index_p3", -1);
		this.parseGridResponse(packet);
	}

	/**
	 * Sets stockCode and stockName from the selected row. A code column that is negative or at or
	 * past the last column leaves both unchanged, and the name column must also be before the last
	 * column to be used.
	 */
	private void selectRow(final int codeColumn, final int nameColumn) {
		if (codeColumn >= this.state.gridData[0].length - 1 || codeColumn < 0) {
			return;
		}

		String code = this.state.gridData[this.state.rowIndex + 1][codeColumn];

		// without a name column, the name is the text after the first '.' of the row's first cell
		int idx = this.state.gridData[this.state.rowIndex + 1][0].indexOf(".") + 1;
		// With no '.', indexOf gives -1 and idx becomes 0, so the whole cell is used; "1.Alpha"
		// gives "Alpha".
		String name = this.state.gridData[this.state.rowIndex + 1][0].substring(idx, this.state.gridData[this.state.rowIndex + 1][0].length());
		if (nameColumn >= 0 && nameColumn < this.state.gridData[0].length - 1) {
			name = this.state.gridData[this.state.rowIndex + 1][nameColumn];
		}
		if (!AppUtil.isEmpty(code)) {
			AppUtil.isEmpty(name);
		}

		// A non-empty code with an empty name clears stockName; a non-empty name is stored even
		// when the code is empty.
		if (!AppUtil.isEmpty(code)) {
			this.stockCode = code.trim();
			if (AppUtil.isEmpty(name))
				this.stockName = "";
		}
		if (!AppUtil.isEmpty(name))
			this.stockName = name.trim();
	}

	/**
	 * Repurchase lists 3502, 3503, 3507, 3509 and 3516, paged from pageInfo rather than state.
	 * 3503 adds Direction 0 for brokers 1600 and 1602, 3509 adds Direction 1 for broker 1600 only,
	 * and 3516 blanks the account fields.
	 */
	private byte[] addPagingParams(final RequestPacket packet, final int actionId) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());

			switch (actionId) {
			case 3503:
				if (AppState.config.brokerType == 1600 || AppState.config.brokerType == 1602) {
					packet.setParam("Direction", "0");
				}
				break;
			case 3509:
				if (AppState.config.brokerType == 1600) {
					packet.setParam("Direction", "1");
				}
				break;
			case 3516:
				packet.setParam("WTACCOUNT", "");
				packet.setParam("WTACCOUNTTYPE", "");
				break;
			}

		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Refresh request for pages 2654 and 2656: stock code, contact id and account type from the
	 * selected row, each only when its column is inside the header width.
	 */
	public byte[] addRowKeyParams(final RequestPacket packet) {
		try {
			packet.reset();
			if (this.state.gridData != null && this.state.gridData.length > 0) {
				if (this.state.gridData[0].length > this.keyColumn && this.keyColumn > -1) {
					packet.setParam("StockCode", this.state.gridData[this.state.rowIndex + 1][this.keyColumn]);
				}
				if (this.state.gridData[0].length > this.contactIndex && this.contactIndex > -1) {
					packet.setParam("ContactID", this.state.gridData[this.state.rowIndex + 1][this.contactIndex]);
				}
				if (this.state.gridData[0].length > this.marketIndex && this.marketIndex > -1) {
					packet.setParam("WTACCOUNTTYPE", this.state.gridData[this.state.rowIndex + 1][this.marketIndex]);
				}
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 3004: empty filters, Direction 0 and paging from pageInfo.
	 */
	public byte[] buildHoldingQueryRequest(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("Direction", "0");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * List request for pages 2654 and 2656, with the same fields as the 3004 query.
	 */
	public byte[] buildCancelQuery(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("Direction", "0");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 4254 refresh: the contact, account, key and market cells of the selected row.
	 */
	public byte[] buildEntrustRowParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("ContactID", this.state.gridData[this.state.rowIndex + 1][this.contactIndex]);
			packet.setParam("FundAccount", this.state.gridData[this.state.rowIndex + 1][this.accountIndex]);
			packet.setParam("FundCode", this.state.gridData[this.state.rowIndex + 1][this.keyColumn]);
			packet.setParam("WTAccountType", this.state.gridData[this.state.rowIndex + 1][this.marketIndex]);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * List for pages 2622, 2624, 2625, 3504 and 4654 to 4656.
	 */
	public byte[] buildAccountPageParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("Account", AppState.accountInfo.account);
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Refresh for the same pages: the account with empty account type, stock and contact id.
	 */
	public byte[] buildAccountContactParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("Account", AppState.accountInfo.account);
			packet.setParam("WTAccountType", "");
			packet.setParam("StockCode", "");
			packet.setParam("ContactID", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 2623 and 2626: date range from pageInfo; a packet whose action is 2626 leaves out
	 * Account.
	 */
	public byte[] buildDateRangeParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			if (packet.action != 2626) {
				packet.setParam("Account", AppState.accountInfo.account);
			}
			packet.setParam("WTAccountType", "");
			packet.setParam("WTAccount", "");
			packet.setParam("StockCode", "");
			packet.setParam("BeginDate", this.pageInfo.beginDate);
			packet.setParam("EndDate", this.pageInfo.endDate);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Margin history pages: date range from pageInfo; action 445, sent by page 4034, leaves out
	 * the market account.
	 */
	public byte[] buildDateRangeAccountParams(final RequestPacket packet) {
		try {
			packet.reset();
			if (packet.action != 445) {
				packet.setParam("account", AppState.hqAddressPoolB.account);
			}
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			packet.setParam("BeginDate", this.pageInfo.beginDate);
			packet.setParam("EndDate", this.pageInfo.endDate);
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Pages 4694 list and 4696: paging only for actions 570 and 571, then empty fund filters.
	 */
	public byte[] buildQuotePageRequest(final RequestPacket packet) {
		try {
			packet.reset();
			switch (packet.action) {
			case 570:
			case 571:
				packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
				packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
				break;
			}
			packet.setParam("FUNDCODE", "");
			packet.setParam("JJDJGSDM", "");
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2607 list: all filters empty.
	 */
	public byte[] buildFundAccountParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("FUNDACCOUNT", "");
			packet.setParam("FUNDCODE", "");
			packet.setParam("JJDJGSDM", "");
			packet.setParam("JJTADM", "");
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Page 2607 refresh. fundMode 0 sends the product type with empty ENTRUSTDATE and SNO; other
	 * modes send the row's date and serial number instead.
	 */
	public byte[] buildFundOrderRowParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("FUNDACCOUNT", AppState.accountInfo.account);
			if (AppState.config.fundMode == 0) {
				packet.setParam("JJDJGSDM", this.state.gridData[this.state.rowIndex + 1][this.marketColumn]);
				packet.setParam("SENDSN", this.state.gridData[this.state.rowIndex + 1][this.sendSnIndex]);
				packet.setParam("FUNDCODE", this.state.gridData[this.state.rowIndex + 1][this.keyColumn]);
				packet.setParam("ENTRUSTDATE", "");
				packet.setParam("SNO", "");
				packet.setParam("ProductType", this.state.gridData[this.state.rowIndex + 1][this.productTypeIndex]);
			} else {
				packet.setParam("JJDJGSDM", this.state.gridData[this.state.rowIndex + 1][this.marketColumn]);
				packet.setParam("SENDSN", this.state.gridData[this.state.rowIndex + 1][this.sendSnIndex]);
				packet.setParam("FUNDCODE", this.state.gridData[this.state.rowIndex + 1][this.keyColumn]);
				packet.setParam("ENTRUSTDATE", this.state.gridData[this.state.rowIndex + 1][this.dateIndex]);
				packet.setParam("SNO", this.state.gridData[this.state.rowIndex + 1][this.serialNoIndex]);
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Paged request whose extra fields depend on brokerType: 2000 and 2001 send a one-space
	 * fundaccount, and 2800 also sends BeginDate and EndDate of "0".
	 */
	public byte[] buildFundAccountPagedParams(final RequestPacket packet) {
		try {
			packet.reset();
			packet.setParam("StartPos", new StringBuilder().append(this.pageInfo.startPos).toString());
			packet.setParam("MaxCount", new StringBuilder().append(this.pageSize).toString());
			switch (AppState.config.brokerType) {
			case 2000:
			case 2001:
				packet.setParam("fundaccount", " ");
				break;
			case 2800:
				packet.setParam("fundaccount", " ");
				packet.setParam("BeginDate", "0");
				packet.setParam("EndDate", "0");
				break;
			}
		} catch (final Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Replies 191, 352, 522, 635 and others. It returns true only when MaxCount is above 0, Grid
	 * is non-empty and parsing yields rows; only then are the columns read, so an empty reply
	 * keeps the old ones.
	 */
	public boolean handleReply191(final RequestPacket packet) {
		boolean suc = false;
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");
			if (!AppUtil.isEmpty(grid)) {
				this.state.gridData = RequestPacket.parseGrid(grid, rowCount);

				if (this.state.gridData != null && this.state.gridData.length > 0) {
					suc = true;
					this.accountIndex = packet.result.getInt("AccountIndex", -1);
					this.balanceIndex = packet.result.getInt("marketindex", -1);
					this.fundCodeIndex2 = packet.result.getInt("stockcodeindex", -1);
					this.fundNameIndex = packet.result.getInt("stocknameindex", -1);
					this.compCodeIndex = packet.result.getInt("compcodeindex", -1);
					this.compNameIndex = packet.result.getInt("compnameindex", -1);
					this.amountIndex = packet.result.getInt("proamountindex", -1);
				}
			}
		}

		return suc;
	}

	/**
	 * Replies 668 and 5019 for pages 4255 and 4270. Unlike handleReply20271, the grid is parsed
	 * whenever Grid is present, whatever MaxCount says.
	 */
	public boolean handleReply668(final RequestPacket packet) {
		this.fundCodeIndex2 = packet.result.getInt("JJDMIndex", -1);
		if (this.fundCodeIndex2 == -1) {
			this.fundCodeIndex2 = packet.result.getInt("FundCodeIndex", -1);
		}
		this.fundNameIndex = packet.result.getInt("JJMCIndex", -1);
		this.stateIndex = packet.result.getInt("StateIndex", -1);

		packet.result.getIntValue("MaxCount");
		String grid = packet.result.getString("Grid");

		if (grid != null) {
			int columnCount = RequestPacket.countChar(grid, 13);
			this.state.gridData = RequestPacket.parseGrid(grid, columnCount);
		}

		return true;
	}

	/**
	 * Reply 20271 for page 10422: the grid is replaced only when MaxCount is above 0 and Grid is
	 * present.
	 */
	public boolean handleReply20271(final RequestPacket packet) {
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");

			if (grid != null) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.state.gridData = RequestPacket.parseGrid(grid, columnCount);
			}
		}
		return true;
	}

	/**
	 * Reply 194 for the lists of pages 2139 and 2142: JJDMIndex goes into nameColumn and JJMCIndex
	 * into keyColumn, with the contact and date columns; the grid is replaced only when MaxCount
	 * is above 0.
	 */
	public boolean handleReply194(final RequestPacket packet) {
		this.nameColumn = packet.result.getInt("JJDMIndex", -1);
		this.keyColumn = packet.result.getInt("JJMCIndex", -1);
		this.contactIndex = packet.result.getInt("ContactIndex", -1);
		this.dateIndex = packet.result.getInt("DateIndex", -1);
		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");
			if (grid != null) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.state.gridData = RequestPacket.parseGrid(grid, columnCount);
			}
		}
		return true;
	}

	/**
	 * Copies the selected row's code and name into stockCode and stockName. It does nothing when
	 * there is no data row or rowIndex is past the last one; with 5 grid rows, a header and 4 data
	 * rows, rowIndex 0 to 3 proceed and 4 returns early. It returns true in every case.
	 */
	@Override
	public boolean loadCurrentRowInfo() {
		if (this.state.gridData == null || this.state.gridData.length <= 1 || this.state.rowIndex >= this.state.gridData.length - 1) {
			return true;
		}

		// These page types select by the fund code and name columns read from the response. All
		// others use keyColumn and nameColumn.
		if (this.pageInfo.pageType == 4127 || this.pageInfo.pageType == 2534 || this.pageInfo.pageType == 2535 || this.pageInfo.pageType == 4125 || this.pageInfo.pageType == 4267 || this.pageInfo.pageType == 4268 || this.pageInfo.pageType == 4269 || this.pageInfo.pageType == 4113 || this.pageInfo.pageType == 2670 || this.pageInfo.pageType == 4131 || this.pageInfo.pageType == 4132 || this.pageInfo.pageType == 4383 || this.pageInfo.pageType == 4384 || this.pageInfo.pageType == 20050 || this.pageInfo.pageType == 20053) {
			this.selectRow(this.fundCodeIndex2, this.fundNameIndex);
		} else {
			this.selectRow(this.keyColumn, this.nameColumn);
		}

		return true;
	}

	/**
	 * Replies 671 to 673 for pages 4267 to 4269: columns first, then the grid, replaced only when
	 * MaxCount is above 0 and Grid is non-empty.
	 */
	public boolean handleReply671(final RequestPacket packet) {
		this.fundCodeIndex2 = packet.result.getInt("JJDMIndex", -1);
		this.fundNameIndex = packet.result.getInt("JJMCIndex", -1);
		this.amountIndex = packet.result.getInt("StockNumIndex", -1);
		this.countColumn2 = packet.result.getInt("JJKYIndex", -1);

		int rowCount = packet.result.getIntValue("MaxCount");
		if (rowCount > 0) {
			String grid = packet.result.getString("Grid");

			if (grid != null && grid.length() > 0) {
				int columnCount = RequestPacket.countChar(grid, 13);
				this.state.gridData = RequestPacket.parseGrid(grid, columnCount);
			}
		}

		return true;
	}

	/**
	 * Reply 380 for page 3508. The grid is parsed before the columns are read, and the parse
	 * result is returned.
	 */
	protected boolean handleReply380(final RequestPacket packet) {
		boolean ok = this.parseGridResponse(packet);
		this.keyColumn = packet.result.getInt("stockcodeindex", -1);
		this.nameColumn = packet.result.getInt("stocknameindex", -1);
		this.priceIndex2 = packet.result.getInt("PriceIndex", -1);
		this.bizTypeIndex = packet.result.getInt("InterPriceIndex", -1);
		this.amountIndex = packet.result.getInt("AmonutIndex", -1);
		this.daysIndex = packet.result.getInt("DaysIndex", -1);
		return ok;
	}

	/**
	 * Runs after every refreshView. It clears the loading flag, restores the column indexes a
	 * reply saved in state.indexConfig, and, when PARAM_ORDERCANCLE_SELECT holds a row number,
	 * selects that row and starts the matching action at once.
	 */
	@Override
	public void prepareData() {
		this.loading = false;
		// Pages 2000 to 2499 and 3000 to 3499 restore the stock set; 2139 and 2142 restore the
		// bank set that handleReply370 writes.
		if (this.pageInfo.pageType >= 2000 && this.pageInfo.pageType < 2500 || this.pageInfo.pageType >= 3000 && this.pageInfo.pageType < 3500) {
			if (this.pageInfo.pageType == 2139 || this.pageInfo.pageType == 2142) {
				this.accountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "fundaccountindex", this.accountIndex);
				this.bankNameIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "banknameindex", this.bankNameIndex);
				this.currencyCodeIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "currencycodeindex", this.currencyCodeIndex);
			} else {
				this.keyColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "stockindex", this.keyColumn);
				this.accountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "accountindex", this.accountIndex);
				this.contactIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "contactindex", this.contactIndex);
				this.statusColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "drawindex", this.statusColumn);
				this.selectedColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "ykindex", this.selectedColumn);
			}
		} else if (this.pageInfo.pageType >= 2500 && this.pageInfo.pageType < 3000) {
			this.keyColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "jjdmindex", this.keyColumn);
			this.nameColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "jjmcindex", this.nameColumn);
			this.accountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "jjaccountindex", this.accountIndex);
			this.contactIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "contactindex", this.contactIndex);
			this.statusColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "drawindex", this.statusColumn);
			// The fund company column is restored into marketColumn, which the fund cancel and
			// order builders send as JJDJGSDM.
			this.marketColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "jjgsdm", this.marketColumn);
			this.dateIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "dateindex", this.dateIndex);
			this.amountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "amountindex", this.amountIndex);
			this.currentSetIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "currentset", this.currentSetIndex);
		}

		// Example: "2" selects rowIndex 2, whose data sits in gridData[3].
		String s = AppUtil.getParam("PARAM_ORDERCANCLE_SELECT", true);
		if (s.length() > 0) {
			this.state.rowIndex = AppUtil.toInt(s);
			String type = AppUtil.getParam("PARAM_MENU_PAGETYPE", true);
			switch (this.pageInfo.pageType) {
			case 2105:
			case 2108:
			case 13665:
				this.showRevokeConfirm();
				break;
			case 2139:
				this.confirmFundCollect();
				break;
			case 2146:
				break;
			case 2502:
				this.openStockDetail();
				break;
			case 2503:
				this.sendFundDetail();
				break;
			case 2515:
			case 4160:
				this.setFundParams();
				break;
			case 2519:
			case 2522:
			case 2533:
			case 3503:
			case 3509:
			case 4124:
			case 4125:
			case 4126:
			case 4131:
			case 4132:
			case 4155:
			case 4156:
			case 4159:
			case 4358:
			case 4361:
			case 4362:
			case 4383:
			case 4384:
			case 4616:
			case 4617:
			case 4619:
			case 4694:
			case 13452:
			case 20051:
			case 20052:
				// On these shared pages PARAM_MENU_PAGETYPE picks the action: cancel for the
				// listed types, stock detail for 2502, fund detail for 2503, and nothing
				// otherwise.
				if ("2522".equals(type) || "2519".equals(type) || "4156".equals(type) || "4358".equals(type) || "4362".equals(type) || "4124".equals(type) || "4126".equals(type) || "4619".equals(type) || "4616".equals(type) || "4617".equals(type)
						|| "3509".equals(type) || "3503".equals(type) || "4155".equals(type) || "4694".equals(type) || "20051".equals(type) || "13452".equals(type) || "20052".equals(type)) {
					this.cancelEntrust();
				} else if ("2502".equals(type)) {
					this.openStockDetail();
				} else if ("2503".equals(type)) {
					this.sendFundDetail();
				}
				break;
			case 2524:
				this.sendFundInfo();
				break;
			case 2526:
			case 4161:
				this.openAccountPage();
				break;
			case 2603:
			case 2604:
				this.sendStockDetail();
				break;
			case 2607:
				if ("2605".equals(type)) {
					this.modifyFund();
				} else if ("2606".equals(type)) {
					this.confirmAccountCancel();
				}
				break;
			case 2624:
			case 2625:
			case 2654:
			case 2656:
			case 3001:
			case 3002:
			case 4007:
			case 4010:
			case 4028:
			case 4254:
			case 4654:
			case 4655:
				this.showRevokeConfirm();
				break;
			case 4095:
				// Page 4095 opens priority dialog 929, whose answer onPriorityInput handles.
				this.startAction(929, "\u8bbe\u7f6e\u4f18\u5148\u7ea7", "", 0);
				break;
			case 4375:
				this.showCancelConfirm();
				break;
			default:
				// Any other page turns a non-empty PARAM_MENU_PAGETYPE into an action event with
				// that id.
				if (!AppUtil.isEmpty(type)) {
					this.onDispatch(new ActionEvent("", type, null, 0));
				}
				break;
			}
		}
	}
    
    /**
     * Handles history and transfer replies such as 115 to 127 and 388 to 394. The grid is parsed
     * first and that result is returned after the columns are read by action.
     */
    protected boolean handleReply115(RequestPacket requestpacket)
    {
        boolean flag = parseGridResponse(requestpacket);
        // Only brokers 1200/1201 on action 122 write HideSegmentIndex into the shared
        // AppState.getInstance().selectedRow, with -1 when absent.
        if((AppState.config.brokerId == 1200 || AppState.config.brokerId == 1201) && requestpacket.action == 122)
            AppState.getInstance().selectedRow = requestpacket.response.getInt("HideSegmentIndex", -1);
        // Read without a default value, unlike the other keys here.
        contactIndex = requestpacket.response.getInt("contactIndex");
        // Every branch sets dateIndex, but statusColumn is set only for action 390 and the final
        // branch. For 388, 391 and 392 it keeps its earlier value.
        if(requestpacket.action == 388)
            dateIndex = requestpacket.response.getInt("dateindex", -1);
        else
        if(requestpacket.action == 390)
        {
            statusColumn = requestpacket.response.getInt("drawindex");
            dateIndex = requestpacket.response.getInt("dateindex", -1);
            endDateIndex = requestpacket.response.getInt("enddateindex", -1);
            serialNoIndex = requestpacket.response.getInt("SerialNoIndex", -1);
            if(serialNoIndex < 0)
                serialNoIndex = requestpacket.response.getInt("CONTACTINDEX", -1);
            capitalAccountIndex = requestpacket.response.getInt("ZJAccountIndex", -1);
        } else
        if(requestpacket.action == 391 || requestpacket.action == 392)
            dateIndex = requestpacket.response.getInt("dateindex", -1);
        else
        {
            statusColumn = requestpacket.response.getInt("drawindex");
            dateIndex = requestpacket.response.getInt("dateindex", -1);
        }
        // Replace the cancellable flag column with readable text
        if(state.gridData != null && state.gridData[0] != null && (state.pageCode == 3509 || state.pageCode == 3503 || state.pageCode == 3510) && statusColumn > 0 && statusColumn < state.gridData[0].length)
        {
            // Only row 0's width is checked, so every row must be at least that wide. Column 0 is
            // never rewritten because statusColumn must be above 0. Cells other than "0" or "1" are
            // left as they are.
            for(int i = 0; i < state.gridData.length; i++)
                if(state.gridData[i][statusColumn].equals("0"))
                    state.gridData[i][statusColumn] = "\u4E0D\u53EF\u64A4";
                else
                if(state.gridData[i][statusColumn].equals("1"))
                    state.gridData[i][statusColumn] = "\u53EF\u64A4";

        }
        return flag;
    }
    
    /**
     * Pages 2525, 2526, 2530, 2602 and 4161: paging plus the fundCode filter, which onDataLoaded
     * loads from PARAM_JIJIN_CHAXUNDAIMA for most of them.
     */
    public byte[] fillFundPageRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
            requestpacket.setValue("StartPos", (new StringBuilder()).append(super.state.startPos).toString());
            requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
            if(AppState.isProtocol2013)
                requestpacket.setValue("FUNDCODE", fundCode);
            else
                requestpacket.setValue("HsString", (new StringBuilder("\r\nFUNDCODE=")).append(fundCode).append("\r\n").toString());
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    /**
     * Page 4127: paging only.
     */
    public byte[] fillPageRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
            requestpacket.setValue("StartPos", (new StringBuilder()).append(super.state.startPos).toString());
            requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    /**
     * Function 20271 on any page. The phone, unique id and mobile code fields all carry
     * AppState.lastTitle. There is no try block here, so a failure reaches the caller.
     */
    public byte[] fillMobileRequest(RequestPacket requestpacket)
    {
        requestpacket.reset();
        requestpacket.setValue("Mobile_tel", AppState.lastTitle);
        requestpacket.setValue("Uniqueid", AppState.lastTitle);
        requestpacket.setValue("MobileCode", AppState.lastTitle);
        requestpacket.setValue("StartPos", (new StringBuilder()).append(super.state.startPos).toString());
        requestpacket.setValue("MaxCount", (new StringBuilder()).append(super.pageSize).toString());
        return null;
    }

    /**
     * Page 2529: an empty request.
     */
    public byte[] fillBaseRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    /**
     * Refresh for pages 4050 and 4056, and for 4028 when the function is 431: market account,
     * password and account type with the selected contact id.
     */
    public byte[] fillContactRequest(RequestPacket requestpacket)
    {
        
        try
        {
            requestpacket.reset();
            requestpacket.setValue("account", AppState.hqAddressPoolB.account);
            requestpacket.setValue("password", AppState.hqAddressPoolB.password);
            requestpacket.setValue("ContactID", super.state.gridData[super.state.rowIndex + 1][contactIndex]);
            requestpacket.setValue("WTACCOUNTTYPE", AppState.hqAddressPoolB.accountType);
        }
        catch(Exception exception)
        {
            LogUtil.log("error", LogUtil.stackTrace(exception));
        }
        return null;
    }

    /**
     * Brokers 1600 and 1602 return touchHoldEnabled on pages 2107 and 4009 and true elsewhere; all
     * other brokers defer to the base class.
     */
    @Override
    public boolean isTouchHoldEnabled()
    {
        boolean flag = true;
        if(AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602)
        {
            if(state.pageCode == 2107 || state.pageCode == 4009)
                flag = touchHoldEnabled;
        } else
        {
            flag = super.isTouchHoldEnabled();
        }
        return flag;
    }

    /**
     * Called when a dialog closes, with i as the dialog id and j as the result. Dialog 941 and any
     * result other than 23 are ignored. Message dialog 937 reloads the list through
     * markConfirmRequired except on pages 622, 623, 2613 and 2614; confirmation ids matching an
     * action page call requestQuery, and 2139 sends request 621 through requestFundQuery.
     */
    @Override
    public void onActionResult(int i, int j, String s)
    {
        if(i == 941)
            return;
        if(j == 23)
            switch(i)
            {
            default:
                break;

            case 937: 
                switch(state.pageCode)
                {
                case 622: 
                case 623: 
                case 2613: 
                case 2614: 
                    break;

                default:
                    markConfirmRequired();
                    break;
                }
                break;

            case 2105: 
            case 2108: 
            case 2624: 
            case 2625: 
            case 2654: 
            case 2656: 
            case 3001: 
            case 3002: 
            case 3502: 
            case 3503: 
            case 3509: 
            case 3510: 
            case 3511: 
            case 3512: 
            case 3521: 
            case 3522: 
            case 3523: 
            case 4007: 
            case 4010: 
            case 4028: 
            case 4050: 
            case 4085: 
            case 4254: 
            case 4270: 
            case 4375: 
            case 4654: 
            case 4655: 
            case 13665: 
            case 20051: 
            case 20052: 
                requestQuery();
                break;

            case 2606: 
                requestQuery();
                break;

            case 2519: 
            case 4156: 
            case 4358: 
            case 4694: 
            case 4616: 
                requestQuery();
                break;

            case 2139: 
                requestFundQuery();
                break;

            }
    }

    /**
     * Routes an action id from menus and buttons. A negative rowIndex is first moved to 0, so the
     * actions below read the first data row when nothing was selected.
     */
    @Override
    public void onDispatch(ActionEvent actionevent)
    {
        if(state.rowIndex < 0)
            state.rowIndex = 0;
        
        switch(actionevent.actionId)
        {
           
        // Opens the stock page only when the selected row yields a code; the tab index is the row
        // of the f10 tab setting whose first cell is 1021.
        case 1021: 
            loadCurrentRowInfo();
            if(!AppUtil.isEmpty(stockCode))
            {
            	
                setCurrentStock(stockCode, stockName, 0);
                AppUtil.putParam("PARAM_STOCKCODE", stockCode);
                AppUtil.putParam("PARAM_INFO_SELEETED", (new StringBuilder()).append(findTabIndex()).toString());
                openPage(actionevent.actionId, true);
            }
            break;

        case 2501: 
            openStockTrade();
            break;

        case 2527: 
        case 2537: 
        case 4161: 
            openAccountPage();
            break;

        case 4095: 
            showDialog(929, "\u8BBE\u7F6E\u4F18\u5148\u7EA7", "", 0);
            break;

        case 1070: 
            openInfoUrl();
            break;

        case 2104: 
        case 2152: 
        case 12319: 
            // Selects the row, stores its code and opens the page with this action id.
            isColumnHidden(actionevent.actionId);
            break;

        case 20012:
            submitFundRevoke(actionevent);
            break;
            
        case 2502: 
            openStockDetail();
            break;
            
        case 2517:
            sendFundInfo();
        	break;
            
        case 3503:
        case 3510:
        case 3511:
        case 3521:
        case 3522:
        case 3523:
        	 confirmEntrustOperation(actionevent.actionId);
        	break;

        // Like 1021, but the code is stored before setting the current stock and the tab is always
        // "1".
        case 1600: 
            loadCurrentRowInfo();
            if(!AppUtil.isEmpty(stockCode))
            {
                AppUtil.putParam("PARAM_STOCKCODE", stockCode);
                setCurrentStock(stockCode, stockName, 0);
                AppUtil.putParam("PARAM_INFO_SELEETED", "1");
                openPage(actionevent.actionId, true);
            }
            break;

        case 2106: 
        case 2107: 
        case 12367: 
            openPage(actionevent.actionId, false);
            break;

        case 4008: 
        case 4009: 
            openPage(actionevent.actionId, false);
            break;

        case 3512: 
        case 3502: 
            showTerminateConfirm();
            break;

        case 4010: 
        case 4007: 
            showRevokeConfirm();
            break;

        case 4082: 
            saveStockSetting(actionevent);
            break;

        case 4085: 
            confirmExtension(actionevent);
            break;

        case 2606: 
            confirmAccountCancel();
            break;

        case 2139: 
            requestQuery();
            break;
            
        case 2519: 
		case 4156: 
		case 13452: 
		case 4358: 
		case 20051: 
		case 20052: 
		case 4694: 
		case 4616:
            cancelEntrust();
            break;

        // Detail pages. Page 4095 first exports its contact, date and priority column numbers.
        // Brokers 1200 and 1201 on page 2126 with action 2115 export rows cut to AppState's
        // selectedRow columns; all other cases export every column.
        case 4042:
        case 2115:
            if(state.pageCode == 4095)
            {
                AppUtil.putParam("PARAM_RZRQ_CONTACTID", (new StringBuilder()).append(contactIndex).toString());
                AppUtil.putParam("PARAM_DATE", (new StringBuilder()).append(dateIndex).toString());
                AppUtil.putParam("PARAM_RZRQ_YONGXIANJI", (new StringBuilder()).append(priorityIndex).toString());
            }
            if((AppState.config.brokerId == 1200 || AppState.config.brokerId == 1201) && state.pageCode == 2126 && actionevent.actionId == 2115)
                saveDetailParamsAll();
            else
                saveDetailParams();
            break;

        // Cancel requests by page: 4254 and 4270 show the fund detail dialog, 4375 the withdrawal
        // dialog, 2654 and 2656 the broker-dependent one, 3524 the proxy dialog, and every other
        // page showRevokeConfirm.
        case 2105: 
        case 13665:
            switch(state.pageCode)
            {
            default:
                showRevokeConfirm();
                break;
                
            case 4270:
	        case 4254:
	        	showRevokeDetailConfirm();	
	        	break;
	        	
            case 4375:
	        	showCancelConfirm();	
	        	break;

            case 2654: 
	        case 2656: 
	        	// Brokers other than 1600 and 1602 use showRevokeConfirm; those two use
	        	// confirmCancelOrder with its stricter column checks.
	        	if (AppState.config.brokerId != 1600 && AppState.config.brokerId != 1602)
	                showRevokeConfirm();	
	            else
	            	confirmCancelOrder();
	        	break;
    
	        case 3524:
	        	confirmProxyEntrust();
	        	break;
	        	        
            
            }
            break;

        case 3501: 
            submitRepoOrder(actionevent);
            break;

        // Reloads the list with a fresh date range and isRefreshing cleared.
        case 1108: 
            isRefreshing = false;
            pendingDateRange = true;
            onDataLoaded(false);
            break;

        case 2516: 
            setFundParams();
            break;

        case 2604: 
            sendStockDetail();
            break;

        case 2605:
            modifyFund();
            break;

        case 2503:
            sendFundDetail();
            break;

        case 2142: 
            requestFundQuery();
            break;

        case 1122: 
            confirmFundCollect();
            break;

        case 3009:
        case 3010:
            // Stores the row's columns 6 and 2 joined by '&' only when the header has more than 6
            // columns; the page opens in either case.
            if(state.gridData != null && state.gridData.length > 1 && state.gridData[0].length > 6)
                AppUtil.putParam("PARAM_STOCKDETAIL_CONTENT1", (new StringBuilder()).append(state.gridData[state.rowIndex + 1][6]).append("&").append(state.gridData[state.rowIndex + 1][2]).toString());
            isColumnHidden(actionevent.actionId);
            break;

        default:
            super.onDispatch(actionevent);
            break;

        case 1121: 
            // Combination redemption. With no data rows a 941 message is shown; page 2614 with an
            // empty PARAM_YIJIAN_ZHUHESHUJU, or a grid narrower than two columns, also stops with
            // a message; otherwise requestFundOrder sends 622 or 623.
            if(state.gridData != null && state.gridData.length > 1)
                if(state.pageCode == 2614 && AppUtil.isEmpty(AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false)))
                    showDialog(941, "", "\u8BE5\u7EC4\u5408\u6301\u6709\u4EFD\u989D\u4E3A\u96F6\u4E0D\u80FD\u8D4E\u56DE", 1);
                else
                if(state.gridData[0].length < 2)
                    showDialog(941, "", "\u65E0\u53EF\u8D4E\u56DE\u7EC4\u5408\u57FA\u91D1\uFF01", 1);
                else
                    requestFundOrder();
            else
                showDialog(941, "", "\u8BE5\u7EC4\u5408\u7B56\u7565\u7684\u80A1\u7968\u4EE3\u7801\u4E3A\u7A7A", 1);
            break;
        }
    }

    /**
     * Answer of priority dialog 929. With result 23 and at most six digits it stores the number
     * and reloads with isRefreshing set, which on page 4095 sends request 7106 built by
     * buildSortedPageRequest; other input shows a 941 message.
     */
    @Override
    public void onPriorityInput(int i, String s, int j)
    {
        if(i == 929 && j == 23)
        {
            if(s.length() <= 6 && AppUtil.isDigits(s))
            {
                priorityNo = s;
                isRefreshing = true;
                onDataLoaded(false);
            } else
            {
                showDialog(941, "", "请输入正确的优先级序号", 1);
            }
        }
    }

    /**
     * Request failure. A negative errorNo uses dialog 941, which onActionResult ignores; other
     * errors go to showResultMessage with the given code. An empty message shows nothing.
     */
    @Override
    public void onRequestError(String s, int i, RequestPacket requestpacket)
    {
    	
        if(showingProgress)
        {
            updateProgress(false, true, 100);
        }
        if(!AppUtil.isEmpty(s))
            if(requestpacket.errorNo < 0)
                showDialog(941, "", s, 3);
            else
                showResultMessage(s, i);
    }

	/**
	 * 获取请求包
	 * @param packet 当前请求包
	 * @return 请求包
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet) {

		// Local paging pages raise pageSize to 1000, and nothing in this method sets it back, so
		// later requests on this page keep it.
		if (AppUtil.isLocalPaging(state.pageCode)) {
			pageSize = 1000;
		}

		// Functions 611 and 20271 are built the same way on every page, before the page switch, so
		// requestOrderList from page 2613 gets the combination request.
		switch (packet.funcId) {
		case 611: return buildZhuheCodeParams(packet);
		case 20271: return fillMobileRequest(packet);
		}

		int actionIn = 1;

		// 根据功能号处理
		switch (state.pageCode) {
		case 541:
			return buildPageRequest(packet);
		case 1071:
		case 2105:
		case 2107:
		case 2108:
		case 2109:
		case 2126:
		case 2146:
		case 2515:
		case 2524:
		case 2533:
		case 4078:
		case 4125:
		case 4131:
		case 4132:
		case 4159:
		case 4160:
		case 4361:
		case 4363:
		case 4383:
		case 4384:
		case 4617:
		case 12367:
		case 13665:
			// Refresh mode is used up here: one batch action request is built and the flag
			// cleared, so the next load returns to the list.
			if (isRefreshing) {
				isRefreshing = false;
				return buildBatchInfoParams(packet);
			}
			return buildDefaultParams(packet);
		case 2106:
			return buildPageRequest(packet);
		case 2120:
			return buildDefaultParams(packet);
		case 2121:
		case 2123:
		case 2124:
		case 2125:
		case 2154:
		case 2155:
		case 2520:
		case 2521:
		case 2655:
		case 4034:
		case 4079:
		case 4080:
		case 4081:
		case 4094:
		case 4157:
		case 4158:
		case 4620:
		case 4621:
		case 12384:
		case 12385:
			return buildDateRequest(packet);
		case 2132:
			return buildBankTransferParams(packet);
		case 2137:
			return buildCashParams(packet);
		// 转入转出
		case 2139:
		case 2142:
			if (isRefreshing) {
				isRefreshing = false;
				return buildOutFundParams(packet);
			}
			return buildMoneyDirectionParams(packet);
		case 2141:
			if (isRefreshing) {
				isRefreshing = false;
				return buildOutFundParams(packet);
			}
			return buildCashParams(packet);
		case 2153:
			return buildMoneyRequest(packet);
		// 撤单（委托）
		case 2519:
		case 2522:
		case 4124:
		case 4126:
		case 4155:
		case 4156:
		case 4358:
		case 4362:
		case 4616:
		case 4619:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactEntrustParams(packet);
			}
			return buildDefaultParams(packet);
		case 2523:
		case 4255:
		case 4260:
		case 4262:
		case 4264:
			return buildDefaultParams(packet);
		case 2525:
		case 2526:
		case 2530:
		case 2602:
		case 4161:
			return fillFundPageRequest(packet);
		case 2528:
			return buildDefaultParams(packet);
		case 2529:
			return fillBaseRequest(packet);
		case 2534:
		case 2535:
		case 4352:
		case 4353:
			return buildFundRequest(packet);
		case 2603:
			return buildFundQueryRequest(packet);
		case 2607:
			if (isRefreshing) {
				isRefreshing = false;
				return buildFundOrderRowParams(packet);
			}
			return buildFundAccountParams(packet);
		case 2612:
		case 2613:
		case 2614:
			return buildBatchEntrustParams(packet);
		case 2622:
		case 2624:
		case 2625:
		case 3504:
		case 4654:
		case 4655:
		case 4656:
			if (isRefreshing) {
				isRefreshing = false;
				return buildAccountContactParams(packet);
			}
			return buildAccountPageParams(packet);
		case 2623:
			return buildDateRangeParams(packet);
		case 2626:
			return buildDateRangeParams(packet);
		case 2654:
			if (AppState.config.kind != 1600 && AppState.config.kind != 1602) {
				if (isRefreshing) {
					isRefreshing = false;
					return addRowKeyParams(packet);
				}
				return buildCancelQuery(packet);
			}
			// Brokers 1600 and 1602 choose the builder by isRefreshing without clearing it.
			return !isRefreshing ? buildCancelQuery(packet) : addRowKeyParams(packet);
		case 2656:
			if (isRefreshing) {
				isRefreshing = false;
				return addRowKeyParams(packet);
			}
			return buildCancelQuery(packet);
		case 2670:
			return buildDefaultParams(packet);
		// 3001 falls through with action_in 0; 3002 keeps 1.
		case 3001:
			actionIn = 0;
			// 与 3002 相同，仅 action_in 不同
		case 3002:
			if (isRefreshing) {
				isRefreshing = false;
				return buildActionContactRequest(packet);
			}
			return setRequestParams(packet, actionIn);
		case 3004:
			return buildHoldingQueryRequest(packet);
		case 3013:
			return buildAccountPageRequest(packet);
		case 3502:
			// 3502 clears isRefreshing on both paths.
			if (state.pageCode == 3502 && isRefreshing) {
				isRefreshing = false;
				return buildContactRequest(packet);
			}
			isRefreshing = false;
			return addPagingParams(packet, state.pageCode);
		case 3503:
		case 3509:
		case 3516:
			if (!isRefreshing) {
				return addPagingParams(packet, state.pageCode);
			}
			isRefreshing = false;
			return buildContactRequest(packet);
		case 3505:
			return buildDatePagedRequest(packet);
		case 3507:
			return addPagingParams(packet, state.pageCode);
		case 3508:
			return buildStockParams(packet, state.pageCode);
		case 3510:
			if (!isRefreshing) {
				return buildStockParams(packet, state.pageCode);
			}
			isRefreshing = false;

			// Function 383 gets the contact request and 386 the date range request; any other
			// function falls into the 3511 case with isRefreshing already false and so builds the
			// stock list request.
			switch (packet.funcId) {
			case 383:
				return buildContactRequest(packet);
			case 386:
				return buildDateRangeRequest(packet);
			}
			// 其他功能号按 3511 处理
		case 3511:
		case 3512:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactRequest(packet);
			}
			return buildStockParams(packet, state.pageCode);
		case 3517:
		case 3518:
		case 3519:
		case 3522:
		case 3523:
			return buildPageRequest(packet);
		case 3521:
			if (isRefreshing) {
				isRefreshing = false;
				return buildDateContactRequest(packet);
			}
			return buildIdentityRequest(packet);
		case 4007:
		case 4010:
			if (isRefreshing) {
				isRefreshing = false;
				return buildCommBatchParams(packet);
			}
			// List mode: 4007 uses the shared page request, 4010 the market account request.
			return state.pageCode == 4007 ? buildPageRequest(packet) : buildAccountPageParams2(packet);
		case 4008:
		case 4009:
		case 4011:
		case 4013:
		case 4014:
		case 4033:
		case 4035:
		case 4036:
		case 4037:
		case 4038:
		case 4051:
		case 4052:
		case 4053:
		case 4054:
		case 4087:
		case 4088:
		case 12365:
			isRefreshing = false;
			return buildAccountPageParams2(packet);
		case 4012:
		case 4059:
			return buildPageAccountParams(packet);
		case 4018:
			isRefreshing = false;
			// fundTransferType 0 uses the market-account transfer list; other values use the bank
			// transfer list.
			if (AppState.config.fundTransferType == 0) {
				return buildTransferParams(packet);
			}
			return buildBankTransferParams(packet);
		// 融资融券 担保品划转
		case 4028:
			if (isRefreshing) {
				isRefreshing = false;
				// Function 431 carries the password and contact id; other functions use the batch
				// builder.
				return packet.funcId == 431 ? fillContactRequest(packet) : buildCommBatchParams(packet);
			}
			return buildAccountParams(packet);
		case 4029:
		case 4030:
		case 4031:
		case 4032:
		case 4039:
		case 4040:
		case 4055:
		case 4057:
		case 4093:
			return buildDateRangeAccountParams(packet);
		case 4050:
		case 4056:
			if (isRefreshing) {
				isRefreshing = false;
				return fillContactRequest(packet);
			}
			return buildAccountPageParams2(packet);
		case 4061:
		case 4062:
		case 4063:
			return buildContractParams(packet);
		case 4070:
		case 4071:
			return buildDefaultParams(packet);
		case 4084:
			return buildStockCodeParams(packet);
		case 4085:
			if (isRefreshing) {
				isRefreshing = false;
				return buildRepayContactParams(packet);
			}
			return buildPageRequest(packet);
		case 4090:
			return buildStockPagedRequest(packet);
		case 4092:
		case 4096:
			return buildAccountPageParams2(packet);
		// 撤单查询
		case 4095:
			// Refresh sends the sorted page request; list mode sends the selected contact, date
			// and PRIOR.
			if (isRefreshing) {
				isRefreshing = false;
				return buildSortedPageRequest(packet);
			}
			return buildCancelRequest(packet);
		case 4102:
			return buildQueryParams(packet);
		case 4106:
			return buildDefaultParams(packet);
		case 4113:
			return buildDefaultParams(packet);
		case 4117:
			return buildDateRangeParams2(packet);
		case 4127:
			return fillPageRequest(packet);
		case 4162:
			return buildDefaultParams(packet);
		case 4254:
			if (isRefreshing) {
				isRefreshing = false;
				return buildEntrustRowParams(packet);
			}
			return buildDefaultParams(packet);
		// 任务查询
		case 4267:
		case 4268:
		case 4269:
			return buildEmptyFilterRequest(packet);
		case 4270:
			if (isRefreshing) {
				isRefreshing = false;
				return buildTaskRowParams(packet);
			}
			return buildDefaultParams(packet);
		case 4375:
			if (isRefreshing) {
				isRefreshing = false;
				return buildInitDateRequest(packet);
			}
			return buildDateRangeParams2(packet);
		case 4618:
		case 4638:
		case 4674:
		case 4677:
		case 4678:
		case 4679:
			return buildContractQueryParams(packet);
		case 4622:
		case 4623:
		case 4624:
		case 4625:
			return buildStockRowParams(packet);
		case 4694:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactIdParams(packet);
			}
			return buildQuotePageRequest(packet);
		case 4695:
		case 4697:
		case 4698:
			return buildOrderPageRequest(packet);
		case 4696:
			return buildQuotePageRequest(packet);
		case 4699:
			return buildCodeRequest(packet);
		case 4704:
			return buildPageRequest2(packet);
		case 12335:
		case 12336:
		case 12366:
			return buildDefaultParams(packet);
		case 13450:
		case 13451:
			return buildSectionParams(packet);
		case 13452:
			if (isRefreshing) {
				isRefreshing = false;
				return buildContactEntrustParams(packet);
			}
			return buildSectionParams(packet);
		case 20013:
			return buildFirstPageRequest2(packet);
		case 20050:
			return buildStockPageRequest(packet);
		case 20051:
		case 20052:
			if (isRefreshing) {
				isRefreshing = false;
				return buildEntrustDateRequest(packet);
			}
			return buildDefaultPageRequest(packet);
		case 20053:
			return buildFirstPageRequest(packet);
		// Unlisted pages get no fields.
		default:
			return null;
		}
	}

	// 设置查询参数
	public byte[] setRequestParams(RequestPacket packet, int actionIn) {

		// Pages 3001 and 3002 list. action_in is a field in protocol 2013 and an HsString block
		// otherwise, e.g. "\r\naction_in=0\r\n" for 3001.
		try {
			packet.reset();
			packet.put("StartPos", Integer.toString(state.startPos));
			packet.put("MaxCount", Integer.toString(pageSize));
			packet.put("WTAccountType", "sbaccount");
			packet.put("StockCode", "");
			if (AppState.isProtocol2013) {
				packet.put("action_in", Integer.toString(actionIn));
			}
			else {
				packet.put("HsString", "\r\naction_in=" + actionIn + "\r\n");
			}
		}
		catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;

	}

	/** 代理委托撤单确认 */
	public void confirmProxyEntrust() {

		// Reached from action 2105 on page 3524. Without data it shows a 941 message; confirming
		// dialog 2105 makes onActionResult call requestQuery.
		if (!hasData()) {
			showDialog(941, "", "请选择代理委托!", 3);
			return;
		}

		String text = "";

		try {
			if (entrustNoIndex >= 0) {
				// Row 0 of state.gridData is the header, so the selected record is rowIndex + 1. The
				// heading line appears only when the entrust-number column is known.
				text += "代理委托确认信息\r\n委托号：" + state.gridData[state.rowIndex + 1][entrustNoIndex] + "\r\n";

			}

			if (entrustDateIndex >= 0) {
				text += "委托日期：" + state.gridData[state.rowIndex + 1][entrustDateIndex] + "\r\n";

			}

			text += "是否同意发出该笔委托?\r\n";
		}
		catch (Exception e) {
			showDialog(941, "", "代理委托参数错误!", 1);
			return;
		}

		showDialog(2105, "代理委托撤单确认信息", text, 0);

	}

	/** 打开资讯网页 */
	public void openInfoUrl() {

		// Opens the info page for the selected row: the tztdgzqcftccinfourl setting is used as a
		// format string filled with the row's codeIndex cell, stored as PARAM_HTTPServer before
		// page 1070 opens.
		if (state.gridData != null 
				&& state.gridData.length > 0
				&& state.rowIndex >= 0 
				&& state.rowIndex < state.gridData[0].length
				&& codeIndex >= 0
				&& codeIndex < state.gridData[0].length) {
			AppUtil.setParam("PARAM_HTTPServer", String.format(AppState.getSystemSettings().getValue("tztdgzqcftccinfourl", 1), state.gridData[state.rowIndex + 1][codeIndex]));
			openPage(1070, true);
		}

	}

	/** 设置标题 */
	public void showMarginTitle() {

		// Called from initTitle unless scrolling is locked. Config kinds 2100 and 2101 override
		// the title for page 4053, only when PARAM_INFOSTRING1 is non-empty, and for page 4013,
		// before showTitle runs.
		resetPage();

		if ((AppState.config.kind == 2100 || AppState.config.kind == 2101) && state.pageCode == 4053
				&& !AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("")) {
			state.title = "融资合约明细";
		}
		else if ((AppState.config.kind == 2100 || AppState.config.kind == 2101) && state.pageCode == 4013) {
			// 融资负债
			state.title = "融资负债";
		}

		showTitle(state.title, "", "");

	}

	/** 查找对应标签页 */
	public int findTabIndex() {

		// Splits the tzthqtopbarbtn_f10_all setting into a table and returns the index of the
		// first row whose first cell is "1021"; no match or any exception gives 0.
		try {
			String tabs = AppState.getSystemSettings().getValue("tzthqtopbarbtn_f10_all", 8);
			String[][] data = AppUtil.splitTable(tabs);

			for (int i = 0; i < data.length; i++) {

				if (data[i][0].equals("1021")) {
					return i;
				}

			}

		}
		catch (Exception ex) {}

		return 0;

	}

	/**
	 * 是否存在数据
	 * @return
	 */
	public boolean hasData() {

		// True only for a grid with at least two rows and a header with at least two columns: 1×5
		// and 3×1 grids give false, a 2×2 grid gives true. A non-null grid needs a row 0, which is
		// read whenever there are two rows or fewer.
		return (state.gridData != null 
				&& (state.gridData.length > 2 || state.gridData[0].length > 1)
				? state.gridData.length > 1 && state.gridData[0].length > 1
				: false);

	}

	/** 保存明细 */
	public void saveDetailParams() {

		// Exports the whole grid for the detail page. PARAM_STOCKDETAIL_CONTENT gets each row as
		// "cell|" pieces ending in \r\n, so header A,B and row 1,2 give "A|B|\r\n1|2|\r\n";
		// PARAM_STOCKDETAIL_ACTION gets page, page, row, title and the code, entrust number and
		// name columns joined by '|'. Option products open 4042, others 2115.
		if (!hasData() || (state.gridData[0].length <= 1 && state.gridData[0][0].length() < 6)) {
			showDialog(941, "", "无可显示的记录!", 3);
			return;
		}

		String text = "";

		for (int i = 0; i < state.gridData.length; i++) {

			for (int j = 0; j < state.gridData[i].length; j++) {
				text += state.gridData[i][j] + "|";
			}

			text += "\r\n";

		}

		// A negative selection is reported as row 0 to the detail page.
		state.rowIndex = state.rowIndex >= 0 ? state.rowIndex : 0;

		AppUtil.setParam("PARAM_STOCKDETAIL_ACTION", state.pageCode + "|"
				+ state.pageCode + "|" + state.rowIndex + "|" + state.title
				+ "|" + codeIndex + "|" + entrustNoIndex + "|" + nameIndex
				+ "||");
		AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", text);
		
		// Config kind 2100 on page 4053 adds fields by PARAM_INFOSTRING1: "fromH" exports nine
		// column numbers, "fromM" six cells of the selected row, or empty placeholders when a
		// column is missing. Both also store the row's code cell as PARAM_STOCKCODE.
		if ((AppState.config.kind == 2100 && state.pageCode == 4053 && AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("fromH")) ) {
			AppUtil.setParam("PARAM_STOCKDETAILSHOWINDEX", serialNoIndex + "," + codeIndex + "," + nameIndex + "," + volumeIndex + "," + priceIndex + "," + amountIndex + "," + priceIndex + "," + lowIndex + "," + turnoverIndex);
			
			// 保存代码用于股票行情
			stockCode = state.gridData[state.rowIndex + 1][codeIndex];	
			AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		}
		else if ((AppState.config.kind == 2100 && state.pageCode == 4053 && AppUtil.getSetting("PARAM_INFOSTRING1", false).equals("fromM"))) {
			if (serialNoIndex > -1
				&& lowIndex > -1
				&& entrustDateIndex > -1
				&& availableIndex > -1
				&& turnoverIndex > -1
				&& turnoverIndex < state.gridData[0].length) {			
				AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT1", state.gridData[state.rowIndex + 1][serialNoIndex] + "," + state.gridData[state.rowIndex + 1][lowIndex] + "," + state.gridData[state.rowIndex + 1][entrustDateIndex] + "," + state.gridData[state.rowIndex + 1][availableIndex] + "," + state.gridData[state.rowIndex + 1][serialNoIndex] + "," + state.gridData[state.rowIndex + 1][turnoverIndex]);
			}
			else {
				AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT1", ",,,,,");
			}
			
			// 保存代码用于股票行情
			stockCode = state.gridData[state.rowIndex + 1][codeIndex];	
			AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		}

		boolean isOpt = AppState.isOptionProduct(state.pageCode);
		openPage(isOpt ? 4042 : 2115, true);

	}
	/** 保存明细(按设定的列数) */
	public void saveDetailParamsAll() {

		// Used by brokers 1200 and 1201 on page 2126. Its column cap comes from AppState's
		// selectedRow, which onDataLoaded resets to -1 and the 113 and 115 replies may set.
		if (!hasData() || (state.gridData[0].length <= 1 && state.gridData[0][0].length() < 6)) {
			showDialog(941, "", "无可显示的记录!", 3);
			return;
		}

		String text = "";

		for (int i = 0; i < state.gridData.length; i++) {

			// When AppState.getInstance().selectedRow is not -1, it caps the number of columns copied from every
			// row, so it must not exceed any row's length.
			for (int j = 0; j < (AppState.getInstance().selectedRow == -1 ? state.gridData[i].length : AppState.getInstance().selectedRow); j++) {
				text += state.gridData[i][j] + "|";
			}

			text += "\r\n";

		}

		state.rowIndex = state.rowIndex >= 0 ? state.rowIndex : 0;

		AppUtil.setParam("PARAM_STOCKDETAIL_ACTION", state.pageCode + "|"
				+ state.pageCode + "|" + state.rowIndex + "|" + state.title
				+ "|" + codeIndex + "|" + entrustNoIndex + "|" + nameIndex + "||");
		AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", text);
		openPage(AppState.isOptionProduct(state.pageCode) ? 4042 : 2115, true);

	}
	
	/** 设置基金参数 */
	public void setFundParams() {

		// Dividend setting for pages 2515 and 4160. After selecting the row it needs a data row
		// and a non-blank company cell from nameColumn; then it exports the code, the company, the
		// currentSetIndex cell and the departIndex number, and opens 2516 only when
		// AppState.config.enabled.
		loadCurrentRowInfo();
		
		String company ="";
		String info ="";
		
		if (state.gridData == null || state.gridData.length <= 1 || state.gridData[0].length <= 1) {
			showDialog(941, "", "无可设置的基金!", 3);
			return;
		}
		// 公司
		if (nameColumn <= state.gridData[0].length - 1 && nameColumn >= 0) {
			company = state.gridData[state.rowIndex + 1][nameColumn];
		}
		// 信息
		if (currentSetIndex <= state.gridData[0].length - 1 && currentSetIndex >=0) {
			info = state.gridData[state.rowIndex + 1][currentSetIndex];
		}	

		if (AppUtil.isBlank(company)) {
			showDialog(941, "", "无可设置的基金!", 3);
			return;
		}

		// 保存代码
		AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		// 保存基金公司
		AppUtil.setParam("PARAM_ACCOUNT_COMPANY", company);
		// 保存基金信息
		AppUtil.setParam("PARAM_INFOSTRING", info);
		// 保存基金分支行
		AppUtil.setParam("PARAM_ACCOUNT_DEPART", departIndex + "");

		if (AppState.config.enabled) {
			openPage(2516, true);
		}

	}

	/**
	 * 按当前操作码处理选中行
	 */
	public void dispatchAction()
	{
		// Row tap handler reached from onRowSelected. Each page code maps to one action; in
		// delegate mode most of them export the grid through saveDetailParams instead, and pages
		// not listed always do so.
		switch (state.pageCode)
		{
			case 541:
			case 4113:
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					AppUtil.setParam("PARAM_TRADE_FUND_NAME", stockName);
					if (state.pageCode == 541)
					{
						if (state.gridData != null && state.gridData[0].length > this.fieldIndexH
								&& fieldIndexH >= 0)
						{
							AppUtil.setParam("PARAM_TRADE_FUND_TYPE",
									state.gridData[state.rowIndex + 1][fieldIndexH]);
						}
						// Page 541 replaces the code and name from selectRow with the fund columns
						// when those are in range.
						if (state.gridData != null && state.gridData.length > 1 && state.gridData[0].length > this.fundCodeIndex2 && fundCodeIndex2 >= 0)
						{
							stockCode = state.gridData[state.rowIndex + 1][fundCodeIndex2];
							AppUtil.setParam("PARAM_STOCKCODE",
									state.gridData[state.rowIndex + 1][fundCodeIndex2]);
						}

						if (state.gridData != null && state.gridData.length > 1 && state.gridData[0].length > this.fundNameIndex && fundNameIndex >= 0)
						{
							stockName = state.gridData[state.rowIndex + 1][fundNameIndex];
							AppUtil.setParam("PARAM_TRADE_FUND_NAME",
									stockName);
						}
					}
					if (state.gridData != null && state.gridData[0].length > this.compNameIndex && compNameIndex >= 0)
						AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
								state.gridData[state.rowIndex + 1][compNameIndex]);
					if (state.gridData != null && state.gridData[0].length > this.amountIndex && amountIndex >= 0)
						AppUtil.setParam("PARAM_JIJIN_COUNT", state.gridData[state.rowIndex + 1][amountIndex]);
					if (state.gridData != null && state.gridData[0].length > priceIndex2 && priceIndex2 >= 0)
						AppUtil.setParam("PARAM_TRADE_FUND_CFJE",
								state.gridData[state.rowIndex + 1][priceIndex2]);
					((PadViewGroup) getViewGroup()).openFundDetail(stockCode, state.pageCode);
				}
				break;
			case 2105:
			case 2108:
			case 3001:
			case 3002:
			case 4270:
			case 13665:
			case 2519:
			case 2522:
			case 4124:
			case 4126:
			case 4358:
			case 4362:
			case 4616:
			case 4619:
			case 4694:
			case 13452:
			case 2624:
			case 2625:
			case 4654:
			case 4655:
			case 20051:
			case 20052:
			case 4007:
			case 4010:
			case 4028:
			case 4050:
			case 4155:
			case 4156:
			case 4160:
				// Cancel pages: delegate mode exports the grid, otherwise the default cancel
				// confirmation runs.
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				showRevokeConfirm();
				break;
			case 2107:
			case 4159:
			case 12367:
			{
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				PadViewGroup padGroup = (PadViewGroup) getViewGroup();
				// A pad view holding grid 4026 opens the action page; otherwise the stock page.
				if (padGroup != null)
				{
					if (padGroup.findGrid(4026) != null)
					{
						padGroup.openActionPage(stockCode, this.state.pageCode);
					} else
					{
						padGroup.openStockPage(stockCode);
					}
				}
				break;
			}
			case 2126:
				// Broker 1200 confirms a cancel on page 2126; other brokers export the details.
				if (AppState.config.brokerId == 1200)
				{
					confirmCancelOrder();
					break;
				}
				saveDetailParams();
				break;
			case 2139:
			{
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				} else
				{
					confirmFundCollect();
				}
				break;
			}
			case 2142:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				confirmFundCollect();
				break;
			case 2146:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				}
				break;
			case 2515:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				// The fund parameters are set first, then the transfer page opens with the code
				// selectRow stored.
				setFundParams();
				((PadViewGroup) getViewGroup()).openTransferPage(stockCode, this.state.pageCode);
				break;
			case 2524:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				sendFundInfo();
				((PadViewGroup) getViewGroup()).openTransferPage(stockCode, this.state.pageCode);
				break;
			case 4161:
			case 2526:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				openAccountPage();
				break;
			case 2670:
			case 2534:
			case 2535:
			case 4617:
			case 2533:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) getViewGroup()).openTransferPage(stockCode, this.state.pageCode);
				break;
			case 2602:
			case 2603:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				sendStockDetail();
				break;
			case 2607:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				// The change form when the view holds grid 2605; otherwise the account-closing
				// confirmation.
				PadViewGroup padviewgroup = (PadViewGroup) getViewGroup();
				if (padviewgroup.findGrid(2605) != null)
					modifyFund();
				else
					confirmAccountCancel();
				break;
			case 2612: // a tap on the fund companies without an account opens them all (621)
				requestFundQuery();
				break;
			case 2613:
			case 2614:
				break;
			case 2656:
			case 2654:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				// 该券商不弹出撤单确认
				if (AppState.config.brokerId == 2502)
				{
				} else
					showRevokeConfirm();
				break;
			case 3004:
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					// Page 3004 exports the amount, contract number and seat cells that
					// handleReply113 located.
					if (state.gridData[0].length > this.amountIndex && amountIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_SHULIANG",
								state.gridData[state.rowIndex + 1][amountIndex]);
					}
					if (state.gridData[0].length > this.contractNoIndex && contractNoIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_YUEDINGXUHAO",
								state.gridData[state.rowIndex + 1][contractNoIndex]);
					}
					if (state.gridData[0].length > this.counterpartySeatIndex && counterpartySeatIndex > -1)
					{
						AppUtil.setParam("PARAM_SANBAN_DUISHIOXIWEI",
								state.gridData[state.rowIndex + 1][counterpartySeatIndex]);
					}
					PadViewGroup padGroup1 = (PadViewGroup) getViewGroup();
					if (padGroup1 != null)
					{
						padGroup1.openStockPage(stockCode);
					}
				}
				break;
			case 3502:
				showEarlyRepurchaseConfirm();
				break;
			case 3509:
			case 3503:
				// Broker 2200 exports the details; others confirm the cancel.
				if (AppState.config.brokerId == 2200)
				{
					saveDetailParams();
					break;
				}
				showCancelOrderConfirm();
				break;
			case 3508:
				AppUtil.setParam("PARAM_BJHGSTOCKCODE", stockCode);
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					AppUtil.setParam("PARAM_TRADE_FUND_NAME", stockName);
					((PadViewGroup) getViewGroup()).openRepurchasePage(stockCode);
				}
				break;
			case 3510:
			case 3511:
			case 3512:
				if (AppState.config.brokerId == 2200)
				{
					saveDetailParams();
					break;
				}
				showTerminateConfirm();
				break;
			case 4009:
			case 4014:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) getViewGroup()).openActionPage(stockCode, this.state.pageCode);
				break;
			case 4051:
			case 4052:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				((PadViewGroup) getViewGroup()).openActionPage(stockCode, this.state.pageCode);
				break;
			case 4095:
				// Exports the column numbers, not cells, for the priority dialog.
				AppUtil.setParam("PARAM_RZRQ_CONTACTID", String.valueOf(contactIndex));
				AppUtil.setParam("PARAM_DATE", String.valueOf(dateIndex));
				AppUtil.setParam("PARAM_RZRQ_YONGXIANJI", String.valueOf(commissionIndex));
				if (AppState.config.delegateMode)
					saveDetailParams();
				else
					showMessage(929, "设置优先级", "", 0);
				break;
			case 4125:
			case 4127:
			case 4131:
			case 4132:
			case 4383:
			case 4384:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				loadCurrentRowInfo();
				AppUtil.setParam("PARAM_STOCKCODE", stockCode);
				if (state.gridData != null && countColumn2 > -1 && state.gridData[0].length > this.countColumn2
						&& this.countColumn2 >= 0)
					AppUtil.setParam("PARAM_JIJIN_COUNT", state.gridData[state.rowIndex + 1][countColumn2]);
				if (state.gridData != null && currentSetIndex > -1 && state.gridData[0].length > currentSetIndex
						&& currentSetIndex >= 0)
					AppUtil.setParam("PARAM_TRADE_FUND_STATE",
							state.gridData[state.rowIndex + 1][currentSetIndex]);
				((PadViewGroup) getViewGroup()).openFundDetail(stockCode, state.pageCode);
				break;
			case 4267:
			case 4268:
			case 4269:
				// Runs only with data rows and outside delegate mode; each column is exported only
				// when it is inside the header width.
				if (!AppState.config.delegateMode && state.gridData != null && state.gridData.length > 1)
				{
					loadCurrentRowInfo();
					if (state.gridData[0].length > fundNameIndex && fundNameIndex > -1)
					{
						AppUtil.setParam("PARAM_TRADE_FUND_NAME",
								state.gridData[state.rowIndex + 1][fundNameIndex]);
					}
					if (state.gridData[0].length > accountIndex && accountIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GUDONDAIMA",
								state.gridData[state.rowIndex + 1][accountIndex]);
					}
					if (state.gridData[0].length > amountIndex && amountIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_COUNT",
								state.gridData[state.rowIndex + 1][amountIndex]);
					}
					if (state.gridData[0].length > fundCompanyCodeIndex && fundCompanyCodeIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA",
								state.gridData[state.rowIndex + 1][fundCompanyCodeIndex]);
					}
					if (state.gridData[0].length > compNameIndex && compNameIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
								state.gridData[state.rowIndex + 1][compNameIndex]);
					}
					if (state.gridData[0].length > tradeCategoryIndex && tradeCategoryIndex > -1)
					{
						AppUtil.setParam("PARAM_JIJIN_JIAOYILEBEI",
								state.gridData[state.rowIndex + 1][tradeCategoryIndex]);
					}
					((PadViewGroup) getViewGroup()).openFundAccountPage(stockCode, state.pageCode);
				}
				break;
			case 4361:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
				} else
				{
					AppUtil.setParam("PARAM_STOCKCODE", stockCode);
					((PadViewGroup) getViewGroup()).openCodePage(stockCode);
				}
				break;
			case 4375:
				if (AppState.config.delegateMode)
				{
					saveDetailParams();
					break;
				}
				showCancelConfirm();
				break;
			case 20053:
			case 20050:
			{
				if (!AppState.config.delegateMode)
				{
					loadCurrentRowInfo();
					// Both pages export the code and name cells; 20050 adds the date, YieldIndex
					// and price cells and 20053 the count cell. selectedCell gives an empty string
					// for a missing column.
					AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA",
							selectedCell(this.fundCodeIndex2));
					AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN", selectedCell(this.fundNameIndex));
					if (state.pageCode == 20050)
					{
						AppUtil.setParam("PARAM_DATE", selectedCell(this.dateIndex));
						AppUtil.setParam("PARAM_JIJIN_SOUYILU", selectedCell(this.bizTypeIndex));
						AppUtil.setParam("PARAM_JIJIN_JINZHI", selectedCell(this.priceIndex2));
					} else
					{
						AppUtil.setParam("PARAM_JIJIN_COUNT", selectedCell(this.countColumn2));
					}

					((PadViewGroup) getViewGroup()).openFundQueryPage(stockCode, state.pageCode);
				}
				break;
			}
			default:
				saveDetailParams();
				break;
		}
	}

	/**
	 * Cell of the selected row, or an empty string when col is negative or past the row's end.
	 */
	private String selectedCell(int col)
	{
		String[] row = this.state.gridData[this.state.rowIndex + 1];
		return col >= 0 && col < row.length ? row[col] : "";
	}

	/**
	 * 取消预约取款确认框
	 */
	public void showCancelConfirm()
	{
		// Withdrawal cancel for page 4375. It returns without any message when the date or contact
		// column is unknown or beyond the row; otherwise dialog 4375 shows the serial number and
		// date, and confirming it sends request 537 through requestQuery.
		if (!hasData() || this.state.rowIndex == -1)
			showMessage(941, "", "没有可撤委托!", 3);
		else
		{
			if (dateIndex < 0 || dateIndex > state.gridData[state.rowIndex + 1].length - 1 || contactIndex < 0
					|| contactIndex > state.gridData[state.rowIndex + 1].length - 1)
				return;
			String s = String.format("流水号：%s\r\n发生日期:%s\r\n\r\n确认取消预约取款?",
					state.gridData[state.rowIndex + 1][contactIndex],
					state.gridData[state.rowIndex + 1][dateIndex]);
			showMessage(4375, "确认信息", s, 0);
		}
	}

	/**
	 * Default cancel confirmation. Brokers 2700 and 2702 skip the row and status checks; for
	 * others a missing status column is looked up in indexConfig first. Account and stock lines
	 * appear only for known columns, and dialog 2105 leads to requestQuery.
	 */
	public void showRevokeConfirm()
	{
		// 这两类券商不做可撤校验
		if (AppState.config.brokerId != 2700 && AppState.config.brokerId != 2702)
		{
			if (statusColumn < 0)
			{
				statusColumn = ActionDispatcher.getIntParam(this.state.indexConfig, "drawindex", statusColumn);
			}

			if (!hasData() || this.state.rowIndex == -1)
			{
				showMessage(941, "", "没有可撤委托!", 3);
				return;
			}
			if (statusColumn >= 0 && ((this.state.gridData != null
					&& this.state.gridData[this.state.rowIndex + 1][statusColumn]
							.equals("不可撤"))
					|| (this.state.gridData[this.state.rowIndex + 1][statusColumn]
							.equals("否")
							|| this.state.gridData[this.state.rowIndex + 1][statusColumn].equals("0"))))
			{
				showMessage(941, "", "该委托不可撤!", 1);
				return;
			}
		}
		String message = "";
		// Both fallbacks read the lines handleReply113 or handleReply5216 wrote to indexConfig.
		if (accountIndex < 0)
		{
			accountIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "accountindex", accountIndex);
		}
		if (contactIndex < 0)
		{
			contactIndex = ActionDispatcher.getIntParam(this.state.indexConfig, "contactindex", contactIndex);
		}

		try
		{
			if (accountIndex >= 0)
			{
				message = message + "撤单确认信息\r\n股东账号："
						+ this.state.gridData[this.state.rowIndex + 1][accountIndex] + "\r\n";
			}
			if (keyColumn >= 0)
			{
				message = message + "股票代码："
						+ this.state.gridData[this.state.rowIndex + 1][keyColumn] + "\r\n";
			}
			message = message + "是否同意发出该笔委托?\r\n";
		} catch (Exception e)
		{
			showMessage(941, "", "撤单参数错误!", 1);
			return;
		}

		showMessage(2105, "撤单确认信息", message, 0);
	}

	/**
	 * Fund cancel confirmation for pages 4254 and 4270. The status cells are null-checked here.
	 * The account line is read unconditionally, so an unknown account column throws and the catch
	 * shows the parameter error instead.
	 */
	public void showRevokeDetailConfirm()
	{
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 3);
			return;
		}
		if (statusColumn >= 0 && ((this.state.gridData[this.state.rowIndex + 1][statusColumn] != null
				&& this.state.gridData[this.state.rowIndex + 1][statusColumn].equals("不可撤"))
				|| (this.state.gridData[this.state.rowIndex + 1][statusColumn] != null
						&& this.state.gridData[this.state.rowIndex + 1][statusColumn].equals("否"))
				|| (this.state.gridData[this.state.rowIndex + 1][statusColumn] != null
						&& this.state.gridData[this.state.rowIndex + 1][statusColumn].equals("0"))))
		{
			showMessage(941, "", "该委托不可撤!", 1);
			return;
		}
		String message = "";
		try
		{
			message = "撤单确认信息\r\n股东账号：" + this.state.gridData[this.state.rowIndex + 1][accountIndex] + "\r\n";
			if (fundCodeIndex2 >= 0)
				message = message + "基金代码：" + this.state.gridData[this.state.rowIndex + 1][fundCodeIndex2]
						+ "\r\n";
			if (fundNameIndex >= 0)
				message = message + "基金名称：" + this.state.gridData[this.state.rowIndex + 1][fundNameIndex]
						+ "\r\n";
			if (priceIndex2 >= 0)
				message = message + "委托价格：" + this.state.gridData[this.state.rowIndex + 1][priceIndex2]
						+ "\r\n";
			if (amountIndex >= 0)
				message = message + "委托数量：" + this.state.gridData[this.state.rowIndex + 1][amountIndex]
						+ "\r\n";
			message = message + "是否同意发出该笔委托?\r\n";
		} catch (Exception e)
		{
			showMessage(941, "", "撤单参数错误!", 1);
			return;
		}
		showMessage(2105, "撤单确认信息", message, 0);
	}

	/**
	 * 终止确认弹出页
	 */
	public void showTerminateConfirm()
	{
		// Termination confirmation for 3502 and 3512, and for 3510 and 3511 through
		// dispatchAction. Unknown contact or date columns return silently; the dialog id is the
		// page code, which onActionResult turns into requestQuery.
		if (contactIndex < 0 || dateIndex < 0)
			return;
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 1);
		} else
		{
			showMessage(state.pageCode, "终止确认信息", "您确定对所选证券进行终止处理吗？", 0);
		}
	}

	/**
	 * 购回弹出页
	 */
	public void showEarlyRepurchaseConfirm()
	{
		// Early repurchase for page 3502; unlike showTerminateConfirm it shows the dialog without
		// checking hasData.
		if (contactIndex < 0 || dateIndex < 0)
			return;
		showMessage(state.pageCode, "购回确认信息", "您确定对所选证券进行提前回购处理吗？", 0);
	}

	/**
	 * Cancel confirmation for pages 3503 and 3509 with the same status rule as the other cancel
	 * dialogs; the dialog id is the page code.
	 */
	public void showCancelOrderConfirm()
	{
		if (!hasData())
		{
			showMessage(941, "", "没有可撤委托!", 3);
		} else
		{
			if (statusColumn >= 0
					&& (state.gridData[state.rowIndex + 1][statusColumn].equals("不可撤")
							|| state.gridData[state.rowIndex + 1][statusColumn].equals("否")
							|| state.gridData[state.rowIndex + 1][statusColumn].equals("0")))
			{
				showMessage(941, "", "该委托不可撤!", 1);
			} else
			{
				showMessage(state.pageCode, "撤单确认信息", "您确定对所选证券进行撤单处理吗？", 0);
			}
		}
	}

	/**
	 * Both pause methods mark an update as pending and stop auto update; neither restarts it.
	 */
	public void pauseUpdate()
	{
		pendingUpdate = true;
		setAutoUpdate(false);
	}

	public void pauseUpdateOnLeave()
	{
		pendingUpdate = true;
		setAutoUpdate(false);
	}

	/**
	 * Fund cancel confirmation listing the known entrust number, key and amount columns as
	 * "header：value". The dialog id depends on the page: 2519 for its group, 4156 for 4155 and
	 * 4156, 4358 for 4358 and 4362, and the page code for 20051, 20052 and for 3509 under brokers
	 * 1600 and 1602. Pages outside these groups get no dialog.
	 */
	public void cancelEntrust() {
		if (hasData() == false) {
			showDialog(941, "", "没有可撤委托!", 1);
		}
		else if (statusColumn >= 0 && (state.gridData[state.rowIndex+1][statusColumn].equals("不可撤") || state.gridData[state.rowIndex+1][statusColumn].equals("否") || state.gridData[state.rowIndex+1][statusColumn].equals("0"))) {
			showDialog(941, "", "该委托不可撤!", 1);
		}
		else {
			String msg = "";
			try {
				// Row 0 of the grid holds the column titles.
				msg = "撤单确认信息\r\n";
				if (entrustNoIndex >= 0) {
					msg += state.gridData[0][entrustNoIndex] + "：" + state.gridData[state.rowIndex + 1][entrustNoIndex] + "\r\n";
				}
				if (keyColumn >= 0) {
					msg += state.gridData[0][keyColumn] + "：" + state.gridData[state.rowIndex + 1][keyColumn] + "\r\n";
				}
				if (amountIndex >= 0) {
					msg += state.gridData[0][amountIndex] + "：" + state.gridData[state.rowIndex + 1][amountIndex] + "\r\n";
				}
				msg = msg + "是否同意发出该笔委托?\r\n";
			}
			catch (Exception exc) {
				showDialog(941, "", "撤单参数错误!", 1);
				return;
			}
			if (state.pageCode == 2519 || state.pageCode == 2522 || state.pageCode == 4126 || state.pageCode == 4124 || state.pageCode == 4619 || state.pageCode == 4616 || state.pageCode == 13452) {
				showDialog(2519, "撤单确认信息", msg, 0);
			}
			else if (state.pageCode == 4156 || state.pageCode == 4155) {
				showDialog(4156, "撤单确认信息", msg, 0);
			}
			else if (state.pageCode == 4358 || state.pageCode == 4362) {
				showDialog(4358, "撤单确认信息", msg, 0);
			}
			else if ((AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602) && state.pageCode == 3509) {
				if (state.pageCode == 3509) {
					showDialog(state.pageCode, "撤单确认信息", msg, 0);
				}
			}
			else if (state.pageCode == 20051 || state.pageCode == 20052) {
				showDialog(state.pageCode, "撤单确认信息", msg, 0);
			}
		}

	}

	/**
	 * Fund collection for pages 2139 and 2142. It needs data and an account column, and a bank
	 * column unless brokerId is 1900; the lines come from row 1, the same row buildOutFundParams
	 * sends. On result 23, dialog 2139 makes onActionResult call requestFundQuery.
	 */
	public void confirmFundCollect() {
		if (!hasData() || accountIndex < 0 || (bankNameIndex < 0 && AppState.config.brokerId != 1900)) {
			showDialog(941, "", "资金归集参数错误!", 1);
		}
		else {
			String msg = "资金归集确认信息\r\n";
			if (accountIndex >= 0) {
				msg = msg + state.gridData[0][accountIndex] + "：" + state.gridData[1][accountIndex] + "\r\n";
			}
			if (bankNameIndex >= 0) {
				msg = msg + state.gridData[0][bankNameIndex] + "：" + state.gridData[1][bankNameIndex] + "\r\n";
			}
			showDialog(2139, "确认信息", msg + "是否同意发出该笔资金归集委托?", 0);
		}
	}

	/**
	 * Switches the next load to the row action; the buildRequest branch that reads isRefreshing
	 * usually clears it again.
	 */
	public void requestQuery() {
		isRefreshing = true;
		onDataLoaded(false);
	}


	/**
	 * Stores the selected code, then opens 4153 on fund action pages and 2502 elsewhere.
	 */
	public void openStockDetail() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		if (AppUtil.isFundAction(this.state.pageCode)){
			this.openPage(4153, true);
		}
		else {
			this.openPage(2502, true);
		}
	}

	/**
	 * Same pattern with 4152 and 2501.
	 */
	public void openStockTrade() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		if (AppUtil.isFundAction(this.state.pageCode)){
			this.openPage(4152, true);
		}
		else {
			this.openPage(2501, true);
		}
	}

	/**
	 * Exports the company code and name cells of the selected row when their columns are in range,
	 * then opens 2527 on phones or the pad account view.
	 */
	public void openAccountPage() {
		if (fundCompanyIndex >= 0 && fundCompanyIndex < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			AppUtil.setParam("PARAM_ACCOUNT_DEPART", this.state.gridData[this.state.rowIndex+1][this.fundCompanyIndex]);
		}

		if (accountCompanyIndex >= 0 && accountCompanyIndex < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			AppUtil.setParam("PARAM_ACCOUNT_COMPANY", this.state.gridData[this.state.rowIndex+1][this.accountCompanyIndex]);
		}

		if (AppState.config.isPhone) {
			this.openPage(2527, true);
		} else {
			((PadViewGroup)getViewGroup()).showAccountPage(stockCode, state.pageCode);
		}
	}

	/*
	 * Stock detail, fund detail and fund modification requests and replies.
	 */

	public void sendStockDetail() {
		// Exports the whole selected row for the stock detail page, after storing its key and
		// company cells. A negative rowIndex is moved to 0 only after those two exports, so they
		// are skipped in that case.
		int windowId = this.state.pageCode;

		if(keyColumn >= 0 && this.state.rowIndex >= 0 && this.state.rowIndex < this.state.gridData.length && keyColumn < this.state.gridData[this.state.rowIndex].length) {
			AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA", this.state.gridData[this.state.rowIndex+1][this.keyColumn]);
		}

		if(fundCompanyIndex >= 0 && this.state.rowIndex >= 0 && this.state.rowIndex < this.state.gridData.length && fundCompanyIndex < this.state.gridData[this.state.rowIndex].length) {
			AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", this.state.gridData[this.state.rowIndex+1][this.fundCompanyIndex]);
		}

		if(this.state.rowIndex < 0) {
			this.state.rowIndex = 0;
		}

		if(this.state.gridData!= null && this.state.gridData.length >= 2) {

			String strContent = "";
			for(int i=0; i<this.state.gridData[0].length; i++) {
				strContent += this.state.gridData[this.state.rowIndex+1][i] + "|";
			}
			strContent += "\r\n";

			// Fields are pageType|functionId|selectedRow|queryType|keyColumn|contactIndex
			// followed by two empty separators, and the receiver splits on "|" in this order.
			AppUtil.setParam("PARAM_STOCKDETAIL_ACTION", state.pageCode + "|" + this.state.pageCode + "|" + this.state.rowIndex + "|" + state.title + "|" + this.keyColumn + "|" + this.contactIndex + "||");
			AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", strContent);

			if (AppState.config.isPhone) {
				this.openPage(2604, true);
			} else {
				((PadViewGroup)getViewGroup()).showStockDetail();
			}
		}
	}

	/**
	 * Fund conversion info. Column positions come from indexConfig with 0 as the default, not from
	 * the fields. PARAM_JIJIN_GONGSIDAIMA is first set to the company code cell and then
	 * overwritten by a key=value list of cell values, e.g.
	 * "jjgsdmindex=C\r\njjmcindex=N\r\npriceindex=P\r\n". Only phones open 2517.
	 */
	public void sendFundInfo() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);

		String infoString = "";
		final int FUND_COUNT_COLIDX = ActionDispatcher.getIntParam(state.indexConfig, "jjkyindex", 0);
		final int FUND_COMPANY_CODE_COLIDX = ActionDispatcher.getIntParam(state.indexConfig, "jjgsdm", 0);
		final int FUND_COMPANY_NAME_COLIDX = ActionDispatcher.getIntParam(state.indexConfig, "jjmcindex", 0);
		final int FUND_PRICE_IDX = ActionDispatcher.getIntParam(state.indexConfig, "priceindex", 0);

		if(FUND_COUNT_COLIDX >= 0 && FUND_COUNT_COLIDX < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			AppUtil.setParam("PARAM_JIJIN_COUNT", this.state.gridData[this.state.rowIndex + 1][FUND_COUNT_COLIDX]);
		}

		if(FUND_COMPANY_CODE_COLIDX >= 0 && FUND_COMPANY_CODE_COLIDX < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			infoString = "jjgsdmindex=" + this.state.gridData[this.state.rowIndex + 1][FUND_COMPANY_CODE_COLIDX] + "\r\n";
			AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", this.state.gridData[this.state.rowIndex + 1][FUND_COMPANY_CODE_COLIDX]);
		}

		if(FUND_COMPANY_NAME_COLIDX >= 0 && FUND_COMPANY_NAME_COLIDX < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN", this.state.gridData[this.state.rowIndex + 1][FUND_COMPANY_NAME_COLIDX]);
			infoString += "jjmcindex=" + this.state.gridData[this.state.rowIndex + 1][FUND_COMPANY_NAME_COLIDX] + "\r\n";
		}

		if(FUND_PRICE_IDX >= 0 && FUND_PRICE_IDX < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			infoString += "priceindex=" + this.state.gridData[this.state.rowIndex + 1][FUND_PRICE_IDX] + "\r\n";
		}

		AppUtil.setParam("PARAM_JIJIN_GONGSIDAIMA", infoString);

		if (AppState.config.isPhone) {
			this.openPage(2517, true);
		}
	}

	/**
	 * Sends request 611 without progress; buildRequest routes function 611 to buildZhuheCodeParams
	 * and onResponse routes the reply to handleReply611.
	 */
	public void requestOrderList() {
		requestPending = true;
		RequestPacket packet = new RequestPacket(611, 1, this);
		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	/**
	 * Page 2614 sends 623 and other pages 622; both are built by buildBatchEntrustParams from
	 * PARAM_YIJIAN_ZHUHESHUJU and answered by handleReply622.
	 */
	public void requestFundOrder() {
		requestPending = true;
		RequestPacket packet;
		if(state.pageCode == 2614) {
			packet = new RequestPacket(623, 1, this);
		}
		else {
			packet = new RequestPacket(622, 1, this);
		}

		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	/**
	 * Sends 621, built from PARAM_YIJIAN_FUNDGS and answered by handleReply620.
	 */
	public void requestFundQuery() {
		requestPending = true;
		RequestPacket packet = new RequestPacket(621, 1, this);
		if (packet != null) {
			packet.showProgress = false;
			packet.send();
		}
	}

	/**
	 * Opens the fund plan change form. It needs a key column inside the header and more than one
	 * column. fundModifyMode 0 copies every cell of the row; other modes list eleven fixed columns
	 * joined by '|' and ending in "|\r\n". If one of those columns is out of range, the catch
	 * appends key=value lines for the columns that exist after the '|' fields already added.
	 */
	public void modifyFund() {

		String infoString = "";

		if(this.state.gridData == null || this.state.gridData.length <= 0 || keyColumn <0 || this.state.gridData[0].length <= keyColumn) {
			return;
		}

		if(this.state.gridData[0].length == 1) {
			showDialog(941, "", "没有可修改基金!", 1);
			return;
		}

		if (AppState.config.fundModifyMode == 0) {
			for(int i=0; i<this.state.gridData[this.state.rowIndex + 1].length; i++) {
				infoString += this.state.gridData[this.state.rowIndex + 1][i] + "|";
			}
		}
		else {
			try {
				infoString = "";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.fundCompanyIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.keyColumn] + "|";

				infoString += this.state.gridData[this.state.rowIndex + 1][this.kkzqIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.kkDateIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.beginDateIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.endDateIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.extraIndexA] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.extraIndexB] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.sendSnIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.serialNoIndex] + "|";
				infoString += this.state.gridData[this.state.rowIndex + 1][this.dateIndex] + "|\r\n";
			}
			catch (Exception ex) {
				// A missing column falls back to a key=value list of the columns that exist.
				if (keyColumn > -1 && keyColumn < this.state.gridData[0].length) {
					infoString += "keyColumn="+this.state.gridData[this.state.rowIndex + 1][this.keyColumn]+"\r\n";
				}
				if (fundCompanyIndex > -1 && fundCompanyIndex < this.state.gridData[0].length) {
					infoString += "JJGSDMIndex="+this.state.gridData[this.state.rowIndex + 1][this.fundCompanyIndex]+"\r\n";
				}
				if (beginDateIndex > -1 && beginDateIndex < this.state.gridData[0].length) {
					infoString += "StartDateIndex="+this.state.gridData[this.state.rowIndex + 1][this.beginDateIndex]+"\r\n";
				}
				if (endDateIndex > -1 && endDateIndex < this.state.gridData[0].length) {
					infoString += "EndDateIndex="+this.state.gridData[this.state.rowIndex + 1][this.endDateIndex]+"\r\n";
				}
				if (kkzqIndex > -1 && kkzqIndex < this.state.gridData[0].length) {
					infoString += "KkzqIndex="+this.state.gridData[this.state.rowIndex + 1][this.kkzqIndex]+"\r\n";
				}
				if (kkDateIndex > -1 && kkDateIndex < this.state.gridData[0].length) {
					infoString += "KkDateIndex="+this.state.gridData[this.state.rowIndex + 1][this.kkDateIndex]+"\r\n";
				}
			}
		}
		AppUtil.setParam("PARAM_INFOSTRING", infoString);

		// keyColumn was checked against the title row width at the top of the method.
		AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA", this.state.gridData[this.state.rowIndex + 1][this.keyColumn]);
		if (AppState.config.isPhone) {
			this.openPage(2605, true);
		} else {
			((PadViewGroup)getViewGroup()).showFundModify();
		}
	}

	/**
	 * Fund detail: the jjkyindex column from indexConfig, default 0, goes to
	 * PARAM_STOCKDETAIL_CONTENT; fund action pages open 4154, others 2503.
	 */
	public void sendFundDetail() {
		loadCurrentRowInfo();

		AppUtil.setParam("PARAM_STOCKCODE", stockCode);
		final int FUND_ACCOUNT_INDEX = ActionDispatcher.getIntParam(state.indexConfig, "jjkyindex", 0);

		if (this.state.gridData != null && FUND_ACCOUNT_INDEX >= 0 && FUND_ACCOUNT_INDEX < this.state.gridData[0].length && this.state.rowIndex < this.state.gridData.length) {
			AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", this.state.gridData[this.state.rowIndex + 1][FUND_ACCOUNT_INDEX]);
		}

		if (AppUtil.isFundAction(this.state.pageCode)) {
			this.openPage(4154, true);
		}
		else {
			this.openPage(2503, true);
		}
	}

	/**
	 * Single entry for replies, synchronized so two replies do not update the grid and indexes at
	 * once. Reply 128 with an error message is reported and returns before finishReply; every
	 * other action, handled or not, ends in finishReply.
	 */
	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// A reply 128 that carries a message is reported instead of being dispatched.
		if(packet.action == 128 && packet.errorMessage != null && !packet.errorMessage.equals("")){

			onRequestError(packet.errorMessage, 3, packet);
			return;
		}
		switch(packet.action) {
		case 10:
		case 347:
		case 639:
			handleCommonReply(packet);
			break;
		case 111:
		case 120:
		case 141:
		case 195:
		case 198:
		case 343:
		case 383:
		case 384:
		case 385:
		case 386:
		case 401:
		case 431:
		case 521:
		case 537:
		case 552:
			handleReply111(packet);
			break;
		// The common list replies; 152 and 356 reach the same handler further down.
		case 113:
		case 134:
		case 137:
		case 145:
		case 157:
		case 179:
		case 199:
		case 357:
		case 472:
		case 593:
		case 637:
		case 643:
		case 677:
		case 678:
		case 4695:
		case 4696:
		case 4697:
		case 4698:
		case 7000:
		case 7001:
		case 7004:
		case 7005:
		case 7006:
		case 7008:
		case 7009:
			handleReply113(packet);
			break;
		case 114:
			handleReply114(packet);
			break;
		case 115:
		case 116:
		case 121:
		case 122:
		case 123:
		case 125:
		case 127:
		case 149:
		case 197:
		case 341:
		case 387:
		case 388:
		case 390:
		case 391:
		case 392:
		case 393:
		case 394:
		case 426:
		case 441:
		case 465:
		case 474:
		case 475:
		case 511:
		case 630:
		case 634:
		case 636:
		case 651:
		case 5018:
			handleReply115(packet);
			break;
		case 117:
		case 5017:
			handleReply117(packet);
			break;
		case 135:
		case 136:
		case 652:
			handleReply135(packet);
			break;
		case 152:
			handleReply113(packet);
			break;
		case 154:
			handleReply154(packet);
			break;
		case 189:
			handleCommonReply(packet);
			break;
		case 191:
		case 352:
		case 635:
		case 650:
		case 661:
		case 670:
			handleReply191(packet);
			break;
		case 194:
			handleReply194(packet);
			break;
		case 349:
		case 5013:
		case 5014:
		case 5016:
		case 6015:
		case 6016:
		case 6017:
		case 7101:
		case 7103:
		case 7107:
			handleCommonReply(packet);
			break;
		case 353:
		case 354:
			handleReply353(packet);
			break;
		case 355:
		case 530:
		case 539:
			handleReply355(packet);
			break;
		case 356:
			handleReply113(packet);
			break;
		case 370:
		case 371:
			handleReply370(packet);
			break;
		case 372:
		case 373:
		case 374:
			handleCommonReply(packet);
			break;
		case 380:
			handleReply380(packet);
			break;
		case 389:
		case 411:
		case 433:
		case 437:
		case 445:
		case 446:
		case 647:
		case 648:
		case 7109:
			handleCommonReply(packet);
			break;
		case 402:
		case 403:
		case 405:
		case 407:
		case 408:
		case 412:
		case 414:
		case 415:
		case 416:
		case 417:
		case 418:
		case 419:
		case 434:
		case 448:
		case 454:
		case 455:
		case 456:
		case 463:
			handleReply402(packet);
			break;
		case 404:
			handleReply404(packet);
			break;
		case 406:
		case 442:
		case 462:
			handleReply406(packet);
			break;
		case 413:
		case 420:
			handleReply413(packet);
			break;
		case 469:
		case 470:
		case 20011:
		case 20014:
			handleCommonReply(packet);
			break;
		case 522:
			handleReply191(packet);
			break;
		case 536:
			handleReply536(packet);
			break;
		case 541:
			handleReply541(packet);
			break;
		case 553:
			handleReply553(packet);
			handleReply5218(packet); // the plans' columns, as the change form (2605) reads them
			break;
		case 571:
			handleCommonReply(packet);
			break;
		case 604:
		case 605:
		case 606:
		case 608:
		case 674:
		case 5001:
			handleCommonReply(packet);
			break;
		case 611:
			handleReply611(packet);
			break;
		case 616:
			handleReply616(packet);
			break;
		case 620:
		case 621:
			handleReply620(packet);
			break;
		case 622:
		case 623:
			handleReply622(packet);
			break;
		case 624:
			handleReply624(packet);
			break;
		case 625:
			handleReply625(packet);
			break;
		case 631:
			handleCommonReply(packet);
			break;
		case 664:
		case 665:
			handleReply664(packet);
			break;
		case 668:
			handleReply668(packet);
			break;
		case 671:
		case 672:
		case 673:
			handleReply671(packet);
			break;
		case 5019:
			handleReply668(packet);
			break;
		case 5213:
			handleReply111(packet);
			break;
		case 5214:
			handleReply5214(packet);
			break;
		case 5215:
			handleReply5215(packet);
			break;
		case 5216:
			handleReply5216(packet);
			break;
		case 5218:
			handleReply5218(packet);
			break;
		case 7102:
			handleCommonReply(packet);
			break;
		case 7105:
			handleReply7105(packet);
			break;
		case 7106:
			handleCommonReply(packet);
			break;
		case 20271:
			handleReply20271(packet);
			break;
		case 44332:
			handleReply44332(packet);
			break;
		default:
			break;
		}

		finishReply(packet);
	}

	// Falls back to a built-in title per page type when no title parameter is set.
	@Override
	public void initTitle() {
		// Titles are resolved only when the config shows titles or the hosting view's title bar is
		// visible; otherwise state.title is left as it is. The cast requires the view under
		// viewId to be a PadViewGroup.
		if(AppState.config.showTitle|| ((PadViewGroup) getViewGroup()).isTitleBarVisible()){
			// PARAM_TITLE is tried first; the switch only fills a title that is still empty.
			if (state.title == null || state.title.equals(""))
				state.title = AppUtil.getParam("PARAM_TITLE", true);
			if (state.title == null || state.title.equals("")) {
				switch (state.pageCode) {
				case 1071:
					state.title = "持仓消息";
					break;
				case 2105:
					state.title = "查撤委托";
					break;
				case 2106:
					state.title = "查询资金";
					break;
				case 2107:
					// tradeId 1602 uses a different title for 2107.
					if (AppState.config.tradeId == 1602)
						state.title = "我的持仓";
					else
						state.title = "查询股票";
					break;
				case 2108:
					state.title = "当日委托";
					break;
				case 2109:
					state.title = "当日成交";
					break;
				case 2120:
					state.title = "资产总值";
					break;
				case 2121:
					state.title = "历史成交";
					break;
				case 2123:
					state.title = "资金流水";
					break;
				case 2124:
					state.title = "交割单查询";
					break;
				case 2125:
					state.title = "查询配号";
					break;
				case 2126:
					state.title = "股东资料";
					break;
				case 2132:
					state.title = "转账流水";
					break;
				case 2137:
					state.title = "转账流水";
					break;
				case 2139:
					state.title = "资金归集";
					break;
				case 2141:
					state.title = "调拨流水";
					break;
				case 2146:
					state.title = "持仓产品";
					break;
				case 2153:
					state.title = "对账单查询";
					break;
				case 2154:
					state.title = "计划转账查询";
					break;
				case 2155:
					state.title = "历史内转查询";
					break;
				case 2515:
				case 4160:
					state.title = "分红设置";
					break;
				case 2519:
					state.title = "撤销委托";
					break;
				case 2520:
				case 2655:
				case 4158:
				case 4620:
				case 12385:
					state.title = "历史委托";
					break;
				case 2521:
				case 4157:
				case 4621:
				case 4699:
					state.title = "历史成交";
					break;
				case 2522:
					state.title = "当日委托";
					break;
				case 2524:
					state.title = "基金转换";
					break;
				case 2525:
					state.title = "基金净值";
					break;
				case 2526:
				case 4161:
					state.title = "基金开户";
					break;
				case 2528:
					state.title = "基金账户";
					break;
				case 2530:
					state.title = "基金公司";
					break;
				case 2533:
				case 4125:
				case 4361:
				case 4617:
					state.title = "持仓基金";
					break;
				case 2534:
					state.title = "可认购基金";
					break;
				case 2535:
					state.title = "可申购基金";
					break;
				case 2603:
					state.title = "可定投基金";
					break;
				case 2607:
					state.title = "已定投基金";
					break;
				case 2612:
					state.title = "一键式开户";
					break;
				case 2613:
					// 2613's title depends on PARAM_YIJIAN_XIANSHI being "1120", the value
					// handleReply616 also checks.
					if (AppUtil.getParam("PARAM_YIJIAN_XIANSHI", false).equals("1120"))
						state.title = "组合基金";
					else
						state.title = "组合申购";
					break;
				case 2614:
					state.title = "组合赎回";
					break;
				case 2623:
					state.title = "LOF历史委托";
					break;
				case 2626:
					state.title = "LOF历史成交";
					break;
				case 2656:
					state.title = "查撤委托";
					break;
				case 3001:
					state.title = "委托查询";
					break;
				case 3002:
					state.title = "三板撤单";
					break;
				case 3004:
					state.title = "三板行情";
					break;
				case 3502:
					state.title = "提前购回";
					break;
				case 3503:
					state.title = "委托查询";
					break;
				case 3505:
					state.title = "历史委托查询";
					break;
				case 3507:
					state.title = "未到期查询";
					break;
				case 3509:
					state.title = "续作终止";
					break;
				case 3510:
					state.title = "续作终止";
					break;
				case 3512:
					state.title = "预约提前购回";
					break;
				case 3516:
					state.title = "质押明细查询";
					break;
				case 4007:
					state.title = "委托撤单";
					break;
				case 4008:
					state.title = "资金查询";
					break;
				case 4009:
					state.title = "股票查询";
					break;
				case 4010:
					state.title = "查询委托";
					break;
				case 4011:
					state.title = "当日成交";
					break;
				case 4012:
					state.title = "查询资产";
					break;
				case 4013:
					state.title = "融资合约";
					break;
				case 4014:
					state.title = "融券合约";
					break;
				case 4018:
					state.title = "转账流水";
					break;
				case 4028:
					state.title = "划转撤单";
					break;
				case 4029:
					// For 4029 to 4040, tradeIds 1600 and 1602 get the shorter titles.
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券历史成交查询";
					else
						state.title = "历史成交";
					break;
				case 4030:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券历史委托查询";
					else
						state.title = "历史委托";
					break;
				case 4031:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券资金流水";
					else
						state.title = "资金流水";
					break;
				case 4033:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券信用合约未平仓查询";
					else
						state.title = "信用合约未平仓查询";
					break;
				case 4034:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602) {
						// 4034 adds a third title for tradeIds 3000 and 3001.
						if (AppState.config.tradeId != 3001
								&& AppState.config.tradeId != 3000)
							state.title = "融资融券信用合约已平仓查询";
						else
							state.title = "已了结合约查询";
					} else {
						state.title = "信用合约已平仓查询";
					}
					break;
				case 4038:
					state.title = "查询担保品";
					break;
				case 4039:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券交割单查询";
					else
						state.title = "交割单查询";
					break;
				case 4040:
					if (AppState.config.tradeId != 1600
							&& AppState.config.tradeId != 1602)
						state.title = "融资融券对账单查询";
					else
						state.title = "对账单查询";
					break;
				case 4050:
					state.title = "划转流水";
					break;
				case 4051:
					state.title = "标的券查询";
					break;
				case 4052:
					state.title = "可融证券";
					break;
				case 4053:
					state.title = "融资债细";
					break;
				case 4054:
					state.title = "融券债细";
					break;
				case 4055:
					state.title = "负债变动流水";
					break;
				case 4056:
					state.title = "非交易委托过户";
					break;
				case 4057:
					state.title = "资金历史";
					break;
				case 4070:
					state.title = "专项股票头寸";
					break;
				case 4071:
					state.title = "专项资金头寸";
					break;
				case 4079:
					state.title = "已偿还融资负债";
					break;
				case 4080:
					state.title = "已偿还融券负债";
					break;
				case 4081:
					state.title = "历史非交易划转查询";
					break;
				case 4084:
					state.title = "转融通预约标的信息查询";
					break;
				case 4085:
					state.title = "预约合约查询";
					break;
				case 4087:
					state.title = "查询专项头寸标的券";
					break;
				case 4088:
					state.title = "查询专项证券申报委托";
					break;
				case 4090:
					state.title = "转融券预约期限费率查询";
					break;
				case 4092:
				case 12366:
					state.title = "新股申购额度查询";
					break;
				case 4093:
					state.title = "新股配号查询";
					break;
				case 4094:
				case 12384:
					state.title = "新股中签查询";
					break;
				case 4096:
				case 12335:
					state.title = "委托查询";
					break;
				case 4111:
					state.title = "服务策略";
					break;
				case 4117:
					state.title = "预约取款";
					break;
				case 4131:
					state.title = "可认购产品";
					break;
				case 4132:
					state.title = "可申购产品";
					break;
				case 4155:
					state.title = "当日委托";
					break;
				case 4156:
					state.title = "撤销委托";
					break;
				case 4159:
					state.title = "持仓产品";
					break;
				case 4162:
					state.title = "紫金账户查询";
					break;
				case 4254:
					state.title = "ETF委托撤单";
					break;
				case 4255:
					state.title = "现金认购查询";
					break;
				case 4260:
				case 4264:
					state.title = "股票认购查询";
					break;
				case 4262:
					state.title = "深市认购查询";
					break;
				case 4616:
					state.title = "委托撤单";
					break;
				case 4622:
					state.title = "本期多空比";
					break;
				case 4623:
					state.title = "本期委托查询";
					break;
				case 4624:
					state.title = "下期委托查询";
					break;
				case 4625:
					state.title = "本期委托盈亏预估";
					break;
				case 4638:
					state.title = "行情查询";
					break;
				case 4654:
					state.title = "基金撤单";
					break;
				case 4655:
					state.title = "查询委托";
					break;
				case 4656:
					state.title = "查询成交";
					break;
				case 4674:
					state.title = "质押明细查询";
					break;
				case 4677:
					state.title = "未到期回购查询";
					break;
				case 4678:
					state.title = "标准券明细查询";
					break;
				case 12336:
					state.title = "查询可申购新股";
					break;
				case 12365:
					state.title = "证券出借合约查询";
					break;
				case 12367:
					state.title = "历史成交汇总";
					break;
				case 13450:
					state.title = "日版综合查询";
					break;
				case 13451:
					state.title = "周版综合查询";
					break;
				case 13452:
					state.title = "周版撤单查询";
					break;
				case 13665:
					state.title = "债券撤单";
					break;
				case 20013:
					// Of the two assignments, the second is the title kept.
					state.title = "OTC电子合同查询";
					state.title = "转融券预约期限费率查询";
					break;
				case 20050:
					state.title = "OTC产品查询";
					break;
				case 20051:
					state.title = "OTC当日委托";
					break;
				case 20052:
					state.title = "OTC委托撤单";
					break;
				case 20053:
					state.title = "OTC份额查询";
					break;
				default:
					// Unlisted pages retry PARAM_TITLE, so the title may stay empty.
					state.title = AppUtil.getParam("PARAM_TITLE", true);
					break;
				}
			}
			// showMarginTitle calls resetPage and shows the title; it is skipped while scrolling
			// is locked.
			if (!scrollLocked)
				showMarginTitle();
		}
	}
	/**
	 * Switches this view to the page code parsed from code and restarts paging. Special option
	 * codes are handed to action 2116; other codes reload with a fresh date range and scroll.
	 */
	public void loadStock(String code) {
		state.pageCode = AppUtil.parseInt(code);
		state.startPos = 0;
		pendingStock = false;
		if (AppState.isSpecialOptionCode(state.pageCode))
			ActionDispatcher.startAction(2116, null, null, getViewGroup());
		else {
			pendingDateRange = true;
			pendingScroll = true;
			onDataLoaded(false);
		}
	}

	/**
	 * prepareData runs on every refresh, so indexConfig is reread and a pending
	 * PARAM_ORDERCANCLE_SELECT action fires; only the listed pages also reload here.
	 */
	@Override
	public void refreshView(boolean refresh) {
		super.refreshView(refresh);
		prepareData();
		switch (state.pageCode) {
			case 1071:
			case 2105:
			case 2107:
			case 2515:
			case 2607:
			case 4160:
			case 12367:
				dataReady = false;
				pendingDateRange=true;
				onDataLoaded(refresh);
				break;
		}
	}
	/**
	 * Stores the selected key cell as PARAM_ZRT_STOCKCODESETTING, which buildStockPagedRequest and
	 * buildStockCodeParams read later, then opens the page; it needs a valid data row and key
	 * column.
	 */
	public void saveStockSetting(ActionEvent event) {
		if (state.gridData != null && state.gridData.length > 0
				&& state.gridData[0] != null && state.gridData[0].length >= 2
				&& state.rowIndex >= 0
				&& state.rowIndex < state.gridData.length - 1
				&& keyColumn >= 0
				&& keyColumn < state.gridData[0].length) {
			AppUtil.setParam("PARAM_ZRT_STOCKCODESETTING", state.gridData[state.rowIndex + 1][keyColumn]);
			openPage(event.actionId, true);
		}
	}
	/**
	 * Extension confirmation for page 4085; the dialog id is the page code, and confirming it
	 * makes onActionResult send request 7017 through requestQuery.
	 */
	public void confirmExtension(ActionEvent event) {
		if (contactIndex < 0 || state.gridData == null || state.gridData.length < 2)
			return;
		showDialog(state.pageCode, "申请展期确认信息", "您确定对所选定项进行申请展期？", 0);
	}

	/**
	 * Runs up to three gates unless in demo mode, then, if no load is in progress, builds the
	 * request for state.pageCode. The request usually depends on isRefreshing and sometimes on the
	 * configured market, and is sent with the given flag.
	 */
	@Override
	public void onDataLoaded(boolean loaded) {
		RequestPacket packet = null;
		// Each load resets AppState's selectedRow to -1 before the 113 or 115 reply can set it
		// again.
		AppState.getInstance().selectedRow = -1;
		if (!AppState.config.demo) {
			// Outside demo mode, handleLocally may take the page first; then three gates each
			// cache the page code and start action 2050, 4020 or 4691 before returning.
			if (ActionDispatcher.handleLocally(state.pageCode, loaded,
					getViewGroup())) {
				return;
			}
			if (!AppState.loggedIn
					&& AppState.isFunctionEnabled(state.pageCode, 0)) {
				AppState.setCachedOrientation(state.pageCode);
				ActionDispatcher.startAction(2050, null, null,
						getViewGroup());
				return;
			}
			if (!AppState.isNightMode
					&& AppState.isOptionProduct(state.pageCode)) {
				AppState.setCachedOrientation(state.pageCode);
				ActionDispatcher.startAction(4020, null, null,
						getViewGroup());
				return;
			}
			if (!AppState.futuresLoginDone
					&& AppState.isFuturesRange(state.pageCode)) {
				AppState.setCachedOrientation(state.pageCode);
				ActionDispatcher.startAction(4691, null, null,
						getViewGroup());
				return;
			}
		}
		// loading blocks a second load until prepareData clears it; page 2100 never loads here.
		if (loading || state.pageCode == 2100)
			return;
		loading = true;
		if (state.flag == 1) {
			state.flag = 0;
		}
		switch (state.pageCode) {
		case 10422:
			packet = new RequestPacket(20271, 0, this);
			break;
		case 2520:
		case 4158:
		case 4620:
			initDateParams();
			packet = new RequestPacket(135, 1, this);
			break;
		case 2521:
		case 4157:
		case 4621:
			initDateParams();
			packet = new RequestPacket(136, 1, this);
			break;
		case 2522:
		case 4155:
		case 4362:
		case 4619:
			// Many pages pair a list request with an action request chosen by isRefreshing; the
			// matching buildRequest branch usually clears the flag after building.
			if (!isRefreshing)
				packet = new RequestPacket(134, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4106:
			packet = new RequestPacket(134, 1, this);
			break;
		case 2523:
			packet = new RequestPacket(639, 1, this);
			break;
		case 2525:
			// These pages reload fundCode from PARAM_JIJIN_CHAXUNDAIMA before each load, replacing
			// the constructor's value.
			fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
			packet = new RequestPacket(145, 1, this);
			break;
		case 2530:
		case 4161:
		case 2526:
			fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", false);
			packet = new RequestPacket(154, 1, this);
			break;
		case 2109:
			packet = new RequestPacket(114, 1, this);
			break;
		case 2519:
		case 4156:
		case 4616:
		case 4358:
			if (!isRefreshing)
				packet = new RequestPacket(157, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 2533:
		case 4159:
		case 4617:
		case 4361:
			if (!isRefreshing)
				packet = new RequestPacket(137, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4124:
		case 4126:
			if (!isRefreshing)
				packet = new RequestPacket(356, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4125:
			if (!isRefreshing)
				packet = new RequestPacket(355, 1, this);
			else
				packet = new RequestPacket(141, 1, this);
			break;
		case 4363:
			packet = new RequestPacket(357, 1, this);
			break;
		case 2120:
			packet = new RequestPacket(631, 1, this);
			break;
		case 2121:
			initDateParams();
			packet = new RequestPacket(115, 1, this);
			break;
		case 2124:
			initDateParams();
			packet = new RequestPacket(121, 1, this);
			break;
		case 4162:
			packet = new RequestPacket(10, 1, this);
			break;
		case 4113:
			packet = new RequestPacket(530, 1, this);
			break;
		case 4039:
			initDateParams();
			packet = new RequestPacket(412, 1, this, 1);
			break;
		case 4030:
			initDateParams();
			packet = new RequestPacket(446, 1, this, 1);
			break;
		case 2155:
			initDateParams();
			packet = new RequestPacket(651, 1, this);
			break;
		case 4031:
			initDateParams();
			// Markets 3000 and 3001 use 7109 for page 4031.
			if (AppState.config.market == 3001 || AppState.config.market==3000){
				packet = new RequestPacket(7109, 1, this, 1);
			}else{
				packet = new RequestPacket(411, 1, this, 1);
			}
			break;
		case 2125:
			initDateParams();
			packet = new RequestPacket(123, 1, this);
			break;
		case 2146:
		case 2107:
		case 1071:
			packet = new RequestPacket(117, 1, this);
			break;
		case 2106:
			packet = new RequestPacket(116, 1, this);
			break;
		case 2612:
			packet = new RequestPacket(620, 1, this);
			break;
		case 2613:
			packet = new RequestPacket(624, 1, this);
			break;
		case 2614:
			packet = new RequestPacket(625, 1, this);
			break;
		case 2123:
			initDateParams();
			packet = new RequestPacket(125, 1, this);
			break;
		case 2625:
		case 2624:
		case 4655:
		case 4654:
			if (!isRefreshing) {
				packet = new RequestPacket(637, 1, this);
			} else {
				packet = new RequestPacket(638, 1, this);
			}
			break;
		case 4352:
			packet = new RequestPacket(647, 1, this);
			break;
		case 4353:
			packet = new RequestPacket(648, 1, this);
			break;
		case 3504:
			packet = new RequestPacket(650, 1, this);
			break;
		case 3510:
			// Page 3510 refresh: markets 2200 and 2201 send 386 and others 383, which buildRequest
			// maps to the date range and contact builders.
			if (isRefreshing) {
				if (AppState.config.market == 2200
						|| AppState.config.market == 2201) {
					packet = new RequestPacket(386, 1, this);
				} else {
					packet = new RequestPacket(383, 1, this);
				}
			} else {
				packet = new RequestPacket(390, 1, this);
			}
			break;
		case 3512:
			if (isRefreshing) {
				packet = new RequestPacket(385, 1, this);
			} else if (AppState.config.market == 1600
					|| AppState.config.market == 1602) {
				packet = new RequestPacket(388, 1, this);
			} else {
				packet = new RequestPacket(392, 1, this);
			}
			break;
		case 3511:
			if (isRefreshing) {
				packet = new RequestPacket(385, 1, this);
			} else {
				packet = new RequestPacket(391, 1, this);
			}
			break;
		case 3503:
			if (!isRefreshing) {
				packet = new RequestPacket(387, 1, this);
			} else {
				if (AppState.config.market == 1600
						|| AppState.config.market == 1602) {
					packet = new RequestPacket(385, 1, this);
				} else {
					packet = new RequestPacket(383, 1, this);
				}
			}
			break;
		case 3509:
			if (!isRefreshing) {
				if (AppState.config.market == 1600
						|| AppState.config.market == 1602) {
					packet = new RequestPacket(387, 1, this);
				} else {
					packet = new RequestPacket(393, 1, this);
				}
			} else {
				packet = new RequestPacket(383, 1, this);
			}
			break;
		case 3516:
			packet = new RequestPacket(394, 1, this);
			break;
		case 3507:
		case 3502:
			if (state.pageCode == 3502 && isRefreshing) {
				packet = new RequestPacket(384, 1, this);
			} else {
				packet = new RequestPacket(388, 1, this);
			}
			break;
		case 3505:
			initDateParams();
			packet = new RequestPacket(389, 1, this);
			break;
		case 3521:
			if (!isRefreshing) {
				packet = new RequestPacket(390, 1, this);
			} else {
				packet = new RequestPacket(375, 1, this);
			}
			break;
		case 3522:
			if (!isRefreshing) {
				packet = new RequestPacket(370, 1, this);
			} else {
				packet = new RequestPacket(384, 1, this);
			}
			break;
		case 3523:
			if (!isRefreshing) {
				packet = new RequestPacket(371, 1, this);
			} else {
				packet = new RequestPacket(385, 1, this);
			}
			break;
		case 3517:
			packet = new RequestPacket(372, 1, this);
			break;
		case 3518:
			packet = new RequestPacket(373, 1, this);
			break;
		case 3519:
			packet = new RequestPacket(374, 1, this);
			break;
		case 3508:
			packet = new RequestPacket(380, 1, this);
			break;
		case 2515:
		case 2524:
		case 4160:
			packet = new RequestPacket(137, 1, this);
			break;
		case 2528:
			packet = new RequestPacket(149, 1, this);
			break;
		case 2602:
			packet = new RequestPacket(145, 1, this);
			break;
		case 20013:
			// builds a 5218 request that is dropped, then falls through to the 4267 request
			new RequestPacket(5218, 1, this);
		case 4267:
			packet = new RequestPacket(671, 1, this);
			break;
		case 4269:
			packet = new RequestPacket(673, 1, this);
			break;
		case 4270:
			if (!isRefreshing) {
				packet = new RequestPacket(668, 1, this);
			} else {
				packet = new RequestPacket(5019, 1, this);
			}
			break;
		case 4268:
			packet = new RequestPacket(672, 1, this);
			break;
		case 4262:
			packet = new RequestPacket(661, 1, this);
			break;
		case 4254:
			if (!isRefreshing) {
				packet = new RequestPacket(522, 1, this);
			} else {
				packet = new RequestPacket(521, 1, this);
			}
			break;
		case 4255:
			packet = new RequestPacket(668, 1, this);
			break;
		case 4618:
			packet = new RequestPacket(674, 1, this);
			break;
		case 4622:
			packet = new RequestPacket(6016, 1, this);
			break;
		case 4623:
		case 4624:
			packet = new RequestPacket(6015, 1, this);
			break;
		case 4625:
			packet = new RequestPacket(6017, 1, this);
			break;
		case 4674:
			packet = new RequestPacket(604, 1, this);
			break;
		case 4677:
			packet = new RequestPacket(605, 1, this);
			break;
		case 4678:
			packet = new RequestPacket(606, 1, this);
			break;
		case 4679:
			packet = new RequestPacket(608, 1, this);
			break;
		case 13450:
		case 13451:
			packet = new RequestPacket(677, 1, this);
			break;
		case 13452:
			if (!isRefreshing) {
				packet = new RequestPacket(678, 1, this);
			} else {
				packet = new RequestPacket(141, 1, this);
			}
			break;
		case 4375:
			if (isRefreshing) {
				packet = new RequestPacket(537, 1, this);
			} else {
				packet = new RequestPacket(536, 1, this);
			}
			break;
		case 4384:
			packet = new RequestPacket(530, 1, this);
			break;
		case 4117:
			initDateParams();
			packet = new RequestPacket(536, 1, this);
			break;
		case 4383:
			if (AppState.config.market == 2200
					|| AppState.config.market == 2201) {
				packet = new RequestPacket(530, 1, this);
			} else {
				packet = new RequestPacket(539, 1, this);
			}
			break;
		case 4264:
		case 4260:
			packet = new RequestPacket(670, 1, this);
			break;
		case 4127:
			packet = new RequestPacket(352, 1, this);
			break;
		case 4131:
			packet = new RequestPacket(353, 1, this);
			break;
		case 4132:
			packet = new RequestPacket(354, 1, this);
			break;
		case 4102:
			packet = new RequestPacket(571, 1, this);
			break;
		case 4694:
			if (!isRefreshing) {
				packet = new RequestPacket(166, 1, this, 2);
			} else {
				packet = new RequestPacket(366, 1, this, 2);
			}
			break;
		case 4695:
			packet = new RequestPacket(165, 1, this, 2);
			break;
		case 4696:
			packet = new RequestPacket(166, 1, this, 2);
			break;
		case 4697:
			packet = new RequestPacket(164, 1, this, 2);
			break;
		case 4698:
			packet = new RequestPacket(170, 1, this, 2);
			break;
		case 4699:
			initDateParams();
			packet = new RequestPacket(368, 1, this, 2);
			break;
		case 4704:
			packet = new RequestPacket(163, 1, this, 2);
			break;
		case 2529:
			packet = new RequestPacket(189, 1, this);
			break;
		case 2535:
			packet = new RequestPacket(665, 1, this);
			break;
		case 2534:
			packet = new RequestPacket(664, 1, this);
			break;
		case 2670:
			packet = new RequestPacket(191, 1, this);
			break;
		case 2626:
			packet = new RequestPacket(634, 1, this);
			break;
		case 13665:
		case 2105:
			if (!isRefreshing) {
				packet = new RequestPacket(152, 1, this);
			} else {
				packet = new RequestPacket(120, 1, this);
			}
			break;
		case 2607:
			if (isRefreshing) {
				packet = new RequestPacket(552, 1, this);
			} else {
				packet = new RequestPacket(553, 1, this);
			}
			break;
		case 12335:
			packet = new RequestPacket(5016, 1, this);
			break;
		case 12366:
			packet = new RequestPacket(5013, 1, this, 0);
			break;
		case 12367:
			packet = new RequestPacket(5017, 1, this);
			break;
		case 12336:
			packet = new RequestPacket(5014, 1, this, 0);
			break;
		case 12384:
			initDateParams();
			packet = new RequestPacket(349, 1, this);
			break;
		case 12385:
			initDateParams();
			packet = new RequestPacket(5018, 1, this);
			break;
		case 20051:
		case 20052:
			if (!isRefreshing) {
				packet = new RequestPacket(5215, 1, this);
			} else {
				packet = new RequestPacket(5213, 1, this);
			}
			break;
		case 20053:
			packet = new RequestPacket(5214, 1, this);
			break;
		case 20050:
			packet = new RequestPacket(5216, 1, this);
			break;
		case 4638:
			packet = new RequestPacket(5001, 1, this);
			break;
		case 4090:
			packet = new RequestPacket(7001, 1, this, 1);
			break;
		case 4095:
			if (!isRefreshing) {
				packet = new RequestPacket(7105, 1, this, 1);
			}else{
				packet = new RequestPacket(7106, 1, this, 1);
			}
			break;
		case 4096:
			packet = new RequestPacket(7107, 1, this, 1);
			break;
		case 12365:
			packet = new RequestPacket(7006, 1, this);
			break;
		case 4092:
			packet = new RequestPacket(7101, 1, this, 1);
			break;
		case 4084:
			packet = new RequestPacket(7000, 1, this, 1);
			break;
		case 4085:
			if (!isRefreshing) {
				packet = new RequestPacket(7004, 1, this, 1);
			}else{
				packet = new RequestPacket(7017, 1, this, 1);
			}
			break;
		case 4087:
			packet = new RequestPacket(7008, 1, this, 1);
			break;
		case 4088:
			packet = new RequestPacket(7009, 1, this, 1);
			break;
		case 4093:
			initDateParams();
			packet = new RequestPacket(7102, 1, this, 1);
			break;
		case 4094:
			initDateParams();
			packet = new RequestPacket(7103, 1, this, 1);
			break;
		case 4029:
			initDateParams();
			packet = new RequestPacket(433, 1, this, 1);
			break;
		case 4057:
			initDateParams();
			packet = new RequestPacket(434, 1, this, 1);
			break;
		case 4059:
			packet = new RequestPacket(472, 1, this, 1);
			break;
		case 4078:
			packet = new RequestPacket(441, 1, this, 1);
			break;
		case 4079:
			initDateParams();
			packet = new RequestPacket(474, 1, this, 1);
			break;
		case 4080:
			initDateParams();
			packet = new RequestPacket(475, 1, this, 1);
			break;
		case 4081:
			initDateParams();
			if (AppState.config.market == 3000 || AppState.config.market == 3001) {
				packet = new RequestPacket(413, 1, this, 1);
			}else{
				packet = new RequestPacket(465, 1, this, 1);
			}
			break;
		case 4035:
			packet = new RequestPacket(442, 1, this, 1);
			break;
		case 4032:
			packet = new RequestPacket(437, 1, this, 1);
			break;
		case 4036:
			packet = new RequestPacket(462, 1, this, 1);
			break;
		case 4034:
			initDateParams();
			packet = new RequestPacket(445, 1, this, 1);
			break;
		case 4040:
			initDateParams();
			packet = new RequestPacket(463, 1, this, 1);
			break;
		case 4055:
			initDateParams();
			packet = new RequestPacket(419, 1, this, 1);
			break;
		case 4018:
			packet = new RequestPacket(426, 1, this, 1);
			break;
		case 4007:
		case 4010:
			if (!isRefreshing) {
				packet = new RequestPacket(404, 1, this, 1);
			} else {
				packet = new RequestPacket(401, 1, this, 1);
			}
			break;
		case 4008:
			packet = new RequestPacket(402, 1, this, 1);
			break;
		case 4009:
			packet = new RequestPacket(403, 1, this, 1);
			break;
		case 4011:
			packet = new RequestPacket(405, 1, this, 1);
			break;
		case 4012:
			packet = new RequestPacket(406, 1, this, 1);
			break;
		case 4013:
		case 4033:
			packet = new RequestPacket(407, 1, this, 1);
			break;
		case 4014:
			packet = new RequestPacket(408, 1, this, 1);
			break;
		case 4063:
			packet = new RequestPacket(456, 1, this, 1);
			break;
		case 4037:
			packet = new RequestPacket(448, 1, this, 1);
			break;
		case 4038:
			packet = new RequestPacket(414, 1, this, 1);
			break;
		case 4053:
			packet = new RequestPacket(417, 1, this, 1);
			break;
		case 4052:
			packet = new RequestPacket(416, 1, this, 1);
			break;
		case 4056:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				initDateParams();
				packet = new RequestPacket(420, 1, this, 1);
			}
			break;
		case 4050:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				packet = new RequestPacket(413, 1, this, 1);
			}
			break;
		case 4028:
			if (isRefreshing) {
				packet = new RequestPacket(431, 1, this, 1);
			} else {
				packet = new RequestPacket(413, 1, this, 1);
			}
			break;
		case 4054:
			packet = new RequestPacket(418, 1, this, 1);
			break;
		case 4061:
			packet = new RequestPacket(454, 1, this, 1);
			break;
		case 4051:
			packet = new RequestPacket(415, 1, this, 1);
			break;
		case 4062:
			packet = new RequestPacket(455, 1, this, 1);
			break;
		case 4070:
			packet = new RequestPacket(469, 1, this);
			break;
		case 4071:
			packet = new RequestPacket(470, 1, this);
			break;
		case 2603:
			pendingRefresh = true;
			packet = new RequestPacket(616, 1, this);
			break;
		case 2622:
		case 4656:
			packet = new RequestPacket(635, 1, this);
			break;
		case 2623:
			initDateParams();
			packet = new RequestPacket(636, 1, this);
			break;
		case 2654:
		case 2656:
			// Pages 2654 and 2656 use 593 and 592 for markets 1600 and 1602, and 643 and 640
			// otherwise.
			if (AppState.config.market == 1600
					|| AppState.config.market == 1602) {
				if (!isRefreshing) {
					packet = new RequestPacket(593, 1, this);
				} else {
					packet = new RequestPacket(592, 1, this);
				}
			} else {
				if (!isRefreshing) {
					packet = new RequestPacket(643, 1, this);
				} else {
					packet = new RequestPacket(640, 1, this);
				}
			}
			break;
		case 2655:
			initDateParams();
			packet = new RequestPacket(652, 1, this);
			break;
		case 2139:
			if (isRefreshing)
				packet = new RequestPacket(343, 1, this);
			else
				packet = new RequestPacket(194, 1, this);
			break;
		case 3004:
			packet = new RequestPacket(199, 1, this);
			break;
		case 2142:
			if (isRefreshing)
				packet = new RequestPacket(195, 1, this);
			else
				packet = new RequestPacket(194, 1, this);
			break;
		case 2141:
			packet = new RequestPacket(197, 1, this);
			break;
		case 2137:
			packet = new RequestPacket(341, 1, this);
			break;
		case 3001:
		case 3002:
			if (!isRefreshing)
				packet = new RequestPacket(179, 1, this);
			else
				packet = new RequestPacket(198, 1, this);
			break;
		case 3013:
			packet = new RequestPacket(347, 1, this);
			break;
		case 2132:
			packet = new RequestPacket(127, 1, this);
			break;
		case 2108:
			if (!isRefreshing)
				packet = new RequestPacket(113, 1, this);
			else
				packet = new RequestPacket(120, 1, this);
			break;
		case 2126:
			packet = new RequestPacket(122, 1, this);
			break;
		case 2154:
			initDateParams();
			packet = new RequestPacket(511, 1, this);
			break;
		case 541:
			packet = new RequestPacket(541, 1, this);
			break;
		case 2153:
			initDateParams();
			packet = new RequestPacket(630, 1, this);
			break;
		}
		// Pages without a case send nothing, and loading stays set until prepareData clears it.
		if (packet != null) {
			packet.loaded = loaded;
			packet.send();
		}
	}

    /**
     * 从选中行提取基金代码、名称、数量后跳转; 没有数据时提示没有可撤委托
     */
    public void submitFundRevoke(ActionEvent event) {
        // Action 20012: exports the selected fund code, name and amount cells and opens the page,
        // but only when both the code and name columns are inside the header; with no grid it
        // shows a 941 message.
        if (state.gridData != null && state.gridData.length > 0 && state.gridData[0] != null && state.gridData[0].length >= 2) {
            if (state.rowIndex >= 0 && state.rowIndex < state.gridData[0].length) {
                if (fundCodeColIdx >= 0 && fundCodeColIdx < state.gridData[0].length &&
                        fundNameColIdx >= 0 && fundNameColIdx < state.gridData[0].length) {
                    // jijin_chaxundaima
                    AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA",
                            state.gridData[state.rowIndex + 1][fundCodeColIdx]);
                    // jijin_gongsimingchen
                    AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
                            state.gridData[state.rowIndex + 1][fundNameColIdx]);
                    // jijin_count
                    AppUtil.setParam("PARAM_JIJIN_COUNT",
                            state.gridData[state.rowIndex + 1][entrustAmountColIdx]);
                    openPage(event.actionId, true);
                }
            }
        } else {
            showDialog(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
        }
    }

    /**
     * Special option codes also clear their begin and end date parameters before the base class
     * clears its own.
     */
    @Override
    public void clearDateParams() {
        if (AppState.isSpecialOptionCode(state.pageCode)) {
            AppUtil.setParam("PARAM_DATE_BEGIN", "");
            AppUtil.setParam("PARAM_DATE_END", "");
        }
        super.clearDateParams();
    }

    @Override
    public void onRowSelected(int row) {
        // Row taps go to dispatchAction unless the page is 10422.
        if (state.gridData != null && state.rowIndex >= 0 && state.rowIndex < state.gridData.length && state.pageCode != 10422) {
            dispatchAction();
        }
    }

    /**
     * Action 3501: stores the selected key cell as PARAM_BJHGSTOCKCODE and opens the page.
     */
    public void submitRepoOrder(ActionEvent event) {
        if (state.gridData != null && state.gridData.length > 0 && state.rowIndex >= 0 && state.rowIndex < state.gridData[0].length && keyColumn >= 0 && keyColumn < state.gridData[0].length) {
            AppUtil.setParam("PARAM_BJHGSTOCKCODE", state.gridData[state.rowIndex + 1][keyColumn]);
            openPage(event.actionId, true);
        }
    }

    /**
     * Leaving the page clears the date parameters.
     */
    @Override
    public void onBackKey(int nextFuncId) {
        clearDateParams();
    }

    /**
     * Sorting by a column restarts paging and reloads.
     */
    @Override
    public void onSelectionChanged(int col) {
        sortByColumn(col);
    }

    /**
     * Selects the row, stores its code as PARAM_STOCKCODE and opens the page with that id.
     */
    public void isColumnHidden(int nextFuncId) {
        loadCurrentRowInfo();

        AppUtil.setParam("PARAM_STOCKCODE", stockCode);
        openPage(nextFuncId, true);
    }

    /**
     * Confirmation for the repurchase actions routed from onDispatch. The operation name is chosen
     * by funcId, and an unknown funcId leaves it empty. The lines cover the known account, key,
     * serial and entrust date columns, and the dialog id is funcId, which onActionResult turns
     * into requestQuery for these ids.
     */
    public void confirmEntrustOperation(int funcId) {
        String operationName = "";
        switch (funcId) {
            case 3502:
                operationName = "\u63d0\u524d\u7ec8\u6b62";
                break;
            case 3503:
                operationName = "\u59d4\u6258\u67e5\u8be2";
                break;
            case 3510:
                operationName = "\u7eed\u4f5c\u7ec8\u6b62";
                break;
            case 3511:
                operationName = "\u5927\u989d\u9884\u7ea6\u7ec8\u6b62";
                break;
            case 3512:
                operationName = "\u9884\u7ea6\u7ec8\u6b62\u64a4\u5355";
                break;
            case 3521:
                operationName = "\u4e0d\u5728\u7eed\u505a";
                break;
            case 3522:
                operationName = "\u63d0\u524d\u56de\u8d2d";
                break;
            case 3523:
                operationName = "\u63d0\u524d\u56de\u8d2d\u9884\u7ea6";
                break;
        }

        if (!hasData()) {
            showDialog(941, "", "\u8bf7\u9009\u62e9" + operationName + "\u7684\u59d4\u6258!", 3);
            return;
        }

        String msg = "";
        try {
            if (accountColIdx >= 0) {
                msg = String.valueOf(operationName) + "\u786e\u8ba4\u4fe1\u606f\r\n\u8d26\u53f7\uff1a" + state.gridData[state.rowIndex + 1][accountColIdx] + "\r\n";
            }

            if (keyColumn >= 0) {
                msg = String.valueOf(msg) + "\u80a1\u7968\u4ee3\u7801\uff1a" + state.gridData[state.rowIndex + 1][keyColumn] + "\r\n";
            }

            if (serialNoColIdx >= 0) {
                msg = String.valueOf(msg) + "\u6d41\u6c34\u53f7\uff1a" + state.gridData[state.rowIndex + 1][serialNoColIdx] + "\r\n";
            }

            if (entrustDateColIdx >= 0) {
                msg = String.valueOf(msg) + "\u59d4\u6258\u65e5\u671f\uff1a" + state.gridData[state.rowIndex + 1][entrustDateColIdx] + "\r\n";
            }

            msg = String.valueOf(msg) + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
        } catch (Exception ex) {
            showDialog(941, "", String.valueOf(operationName) + "\u53c2\u6570\u9519\u8bef!", 1);
            return;
        }

        showDialog(funcId, String.valueOf(operationName) + "\u786e\u8ba4\u4fe1\u606f", msg, 0);
    }

    /**
     * Stores the sort column and restarts at position 1 and page 1 before reloading;
     * buildSortedPageRequest sends the column.
     */
    public void sortByColumn(int col) {
        state.sortColumn = (short) col;
        state.startPos = 1;
        state.startPage = 1;
        this.accountRequestPending = true;
        this.selectionRequestPending = true;
        this.onDataLoaded(false);
    }

    /**
     * Sort column 0 is sent as 1.
     */
    protected byte[] buildSortedPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            request.addParam("SortCol", new StringBuilder(String.valueOf(state.sortColumn == 0 ? 1 : state.sortColumn)).toString());
            request.addParam("SortDirection", new StringBuilder(String.valueOf(state.sortDirection)).toString());
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * Page 4095 list request built from the selected row; a failure is swallowed, leaving the
     * fields added before it.
     */
    protected byte[] buildCancelRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("ContactID", state.gridData[state.rowIndex + 1][contactIdColIdx]);
            request.addParam("DEALDATE", state.gridData[state.rowIndex + 1][entrustDateColIdx]);
            request.addParam("PRIOR", this.prior);
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * Page 4699: the stored stockCode as FUNDCODE.
     */
    protected byte[] buildCodeRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("FUNDCODE", this.stockCode);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 20013: the fixed first page, then the current position and page size under the same
     * names.
     */
    protected byte[] buildFirstPageRequest2(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", "0");
            request.addParam("MaxCount", "100");
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * Page 4704: paging only.
     */
    public byte[] buildPageRequest2(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }
    /**
     * Refresh of pages 20051 and 20052: the selected contact and entrust date cells.
     */
    protected byte[] buildEntrustDateRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("ContactID", state.gridData[state.rowIndex + 1][contactIdColIdx]);
            request.addParam("ENTRUSTDATE", state.gridData[state.rowIndex + 1][entrustDateColIdx]);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Lists of pages 20051 and 20052: the first 100 rows.
     */
    protected byte[] buildDefaultPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", "0");
            request.addParam("MaxCount", "100");
        } catch (Exception ex) {
        }
        return null;
    }
    /**
     * Page 20050: the first 100 rows with an empty stock filter.
     */
    protected byte[] buildStockPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", "0");
            request.addParam("MaxCount", "100");
            request.addParam("StockCode", "");
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Page 3013: paging with account type sbaccount.
     */
    public byte[] buildAccountPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            request.addParam("WTACCOUNTTYPE", "sbaccount");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 4102: stockCode and the fundCode filter, sent as YXMMLB as its own field in protocol
     * 2013 or in an HsString block otherwise.
     */
    public byte[] buildQueryParams(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            request.addParam("WTACCOUNTTYPE", "sbaccount");
            request.addParam("StockCode", this.stockCode);
            if (AppState.isProtocol2013) {
                request.addParam("YXMMLB", this.fundCode);
            } else {
                request.addParam("HsString", "\r\nYXMMLB=" + this.fundCode + "\r\n");
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Page 2603: empty company and fund filters with paging.
     */
    public byte[] buildFundQueryRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("JJDJGSDM", "");
            request.addParam("FUNDCODE", "");
            request.addParam("StartPos", new StringBuilder(String.valueOf(state.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }
}
