/*
 * Reads the redeemable-amount text by its tag through ViewHelper.getText and hands it, with option
 * 2, to applyFieldValue for the field tagged as the redemption count.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * A tap on 全部 of the OTC redemption puts the whole redeemable amount into the amount field.
 */
class AllClickListener implements View.OnClickListener {
	final OtcFundPage page;

	AllClickListener(OtcFundPage page) {
		this.page = page;
	}

	public void onClick(View view) {
		page.applyFieldValue(page.findViewWithTag("tzttradefund_otc_shuhui_count"), 2,
				ViewHelper.getText(page, "tzttradefund_otc_shuhui_kequjine"));
	}
}
