/*
 * Starts the app: it records itself in AppState and picks a phone or pad page group from the
 * configuration. It registers that group in ViewGroupHolder, shows the start page and starts the
 * message service. The key and configuration handlers reach the group later through
 * ViewGroupHolder.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.HeadPage;

/**
 * The app's one activity: it sets up AppState, hosts the pages in a page container and opens
 * the start page.
 */
public class MainActivity extends Activity {

	/** The page a push message asks to open at the next start; 0 for none. */
	public static int startPageId = 0;
	/** The address the version page loads: the main web server (setting tztwebserver). */
	public static String mainUrl = "";

	public ViewGroupHolder viewHolder = new ViewGroupHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first getInstance call; MainApplication.getContext falls back to
		// AppState.activity, so it is in place from here on.
		AppState.activity = this;
		AppState.appContext = this;
		AppState.getInstance();
		mainUrl = AppState.getInstance().webServer;
		// isPhoneLayout is true by default, so a phone build gets a PhoneViewGroup.
		ViewGroupBase group = AppState.config.isPhoneLayout ? new PhoneViewGroup(this) : new PadViewGroup(this);
		// Registering the group makes it reachable from onKeyUp and onConfigurationChanged.
		ViewGroupHolder.setViewGroup(group);
		setContentView(group);
		// The start page fills the group's whole page area from the top-left corner.
		group.setPage(new HeadPage(this, group, 0,
				new PageConfig(0, 0, group.getPageWidth(), group.getPageHeight())));
		AppState.getInstance().startMsgService(group);
		// Reset to 0 after use, so a push request opens its page at one start only.
		if (startPageId > 0) {
			group.openPage(startPageId, false);
			startPageId = 0;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		ViewGroupBase group = ViewGroupHolder.getViewGroup();
		// The back key is always consumed while a group exists: a BasePage decides for itself, any
		// other view makes the group go back. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && group != null) {
			if (group.currentView instanceof BasePage)
				((BasePage) group.currentView).handleKey(keyCode);
			else
				group.onBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The device turned: the chart pages the settings name (tztlandscapepages) turn to the
	 * factory's landscape views, and the landscape frame back; any other page stays as it is.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppState.config.isLandscape = newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// Landscape views are used only when the device lies sideways and the settings name at
		// least one page that may turn.
		AppState.config.useLandscape = AppState.config.isLandscape && !AppState.config.landscapePages.isEmpty();
		ViewGroupBase group = ViewGroupHolder.getViewGroup();
		// A LandscapeStockView is rebuilt too, which takes a turned page back to its portrait
		// view. If the factory gives null, the current page stays.
		if (group != null && group.currentView instanceof BasePage && (AppState.isLandscapeAllowed(((BasePage) group.currentView).getPageType())
				|| group.currentView instanceof com.zalravel.android.simple.layout.userstock.LandscapeStockView)) {
			android.view.View page = PageFactory.createPage(this, group, ((BasePage) group.currentView).getPageType(),
					new PageConfig(0, 0, group.getPageWidth(), group.getPageHeight()), false);
			if (page != null)
				group.setPage(page);
		}
	}

	/** The state of the host's menu: which item is current and the page each item opens. */
	public AccountInfo accountInfo = new AccountInfo();
	// -- end of members --
}
