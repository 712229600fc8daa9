package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * Tapping the product field of LofSplitMergePage passes action 1, which asks for the product
 * list (117) and then opens its choice.
 */
class KerengouClickListener implements View.OnClickListener {
	final LofSplitMergePage page;

	KerengouClickListener(LofSplitMergePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		if (view != null)
			page.handleFieldAction(view, 1, "");
	}
}
