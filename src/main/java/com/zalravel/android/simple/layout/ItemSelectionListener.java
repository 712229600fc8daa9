/*
 * Copies the position picked in a CreditTradePage account-type spinner into that page's
 * accountTypeIndex; clearing the selection changes nothing.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
	final CreditTradePage owner;

	ItemSelectionListener(CreditTradePage page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		this.owner.accountTypeSpinner.getSelectedItem().toString();
		this.owner.accountTypeIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
