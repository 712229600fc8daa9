package com.zalravel.android.simple.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.ViewGroupBase;

/**
 * Base of the pages: a vertical layout built for one page type inside a page container. It
 * builds the common rows, inputs and buttons, shows dialogs and progress, opens other pages
 * through its container, and takes the callbacks of the request packets it sends.
 */
public class BasePage extends LinearLayout implements ActionCallback {

	/** The app's state; uiUtil and appHelper are the same object under the names some pages use. */
	public AppState appState;
	public AppState uiUtil;
	public AppState appHelper;
	/**
	 * What the page was built with and what it keeps of its replies; tradeConfig, pageState,
	 * pageInfo, hqConfig and state are the same object under the names some pages use.
	 */
	public PageConfig pageConfig;
	public PageConfig tradeConfig;
	public PageConfig pageState;
	public PageConfig pageInfo;
	public PageConfig hqConfig;
	public PageConfig state;
	public int pageId;
	/** The container or view the page was built in. */
	public View parentView;

	/** Set while a request of this page waits for its reply. */
	public boolean busy;
	public boolean isBusy;
	public boolean canceled;

	public ScrollView scrollView;
	public LinearLayout contentLayout;
	public LinearLayout headerView;
	public LinearLayout progressLayout;
	public Button backButton;
	public boolean inScrollView;
	public int labelPadding = 8;

	public BasePage(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		super(activity);
		appState = AppState.getInstance();
		uiUtil = appState;
		appHelper = appState;
		pageConfig = config == null ? new PageConfig() : config;
		tradeConfig = pageConfig;
		pageState = pageConfig;
		pageInfo = pageConfig;
		hqConfig = pageConfig;
		state = pageConfig;
		pageConfig.pageType = pageType;
		pageId = pageType;
		parentView = parent;
		setOrientation(VERTICAL);
	}

	// ----- request callbacks -----

	public byte[] buildRequest(RequestPacket packet) {
		return null;
	}

	public void onResponse(RequestPacket packet) {
	}

	/** Shows the error and clears the busy state. */
	public void onRequestError(String message, int action, RequestPacket packet) {
		showProgress(false, true, 100);
		if (message != null && message.length() > 0)
			showToast(message, 0);
	}

	public int getPageType() {
		return pageConfig.pageType;
	}

	public void cancel() {
		canceled = true;
		busy = false;
		isBusy = false;
	}

	// ----- page life -----

	public void initPage() {
	}

	public void initData() {
	}

	public void buildLayout() {
	}

	public void refreshView() {
		invalidate();
	}

	public void enterPage(boolean refresh) {
	}

	public void onResume() {
	}

	public void finishLoad() {
	}

	public void createSplashView() {
	}

	public void sendNextRequest(boolean fromBackground) {
	}

	public void resetRequestState() {
		busy = false;
		isBusy = false;
	}

	public void showAd() {
	}

	/** Hooks of the login pages. */
	public void onActionResult(int token, int errorNo, String message) {
	}

	public void showLoginHint() {
	}

	public void startRequest(boolean autoLogin) {
	}

	public void onStepResult(int step) {
	}

	public void onAfterLogin() {
	}

	/** The page's request is done: it stops waiting. */
	public void finishRequest(RequestPacket packet) {
		showProgress(false, true, 100);
	}

	/** Shows the login form; login pages override it. */
	public void showLoginForm() {
		buildLayout();
	}

	public void stopWaiting() {
		showProgress(false, true, 100);
	}

	public String getTitleText() {
		return pageConfig.title == null ? "" : pageConfig.title;
	}

	// ----- navigation -----

	public ViewGroupBase getViewGroup() {
		return appState.toViewGroupBase(this);
	}

	/** Opens the page of this type in the page's container. */
	public void openPage(int pageType, boolean toMaxPage) {
		ViewGroupBase group = getViewGroup();
		if (group != null)
			group.openPage(pageType, toMaxPage);
	}

	/** Shows another page in place of this one. */
	public void switchPage(int pageType, String param, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	public void closePage() {
		onBack();
	}

	public void onBack() {
		ViewGroupBase group = getViewGroup();
		if (group != null)
			group.onBack();
	}

	/** The back key goes back; a page that handles a key itself overrides this. */
	public boolean handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return false;
	}

	public void exit() {
		cancel();
		if (getContext() instanceof Activity)
			((Activity) getContext()).finish();
	}

	/** Loads an address in the page; pages that show web content override this. */
	public void loadUrl(String url, boolean refresh) {
	}

	// ----- sizes -----

	public View getPageView(String name) {
		return this;
	}

	public int getPageWidth() {
		if (pageConfig.width > 0)
			return pageConfig.width;
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getPageHeight() {
		if (pageConfig.height > 0)
			return pageConfig.height;
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int getViewWidth() {
		return getPageWidth();
	}

	public int getViewHeight() {
		return getPageHeight();
	}

	// ----- messages -----

	/** Shows a message dialog; type is the dialog id the page's callbacks receive back. */
	public void showDialog(final int type, String title, final String message, int buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title == null || title.length() == 0 ? appState.defaultStockCode : title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				onActionResult(type, 0, message);
			}
		});
		builder.show();
	}

	public void showMessage(int type, String title, String message, int buttons) {
		showDialog(type, title, message, buttons);
	}

	/** Shows a message with the title; the buttons' texts default to OK alone. */
	public void showMessageBox(String title, String message, String buttons) {
		showDialog(0, title, message, 0);
	}

	public void showToast(String message, int duration) {
		Toast.makeText(getContext(), message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/** Shows or hides the progress row and sets the busy state to match. */
	public void showProgress(boolean show, boolean cancelable, int delay) {
		busy = show;
		isBusy = show;
		if (progressLayout != null)
			progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// ----- building blocks -----

	/** A horizontal row; background is a drawable id, or 0 or less for none. */
	public LinearLayout createRow(int background, int position) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (background > 0)
			row.setBackgroundResource(background);
		return row;
	}

	public LinearLayout createHeader() {
		return createRow(0, 1);
	}

	public TextView createTextView(android.content.Context context) {
		return new TextView(context);
	}

	public TextView createTitle(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public TextView createNotice(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.GRAY);
		return view;
	}

	/** A text field with a hint; a width or height of 0 or less wraps its content. */
	public tztEditText createEditText(String hint, int width, int height) {
		tztEditText edit = new tztEditText(getContext());
		edit.setHint(hint);
		edit.setLayoutParams(new LinearLayout.LayoutParams(size(width), size(height)));
		return edit;
	}

	/** A button; a width of -1 fills the row, 0 wraps its text. */
	public Button createButton(String text, int width, int height) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setLayoutParams(new LinearLayout.LayoutParams(size(width), size(height)));
		return button;
	}

	private static int size(int value) {
		if (value == ViewGroup.LayoutParams.MATCH_PARENT)
			return value;
		return value > 0 ? value : ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	// -- end of members --
}
