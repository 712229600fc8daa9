/*
 * Forwards a tap on the previous-item button to the info text page's goPrevious.
 */
package com.zalravel.android.simple.layout;

import android.view.View;

/**
 * The 上一条 button of the info text page: the page shows the text of the previous item of its list.
 */
public class PreviousItemClickListener implements View.OnClickListener {

	private final InfoTextPage page;

	public PreviousItemClickListener(InfoTextPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.goPrevious();
	}
}
