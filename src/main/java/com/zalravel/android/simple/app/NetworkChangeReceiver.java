/*
 * On each network-change broadcast, asks the owning push service to reconnect, but only when
 * AppState reports a connection; broadcasts that arrive while offline are ignored.
 */
package com.zalravel.android.simple.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push service's listener for network changes: when the network is back, the push
 * connection is opened again.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final tztMsgService service;

	NetworkChangeReceiver(tztMsgService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppState.isNetworkConnected(context)) {
			service.reconnect();
		}
	}
}
