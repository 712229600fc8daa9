/*
 * Moves the focus into a form field and asks the input method service to show the soft keyboard
 * for it.
 */
package com.zalravel.android.simple.base;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A form's keyboard: the field it is attached to takes the focus and the soft keyboard comes up
 * for it.
 */
public class KeyboardHelper {

	public void attach(EditText field, BasePage page) {
		if (field == null)
			return;
		// The field takes the focus first so the keyboard serves the field that holds it; a null
		// field does nothing.
		field.requestFocus();
		InputMethodManager input = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (input != null)
			input.showSoftInput(field, 0);
	}
}
