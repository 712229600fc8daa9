/*
 * Drives a list page through two request kinds, 221 and 222, chosen by config.queryType, and
 * refreshes it on a timer. sendRequest picks the kind, buildRequest only prepares the packet, and
 * onResponse parses 222 replies into the page's row lists before passing the request on to
 * processResponse.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.ArrayList;

/**
 * Online service list page
 * 
 */
public class QuotePanel extends InfoListView {

	/**
	 * Construct QuotePanel instance
	 * 
	 * @param context
	 *            Context instance
	 * @param rootView
	 *            Root view instance
	 * @param pageCode
	 *            Page ID
	 * @param config
	 *            Page configuration
	 */
	public QuotePanel(Activity context, View rootView, int pageCode,
			PageConfig config) {
		super(context, rootView, pageCode, config);
		this.config.queryType = 1;
		this.config.pageCode = pageCode;
		// The interval here is ten times the one used when onResponse starts the timer, and unlike
		// there the offline flag is not checked.
		if (timer == null && AppState.getRowHeight(this.config.pageCode)) {
			startTimer(this, helper.refreshInterval * 10);
		}

		resolveTitle();
		loadBar();
	}

	private byte[] buildSingleRequest(RequestPacket request) {
		try {
			request.prepare();
		} catch (Exception e) {
			LogUtil.log("error", Log.getStackTraceString(e));
		}

		return null;
	}

	private byte[] showEmpty(RequestPacket request) {
		try {
			request.prepare();
		} catch (Exception e) {
			LogUtil.log("error", Log.getStackTraceString(e));
		}

		return null;
	}

	@Override
	public byte[] buildRequest(RequestPacket request) {
		byte[] content = null;
		// Both IDs only prepare the packet and leave the body null, and any other ID also returns
		// null.
		switch (request.funcId) {
		case 221:
			content = showEmpty(request);
			break;
		case 222:
			content = buildSingleRequest(request);
			break;
		}
		return content;
	}

	@Override
	public synchronized void onResponse(RequestPacket request) {
		switch (request.funcId) {
		case 222:
			handleListResponse(request);
			break;
		}

		// No timer is started here while offline, and none if one is already running.
		if (timer == null) {
			if (!AppState.config.offline
					&& AppState.getRowHeight(this.config.pageCode)) {
				startTimer(this, helper.refreshInterval);
			}
		}
		processResponse(request);
	}

	@Override
	public void resolveTitle() {
		// Set default title when none is configured
		if (AppState.config.offline) {
			// Only offline pages get a default title, and only page 1545 has one; requestTitle
			// runs for every offline page even when a title was already configured.
			if (config.title == null || config.title.equals("")) {
				switch (this.config.pageCode) {
				case 1545 :
					config.title = "在线客服";
					break;
				}
			}
			requestTitle();
		}
	}

	@Override
	public void sendRequest(boolean isRefresh) {
		// When the helper handles the page locally, loading stays unchanged and no packet is sent.
		if (helper
				.interceptLoad(this.config.pageCode, isRefresh, helper.getContainer(parentView))) {
			// Local page processing
			return;
		}
		loading = true;
		RequestPacket request = null;
		resolveMenuCode();
		switch (this.config.pageCode) {
		case 1545:
			// handleListResponse resets queryType to 1, so after a 222 response the next request is
			// 221 again.
			if (this.config.queryType == 1) {
				request = new RequestPacket(221, 0,
						this);
			} else {
				request = new RequestPacket(222,
						0, this);
			}
			break;
		}

		if (request != null) {
			request.isRefresh = isRefresh;
			request.send();
		}
	}

	/**
	 * Build common information request
	 * 
	 * @param request
	 *            Request instance
	 * @return Flag of building success
	 */
	protected boolean handleListResponse(RequestPacket request) {
		config.queryType = 1;
		this.config.maxCount = request.response.getInt("MaxCount");

		// Parse information string.
		String info = request.response.getString("Grid");
		if (info != null) {
			parseGrid(info, request);
			if (config.textList != null && config.textList.size() > 0) {
				// The three lists rotate: with textList A, spareRows B and otherRows C, the result
				// is textList B, otherRows A and spareRows C. This only happens when parseGrid
				// left textList non-empty.
				ArrayList tmp = config.textList;
				config.textList = config.spareRows;
				config.spareRows = tmp;

				tmp = config.otherRows;
				config.otherRows = config.spareRows;
				config.spareRows = tmp;
			}
		}
		return true;
	}
}
