/*
 * A BasePage with no behaviour of its own: its constructor puts the arguments into BasePage's
 * order and always passes false for toMaxPage.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * The account-opening agreement (page 4380) that FundTradePanel2 shows in a scroll box under its
 * "I have read and agree" tick box (only for broker 1300, whose UI set builds this page).
 */
public class AgreementContentView extends BasePage {

	public AgreementContentView(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
	}
}
