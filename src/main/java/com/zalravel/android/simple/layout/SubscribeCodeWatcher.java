/*
 * Keeps FundRegularInvestPage.fundCode equal to the code field on every edit. Once the code has
 * six characters, product pages reject codes that fail isValidFundCode, showing message 941. A
 * code found in fundCodeList becomes selectedIndex and is applied through applySelection; then the
 * keyboard is hidden and action 1 is applied to the field. onInputChanged runs after every change
 * except a rejected one.
 */
package com.zalravel.android.simple.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zalravel.android.simple.app.AppUtil;

class SubscribeCodeWatcher implements TextWatcher {
	FundRegularInvestPage owner;
	SubscribeCodeWatcher(FundRegularInvestPage owner, EditText text) {
		this.owner = owner;
		this.codeEdit = text;
	}

	private final EditText codeEdit;
	public void afterTextChanged(Editable s) {
    }
	public void beforeTextChanged(CharSequence s, int start,
								  int before, int count) {
    }
	public void onTextChanged(CharSequence s, int start,
							  int before, int count) {

		owner.fundCode = codeEdit.getText().toString();
		if (owner.fundCode.length() >= 6) {
		if(AppUtil.isProductPage(owner.pageConfig.pageType) && AppUtil.isValidFundCode(codeEdit.getText().toString(),false)==false)
		{
			owner.showMessage(941,owner.host.title,"请输入正确的青松基金代码!",1);
			return;
		}
		if(owner.fundCodeList!=null && owner.fundCodeList.size()>0)
		{
				int index= owner.fundCodeList.indexOf(owner.fundCode);
				if(index>=0)
				{
					owner.selectedIndex =index;
					owner.applySelection(0,0);
				}
		}

			owner.host.hideInputMethod();
			owner.applyFieldValue(codeEdit,1,"");

		}

		owner.onInputChanged();
     }
}
