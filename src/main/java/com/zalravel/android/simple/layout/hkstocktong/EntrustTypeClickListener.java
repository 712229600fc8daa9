/*
 * Opens a picker of order types when the extra view is tapped. Focus moves to that view first.
 * Then the first column of each defaultTypes row becomes one dialog entry, and the owner is told
 * that a dialog is shown.
 */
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
		owner.extraView.setFocusable(true);
		owner.extraView.setFocusableInTouchMode(true);
		owner.extraView.requestFocus();
		// Without loaded types, this shows the same dialog 941 as the mode picker; the dialog uses
		// id 950.
		if (owner.defaultTypes != null) {
			// There is one entry per row, in row order, so list position i shows the label from
			// row i.
			String[] arrayOfTypes = new String[owner.defaultTypes.length];
			for (int i = 0; i < owner.defaultTypes.length; i++) {
				arrayOfTypes[i] = owner.defaultTypes[i][0];
			}
			new SelectDialog(AppState.activity, owner.parentView,
					950, "选择委托方式", arrayOfTypes);
			// This runs only after the dialog is built, and only on the branch with types loaded.
			owner.onDialogShown();
		}
		else
			owner.showMessage(941, "", "", 3);
	}
}
