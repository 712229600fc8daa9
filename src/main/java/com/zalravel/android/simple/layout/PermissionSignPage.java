/*
 * Builds a page that shows a protocol text in a WebView and lists the user's shareholder accounts
 * as checkboxes. For the one account chosen, it opens or cancels a risk-board permission, or signs
 * or cancels a bond agreement. The constructor fixes the trade type, title and alt mode and then
 * builds the view. requestData queries accounts, buildRequest fills each packet by function id,
 * and onResponse parses the reply grids into accountList. The listener classes share
 * selectedIndex, agreeChecked, wantOpen and the asset flags with this page, and onActionResult
 * sends the open or cancel request when event 23 arrives.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PermissionSignPage extends BasePage {

    /**
     * Holds one CheckBox per accountList row, added in list order, so a child index equals the row
     * index that AccountCheckListener reads from each tag.
     */
    LinearLayout accountLayout;
    // 账户列表
    private LinearLayout webContainer;

    private WebView webView;
    // web
    CheckBox agreeCheckBox;
    // 阅读并同意
    Button openButton;
    // 开通

    Button cancelButton;
    // 取消
    protected ArrayList accountList = new ArrayList(); // 账号列表
    // 0市场名称，1市场，2账号，3权限
    int selectedIndex = -1; // 选中账号下标
    /**
     * True only for trade types 4075 to 4077, as set by parseMode. It switches the account query
     * to 441 and the sign requests to the RequestPacket form that takes an extra argument 1.
     */
    private boolean isAltMode = false;
    /**
     * Used as a market filter. parseAccountGrid keeps a row only when its market code starts with
     * the first two letters of this key, ignoring case, so "shw" and "shfxjszq" both keep markets
     * starting with "SH". An empty key keeps no rows.
     */
    protected String protocolKey = ""; // 协议key

    /**
     * Written by SignButtonListener before it shows the confirmation, and read by onActionResult
     * to choose between the open and cancel requests.
     */
    boolean wantOpen = false; // 想开通还是取消

    /**
     * Set only when the asset query finishes in onRequestDone, so it stays false, and opening is
     * not blocked, until that answer arrives.
     */
    boolean assetLow = false; // 资产不足
    String assetLowMsg = ""; // 不足提示信息

    boolean agreeChecked = false; // 阅读框选中

    /**
     * Text of the last column in the first data row of the asset grid, kept before it is converted
     * into assetValue.
     */
    private String lastAsset = "";

    /**
     * Whole units of ten thousand, truncated, compared with 500 in onRequestDone.
     */
    private int assetValue = 0; // 资产

    /**
     * A single instance handles both the open and cancel buttons and tells them apart by view
     * identity.
     */
    private View.OnClickListener clickListener = new SignButtonListener(this);

    /**
     * Order matters here. parseMode reads the trade type assigned just before it to set the title
     * and isAltMode, and initView uses the same type to pick the protocol key and URL.
     */
    public PermissionSignPage(Activity act, View view, int func, PageConfig config) {
        super(act, view, config, func, false);
        tradeConfig.tradeType = func;
        parseMode();
        initView();
    }

    /**
     * Sends asset query 116 with showProgress false, and only when needsAssetCheck holds.
     */
    private void queryAssets() {
        if (needsAssetCheck()) {
            RequestPacket p = new RequestPacket(116, 1, this);
            p.showProgress = false;
            p.send();
        }
    }

    /**
     * Rebuilds the checkboxes only when accountList has rows. Each box is labelled "market
     * name(account)" from columns 0 and 2 and is tagged with its row index. The agree listeners
     * are rebound in every case.
     */
    private void refreshAccounts() {
        if (accountList != null && accountList.size() > 0) {
            accountLayout.removeAllViews();
            for (int i = 0; i < accountList.size(); i++) {
                CheckBox ck = new CheckBox(getContext());
                ck.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ck.setText(((String[]) accountList.get(i))[0] + "(" + ((String[]) accountList.get(i))[2] + ")");
                ck.setTextColor(Color.BLACK);
                // AccountCheckListener casts this Integer tag back and uses it both as
                // selectedIndex and as the child position of the box to uncheck.
                ck.setTag(Integer.valueOf(i));
                ck.setOnCheckedChangeListener(new AccountCheckListener(this));
                accountLayout.addView(ck);
            }
            refreshViews();
        }
        bindAgreeListeners();
    }

    /**
     * Rebinds both agree listeners and enables the open and cancel buttons only when the agree box
     * is already checked.
     */
    private void bindAgreeListeners() {
        agreeCheckBox.setOnClickListener(new AgreeClickListener(this));
        agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        if (!agreeCheckBox.isChecked()) {
            openButton.setEnabled(false);
            cancelButton.setEnabled(false);
        } else {
            openButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    /**
     * 更新按钮状态
     */
    public final void updateButtons() {
        // The rights text is column 3 of the selected row. With no selection or an index out of
        // range it stays empty.
        String right = "";
        if (selectedIndex >= 0 && accountList != null && accountList.size() > 0 && selectedIndex < accountList.size()) {
            right = ((String[]) accountList.get(selectedIndex))[3];
        }
        // For bond types 2160 and 2161 the rights text plays no part, and both buttons follow
        // agreeChecked alone.
        if (((tradeConfig.tradeType == 2160) || (tradeConfig.tradeType == 2161)) && (agreeChecked)) {
            // 沪深两市的债券点击“阅读并同意”后，才能点击开通和取消协议按钮
            openButton.setEnabled(true);
            cancelButton.setEnabled(true);
        } else if (((tradeConfig.tradeType == 2160) || (tradeConfig.tradeType == 2161)) && (!agreeChecked)) {
            openButton.setEnabled(false);
            cancelButton.setEnabled(false);
        } else if (right != null && right.length() > 0) {
            // Other types look for their permission letter in the rights text: "w" for 2157 and
            // 4075, and "d" for 2158, 2159, 4076 and 4077. An opened permission enables only
            // cancel; otherwise only open is enabled. For example, rights "w" on type 2158 enables
            // open.
            boolean isOpen = false;
            switch (tradeConfig.tradeType) {
            case 2157:
            case 4075:
                isOpen = right.indexOf("w") >= 0;
                break;
            case 2158:
            case 4076:
            case 2159:
            case 4077:
                isOpen = right.indexOf("d") >= 0;
                break;
            case 2160:
                isOpen = false;
                break;
            case 2161:
                isOpen = false;
                break;
            }
            if (isOpen) {
                // 已开通
                openButton.setEnabled(false);
                cancelButton.setEnabled(true);
            } else {
                openButton.setEnabled(true);
                cancelButton.setEnabled(false);
            }
        } else {
            // With an empty or null rights text, which includes having no selection, both buttons
            // are disabled for the non-bond types.
            openButton.setEnabled(false);
            cancelButton.setEnabled(false);
        }
    }

    /** 发送风险权限请求 */
    private void sendSignRequest(boolean open) {
        // Open uses the first id of each pair and cancel the second: 564 or 565 with the extra
        // argument in alt mode, 5120 or 5121 for the bond types, and 564 or 565 otherwise.
        RequestPacket p = null;
        if (open) {
            if (isAltMode) {
                p = new RequestPacket(564, 1, this, 1);
            } else if ((tradeConfig.tradeType == 2160) || (tradeConfig.tradeType == 2161)) {
                p = new RequestPacket(5120, 1, this);
            } else {
                p = new RequestPacket(564, 1, this);
            }
        } else {
            if (isAltMode) {
                p = new RequestPacket(565, 1, this, 1);
            } else if ((tradeConfig.tradeType == 2160) || (tradeConfig.tradeType == 2161)) {// 撤销协议请求号
                p = new RequestPacket(5121, 1, this);
            } else {
                p = new RequestPacket(565, 1, this);
            }
        }
        if (p != null) {
            requesting = true;
            p.showProgress = false;
            p.send();
        }
    }

    /**
     * Asks for up to 100 rows from position 0. The values are written into p through put, and the
     * returned array is null.
     */
    private byte[] buildAssetRequest(RequestPacket p) {
        try {
            p.reset();
            p.put("StartPos", "0");
            p.put("MaxCount", "100");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Builds the sign packet from the selected row. Column 1 gives the account type, column 2 the
     * account, and a stock-kind code comes from the trade type (empty for the bond types). The
     * date is today's date as eight digits, year, month, day. A selectedIndex out of range throws
     * inside the try and is only logged.
     */
    private byte[] buildSignRequest(RequestPacket p) {
        String risk = "";
        switch (tradeConfig.tradeType) {
        case 2157:
        case 4075:
            risk = "SHR";
            break;
        case 2158:
        case 4076:
            risk = "SHD";
            break;
        case 2159:
        case 4077:
            risk = "SZD";
            break;
            // 上海深圳债券协议签署
        case 2160:
            risk = "";
            break;
        case 2161:
            risk = "";
            break;

        }
        try {
            p.reset();
            p.put("WTACCOUNTTYPE", ((String[]) accountList.get(selectedIndex))[1]);
            p.put("WTACCOUNT", ((String[]) accountList.get(selectedIndex))[2]);
            p.put("STOCKKIND", risk);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            p.put("RISKDATE", sdf.format(new Date()));
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * The account query asks for up to 1000 rows from position 0.
     */
    private byte[] buildQueryRequest(RequestPacket p) {
        try {
            p.reset();
            p.put("StartPos", "0");
            p.put("MaxCount", "1000");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    public void showTitle() {
        setTitle(tradeConfig.title, "", "");
    }

    /**
     * Event 23 sends the open or cancel request chosen by wantOpen, but only for the eight trade
     * types this page handles. Any other event is ignored.
     */
    @Override
    public void onActionResult(int id, int eventId, String errorMsg) {
        if (eventId == 23) {
            switch (tradeConfig.tradeType) {
            case 2157:
            case 2158:
            case 2159:
            case 4075:
            case 4076:
            case 4077:
            case 2160:
            case 2161:
                sendSignRequest(wantOpen);
                break;
            }
        }
    }

    /**
     * Only the bond agreement types 2160 and 2161, running under config kind 2100, need the asset
     * check.
     */
    public boolean needsAssetCheck() {
        return AppState.config.kind == 2100 && ((tradeConfig.tradeType == 2160) || (tradeConfig.tradeType == 2161));
    }

    /**
     * Routes each packet by function id: 122 and 441 go to the account query, 116 to the asset
     * query, and the four sign ids to the sign builder. An unknown id returns null without
     * touching p.
     */
    @Override
    public byte[] buildRequest(RequestPacket p) {
        switch (p.funcId) {
        case 122:
        case 441:
            return buildQueryRequest(p);
        case 116:
            return buildAssetRequest(p);
        case 564:
        case 565:
        case 5120:
        case 5121:
            return buildSignRequest(p);
        }
        return null;
    }

    /**
     * Synchronized on the page, so only one response is handled at a time. finishRequest runs for
     * every id after parsing, and a failure in refreshView is logged rather than thrown.
     */
    @Override
    public synchronized void onResponse(RequestPacket p) {
        switch (p.funcId) {
        case 116:
            parseAssetGrid(p);
            break;
        case 122:
        case 441:

            parseAccountGrid(p);
            break;
        case 564:
        case 5120:
            // An open reply shows the server message, or a default success text when that message
            // is blank. A cancel reply shows a dialog only when the message is not blank.
            if (!AppUtil.isBlank(p.message)) {
                showDialog(938, "", p.message, 3);
            } else {
                showDialog(938, "", "开通成功", 3);
            }
            break;
        case 565:
        case 5121:
            if (!AppUtil.isBlank(p.message)) {
                showDialog(938, "", p.message, 3);
            }
            break;
        }
        finishRequest(p);
        try {
            refreshView();
        } catch (Exception ex) {
            LogUtil.warn("", "initData Error");
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }
    }

    /**
     * Types 4075 to 4077 reuse the titles of 2157 to 2159 but turn alt mode on. An unknown type
     * keeps the configured title with alt mode off.
     */
    @Override
    public void parseMode() {
        isAltMode = false;
        String title = tradeConfig.title;
        switch (tradeConfig.tradeType) {
        case 2157:
            isAltMode = false;
            title = "上海风险警示板块权限设置";
            break;
        case 2158:
            isAltMode = false;
            title = "上海退市整理板块权限设置";
            break;
        case 2159:
            isAltMode = false;
            title = "深证退市整理板块权限设置";
            break;
        case 2160:
            isAltMode = false;
            title = "上海风险警示债券协议签署";
            break;
        case 2161:
            isAltMode = false;
            title = "深圳风险警示债券协议签署";
            break;
        case 4075:
            isAltMode = true;
            title = "上海风险警示板块权限设置";
            break;
        case 4076:
            isAltMode = true;
            title = "上海退市整理板块权限设置";
            break;
        case 4077:
            isAltMode = true;
            title = "深证退市整理板块权限设置";
            break;
        }
        tradeConfig.title = title;
        showTitle();
    }

    @Override
    public void requestData(boolean flag) {
        requesting = true;
        RequestPacket p = null;
        if (isAltMode) {
            p = new RequestPacket(441, 1, this, 1);
        } else {
            p = new RequestPacket(122, 1, this);
        }
        if (p != null) {
            p.showProgress = flag;
            p.send();
        }
    }

    @Override
    public void onRequestDone(int func) {
        switch (func) {
        // 查询账户
        case 122:
        case 441:
            // After an account query the boxes are rebuilt, the selection is cleared and the agree
            // box is unchecked, so an account must be chosen again before the buttons allow
            // anything.
            refreshAccounts();
            selectedIndex = -1;
            updateButtons();
            agreeCheckBox.setChecked(false);
            break;
        // 开通和撤销
        case 564:
        case 565:
        case 5120:
        case 5121:
            // A finished open or cancel queries the accounts again without progress, so the rights
            // column and the buttons are reloaded.
            requestData(false);
            break;
        case 116:
            // assetValue counts ten-thousands, so 500 means five million. An asset of 4999999
            // gives 499 and sets assetLow.
            if (assetValue < 500) {
                assetLowMsg = "尊敬的投资者您的资产小于500万，无法完成电子协议签署。";
                assetLow = true;
            } else {
                assetLow = false;
            }
            break;
        }
    }

    protected boolean parseAssetGrid(RequestPacket p) {
        if (p.response.getInt("MaxCount") > 0) {
            String grid = p.response.getString("Grid");
            if (grid != null) {
                int rows = RequestPacket.countRows(grid, 13);
                String matrix[][] = RequestPacket.parseGridMatrix(grid, rows);
                String titleMatrix[][];
                // Row 0 is treated as a header. With two or more rows, the rows after it are
                // copied out; otherwise the matrix is used unchanged.
                if (matrix.length >= 2) {
                    titleMatrix = (String[][]) Array.newInstance(String.class, new int[]{rows - 1,
                            matrix[0].length});
                    System.arraycopy(matrix, 1, titleMatrix, 0, rows - 1);
                } else {
                    titleMatrix = matrix;
                }
                if (titleMatrix.length > 0) {
                    // The int cast applies before the division, so "12345678.9" becomes 12345678 /
                    // 10000 = 1234.
                    lastAsset = titleMatrix[0][titleMatrix[0].length - 1];
                    assetValue = (int) Double.parseDouble(lastAsset) / 10000; // 除以10000是单位为万
                }
            }
        }
        return true;
    }

    /**
     * 获取股东帐号信息
     */
    public void parseAccountGrid(RequestPacket p) {
        // When MaxCount is 0 or the grid is missing or empty, accountList keeps its old rows. It
        // is cleared only once a non-empty matrix has been parsed.
        int MaxCount = p.response.getInt("MaxCount", 0); // 股东代码行数
        if (MaxCount > 0) {
            String grid = p.response.getString("grid"); // 帐号grid字符串
            if (grid != null && grid.length() > 0) {
                String matrix[][] = RequestPacket.parseGridMatrix(grid, MaxCount); // 矩阵
                if (matrix != null && matrix.length > 0) {
                    int assetNameIndex = p.response.getInt("MarketNameIndex", -1); // 市场名
                    int accountIndex = p.response.getInt("AccountIndex", -1); // 帐号
                    int assetIndex = p.response.getInt("MarketIndex", -1); // 市场代码
                    int canSellQtyIndex = p.response.getInt("RightsIndex", -1); // 带权限股东帐号
                    accountList.clear();
                    // Row 0 is skipped. Each kept row is stored as {market name, market, account,
                    // rights}, the layout that the rest of the page reads as columns 0 to 3.
                    for (int i = 1; i < matrix.length; i++) {
                        String list[] = matrix[i];
                        if (list != null && list.length > 0
                                && Math.max(assetIndex, Math.max(assetNameIndex, Math.max(canSellQtyIndex, accountIndex))) >= 0
                                && Math.max(assetIndex, Math.max(assetNameIndex, Math.max(canSellQtyIndex, accountIndex))) < list.length) {
                            if (protocolKey != null && protocolKey.length() > 0
                                    && list[assetIndex].toUpperCase().startsWith(protocolKey.substring(0, 2).toUpperCase())) {
                                String[] strings = {list[assetNameIndex], list[assetIndex], list[accountIndex], list[canSellQtyIndex]};
                                accountList.add(strings);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化界面
     * 
     */
    @Override
    public void initView() {
        removeAllViews();
        setGravity(Gravity.LEFT);
        setOrientation(LinearLayout.VERTICAL);
        View root = LayoutInflater.from(this.getContext()).inflate(AppUtil.getLayoutId(getContext(), "tzt_quanxianqianshu"), null);
        root.setLayoutParams(new LinearLayout.LayoutParams(getLayoutWidth(), getLayoutHeight()));
        addView(root);

        // accountList is emptied here, so the refreshAccounts call below does not build boxes. It
        // only binds the agree listeners and sets the buttons from the agree box until account
        // data is loaded.
        accountList.clear();
        accountLayout = (LinearLayout) root.findViewById(AppUtil.getViewId(this.getContext(), "tztquanxianqianshugdaccountlayout"));
        webContainer = (LinearLayout) root.findViewById(AppUtil.getViewId(this.getContext(), "tztquanxianqianshuweb"));
        agreeCheckBox = (CheckBox) root.findViewById(AppUtil.getViewId(this.getContext(), "tztquanxianqianshuisagree"));
        openButton = (Button) root.findViewById(AppUtil.getViewId(this.getContext(), "tztquanxianqianshukaitongbtn"));
        cancelButton = (Button) root.findViewById(AppUtil.getViewId(this.getContext(), "tztquanxianqianshuquxiaobtn"));
        webView = new WebView(webContainer.getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webContainer.addView(webView);
        String url = "";
        // Each trade type picks its account prefix and a protocol URL from system settings, and
        // the alt types share the setting of their base type. An unknown type, or an empty URL,
        // leaves the web view unloaded.
        switch (tradeConfig.tradeType) {
        case 2157:
        case 4075:
            protocolKey = "shw";
            url = AppState.getSystemSettings().getStringValue("tztquanxianqianshuurlshfx", 1);
            break;
        case 2158:
        case 4076:
            protocolKey = "shd";
            url = AppState.getSystemSettings().getStringValue("tztquanxianqianshuurlshts", 1);
            break;
        case 2159:
        case 4077:
            protocolKey = "szd";
            url = AppState.getSystemSettings().getStringValue("tztquanxianqianshuurlszts", 1);
            break;
        case 2160:
            protocolKey = "shfxjszq";
            url = AppState.getSystemSettings().getStringValue("tztquanxianqianshuurlshfxjszq", 1);
            break;
        case 2161:
            protocolKey = "szfxjszq";
            url = AppState.getSystemSettings().getStringValue("tztquanxianqianshuurlszfxjszq", 1);
            break;
        }
        if (url.length() > 0) {
            webView.loadUrl(url);
        }

        refreshAccounts();
        openButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // 判断资产
        if (needsAssetCheck()) {
            queryAssets();
        }
    }

}
