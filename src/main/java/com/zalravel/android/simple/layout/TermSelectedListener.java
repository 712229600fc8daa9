/*
 * Records the term spinner's choice on RzrqOrderPage.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The term (and business type) spinners of the securities lending page (RzrqOrderPage): the
 * position chosen is the page's selectedIndex, which its requests send as the term code.
 */
class TermSelectedListener implements AdapterView.OnItemSelectedListener {

	final RzrqOrderPage page;

	TermSelectedListener(RzrqOrderPage page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int index, long id) {
		// The position is stored without mapping, so it indexes whatever list the spinner
		// currently shows.
		page.selectedIndex = index;
	}

	/** Keeps the previous index when nothing is selected. */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
