/*
 * An unchangeable entry in a market category list, built once by HkStockListForm from the text
 * fields of a quote menu row. The action and the sort are turned into ints in the constructor, so
 * callers read numbers directly through the getters.
 */
package com.zalravel.android.simple.layout.hkstocktong;

/**
 * One entry of a market category list: a quote menu row's title, group, key (its own menu code,
 * the group of its sub entries), quote action, market types (info) and sort.
 */
public class CategoryItem {

	final HkStockListForm owner;
	private final String title;
	private final String group;
	private final String key;
	private final int action;
	private final String info;
	private final int sort;

	public CategoryItem(HkStockListForm owner, String title, String group, String key, String action, String info, String sort) {
		this.owner = owner;
		this.title = title;
		this.group = group;
		this.key = key;
		// AppUtil.toInt is given 0 as its default argument, so the action and the sort are already
		// ints when they are read.
		this.action = com.zalravel.android.simple.app.AppUtil.toInt(action, 0);
		this.info = info;
		this.sort = com.zalravel.android.simple.app.AppUtil.toInt(sort, 0);
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public int getAction() {
		return action;
	}

	public String getInfo() {
		return info;
	}

	public int getSort() {
		return sort;
	}
}
