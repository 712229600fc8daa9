/*
 * Stores the selected position in the panel's selectedIndex. It shows the new-account row only for
 * position 1 and otherwise hides it with GONE, so the row takes no space.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The account type choice of the fund account opening (新开账户 0, 新增账户 1): the page's
 * selectedIndex; the new account row shows only for 新增账户.
 */
class AccountTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final FundTradePanel page;

	AccountTypeSelectedListener(FundTradePanel page) {
		this.page = page;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		page.selectedIndex = position;
		// Without this row, only the index is stored.
		if (page.newAccountRow != null)
			page.newAccountRow.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
