/*
 * Rebuilds the securities lending page's term list from its term check boxes on every tick, then
 * resets the term choice and sets up the term field again.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The term check boxes of the securities lending page (RzrqOrderPage, 12350; ids 0 to 4 for
 * 3, 7, 14, 28 and 182 days): the checked ones make the page's termList ("label,code" entries,
 * the box's text and its days), which the term spinner then offers.
 */
class TermCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private static final String[] DAYS = { "3", "7", "14", "28", "182" };

	final RzrqOrderPage page;

	TermCheckedListener(RzrqOrderPage page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The list is rebuilt from all the boxes each time, so entries follow the DAYS order, not
		// the order in which they were ticked.
		java.util.List terms = new java.util.ArrayList();
		for (int i = 0; i < DAYS.length; i++) {
			// The tag is the prefix plus the days, for example tzttraderzrq_zqcj_qixian14. A view
			// that is missing or is not a CheckBox is skipped.
			View box = page.findViewWithTag("tzttraderzrq_zqcj_qixian" + DAYS[i]);
			if (box instanceof CheckBox && ((CheckBox) box).isChecked())
				terms.add(((CheckBox) box).getText() + "," + DAYS[i]);
		}
		page.termList = terms;
		// Reset to 0 because the old index may lie past the end of the new list.
		page.selectedIndex = 0;
		// The term field is found by its own tag and set up in mode 3 with an empty text.
		page.setupView(page.findViewWithTag("tzttraderzrq_zqcj_mrqixian"), 3, "");
	}
}
