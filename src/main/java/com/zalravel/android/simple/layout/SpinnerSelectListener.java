/*
 * Treats a choice made in an OtcFundPage spinner as an answer to its product picker dialog 936.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * A product chosen in a choice field of OtcFundPage: the row is taken as from its product picker
 * (dialog 936), which fills the form from it.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final OtcFundPage page;

	SpinnerSelectListener(OtcFundPage page) {
		this.page = page;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the position is passed on; the spinner's view and id are not read.
		page.onDialogResult(936, position, "");
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
