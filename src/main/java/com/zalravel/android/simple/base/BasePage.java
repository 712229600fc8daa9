/*
 * Implements the vertical LinearLayout that every page extends: it answers a request packet's
 * ActionCallback calls and gives subclasses many empty hooks to override. Most members are
 * aliases, either fields naming one AppState or PageConfig object or methods forwarding to a few
 * cores. showProgress holds the busy state, and openPage and onBack go through the ViewGroupBase
 * from getViewGroup. Dialogs from showDialog and showAlert come back through onActionResult to
 * onDialogResult. A reply runs processResult, onDataReady, updateView and then refreshView, while
 * finishRequest runs onRequestDone and then buildList.
 */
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
	/**
	 * uiUtil and appHelper are set to the same AppState in the constructor, and assigning one of
	 * them later does not change the others.
	 */
	public AppState uiUtil;
	public AppState appHelper;
	/**
	 * What the page was built with and what it keeps of its replies; tradeConfig, pageState,
	 * pageInfo, hqConfig and state are the same object under the names some pages use.
	 */
	public PageConfig pageConfig;
	/**
	 * All six PageConfig names are filled from one object in the constructor. refresh(PageConfig,
	 * String) later replaces only pageConfig, so the other names can then hold the earlier config.
	 */
	public PageConfig tradeConfig;
	public PageConfig pageState;
	public PageConfig pageInfo;
	public PageConfig hqConfig;
	public PageConfig state;
	/**
	 * pageId starts as the page type and is not kept in step with pageConfig.pageType afterwards.
	 */
	public int pageId;
	/** The container or view the page was built in. */
	public View parentView;

	/** Set while a request of this page waits for its reply. */
	public boolean busy;
	/**
	 * isBusy always changes together with busy, in showProgress, cancel and resetRequestState.
	 */
	public boolean isBusy;
	/**
	 * canceled is set by cancel and is never cleared in this class. The task that startTimer
	 * schedules reads it on each tick to stop.
	 */
	public boolean canceled;

	public ScrollView scrollView;
	public LinearLayout contentLayout;
	public LinearLayout headerView;
	public LinearLayout progressLayout;
	public Button backButton;
	public boolean inScrollView;
	/**
	 * The left and right padding that createHintText and createMultiLineText pass to createLabel.
	 */
	public int labelPadding = 8;

	public BasePage(Activity activity, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		// Field initializers such as host, screenInfo, pageRect, bounds and listListener run after
		// this super call and before the lines below, so they see the page but not yet its config.
		super(activity);
		appState = AppState.getInstance();
		uiUtil = appState;
		appHelper = appState;
		// A null config gets a fresh PageConfig, so every later read of pageConfig has an object.
		// A given config is shared, and the lines below write the page type into it, so the caller
		// sees that change.
		pageConfig = config == null ? new PageConfig() : config;
		tradeConfig = pageConfig;
		pageState = pageConfig;
		pageInfo = pageConfig;
		hqConfig = pageConfig;
		state = pageConfig;
		// config and layoutConfig are declared far below but are assigned here, to the same object
		// as the other aliases.
		this.config = pageConfig;
		this.layoutConfig = pageConfig;
		pageConfig.pageType = pageType;
		pageId = pageType;
		parentView = parent;
		// Vertical, so the rows, bars and notices added with addView stack top to bottom in the
		// order they are added.
		setOrientation(VERTICAL);
	}

	/**
	 * A page whose views measure to nothing (a grid it draws itself) takes the size its config
	 * gives, as far as its container leaves room.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The normal LinearLayout measure runs first. Its result is replaced only when it comes
		// out 0 by 0 and the config has a positive size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize keeps the config size within the spec. With a config width of 480 under an
		// AT_MOST 400 spec the page measures 400 wide, and under an EXACTLY spec it takes the
		// spec's size.
		if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0 && pageConfig.width > 0 && pageConfig.height > 0)
			setMeasuredDimension(resolveSize(pageConfig.width, widthMeasureSpec), resolveSize(pageConfig.height, heightMeasureSpec));
	}

	// ----- request callbacks -----

	public byte[] buildRequest(RequestPacket packet) {
		// null means this page puts no body into the packet; pages that send data override this.
		return null;
	}

	public void onResponse(RequestPacket packet) {
	}

	/** Shows the error and clears the busy state. */
	public void onRequestError(String message, int action, RequestPacket packet) {
		// The progress is hidden first, so busy and isBusy are cleared even when there is no
		// message to show.
		showProgress(false, true, 100);
		// A null or empty message ends the wait silently; any other text shows as a short toast.
		if (message != null && message.length() > 0)
			showToast(message, 0);
	}

	public int getPageType() {
		// Reads the type from the shared config, where the constructor wrote its pageType
		// argument.
		return pageConfig.pageType;
	}

	public void cancel() {
		// canceled stays set and only the busy flags are cleared. The page can still be shown, but
		// the task of startTimer stops at its next tick.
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
		// invalidate only redraws. refreshLayout also calls requestLayout when the sizes must be
		// worked out again.
		invalidate();
	}

	/** The page is on show: it sends its first request (a form page builds its rows there). */
	public void enterPage(boolean refresh) {
		// sendRequest is empty here, so a page that does not override it sends nothing and shows
		// no progress.
		sendRequest(refresh);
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
		// Only the flags change; the progress row keeps its visibility until showProgress is
		// called.
		busy = false;
		isBusy = false;
	}

	public void showAd() {
	}

	/** Hooks of the login pages. A dialog's button comes on to onDialogResult. */
	public void onActionResult(int token, int errorNo, String message) {
		// Every dialog button of showDialog and showAlert ends here. An override of onDialogResult
		// therefore sees the dialog id, the button id (23 or 4) and the dialog's message text.
		onDialogResult(token, errorNo, message);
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
		// A null packet records 0 as the last request type, which postRefresh and refreshAll later
		// pass on.
		lastRequestType = packet == null ? 0 : packet.action;
		// The action is stored before onRequestDone runs, so an override of buildList, or a later
		// postRefresh, can read it.
		requesting = false;
		showProgress(false, true, 100);
		// onRequestDone(int) calls buildList with the same action. The packet overload,
		// onRequestDone(RequestPacket), goes to processResult instead.
		onRequestDone(lastRequestType);
	}

	/** Shows the login form; login pages override it. */
	public void showLoginForm() {
		// buildLayout is empty here, so on a plain BasePage this does nothing.
		buildLayout();
	}

	public void stopWaiting() {
		// Ends the wait through showProgress, which clears both busy flags.
		showProgress(false, true, 100);
	}

	public String getTitleText() {
		// A null title reads as empty, so callers can use the result without a null check.
		return pageConfig.title == null ? "" : pageConfig.title;
	}

	// ----- navigation -----

	public ViewGroupBase getViewGroup() {
		// A null result means the page sits in no container; openPage and onBack then do nothing.
		return appState.toViewGroupBase(this);
	}

	/** Opens the page of this type in the page's container. */
	public void openPage(int pageType, boolean toMaxPage) {
		ViewGroupBase group = getViewGroup();
		// Without a container, the request to open a page is dropped silently.
		if (group != null)
			group.openPage(pageType, toMaxPage);
	}

	/** Shows another page in place of this one. */
	public void switchPage(int pageType, String param, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	public void closePage() {
		// Closing is the same as going back: the container decides which page shows next.
		onBack();
	}

	public void onBack() {
		ViewGroupBase group = getViewGroup();
		if (group != null)
			group.onBack();
	}

	/** The back key goes back; a page that handles a key itself overrides this. */
	public boolean handleKey(int keyCode) {
		// The back key is consumed, returning true, and goes through onBackPressed, which a page
		// with its own history can override. Any other key returns false so the caller may handle
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return false;
	}

	public void exit() {
		// cancel runs first, so the timer task and the waiting flags stop before the activity
		// goes.
		cancel();
		// Only an Activity context can be finished; with any other context the page is canceled
		// but stays.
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
		// A positive config width wins. A width of 0 or less falls back to the display's full
		// width in pixels, so 0 on a 1080-wide screen gives 1080.
		if (pageConfig.width > 0)
			return pageConfig.width;
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getPageHeight() {
		// The height follows the same rule: a config height of 0 gives the display's height.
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

	/** Shows a message dialog; type is the dialog id the page's callbacks receive back, with 23 for OK. */
	public void showDialog(final int type, String title, final String message, int buttons) {
		// Built on the page's context, which is the activity the constructor passed to super, as
		// an AlertDialog requires.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// A null or empty title is replaced with appState.defaultStockCode.
		builder.setTitle(title == null || title.length() == 0 ? appState.defaultStockCode : title);
		builder.setMessage(message);
		// Only a positive button is added, labelled 确定. Tapping it reports button 23 for this
		// dialog's type.
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				// type and message are final, so the listener can use them after showDialog has
				// returned.
				onActionResult(type, 23, message);
			}
		});
		builder.show();
	}

	/**
	 * Only type 943 with an ActivityNavigator as PageFactory.uiSet leaves this page; every other
	 * type becomes a dialog with one OK button.
	 */
	public void showMessage(int type, String title, String message, int buttons) {
		// an order's reply in the share form (943, "errorMsg=...") is read by the UI set's message dialog
		if (type == 943 && com.zalravel.android.simple.app.PageFactory.uiSet instanceof com.zalravel.android.simple.app.ActivityNavigator)
			((com.zalravel.android.simple.app.ActivityNavigator) com.zalravel.android.simple.app.PageFactory.uiSet).navigateWithExtra(getContext(), this, type, title, message, buttons, "");
		else
			showDialog(type, title, message, buttons);
	}

	/** Shows a message with the title; the buttons' texts default to OK alone. */
	public void showMessageBox(String title, String message, String buttons) {
		// The dialog id is 0, so an override of onDialogResult sees 0 for these messages.
		showDialog(0, title, message, 0);
	}

	public void showToast(String message, int duration) {
		// A duration of 0 shows a short toast, and any other value a long one.
		Toast.makeText(getContext(), message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/** Shows or hides the progress row and sets the busy state to match. */
	public void showProgress(boolean show, boolean cancelable, int delay) {
		// The flags follow the request to show even when the page has no progress row.
		busy = show;
		isBusy = show;
		// progressLayout is null unless a page sets it, and then only the flags change.
		if (progressLayout != null)
			progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// ----- building blocks -----

	/** A horizontal row; background is a drawable id, or 0 or less for none. */
	public LinearLayout createRow(int background, int position) {
		// The row fills the page's width and wraps its height, and its children are centred
		// vertically.
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Only a positive id is set, so 0 and negative values leave the row without a background.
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
		// 18 is in sp, the unit TextView.setTextSize uses by default.
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	public TextView createNotice(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		// Grey text, which showNoData also uses for its notice.
		view.setTextColor(Color.GRAY);
		return view;
	}

	/** A text field with a hint; a width of -1 fills what the row leaves, 0 or less wraps its content. */
	public tztEditText createEditText(String hint, int width, int height) {
		tztEditText edit = new tztEditText(getContext());
		edit.setHint(hint);
		// The weight is 1 only for a width of -1, so such a field takes the spare room beside the
		// row's other views. Width -1 gives MATCH_PARENT with weight 1, width 0 gives WRAP_CONTENT
		// with no weight, and width 120 gives 120 pixels.
		edit.setLayoutParams(new LinearLayout.LayoutParams(size(width), size(height), width == ViewGroup.LayoutParams.MATCH_PARENT ? 1 : 0));
		return edit;
	}

	/** A button; a width of -1 fills the row, 0 wraps its text. */
	public Button createButton(String text, int width, int height) {
		Button button = new Button(getContext());
		button.setText(text);
		// Unlike createEditText, no weight is set. addActionBar and createToolBar replace these
		// params to give their buttons equal widths.
		button.setLayoutParams(new LinearLayout.LayoutParams(size(width), size(height)));
		return button;
	}

	private static int size(int value) {
		// MATCH_PARENT (-1) passes through. Any other value of 0 or less, WRAP_CONTENT (-2)
		// included, becomes WRAP_CONTENT, and a positive value is a size in pixels.
		if (value == ViewGroup.LayoutParams.MATCH_PARENT)
			return value;
		return value > 0 ? value : ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/** The code of the last login the page shows (AppState.lastCode). */
	public String lastCode;

	public String readLastCode() {
		// Reads the value from AppState on every call.
		return appState.lastCode;
	}

	/** A text view showing the text. */
	public TextView createTextView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		return view;
	}
	// ----- form pages: rows, labels, choices and the confirm/back bar -----

	/** The app's state under the name the form pages use (alertTitle, textSize, hideSoftInput). */
	public AppState host = AppState.getInstance();
	/** The spacing unit of the form rows, in pixels. */
	public int unit = 4;
	/** The row chosen in the page's last choice (spinner or account list). */
	public int selectedIndex;
	/** Set while the page waits for its data. */
	public boolean loading;

	/** An action of the page's button bar: 1105 goes back; pages handle their own ids first. */
	public void handleEvent(ActionEvent event) {
		// Only action 1105 is handled here. 1104 and any other id do nothing unless a page
		// overrides this, and a null event is ignored.
		if (event != null && event.actionId == 1105)
			onBack();
	}

	/** A request of the page has finished with this result: the page stops waiting. */
	public boolean onFinish(int result, int requestId, int count) {
		// Whatever the result, loading is cleared, the progress hidden and true returned.
		loading = false;
		showProgress(false, true, 100);
		return true;
	}

	/** The page's data is in: the page shows it (onDataReady with the request's type). */
	public void processResult(RequestPacket packet) {
		// All three waiting flags are cleared and the progress hidden before the data are shown,
		// so an override of onDataReady may start a new request.
		loading = false;
		requestPending = false;
		requesting = false;
		showProgress(false, true, 100);
		// A null packet is allowed and passes data type 0.
		onDataReady(packet == null ? 0 : packet.action);
	}

	/** Shows the data of this type (updateView by type); pages override either. */
	public void onDataReady(int dataType) {
		// updateView(int) calls updateView(), which calls refreshView, so with no overrides a
		// reply only redraws the page.
		updateView(dataType);
	}

	public void updateView() {
		refreshView();
	}

	public void reloadData() {
		// initData runs before refreshView, so the redraw shows the new data.
		initData();
		refreshView();
	}

	public void onResume(boolean force) {
	}

	/** Sets the page's title; pages override it. */
	public void setupTitle() {
	}

	public void setPageTitle(String title, String left, String right) {
		// Only the title is kept, in the shared config where getTitleText reads it; null becomes
		// empty.
		pageConfig.title = title == null ? "" : title;
	}

	/** Adds the watcher of the page's code field; pages override it. */
	public void attachInputWatcher(tztEditText edit) {
	}

	/** Limits a field to digits (with a decimal point unless digitsOnly is false). */
	public void setNumberInput(boolean digitsOnly, tztEditText edit) {
		// digitsOnly true allows whole numbers only; false adds the decimal flag so that a point
		// can be typed.
		edit.setInputType(digitsOnly ? android.text.InputType.TYPE_CLASS_NUMBER
				: android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/** A form row; background is a drawable id (0 for none), position its place in the group. */
	public LinearLayout createCellRow(int background, int position) {
		LinearLayout row = createRow(background, position);
		// The padding is twice the unit left and right and one unit above and below: with unit 4,
		// that is 8 and 4 pixels.
		row.setPadding(unit * 2, unit, unit * 2, unit);
		return row;
	}

	/** A form row holding a choice field. */
	public LinearLayout createSpinnerRow(int background, int position) {
		return createCellRow(background, position);
	}

	/**
	 * A label as tall as its text (height is not used); a width of -1 fills, -2 or 0 wraps, above 0
	 * is the least, widened to the text; padding around the text.
	 */
	public TextView createLabel(String text, int height, float textSize, int width, int padding) {
		TextView label = new TextView(getContext());
		label.setText(text);
		// The size is in raw pixels, unlike createTitle's sp.
		label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
		label.setPadding(padding, 0, padding, 0);
		// A positive width becomes the least width while the params wrap, so a longer text widens
		// the label. Width 100 with a 140-pixel text gives 140.
		label.setMinWidth(Math.max(width, 0));
		// Widths of 0 and below go through size: -1 fills, while -2 and 0 wrap.
		label.setLayoutParams(new LinearLayout.LayoutParams(width > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size(width), ViewGroup.LayoutParams.WRAP_CONTENT));
		return label;
	}

	/** A drop-down choice field with the prompt. */
	public com.zalravel.android.simple.tool.tztSpinner createSpinner(String prompt) {
		com.zalravel.android.simple.tool.tztSpinner spinner = new com.zalravel.android.simple.tool.tztSpinner(getContext());
		spinner.setPrompt(prompt);
		spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return spinner;
	}

	/**
	 * Ends a form page's layout with its button bar: 确定 sends action 1104 and 返回 action 1105
	 * to handleEvent.
	 */
	public void finishLayout() {
		// The action ids are given as text; ActionEvent turns them into numbers.
		addActionBar("commonyes", new String[][] { { "确定", "1104" }, { "返回", "1105" } });
	}

	/** A row of buttons, each {label, action id}, that hand their action to handleEvent. */
	private void addActionBar(String tag, String[][] actions) {
		// Position 2 is passed to createRow. The tag lets other code find the bar with
		// findViewWithTag.
		LinearLayout bar = createRow(0, 2);
		bar.setTag(tag);
		for (int i = 0; i < actions.length; i++) {
			// final on each pass, so each button's listener keeps its own action rather than the
			// last one made.
			final ActionEvent event = new ActionEvent(actions[i][0], actions[i][1], pageConfig, 0);
			Button button = createButton(event.label, 0, 0);
			// The button's tag is the action id as text, such as 1104 for 确定.
			button.setTag(actions[i][1]);
			// Zero width with weight 1 splits the bar evenly: two buttons on a 480-pixel bar take
			// 240 each.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handleEvent(event);
				}
			});
			bar.addView(button);
		}
		// The bar goes after whatever the page added before, so finishLayout must be called once
		// the rows are in.
		addView(bar);
	}
	// ----- info, intro, home and about pages -----

	/** The spacing unit of the info and about rows, in pixels. */
	public int paddingUnit = 4;
	/** The id of the container the page is shown in (AppState.findContainer). */
	public int containerId;
	/**
	 * The view flags the page asks of its container; the phone container shows each page alone,
	 * so they pass through as the page sets them.
	 */
	public int viewFlags;

	public int applyDefaultFlags(int flags) {
		// Flags pass through unchanged, as they do in applyFlags whatever set is.
		return flags;
	}

	public int applyFlags(boolean set, int flags) {
		return flags;
	}

	/** The width the page's rows take. */
	public int contentWidth() {
		return getPageWidth();
	}

	/** Shows the title; the left and right texts are the title bar's buttons. */
	public void showTitle(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	/** Whether the page takes this action of the container; pages that do override it. */
	public boolean acceptsAction(int action) {
		return false;
	}

	public void refreshLayout() {
		// requestLayout measures and lays the page out again, then invalidate redraws it.
		requestLayout();
		invalidate();
	}

	/** Builds the page's views; pages override it. */
	public void buildViews() {
	}

	/** Loads the page's data; pages override it. */
	public void loadData() {
	}

	/** Asks the server for the page's data; pages override it. */
	public void requestData(boolean show) {
	}

	public void refresh() {
		refreshView();
	}

	/** Progress of the page's load in percent: 100 (or show false) ends it. */
	public void updateProgress(boolean show, boolean cancelable, int progress) {
		// Progress of 100 or more hides the progress even when show is true. show true with 40
		// shows it, while show true with 100 hides it and clears the busy flags.
		showProgress(show && progress < 100, cancelable, progress);
	}

	/** Ends the page's layout with its confirm/back bar. */
	public void addButtons() {
		finishLayout();
	}
	// ----- bank transfer pages -----

	/** The rows chosen in the page's currency, bank and receiving-bank choices. */
	public int currencyIndex;
	public int bankIndex;
	public int inBankIndex;
	/** The left padding of the transfer pages' labels, in pixels; cellPadding is the same unit. */
	public int padding = 8;
	public int cellPadding = 8;
	/** The display option the page asks of its container (see applyFlags). */
	public int displayOption;

	public int resolveOption(boolean set, int option) {
		// Forwards to applyFlags, which returns the option unchanged.
		return applyFlags(set, option);
	}

	public TextView createTitleView(String text) {
		return createTitle(text);
	}

	/**
	 * Registers a field of the page (code, account and password fields alike, with true); a
	 * password field has its input type set by its page, so nothing is masked here.
	 */
	public void registerEditText(boolean password, tztEditText edit) {
	}

	public void setPasswordInput(boolean password, tztEditText edit) {
		registerEditText(password, edit);
	}

	public void setTitleBar(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	/** The page's request is done: it shows the data (processResult). */
	public void onRequestDone(RequestPacket packet) {
		// The packet form goes to processResult; the int form, onRequestDone(int), builds the list
		// instead.
		processResult(packet);
	}

	public void updateData(RequestPacket packet) {
		processResult(packet);
	}

	public void dismissProgress() {
		showProgress(false, true, 100);
	}

	/** Shows a short notice; code is the reply's error number. */
	public void showTips(String message, int code) {
		showToast(message, 0);
	}

	public void redraw() {
		refreshView();
	}

	public void notifyDataChanged() {
		refreshView();
	}

	public void applyLayout() {
		refreshLayout();
	}

	/** Starts the page: asks for its data, which builds its views. */
	public void initView() {
		// query calls startRequest, which is empty here, so this does nothing until a page
		// overrides one of them.
		query(false);
	}

	/** Asks for the page's data (startRequest); showLoading shows the progress while it waits. */
	public void query(boolean showLoading) {
		startRequest(showLoading);
	}

	public void bindInputWatcher(tztEditText edit) {
		attachInputWatcher(edit);
	}

	public boolean onBaseResult(int result, int requestId, int count) {
		return onFinish(result, requestId, count);
	}


	private static void clearFields(ViewGroup group) {
		// Goes depth first through the children: text fields are emptied and any other ViewGroup
		// is searched in turn, so fields inside nested rows are reached.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.EditText)
				((android.widget.EditText) child).setText("");
			else if (child instanceof ViewGroup)
				clearFields((ViewGroup) child);
		}
	}
	/** Sets the page up after it is built (title and the like); pages override it. */
	public void setup() {
	}

	/** Sends the page's request, or builds the page where it has none; pages override it. */
	public void sendRequest(boolean show) {
	}

	/** A text field with a hint; a width of -1 fills the row, 0 or less wraps. */
	public tztEditText createInput(String hint, int width, int height) {
		return createEditText(hint, width, height);
	}
	public void initTitle() {
		setupTitle();
	}
	/**
	 * A text view; background is a drawable id (-1 or 0 for none), the text size is in pixels,
	 * a width of -1 fills the row and -2 or 0 wraps; padding on the left and right.
	 */
	public TextView createTextView(String text, int background, float textSize, int width, int padding) {
		TextView view = new TextView(getContext());
		view.setText(text);
		// Only a positive id sets a background; -1 and 0 leave none.
		if (background > 0)
			view.setBackgroundResource(background);
		view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setPadding(padding, 0, padding, 0);
		// The width goes through size: -1 fills, -2 and 0 wrap, and a positive value is pixels.
		view.setLayoutParams(new LinearLayout.LayoutParams(size(width), ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/** Whether this page is the page of the given type. */
	public boolean matchesPage(int pageType) {
		return getPageType() == pageType;
	}

	/** Refreshes the page; force asks for it even when the page would wait for its next turn. */
	public void refresh(boolean force) {
		refresh();
	}
	// ----- order pages -----

	/** The spacing unit of the order rows, in pixels. */
	public int spacing = 4;
	/** Set while a request of the order page waits for its reply. */
	public boolean requestPending;
	/**
	 * requesting is cleared by processResult, finishRequest, onCloseAction, clearInputs and
	 * resetPosition.
	 */
	public boolean requesting;
	/** The row picked in the page's last list dialog; the account row chosen by the arrow. */
	public int pickedIndex;
	public int accountIndex;
	/** The direction and partner-account rows chosen on the credit pages. */
	public int directionIndex;
	public int partnerIndex;
	/** The text of the page's toolbar: items "title,action id" separated by '|'. */
	public String toolbarLayout = "";
	public View dividerView;

	/** A label in the page's context. */
	public TextView newLabel(android.content.Context context) {
		return new TextView(context);
	}

	public TextView newTextView(String text, int background, float textSize, int width, int padding) {
		return createTextView(text, background, textSize, width, padding);
	}

	public LinearLayout newRow(int background, int position) {
		return createRow(background, position);
	}

	/** A row section of the page (a vertical group of rows is made by the caller). */
	public LinearLayout newSection(int background, int position) {
		return createRow(background, position);
	}

	public tztEditText newEditText(String hint, int width, int height) {
		return createEditText(hint, width, height);
	}

	public TextView newTitle(String text) {
		return createTitle(text);
	}

	/** The side of the stepper and arrow icons, in pixels. */
	public int iconSize() {
		// 30 dp, turned into pixels by AppState.dipToPx.
		return appState.dipToPx(30);
	}

	/** A divider between the cells of a row; rowHeight 0 fills the row. */
	protected View buildDivider(boolean vertical, int rowHeight) {
		View view = new View(getContext());
		// One pixel wide. A rowHeight of 0 stretches it to the row's height; any other value is
		// its height in pixels.
		view.setLayoutParams(new LinearLayout.LayoutParams(1, rowHeight == 0 ? LayoutParams.MATCH_PARENT : rowHeight));
		return view;
	}

	/** The divider view of the page, made when there is none yet. */
	public View styleView(boolean vertical, View view) {
		// A given view comes back unchanged; only null builds a new full-height divider.
		return view != null ? view : buildDivider(vertical, 0);
	}

	/**
	 * Shows a message with the dialog id the page's onActionResult receives back. Style 0 asks
	 * for a confirmation: its buttons are the "1=" (confirm, button id 23) and "0=" (cancel, 4)
	 * entries of the PARAM_DialogBUTTONS parameter; other styles have one OK button.
	 */
	public void showAlert(final int dialogId, String title, final String message, int style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// A null title becomes empty; unlike showDialog, no fallback title is used.
		builder.setTitle(title == null ? "" : title);
		builder.setMessage(message);
		// Only style 0 reads PARAM_DialogBUTTONS. Other styles pass an empty text to valueOfKey,
		// so their label comes from the default below.
		String buttons = style == 0 ? com.zalravel.android.simple.app.AppUtil.getParam("PARAM_DialogBUTTONS", true) : "";
		String ok = com.zalravel.android.simple.layout.UiUtil.valueOfKey(buttons, "1");
		// When the configured label is empty, 确定 is used. The button reports 23 for this dialog
		// id.
		builder.setPositiveButton(ok.length() == 0 ? "确定" : ok, new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int which) {
				onActionResult(dialogId, 23, message);
			}
		});
		// The cancel button exists only for style 0 and reports 4; other styles show the single
		// button.
		if (style == 0) {
			String no = com.zalravel.android.simple.layout.UiUtil.valueOfKey(buttons, "0");
			builder.setNegativeButton(no.length() == 0 ? "取消" : no, new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					onActionResult(dialogId, 4, message);
				}
			});
		}
		builder.show();
	}

	/**
	 * A button of a dialog the page showed (23 confirm, 4 cancel), as onActionResult passes it on;
	 * pages override it. (It must not call onActionResult back: that calls it.)
	 */
	public void onDialogResult(int dialogId, int buttonId, String text) {
	}

	public void showErrorMessage(String message, int errorCode) {
		// Id 938 with style 1 gives a single OK button, whose tap reaches onDialogResult with 938
		// and 23.
		showAlert(938, "", message, 1);
	}

	public void setLoading(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	/** A list dialog was put up: the soft keyboard goes so the list is seen whole. */
	public void showPicker() {
		// Hides the keyboard through UiUtil, whereas hideInput and hideSoftInput use AppState's
		// helpers.
		com.zalravel.android.simple.layout.UiUtil.hideKeyboards();
	}

	public void dismissSelector() {
		showPicker();
	}

	/** Shows the data of a reply (processResult). */
	public void processResponse(RequestPacket packet) {
		// requestPending is cleared here as well as in processResult, which also clears loading
		// and requesting.
		requestPending = false;
		processResult(packet);
	}

	public void refreshDisplay() {
		refreshView();
	}

	/** The quote area of an order page is emptied; order pages override it. */
	public void clearQuote() {
	}

	/** Keeps and restores what the page shows between replies; the order pages keep nothing more. */
	public void saveState() {
	}

	public void reloadState() {
	}

	/** Whether the latest-price cell shows the server's latest price rather than the order price. */
	public boolean isQuotePricePage(int pageType) {
		// Returns true for every page type, so the latest-price cell shows the server's price
		// unless a page overrides this.
		return true;
	}

	/** Whether leaving the price field asks again for the amount that can be bought or sold. */
	public boolean isPriceCode(int pageType) {
		return true;
	}

	/** Binds the price field (its watcher and its focus). */
	public void bindPriceInput(final tztEditText edit) {
		// Only a focus listener is set; each focus change goes to onEditFocusChange, which pages
		// override.
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// edit is final, so the listener passes the field itself rather than the View it
				// is handed.
				onEditFocusChange(edit, hasFocus);
			}
		});
	}

	/** A field of the page gained or lost the focus. */
	public void onEditFocusChange(tztEditText editText, boolean hasFocus) {
	}

	/** Adds the page's watchers to a field; pages add their own first. */
	public void attachWatcher(tztEditText editText) {
	}

	/** Another name of handleEvent. */
	public void onAction(ActionEvent event) {
		handleEvent(event);
	}

	/** Asks the page's quote again; order pages override it. */
	public void requestQuote(boolean silent) {
	}

	/**
	 * Asks the page's account list. The order pages get the accounts with the quote of a code,
	 * so until a code is typed there is no reply to wait for.
	 */
	public void requestAccountList() {
		// With the flag cleared, no reply is awaited until a typed code starts the quote request.
		requestPending = false;
	}

	/** A request of the page has ended (errorNo its result): the page stops waiting. */
	public boolean onCloseAction(int page, int errorNo, int action) {
		// Both request flags are cleared and the progress hidden, and true is returned whatever
		// errorNo is.
		requestPending = false;
		requesting = false;
		showProgress(false, true, 100);
		return true;
	}

	/** Empties what the page shows; pages override it. */
	public void resetPanelState() {
		requestPending = false;
	}

	/** The page is shown: it asks for its data. */
	public void onPanelShown() {
		// requestData is empty here; pages that fetch data override it.
		requestData(false);
	}

	/** Loads the page's toolbar; pages name its section. */
	public void loadToolbar() {
	}

	/** Adds the toolbar of the text (items "title,action id" separated by '|'). */
	public void addToolbar(String text) {
		// A null text counts as empty. The text is split on '|', then each trimmed item on ','; an
		// item with fewer than two fields is dropped. For example, "Buy,2101| x |Sell,2102" keeps
		// two items and drops "x".
		String[] items = com.zalravel.android.simple.app.AppUtil.split(text == null ? "" : text, '|');
		java.util.Vector<String[]> rows = new java.util.Vector<String[]>();
		for (int i = 0; i < items.length; i++) {
			String[] item = com.zalravel.android.simple.app.AppUtil.split(items[i].trim(), ',');
			if (item.length >= 2)
				rows.add(item);
		}
		// The kept items go to buildToolbar, which adds nothing when none are left.
		buildToolbar(rows.toArray(new String[rows.size()][]));
	}

	/** A row of buttons tagged tzttradetoolbarlayout; each button sends its action to handleEvent. */
	public void buildToolbar(String[][] toolbarItems) {
		if (toolbarItems == null || toolbarItems.length == 0)
			return;
		// The bar is tagged tzttradetoolbarlayout and added after the page's existing views.
		addActionBar("tzttradetoolbarlayout", toolbarItems);
	}
	// ----- login and password pages -----

	/** The view the page shows its rows in; the dark theme wraps it (wrapView). */
	public View contentView;

	/** Gives the view the dark theme's background when dark is set; returns the view. */
	public View wrapView(boolean dark, View view) {
		// A null view means the page itself gets the background.
		View target = view == null ? this : view;
		// rgb(34, 34, 34) is a dark grey; with dark false the view is returned as it was.
		if (dark)
			target.setBackgroundColor(Color.rgb(34, 34, 34));
		return target;
	}

	public void openMenu(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** Puts the page back to its first state: no request waiting. */
	public void resetPage() {
		// Both busy flags are cleared, then the progress row is hidden.
		resetRequestState();
		showProgress(false, true, 100);
	}

	/** The page's request is done: it stops waiting. */
	public void finishRequest() {
		// With no packet, lastRequestType becomes 0 and onRequestDone receives 0.
		finishRequest(null);
	}

	public void bindInput(tztEditText edit) {
		attachInputWatcher(edit);
	}

	public void setupInput(boolean password, tztEditText edit) {
		registerEditText(password, edit);
	}

	public void setupEditText(boolean password, tztEditText edit) {
		registerEditText(password, edit);
	}
	/** Readies the page for its next request: it stops waiting. */
	public void prepareRequest() {
		stopWaiting();
	}
	/** Whether the page is the one in use (its container's StateListener call). */
	public boolean active;

	public void setActive(boolean active) {
		// Only the flag changes; onActive sets the same flag.
		this.active = active;
	}
	/** The answer to a message dialog of this page (23 confirm, 4 cancel): onActionResult. */
	public void onAction(int dialogId, int result, String text) {
		// Routes the interface's dialog answer into the same onActionResult path that the page's
		// own dialogs use.
		onActionResult(dialogId, result, text);
	}
	/** The page's PageConfig under the name the bond and fund-convert pages use. */
	public PageConfig config;

	/** Builds the page's views; pages override it. */
	public void initViews() {
	}
	/** For pages built with a Context (the app's activity). */
	public BasePage(android.content.Context context, View parent, PageConfig config, int pageType, boolean toMaxPage) {
		// The context must be an Activity; any other Context fails the cast with a
		// ClassCastException.
		this((Activity) context, parent, config, pageType, toMaxPage);
	}

	/** Whether the page is on show and takes the data its requests bring. */
	public boolean isActive = true;
	/** Left and right padding of the list pages' labels, in pixels. */
	public int horizontalPadding = 8;
	/**
	 * Made on the first showNoData(true) and kept from then on.
	 */
	private TextView noDataView;

	/**
	 * A single-line label: background a drawable id (0 for none), text size in sp (0 keeps the
	 * default), width in pixels, padding above and below, text colour.
	 */
	public TextView createTextView(String label, int background, int textSize, int width, int padding, int textColor) {
		TextView view = new TextView(getContext());
		// The width goes into the params as it is, without going through size: -1 fills, -2 wraps
		// and 0 makes the label zero wide.
		view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (background > 0)
			view.setBackgroundResource(background);
		// horizontalPadding goes left and right and padding above and below, whereas the
		// five-argument form pads only left and right.
		view.setPadding(horizontalPadding, padding, horizontalPadding, padding);
		view.setSingleLine();
		// A size of 0 or less keeps the TextView's default size.
		if (textSize > 0)
			view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setText(label);
		// textColor is an ARGB colour int, not a resource id.
		view.setTextColor(textColor);
		return view;
	}

	/** Data a request brought for the page (text, its kind, the request); pages that take it override this. */
	public void onDataReceived(String data, int dataType, RequestPacket packet) {
	}

	/** Another name of showProgress. */
	public void refreshData(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	/** Shows or hides the notice that the page has no data. */
	public void showNoData(boolean show) {
		// The notice is made only the first time it is to be shown, and is added at the end of the
		// page. A hide before that does nothing.
		if (noDataView == null && show) {
			noDataView = createNotice("暂无数据");
			noDataView.setGravity(Gravity.CENTER);
			addView(noDataView);
		}
		// Later calls only switch its visibility between VISIBLE and GONE.
		if (noDataView != null)
			noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	// ----- preset message and other form pages -----

	/** Set when the page's data is to be asked for again. */
	public boolean needsRefresh;

	/** The page is no longer on show; pages override it. */
	public void onHide() {
	}

	/** Sends the page's save request; pages override it. */
	public void sendSave(boolean silent) {
	}

	public void onRefresh(int type) {
		refresh();
	}

	/** Builds the page's views anew; pages override it. */
	public void rebuildView() {
	}

	/** Builds the page's data again from the start (rebuildView). */
	public void refreshPage() {
		rebuildView();
	}

	/** Ends a form page's layout: its confirm/back bar (finishLayout). */
	public void initLayout() {
		finishLayout();
	}

	public void setTitleText(String title, String left, String right) {
		showTitle(title, left, right);
	}
	// ----- card binding page -----

	/** Set once the page's request has been answered. */
	public boolean requestDone;
	/** The background the page's theme gives it (a resource id, 0 for none). */
	public int backgroundRes;

	/** Shows the title; the left and right texts are the title bar's buttons (setPageTitle). */
	public void openPage(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	/** Empties every text field of the page. */
	public void resetInputs() {
		// Starts at the page itself, so every text field in all of its rows is emptied.
		clearFields(this);
	}

	/** The page's reply is in: it shows the data (processResult). */
	public void handleResponse(RequestPacket packet) {
		processResult(packet);
	}

	public void parseResponse() {
		initData();
	}

	public void finishLoading() {
		refresh();
	}

	public void refreshData() {
		refreshView();
	}

	/** Applies the page's theme (its background); pages override it. */
	protected void applyTheme() {
	}

	public void applyBackground(int resource) {
		// Only a positive resource id is applied; 0 keeps the current background.
		if (resource > 0)
			setBackgroundResource(resource);
	}
	// ----- repo order page -----

	/** The action of the page's last finished request (finishRequest). */
	public int lastRequestType;

	/** Shows the data of the last finished request (updateView with its type). */
	public void postRefresh() {
		// lastRequestType is 0 until a request ends through finishRequest or applyResult.
		updateView(lastRequestType);
	}

	/** Shows the data of a request of this type; pages override it. */
	public void updateView(int requestType) {
		// Without an override the type is dropped and the page only redraws.
		updateView();
	}

	/** A text field with a hint (createEditText). */
	public tztEditText createEdit(String hint, int width, int height) {
		return createEditText(hint, width, height);
	}

	/** Sets the title and the title bar's button texts (setPageTitle). */
	public void setToolbar(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	/** Adds the page's watchers to a field; pages add their own first. */
	public void addTextWatcher(tztEditText editText) {
	}

	/** The page's layout changed (refresh set when it must ask for its data again). */
	public void onLayoutChanged(boolean changed) {
	}

	/** Empties what the page shows of the last code; pages override it. */
	public void clearInputs() {
		requestPending = false;
		requesting = false;
	}

	/** A request has ended and the page's form is cleared (onCloseAction); true when it was. */
	public boolean clearForm(int page, int errorNo, int action) {
		return onCloseAction(page, errorNo, action);
	}

	/** The list position of the page goes back to none; pages override it. */
	public void resetPosition() {
		requesting = false;
	}

	/** Enables the page's buttons as its fields allow; pages override it. */
	public void updateButtons() {
	}

	/** The images of the page's bottom; the phone pages have none. */
	public void initLogoImages() {
	}
	/** The page's cancel button: the page goes back. */
	public void handleCancel() {
		onBack();
	}

	/** Another name of showTips. */
	public void showTip(String message, int code) {
		showTips(message, code);
	}
	// ----- fund pages -----
	/** The reply is in: the page shows it (processResult). */
	public void checkResponse(RequestPacket packet) {
		processResult(packet);
	}

	/** Fills the page's data after a reply (initData). */
	public void updateDisplay() {
		initData();
	}

	/** Ends the handling of a reply: the page is redrawn (updateView). */
	public void finishUpdate() {
		updateView();
	}

	/** Shows the page again without asking for data. */
	public void redisplay() {
		updateView();
	}

	/** A request has ended with this result: the page's form is cleared (clearForm). */
	public boolean processResult(int page, int errorNo, int action) {
		// This int overload ends in onCloseAction, which clears the request flags and returns
		// true; the packet overload shows data instead.
		return clearForm(page, errorNo, action);
	}

	/** Asks for the page's data (requestData); pages with their own query override it. */
	public void startQuery(boolean show) {
		requestData(show);
	}

	/** A field's text changed: the buttons follow the input. */
	public void onInputChanged() {
		updateButtons();
	}

	/** The page's panel in the dark theme (wrapView). */
	public View createPanel(boolean dark, View view) {
		return wrapView(dark, view);
	}
	// ----- permission pages -----

	/** The request of this action has finished (finishRequest); pages override it. */
	public void onRequestDone(int action) {
		// the list pages build their rows for the finished request
		buildList(action);
	}

	/** Reads the page's mode (its title and kind) from its page type; pages override it. */
	public void parseMode() {
	}

	/** Another name of setPageTitle. */
	public void setTitle(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	public void refreshViews() {
		refreshView();
	}

	/** The size the page's layout takes. */
	public int getLayoutWidth() {
		return getPageWidth();
	}

	public int getLayoutHeight() {
		return getPageHeight();
	}
	// ----- transfer form pages -----

	/** Sends the request the page has pending (sendRequest); pages override it. */
	public void sendPendingRequest(boolean show) {
		sendRequest(show);
	}

	/** The page's request is done: it shows the data (processResult). */
	public void onRequestFinished(RequestPacket packet) {
		processResult(packet);
	}

	public void hideProgress() {
		showProgress(false, true, 100);
	}

	public void goBack() {
		onBack();
	}

	/** Shows the title; the left and right texts are the title bar's buttons (setPageTitle). */
	public void showPage(String title, String left, String right) {
		setPageTitle(title, left, right);
	}
	/** Another name of wrapView. */
	public View wrapContent(boolean dark, View view) {
		return wrapView(dark, view);
	}

	/** A request has ended with this result (processResult by another name). */
	public boolean showResult(int page, int errorNo, int action) {
		return processResult(page, errorNo, action);
	}

	/** The reply is in: the page shows it (processResult). */
	public void afterResponse(RequestPacket packet) {
		processResult(packet);
	}

	/** Ends the handling of a reply: the page is redrawn (updateView). */
	public void endRequest() {
		updateView();
	}

	/** A list dialog was put up (showPicker). */
	public void closePopup() {
		showPicker();
	}

	/** Asks for the page's data (requestData); pages with their own query override it. */
	public void queryData(boolean show) {
		requestData(show);
	}
	/** The panel the multi-bank transfer page shows its rows in (wrapped in the dark theme). */
	public View pageView;

	/** Asks for the currency and bank lists the page's pending field needs (sendPendingRequest). */
	public void fetchCurrencyList(boolean show) {
		sendPendingRequest(show);
	}

	/** Shows the title; the left and right texts are the title bar's buttons (setPageTitle). */
	public void updateTitle(String title, String left, String right) {
		setPageTitle(title, left, right);
	}
	/** Another name of wrapView. */
	public View adjustContentView(boolean dark, View view) {
		return wrapView(dark, view);
	}

	/** Another name of showAlert: its buttons come to onDialogResult. */
	public void showMessageDialog(int dialogId, String title, String message, int style) {
		showAlert(dialogId, title, message, style);
	}

	/** Sends the request of the field the page is waiting on (requestData). */
	public void requestCurrentField(boolean show) {
		requestData(show);
	}

	/** Adds the watcher of the page's code field; pages override it. */
	public void bindCodeWatcher(tztEditText edit) {
	}
	// ----- new-stock page -----

	/** The page's PageConfig under the name the form pages read their message titles from. */
	public PageConfig layoutConfig;

	/** The page became the one in use (or stopped being); pages override it. */
	public void onActive(boolean active) {
		// Sets the same active flag as setActive.
		this.active = active;
	}

	/** Another name of showProgress. */
	public void setProgress(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	/** Shows an error the server reported without failing the request. */
	public void showError(String message, int code) {
		showTips(message, code);
	}

	/** Hides the soft keyboard (a list dialog is up). */
	public void hideInput() {
		// Hides through AppState.hideKeyboard, not through UiUtil.hideKeyboards as showPicker
		// does.
		appState.hideKeyboard();
	}

	/** Reads the page's title (from the launch parameters or its type); pages override it. */
	public void loadTitle() {
	}

	/** Builds the page's layout (buildLayout); pages override it. */
	public void createLayout() {
		buildLayout();
	}
	/** Set while the page waits on a request whose reply must end the waiting state. */
	public boolean nLimitsTime;
	/** The row chosen in the page's account list dialog. */
	public int nSelectIndex;

	/** Enables or disables the field. */
	public void setViewEnabled(boolean enabled, View view) {
		// A null view is ignored.
		if (view != null)
			view.setEnabled(enabled);
	}

	/** A list dialog was put up (showPicker). */
	public void onDialogCreated() {
		showPicker();
	}

	public void setWaiting(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	public void setTitles(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	public TextView createTitleLabel(String text) {
		return createTitle(text);
	}

	/** A message of the server for the page (showErrorMessage). */
	public void handleResult(String message, int errorCode) {
		// Goes to showErrorMessage, so the message shows in dialog 938 with one OK button.
		showErrorMessage(message, errorCode);
	}

	/** Refreshes the page; refreshAll when it asks for all its data again. */
	public void onRefresh(boolean refreshAll) {
		refresh();
	}

	/** Asks for the data of the field the page waits on (requestData); pages override it. */
	public void requestFundDetail(boolean refreshAll) {
		requestData(refreshAll);
	}

	/** A request has ended with this result: the page's state is reset (clearForm). */
	public boolean initState(int page, int errorNo, int action) {
		return clearForm(page, errorNo, action);
	}
	// ----- stock search page -----

	/** The page's toolbar items (title, action id), as initToolbar gives them. */
	public String[][] toolbarItems;

	/** With show set and no items given, the items of the page's toolbar text (toolbarLayout). */
	public String[][] initToolbar(boolean show, String[][] items) {
		// Given items, or show false, are returned as they are; only show true with no items
		// parses toolbarLayout.
		if (!show || items != null)
			return items;
		// The parse matches addToolbar: '|' separates items and ',' separates the fields of one,
		// and items with fewer than two fields are dropped.
		String[] texts = com.zalravel.android.simple.app.AppUtil.split(toolbarLayout == null ? "" : toolbarLayout, '|');
		java.util.Vector<String[]> rows = new java.util.Vector<String[]>();
		for (int i = 0; i < texts.length; i++) {
			String[] item = com.zalravel.android.simple.app.AppUtil.split(texts[i].trim(), ',');
			if (item.length >= 2)
				rows.add(item);
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/** The toolbar items the 1300 and 3300 clients show: those with an action id. */
	public String[][] adjustToolbar(String[][] items) {
		// null in gives null out.
		if (items == null)
			return null;
		java.util.Vector<String[]> rows = new java.util.Vector<String[]>();
		for (int i = 0; i < items.length; i++) {
			// A row is kept only if it is not null, has at least two fields and has an action id
			// that is not blank after trimming. For example, {"Buy", " "} is dropped.
			if (items[i] != null && items[i].length >= 2 && items[i][1].trim().length() > 0)
				rows.add(items[i]);
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/** The callback the page's requests answer to: the page itself. */
	public ActionCallback requestCallback = this;
	/** Set while the page's search request is out. */
	public boolean isQuerying;
	/** The key of the form the page's keyboard helper belongs to; 0 for none. */
	public int formKey;
	/** Whether the page's list may be pulled down to refresh. */
	public boolean refreshFlag;

	/** The reply (or an empty packet) is in: the page fills its list (fillStockList). */
	public void refreshData(RequestPacket packet) {
		// fillStockList is called with the page type whatever the packet holds, so an empty packet
		// works the same.
		fillStockList(getPageType());
	}

	/** Asks for the page's list anew; pages with a search override it. */
	public void scheduleQuery(boolean isRefresh) {
	}

	/** Fills the page's list view; pages with a list override it. */
	public void fillStockList(int pageType) {
	}

	/** The pull-to-refresh of the page's list was switched on or off. */
	public void onRefreshChanged(boolean enabled) {
		refreshFlag = enabled;
	}

	/** Watches the page's search field; pages with a search override it. */
	public void bindTextWatcher(tztEditText field) {
	}

	/** An event of the app (a login, a logout) for the page; pages override it. */
	public void onPageEvent(int pageId, int type, String message) {
	}
	/** Set while the page waits on a request whose reply ends the progress. */
	public boolean waitingForResponse;
	/** The app's state under the name the OTC pages use (dialogTitle). */
	public AppState uiContext = AppState.getInstance();

	public void hideSoftInput() {
		// host is the AppState instance, so this calls AppState's hideSoftInput.
		host.hideSoftInput();
	}

	/** Empties what the page holds of the last order; pages override it. */
	public void clearInput() {
		// clearInputs clears requestPending and requesting.
		clearInputs();
	}

	/** Fills the page's fields from the parameters other pages left; pages override it. */
	public void loadParams() {
	}

	/** The connection went up or down; the pages keep no state of it. */
	public void onConnectionChanged(boolean connected) {
	}

	/** Adds the watcher of the page's amount field; pages override it. */
	public void attachTextWatcher(tztEditText edit) {
	}

	/** Sends the request of the field the page waits on (requestData). */
	public void requestPicker(boolean show) {
		requestData(show);
	}

	/** Adds the page's toolbar; pages override it. */
	public void initToolbar() {
	}

	public void updateTitleBar(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	public void showProgressDialog(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	/** A request has ended with this result (processResult by another name). */
	public boolean reportStatus(int page, int errorNo, int action) {
		return processResult(page, errorNo, action);
	}

	/** A message of the server for the page (handleResult). */
	public void onMessage(String message, int errorCode) {
		handleResult(message, errorCode);
	}
	/** A row of the page's list (QuoteListAdapter) was tapped; list pages override it. */
	public void onItemClick(View view, ListItem item, int position) {
	}

	/** The icon of a row of the page's list (collect, delete, select) was tapped; list pages override it. */
	public void onStockCollectClick(View view, ListItem item, int position) {
	}
	/** The page's list and its adapter (the list pages). */
	public com.zalravel.android.simple.tool.DragListView listView;
	public com.zalravel.android.simple.tool.QuoteListAdapter adapter;
	/**
	 * The static holder of the open page's shared values (layout/HqConfig) as the form pages read
	 * it, this.HqConfig.data: its members are static, so the field needs no value.
	 */
	public com.zalravel.android.simple.layout.HqConfig HqConfig;
	/** The row chosen in the form's first list, and the row chosen in its filtered second list. */
	public int selectedRow;
	public int filteredRow;
	/** The app's state under the name the trade forms read it by (dialogTitle, passwordFlags...). */
	public AppState tradeInfo = AppState.getInstance();
	/** The screen as a rectangle: its width and height. */
	public PageConfig screenInfo = new PageConfig(0, 0, AppState.getScreenWidth(), AppState.getScreenHeight());

	/** Shows another page in place of this one (openPage). */
	public void changePage(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** The form's second button (1105, shown as 返回): it leaves the form. */
	public void resetForm() {
		onBack();
	}

	/** A form page's reply is parsed: the form refreshes its lists for the reply's action. */
	public void handleResult(RequestPacket packet) {
		// packet must not be null, because its action is read directly.
		refreshSpinners(packet.action);
	}

	/** Refills the form's lists after the reply of this action; form pages override it. */
	public void refreshSpinners(int action) {
	}

	/** Builds the form's fields; form pages override it. */
	public void buildFormViews() {
	}

	/** Adds the form's button bar; form pages override it. */
	public void showTitleBar() {
	}

	/** The form's request is done: it stops waiting. */
	public void onRequestFinished() {
		requesting = false;
		showProgress(false, true, 100);
	}
	/** The number of rows the page shows of its last grid; a page starts it anew before filling them. */
	public int rowCount;
	/** The width step of the page's small unit labels: a character's width at the text size. */
	public int scale = AppState.getInstance().textSize;
	/** The page's toolbar text as its setting gives it (items "title,action id" separated by '|'). */
	public String toolbar = "";

	/** Another name of setPageTitle: the page's title bar with its left and right texts. */
	public void startPage(String title, String left, String right) {
		setPageTitle(title, left, right);
	}

	/** The reply is in: its type is kept (refreshAll shows it) and the page shows it (processResult). */
	public void applyResult(RequestPacket packet) {
		// The type is stored first, so overrides reached from processResult, and a later
		// refreshAll, see it.
		lastRequestType = packet == null ? 0 : packet.action;
		processResult(packet);
	}

	/** Fills the page's list rows from the last reply; the pages with a list override it. */
	public void fillRows() {
	}

	/** Shows the data of the last reply anew: onRefresh with its type. */
	public void refreshAll() {
		// onRefresh(int) calls refresh(), which redraws; the type matters only to overrides.
		onRefresh(lastRequestType);
	}

	/** Shows a server's message about a request of this type (showErrorMessage). */
	public void showResultMessage(String message, int type) {
		showErrorMessage(message, type);
	}
	// ----- self-selected list page -----

	/** The rows of the page's list (ListItem). */
	public java.util.List items;
	/** Set while the page's refresh request is out. */
	public boolean pendingRefresh;
	/** The id of the view group the page belongs to (0: the one on show). */
	public int sourceId;

	/** The width the page's content takes. */
	public int getContentWidth() {
		return getPageWidth();
	}

	/** The delete icon of a row of the page's list was tapped: the row leaves the list (removeItem). */
	public void onItemClicked(ListItem item) {
		// With no adapter or items, or a row that is not in items, the list stays as it is.
		// Otherwise the adapter is handed the row and its index.
		if (adapter != null && items != null && items.indexOf(item) >= 0)
			adapter.removeItem(item, items.indexOf(item));
	}

	/** The page's list is shown anew: its adapter takes the page's rows (items). */
	public void refreshHeader() {
		if (adapter != null && items != null) {
			// The adapter is given the items list and then told that the data changed, so the list
			// view draws its rows again.
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/** The page's footer row is drawn anew; pages with one override it. */
	public void refreshFooter() {
	}

	/** A reply's text is in: it is shown in a message dialog. */
	public void showResult(String data, int errorCode) {
		// The dialog id is the page type, so onDialogResult can tell that the answer came from
		// this page.
		showDialog(getPageType(), "", data, 3);
	}

	/** The page's reply is dealt with: the busy state ends (afterResponse with no request). */
	public void afterResponse() {
		afterResponse(null);
	}

	/** The page came on show (true) or went off it; pages that refresh on show override it. */
	public void onVisibilityChanged(boolean visible) {
	}
	/** The page's detail query is on its way (its reply shows the progress end). */
	public boolean ready;
	/** The page's rectangle, its width and height: the screen, which the phone's pages fill. */
	public PageConfig pageRect = screenInfo;
	/** The parameters the page hands to a page it opens (AppState.buildParams). */
	public String pageParams = "";

	/** Another name of showProgress. */
	public void showLoading(boolean show, boolean cancelable, int delay) {
		showProgress(show, cancelable, delay);
	}

	/** A request has ended with this result (processResult by another name). */
	public boolean onRequestStatus(int page, int errorNo, int action) {
		return processResult(page, errorNo, action);
	}

	/** A server's message about a request of this type that is no error (handleResult). */
	public void handleMessage(String message, int type) {
		handleResult(message, type);
	}

	/** A list dialog of the page is on show: the soft keyboard is hidden. */
	public void afterDialogShown() {
		hideSoftInput();
	}

	/** Whether a reply's table has a row. */
	public boolean hasData(String[][] rows) {
		// null and an empty table both count as no data.
		return rows != null && rows.length > 0;
	}

	/** Makes a form field take input (enabled and focusable) or not. */
	public void initInputView(boolean editable, View view) {
		if (view == null)
			return;
		// Both focus flags follow editable, so a disabled field cannot take focus by touch either.
		view.setEnabled(editable);
		view.setFocusable(editable);
		view.setFocusableInTouchMode(editable);
	}

	/** Asks for the detail of the item chosen in the page's field; pages override it. */
	public void requestSelectedField(boolean show) {
	}

	/** Refreshes the page; show when it asks for its data again with the progress on show. */
	public void refreshAll(boolean show) {
		onRefresh(show);
	}
	/** The first row the page's paged list asks for. */
	public int startPos;
	// ----- trade login -----

	/** The app's state under the name the login's listeners use. */
	public AppState helper = AppState.getInstance();
	/** The name of the panel of a pad view the page is shown in; "" on the phone. */
	public String viewName = "";
	/** Where the page's list dialogs send the row picked: the page itself (SelectDialog finds it). */
	public final Object messageHandler = this;
	/** The view the page is drawn into (adjustRootView sets it up). */
	public View rootView;
	/** The page type the page was opened as. */
	public int TextMeasure;
	/** The login form's column inside its scroll view (null when an outer scroll view holds the rows). */
	public LinearLayout tradeEnabled;
	public boolean usesOuterScroll;
	/** The rows and buttons of the login forms. */
	public View infoView;
	public Button loginButton;
	public Button closeButton;
	public LinearLayout footerRow;
	public LinearLayout progressRow;
	/** The gap between the rows of the login forms, in pixels. */
	public int gap = 8;
	/** Whether the login sends a dynamic password. */
	public boolean dynPwdEnabled;

	/** The view the page is drawn into, set to fill the page when fill is set. */
	public View adjustRootView(boolean fill, View view) {
		// fill is passed as adjustContentView's dark flag, so true gives the view the dark grey
		// background of wrapView.
		return adjustContentView(fill, view);
	}

	/** A line of hint text over the form. */
	public TextView createHintText(String text) {
		// A width of -1 makes the label fill the row; the size is appState.textSize in pixels,
		// with labelPadding on each side.
		TextView view = createLabel(text, -2, appState.textSize, -1, labelPadding);
		view.setGravity(Gravity.CENTER_VERTICAL);
		return view;
	}

	/** A horizontal row; background is a drawable id (0 for none). */
	public LinearLayout createHorizontalRow(int background, int position) {
		LinearLayout row = createRow(background, position);
		row.setOrientation(HORIZONTAL);
		return row;
	}

	/** A text of several lines (the notices under the form). */
	public TextView createMultiLineText(String text) {
		TextView view = createLabel(text, -2, appState.textSize, -1, labelPadding);
		view.setSingleLine(false);
		return view;
	}

	/** The row of the page's own information over the form; pages that have one override it. */
	public View createInfoView() {
		// null means the page has no info row to add.
		return null;
	}

	/** The form has been built; pages override it. */
	public void onLayoutCreated() {
	}

	public void refreshAccountView() {
		refreshView();
	}

	/** The page waits (show) or stops waiting; progressSize is the indicator's delay. */
	public void setLoadingState(boolean show, boolean cancelable, int delay) {
		// loading follows show, and showProgress sets the busy flags to match.
		loading = show;
		showProgress(show, cancelable, delay);
	}

	/** Closes the page: the group goes back. */
	public void close() {
		onBack();
	}

	/** Another name of handleKey. */
	public boolean onKeyHandled(int keyCode) {
		return handleKey(keyCode);
	}

	public boolean onKeyReleased(int keyCode) {
		return false;
	}

	/** Makes a field of the page one the page watches (attachInputWatcher). */
	public void bindEditText(tztEditText edit) {
		attachInputWatcher(edit);
	}

	/** The page starts afresh: it stops waiting (pages then ask for their data again). */
	public void resetAndRefresh(boolean refresh) {
		// Ends the wait through setLoadingState, which also clears loading.
		setLoadingState(false, true, 100);
	}

	/** Shows a short message; code is the reply's error number. */
	public void showMessage(String message, int code) {
		showToast(message, 0);
	}

	/** The page's list of accounts has been offered; pages override it. */
	public void onAccountDialogShown() {
	}

	/** The remember-account switch has been turned; pages override it. */
	public void onRememberToggled() {
	}
	/** A request has ended with this result (processResult by another name). */
	public boolean handleStatus(int page, int errorNo, int action) {
		return processResult(page, errorNo, action);
	}

	/** Another name of refreshAll(boolean). */
	public void reload(boolean show) {
		refreshAll(show);
	}

	/** Another name of requestSelectedField: the query of the field the user picked. */
	public void queryByTag(boolean show) {
		requestSelectedField(show);
	}

	/** Makes the view take input or not (initInputView), and gives it back. */
	public View setInputEnabled(boolean editable, View view) {
		initInputView(editable, view);
		return view;
	}
	/** The row picked in a page's second account list (the credit accounts). */
	public int selectedCreditIndex;
	/** The position a page's spinner starts at. */
	public int spinnerSelection;
	/** The page's toolbar text as its setting gives it. */
	public String toolbarTitle = "";

	/** Another name of addToolbar. */
	public void setToolbarText(String text) {
		addToolbar(text);
	}

	/** The reply is parsed: the page shows it (processResponse). */
	public void postProcess(RequestPacket packet) {
		processResponse(packet);
	}
	// ----- trade menu -----

	/** Opens the page of this code in place of this one (changePage); menu pages override it. */
	public void onStateChanged(int code, boolean refresh) {
		// code is used as the page type and refresh as toMaxPage.
		changePage(code, refresh);
	}

	/** A row of the page's menu list was tapped (DragListView); menu pages override it. */
	public void onItemClick(ListItem item) {
	}

	/** The page's menu grid is drawn anew; menu pages override it. */
	public void refreshGrid(boolean force) {
	}

	/** Works out the page's title; pages with a title of their own override it. */
	public void resolveTitle() {
	}

	/** The page came on show again (hidden false) or went off it; pages override it. */
	public void onHide(boolean hidden) {
		// Only hiding calls onHide(); coming back on show does nothing here.
		if (hidden)
			onHide();
	}

	/** Reads the entries of the page's menu; menu pages override it. */
	public void initItems() {
	}

	/** Set while a request the page waits on is out (the busy indicator shows). */
	public boolean pendingRequest;

	/** Builds the page's views anew (rebuildView). */
	public void reloadView() {
		rebuildView();
	}

	/** The app's title, as the page's messages are headed. */
	public String getAppTitle() {
		return appState.appTitle;
	}

	/** Ends the page's waiting before its title is shown anew. */
	public void clearPage() {
		hideProgress();
	}

	/** The page's settings: a fresh copy of them (size, type, code and title) when fresh is set. */
	public PageConfig createPageState(boolean fresh, PageConfig state) {
		// With fresh false or a null state, the same object comes back rather than a copy.
		if (!fresh || state == null)
			return state;
		// The copy takes the rectangle, page type, code and title; any other PageConfig field
		// keeps what its four-argument constructor gives it.
		PageConfig copy = new PageConfig(state.left, state.top, state.width, state.height);
		copy.pageType = state.pageType;
		copy.code = state.code;
		copy.title = state.title;
		return copy;
	}

	/** The phone number is to be bound to the account: the phone login page (2001) opens. */
	public void checkMobileBind() {
		openPage(2001, false);
	}

	/** Where the page's list dialogs send the row picked: the page itself (SelectDialog finds it). */
	public final Object viewInfo = this;

	/** A list dialog of the page is on show (afterDialogShown). */
	public void showSelectDialog() {
		afterDialogShown();
	}

	/** The app's state under the name the menu's listeners read it by (cacheState, appName). */
	public AppState appData = AppState.getInstance();
	/** The static holder of the pages' shared view values (layout/UiUtil): its members are static. */
	public com.zalravel.android.simple.layout.UiUtil UiUtil;
	/** The page's rectangle under the name the portfolio page reads it by. */
	public PageConfig bounds = pageRect;
	/** The name of the panel the page is shown in (viewName); "" on the phone. */
	public String pageName = viewName;
	/** The page's toolbar text as its setting gives it. */
	public String barText = "";

	/** A row of the layout (a layout id): the layout inflated into a horizontal row. */
	public LinearLayout inflateRow(int layoutId, int position) {
		// position goes to createRow.
		LinearLayout row = createRow(0, position);
		// A layout id of 0 or less gives an empty row. Otherwise the layout is inflated with
		// attach true, so its root goes into the row.
		if (layoutId > 0)
			android.view.LayoutInflater.from(getContext()).inflate(layoutId, row, true);
		return row;
	}

	/** The page's reply is in: it stops waiting (finishRequest) and shows the data of its type (onDataLoaded). */
	public void onResponseDone(RequestPacket packet) {
		// finishRequest stores the action and runs onRequestDone and buildList before onDataLoaded
		// receives the same action.
		finishRequest(packet);
		// A null packet passes 0.
		onDataLoaded(packet == null ? 0 : packet.action);
	}

	/** A notice for the page (its id, result and text); pages override it. */
	public void onNotify(int id, int result, String text) {
	}

	/** The page's title is set anew; pages override it. */
	public void updateTitle() {
	}

	/** Asks for the page's data (requestData); show with the progress on show. */
	public void loadData(boolean show) {
		requestData(show);
	}

	/** The page's data of this request type are in; pages override it. */
	public void onDataLoaded(int type) {
	}

	/** Reads the page's toolbar text from its setting; pages override it. */
	public void loadBarText() {
	}

	/** Sets the page's toolbar from its text (addToolbar). */
	public void setToolBar(String text) {
		addToolbar(text);
	}
	/** The rows of the page's list view (ListItem), as its adapter shows them (updateFooter). */
	public java.util.List listItems;
	/** Hands the taps and scrolls of the page's list view to the page (onItemSelected, onScroll). */
	public com.zalravel.android.simple.tool.DragListListener listListener = new com.zalravel.android.simple.tool.DragListListener(this);
	/** Where the list's scroll stands, in pixels: how far it is scrolled, how high its view is, and how high all its rows are. */
	public int scrollOffset;
	public int bottomPanel;
	public int scrollRange;
	/** The margin of the list rows, in pixels. */
	public int margin = 8;
	/** The page's bar items ("title|action id" rows of the settings), null for none. */
	public String[][] barTable;
	/** The page's own title bar and toolbar, where it shows them. */
	public View titleBar;
	public View toolBar;

	/** The list view stopped scrolling; pages with paged lists ask for the next page there. */
	public void onScroll(android.widget.AbsListView view, int scrollState) {
	}

	/** A row of the page's list was tapped; pages with a list override it. */
	public void onItemSelected(ListItem item) {
	}

	/** The page is shown again with this config (null keeps it) and title. */
	public void refresh(PageConfig pc, String title) {
		// Only pageConfig is replaced: tradeConfig, config and the other aliases still hold the
		// earlier object, and null keeps the current config.
		if (pc != null)
			pageConfig = pc;
		refresh();
	}

	/** Opens the page of this type; param is what it is opened with (pages read it from the parameter table). */
	public void openPage(int pageType, String param, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** Shows another page in place of this one. */
	public void switchPage(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** The page's title area takes this background colour (flags: none used). */
	public void setTitleBar(int background, int flags) {
		// The colour goes on the whole page, not on a separate title view.
		setBackgroundColor(background);
	}

	/** The page stops showing that it waits. */
	public void hideLoading() {
		setLoading(false, true, 100);
	}

	/** The room a list row has across: the page's width. */
	public int getAvailableHeight() {
		// Returns the content width, which is the page's width.
		return getContentWidth();
	}

	/** The list view shows the page's rows (listItems) anew. */
	public void updateFooter() {
		if (adapter != null && listItems != null) {
			// This method hands listItems to the adapter, whereas notifyItemsChanged and
			// updateList hand it items.
			adapter.setItems(listItems);
			adapter.notifyDataSetChanged();
		}
	}

	/** The rows of the list changed (a row was marked read): the list is drawn anew. */
	public void updateDetails() {
		// invalidateViews redraws the visible rows without handing the adapter new data.
		if (listView != null)
			listView.invalidateViews();
	}

	/** Opens the media page of this type for an item: its title, address and kind go by the parameter table. */
	public void openMediaPage(int pageType, String title, String url, String kind, int mediaType) {
		// The parameters are set before openPage, so the opened page finds them when it reads the
		// table; mediaType is turned into text.
		com.zalravel.android.simple.app.AppUtil.setParam("PARAM_TITLE", title);
		com.zalravel.android.simple.app.AppUtil.setParam("PARAM_HTTPServer", url);
		com.zalravel.android.simple.app.AppUtil.setParam("PARAM_MEDIA_KIND", kind);
		com.zalravel.android.simple.app.AppUtil.setParam("PARAM_MEDIA_TYPE", mediaType + "");
		// url also goes as openPage's param, and the page opens with toMaxPage true.
		openPage(pageType, url, true);
	}

	/** The reply with the detail of a message (its id and type): its text goes to the detail page (1636). */
	public void handleSocDetail(RequestPacket packet, String socId, String socType) {
		// packet and its response must be set. The Grid text is stored before page 1636 opens, so
		// the detail page can read it.
		com.zalravel.android.simple.app.AppUtil.setParam("PARAM_STOCKDETAIL_CONTENT", packet.response.getString("Grid"));
		openPage(1636, socId, true);
	}

	/** Another tab of the page was chosen; pages with tabs override it. */
	public void onTabChanged(int tabIndex) {
	}

	/** The page is left (top: it was the page on show); pages keep or restore their state here. */
	public void onSaveState(boolean top) {
	}

	/** The page's lists are emptied and asked for again. */
	public void reloadAll() {
		// sendRequest is empty here; pages that list data override it.
		sendRequest(false);
	}

	/** Reads the page's bar items (barTable); pages with a bar override it. */
	public void loadBar() {
	}

	/** Reads the parameters the page is opened with (the parameter table); pages override it. */
	public void initParams(PageConfig config, String pageData) {
	}

	/** The page's toolbar row of its toolbar items (toolbarItems), for the page to place; null when it has none. */
	public LinearLayout createToolBar() {
		// Returns null when there are no items. Each item must have both a label and an action id.
		if (toolbarItems == null || toolbarItems.length == 0)
			return null;
		// The bar is not added to the page; the caller places it.
		LinearLayout bar = createRow(0, 2);
		for (int i = 0; i < toolbarItems.length; i++) {
			final ActionEvent event = new ActionEvent(toolbarItems[i][0], toolbarItems[i][1], pageConfig, 0);
			Button button = createButton(event.label, 0, 0);
			button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handleEvent(event);
				}
			});
			bar.addView(button);
		}
		return bar;
	}

	/** The page's text is shown anew: it stops showing that it waits. */
	public void onRefreshDone() {
		setLoading(false, true, 100);
	}

	/** The session of the mobile account is ended (its code is asked for again on the next login). */
	public void clearSession() {
		// A static flag, so the change holds for every page.
		AppState.hasMobileAccount = false;
	}
	/** The page's frame with room for a title bar (hasTitle): the title bar's height is taken off. */
	public PageConfig adjustFrame(boolean hasTitle, PageConfig frame) {
		if (!hasTitle || frame == null)
			return frame;
		// A frame 800 high with a title bar 48 high gives 752. left, top and width are kept, and a
		// new object is returned.
		return new PageConfig(frame.left, frame.top, frame.width, frame.height - AppState.getTitleBarHeight());
	}
	/** The activity the page is shown in. */
	public android.app.Activity hostActivity = AppState.activity;

	/** Registers a field of the page with its input watcher (bindEditText). */
	public void registerEdit(boolean register, tztEditText edit) {
		// Goes on to attachInputWatcher through bindEditText.
		bindEditText(edit);
	}

	/** A line showing the code of the last login (readLastCode()); null when there is none. */
	public View createCodeView() {
		String code = readLastCode();
		// A null or empty code gives null, so the caller adds no row.
		if (code == null || code.length() == 0)
			return null;
		return createTextView(code);
	}

	/** The page waits for its reply (showProgress). */
	public void showLoading() {
		// Shows the progress with a delay of 0, cancelable, and sets both busy flags.
		showProgress(true, true, 0);
	}

	/** Another name of openPage: opens the page of this type in the page's container. */
	public void startAction(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}
	// ----- the detail lists (DetailListView) -----

	/** The view whose page group the page is in (the page itself): AppHelper.getViewGroup(groupId) finds the group. */
	public View groupId = this;
	/** Set while the page's request is out; the list pages clear it when the reply is filled in. */
	public boolean isLoading;
	/** Whether the last request was a refresh sorted by id (requestData's argument). */
	public boolean sortById;
	/** The float view shown over the page (showFloatView); null while none is shown. */
	public View floatView;

	/** Shows the float view of the type over the page: a small label added at the page's end. */
	public void showFloatView(View page, int type) {
		TextView view = new TextView(getContext());
		// The label shows the type number as its text.
		view.setText(String.valueOf(type));
		// floatView is set even when page is not a ViewGroup and nothing is added.
		floatView = view;
		if (page instanceof android.view.ViewGroup)
			((android.view.ViewGroup) page).addView(view);
	}

	/** Runs the command of the page (an action id): as the action of a tap. */
	public void handleCommand(int command, boolean fromKey) {
		// Takes the dialog path with button 0, so onDialogResult receives the command as its
		// dialog id.
		onActionResult(command, 0, "");
	}

	/** Gives the focus back to the page after it is shown again. */
	public void restoreFocus() {
		requestFocus();
	}

	/** Starts (or with start false, stops) the page's refresh after the delay: here the waiting shown stops. */
	public void setRefreshTimer(boolean start, boolean cancelable, int delay) {
		// start true shows the progress and sets the busy flags; no timer is made here.
		showProgress(start, cancelable, delay);
	}

	/** The page's list shows its items anew: the adapter of listView takes items. */
	public void notifyItemsChanged() {
		if (adapter != null) {
			// The adapter gets items, not listItems, and is then told that the data changed.
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/** The page lays out its list again after the rows changed. */
	public void updateListLayout() {
		if (listView != null)
			listView.requestLayout();
	}

	/** The page is shown again (with its config and a message): pages override it. */
	public void onShow(PageConfig config, String message) {
	}

	/** A key of the page (a key code or an action id); true when it is taken. */
	public boolean onKey(int keyCode) {
		return handleKey(keyCode);
	}

	/** Sets the page's title anew; pages override it. */
	public void refreshTitle() {
	}

	/** Builds the page's list rows for the finished request (its action id); list pages override it. */
	public void buildList(int type) {
	}

	/** The page's list scrolled (its first visible row); list pages page with it. */
	public void onListScroll(android.widget.AbsListView view, int firstVisibleItem) {
	}

	/** Fills the cells of the list from the reply read; list pages override it. */
	public void fillCells() {
	}

	/** A scroll of the page in the direction; true when the page takes it. */
	public boolean handleScroll(int direction) {
		return false;
	}

	/** Builds the page's list view; list pages override it. */
	public void initList() {
	}

	/** The page shows its data anew. */
	public void update() {
		updateView();
	}
	/** An event sent to all open pages (eventId with its text); nothing by default. */
	public void onEvent(int eventId, String message) {
	}
	/** An event with its number and text sent to all open pages; nothing by default. */
	public void onEvent(int eventId, int eventData, String strEventData) {
	}
	/** The one AppState, under the name the web and fund pages use. */
	public AppState pageManager = AppState.getInstance();

	/** The back key: the page goes back; a page with its own history (a web page) overrides it. */
	public void onBackPressed() {
		// Goes through onBack to the container; handleKey calls this for the back key.
		onBack();
	}
	/** The static holder of the quote pages' helpers (layout/AppHelper) under the name the Hong Kong panels use; its members are static. */
	public com.zalravel.android.simple.layout.AppHelper pageHelper;
	/** The area of the page's list, as the page last sized it. */
	public PageConfig contentRect;

	/** Lays the page out again (requestLayout) after its rows changed. */
	public void relayout() {
		requestLayout();
	}

	/** A reply is in and about to be shown: pages take what they keep of it first; nothing by default. */
	public void onPreRequest(RequestPacket packet) {
	}

	/** Rebuilds the page's rows for the request (its action id; 0 for the page's own data); pages override it. */
	public void refreshData(int pageId) {
	}
	// ----- info category list (DragListPage) -----
	/** The index of the view group the page's data are kept under (AppState.getPageData). */
	public int requestCode;

	/** Shows the rows of a reply: the request ends (processResult) and the list is filled (updateList). */
	public void updateView(RequestPacket packet) {
		// processResult accepts a null packet, but the action read on the next line does not, so
		// packet must be set.
		processResult(packet);
		updateList(packet.action);
	}

	/** Fills the page's list with its rows (the request's action id); list pages override it. */
	public void updateList(int direct) {
	}

	/** Builds the page's controls; pages override it. */
	public void initControls() {
	}

	/** The page asks for its data again (requestData). */
	public void reloadPage() {
		requestData(false);
	}
	// ----- credit trade page -----
	/** The app's helper (the one AppState) under the name the credit trade page uses. */
	public AppState pageHost = AppState.getInstance();
	/** The row picked among the second account list (the ordinary accounts) and among the account types. */
	public int secondaryIndex;
	public int accountTypeIndex;
	/** The view the page stands in (the page itself), whose group opens the login. */
	public View panelView = this;
	/** The width of one character of a unit label ("股"). */
	public int unitSize = AppState.getInstance().scaleByWidth(8);

	/** Empties what the page shows of the last stock (clearQuote). */
	public void clearStockInfo() {
		clearQuote();
	}
	// ----- futures order page -----
	/** The app's helper (the one AppState) under the name the futures order page uses, and its padding unit (spacing). */
	public AppState uiHelper = AppState.getInstance();
	/**
	 * Copied from spacing (4) when the page is built, and not updated if spacing changes later.
	 */
	public int pad = spacing;
	/** The menu entry the last picker chose. */
	public int lastMenu;
	/** The items of the page's toolbar, as buildToolbar takes them. */
	public String[][] styledView;

	/** Empties the quote area (clearQuote); the trade panels give it their own meaning. */
	protected void clearState() {
		clearQuote();
	}

	/** Empties what the page shows (resetPanelState). */
	public void clearDisplay() {
		resetPanelState();
	}

	/** The size of the step arrows beside the fields (iconSize). */
	public int getArrowSize() {
		return iconSize();
	}

	/** Another name of onEditFocusChange: the field got or lost the focus. */
	public void onFocusChanged(tztEditText editText, boolean hasFocus) {
		onEditFocusChange(editText, hasFocus);
	}
	/** The page's room grew by the config's height (the bars around it changed, in the activity of the name); pages that size their views override it. */
	public void onSizeChanged(PageConfig config, String activityName) {
	}
	/** The app's helper (the one AppState) under the name the self-selected list editor uses. */
	public AppState uiManager = AppState.getInstance();
	/** The self-selected list editor's title and its download and upload buttons (the full layout). */
	public TextView titleView;
	public Button downloadButton;
	public Button uploadButton;
	/** The height of the page's bar (as the settings give it), read by loadBarHeight. */
	public int barHeight;

	/** Reads the height of the page's bar; pages with a bar override it. */
	public void loadBarHeight() {
	}

	/** A row of the page's list was moved to the top (index: where it was); list pages override it. */
	public void onItemPinned(ListItem item, int index) {
	}

	/** Opens the login page of the type (2050 the phone login, 2001 the trade login). */
	public void showLoginPrompt(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** The colour behind the page's header and list. */
	public void setHeaderColor(int color, int index) {
		// The colour goes on the whole page, as in setTitleBar.
		setBackgroundColor(color);
	}

	/** The page's list shows its rows (items) anew. */
	public void updateList() {
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	/** Another name of adjustContentView without the dark theme: the view the page's rows go into. */
	public View applyInfoPanel(View view) {
		// dark is false, so the view comes back without the dark background, and a null view gives
		// the page itself.
		return adjustContentView(false, view);
	}

	/** Another name of getViewHeight. */
	public int getContentHeight() {
		return getViewHeight();
	}

	/** A login is through: the page of this type opens. */
	public void showMessage(int pageType, boolean toMaxPage) {
		openPage(pageType, toMaxPage);
	}

	/** Another name of showPicker: an account list dialog was put up. */
	public void showAccountDialog() {
		showPicker();
	}
	// ----- the landscape trend pages -----
	/** Shows the page's data again; first is true on the first show. Pages override it. */
	public void refreshPage(boolean first) {
	}

	/** Draws the page's data anew for the display type; pages override it. */
	public void updateDisplay(int type) {
	}

	/** Sets up the page's data model before its views are built; pages override it. */
	public void initTrendModel() {
	}

	/** Another name of requestData(true). */
	public void requestData() {
		requestData(true);
	}
	/** The page a timed view is attached to (it refreshes with that page), null while it is on its own. */
	public View page;

	/** Attaches the view to the page it refreshes with. */
	public void attachTo(BasePage view, View owner) {
		// Sets the page field of the given view, not of this page.
		view.page = owner;
	}
	/** Another name of refreshView: a page built without a request (the landscape trend lists). */
	public void prepareLocalPage() {
		refreshView();
	}

	/** Another name of finishRequest(packet). */
	public void dispatchResponse(RequestPacket packet) {
		finishRequest(packet);
	}

	/** Another name of updateListLayout. */
	public void refreshList() {
		updateListLayout();
	}

	/** Another name of redraw. */
	public void repaintPage() {
		redraw();
	}

	/** The list scrolled (first visible row, rows visible, rows in all): onListScroll with the first row. */
	public void onListScroll(android.widget.AbsListView view, int first, int visible, int total) {
		// Only the first visible row is passed on; the visible and total counts go no further.
		onListScroll(view, first);
	}
	/** The page's refresh timer (startTimer), null until one runs. */
	public java.util.Timer timer;

	/** Refreshes the page (refresh(false), on the main thread) every delay seconds until it is closed. */
	public void startTimer(final BasePage page, int delay) {
		// delay is in seconds and at least 1: a delay of 5 gives 5000 ms, and 0 or less gives 1000
		// ms.
		final long period = Math.max(1, delay) * 1000L;
		// A daemon Timer, so it does not keep the process alive; the field holds only the latest
		// timer.
		timer = new java.util.Timer(true);
		// The first run comes after one period, then one comes every period.
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				// The page's canceled flag, set by cancel and exit, stops the repeat.
				if (page.canceled) {
					// This is TimerTask.cancel, which ends this task's repeat; it does not cancel
					// the page.
					cancel();
					return;
				}
				// The timer's thread is not the main thread, so the refresh is posted to the
				// page's view queue, where views may be touched.
				page.post(new Runnable() {
					public void run() {
						page.refresh(false);
					}
				});
			}
		}, period, period);
	}
	// -- end of members --
}
