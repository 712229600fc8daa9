package com.zalravel.android.simple.base;

/**
 * What a page is built with: its page type and the rectangle it fills, plus the values a page
 * keeps from its last reply (row counts, market types, the source address).
 */
public class PageConfig {

	public int left;
	public int top;
	public int width;
	public int height;

	public int pageType;
	public int maxCount;
	public int errorNo;
	public String[] marketTypes;
	public String sourceUrl = "";
	public String title = "";
	/** The rows of the page's last table, and how many there are. */
	public String[][] gridData;
	public int columnCount;

	public PageConfig() {
	}

	public PageConfig(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	// -- end of members --
}
