/*
 * Phone layout container; all its behaviour comes from ViewGroupBase, which is given the activity.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;

/**
 * The page container of the phone layout: one page fills the screen.
 */
public class PhoneViewGroup extends ViewGroupBase {

	public PhoneViewGroup(Activity activity) {
		super(activity);
	}
}
