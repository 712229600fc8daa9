/*
 * Handles the price minus button. When the price field is enabled, focus passes from the given
 * layout to the price field, and the owner lowers the price.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 价格减按钮点击监听器
 */
class PriceSubClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;
	private final LinearLayout layout;
	
	PriceSubClickListener(
            HkStockOrderPanel instance,
            LinearLayout layout
    ) {
		super();
		this.owner = instance;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (owner.priceEdit.isEnabled()) {
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			owner.setCodeText("PriceSublayout.setOnClickListener");
			// Any exception from focusing or lowering the price is caught and dropped, so the
			// click ends quietly.
			try{
				owner.priceEdit.requestFocus();
				owner.decreasePrice();
			}catch(Exception e){}
		}
	}
}
