/*
 * Watches AddTradeAccountView's broker spinner and restarts the page's request sequence at step 1
 * whenever the broker changes.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * The broker choice of the add-account page: a broker other than the one chosen becomes the
 * chosen one and its branches and account types are asked for again (step 1, function 201).
 */
class BrokerSelectListener implements AdapterView.OnItemSelectedListener {
	final AddTradeAccountView host;

	BrokerSelectListener(AddTradeAccountView host) {
		this.host = host;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Android spinners report the first selection and repeat selections too. This check stops
		// those from sending the same request again.
		if (pos == host.brokerIndex)
			return;
		host.brokerIndex = pos;
		// step is set before sendRequest, so the request sent is the step-1 one.
		host.step = 1;
		host.sendRequest(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
