/*
 * Any result callback from the code field is forwarded to the page's default click listener, as
 * though codeInput had been tapped.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.tool.ResultCallback;

/**
 * The drop-down of the credit trade page's code field (product 3300): a tap on it asks for the
 * codes to pick from, as a tap on the pick label does on the other products.
 */
class CodeInputListener implements ResultCallback {
	final CreditTradePage owner;

	CodeInputListener(CreditTradePage page) {
		this.owner = page;
	}

	@Override
	public void resultcallback(int objid, int msgid, int wparam, int lparam, String result) {
		// All callback arguments are ignored, so every message from the field opens the pick list
		// the same way.
		owner.defaultClickListener.onClick(owner.codeInput);
	}
}
