/*
 * Records the position picked in the login panel's account-type or department spinner and then
 * redraws the panel; TradeSubmitListener later reads these indices when it builds the account.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/** 响应账号下拉框处理事件 */
class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Construct AccountSpinnerListener instance
	 * 
	 * @param panel
	 *            Login panel instance.
	 */
	AccountSpinnerListener(TradeLoginView panel) {
		this.panel = panel;
	}

	/** Login panel */
	final TradeLoginView panel;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (panel.accountTypeSpinner != null
				|| panel.departmentSpinner != null) {
			if (panel.accountTypeSpinner != null
					&& parent.hashCode() == panel.accountTypeSpinner.hashCode()) {
				panel.extraIndex = (position);
			} else if (parent.hashCode() == panel.departmentSpinner.hashCode()) {
				// The department position is shifted down by one, so position 0 gives -1, which
				// the submit checks skip as no department, and position 3 gives 2.
				panel.rzrqDepartmentIndex = (position - 1);
			}
		}
		panel.refreshView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
