/*
 * Makes the end-date text of RepoBuyView clickable only while the checkbox is checked.
 */
package com.zalravel.android.simple.layout;

import android.widget.CompoundButton;

/**
 * The end-date box of the repo order page: only while it is checked can the date be picked.
 */
class EndDateCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RepoBuyView owner;

	EndDateCheckListener(RepoBuyView owner) {
		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unchecking only stops new taps on the end-date text; a date already shown stays in the
		// text.
		owner.endDateText.setClickable(checked);
	}
}
