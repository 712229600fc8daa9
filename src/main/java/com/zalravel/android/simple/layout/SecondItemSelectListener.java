/*
 * Copies each newly selected position from an adapter view into the owning SelectionForm's
 * secondSelection field.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

class SecondItemSelectListener implements AdapterView.OnItemSelectedListener {
	final SelectionForm owner;

	SecondItemSelectListener(SelectionForm owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		owner.secondSelection = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
