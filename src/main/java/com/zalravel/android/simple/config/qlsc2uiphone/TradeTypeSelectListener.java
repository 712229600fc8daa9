/*
 * Handles spinner selections on the login page. For the safe-mode spinner, position 0 shows the
 * verify-code row with a fresh generated code, 1 hides the row and asks for a six-digit dynamic
 * password joined with the trade password, and 2 shows the row without the generated code. For the
 * second account-type spinner, position 0 shows the safe-mode spinner and image, and any other
 * position shows a text in their place.
 */
package com.zalravel.android.simple.config.qlsc2uiphone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

class TradeTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final HtscTradeLoginView hostPage;

    TradeTypeSelectListener(HtscTradeLoginView page) {
        this.hostPage = page;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selText;
        if (parent == hostPage.safeModeSpinner) {
            // When the selected view is a TextView, its text becomes the verify-code hint after
            // the position branch; a row reading X gives the hint 输入X.
            selText = "";
            if (view != null && view instanceof TextView) {
                selText = ((TextView) view).getText().toString();
            }
            if (position == 0) {
                hostPage.verifyCodeEdit.setText("");
                hostPage.verifyCodeLayout.setVisibility(View.VISIBLE);
                hostPage.verifyCodeText.setVisibility(View.VISIBLE);
                hostPage.verifyCodeText.setText(hostPage.generateVerifyCode());
                // Each branch sets a text and then clears it, so only the hint shows. Positions
                // above 2 change nothing except the hint.
                hostPage.tradePwdEdit.setText("交易密码");
                hostPage.tradePwdEdit.setText("");
                hostPage.tradePwdEdit.setHint("输入交易密码");
            } else if (position == 1) {
                hostPage.verifyCodeEdit.setText("");
                hostPage.verifyCodeLayout.setVisibility(View.GONE);
                hostPage.tradePwdEdit.setText("登录密码");
                hostPage.tradePwdEdit.setText("");
                hostPage.tradePwdEdit.setHint("请连续输入6位动态密码和交易密码");
            } else if (position == 2) {
                hostPage.verifyCodeEdit.setText("");
                hostPage.verifyCodeLayout.setVisibility(View.VISIBLE);
                hostPage.verifyCodeText.setVisibility(View.GONE);
                hostPage.tradePwdEdit.setText("交易密码");
                hostPage.tradePwdEdit.setText("");
                hostPage.tradePwdEdit.setHint("输入交易密码");
            }
            if (!AppUtil.isEmpty(selText)) {
                hostPage.verifyCodeEdit.setHint("输入" + selText);
            }
        }
        // This is checked separately from the safe-mode spinner, so one listener can serve both
        // spinners.
        if (parent == hostPage.accountTypeSpinner2) {
            if (position == 0) {
                hostPage.safeModeText.setVisibility(View.GONE);
                hostPage.safeModeSpinner.setVisibility(View.VISIBLE);
                hostPage.safeModeImage.setVisibility(View.VISIBLE);
            } else {
                hostPage.safeModeText.setVisibility(View.VISIBLE);
                hostPage.safeModeSpinner.setVisibility(View.GONE);
                hostPage.safeModeImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
