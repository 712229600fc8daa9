/*
 * Forwards every click to FundDealView.handleField with option 1 and an empty text, passing the
 * tapped view so handleField can tell which field was hit.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * A tap on a field of FundDealView (a product code, the withdrawal date) runs the field's action
 * (handleField option 1): the product list, its picker or the date picker.
 */
class ActionClickListener2 implements View.OnClickListener {
	final FundDealView view;

	ActionClickListener2(FundDealView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.handleField(v, 1, "");
	}
}
