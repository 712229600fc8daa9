/*
 * Stores the direction spinner's position in CreditTradePage.directionIndex. Choosing an item
 * sends nothing by itself.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The transfer direction spinner of the credit trade page (划入 / 划出信用账户): the position is the
 * page's directionIndex, which the transfer request sends as Direction 1 or 2.
 */
class DirectionSelectListener implements AdapterView.OnItemSelectedListener {
	final CreditTradePage owner;

	DirectionSelectListener(CreditTradePage page) {
		this.owner = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The zero-based position is stored unchanged, so the spinner's item order decides which
		// direction each index means.
		owner.directionIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
