/*
 * Shows a page that reports the client's version and grid text to a server and then loads the main
 * URL in an embedded web view. enterPage reads the current grid text, caps it at 1000 characters,
 * sends request 41040 and loads MainActivity.mainUrl. buildRequest fills the packet with the
 * version, the grid text, an empty image URL and a timestamp. Any non-empty response message is
 * shown as a toast.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.view.View;

import com.zalravel.android.simple.app.MainActivity;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionLayout extends BasePage {

		/**
		 * Has to be set before the packet is sent, because buildVersionRequest reads it when the
		 * packet is built.
		 */
		String gridText;
	
		public VersionLayout(Activity currentActivity, View currentView,
				int basePageId, PageConfig pageConfig) {
			super(currentActivity, currentView, pageConfig, basePageId, false);
			gridText=UiUtil.initialGrid();
			initPage();
		}

		// 界面进入
		@Override
		public void enterPage(boolean bRefurbish) {
			// Replaces the grid text captured in the constructor with the current one. For
			// example, a 1500-character grid keeps only its first 1000 characters.
			gridText = UiUtil.currentGrid();
			if (gridText.length()>1000) 
			{
				gridText = gridText.substring(0,1000);
			}
			RequestPacket packet = new RequestPacket(41040, 0, this);
			if (packet != null) {
				packet.refresh = bRefurbish;
				packet.send();
			}
			loadUrl(MainActivity.mainUrl,false);
		}
		
		@Override
		public byte[] buildRequest(RequestPacket packet) {
			return buildVersionRequest(packet);
		}

		
		/**
		 * Clears the packet first so no earlier fields are carried into the new request. Any
		 * exception is logged and is not thrown on.
		 */
		public byte[] buildVersionRequest(RequestPacket packet)
		{
			String sStr = "";
			String imagUrl = "";
			byte[] btmp = null;
			
			try
			{
				packet.reset();
				packet.put("Version", UiUtil.versionName);

				packet.put("Grid", gridText);
				packet.put("ImageUrl",imagUrl);
				

				// The timestamp is formatted in the default time zone, for example "2000-01-31
				// 13:05:09".
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sStr = sdf.format(date);
				packet.put("date", sStr);
				
			}
			catch(Exception ex)
			{
				LogUtil.log("error", LogUtil.stackTrace(ex));
			}
		
			return btmp;
		}



		@Override
		public void initPage() {
			
		}

		/**
		 * Synchronized so that responses are handled one at a time; only a non-empty message
		 * produces a toast.
		 */
		@Override
		public synchronized void onResponse(RequestPacket packet) {
			if (!com.zalravel.android.simple.app.AppUtil.isEmpty(packet.message))
				showToast(packet.message, 0);
		}

		/** The page's web view, from the web server setting as the other web pages load theirs. */
		com.zalravel.android.simple.tool.web.TztWebView webView;

		@Override
		public void loadUrl(String url, boolean refresh) {
			// The web view is created and added to the page at full size once. Later calls reuse
			// it and only load the new URL.
			if (webView == null) {
				webView = new com.zalravel.android.simple.tool.web.TztWebView(getContext());
				webView.setWebServer(pageManager.webServer);
				addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			webView.loadUrl(url);
		}

}
