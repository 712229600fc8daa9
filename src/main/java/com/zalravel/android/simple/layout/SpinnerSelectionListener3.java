/*
 * Stores the item index the user picks in CardBindView.selectedIndex, which buildRequest sends as
 * the product value for page type 1212.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {

    final CardBindView owner;

    SpinnerSelectionListener3(CardBindView v) {
        owner = v;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View v,
                               int index, long l) {
        owner.selectedIndex = index;
    }

	/**
	 * Clearing the selection leaves selectedIndex at its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
