package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

// Grid page: reads column indexes and grid data from responses and builds the request packets.
public class EntrustCancelPage extends GridPageView {
    public String stockName = "";
    public String fundAccount = "";
    // --- 基金代码列索引 ---
    public int fundCodeIndex = -1;
    // --- 账号列索引 ---
    public int accountIndex = -1;
    // --- 合同号列索引 ---
    public int contactIndex = -1;
    /**
     * Every column index is -1 until a response names that column. Code that uses one as an array
     * index without a check throws while it is still -1.
     */
    public int statusIndex = -1;
    public int directionIndex = -1;
    // --- 日期列索引 ---
    public int dateIndex = -1;
    // --- 数量列索引 ---
    public int amountIndex = -1;
    /**
     * Filled by loadColumnIndexes from the lower-case response keys.
     */
    public int marketColumn = -1;
    public int fundCodeColumn = -1;
    public int fundNameColumn = -1;
    // --- 基金公司代码列索引 ---
    public int fundCompanyIndex = -1;
    public int priceIndex = -1;
    public int serialNoIndex = -1;
    // --- 结束日期列索引 ---
    public int endDateIndex = -1;

    private boolean applyCombinedData(RequestPacket response) {
        fundCodeIndex = response.values.getIndex("JJDMIndex", -1);
        // Written here from the response. applyCombinedData then uses constraintB as the
        // available-amount column.
        constraintB = response.values.getIndex("KYIndex", -1);
        constraintD = response.values.getIndex("ExKeyIndex", -1);
        response.values.getIndex("MaxCount");
        String gridContent = response.values.getAddressInfo("Grid");
        if (gridContent != null) {
            // The saved parameter holds "code,value;" entries, as written by saveCombinedData. For
            // each data row, the value after that row's fund code is compared with the row's
            // available column, and the grid cell is replaced by the smaller one. Example: saved
            // "000001,50;" with row code "000001" gives found 0, start 6, end 9, and substring(7,
            // 9) = "50". If the row says 80, the cell becomes "50.0", because a float is
            // concatenated.
            int rowIndex = RequestPacket.findGridRowIndex(gridContent, 10);
            if (rowIndex >= 2) {
                gridState.rows = RequestPacket.toGrid(gridContent, rowIndex);
                String result = AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
                String resultTmp = "";
                if (gridState.rows == null || gridState.rows.length <= 1 || AppUtil.isEmpty(result)) {
                    return true;
                }
                // Row 0 is the header, so data rows start at 1.
                for (int i = 1; i < gridState.rows.length; i++) {
                    int found = result.indexOf(gridState.rows[i][fundCodeIndex]);
                    int start = found < 0 ? -1 : found + gridState.rows[i][fundCodeIndex].length();
                    // With no ';' after the code, end is -1. substring then throws, and the catch
                    // skips the row.
                    int end = result.indexOf(";", start);
                    try {
                        if (start >= 0) {
                            String substring = result.substring(start + 1, end);
                            float num = Float.valueOf(substring);
                            float current = Float.valueOf(gridState.rows[i][constraintB]);
                            if (num != 0 && current != 0) {
                                // keep the smaller of the saved and the returned value
                                gridState.rows[i][constraintB] = (num > current ? current : num) + "";
                                resultTmp += gridState.rows[i][fundCodeIndex] + "," + gridState.rows[i][constraintB] + ";";
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                // The parameter is overwritten with only the rows updated above. Rows whose code
                // is not found, whose value is zero on either side, or that throw while parsing
                // are dropped from it.
                AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", resultTmp);
            }
        }
        return true;
    }

    private boolean appendWeightColumns(RequestPacket response) {
        fundCodeIndex = response.values.getIndex("JJDMIndex", -1);
        response.values.getIndex("MaxCount");
        String gridContent = response.values.getAddressInfo("Grid");
        if (gridContent != null) {
            String[][] tmp = RequestPacket.toGrid(gridContent, RequestPacket.findGridRowIndex(gridContent, 10));
            // A grid with fewer than two columns is treated as no grid.
            if (tmp != null && tmp.length > 0 && tmp[0].length < 2) {
                tmp = null;
            }
            String result = AppUtil.getParam("PARAM_YIJIAN_QUANZHONGJINE", false);
            String[] resultTmp = AppUtil.split(result, ';');
            if (tmp != null && tmp.length > 1) {
                // Widens each row by two columns for weight and amount. Entry i-1 of the saved
                // list, split on ',', fills data row i, so the list must be in the same order as
                // the grid rows.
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
                    String[] parts = AppUtil.split(resultTmp[i - 1], ',');
                    temp[i][temp[0].length - 2] = parts[0];
                    temp[i][temp[0].length - 1] = parts[1];
                }

                gridState.rows = temp;

            } else {
                gridState.rows = tmp;
            }

            // The page counts as initialized unless the display parameter equals "1120".
            if (!AppUtil.getParam("PARAM_YIJIAN_XIANSHI", true).equals("1120")) {
                initialized = true;
            }
        }
        return true;
    }

    private boolean checkUnmatchedRows(RequestPacket response) {
        response.values.getIndex("JJDMIndex", -1);
        int contactTmpIndex = response.values.getIndex("ContactIndex", -1);
        response.values.getIndex("MaxCount");
        String gridContent = response.values.getAddressInfo("Grid");
        if (gridContent == null) {
            if (!AppUtil.isEmpty(response.analysis)) {
                showMessage(937, "", response.analysis, 1);
            }
            return true;
        }
        String[][] tmp = RequestPacket.toGrid(gridContent, RequestPacket.findGridRowIndex(gridContent, 10));
        if (tmp == null || tmp.length <= 0 || tmp[0].length >= 2) {
            // A header without data rows shows nothing.
            if (tmp.length <= 1) {
                return true;
            }
            String text = "";
            // For every data row whose contact column is "-1", each column is listed as
            // "header：value" on its own line, and all of them are shown in one message.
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
            if (!AppUtil.isEmpty(response.analysis)) {
                showMessage(937, "", response.analysis, 1);
            }
            return true;
        }
    }

    /**
     * A non-empty analysis text is shown and the method stops before the grid or the saved data
     * change.
     */
    private boolean saveCombinedData(RequestPacket response) {
        if (!AppUtil.isEmpty(response.analysis)) {
            showMessage(937, "", response.analysis, 1);
            return true;
        }
        fundCodeIndex = response.values.getIndex("JJDMIndex", -1);
        kyIndex = response.values.getIndex("KYIndex", -1);
        response.values.getIndex("MaxCount");
        String gridContent = response.values.getAddressInfo("Grid");
        String[][] tmp = RequestPacket.toGrid(gridContent, RequestPacket.findGridRowIndex(gridContent, 10));
        // Fewer than two rows means header only, and the grid is cleared.
        if (tmp.length < 2) {
            gridState.rows = null;
        } else {
            if (tmp != null && tmp.length > 1) {
                String text = "";
                // Writes one "code,available;" entry per data row. applyCombinedData reads this
                // format back.
                for (int i = 1; i < tmp.length; i++) {
                    text += tmp[i][fundCodeIndex] + "," + tmp[i][kyIndex] + ";";
                }

                AppUtil.setParam("PARAM_YIJIAN_ZHUHESHUJU", text);
            }

            // The order list is requested only after the saved data is stored, so its response can
            // be merged against it.
            initialized = true;
            requestOrderList();
        }
        return true;
    }

    private boolean handleFundCompanyGrid(RequestPacket response) {
        AppUtil.getParam("PARAM_YIJIAN_FUNDGS", true);
        int companyCodeTmp = response.values.getIndex("JJGSDM", -1);
        // Missing company code or name columns fall back to column 0.
        fundCompanyIndex = companyCodeTmp <= -1 ? 0 : companyCodeTmp;
        int companyNameIndex = response.values.getIndex("JJGSMC", -1);
        if (companyNameIndex <= -1) {
            companyNameIndex = 0;
        }
        int contactTmpIndex;
        // The contact column is only looked up for request 621, because only that branch filters
        // on it.
        if (response.requestType == 621) {
            contactTmpIndex = response.values.getIndex("ContactIndex", -1);
            if (contactTmpIndex <= -1) {
                contactTmpIndex = 0;
            }
        } else {
            contactTmpIndex = 0;
        }
        response.values.getIndex("MaxCount");
        String gridContent = response.values.getAddressInfo("Grid");
        // With no grid, page type 2608 opens 2610 and 2609 opens 2611. An unreadable page type
        // stays 0, and no page is opened. PARAM_YIJIAN_FUNDGS is left as it was.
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
            int rowCount = RequestPacket.findGridRowIndex(gridContent, 10);
            // A row count below 2 is handled like a missing grid.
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
                gridState.rows = RequestPacket.toGrid(gridContent, rowCount);
                // Parsed rows without data are cleared before the page switch.
                if (!hasData()) {
                    gridState.rows = null;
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
                    String result = "";
                    String lastCode = "";
                    switch (response.requestType) {
                        case 620:
                            if (gridState.rows != null && gridState.rows.length > 1) {
                                result = "";
                                // Only a change from the previous row's company code adds an
                                // entry. Repeats are dropped only when they are adjacent, so a
                                // code that returns later is listed again.
                                for (int i = 1; i < gridState.rows.length; i++) {
                                    if (!lastCode.equals(gridState.rows[i][fundCompanyIndex])) {
                                        lastCode = gridState.rows[i][fundCompanyIndex];
                                        result += gridState.rows[i][fundCompanyIndex] + "," + gridState.rows[i][companyNameIndex] + ";";
                                    }
                                }
                            }
                            break;
                        case 621:
                            if (gridState.rows != null && gridState.rows.length > 1) {
                                for (int i = 1; i < gridState.rows.length; i++) {
                                    // Request 621 lists only rows whose contact column is "-1",
                                    // with the same adjacent-duplicate rule as 620.
                                    if (gridState.rows[i][contactTmpIndex].equals("-1")
                                            && !lastCode.equals(gridState.rows[i][fundCompanyIndex])) {
                                        lastCode = gridState.rows[i][fundCompanyIndex];
                                        result += gridState.rows[i][fundCompanyIndex] + "," + gridState.rows[i][companyNameIndex] + ";";
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Stored as "companyCode,companyName;" entries. The value is empty when no row
                    // qualifies or the request type is neither 620 nor 621.
                    AppUtil.setParam("PARAM_YIJIAN_FUNDGS", result);
                }
            }
        }
        return true;
    }

    private boolean loadColumnIndexes(RequestPacket response) {
        keyColumn = response.values.getIndex("stockindex", -1);
        accountIndex = response.values.getIndex("accountindex", -1);
        marketColumn = response.values.getIndex("marketindex", -1);
        drawIndex = response.values.getIndex("drawindex", -1);
        fundCodeColumn = response.values.getIndex("jjdmindex", -1);
        fundNameColumn = response.values.getIndex("jjmcindex", -1);
        priceIndex = response.values.getIndex("priceindex", -1);
        amountIndex = response.values.getIndex("stocknumindex", -1);
        parseGridResponse(response);
        if (gridState.rows != null && gridState.rows[0] != null) {
            // Column 0 is never translated, because drawIndex must be above 0. The loop includes
            // the header row. Only the cells "0" and "1" are replaced, and any other value stays
            // as sent.
            if (drawIndex > 0 && drawIndex < gridState.rows[0].length) {
                for (int i = 0; i < gridState.rows.length; i++) {
                    if (gridState.rows[i][drawIndex].equals("0")) {
                        gridState.rows[i][drawIndex] = "不可撤";
                    } else {
                        if (gridState.rows[i][drawIndex].equals("1")) {
                            gridState.rows[i][drawIndex] = "可撤";
                        }
                    }
                }

            }
        }
        return true;
    }

    private boolean handleGridResponse(RequestPacket response) {
        if (response.analysis != null && response.analysis.length() > 0) {
            showMessage(937, "", response.analysis, 1);
        } else {
            // A parse failure is ignored, and the grid keeps whatever parseGridResponse left in
            // it.
            try {
                parseGridResponse(response);
            } catch (Exception ex) {

            }
        }
        return true;
    }

    // ========== request builders ==========
    private byte[] buildContactRequest(RequestPacket response) {
        try {
            response.reset();
            // selectedIndex counts data rows only, so +1 skips the header row. All builders below
            // fill fields on the packet passed in after reset and return null. An exception is
            // logged and any fields set before it remain.
            response.setField("ContactID", gridState.rows[gridState.selectedIndex + 1][contactIndex] + "");
            if (gridState.pageType == 3502) {
                response.setField("BEGINDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex] + "");
            } else {
                if (gridState.pageType == 3510) {
                    response.setField("WTACCOUNT", AppState.accountInfo.account);
                    response.setField("WTACCOUNTTYPE", AppState.accountInfo.accountType);
                    // With the 2013 protocol the date is its own field. Otherwise it is embedded
                    // in HsString as "\r\nENTRUSTDATE=<date>\r\n".
                    if (AppState.isProtocol2013) {
                        response.setField("ENTRUSTDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex]);
                    } else {
                        response.setField("HsString", "\r\nENTRUSTDATE=" + gridState.rows[gridState.selectedIndex + 1][dateIndex] + "\r\n");
                    }
                } else if (gridState.pageType == 3511 || gridState.pageType == 3512) {
                    String ss = "0";
                    // For brokers 1602 and 1600 the direction is always "0". Otherwise 3511 sends
                    // "0" and 3512 sends "1".
                    if (AppState.config.brokerType == 1602 || AppState.config.brokerType == 1600) {
                        ss = "0";
                    } else {
                        ss = gridState.pageType == 3511 ? "0" : gridState.pageType == 3512 ? "1" : "0";
                    }
                    response.setField("Direction", ss);
                    response.setField("BEGINDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex] + "");
                } else if (gridState.pageType == 3503 && (AppState.config.brokerType == 1602 || AppState.config.brokerType == 1600)) {
                    response.setField("Direction", "1");
                }
            }
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildDateRangeRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("ContactID", gridState.rows[gridState.selectedIndex + 1][contactIndex] + "");
            response.setField("Direction", "1");
            response.setField("BEGINDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex]);
            // The end date comes from endDateIndex, so that column must be known before a row is
            // chosen. A -1 index throws and is logged.
            response.setField("ENDNDATE", gridState.rows[gridState.selectedIndex + 1][endDateIndex]);
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildDatePagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("BEGINDATE", gridState.beginDate);
            response.setField("ENDDATE", gridState.endDate);
            response.setField("StartPos", gridState.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildAccountContactRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("account", AppState.hqAddressPoolB.account);
            response.setField("ContactID", gridState.rows[gridState.selectedIndex + 1][contactIndex] + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildAccountPagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("account", AppState.hqAddressPoolB.account);
            // Direction, stock code, business and term values come from parameters saved
            // elsewhere. An unset parameter is sent as whatever getParam returns for it.
            response.setField("Direction", AppUtil.getParam("PARAM_ZRT_ZANQIHEYUESETTING", false));
            response.setField("StartPos", gridState.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildStockPagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StockCode", AppUtil.getParam("PARAM_ZRT_STOCKCODESETTING", false));
            response.setField("direction", AppUtil.getParam("PARAM_ZRT_YEWUSETTING", false));
            response.setField("TermCode", AppUtil.getParam("PARAM_ZRT_QIXIANSETTING", false));
            response.setField("StartPos", gridState.startPos + "");
            response.setField("MaxCount", pageSize + "");
            response.setField("RefMode", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private byte[] buildEmptyFilterRequest(RequestPacket response) {
        try {
            response.reset();
            // Request 671 also gets blank account, stock and company filters. Every request type
            // gets the fixed window of 1000 rows from position 0.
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

    private byte[] buildFirstPageRequest(RequestPacket response) {
        try {
            response.reset();
            // Always the first page of up to 100 rows, independent of startPos and pageSize.
            response.setField("StartPos", "0");
            response.setField("MaxCount", "100");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildPagedRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StartPos", gridState.startPos + "");
            response.setField("MaxCount", pageSize + "");
            // Account fields are sent for requests 605 and 606 only, and not for brokers 2200,
            // 2201, 3000 or 3001.
            if ((response.requestType == 605 || response.requestType == 606) && AppState.config.brokerType != 2200 && AppState.config.brokerType != 2201 && AppState.config.brokerType != 3000 && AppState.config.brokerType != 3001) {
                if (response.requestType == 606 ||
                        response.requestType == 605) {
                    response.setField("fundaccount", AppState.accountInfo.fundAccount);
                    response.setField("WTACCOUNT", AppState.accountInfo.account);
                    response.setField("WTACCOUNTTYPE", AppState.accountInfo.accountType);
                }
            }
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildDateContactRequest(RequestPacket response) {
        try {
            response.reset();
            // A column index below 0 leaves its field out instead of throwing.
            if (dateIndex >= 0) {
                response.setField("BEGINDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex]);
            }

            if (serialNoIndex >= 0) {
                response.setField("ContactID", gridState.rows[gridState.selectedIndex + 1][serialNoIndex]);
            }

        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildIdentityRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("StockCode", "");
            response.setField("identity_type", "");
            response.setField("WTAccount", "");
            response.setField("StartPos", gridState.startPos + "");
            // Paging starts at startPos, but the page size is fixed at 100 rather than pageSize.
            response.setField("MaxCount", "100");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildFundRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("JJDJGSDM", "");
            response.setField("FUNDCODE", "");
            response.setField("StartPos", gridState.startPos + "");
            response.setField("MaxCount", pageSize + "");
        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    private byte[] buildInitDateRequest(RequestPacket response) {
        try {
            response.reset();
            response.setField("INITDATE", gridState.rows[gridState.selectedIndex + 1][dateIndex]);

            response.setField("SERIALNO", gridState.rows[gridState.selectedIndex + 1][contactIndex]);

            // Registrar and fund code are added for brokers 2200 and 2201 only. The fund code
            // comes from keyColumn, which loadColumnIndexes fills from "stockindex".
            if (AppState.config.brokerType == 2200 || AppState.config.brokerType == 2201) {
                response.setField("JJDJGSDM", gridState.rows[gridState.selectedIndex + 1][registrarIndex]);
                response.setField("FUNDCODE", gridState.rows[gridState.selectedIndex + 1][keyColumn]);
            }

        } catch (Exception ex) {

            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

}
