/*
 * Runs the LOF fund split/merge screen for entrust type 2621: it builds its fields from layout
 * config, wires their listeners and drives three kinds of request through RequestPacket. A code
 * lookup (151) stores the fund name, the account grid and the available quantity. A product query
 * (117) fills listProductBigType and opens a choice of products. The submit request (632 or 633,
 * chosen by spinner position) sends the chosen account row, the code and the volume. buildRequest
 * and onResponse route each type to its builder and parser, and pQueryCode records which field
 * started the last query so that onRequestDone knows what to refresh.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StateListener;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.SelectDialog;
import com.zalravel.android.simple.tool.LogUtil;

public class LofSplitMergePage extends BasePage implements StateListener{

    private String chiCangLead = "";
    /**
     * Set to "1" while building a 150 request and sent as CommBatchEntrustInfo.
     */
    private String batchFlag = "0";

    /**
     * Code sent with lookups and with submit. It is written by the code watcher, by product or
     * account selection and by a lookup reply, and it is cleared in initState.
     */
    String stockCode = "";
    /**
     * Volume sent on submit. It is copied from the amount field in submitSplitMerge but is also
     * overwritten by the Price of a lookup reply.
     */
    private String total = "";
    /**
     * Fund name from the lookup reply's Title; onRequestDone shows it in gl_lof_jjname.
     */
    private String strTitle = "";

    private TextView labelTitle;

    public int nSelectIndexV = -1;
    public int nSelectIndexW = -1;
    public int nSelectIndexZ = -1;
    public int nSelectIndexAa = -1;
    public int nSelectIndexAb = -1;
    public int nSelectIndexAc = -1;
    public int nSelectIndexAd = -1;
    public int nSelectIndexAe = -1;

    /**
     * Column 2 of the first grid row of the last lookup, shown in gl_lof_keyongshuliang.
     */
    public String keyQuantity = "";

    /**
     * Which list dialog 936 is showing: 0 means products and 1 means accounts. Both lists share
     * the id, so onDialogResult needs this to route the answer.
     */
    public int m_nCurrentDialogInfo = 0;

    /**
     * Tag of the field that started the last query, or "" after initState. requestFundDetail and
     * onRequestDone branch on it.
     */
    private String pQueryCode = "";
    /**
     * Account numbers taken from column 0 of each grid row, in grid order, so a dialog index is
     * also a row of strAryGridValue.
     */
    private LinkedList listQuery = new LinkedList();

    /**
     * Index into listProductBigType of the current product.
     */
    int nRecordSelectIndex = -1;
    /**
     * Product codes from the last 117 reply, with status rows left out.
     */
    LinkedList listProductBigType = new LinkedList();
    /**
     * Lookup grid: column 0 is the account, column 1 its type and column 2 the available quantity.
     */
    public String[][] strAryGridValue;
    /**
     * Spinner position: 0 sends 632 and 1 sends 633.
     */
    int nBigTypeSelectIndex = -1;
    /**
     * Spinner entries, filled from the gl_lof_caozhuo config value split on "|".
     */
    ArrayList listBigType = new ArrayList();

    private View.OnClickListener kerengouClickListener = new KerengouClickListener(this);
    private View.OnClickListener accountClickListener = new AccountClickListener(this);
    private AdapterView.OnItemSelectedListener operationTypeListener = new OperationTypeSelectListener(this);

    /**
     * The entrust type is set before initTitle, and the title before refreshLayout, because the
     * title label is built from tradeConfig.title. Gravity 3 is Gravity.LEFT.
     */
    public LofSplitMergePage(android.app.Activity _act, View _activityFrame, int nEntrustType, PageConfig _tmpLayout) {
        super(_act, _activityFrame, _tmpLayout, nEntrustType, true);
        this.setGravity(3);
        this.tradeConfig.entrustType = nEntrustType;

        this.initTitle();
        this.refreshLayout();
    }

    /**
     * Only type 2621 has fields to wire; any other type leaves the built layout without listeners.
     */
    private void setDisplayedLayout() {

        View tmpView = null;

        switch (this.tradeConfig.entrustType) {

            case 2621: {
                // Entry order here decides which request each spinner position sends: the first
                // entry sends 632 and the second 633.
                AppUtil.split(ViewHelper.getConfigValue("tzttrade_gl_lof_caozhuo"), "|", this.listBigType);

                tmpView = this.findViewWithTag("gl_lof_caozhuotype");
                if (tmpView instanceof Spinner) {
                    ArrayAdapter<String> adapterPlace = new ArrayAdapter<String>(AppState.activity, android.R.layout.simple_spinner_item, this.listBigType);
                    adapterPlace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The index starts at 0, matching the spinner's first entry.
                    this.nBigTypeSelectIndex = 0;

                    ((Spinner) tmpView).setSelection(nBigTypeSelectIndex);
                    ((Spinner) tmpView).setOnItemSelectedListener(this.operationTypeListener);

                    ((Spinner) tmpView).setAdapter(adapterPlace);
                }


                tmpView = this.findViewWithTag("gl_lof_kerengou");
                if (tmpView instanceof TextView) {
                    tmpView.setOnClickListener(this.kerengouClickListener);
                }

                tmpView = this.findViewWithTag("gl_lof_zhanghao");
                if (tmpView instanceof TextView) {
                    tmpView.setOnClickListener(this.accountClickListener);
                }

                tmpView = this.findViewWithTag("gl_lof_jjcode");
                if (tmpView instanceof EditText) {

                    // The six-character filter matches the watcher's length test, so a full code
                    // is the longest input.
                    this.addCodeWatcher((EditText) tmpView);
                    ((EditText) tmpView).setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(6)
                    });

                    this.setViewEnabled(true, tmpView);
                    // Action 2 with an empty value blanks the field, so a rebuilt layout starts
                    // empty; the same applies to the fields below.
                    this.handleFieldAction((TextView) tmpView, 2, "");
                }


                tmpView = this.findViewWithTag("gl_lof_jine");
                if (tmpView instanceof EditText) {
                    this.setViewEnabled(true, tmpView);
                    this.handleFieldAction((TextView) tmpView, 2, "");
                }

                tmpView = this.findViewWithTag("gl_lof_jjname");
                if (tmpView instanceof TextView) {
                    this.handleFieldAction((TextView) tmpView, 2, "");
                }

                tmpView = this.findViewWithTag("gl_lof_zhuangtai");
                if (tmpView instanceof TextView) {
                    this.handleFieldAction((TextView) tmpView, 2, "");
                }
            }
            break;

            default:
                break;
        }
    }

    // action: 1 queries data, 2 fills in the value, 3 opens a selection
    void handleFieldAction(View _view, int action, String value) {
        // Missing views, empty tags and actions a tag does not list do nothing.
        String tag = "";

        if (_view == null) {
            return;
        }

        // Every view passed here must carry a String tag or none, because the tag is cast.
        tag = (String) _view.getTag();
        if (AppUtil.isEmpty(tag)) {
            return;
        }

        if (tag.equals("gl_lof_jjcode")) {
            if (action == 1) {
                // Both the code field and the product field record their tag in pQueryCode.
                // requestFundDetail maps it to 151 or 117, and onRequestDone reads it again.
                this.pQueryCode = tag;
                this.requestFundDetail(false);
            } else if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        } else if (tag.equals("gl_lof_kerengou")) {
            if (action == 1) {
                this.pQueryCode = tag;
                this.requestFundDetail(false);
            } else if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        }else if (tag.equals("gl_lof_zhanghao")) {
            if (action == 3) {
                // The choice lists the accounts from the last lookup; flag 1 marks the dialog as
                // the account choice.
                this.showAccountDialog("股东账号", this.listQuery, 1);
            } else if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        } else if (tag.equals("gl_lof_jine")) {
            if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        } else if (tag.equals("gl_lof_jjname")) {
            if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        } else if (tag.equals("gl_lof_zhuangtai")) {
            if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        }else if (tag.equals("gl_lof_jinename")) {
            if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        }else if (tag.equals("gl_lof_caozhuotype")) {
            // For the operation spinner, any action relabels the amount field. With config kind
            // 2800 the label is the entrust-quantity text; otherwise position 0 gives the
            // split-shares text, 1 the merge-shares text, and any other position a blank label.
            String strTemp;
            if(AppState.config.kind == 2800){
                strTemp = "委托数量";
            }else{
                    switch (this.nBigTypeSelectIndex){
                        case 0:
                            strTemp = "拆分份额";
                            break;
                        case 1:
                            strTemp = "合并份额";
                            break;
                        default:
                            strTemp = "";
                            break;
                    }
            }
            View tmpView = this.findViewWithTag("gl_lof_jinename");
            if (tmpView instanceof TextView) {
                this.handleFieldAction((TextView) tmpView, 2, strTemp);
            }
        }else if (tag.equals("gl_lof_keyongshuliang")) {
            if (action == 2) {
                ViewHelper.setValue(this, tag, value);
            }
        }
    }

    private void addCodeWatcher(EditText _editView) {
        _editView.addTextChangedListener(new FundCodeWatcher2(this, _editView));
    }

    /**
     * The dialog kind is set before the list is checked, so an empty list changes
     * m_nCurrentDialogInfo without showing anything.
     */
    private void showAccountDialog(String title, LinkedList _list, int nFlag) {
        this.m_nCurrentDialogInfo = nFlag;
        if (title == null) {
            title = "";
        }

        if (_list != null && _list.size() > 0) {
            String[] strShow = new String[_list.size()];
            for (int i = 0; i < _list.size(); i++) {
                strShow[i] = (String) _list.get(i);
            }

            new SelectDialog(AppState.activity, this, 936, "选择" + title, strShow);
            this.onDialogCreated();
        }
    }

    /**
     * Same as showAccountDialog but over listProductBigType. onRequestDone calls it with flag 0
     * after a product query.
     */
    private void showProductDialog(String title, int nFlag) {
        this.m_nCurrentDialogInfo = nFlag;
        if (title == null) {
            title = "";
        }

        if (this.listProductBigType != null && this.listProductBigType.size() > 0) {
            String[] strShow = new String[listProductBigType.size()];
            for (int i = 0; i < listProductBigType.size(); i++) {
                strShow[i] = (String) listProductBigType.get(i);
            }

            new SelectDialog(AppState.activity, this, 936, "选择" + title, strShow);
            this.onDialogCreated();
        }
    }

    private boolean parseProductList(RequestPacket _rp) {
        // StockIndex names the grid column that holds each product code; when it is absent it is
        // -1 and every row is skipped.
        int nStockIndex = _rp.answer.getInt("StockIndex", -1);
        _rp.answer.getInt("maxcount");
        String strGrid = _rp.answer.getString("Grid");

        // A missing grid or a failed parse leaves the previous product list untouched.
        if (strGrid == null) {
            return true;
        }

        int nTmp[] = RequestPacket.getColumnIndexes(strGrid, 10);
        String[][] strAry = RequestPacket.parseGridMatrix(strGrid, nTmp);

        if (strAry == null) {
            return true;
        }

        if (strAry.length > 0) {
            // The list is cleared and the selection reset only when at least one row came back.
            this.listProductBigType.clear();
            this.nRecordSelectIndex = 0;

            String strValue = "";
            for (int i = 0; i < strAry.length; i++) {
                String strDetail[] = strAry[i];
                if (strDetail == null || strDetail.length <= 0) {
                    continue;
                }

                // Rows too short to have the StockIndex column are skipped.
                if (nStockIndex < 0 || nStockIndex >= strDetail.length) {
                    continue;
                }

                strValue = strDetail[nStockIndex];
                if (AppUtil.isEmpty(strValue)) {
                    strValue = "";
                }
                // Rows whose text holds the success or no-record status messages are dropped, so
                // only product values are offered.
                if(strValue.indexOf("处理成功")<0 && strValue.indexOf("查无记录")<0){
                    this.listProductBigType.add(strValue);
                }
            }

            // If every row was dropped or skipped, alert 941 reports that no products were found
            // and the list stays empty.
            if (this.listProductBigType == null || this.listProductBigType.size() <= 0) {
                this.showDialog(941, appHelper.alertTitle, "查无产品!", 3);
            }
        }
        return true;
    }

    public void requestData() {
        // Marks a request as in flight, so that onRequestError turns the waiting indicator off.
        nLimitsTime = true;
        RequestPacket rp = null;

        switch (tradeConfig.entrustType) {
            case 2621:

                // A spinner position other than 0 or 1 keeps nCondition at 0, and the packet is
                // built with type 0.
                int nCondition = 0;
                if(nBigTypeSelectIndex == 0){
                    nCondition = 632;
                }else if(nBigTypeSelectIndex == 1){
                    nCondition = 633;
                }

                rp = new RequestPacket(nCondition, 1, this);

                break;
            default:
                break;
        }

        if (rp != null) {
            // The submit is sent as a fresh request, not a refresh. It is reached only from
            // onDialogResult after confirmation.
            rp.isRefresh = false;
            rp.send();
        }
    }



    public void submitSplitMerge() {
        String strCount = "";
        String strJJCode = "";
        String strJJName = "";
        String strCountCn = "";

        // stockCode is checked first and the code field's text after it; both have to pass.
        if (AppUtil.isEmpty(this.stockCode)) {
            this.showDialog(941, appHelper.alertTitle, "请输入LOF基金代码!", 3);
            return;
        }

        switch (this.tradeConfig.entrustType) {
            case 2621: {
                strJJCode = ViewHelper.getValue(this, "gl_lof_jjcode");
                strCount = ViewHelper.getValue(this, "gl_lof_jine");
                strJJName = ViewHelper.getValue(this, "gl_lof_jjname");

                if (!AppUtil.isValidCode(strJJCode)) {
                    this.showDialog(941, appHelper.alertTitle, "请输入" + "基金代码", 3);
                    return;
                }
                // A lookup grid must exist, and the inherited nSelectIndex must be below its row
                // count. nSelectIndex is set by the account dialog or reset to 0 after a lookup.
                if (this.strAryGridValue == null || nSelectIndex >= this.strAryGridValue.length) {
                    this.showDialog(941, appHelper.alertTitle, "请选择股东账号", 3);
                    return;
                }
                strCountCn = "份额";
                // The amount must pass AppUtil.isValidNumber before any confirmation is shown.
                if (!AppUtil.isValidNumber(strCount, true)) {
                    this.showDialog(941, appHelper.alertTitle, "请输入" + "份额", 3);
                    return;
                }
            }
            break;
        }

        // The confirmation lists code, name and amount, each on its own CRLF-ended line, before
        // the question.
        String strSubmitMsg = "LOF基金代码：" + strJJCode + "\r\n" +
                "LOF基金名称：" + strJJName + "\r\n" +
                strCountCn + "：" + strCount + "\r\n" +
                "是否同意发出该笔委托?";

        // The amount becomes total, which buildSplitRequest sends as Volume.
        if(!AppUtil.isEmpty(strCount)){
            this.total = strCount;
        }

        // The dialog id is the entrust type, 2621, so onDialogResult can route an answer of 23 to
        // requestData.
        this.showDialog(this.tradeConfig.entrustType, "", strSubmitMsg, 0);
    }

    public void requestInitData() {
        this.setTitles(tradeConfig.title, "", "");
    }

    /**
     * Refills the code box from PARAM_STOCKCODE. setText fires FundCodeWatcher2, so a
     * six-character value starts a lookup.
     */
    @Override
    public void refresh() {
        EditText field = null;
        switch (this.tradeConfig.entrustType) {
            case 2621:
                field = (EditText) this.findViewWithTag("gl_lof_jjcode");
                break;
            default:
                break;
        }

        if (field != null) {
            field.setText(AppUtil.getParam("PARAM_STOCKCODE", true));
        }
    }

    @Override
    public void onDialogResult(int nDialogId, int nIndex, String strValue) {
        // Alert 941 needs no follow-up. Id 936 is a list choice routed by m_nCurrentDialogInfo,
        // and any other id is a confirmation, where index 23 on id 2621 sends the submit.
        if (nDialogId != 941) {
            if (nDialogId == 936) {
                if (m_nCurrentDialogInfo == 0) {
                    this.nRecordSelectIndex = nIndex;
                    // A product choice uses flag 1, so stockCode and the code box change along
                    // with the product field.
                    this.applyRecord(1);
                } else if (m_nCurrentDialogInfo == 1) {
                    nSelectIndex = nIndex;
                    // An account choice sets nSelectIndex, the row that buildSplitRequest sends,
                    // and uses flag 0, which leaves the code box untouched.
                    this.applyAccount(0, this.listQuery);
                }
            } else if (nIndex == 23) {
                switch (nDialogId) {
                    case 2621:
                        this.requestData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void applyAccount(int nFlag, LinkedList _list) {
        View tmpView1 = null;
        View tmpView2 = null;
        switch (tradeConfig.entrustType) {
            case 2621:
                tmpView1 = this.findViewWithTag("gl_lof_zhanghao");
                tmpView2 = this.findViewWithTag("gl_lof_jjcode");
                break;
            default:
                break;
        }

        if (tmpView1 != null && tmpView1 instanceof TextView) {
            if (_list != null && _list.size() > 0) {

                // The list is read at nSelectIndex, which must be a valid position in it.
                String strAccount = (String) _list.get(nSelectIndex);
                if (strAccount == null) {
                    strAccount = "";
                }

                this.handleFieldAction(tmpView1, 2, strAccount);
                // Flag 1 also copies the account into stockCode and the code box; onDialogResult
                // passes 0.
                if (nFlag == 1) {
                    stockCode = strAccount;
                    this.handleFieldAction(tmpView2, 2, strAccount);
                }
            } else {
                // An empty list blanks the account field.
                this.handleFieldAction(tmpView1, 2, "");
            }
        }
    }

    @Override
    public void onRequestError(String strResponseName, int nErrCode, RequestPacket _rp) {
        // The waiting state is cleared only when a request set nLimitsTime.
        if (this.nLimitsTime) {
            this.setWaiting(false, true, 100);
        }

        if (AppUtil.isEmpty(strResponseName)) {
            return;
        }

        // A negative errorCode resets the page through initState and shows the response name in
        // dialog 938; other codes go to handleResult.
        if (_rp.errorCode < 0) {
            this.initState(2, _rp.errorCode, _rp.requestType);
            this.showDialog(938, "", strResponseName, 3);
        } else {
            handleResult(strResponseName, nErrCode);
        }
    }

    @Override
    public void onRefresh(boolean aRefreshAll) {
        super.onRefresh(aRefreshAll);
        this.requestFundDetail(aRefreshAll);
    }

    @Override
    public void handleEvent(ActionEvent _event) {
        switch (_event.actionId) {
            case 1104:
                this.submitSplitMerge();
                break;
            default:
                super.handleEvent(_event);
                break;
        }
    }

    @Override
    public void initTitle() {
        switch (this.tradeConfig.entrustType) {
            case 2621:
                this.tradeConfig.title = "基金拆分合并";
                break;
            default:
                break;
        }
        this.requestInitData();
    }

    @Override
    public void requestFundDetail(boolean aRefreshAll) {
        nLimitsTime = true;
        RequestPacket rp = null;
        // The code field sends lookup 151 and the product field sends list query 117. Any other
        // pQueryCode, including "" after initState, sends nothing.
        if (this.pQueryCode.equals("gl_lof_jjcode")) {
            rp = new RequestPacket(151, 1, this);
        }
		
        else if (this.pQueryCode.equals("gl_lof_kerengou")) {
            rp = new RequestPacket(117, 1, this);
        }

        if (rp != null) {
            rp.isRefresh = aRefreshAll;
            rp.send();
        }
    }

    @Override
    public void onRequestDone(int functionNo) {
        // After a lookup, the page shows the fund name, the first account and the available
        // quantity that parseEntrustList stored.
        if (functionNo == 150
                || functionNo == 151
        ){
            switch (this.tradeConfig.entrustType) {
                case 2621: {
                    handleFieldAction(this.findViewWithTag("gl_lof_jjname"), 2, strTitle);
                    // The account field shows row 0 again, so the row sent goes back to it too.
                    nSelectIndex = 0;
                    handleFieldAction(this.findViewWithTag("gl_lof_zhanghao"), 2, this.listQuery.isEmpty() ? "" : (String) this.listQuery.get(0));
                    handleFieldAction(this.findViewWithTag("gl_lof_keyongshuliang"), 2, keyQuantity);
                }
                break;
                default:
                    break;
            }
        } else if (pQueryCode.equals("")) {
            this.handleFieldAction(this.findViewWithTag("gl_lof_jjname"), 2, "");
            this.handleFieldAction(this.findViewWithTag("gl_lof_zhanghao"), 2, "");
            this.handleFieldAction(this.findViewWithTag("gl_lof_jjcode"), 2, "");
            this.handleFieldAction(this.findViewWithTag("gl_lof_jine"), 2, "");

        } else if(this.pQueryCode.equals("gl_lof_kerengou")){
            // A finished product query opens the product choice with flag 0.
            this.showProductDialog("货币基金", 0);
        } 
        else if (pQueryCode.equals("") 
        		|| pQueryCode.equals("") 
        		|| pQueryCode.equals("")
                || pQueryCode.equals("")
                || pQueryCode.equals("")
        ) {

        } else if (pQueryCode.equals("")) {

        }
    }

    /**
     * Each reply to 632 or 633 resets the page through initState and shows the server message in
     * dialog 937.
     */
    protected boolean handleDetailResponse(RequestPacket _rp) {
        this.initState(2, _rp.errorCode, _rp.requestType);
        this.showDialog(937, "", _rp.message, 1);
        return true;
    }

    protected boolean parseEntrustList(RequestPacket _rp) {
        String strValue = "";
        _rp.answer.getString("BankLsh");
        // Title, StockCode and Price replace the stored name, code and volume only when the reply
        // carries them.
        strValue = _rp.answer.getString("Title");
        if (strValue != null) {
            this.strTitle = strValue;
        }

        strValue = _rp.answer.getString("StockCode");
        if (strValue != null) {
            this.stockCode = strValue;
        }

        strValue = _rp.answer.getString("Price");
        if (strValue != null) {
            // A lookup therefore overwrites the volume until submitSplitMerge copies the amount
            // field again.
            this.total = strValue;
        }

        _rp.answer.getString("buysell");
        int nTotal = _rp.answer.getInt("MaxCount");

        // With no count or no grid, the accounts, grid and quantity from the previous query are cleared.
        this.strAryGridValue = null;
        this.listQuery.clear();
        this.keyQuantity = "";
        // A MaxCount of zero or less stops here, after the old grid, accounts and quantity have
        // been cleared.
        if (nTotal <= 0) {
            return true;
        }

        String strGrid = _rp.answer.getString("Grid");

        if (strGrid == null) {
            return true;
        }
        // Each row is read as account, account type and available quantity in columns 0, 1 and 2,
        // here and in buildSplitRequest.
        int nTmp[] = RequestPacket.getColumnIndexes(strGrid, 13);
        this.strAryGridValue = RequestPacket.parseGridMatrix(strGrid, nTmp);
        this.listQuery.clear();
        for (int i = 0; i < this.strAryGridValue.length; i++) {
            this.listQuery.add(this.strAryGridValue[i][0]);
        }
        // Only the first row's quantity is shown, whatever account is picked later.
        this.keyQuantity = this.strAryGridValue[0][2];

        // Only a 150 reply sets chiCangLead from ChiCangL; any other reply clears it.
        if (_rp.requestType == 150) {
            if (AppUtil.isEmpty(_rp.answer.getString("Lead"))) {
            }

            this.chiCangLead = _rp.answer.getString("ChiCangL");
            if (AppUtil.isEmpty(this.chiCangLead)) {
                this.chiCangLead = "";
            }
        } else {
            this.chiCangLead = "";
        }
        return true;
    }

    protected byte[] buildEntrustRequest(RequestPacket _rp) {
        try {
            // Params are rebuilt from scratch: the lookup asks for up to 100 rows from position 1
            // for stockCode.
            _rp.clearParams();
            _rp.setParam("StartPos", "1");
            _rp.setParam("MaxCount", "100");
            _rp.setParam("StockCode", this.stockCode);
            _rp.setParam("NeedCheck", "1");

            // Type 150 also flags the request as a batch through CommBatchEntrustInfo.
            if (_rp.requestType == 150) {
                this.batchFlag = "1";
                this.chiCangLead = "";

                _rp.setParam("CommBatchEntrustInfo", this.batchFlag);
            }


        } catch (Exception ex) {
            // Exceptions are logged, not thrown, and null is returned either way; the packet's
            // params carry the request.
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    public byte[] buildListRequest(RequestPacket _rp) {
        try {
            // The product query asks for up to 1000 rows from position 1, with no code filter.
            _rp.clearParams();
            _rp.setParam("StartPos", "1");
            _rp.setParam("MaxCount", "1000");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Column 0 of row nSelectIndex is the account and column 1 its type, so this row must be the
     * one the account field shows: row 0 after a lookup, or the one chosen in the account dialog.
     */
    protected byte[] buildSplitRequest(RequestPacket _rp) {
        try {
            _rp.clearParams();
            _rp.setParam("Account", AppState.accountInfo.account);
            // A null grid or an out-of-range nSelectIndex throws here and is only logged;
            // submitSplitMerge checks the grid and the upper bound before confirming.
            _rp.setParam("WTAccountType", this.strAryGridValue[nSelectIndex][1]);
            _rp.setParam("WTAccount", this.strAryGridValue[nSelectIndex][0]);
            _rp.setParam("StockCode", this.stockCode);
            // total is the amount copied in submitSplitMerge, unless a later lookup reply set it
            // from Price.
            _rp.setParam("Volume", this.total);


        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    @Override
    public byte[] buildRequest(RequestPacket _rp) {
        byte[] msg = null;
        switch (_rp.requestType) {
            case 117:
                msg = this.buildListRequest(_rp);
                break;

            case 633:
            case 632:
                msg = this.buildSplitRequest(_rp);
                break;

            case 150:
            case 151:


				msg = this.buildEntrustRequest(_rp);
                break;
        }
        return msg;
    }

    @Override
    public synchronized void onResponse(RequestPacket _rp) {
        switch (_rp.requestType) {
            case 150:
            case 151:
                this.parseEntrustList(_rp);
                break;
            case 117:
                this.parseProductList(_rp);
                break;
            case 632:
            case 633:
                this.handleDetailResponse(_rp);
                break;

            default:
                break;

        }
        // finishRequest, initData and refreshView run for every reply type, including unknown
        // ones; an initData failure is printed and does not stop the refresh.
        this.finishRequest(_rp);
        try {
            this.initData();
        } catch (Exception ex1) {
            System.out.println("initData Error");
            ex1.printStackTrace();
        }
        this.refreshView();

    }

    @Override
    public void setActive(boolean isActive) {
    }

    @Override
    public boolean initState(int nEntrustType, int mainmenuId, int subId) {
        boolean bFlag = super.initState(nEntrustType, mainmenuId, subId);
        // Only when the base class accepts the state are the query, code, volume, grid and
        // accounts reset.
        if (bFlag) {
            pQueryCode = "";

            nBigTypeSelectIndex = 0;
            // The spinner goes back to the first operation with the index, as the constructor sets it.
            View tmpView = this.findViewWithTag("gl_lof_caozhuotype");
            if (tmpView instanceof Spinner) {
                ((Spinner) tmpView).setSelection(nBigTypeSelectIndex);
            }
            stockCode = "";
            total = "";

            strAryGridValue = null;
            // listQuery is replaced with a new empty list rather than cleared.
            listQuery = new LinkedList();

            try {
                // A blank type-0 packet is passed to finishRequest, and any exception it raises is
                // swallowed.
                this.finishRequest(new RequestPacket(0, 0, null));
            } catch (Exception ex){
            }
        }
        return bFlag;
    }

    @Override
    public void refreshLayout() {
        // Rebuilds the page from scratch in this order: the title label (unless config hides it),
        // the config-driven fields, their wiring in setDisplayedLayout, and then the toolbar.
        this.removeAllViews();

        if (!AppState.config.hideTitle) {
            this.labelTitle = this.createTitleLabel(this.tradeConfig.title);
        }

        if (this.labelTitle != null) {
            this.addView(this.labelTitle);
        }

        ViewHelper.buildLayout(this, "", this.tradeConfig.entrustType, this.appHelper);
        this.setDisplayedLayout();

        ViewHelper.addToolbar(this, "commonyes", 3);
    }

    public void applyRecord(int nBigTypemsg) {
        View tmpView1 = null;
        View tmpView2 = null;
        switch (tradeConfig.entrustType) {
            case 2621:
                tmpView1 = this.findViewWithTag("gl_lof_kerengou");
                tmpView2 = this.findViewWithTag("gl_lof_jjcode");
                break;
            default:
                break;
        }

        if (tmpView1 != null && tmpView1 instanceof TextView) {
            if (this.listProductBigType != null
                    && this.listProductBigType.size() > 0) {

                // nRecordSelectIndex must be a valid position. parseProductList resets it to 0,
                // and the watcher or the product dialog sets it.
                String strSymbol = (String) this.listProductBigType.get(nRecordSelectIndex);
                if (strSymbol == null) {
                    strSymbol = "";
                }

                this.handleFieldAction(tmpView1, 2, strSymbol);
                // Flag 1, from the product dialog, also sets stockCode and the code box; the
                // watcher passes 0 because the box already holds the code.
                if (nBigTypemsg == 1) {
                    stockCode = strSymbol;
                    this.handleFieldAction(tmpView2, 2, strSymbol);
                }
            } else {
                this.handleFieldAction(tmpView1, 2, "");
            }
        }
    }
}
