/*
 * Lists the hooks a UI set may supply to the app: page building by type, top and bottom views,
 * request and response handling, and many yes/no and numeric settings. Every method has a default,
 * so an implementation overrides only what it serves and inherits a neutral answer for the rest:
 * null for views and options, and false, 0 or "" otherwise.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.net.HttpRequest;

/**
 * The UI set's configuration: the pages it builds by page type and the frame settings it gives
 * the app. A UI set overrides what it serves; the rest answer "nothing of its own".
 */
public interface Message2 {

	/** The page of this type as the UI set builds it; null leaves the type to the app's factory. */
	default View createPageView(Activity activity, View viewManager, int pageType, PageConfig pageConfig,
			boolean toMaxPage, boolean isIndex) {
		return null;
	}

	default View getTopView(View view) {
		return null;
	}

	default View getBottomView(View view) {
		return null;
	}

	/**
	 * false here, as for every boolean hook below, so each feature keyed on one stays off until an
	 * implementation turns it on.
	 */
	default boolean handleViewGroup(PhoneViewGroup phoneViewGroup) {
		return false;
	}

	default int getRequestType(int what, long wparam) {
		return 0;
	}

	default int getPostValue(int postType) {
		return 0;
	}

	/**
	 * The request, bytes and strings are ignored and the answer is false; only an override looks
	 * at them.
	 */
	default boolean handleResponse(HttpRequest httpRequest, byte[] bytes, String s1, String s2, String s3) {
		return false;
	}

	/**
	 * An implementation that overrides nothing reports false here, while its other hooks still
	 * give their defaults.
	 */
	default boolean isAvailable() {
		return false;
	}

	/**
	 * Adds nothing to llHome unless overridden.
	 */
	default void addBottomView(LinearLayout llHome, int pageId) {
	}

	default boolean isFullPage(int id) {
		return false;
	}

	default boolean isNativePage(int id) {
		return false;
	}

	default boolean hasCallButton(int id) {
		return false;
	}

	default int getDefaultPageType() {
		return 0;
	}

	/**
	 * Both string hooks give an empty string, never null.
	 */
	default String getAppType() {
		return "";
	}

	default boolean hideBottomMenu(int id) {
		return false;
	}

	default int getBackgroundColor() {
		return 0;
	}

	default int getRefreshInterval() {
		return 0;
	}

	/** The page of this type as the base UI set builds it; null leaves the type to the next factory. */
	default View createPage(Activity context, View parentView, int type, PageConfig pageConfig,
			boolean hasNextPageConfig, boolean hasLastPageConfig) {
		return null;
	}

	default boolean handleData(com.zalravel.android.simple.base.ConfigStore configStore, byte[] data,
			String fileName, String debugSwitch, String testSwitch) {
		return false;
	}

	/**
	 * null by default, like the view hooks, so callers must test the result before using it.
	 */
	default com.zalravel.android.simple.base.PageOptions getPageOptions() {
		return null;
	}

	default boolean isCustomPages() {
		return false;
	}

	default boolean isCacheEnabled() {
		return false;
	}

	default boolean isFullScreen() {
		return false;
	}

	default int getPageFlag(int type) {
		return 0;
	}

	/**
	 * 0 for every code and jumpCode, just as the other numeric hooks give 0 whatever they are
	 * asked.
	 */
	default int resolveJump(int code, long jumpCode) {
		return 0;
	}

	default int getMaxRows() {
		return 0;
	}

	default int getRefreshDelay() {
		return 0;
	}

	default boolean isAutoLogin() {
		return false;
	}

	default boolean isHiddenAction(int code) {
		return false;
	}

	default boolean isDisabledAction(int code) {
		return false;
	}

	default boolean isImportantAction(int code) {
		return false;
	}

	default boolean needsLogin(int code) {
		return false;
	}

	default boolean isSimpleMode() {
		return false;
	}

	default boolean isAdvancedFeatures() {
		return false;
	}

	default String getAppName() {
		return "";
	}

	default int getPrimaryColor() {
		return 0;
	}

	default int getStartMenu() {
		return 0;
	}

	default int getAccentColor() {
		return 0;
	}

	default int getRequestTimeout() {
		return 0;
	}

	default int getLoginMenu() {
		return 0;
	}

	default int getListStyle() {
		return 0;
	}

	default int getListColumns() {
		return 0;
	}

	default int getVersionFlag() {
		return 0;
	}

	default int getLayoutMode() {
		return 0;
	}

	default boolean isTestMode() {
		return false;
	}

	default boolean isDebugEnabled() {
		return false;
	}

	default int getThemeIndex() {
		return 0;
	}

	default boolean isMenuEnabled() {
		return false;
	}
}
