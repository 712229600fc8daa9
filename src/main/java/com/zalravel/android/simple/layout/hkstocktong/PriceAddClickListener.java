/*
 * Handles the price plus button. When the price field is enabled, focus passes from the given
 * layout to the price field, and the owner raises the price.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 价格增按钮点击监听器
 */
class PriceAddClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;
	private final LinearLayout layout;

	PriceAddClickListener(
            HkStockOrderPanel owner,
            LinearLayout layout
    ) {
		super();
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (owner.priceEdit.isEnabled()) {
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			owner.setCodeText("PriceAddlayout.setOnClickListener");
			// Any exception from focusing or raising the price is caught and dropped, so the click
			// ends quietly.
			try{
				owner.priceEdit.requestFocus();
				owner.increasePrice();
			}catch(Exception e){}
		}
	}
}
