/*
 * Three notifications without data; the grid calls them and the listener only reacts.
 */
package com.zalravel.android.simple.ui;

/**
 * Listener of a grid's paging and scrolling: told when the first or last page is reached and
 * when the rows scroll.
 */
public interface ItemListener {
	void onFirstPage();

	void onLastPage();

	void onScrolled();
}
