package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

// Builds the request parameter sets for the page's various queries and loads grid column
// indexes from replies.
public class EntrustCancelPage extends GridPageView {
    /**
     * Every column index starts at -1, meaning the reply has not reported that column. The load
     * methods fill them from reply keys.
     */
    public String fundCode = "";
    public int fieldIndexD = -1;
    public int accountIndex = -1;
    public int marketIndex = -1;
    public int contactIndex = -1;
    public int currencyCodeIndex = -1;
    public int currentSetIndex = -1;
    public int branchIndex = -1;
    public int dateIndex = -1;
    public int amountIndex = -1;
    public int serialNoIndex = -1;
    public int availableIndex = -1;
    public int bizTypeIndex = -1;
    public int commissionIndex = -1;
    public int fundCodeIndex2 = -1;
    public int fundNameIndex = -1;
    public int priceIndex2 = -1;

    /**
     * Each build method clears the packet first, so parameters from a previous request never leak
     * in. Each one always returns null, and the result lives only in requestPacket.
     */
    private byte[] buildEntrustDateParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            // Row 0 of the grid is the header, so the selected data row is selectedRow + 1. If
            // dateIndex or contactIndex is still -1, the access throws, and the catch only logs
            // it. EntrustDate is then left off the packet.
            String entrustDate = this.pageData.grid[this.pageData.selectedRow + 1][this.dateIndex];
            requestPacket.setParam("EntrustDate", entrustDate);
            String contactIndexVal = this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex];
            requestPacket.setParam("ContactIndex", contactIndexVal);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildSbContactParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            String contactId = this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex];
            requestPacket.setParam("WTACCOUNTTYPE", "sbaccount");
            requestPacket.setParam("ContactID", contactId);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildBankTransferParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            // Action 4018 draws branch, account, type and password from hqAddressPoolB. All other
            // actions use accountInfo.
            if (this.pageData.actionId == 4018) {
                requestPacket.setParam("YybCode", AppState.hqAddressPoolB.yybCode);
            } else {
                requestPacket.setParam("YybCode", AppState.accountInfo.yybCode);
            }

            String account;
            account = this.pageData.actionId == 4018 ? AppState.hqAddressPoolB.account : AppState.accountInfo.account;
            requestPacket.setParam("account", account);
            account = this.pageData.actionId == 4018 ? AppState.hqAddressPoolB.accountType : AppState.accountInfo.accountType;
            requestPacket.setParam("accounttype", account);
            account = this.pageData.actionId == 4018 ? AppState.hqAddressPoolB.password : AppState.accountInfo.password;
            requestPacket.setParam("password", account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));

            String bankIndent;
            bankIndent = ActionDispatcher.bankIndents != null && ActionDispatcher.bankIndents.length > 0
                    ? ActionDispatcher.bankIndents[0]
                    : "0";
            // For action 4018 this replaces the value just computed with the first
            // secondBankIndents entry. It falls back to "0" when that array is null or empty.
            // Other actions keep the first bankIndents entry, or "0".
            bankIndent = this.pageData.actionId == 4018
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

    private byte[] buildDirectionParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
            requestPacket.setParam("direction", "1");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildCommBatchParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            String accountVal;
            // Brokers 1600 and 1602 take the account from the selected grid row. Every other
            // broker sends the hqAddressPoolB account.
            if ((AppState.config.brokerType == 1600) || (AppState.config.brokerType == 1602)) {
                accountVal = this.pageData.grid[this.pageData.selectedRow + 1][this.accountIndex];
                requestPacket.setParam("account", accountVal);
            } else {
                accountVal = AppState.hqAddressPoolB.account;
                requestPacket.setParam("account", accountVal);
            }

            String contactIndexVal = this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex];
            requestPacket.setParam("contactid", contactIndexVal);

            if ((AppState.config.brokerType == 1600) || (AppState.config.brokerType == 1602)) {
                // The list is packed as ",account,contact;" plus CRLF. For example, account "A1"
                // and contact "7" give ",A1,7;\r\n".
                String commBatchInfo = "," + this.pageData.grid[this.pageData.selectedRow + 1][this.accountIndex] + ","
                        + this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex] + ";\r\n";
                requestPacket.setParam("CommBatchEntrustInfo", commBatchInfo);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildPageParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            // The page size is fixed at 100 whatever pageSize says. Only StartPos follows paging.
            String maxCount = "100";
            requestPacket.setParam("MaxCount", maxCount);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    /**
     * This always returns true, even when no column indexes were found.
     */
    private boolean loadGridIndexes(RequestPacket requestPacket) {
        this.contactIndex = requestPacket.replyData.getInt("ContactIndex", -1);
        this.dateIndex = requestPacket.replyData.getInt("DateIndex", -1);
        this.commissionIndex = requestPacket.replyData.getInt("PriorIndex", -1);
        this.buildMaxCountRequest(requestPacket);

        // Sort columns are offered only when all three indexes came back and a grid exists. The
        // check runs after buildMaxCountRequest, so the header titles come from the grid as that
        // call leaves it. The third field is the sort id, "1" to "3".
        if ((this.pageData.grid != null) && (this.contactIndex > -1) && (this.dateIndex > -1)
                && (this.commissionIndex > -1)) {
            this.sortableColumns = new String[][] {
                { this.pageData.grid[0][this.commissionIndex], this.commissionIndex + "", "1" },
                { this.pageData.grid[0][this.contactIndex], this.contactIndex + "", "2" },
                { this.pageData.grid[0][this.dateIndex], this.dateIndex + "", "3" }
            };
        }

        return true;
    }

    private boolean loadFundGrid2(RequestPacket requestPacket) {
        this.fundCodeIndex2 = requestPacket.replyData.getInt("JJDMIndex", -1);

        // Some replies name the fund-code column JJDMIndex and others FundCodeIndex. The second
        // key is read only when the first is absent.
        if (this.fundCodeIndex2 == -1) {
            this.fundCodeIndex2 = requestPacket.replyData.getInt("FundCodeIndex", -1);
        }

        int maxCount = requestPacket.replyData.getInt("MaxCount");
        String grid = requestPacket.replyData.getString("Grid");
        // An empty or missing Grid keeps the previous grid rather than clearing it. MaxCount from
        // the reply is passed to parseGrid as its size argument.
        if (!AppUtil.isEmpty(grid)) {
            this.pageData.grid = RequestPacket.parseGrid(grid, maxCount);
        }

        return true;
    }

    private byte[] buildAccountParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private boolean loadStockIndexes(RequestPacket requestPacket) {
        // Several keys each have a fallback name, tried only when the first key is missing (below
        // 0). An exception is swallowed without logging. Indexes assigned before it keep their new
        // values, and the rest keep their old ones.
        try {
            this.keyColumn = requestPacket.replyData.getInt("stockcodeindex", -1);

            if (this.keyColumn < 0) {
                this.keyColumn = requestPacket.replyData.getInt("stockindex", -1);
            }

            this.amountIndex = requestPacket.replyData.getInt("kyindex", -1);
            if (this.amountIndex < 0) {
                this.amountIndex = requestPacket.replyData.getInt("debitamountindex", -1);
            }

            this.serialNoIndex = requestPacket.replyData.getInt("SerialNoIndex", -1);
            this.defaultColumn = requestPacket.replyData.getInt("stocknameindex", -1);
            this.amountColumn = requestPacket.replyData.getInt("backdateindex", -1);
            this.flagColumn = requestPacket.replyData.getInt("debitbalanceindex", -1);
            this.markColumn = requestPacket.replyData.getInt("debitinterestindex", -1);
            this.typeColumn = requestPacket.replyData.getInt("debittypeindex", -1);
            this.indexColumn = requestPacket.replyData.getInt("needreturnbalanceindex", -1);
            this.availableIndex = requestPacket.replyData.getInt("exchangetypeindex", -1);
            this.dateIndex = requestPacket.replyData.getInt("initdateindex", -1);
        } catch (Exception ex) {
        }

        return this.buildMaxCountRequest(requestPacket);
    }

    private byte[] buildStockCodeParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);

            String stockCode = AppUtil.getParam("PARAM_ZRT_STOCKCODESETTING", false);

            requestPacket.setParam("StockCode", stockCode);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildOutFundParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            // This always reads row 1, the first data row, and never the selected row. A grid with
            // only a header row throws here, and no parameter gets set.
            String fundAccount = this.pageData.grid[1][this.accountIndex];
            String currency = this.pageData.grid[1][this.currencyCodeIndex];

            if (AppState.isProtocol2013) {
                requestPacket.setParam("OUTFUNDACCOUNT", fundAccount);
                requestPacket.setParam("MONEYTYPE", currency);
                requestPacket.setParam("CASHCHECK", "");
            } else {
                // Without the 2013 protocol the same three fields go as one CRLF-separated
                // key=value string. For example, account "F1" and currency "0" give
                // "\r\nOUTFUNDACCOUNT=F1\r\nMONEYTYPE=0\r\nCASHCHECK=\r\n".
                String param = "\r\n" + "OUTFUNDACCOUNT=" + fundAccount + "\r\n" + "MONEYTYPE="
                        + currency + "\r\n" + "CASHCHECK=\r\n";
                requestPacket.setParam("HsString", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private boolean loadYieldGrid(RequestPacket requestPacket) {
        this.fundCodeIndex2 = requestPacket.replyData.getInt("JJDMIndex", -1);
        this.fundNameIndex = requestPacket.replyData.getInt("JJMCIndex", -1);
        this.dateIndex = requestPacket.replyData.getInt("EndDateIndex", -1);
        this.bizTypeIndex = requestPacket.replyData.getInt("YieldIndex", -1);
        this.priceIndex2 = requestPacket.replyData.getInt("PriceIndex", -1);

        // The grid is replaced only when the reply reports rows and has Grid text. Otherwise the
        // previous grid stays.
        if (requestPacket.replyData.getInt("MaxCount") > 0) {
            String content = requestPacket.replyData.getString("Grid");

            if (content != null) {
                // 13 is the carriage-return separator of the grid text
                int columnCount = RequestPacket.countSeparators(content, 13);
                this.pageData.grid = RequestPacket.parseGrid(content, columnCount);
            }
        }

        return true;
    }

    private byte[] buildAccountPageParams2(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private boolean loadEntrustGrid(RequestPacket requestPacket) {
        this.accountIndex = requestPacket.replyData.getInt("AccountIndex", -1);
        this.contactIndex = requestPacket.replyData.getInt("ContactIndex", -1);
        this.statusColumn = requestPacket.replyData.getInt("DrawIndex", -1);
        // keyColumn is not read from this reply. It carries whatever an earlier load stored there,
        // or its initial value.
        this.pageData.columnIndexInfo = "\r\n" + "stockindex=" + this.keyColumn + "\r\n" + "accountindex="
                + this.accountIndex + "\r\n" + "contactindex=" + this.contactIndex + "\r\n"
                + "drawindex=" + this.statusColumn + "\r\n" + "contactindex=" + this.contactIndex
                + "\r\n";

        int stockNameIndex = requestPacket.replyData.getInt("stocknameindex", -1);
        int priceIndex = requestPacket.replyData.getInt("priceindex", -1);
        int buyDirectionIndex = requestPacket.replyData.getInt("buydirectionindex", -1);
        int amountIndex = requestPacket.replyData.getInt("amountindex", -1);
        this.pageData.detailIndexInfo = "\r\n" + "stocknameindex=" + stockNameIndex + "\r\n" + "priceindex="
                + priceIndex + "\r\n" + "buydirectionindex=" + buyDirectionIndex + "\r\n"
                + "amountindex=" + amountIndex;

        boolean result = this.buildMaxCountRequest(requestPacket);

        // The relabelling runs only when the reply named a status column other than column 0 that
        // fits inside the header row. The loop starts at row 0, so a header cell holding exactly
        // "0" or "1" is replaced too. Any other value is left as it is.
        if ((this.pageData.grid != null) && (this.pageData.grid[0] != null) && (this.statusColumn > 0)
                && (this.statusColumn < this.pageData.grid[0].length)) {
            for (int i = 0; i < this.pageData.grid.length; i++) {
                if (this.pageData.grid[i][this.statusColumn].equals("0")) {
                    this.pageData.grid[i][this.statusColumn] = "\u4e0d\u53ef\u64a4";
                } else if (this.pageData.grid[i][this.statusColumn].equals("1")) {
                    this.pageData.grid[i][this.statusColumn] = "\u53ef\u64a4";
                }
            }
        }

        return result;
    }

    private byte[] buildMoneyDirectionParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            // The request always starts at row 0 with 100 rows, independent of paging.
            requestPacket.setParam("StartPos", "0");

            String maxCount = "100";
            requestPacket.setParam("MaxCount", maxCount);

            if (AppState.isProtocol2013) {
                requestPacket.setParam("MONEYTYPE", "");
                requestPacket.setParam("Direction", "");
            } else {
                // The non-2013 form also sends an empty FUNDACCOUNT key, which the 2013 branch
                // does not set.
                String param = "\r\n" + "FUNDACCOUNT=" + "\r\n" + "MONEYTYPE=" + "\r\n"
                        + "Direction=" + "\r\n";
                requestPacket.setParam("HsString", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildSellOrderParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String account = this.pageData.grid[this.pageData.selectedRow + 1][this.accountIndex];
            requestPacket.setParam("WTAccount", account);

            account = this.pageData.grid[this.pageData.selectedRow + 1][this.marketIndex];
            requestPacket.setParam("WTAccountType", account);

            account = this.pageData.grid[this.pageData.selectedRow + 1][this.fundCodeIndex2];
            requestPacket.setParam("FundCode", account);

            // StockCode is sent only when the cell holds at least 6 characters. Otherwise the
            // packet carries no StockCode at all.
            if (!AppUtil.isEmpty(this.pageData.grid[this.pageData.selectedRow + 1][this.keyColumn])
                    && (this.pageData.grid[this.pageData.selectedRow + 1][this.keyColumn].length() >= 6)) {
                account = this.pageData.grid[this.pageData.selectedRow + 1][this.keyColumn];
                requestPacket.setParam("StockCode", account);
            }

            account = this.pageData.grid[this.pageData.selectedRow + 1][this.priceIndex2];
            requestPacket.setParam("Price", account);

            account = this.pageData.grid[this.pageData.selectedRow + 1][this.amountIndex];
            requestPacket.setParam("Volume", account);

            // The order always goes out as a sell ("S"). Account, market, fund code, price and
            // volume all come from the selected row.
            requestPacket.setParam("Direction", "S");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildDateRangeParams2(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String beginDate = "";

            // Only action 4117 sends the page's date range. Every other action sends empty
            // BeginDate and EndDate.
            if (this.pageData.actionId == 4117) {
                beginDate = this.pageData.beginDate;
            }

            requestPacket.setParam("BeginDate", beginDate);

            String endDate = "";

            if (this.pageData.actionId == 4117) {
                endDate = this.pageData.endDate;
            }

            requestPacket.setParam("EndDate", endDate);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));

            String maxCount = "" + this.pageSize;
            requestPacket.setParam("MaxCount", maxCount);
            requestPacket.setParam("Volume", "");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildContactIdParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            String contactId = this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex];
            requestPacket.setParam("ContactID", contactId);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private boolean loadAssetIndexes(RequestPacket requestPacket) {
        // Each index is taken from the reply only while it is still -1. The first reply that
        // reports a column decides it, and later replies cannot overwrite it.
        if (this.codeIndex == -1) {
            this.codeIndex = requestPacket.replyData.getInt("dbblindex", -1);
        }

        if (this.nameIndex == -1) {
            this.nameIndex = requestPacket.replyData.getInt("dbzcindex", -1);
        }

        if (this.priceIndex == -1) {
            this.priceIndex = requestPacket.replyData.getInt("gsindex", -1);
        }

        if (this.qtyIndex == -1) {
            this.qtyIndex = requestPacket.replyData.getInt("fzzjeindex", -1);
        }

        if (this.hiddenIndexA == -1) {
            this.hiddenIndexA = requestPacket.replyData.getInt("fzjeindex", -1);
        }

        if (this.hiddenIndexB == -1) {
            this.hiddenIndexB = requestPacket.replyData.getInt("fzlxindex", -1);
        }

        if (this.hiddenIndexC == -1) {
            this.hiddenIndexC = requestPacket.replyData.getInt("zjhkindex", -1);
        }

        if (this.hiddenIndexD == -1) {
            this.hiddenIndexD = requestPacket.replyData.getInt("rzrqindex", -1);
        }

        return this.buildMaxCountRequest(requestPacket);
    }

    private boolean loadAmountIndex(RequestPacket requestPacket) {
        this.statusColumn = requestPacket.replyData.getInt("DrawIndex", -1);
        this.contactIndex = requestPacket.replyData.getInt("ContactIndex", -1);
        this.accountIndex = requestPacket.replyData.getInt("AccountIndex", -1);
        requestPacket.replyData.getInt("PriceIndex", -1);
        this.amountIndex = requestPacket.replyData.getInt("AmountIndex", -1);
        requestPacket.replyData.getInt("MarketIndex", -1);

        return this.buildMaxCountRequest(requestPacket);
    }

    private byte[] buildBankQueryParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));

            String maxCount = "" + this.pageSize;
            requestPacket.setParam("MaxCount", maxCount);

            requestPacket.setParam("BankPassword", "");

            String bankIndent = ActionDispatcher.bankIndents != null && ActionDispatcher.bankIndents.length > 0
                    ? ActionDispatcher.bankIndents[0]
                    : "0";
            bankIndent = this.pageData.actionId == 4018
                    ? ((ActionDispatcher.secondBankIndents != null) && (ActionDispatcher.secondBankIndents.length > 0)
                       ? ActionDispatcher.secondBankIndents[0] : "0")
                    : bankIndent;
            requestPacket.setParam("BankIndent", bankIndent);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildContactEntrustParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();

            if (AppState.isProtocol2013) {
                String contactId = this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex];
                requestPacket.setParam("ContactID", contactId);

                String entrustDate = this.pageData.grid[this.pageData.selectedRow + 1][this.dateIndex];
                requestPacket.setParam("ENTRUSTDATE", entrustDate);

                String fundCode = this.pageData.grid[this.pageData.selectedRow + 1][this.keyColumn];
                requestPacket.setParam("FUNDCODE", fundCode);
            } else {
                // The non-2013 form sends an empty FundAccount and adds JJDJGSDM from
                // marketColumn. Neither of these is in the 2013 branch.
                String param = "\r\n" + "ContactID="
                        + this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex] + "\r\n" + "FundAccount="
                        + "\r\n" + "ENTRUSTDATE=" + this.pageData.grid[this.pageData.selectedRow + 1][this.dateIndex] + "\r\n"
                        + "FUNDCODE=" + this.pageData.grid[this.pageData.selectedRow + 1][this.keyColumn] + "\r\n"
                        + "JJDJGSDM=" + this.pageData.grid[this.pageData.selectedRow + 1][this.marketColumn] + "\r\n";
                requestPacket.setParam("Hsstring", param);
            }
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildZhuheCodeParams(RequestPacket requestPacket) {
        // This read sits outside the try, so an exception from getParam reaches the caller instead
        // of being logged.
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

    private byte[] buildStockParams(RequestPacket requestPacket, int newID) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StockCode", "");

            // Action 3508 omits identity_type and WTAccount. All others send both as empty
            // strings.
            if (newID != 3508) {
                requestPacket.setParam("identity_type", "");
                requestPacket.setParam("WTAccount", "");
            }

            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildPageAccountParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("account", AppState.hqAddressPoolB.account);
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTraceOf(ex));
        }

        return null;
    }

    private byte[] buildBatchInfoParams(RequestPacket requestPacket) {
        try {
            requestPacket.clearParams();
            requestPacket.setParam("StartPos", String.valueOf(this.pageData.startPos));
            requestPacket.setParam("MaxCount", String.valueOf(this.pageSize));

            // This is the same ",account,contact;" layout as buildCommBatchParams but without the
            // trailing CRLF. For example, "A1" and "7" give ",A1,7;".
            String batchInfo = "," + this.pageData.grid[this.pageData.selectedRow + 1][this.accountIndex] + ","
                    + this.pageData.grid[this.pageData.selectedRow + 1][this.contactIndex] + ";";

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

    private byte[] buildBatchEntrustParams(RequestPacket requestPacket) {
        String param = AppUtil.getParam("PARAM_YIJIAN_FUNDCODE", false);

        // Each action picks which stored parameter becomes CommBatchEntrustInfo. 621 reads
        // PARAM_YIJIAN_FUNDGS with the flag set to true. 624 and 625 match the default. Any other
        // id keeps PARAM_YIJIAN_FUNDCODE.
        switch (requestPacket.actionId) {
        case 621:
            param = AppUtil.getParam("PARAM_YIJIAN_FUNDGS", true);

            break;

        case 622:
        case 623:
            param = AppUtil.getParam("PARAM_YIJIAN_ZHUHESHUJU", false);
            // Clearing initialized here makes the page treat itself as not set up after 622 or 623
            // are prepared.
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

            // The fixed StartPos 0 and MaxCount 100 mean this request ignores the page's paging
            // state.
            requestPacket.setParam("FUNDACCOUNT", AppState.accountInfo.account);
            requestPacket.setParam("CommBatchEntrustInfo", param);
            requestPacket.setParam("StartPos", "0");
            requestPacket.setParam("MaxCount", "100");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean showPendingMessage(RequestPacket requestPacket) {
        // Nothing is shown for a null or empty message. The method returns true either way.
        if ((requestPacket.message != null) && !requestPacket.message.equals("")) {
            this.showMessage(937, "", requestPacket.message, 1);
        }

        return true;
    }
}
