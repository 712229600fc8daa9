/*
 * Finds the first text field inside the popup's content by walking its views depth first, and sets
 * that field's text; when the content holds no text field, nothing happens.
 */
package com.zalravel.android.simple.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The pad's stock search popup (its content) bound to the page it was opened from: setText puts
 * the text into the popup's search field (its first text field).
 */
public class SearchBinder {

	private final View content;

	public SearchBinder(View content, Activity activity, View pageView) {
		this.content = content;
	}

	public void setText(String text) {
		EditText field = findField(content);
		if (field != null)
			field.setText(text);
	}

	/**
	 * Checks a view before its children and the children in index order, so the first field in
	 * layout order wins; returns null when there is none.
	 */
	private static EditText findField(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText field = findField(((ViewGroup) view).getChildAt(i));
				if (field != null)
					return field;
			}
		return null;
	}
}
