/*
 * A plain Spinner with both the code-made constructor and the attribute constructor, so it can be
 * created in code or inflated from a layout.
 */
package com.zalravel.android.simple.tool;

import android.content.Context;
import android.widget.Spinner;

/**
 * The app's drop-down choice field: a Spinner whose prompt is the label it was made with.
 */
public class tztSpinner extends Spinner {

	public tztSpinner(Context context) {
		super(context);
	}
	/** The field as a layout declares it. */
	public tztSpinner(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
	// -- end of members --
}
