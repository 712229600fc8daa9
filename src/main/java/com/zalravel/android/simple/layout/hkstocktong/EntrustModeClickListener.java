package com.zalravel.android.simple.layout.hkstocktong;

import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.SelectDialog;

/**
 * 委托类别点击监听器
 */
class EntrustModeClickListener implements View.OnClickListener {
	final HkStockOrderPanel owner;

	EntrustModeClickListener(
            HkStockOrderPanel instance
    ) {
		super();
		this.owner = instance;
	}

	@Override
	public void onClick(View v) {
		// Ignored while an order is pending (requestPending); there is no focus change, dialog or query.
		if (!owner.requestPending) {
			owner.entrustTypeView.setFocusable(true);
			owner.entrustTypeView.setFocusableInTouchMode(true);
			owner.entrustTypeView.requestFocus();

			owner.pendingPriceSelect = true;
			owner.setCodeText("m_oShiJiaWeiTuoTextView");
			// The dialog lists the first column of each mode row. If no modes are loaded yet,
			// dialog 941 shows instead and no picker opens.
			if (owner.priceTypeList != null) {
				String[] arrayOfModes = new String[owner.priceTypeList.length];
				for (int i = 0; i < owner.priceTypeList.length; i++) {
					arrayOfModes[i] = owner.priceTypeList[i][0];
				}
				new SelectDialog(AppState.activity, owner.parentView,
						936, "选择委托方式", arrayOfModes);
				owner.onDialogShown();
			}
			else
				owner.showMessage(941, "", "", 3);
		}
	}
}
