/*
 * Gives FundOrderSpinnerListener a second class name and attaches it to a PortfolioSubscribeView.
 */
package com.zalravel.android.simple.layout;

/**
 * The portfolio list of the portfolio page: FundOrderSpinnerListener under the name the page's
 * spinner uses (the portfolio picked, its funds, code and least amount, its detail asked for).
 */
class PortfolioItemSelectedListener extends FundOrderSpinnerListener {

	PortfolioItemSelectedListener(PortfolioSubscribeView page) {
		super(page);
	}
}
