package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

/**
 * 委托方式
 */
class EntrustTypeClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;

	EntrustTypeClickListener
            (HkStockOrderPanel instance) {
		super();
		this.owner = instance;
	}

	@Override
	public void onClick(View v) {
		// There is no lock check here, unlike the mode picker.
		owner.entrustTypeView.setFocusable(true);
		owner.entrustTypeView.setFocusableInTouchMode(true);
		owner.entrustTypeView.requestFocus();
		// Without loaded types, this sends the same query 941 as the mode picker; the dialog uses
		// id 950.
		if (owner.entrustTypes != null) {
			String[] arrayOfTypes = new String[owner.entrustTypes.length];
			for (int i = 0; i < owner.entrustTypes.length; i++) {
				arrayOfTypes[i] = owner.entrustTypes[i][0];
			}
			new SelectDialog(AppState.activity, owner.activity,
					950, "选择委托方式", arrayOfTypes);
			owner.refreshSelection();
		}
		else
			owner.sendQuery(941, "", "", 3);
	}
}
