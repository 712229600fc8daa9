/*
 * Reconfigures the login page's verification and password rows when the trade-mode spinner
 * changes. Position 0 shows the generated captcha and asks for the trade password. Position 1
 * hides the code row and asks for a 6-digit dynamic password typed directly before the trade
 * password. Position 2 keeps the code input but hides the captcha text.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppUtil;

class TradeModeListener implements AdapterView.OnItemSelectedListener {
    final FundLoginView page;

    TradeModeListener(FundLoginView fundLoginView) {
        this.page = fundLoginView;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        String selectedText;
        // A missing item view, or one that is not a TextView, gives empty text, and empty text
        // skips the hint update at the end.
        if (view == null || !(view instanceof TextView)) {
            selectedText = "";
        } else {
            selectedText = ((TextView) view).getText().toString();
        }
        // Positions above 2 leave the rows unchanged, and only the code hint can change for them.
        if (position == 0) {
            page.verifyCodeRow.setVisibility(0);
            page.verifyCodeInput.setText("");
            page.verifyCodeText.setVisibility(0);
            page.verifyCodeText.setText(page.generateCaptcha());
            page.passwordLabel.setText("交易密码");
            page.passwordInput.setText("");
            page.passwordInput.setHint("输入交易密码");
        } else if (position == 1) {
            page.verifyCodeRow.setVisibility(8);
            page.verifyCodeInput.setText("");
            page.verifyCodeText.setVisibility(8);
            page.passwordLabel.setText("登录密码");
            page.passwordInput.setText("");
            page.passwordInput.setHint("请连续输入6位动态密码和交易密码");
        } else if (position == 2) {
            page.verifyCodeRow.setVisibility(0);
            page.verifyCodeInput.setText("");
            page.verifyCodeText.setVisibility(8);
            page.passwordLabel.setText("交易密码");
            page.passwordInput.setText("");
            page.passwordInput.setHint("输入交易密码");
        }
        // The code hint becomes "输入" followed by the item's text, so the hint names the selected
        // mode.
        if (!AppUtil.isEmpty(selectedText)) {
            page.verifyCodeInput.setHint("输入" + selectedText);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
