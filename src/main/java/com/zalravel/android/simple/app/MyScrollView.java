/*
 * Wraps one page view in a scrolling container, keeping it in content and adding it as the only
 * child when it is not null.
 */
package com.zalravel.android.simple.app;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that holds one page; content is that page.
 */
public class MyScrollView extends ScrollView {

	public View content;

	public MyScrollView(Context context, View content) {
		super(context);
		this.content = content;
		if (content != null)
			addView(content);
	}
}
