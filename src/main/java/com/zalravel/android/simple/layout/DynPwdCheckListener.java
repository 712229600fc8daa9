/*
 * Copies the checkbox state into the panel: the dynPwdEnabled flag, the row's visibility and a
 * relayout.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.CompoundButton;

/** The "use a dynamic password" box of the trade login: turns the dynamic password and its row on or off. */
class DynPwdCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TradeLoginView panel;

	DynPwdCheckListener(TradeLoginView panel) {
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		panel.dynPwdEnabled = checked;
		if (panel.dynPwdRow != null)
			panel.dynPwdRow.setVisibility(checked ? View.VISIBLE : View.GONE);
		panel.refreshLayout();
	}
}
