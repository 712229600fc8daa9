package com.zalravel.android.simple.base;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field the pages build their inputs from.
 */
public class tztEditText extends EditText {

	public tztEditText(Context context) {
		super(context);
		setSingleLine(true);
	}
}
