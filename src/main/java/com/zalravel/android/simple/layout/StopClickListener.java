/*
 * On click, clears the owner's syncing flag and then asks the owning SelfStockView to confirm a
 * download.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class StopClickListener implements View.OnClickListener {
	final SelfStockView owner;

	StopClickListener(SelfStockView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.syncing = false;
		owner.confirmDownload(1520);
	}

}
