/*
 * Turns each click on the attached view into a confirmSync call on the owning SelfStockView.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final SelfStockView owner;

	ActionClickListener(SelfStockView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.confirmSync(1521);
	}

}
