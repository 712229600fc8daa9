/*
 * Static helpers that build form pages and read and write their fields by view tag. initLayout
 * inflates a tzt_form_ layout into the page, setupLayout also turns numeric tags into view ids,
 * and addButtonBar ends the page by calling finishLayout. Most of the remaining methods are other
 * names that forward to these or to the getters and setters for field text.
 */
package com.zalravel.android.simple.layout;

import com.zalravel.android.simple.base.BasePage;

/**
 * Builds the shared parts of the form pages.
 */
public class ViewHelper {

	/** Ends the page with its confirm/back button bar (the bar tagged tag; 确定 1104, 返回 1105). */
	public static void addButtonBar(BasePage page, String tag, int buttons) {
		// Every button-bar alias ends here; setViewState is the only caller that checks the page
		// for the tag first.
		page.finishLayout();
	}

	/** The text of the page's field with the tag (a choice: the item chosen), "" when there is none. */
	public static String getFieldText(android.view.View page, String tag) {
		// findViewWithTag matches the page itself or any descendant whose tag equals the given
		// one, and returns the first it finds.
		android.view.View view = page.findViewWithTag(tag);
		// EditText and Button are TextView subclasses, so this also reads input fields and
		// buttons.
		if (view instanceof android.widget.TextView)
			return ((android.widget.TextView) view).getText().toString();
		// A Spinner with nothing selected, such as one with an empty adapter, falls through to "".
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
		// An id of 0 means no string resource has that name, and that becomes "" instead of a
		// resource lookup that throws.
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
	/** The text of the page's field with the tag (getFieldText); for a choice, the chosen item's. */
	public static String getText(android.view.View page, String tag) {
		android.view.View view = page.findViewWithTag(tag);
		// A Spinner is handled here first and gives the text of the selected item, or "" when
		// none; every other view goes through getFieldText.
		if (view instanceof android.widget.Spinner) {
			Object item = ((android.widget.Spinner) view).getSelectedItem();
			return item == null ? "" : item.toString();
		}
		return getFieldText(page, tag);
	}

	/** Another name of setFieldText. */
	public static void setText(android.view.View page, String tag, String text) {
		setFieldText(page, tag, text);
	}

	/**
	 * Adds the page's fields (initLayout); a view of the added layout whose tag is a number gets
	 * that number as its id, the id the transfer form pages find their rows by (2000 the
	 * available amount, 3000 the amount, 4000 the bank password, 5000 the fund password).
	 */
	public static void setupLayout(BasePage page, String name, int pageType, Object host) {
		// The child count before inflating marks where the new views start, so only the views just
		// added are numbered and earlier children keep their ids.
		int before = page.getChildCount();
		initLayout(page, name, pageType, host);
		for (int i = before; i < page.getChildCount(); i++)
			numberRows(page.getChildAt(i));
	}

	private static void numberRows(android.view.View view) {
		Object tag = view.getTag();
		// Only tags made entirely of digits count: "2000" gives id 2000, while "-1" or "20a" leave
		// the id unchanged. A digit string too large for an int, such as "99999999999", makes
		// parseInt throw.
		if (tag instanceof String && ((String) tag).matches("\\d+"))
			view.setId(Integer.parseInt((String) tag));
		// Recurses into groups, so tagged rows nested at any depth inside the inflated layout also
		// get ids.
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				numberRows(group.getChildAt(i));
		}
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
	/** The position chosen in the page's choice field with the tag, -1 when there is none. */
	public static int getSelectedIndex(android.view.View page, String tag) {
		android.view.View view = page.findViewWithTag(tag);
		if (view instanceof android.widget.AdapterView)
			return ((android.widget.AdapterView) view).getSelectedItemPosition();
		return -1;
	}

	/** Another name of addButtonBar. */
	public static void addCommonButtons(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Other names of setFieldText and getFieldText. */
	public static void setTextByTag(android.view.View page, String tag, String text) {
		setFieldText(page, tag, text);
	}

	public static String getTextByTag(android.view.View page, String tag) {
		return getFieldText(page, tag);
	}

	/** Sets up the page's button bar with the tag: it is added once, when the page has none yet. */
	public static void setViewState(BasePage page, String tag, int buttons) {
		// The bar is added only when no view carries the tag, so calling this again does not call
		// finishLayout a second time once a view with that tag is present.
		if (page.findViewWithTag(tag) == null)
			addButtonBar(page, tag, buttons);
	}
	/** Another name of getConfig. */
	public static String getConfigValue(String name) {
		return getConfig(name);
	}

	/** Another name of getText. */
	public static String getValue(android.view.View page, String tag) {
		return getText(page, tag);
	}

	/** Another name of setText. */
	public static void setValue(android.view.View page, String tag, String text) {
		setText(page, tag, text);
	}
	/** Another name of addButtonBar. */
	public static void addToolbar(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Another name of initLayout. */
	public static void loadLayout(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}
	/** Another name of getFieldText. */
	public static String getFieldValue(android.view.View page, String tag) {
		return getFieldText(page, tag);
	}
	/** Another name of setFieldText. */
	public static void setFieldValue(android.view.View page, String tag, String text) {
		setFieldText(page, tag, text);
	}
	/** Another name of getConfig. */
	public static String readConfig(String name) {
		return getConfig(name);
	}
	/** Another name of initLayout. */
	public static void bindForm(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}
	/** Another name of initLayout. */
	public static void inflateLayout(BasePage page, String name, int pageType, Object host) {
		initLayout(page, name, pageType, host);
	}
	/** Another name of addButtonBar. */
	public static void initButtons(BasePage page, String tag, int buttons) {
		addButtonBar(page, tag, buttons);
	}
	/** Another name of getText (a choice: the item chosen). */
	public static String getTagText(android.view.View page, String tag) {
		return getText(page, tag);
	}
	/** Another name of getConfig: a stored configuration value (string resource) by name. */
	public static String getStoredValue(String name) {
		return getConfig(name);
	}
	// -- end of members --
}
