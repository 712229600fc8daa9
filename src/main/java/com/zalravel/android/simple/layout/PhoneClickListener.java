/*
 * Opens the system dialer on the about page's service number when that number is set.
 */
package com.zalravel.android.simple.layout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalravel.android.simple.app.AppUtil;

/**
 * The phone button of the about page: opens the dialer on the page's service number. A product
 * that shows no phone row leaves the number empty, and then the button does nothing.
 */
class PhoneClickListener implements View.OnClickListener {
	final AboutLayout owner;

	PhoneClickListener(AboutLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (AppUtil.isEmpty(owner.dialNumber))
			return;
		// ACTION_DIAL opens the dialer with the number filled in and places no call itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + owner.dialNumber));
		owner.getContext().startActivity(intent);
	}
}
