/*
 * Click handler that asks the host page's controller to open page 1107 over the page's own config,
 * passing no extra data.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

class AddStockListener implements View.OnClickListener {

	final UserStockPage UserStockPage;

	AddStockListener(UserStockPage userStockPage) {
		this.UserStockPage = userStockPage;
	}

	@Override
	public void onClick(View v) {
		UserStockPage.AppHelper.getController(UserStockPage.sourceId).open(UserStockPage.HqConfig, null, 1107, "", true, false);
	}
}
