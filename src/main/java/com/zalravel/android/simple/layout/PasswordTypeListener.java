/*
 * Reacts to a new password type in the page's spinner. It records the index and label, hides the
 * original password row for type id 3, and drops 重置 from the label. It then resets the hints and
 * empties the text of the page's three inputs.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * 密码类型的监听类
 */
class PasswordTypeListener implements AdapterView.OnItemSelectedListener {

	final PasswordChangePage page;

	PasswordTypeListener(PasswordChangePage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//选中的项
		page.selectedIndex = position;
		page.passwordLabel = page.passwordTypes[page.selectedIndex][0];
		if (page.passwordTypes[page.selectedIndex][1].equals("3")) {
			page.originalRow.setVisibility(View.GONE);
		}else{
			page.originalRow.setVisibility(View.VISIBLE);
		}
		// For example, a label 重置交易密码 becomes 交易密码, so the hints read 原交易密码.
		if (page.passwordLabel.indexOf("重置")>=0) {
			page.passwordLabel = page.passwordLabel.replace("重置", "");
		}
		// Each input is checked for null because buildLayout attaches this listener before it
		// creates the inputs.
		if (page.originalInput != null) {
			page.originalInput.setHint("原" + page.passwordLabel);
			page.originalInput.setText("");
		}
		if (page.newInput != null) {
			page.newInput.setHint("新" + page.passwordLabel);
			page.newInput.setText("");
		}
		if (page.confirmInput != null) {
			page.confirmInput.setHint("确认" + page.passwordLabel);
			page.confirmInput.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
