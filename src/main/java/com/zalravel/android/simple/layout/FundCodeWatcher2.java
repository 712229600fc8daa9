/*
 * Reacts to each edit of the fund-code box on LofSplitMergePage. Once six characters are present,
 * it validates the code for some customer types, selects a matching product, hides the keyboard
 * and starts a lookup. Edits that pass the check then call onInputChanged.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalravel.android.simple.app.AppUtil;

class FundCodeWatcher2 implements TextWatcher {
	final LofSplitMergePage page;

	private final EditText editView;

	FundCodeWatcher2(LofSplitMergePage _this, EditText _editView) {
		this.page = _this;

		this.editView = _editView;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// stockCode is overwritten on every change, before any check, so a partial code is kept as
		// well.
		this.page.stockCode = editView.getText().toString();
		// The page limits this box to six characters, so this branch runs once the code is
		// complete.
		if (this.page.stockCode.length() >= 6) {
			boolean bExpCusType;

			bExpCusType = AppUtil.isExpCusType(this.page.tradeConfig.entrustType);

			// For customer types that AppUtil.isExpCusType accepts, an invalid code shows alert
			// 941 and returns, so neither the lookup nor onInputChanged runs.
			if (bExpCusType
					&& !AppUtil.isValidFundCode(editView.getText().toString(), false)) {
				this.page.showDialog(941, this.page.appHelper.alertTitle, "请输入正确的星河理财代码!", 1);
				return;
			}
			if (this.page.listProductBigType != null
					&& this.page.listProductBigType.size() > 0) {
				// When the typed code is in the product list, that entry becomes the selected
				// record. applyRecord(0) writes only the product field and leaves this box alone.
				int nIndex = this.page.listProductBigType.indexOf(this.page.stockCode);
				if (nIndex >= 0) {
					this.page.nRecordSelectIndex = nIndex;
					this.page.applyRecord(0);
				}
			}

			this.page.appHelper.hideSoftInput();
			// Action 1 on the code box sets pQueryCode to gl_lof_jjcode, so requestFundDetail
			// sends lookup 151.
			this.page.handleFieldAction(this.editView, 1, "");
		}

		this.page.onInputChanged();
	}
}
