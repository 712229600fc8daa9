/*
 * Copies each newly selected position from an adapter view into the owning SelectionForm's
 * firstSelection field.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class FirstItemSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectionForm owner;

	FirstItemSelectListener(SelectionForm owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		owner.firstSelection = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
