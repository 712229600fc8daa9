/*
 * Runs a page titled "连心锁" that sends the user's dynamic token passwords for the account held in
 * AppState.accountInfo. tokenState drives the page. It starts at -1, so the first sendRequest only
 * builds the layout, and bindListeners then moves it to 0. Tapping one of the three images selects
 * state 0, 1 or 2. State 0 asks for the current and next passwords and sends request 682. States 1
 * and 2 ask only for the current password and send request 683, with token status 7 or 8. Action
 * 1104 checks the inputs before sending. Each reply shows a dialog, and onRequestDone then empties
 * both inputs.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.AppHelper;
import com.zalravel.android.simple.tool.LogUtil;

public class DynamicPasswordView extends BasePage {
    private LinearLayout timeGroup;
    private LinearLayout inputGroup;
    ImageView stopImage;
    ImageView timeImage;
    ImageView startImage;
    View.OnClickListener tokenClickListener = new TokenStateClickListener(this);
    private EditText currentPwdInput;
    private EditText nextPwdInput;
    private TextView currentPwdLabel;
    private TextView nextPwdLabel;
    /**
     * Fills the current-password input whenever the state changes, until checkAndSubmit clears it.
     */
    private String savedPassword = AppUtil.getParam("PARAM_TRADE_FUND_NAME", true);
    private String statusKey = AppUtil.getParam("PARAM_TRADE_FUND_STATUS", true);
    private String typeKey = AppUtil.getParam("PARAM_TRADE_FUND_TYPE", true);
    /**
     * -1 means the layout has not been built yet. States 0, 1 and 2 match the time, stop and start
     * images.
     */
    private int tokenState = -1;

    public DynamicPasswordView(Activity activity, View view, int pageType, PageConfig pageConfig) {
        super(activity, view, pageConfig, pageType, false);
        // Empty parameter values are replaced with "" so later string calls all see one form.
        if (AppUtil.isEmpty(statusKey)) {
            statusKey = "";
        }
        if (AppUtil.isEmpty(typeKey)) {
            typeKey = "";
        }
        if (AppUtil.isEmpty(savedPassword)) {
            savedPassword = "";
        }
        // HqConfig.pageType and HqConfig.title are static, so they keep whatever the most recent
        // page stored in them.
        HqConfig.pageType = pageType;
        setupTitle();
    }

    /**
     * Checks the inputs the current state needs, then sends. For example, in state 0 with the
     * current password "123456" and the next one empty, the second dialog opens and nothing is
     * sent. In states 1 and 2 the next input is hidden and not checked. Any other state skips the
     * checks.
     */
    private void checkAndSubmit() {
        String currentPwd = currentPwdInput.getText().toString();
        String nextPwd = nextPwdInput.getText().toString();
        switch (tokenState) {
            case 1:
            case 2:
                if (AppUtil.isEmpty(currentPwd)) {
                    showDialog(941, AppHelper.tipsTitle, "请输入当前动态密码", 3);
                    return;
                }
                break;
            case 0:
                if (AppUtil.isEmpty(currentPwd)) {
                    showDialog(941, AppHelper.tipsTitle, "请输入当前动态密码", 3);
                    return;
                } else if (AppUtil.isEmpty(nextPwd)) {
                    showDialog(941, AppHelper.tipsTitle, "请输入下个动态密码", 3);
                    return;
                }
                break;
        }
        // Once savedPassword is cleared, later state switches no longer refill the current input
        // after onRequestDone has emptied it.
        savedPassword = "";
        sendRequest(false);
    }

    private void bindListeners() {
        // When typeKey is "3", the stop and start images get no listener, so only state 0 can be
        // chosen.
        if (!typeKey.equals("3")) {
            stopImage.setOnClickListener(tokenClickListener);
            startImage.setOnClickListener(tokenClickListener);
        }
        timeImage.setOnClickListener(tokenClickListener);
        // Leaves tokenState at 0, so the next sendRequest sends request 682 instead of rebuilding
        // the layout.
        switchTokenState(0);
    }

    /**
     * Fills the 682 request with both dynamic passwords and the AppState.accountInfo fields.
     * Direction is "1" only when needComPassword and needDynPassword are both set. An exception is logged and leaves
     * the packet partly filled. Always returns null.
     */
    private byte[] fillUnlockParams(RequestPacket requestPacket) {
        try {
            requestPacket.begin();
            requestPacket.put("dynpwd1", currentPwdInput.getText().toString());
            requestPacket.put("dynpwd2", nextPwdInput.getText().toString());
            requestPacket.put("account", AppState.accountInfo.account);
            requestPacket.put("accounttype", AppState.accountInfo.accountType);
            requestPacket.put("YybCode", AppState.accountInfo.branchCode);
            requestPacket.put("password", AppState.accountInfo.password);
            requestPacket.put("ComPassword", AppState.accountInfo.comPassword);
            requestPacket.put("Direction", AppState.accountInfo.needComPassword && AppState.accountInfo.needDynPassword ? "1" : "2");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }

    /**
     * Builds the request 683 fields. tokenstatus is "7" in state 1 and "8" in any other state,
     * which in practice is state 2. The account fields and the Direction rule are the same as in
     * fillUnlockParams, and this method also always returns null.
     */
    private byte[] fillTokenStatusParams(RequestPacket requestPacket) {
        try {
            requestPacket.begin();
            requestPacket.put("dynpwd", currentPwdInput.getText().toString());
            requestPacket.put("tokenstatus", new StringBuilder(String.valueOf(tokenState == 1 ? 7 : 8)).toString());
            requestPacket.put("account", AppState.accountInfo.account);
            requestPacket.put("accounttype", AppState.accountInfo.accountType);
            requestPacket.put("YybCode", AppState.accountInfo.branchCode);
            requestPacket.put("password", AppState.accountInfo.password);
            requestPacket.put("ComPassword", AppState.accountInfo.comPassword);
            requestPacket.put("Direction", AppState.accountInfo.needComPassword && AppState.accountInfo.needDynPassword ? "1" : "2");
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }
        return null;
    }

    /**
     * An empty answerno is replaced with "" so the equals check below works. For request 682, only
     * answer "410306" shows the fixed success text; any other answer shows the server message.
     * Request 683 always shows the server message.
     */
    private void handleUnlockResult(RequestPacket requestPacket) {
        String answerNo = requestPacket.response.get("answerno");
        if (AppUtil.isEmpty(answerNo)) {
            answerNo = "";
        }
        if (requestPacket.functionId == 682) {
            if (answerNo.equals("410306")) {
                showDialog(941, AppHelper.tipsTitle, "解锁成功", 3);
            } else {
                showDialog(941, AppHelper.tipsTitle, requestPacket.message, 3);
            }
        } else if (requestPacket.functionId == 683) {
            showDialog(941, AppHelper.tipsTitle, requestPacket.message, 3);
        }
    }

    public void showTitle() {
        setTitleBar(HqConfig.title, "", "");
    }

    @Override
    public void handleEvent(ActionEvent actionEvent) {
        switch (actionEvent.actionId) {
            case 1104:
                checkAndSubmit();
                return;
            default:
                super.handleEvent(actionEvent);
                return;
        }
    }

    @Override
    public byte[] buildRequest(RequestPacket requestPacket) {
        switch (requestPacket.functionId) {
            case 683:
                return fillTokenStatusParams(requestPacket);
            default:
                return fillUnlockParams(requestPacket);
        }
    }

    @Override
    public synchronized void onResponse(RequestPacket requestPacket) {
        switch (requestPacket.functionId) {
            case 682:
            case 683:
                handleUnlockResult(requestPacket);
                break;
        }
        finishRequest();
        afterResponse(requestPacket);
    }

    @Override
    public void setupTitle() {
        // The title is stored in static HqConfig.title before showTitle reads it back.
        HqConfig.title = "连心锁";
        showTitle();
    }

    @Override
    public void sendRequest(boolean showProgress) {
        // While the page is busy, the call does nothing. In state -1 it builds the layout but
        // sends nothing, and buildLayout ends with state 0, so a second call sends request 682.
        if (!busy) {
            RequestPacket requestPacket = null;
            switch (tokenState) {
                // -1: the layout has not been built yet
                case -1:
                    buildLayout();
                    break;
                case 1:
                case 2:
                    requestPacket = new RequestPacket(683, 1, this);
                    break;
                case 0:
                    requestPacket = new RequestPacket(682, 1, this);
                    break;
            }
            if (requestPacket != null) {
                requestPacket.showProgress = showProgress;
                requestPacket.send();
            }
        }
    }

    @Override
    public void onRequestDone(int i) {
        super.onRequestDone(i);
        currentPwdInput.setText("");
        nextPwdInput.setText("");
    }

    /**
     * Lights the image for the chosen state and shows the input rows that state needs. Visibility
     * 0 is VISIBLE and 8 is GONE. State 0 shows both rows, restores their backgrounds and clears
     * the next input. States 1 and 2 hide the next-password row. Any other value changes no views
     * but is still stored, and sendRequest then creates no request for it.
     */
    void switchTokenState(int state) {
        switch (state) {
            case 0:
                timeImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatustime_on")));
                stopImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstop")));
                startImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstart")));
                timeGroup.setVisibility(0);
                inputGroup.setVisibility(0);
                timeGroup.setBackgroundDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellheader")));
                inputGroup.setBackgroundDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellcenter")));
                currentPwdLabel.setText("当前动态密码");
                nextPwdLabel.setText("下个动态密码");
                if (!AppUtil.isEmpty(savedPassword)) {
                    currentPwdInput.setText(savedPassword);
                }
                nextPwdInput.setText("");
                break;
            case 1:
                timeImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatustime")));
                stopImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstop_on")));
                startImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstart")));
                timeGroup.setVisibility(0);
                timeGroup.setBackgroundDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellheader")));
                inputGroup.setVisibility(8);
                if (!AppUtil.isEmpty(savedPassword)) {
                    currentPwdInput.setText(savedPassword);
                    break;
                }
                break;
            case 2:
                timeImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatustime")));
                stopImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstop")));
                startImage.setImageDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstart_on")));
                timeGroup.setVisibility(0);
                timeGroup.setBackgroundDrawable(getResources().getDrawable(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellheader")));
                inputGroup.setVisibility(8);
                if (!AppUtil.isEmpty(savedPassword)) {
                    currentPwdInput.setText(savedPassword);
                    break;
                }
                break;
        }
        this.tokenState = state;
    }

    @Override
    public void buildLayout() {
        // Clears earlier children so the page can be rebuilt from scratch.
        removeAllViews();
        // One wrap-content params object with weight 1 is shared by the three image cells and both
        // inputs. That makes the three images split the token row evenly and lets each input fill
        // what its label leaves.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.weight = 1.0f;
        LinearLayout tokenRow = createRow(0, 0);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        timeImage = new ImageView(getContext());
        timeImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        timeImage.setImageResource(AppUtil.getResourceId(AppState.activity, "tzttokenstatustime"));
        linearLayout.addView(timeImage);
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        linearLayout2.setLayoutParams(layoutParams);
        stopImage = new ImageView(getContext());
        stopImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        stopImage.setImageResource(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstop"));
        linearLayout2.addView(stopImage);
        LinearLayout linearLayout3 = new LinearLayout(getContext());
        linearLayout3.setLayoutParams(layoutParams);
        startImage = new ImageView(getContext());
        startImage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        startImage.setImageResource(AppUtil.getResourceId(AppState.activity, "tzttokenstatusstart"));
        linearLayout3.addView(startImage);
        tokenRow.addView(linearLayout);
        tokenRow.addView(linearLayout2);
        tokenRow.addView(linearLayout3);
        addView(tokenRow);
        timeGroup = createRow(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellheader"), 0);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) timeGroup.getLayoutParams();
        // Sets a top margin of 20 scaled to the screen width, which separates the input rows from
        // the image row.
        layoutParams2.setMargins(0, AppHelper.scaleByWidth(20), 0, 0);
        timeGroup.setLayoutParams(layoutParams2);
        currentPwdLabel = createLabel("当前动态密码", 0, AppHelper.fontSize, -2, 8);
        currentPwdInput = createInput("", -2, -2);
        currentPwdInput.setLayoutParams(layoutParams);
        timeGroup.addView(currentPwdLabel);
        timeGroup.addView(currentPwdInput);
        addView(timeGroup);
        inputGroup = createRow(AppUtil.getResourceId(AppState.activity, "tzt_tablegroupcellcenter"), 0);
        nextPwdLabel = createLabel("下个动态密码", 0, AppHelper.fontSize, -2, 8);
        nextPwdInput = createInput("", -2, -2);
        nextPwdInput.setLayoutParams(layoutParams);
        inputGroup.addView(nextPwdLabel);
        inputGroup.addView(nextPwdInput);
        addView(inputGroup);
        finishLayout();
        // This must come after the views above exist, because switchTokenState(0) writes to the
        // images, both rows, the labels and the inputs.
        bindListeners();
    }
}
