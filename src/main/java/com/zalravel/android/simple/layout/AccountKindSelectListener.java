/*
 * Copies the selected row's position into the host's accountTypeIndex on each selection. When the
 * selection is cleared, the last index stays, so the host keeps its previous choice.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/** The account type choice of the add-account page: the chosen row is the type the login sends. */
class AccountKindSelectListener implements AdapterView.OnItemSelectedListener {
	final AddTradeAccountView host;

	AccountKindSelectListener(AddTradeAccountView host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		host.accountTypeIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
