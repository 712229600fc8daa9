/*
 * Copies the tick state of the risk-notice box to the add-account page.
 */
package com.zalravel.android.simple.layout;

import android.widget.CompoundButton;

/** The risk-notice tick box of the add-account page: ticking it is agreeing to the notice. */
class RiskCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddTradeAccountView host;

	RiskCheckListener(AddTradeAccountView host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unticking clears the flag again, so riskAgreed always matches the box.
		host.riskAgreed = checked;
	}
}
