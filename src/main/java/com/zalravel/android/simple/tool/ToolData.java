/*
 * Holds one toolbar as two arrays that start empty and never null.
 */
package com.zalravel.android.simple.tool;

/**
 * One toolbar's entries: the titles and the function numbers they open.
 */
public class ToolData {

	public String[] titles = new String[0];
	public int[] functions = new int[0];
}
