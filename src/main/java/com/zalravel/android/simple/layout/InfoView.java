/*
 * Keeps the start page's welcome text in infoText, and replaces it with the Grid field of each
 * reply handed to onInfoReceived.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;

/**
 * Fetches the welcome information (function 20190) for the start page and keeps its text.
 */
public class InfoView extends BasePage {

	/** The welcome text of the last reply, one line a row. */
	public String infoText = "";

	public InfoView(Activity activity, View parent, int pageType, PageConfig config) {
		super(activity, parent, config, pageType, false);
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		packet.clear();
		return null;
	}

	public void onInfoReceived(RequestPacket packet) {
		String grid = packet.response.getString("Grid", "");
		// A reply with no Grid field, or a null one, leaves an empty string, so anyone reading
		// infoText never gets null.
		infoText = grid == null ? "" : grid;
	}
}
