/*
 * Keeps the password change page's inputs digits-only on some themes. Each change is checked: an
 * empty or all-digit value is stored on the page as the last accepted value, and any other value
 * is replaced by that stored value. The original input is checked only on themes 2700 and 2702.
 * The new and confirm inputs are also checked on themes 2100 and 2101, and after those checks the
 * page's buttons are refreshed.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.tztEditText;

//输入框文字改变监听
class InputWatcher implements TextWatcher {

	final PasswordChangePage page;
	private final tztEditText input;

	InputWatcher(PasswordChangePage page, tztEditText input) {
		this.page = page;
		this.input = input;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String value = input.getText().toString();
		if (AppState.config.themeId == 2700
				|| AppState.config.themeId == 2702) {
			if (input == page.originalInput) {
				if (AppUtil.isEmpty(value) || AppUtil.isDigits(value)) {
					page.password = value;
				} else {
					// setText runs this watcher again with the stored value, which passes the
					// check, so the restore stops there.
					page.originalInput.setText(page.password);
				}
			}
		}

		// 非法输入时恢复为上次的值
		if (AppState.config.themeId == 2700
				|| AppState.config.themeId == 2702 || 
				AppState.config.themeId == 2100 ||
				AppState.config.themeId == 2101) {
			if (input == page.newInput) {
				if (AppUtil.isEmpty(value) || AppUtil.isDigits(value)) {
					page.newPassword = value;
				} else {
					page.newInput.setText(page.newPassword);
				}
			} else if (input == page.confirmInput) {
				if (AppUtil.isEmpty(value) || AppUtil.isDigits(value)) {
					page.confirmPassword = value;
				} else {
					page.confirmInput.setText(page.confirmPassword);
				}
			}
			page.updateButtons();
		}
	}

}
