package com.zalravel.android.simple.tool.scrollerview;

/**
 * Told when a TztScrollerLayout settles on another page.
 */
public interface ScrollerListener {

	/** The scroller now shows the page at this index. */
	void onPageChanged(int index);
}
