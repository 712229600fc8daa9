/*
 * Holds app-wide session state and acts on it. It passes a newly shown view to the message service
 * and, when tracking is enabled, to the view tracker. It closes network links either by type or
 * all in turn. It also resets login flags and account data before running two logout handlers and
 * saving login info.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.RequestPacket;
import com.zalravel.android.simple.b.ConfigStore;
import com.zalravel.android.simple.layout.BankDataCache;
import com.zalravel.android.simple.tool.AccountInfo;
import com.zalravel.android.simple.tool.LogUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;

public class AppState 
{

	/**
	 * 通知显示指定的View
	 */
	public void notifyView(ViewGroupBase b) {
		tztMsgService.setCurrentView(b);
		if (!ViewTracker.isDisabled()) {
			ViewTracker.getInstance().setView(b);
		}
	}

	/**
	 * 关闭指定的连接，-1 表示依次关闭全部连接
	 */
	public void closeLinks(int linkType){
		switch(linkType){
		// Any value other than 1, 2 or 3 lands here and closes only the primary link. A value of
		// -1 skips each break and falls through cases 3, 2 and 1, so closeLinks(-1) closes the
		// primary link, link thread, secondary link, then tertiary link.
		default:
			if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			if (linkType != -1) {
				break;
			}
		case 3:
			try {
				// addressChanged is set while closing, so a call made during the close does not
				// close the link thread again.
				if(AppUtil.linkThread!=null && !addressChanged){
					addressChanged=true;
					AppUtil.linkThread.close(MainApplication.getInstance());
					AppUtil.linkThread=null;
					LogUtil.log("linkjh", "CloseLinkThread()");
				 }
			} catch (Exception ee) {
				ee.printStackTrace();
			} finally {
				// Runs even if close throws, so the thread reference is cleared and the guard flag
				// is reset for the next call.
				AppUtil.linkThread = null;
				addressChanged = false;
			}
			if (linkType != -1) {
				break;
			}
		case 2:
			if (AppUtil.secondaryLink != null) {
				AppUtil.secondaryLink.close(MainApplication.getInstance());
				AppUtil.secondaryLink = null;
			} else if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			if (linkType != -1) {
				break;
			}
		case 1:
			if (AppUtil.tertiaryLink != null) {
				AppUtil.tertiaryLink.close(MainApplication.getInstance());
				AppUtil.tertiaryLink = null;
			} else if (AppUtil.primaryLink != null) {
				AppUtil.primaryLink.close(MainApplication.getInstance());
				AppUtil.primaryLink = null;
			}
			break;
		}
	}
	
	public void resetAll(View vg){
		
		hasMobileAccount = false;
		loggedIn = false;
		isNightMode = false;
		futuresLoginDone = false;
		isSubscribed = false;
		
		pendingCode="";//清除其他变量
		accountInfo=null;  //清除账号信息
		
		handleLogout(2128, null, 941, false);
		handleLogout(4043, null, 941, false);
		// Runs only after the flags, pending code and account info are cleared and both logout
		// calls have returned.
		saveLoginInfo(activity,true);
	}
	
}
