/*
 * Builds and shows a three-entry popup menu each time the header icon it is attached to in
 * UserStockPage.buildViews is tapped. Each tap makes a new PopupButtonBar inside a focusable
 * PopupWindow half the content width wide. Both are stored on the host page (popTb, pw), so they
 * are replaced on every tap.
 */
package com.zalravel.android.simple.layout.userstock;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zalravel.android.simple.app.AppState;

import java.util.LinkedList;

class SyncMenuListener implements View.OnClickListener {
	final UserStockPage hostRef;

	SyncMenuListener(UserStockPage userStockPage) {
		this.hostRef = userStockPage;
	}

	@Override
	public void onClick(View v) {
		LinkedList<String> list = new LinkedList<String>();
		// The text after each comma matches one of the tags MenuClickHandler checks.
		list.add("上传,upload");
		list.add("下载,download");
		list.add("合并,uionload");
		hostRef.popTb = new PopupButtonBar(hostRef.getContext(), hostRef.AppHelper.getController(hostRef.sourceId), list, AppState.getHeaderBarHeight(), Color.rgb(254, 254, 254));
		hostRef.pw = new PopupWindow(hostRef.popTb, hostRef.getContentWidth() / 2, LayoutParams.WRAP_CONTENT, true);
		hostRef.pw.setBackgroundDrawable(new BitmapDrawable());
		hostRef.pw.showAtLocation(hostRef, Gravity.TOP | Gravity.CENTER_HORIZONTAL, hostRef.getContentWidth() / 2, AppState.getHeaderBarHeight() + hostRef.AppHelper.dp(120) + AppState.getStatusBarHeight(hostRef.getContext()));
		hostRef.popTb.setPopupWindow(hostRef.pw);
		// The callback is the page's one MenuClickHandler, so a chosen entry leads into the page's
		// confirm methods.
		hostRef.popTb.setCallback(hostRef.menuListener);
	}
}
