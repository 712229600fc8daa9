package com.zalravel.android.simple.ui;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.GridPageView;
import com.zalravel.android.simple.tool.LogUtil;

/**
 * Column indexes of -1 mean the column is absent; the confirmation text leaves out any line whose
 * index is still negative.
 */
public class EntrustCancelPage extends GridPageView {
    public String stockCode = "";
    public int accountColIdx = -1;       // 账号
    public int contactIdColIdx = -1;     // ContactID
    public int entrustDateColIdx = -1;   // 委托日期
    public String fundCode = "";
    public int fundCodeColIdx = -1;      // 可撤委托 fundCode column
    public int fundNameColIdx = -1;      // 可撤委托 fundName column
    public int serialNoColIdx = -1;      // 流水号列索引
    public int entrustAmountColIdx = -1; // 委托数量列索引
    public String prior = "";

    /**
     * 从选中行提取基金代码、名称、数量后跳转; 没有数据时提示没有可撤委托
     */
    public void submitFundRevoke(ActionEvent event) {
        // Row 0 of data holds the column headers, so grid row curRow is read from data[curRow +
        // 1], and column indexes are checked against the header width.
        if (formState.data != null && formState.data.length > 0 && formState.data[0] != null && formState.data[0].length >= 2) {
            // If the row or the column indexes are out of range, nothing happens and no dialog is
            // shown; the dialog appears only when there is no data at all.
            if (formState.curRow >= 0 && formState.curRow < formState.data[0].length) {
                if (fundCodeColIdx >= 0 && fundCodeColIdx < formState.data[0].length &&
                        fundNameColIdx >= 0 && fundNameColIdx < formState.data[0].length) {
                    // jijin_chaxundaima
                    AppUtil.setParam("PARAM_JIJIN_CHAXUNDAIMA",
                            formState.data[formState.curRow + 1][fundCodeColIdx]);
                    // jijin_gongsimingchen
                    AppUtil.setParam("PARAM_JIJIN_GONGSIMINGCHEN",
                            formState.data[formState.curRow + 1][fundNameColIdx]);
                    // jijin_count
                    AppUtil.setParam("PARAM_JIJIN_COUNT",
                            formState.data[formState.curRow + 1][entrustAmountColIdx]);
                    // The three parameters must be set before openFunction so that the opened
                    // function can read them.
                    openFunction(event.actionId, true);
                }
            }
        } else {
            showDialog(941, "", "\u6ca1\u6709\u53ef\u64a4\u59d4\u6258!", 3);
        }
    }

    @Override
    public void clearDateParams() {
        // Only special option codes also reset the begin and end date parameters before the base
        // clearing runs.
        if (AppState.isSpecialOptionCode(formState.funcId)) {
            AppUtil.setParam("PARAM_DATE_BEGIN", "");
            AppUtil.setParam("PARAM_DATE_END", "");
        }
        super.clearDateParams();
    }

    @Override
    public void onRowSelected(int row) {
        // Row taps trigger the action for every function except 10422.
        if (formState.data != null && formState.curRow >= 0 && formState.curRow < formState.data.length && formState.funcId != 10422) {
            dispatchAction();
        }
    }

    public void submitRepoOrder(ActionEvent event) {
        // The selected row's key column value is passed on as the stock code parameter.
        if (formState.data != null && formState.data.length > 0 && formState.curRow >= 0 && formState.curRow < formState.data[0].length && keyColumn >= 0 && keyColumn < formState.data[0].length) {
            AppUtil.setParam("PARAM_BJHGSTOCKCODE", formState.data[formState.curRow + 1][keyColumn]);
            openFunction(event.actionId, true);
        }
    }

    @Override
    public void onBackKey(int nextFuncId) {
        // Leaving the page drops any date range that was set on it.
        clearDateParams();
    }

    @Override
    public void onSelectionChanged(int col) {
        // A column selection re-sorts the grid by that column.
        sortByColumn(col);
    }

    public void isColumnHidden(int nextFuncId) {
        loadCurrentRowInfo();

        // The stock code is published after loadCurrentRowInfo, so it reflects whatever that call
        // left in stockCode.
        AppUtil.setParam("PARAM_STOCKCODE", stockCode);
        openFunction(nextFuncId, true);
    }

    public void confirmEntrustOperation(int funcId) {
        String operationName = "";
        // For an unlisted funcId operationName stays empty, and the messages are built without it.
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

        // Without data the user is asked to pick an entry and no confirmation is shown.
        if (!hasData()) {
            showDialog(941, "", "\u8bf7\u9009\u62e9" + operationName + "\u7684\u59d4\u6258!", 3);
            return;
        }

        String msg = "";
        // A failure while reading a cell, such as a bad row or column index, shows a parameter
        // error dialog instead of a partial confirmation.
        try {
            if (accountColIdx >= 0) {
                msg = String.valueOf(operationName) + "\u786e\u8ba4\u4fe1\u606f\r\n\u8d26\u53f7\uff1a" + formState.data[formState.curRow + 1][accountColIdx] + "\r\n";
            }

            if (keyColumn >= 0) {
                msg = String.valueOf(msg) + "\u80a1\u7968\u4ee3\u7801\uff1a" + formState.data[formState.curRow + 1][keyColumn] + "\r\n";
            }

            if (serialNoColIdx >= 0) {
                msg = String.valueOf(msg) + "\u6d41\u6c34\u53f7\uff1a" + formState.data[formState.curRow + 1][serialNoColIdx] + "\r\n";
            }

            if (entrustDateColIdx >= 0) {
                msg = String.valueOf(msg) + "\u59d4\u6258\u65e5\u671f\uff1a" + formState.data[formState.curRow + 1][entrustDateColIdx] + "\r\n";
            }

            msg = String.valueOf(msg) + "\u662f\u5426\u540c\u610f\u53d1\u51fa\u8be5\u7b14\u59d4\u6258?\r\n";
        } catch (Exception ex) {
            showDialog(941, "", String.valueOf(operationName) + "\u53c2\u6570\u9519\u8bef!", 1);
            return;
        }

        // The dialog id is the funcId, so the user's confirmation is tied to this operation.
        showDialog(funcId, String.valueOf(operationName) + "\u786e\u8ba4\u4fe1\u606f", msg, 0);
    }

    public void sortByColumn(int col) {
        // A new sort starts again from the first page.
        formState.sortCol = (short) col;
        formState.startPos = 1;
        formState.pageNo = 1;
        this.accountRequestPending = true;
        this.selectionRequestPending = true;
        this.onDataLoaded(false);
    }

    protected byte[] buildSortedPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            // A sort column of 0 is sent as 1, so the server always receives a concrete column.
            request.addParam("SortCol", new StringBuilder(String.valueOf(formState.sortCol == 0 ? 1 : formState.sortCol)).toString());
            request.addParam("SortDirection", new StringBuilder(String.valueOf(formState.sortDir)).toString());
        } catch (Exception ex) {
        }
        // All build methods fill the given request in place and always return null.
        return null;
    }
    protected byte[] buildCancelRequest(RequestPacket request) {
        try {
            request.reset();
            // The cancel request is keyed by the selected row's contact id and entrust date. If a
            // read throws, the request stays reset and holds only the fields added before the
            // failure.
            request.addParam("ContactID", formState.data[formState.curRow + 1][contactIdColIdx]);
            request.addParam("DEALDATE", formState.data[formState.curRow + 1][entrustDateColIdx]);
            request.addParam("PRIOR", this.prior);
        } catch (Exception ex) {
        }
        return null;
    }
    protected byte[] buildFundCodeRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("FUNDCODE", this.stockCode);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    protected byte[] buildFirstPageRequest2(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", "0");
            request.addParam("MaxCount", "100");
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
        }
        return null;
    }
    public byte[] buildPageRequest2(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }
    protected byte[] buildEntrustDateRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("ContactID", formState.data[formState.curRow + 1][contactIdColIdx]);
            request.addParam("ENTRUSTDATE", formState.data[formState.curRow + 1][entrustDateColIdx]);
        } catch (Exception ex) {
        }
        return null;
    }

    protected byte[] buildDefaultPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", "0");
            request.addParam("MaxCount", "100");
        } catch (Exception ex) {
        }
        return null;
    }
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

    public byte[] buildAccountPageRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            request.addParam("WTACCOUNTTYPE", "sbaccount");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    public byte[] buildBusinessTypeRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
            request.addParam("WTACCOUNTTYPE", "sbaccount");
            request.addParam("StockCode", this.stockCode);
            // Under the 2013 protocol YXMMLB is its own field. Otherwise it is embedded in
            // HsString as a CRLF-delimited "YXMMLB=value" line, for example "\r\nYXMMLB=1\r\n" for
            // fund code "1".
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

    public byte[] buildFundQueryRequest(RequestPacket request) {
        try {
            request.reset();
            request.addParam("JJDJGSDM", "");
            request.addParam("FUNDCODE", "");
            request.addParam("StartPos", new StringBuilder(String.valueOf(formState.startPos)).toString());
            request.addParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }
}
