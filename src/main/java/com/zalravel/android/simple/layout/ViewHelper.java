package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.base.BasePage;

/**
 * Builds the shared parts of the form pages.
 */
public class ViewHelper {

	/** Ends the page with its confirm/back button bar (the bar tagged tag; 确定 1104, 返回 1105). */
	public static void addButtonBar(BasePage page, String tag, int buttons) {
		page.finishLayout();
	}

	/** The text of the page's field with the tag (a choice: the item chosen), "" when there is none. */
	public static String getFieldText(android.view.View page, String tag) {
		android.view.View view = page.findViewWithTag(tag);
		if (view instanceof android.widget.TextView)
			return ((android.widget.TextView) view).getText().toString();
		if (view instanceof android.widget.Spinner && ((android.widget.Spinner) view).getSelectedItem() != null)
			return ((android.widget.Spinner) view).getSelectedItem().toString();
		return "";
	}

	/** Sets the text of the page's field with the tag, if there is one. */
	public static void setFieldText(android.view.View page, String tag, String text) {
		android.view.View view = page.findViewWithTag(tag);
		if (view instanceof android.widget.TextView)
			((android.widget.TextView) view).setText(text == null ? "" : text);
	}

	/** A configuration value: the string resource of that name, "" when there is none. */
	public static String getConfig(String name) {
		android.content.Context context = com.zalravel.android.simple.app.AppState.activity;
		int id = com.zalravel.android.simple.app.AppUtil.getResourceId(context, "string", name);
		return id == 0 ? "" : context.getString(id);
	}

	/**
	 * Adds the page's fields: the layout tzt_form_NAME, or tzt_form_PAGETYPE when the name is
	 * empty, whose views the page then finds by their tags.
	 */
	public static void initLayout(BasePage page, String name, int pageType, Object host) {
		int id = com.zalravel.android.simple.app.AppUtil.getLayoutId(page.getContext(),
				"tzt_form_" + (name == null || name.length() == 0 ? String.valueOf(pageType) : name));
		if (id != 0)
			android.view.LayoutInflater.from(page.getContext()).inflate(id, page, true);
	}

	/** Another name of addButtonBar. */
	public static void bindButton(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}

	/** Another name of initLayout: the page's fields of the layout for the name or page type. */
	public static void bind(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}

	/** Another name of addButtonBar. */
	public static void bind(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Another name of initLayout. */
	public static void setupView(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}

	/** Another name of setFieldText. */
	public static void setTagText(android.view.View page, String tag, String text) {
		setFieldText(page, tag, text);
	}

	/** The text size of the form fields, in sp. */
	public static int baseTextSize = 16;
	/** Another name of initLayout. */
	public static void addFieldPanel(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}

	/** Another name of addButtonBar. */
	public static void addButtonPanel(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Another name of getFieldText. */
	public static String getText(android.view.View page, String tag) {
		return getFieldText(page, tag);
	}

	/** Another name of setFieldText. */
	public static void setText(android.view.View page, String tag, String text) {
		setFieldText(page, tag, text);
	}

	/** Another name of initLayout. */
	public static void setupLayout(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}

	/** Another name of addButtonBar. */
	public static void setupButton(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Another name of initLayout. */
	public static void buildLayout(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}

	/** Another name of addButtonBar. */
	public static void configureButton(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	// -- end of members --
}
