/*
 * Relays a confirm-button click to DateRangeLayout.onConfirm, which orders and publishes the date
 * range.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener{
	final DateRangeLayout d;
	
	ConfirmClickListener(DateRangeLayout d0){
		d=d0;
	}
	@Override
	public void onClick(View view) {
		d.onConfirm();
	}

}
