/*
 * On click, clears the owner's syncing flag and then asks the owning SelfStockView to confirm an
 * upload.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	final SelfStockView owner;

	StartClickListener(SelfStockView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.syncing = false;
		owner.confirmUpload(1519);
	}

}
