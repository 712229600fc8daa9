/*
 * On a click, reads the site address from the system settings and opens it with an ACTION_VIEW
 * intent started from the about page's context.
 */
package com.zalravel.android.simple.layout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

/**
 * The web site button of the about page: opens the company's site, whose address the system
 * settings give in their sys_hrefurl section (key tztcompanyurl), in the browser.
 */
class HrefClickListener implements View.OnClickListener {
	final AboutLayout owner;

	HrefClickListener(AboutLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String url = AppState.getSystemSettings().getValue("tztcompanyurl", 8);
		// With no address set, the click does nothing.
		if (AppUtil.isEmpty(url))
			return;
		// The address is passed to Uri.parse as it is, without any check.
		owner.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
