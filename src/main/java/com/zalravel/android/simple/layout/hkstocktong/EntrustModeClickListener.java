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
		// Ignored while the panel is locked; there is no focus change, dialog or query.
		if (!owner.locked) {
			owner.entrustModeView.setFocusable(true);
			owner.entrustModeView.setFocusableInTouchMode(true);
			owner.entrustModeView.requestFocus();

			owner.modeChosen = true;
			owner.trace("m_oShiJiaWeiTuoTextView");
			// The dialog lists the first column of each mode row. If no modes are loaded yet,
			// query 941 is sent instead and no dialog opens.
			if (owner.entrustModes != null) {
				String[] arrayOfModes = new String[owner.entrustModes.length];
				for (int i = 0; i < owner.entrustModes.length; i++) {
					arrayOfModes[i] = owner.entrustModes[i][0];
				}
				new SelectDialog(AppState.activity, owner.activity,
						936, "选择委托方式", arrayOfModes);
				owner.refreshSelection();
			}
			else
				owner.sendQuery(941, "", "", 3);
		}
	}
}
