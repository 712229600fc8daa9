package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.view.View;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PageState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.base.PageConfig;

/**
 * Paged list page whose column positions come from index keys in each response. Many readers also
 * store them in state.indexConfig as "\r\nkey=value\r\n" lines, which confirmCancelOrder reads
 * back through ScreenMetrics.readIndex. In state.table, row 0 holds the headers and list row n
 * sits at table[n + 1].
 */
public class EntrustCancelPage extends GridPageView {
    // ---- class fields ----
    boolean listReady;
    public String stockCode = "";
    public String stockName = "";
    public int fundCodeIndex = -1;
    public int accountIndex = -1;
    public int contactIndex = -1;
    public int fieldIndexA = -1;
    public int bankNameIndex = -1;
    public int currencyCodeIndex = -1;
    public int currentSetIndex = -1;
    public int fieldIndexD = -1;
    public int branchIndex = -1;
    public int dateIndex = -1;
    public int amountIndex = -1;
    public String fundCode = "";
    public int marketIndex = -1;
    public int fundCodeIndex2 = -1;
    public int fundNameIndex = -1;
    public int fieldIndexH = -1;
    public int companyCodeIndex = -1;
    public int compNameIndex = -1;
    public int compCodeIndex = -1;
    public int priceIndex2 = -1;
    public int bizTypeIndex = -1;
    public int daysIndex = -1;
    public int sendSnIndex = -1;
    public int serialNoIndex = -1;
    public int productTypeIndex = -1;
    public int balanceIndex = -1;
    public int availableIndex = -1;
    public int kkzqIndex = -1;
    public int kkDateIndex = -1;
    public int beginDateIndex = -1;
    public int endDateIndex = -1;
    public int extraIndexA = -1;
    public int extraIndexB = -1;
    public int countColumn2 = -1;
    public int commissionIndex = -1;
    public String extraParam = "";
    public int rowOffset = 0;
    public int contractNoIndex = -1;
    public int counterpartySeatIndex = -1;
    public int indexId = -1;
    public int indexP1 = -1;
    public int indexP6 = -1;
    public int indexP2 = -1;
    public int indexP3 = -1;
    /**
     * Stays true unless PARAM_TRADETABLETWICECLICK is set; see the constructor.
     */
    private boolean doubleClickEnabled = true;

    public EntrustCancelPage(Activity activity, View page, int config, PageConfig pageConfig) {
        super(activity, page, config, pageConfig);
        // -1 means no row is selected; confirmCancelOrder refuses to build a cancel until a row is
        // chosen.
        this.state.selectedRow = -1;

        // An empty or missing value keeps the default true. "0" sets true, and any other non-empty
        // value sets false.
        String paramValue = AppUtil.getParam("PARAM_TRADETABLETWICECLICK", true);
        if (!AppUtil.isEmpty(paramValue)) {
            doubleClickEnabled = paramValue.equals("0");
        }

        initTitle();

        switch (config) {
            case 3004:
                stockCode = AppUtil.getParam("PARAM_STOCKCODE", true);
                fundCode = AppUtil.getParam("PARAM_SANBAN_TYPE", true);
                // The value "all" is stored as an empty fundCode.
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
     * Always returns null, even on success; the request content is only what is left in the
     * packet's params. Exceptions are printed and swallowed, so params may be partly set.
     */
    private byte[] buildCycleRequest(RequestPacket packet) {
        try {
            packet.clearParams();
            packet.putParam("StartPos", new StringBuilder().append(this.state.startPos).toString());
            packet.putParam("MaxCount", new StringBuilder().append(pageSize).toString());
            // Action 13450 sends CycleType 1; every other action sends 2.
            if (this.state.actionId == 13450) {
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
     * Always returns null; see buildCycleRequest.
     */
    private byte[] buildOperationRequest(RequestPacket packet) {
        try {
            packet.clearParams();
            packet.putParam("StartPos", new StringBuilder().append(this.state.startPos).toString());
            packet.putParam("MaxCount", new StringBuilder().append(pageSize).toString());
            // Only actions 4623 and 4624 send OPERATION (0 and 1). Any other action sends StartPos
            // and MaxCount alone.
            if (this.state.actionId == 4623) {
                packet.putParam("OPERATION", "0");
            } else if (this.state.actionId == 4624) {
                packet.putParam("OPERATION", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean readGridIndexes(RequestPacket packet) {
        packet.fields.get("MaxCount");
        String gridData = packet.fields.getString("Grid");
        // An empty grid returns false and leaves the previous table and indexes in place.
        if (AppUtil.isEmpty(gridData)) {
            return false;
        }
        int rowCount = RequestPacket.countRows(gridData, 10);
        this.state.table = RequestPacket.parseGridMatrix(gridData, rowCount);
        this.dateIndex = packet.fields.getInt("DateIndex", -1);
        this.serialNoIndex = packet.fields.getInt("SerialNoIndex", -1);
        this.accountIndex = packet.fields.getInt("ZJAccountIndex", -1);
        return true;
    }

    private boolean readStockGridIndexes(RequestPacket packet) {
        String gridData = packet.fields.getString("Grid");
        // An empty grid returns false and leaves the previous table in place.
        if (AppUtil.isEmpty(gridData)) {
            return false;
        }
        int rowCount = RequestPacket.countRows(gridData, 10);
        this.state.table = RequestPacket.parseGridMatrix(gridData, rowCount);
        packet.fields.getInt("StockCodeIndex", -1);
        packet.fields.getInt("DateIndex", -1);
        packet.fields.getInt("PriceIndex", -1);
        return true;
    }

    private boolean readJjdmIndex(RequestPacket packet) {
        this.fundCodeIndex2 = packet.fields.getInt("jjdmindex", -1);
        return parseGridResponse(packet);
    }

    private boolean readFundCodeIndexes(RequestPacket packet) {
        this.fundCodeIndex2 = packet.fields.getInt("fundcodeindex", -1);
        // "fundcodeindex" is preferred. "jjdmindex" is used only when it is missing or negative.
        if (this.fundCodeIndex2 <= -1) {
            this.fundCodeIndex2 = packet.fields.getInt("jjdmindex", -1);
        }
        this.currentSetIndex = packet.fields.getInt("CurrentSet", -1);
        this.countColumn2 = packet.fields.getInt("JJKYIndex", -1);
        return parseGridResponse(packet);
    }

    private void markConfirmRequired() {
        // isRefreshing is cleared for every action. Only the listed actions also set
        // pendingDateRange and call onDataLoaded(false).
        this.isRefreshing = false;
        switch (this.state.actionId) {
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

    private boolean readJjgsIndexes(RequestPacket packet) {
        this.marketColumn2 = packet.fields.getInt("JJGSMC", -1);
        this.jjgsIndex = packet.fields.getInt("JJGSDM", -1);
        // "JJGSDM" is preferred, with "JJGSDMINDEX" as the fallback. The contact column is taken
        // from "SerialNoIndex" here.
        if (this.jjgsIndex == -1) {
            this.jjgsIndex = packet.fields.getInt("JJGSDMINDEX", -1);
        }
        this.keyColumn = packet.fields.getInt("JJDMIndex", -1);
        this.defaultColumn = packet.fields.getInt("JJMCIndex", -1);
        this.dateIndex = packet.fields.getInt("InitDateIndex", -1);
        this.contactIndex = packet.fields.getInt("SerialNoIndex", -1);
        return parseGridResponse(packet);
    }

    private void confirmCancelOrder() {
        // Falls back to the "drawindex" entry written into indexConfig when no status column was
        // read directly.
        if (this.statusColumn < 0) {
            this.statusColumn = ScreenMetrics.readIndex(this.state.indexConfig, "drawindex", this.statusColumn);
        }
        if (!hasData() || this.state.selectedRow == -1) {
            showMessage(941, "", "没有可撤委托!", 3);
            return;
        }
        // A row whose status cell reads "不可撤", "否" or "0" is rejected before any other check.
        if (this.statusColumn >= 0
                && (this.state.table != null
                        && this.state.table[this.state.selectedRow + 1][this.statusColumn].equals("不可撤")
                        || this.state.table[this.state.selectedRow + 1][this.statusColumn].equals("否")
                        || this.state.table[this.state.selectedRow + 1][this.statusColumn].equals("0"))) {
            showMessage(941, "", "该委托不可撤!", 1);
            return;
        }
        // accountIndex and contactIndex can be recovered from indexConfig. keyColumn and
        // marketIndex have no fallback, so a negative value in either always aborts at the next
        // check.
        if (this.accountIndex < 0) {
            this.accountIndex = ScreenMetrics.readIndex(this.state.indexConfig, "accountindex", this.accountIndex);
        }
        if (this.contactIndex < 0) {
            this.contactIndex = ScreenMetrics.readIndex(this.state.indexConfig, "contactindex", this.contactIndex);
        }
        if (this.accountIndex < 0 || this.keyColumn < 0 || this.marketIndex < 0 || this.contactIndex < 0) {
            showMessage(941, "", "撤单参数错误!", 1);
            return;
        }
        // All four columns must exist in the selected row. For example, indexes 2, 5, 7 and 3 need
        // a row of at least 8 cells.
        int maxIndex = Math.max(this.accountIndex, Math.max(this.keyColumn, Math.max(this.marketIndex, this.contactIndex)));
        if (maxIndex >= this.state.table[this.state.selectedRow + 1].length) {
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
        // Id 2105 is also one of the actions listed in markConfirmRequired.
        showMessage(2105, "撤单确认信息", dialogContent, 0);
    }

    private boolean readStockAccountIndexes(RequestPacket packet) {
        this.keyColumn = packet.fields.getInt("StockIndex", -1);
        this.accountIndex = packet.fields.getInt("AccountIndex", -1);
        this.selectedColumn = packet.fields.getInt("ykindex", -1);
        this.defaultColumn = packet.fields.getInt("StockNameIndex", -1);
        // Columns the response lacks are written as -1. For example, stock 0, account 3 and no
        // ykindex give "\r\nstockindex=0\r\naccountindex=3\r\nykindex=-1\r\n".
        this.state.indexConfig = new StringBuilder().append("\r\n").append("stockindex=").append(this.keyColumn)
                .append("\r\naccountindex=").append(this.accountIndex).append("\r\nykindex=").append(this.selectedColumn)
                .append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private void confirmAccountCancel() {
        if (!hasData()) {
            showMessage(941, "", "没有可销户委托!", 1);
            return;
        }
        String dialogContent = "";
        try {
            dialogContent = new StringBuilder().append(dialogContent).append("销户确认信息\r\n").toString();
            // Each shown field pairs its header from row 0 with the selected row's value. Negative
            // indexes are skipped, and any exception, such as an index past the row end, shows an
            // error instead of the dialog.
            if (this.defaultColumn >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.table[0][this.defaultColumn]).append("：")
                        .append(this.state.table[this.state.selectedRow + 1][this.defaultColumn]).append("\r\n").toString();
            }
            if (this.keyColumn >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.table[0][this.keyColumn]).append("：")
                        .append(this.state.table[this.state.selectedRow + 1][this.keyColumn]).append("\r\n").toString();
            }
            if (this.sendSnIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.table[0][this.sendSnIndex]).append("：")
                        .append(this.state.table[this.state.selectedRow + 1][this.sendSnIndex]).append("\r\n").toString();
            }
            if (this.serialNoIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.table[0][this.serialNoIndex]).append("：")
                        .append(this.state.table[this.state.selectedRow + 1][this.serialNoIndex]).append("\r\n").toString();
            }
            if (this.dateIndex >= 0) {
                dialogContent = new StringBuilder().append(dialogContent).append(this.state.table[0][this.dateIndex]).append("：")
                        .append(this.state.table[this.state.selectedRow + 1][this.dateIndex]).append("\r\n").toString();
            }
            dialogContent = new StringBuilder().append(dialogContent).append("是否同意发出请求?\r\n").toString();
        } catch (Exception e) {
            showMessage(941, "", "销户参数错误!", 1);
            return;
        }
        showMessage(2606, "销户确认信息", dialogContent, 0);
    }

    private boolean readJjdmOnly(RequestPacket packet) {
        this.keyColumn = packet.fields.getInt("jjdmindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjdmindex=").append(this.keyColumn).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private boolean readFundAccountIndexes(RequestPacket packet) {
        this.accountIndex = packet.fields.getInt("fundaccountindex", -1);
        this.bankNameIndex = packet.fields.getInt("banknameindex", -1);
        this.currencyCodeIndex = packet.fields.getInt("currencycodeindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("fundaccountindex=").append(this.accountIndex)
                .append("\r\nbanknameindex=").append(this.bankNameIndex).append("\r\ncurrencycodeindex=")
                .append(this.currencyCodeIndex).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private boolean readJjgsCodes(RequestPacket packet) {
        this.jjgsIndex = packet.fields.getInt("jjgsdm", -1);
        this.marketColumn2 = packet.fields.getInt("jjgsmc", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjgsdm=").append(this.jjgsIndex).append("\r\njjgsmc=")
                .append(this.marketColumn2).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private boolean readJjgsAndJjdm(RequestPacket packet) {
        this.jjgsIndex = packet.fields.getInt("jjgsdm", -1);
        this.keyColumn = packet.fields.getInt("jjdmindex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("jjgsdm=").append(this.jjgsIndex).append("\r\njjdmindex=")
                .append(this.keyColumn).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private boolean readSendIndexes(RequestPacket packet) {
        // Unlike the other readers, this one parses the grid first. The index reads below run even
        // when parsing fails, and the parse result is returned unchanged.
        boolean result = parseGridResponse(packet);
        this.sendSnIndex = packet.fields.getInt("SendSnIndex", -1);
        this.serialNoIndex = packet.fields.getInt("SnoIndex", -1);
        this.keyColumn = packet.fields.getInt("FundCodeIndex", -1);
        this.dateIndex = packet.fields.getInt("OrderDateIndex", -1);
        this.jjgsIndex = packet.fields.getInt("jjgsdm", -1);
        this.kkzqIndex = packet.fields.getInt("kgzqindex", -1);
        this.kkDateIndex = packet.fields.getInt("kgrqindex", -1);
        this.beginDateIndex = packet.fields.getInt("begindateindex", -1);
        this.endDateIndex = packet.fields.getInt("enddateindex", -1);
        this.extraIndexA = packet.fields.getInt("tzytindex", -1);
        this.extraIndexB = packet.fields.getInt("tzjeindex", -1);
        this.productTypeIndex = packet.fields.getInt("producttypeindex", -1);

        // "FundCodeIndex" is preferred, with "jjdmindex" as the fallback. The fallback runs before
        // both strings below are built, so they agree.
        if (this.keyColumn < 0) {
            this.keyColumn = packet.fields.getInt("jjdmindex", -1);
        }

        // The page-local config holds only the fund and schedule columns. The send, serial, stock,
        // date and product-type columns go only into the global PARAM_TRADE_FUND_SHUOYING below.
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

    private boolean readContactIndex(RequestPacket packet) {
        this.contactIndex = packet.fields.getInt("ContactIndex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("contactindex=").append(this.contactIndex).append("\r\n")
                .toString();
        return parseGridResponse(packet);
    }

    private boolean readContactAndDate(RequestPacket packet) {
        this.contactIndex = packet.fields.getInt("ContactIndex", -1);
        this.dateIndex = packet.fields.getInt("DateIndex", -1);
        this.state.indexConfig = new StringBuilder().append("\r\n").append("DateIndex=").append(this.dateIndex).append("\r\ncontactindex=")
                .append(this.contactIndex).append("\r\n").toString();
        return parseGridResponse(packet);
    }

    private boolean readAllIndexes(RequestPacket packet) {
        // This writes the shared AppState.selectedRow, not this page's state.selectedRow.
        AppState.selectedRow = packet.fields.getInt("HideSegemntIndex", -1);
        this.keyColumn = packet.fields.getInt("StockIndex", -1);
        // For broker 1100 on action 2533, "JJDMIndex" replaces "StockIndex" even when it is
        // missing. The lookups below then try "JJDMIndex" and "stockcodeindex" in that order.
        if (AppState.config.brokerId == 1100 && this.state.actionId == 2533) {
            this.keyColumn = packet.fields.getInt("JJDMIndex", -1);
        }
        if (this.keyColumn == -1) {
            if (this.keyColumn == -1) {
                this.keyColumn = packet.fields.getInt("JJDMIndex", -1);
            }
            if (this.keyColumn == -1) {
                this.keyColumn = packet.fields.getInt("stockcodeindex", -1);
            }
        }
        // Request type 356 skips "AccountIndex", so accountIndex keeps whatever value an earlier
        // read left.
        if (packet.requestType != 356) {
            if (this.keyColumn == -1) {
                this.keyColumn = packet.fields.getInt("JJDMIndex", -1);
            }
            if (this.keyColumn == -1) {
                this.keyColumn = packet.fields.getInt("stockcodeindex", -1);
            }
            this.accountIndex = packet.fields.getInt("AccountIndex", -1);
        }

        // These three are overwritten on every call. In the fund branch, their lower-case
        // fallbacks apply only when these upper-case keys are missing.
        this.contactIndex = packet.fields.getInt("ContactIndex", -1);
        this.statusColumn = packet.fields.getInt("DrawIndex", -1);
        this.dateIndex = packet.fields.getInt("DateIndex", -1);

        // The ranges are half-open: 2000–2499 here, then 2500–2999, 4354–4370 and 4611–4629. Only
        // the first two branches rebuild indexConfig.
        if (this.state.actionId >= 2000 && this.state.actionId < 2500) {
            this.state.indexConfig = new StringBuilder().append("\r\n").append("stockindex=").append(this.keyColumn)
                    .append("\r\naccountindex=").append(this.accountIndex).append("\r\ncontactindex=").append(this.contactIndex)
                    .append("\r\ndrawindex=").append(this.statusColumn).append("\r\n").toString();
            this.state.extraConfig = new StringBuilder().append("\r\n").append("stocknameindex=").append(packet.fields.getInt("stocknameindex", -1))
                    .append("\r\npriceindex=").append(packet.fields.getInt("priceindex", -1)).append("\r\nbuydirectionindex=")
                    .append(packet.fields.getInt("buydirectionindex", -1)).append("\r\namountindex=").append(packet.fields.getInt("amountindex", -1))
                    .toString();
        } else if (this.state.actionId >= 2500 && this.state.actionId < 3000 || AppUtil.isFundAction(this.state.actionId)
                || this.state.actionId >= 4354 && this.state.actionId < 4371 || this.state.actionId >= 4611 && this.state.actionId < 4630) {
            // indexConfig is rebuilt from empty on each call. Each column below is looked up only
            // while still -1, so a value set by an earlier response is kept.
            this.state.indexConfig = "";
            if (this.keyColumn == -1) {
                this.keyColumn = packet.fields.getInt("jjdmindex", -1);
            }
            PageState pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("jjdmindex=").append(this.keyColumn)
                    .append("\r\n").toString();

            if (this.defaultColumn == -1) {
                this.defaultColumn = packet.fields.getInt("jjmcindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("jjmcindex=").append(this.defaultColumn)
                    .append("\r\n").toString();

            if (this.jjgsIndex == -1) {
                this.jjgsIndex = packet.fields.getInt("jjgsdm", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("jjgsdm=").append(this.jjgsIndex)
                    .append("\r\n").toString();

            if (this.accountIndex == -1) {
                this.accountIndex = packet.fields.getInt("jjaccountindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("jjaccountindex=").append(this.accountIndex)
                    .append("\r\n").toString();

            if (this.contactIndex == -1) {
                this.contactIndex = packet.fields.getInt("contactindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("contactindex=").append(this.contactIndex)
                    .append("\r\n").toString();

            if (this.statusColumn == -1) {
                this.statusColumn = packet.fields.getInt("drawindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("drawindex=").append(this.statusColumn)
                    .append("\r\n").toString();

            if (this.dateIndex == -1) {
                this.dateIndex = packet.fields.getInt("dateindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("dateindex=").append(this.dateIndex)
                    .append("\r\n").toString();

            if (this.amountIndex == -1) {
                this.amountIndex = packet.fields.getInt("amountindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("amountindex=").append(this.amountIndex)
                    .append("\r\n").toString();

            if (this.currentSetIndex == -1) {
                this.currentSetIndex = packet.fields.getInt("currentset", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("currentset=").append(this.currentSetIndex)
                    .append("\r\n").toString();

            if (this.countColumn2 == -1) {
                this.countColumn2 = packet.fields.getInt("jjkyindex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("jjkyindex=").append(this.countColumn2)
                    .append("\r\n").toString();

            if (this.priceIndex2 == -1) {
                this.priceIndex2 = packet.fields.getInt("PriceIndex", -1);
            }
            pageState = this.state;
            pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n").append("priceindex=").append(this.priceIndex2)
                    .append("\r\n").toString();

            // Only brokers 1600 and 1602 on actions 2654 and 2656 re-read MarketIndex and record
            // it as accountTypeIndex. Otherwise marketIndex is filled only while still -1 and is
            // not written to indexConfig.
            if ((this.state.actionId == 2656 || this.state.actionId == 2654)
                    && (AppState.config.brokerId == 1600 || AppState.config.brokerId == 1602)) {
                this.marketIndex = packet.fields.getInt("MarketIndex", -1);
                pageState = this.state;
                pageState.indexConfig = new StringBuilder().append(pageState.indexConfig).append("\r\n")
                        .append("accountTypeIndex=").append(this.marketIndex).append("\r\n").toString();
            }

            if (this.marketIndex == -1) {
                this.marketIndex = packet.fields.getInt("MarketIndex", -1);
            }
        } else if (this.state.actionId > 3000 && this.state.actionId < 3500) {
            this.defaultColumn = packet.fields.getInt("stocknameIndex", -1);
            if (this.amountIndex == -1) {
                this.amountIndex = packet.fields.getInt("amountindex", -1);
            }
            if (this.contractNoIndex == -1) {
                this.contractNoIndex = packet.fields.getInt("contractnoindex", -1);
            }
            if (this.counterpartySeatIndex == -1) {
                this.counterpartySeatIndex = packet.fields.getInt("seatnoindex", -1);
            }
        }

        // The grid is parsed last, after every index for this response is in place.
        return parseGridResponse(packet);
    }
}
