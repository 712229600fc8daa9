/*
 * Sends a tapped popup-menu entry to the host page's confirm step by the entry view's tag. The
 * tags "upload", "download" and "uionload" carry the same codes (1519, 1520, 1521) that
 * UserStockPage.handleEvent uses, and any other tag is ignored.
 */
package com.zalravel.android.simple.layout.userstock;

import android.view.View;

class MenuClickHandler implements ClickCallback {
	final UserStockPage hostRef;

	MenuClickHandler(UserStockPage context) {
		this.hostRef = context;
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;
		String type = v.getTag().toString();
		if (type != null && type.length() > 0) {
			if (type.equals("upload")) {
				hostRef.confirmUpload(1519);
			} else if (type.equals("download")) {
				hostRef.confirmDownload(1520);
			} else if (type.equals("uionload")) {
				hostRef.confirmSync(1521);
			}
		}
	}
}
