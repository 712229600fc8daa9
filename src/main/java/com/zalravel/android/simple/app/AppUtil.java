package com.zalravel.android.simple.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * App-wide helpers: text checks and conversions, the page parameter table, resource look-up by
 * name, and the colours and page ids the pages share.
 */
public class AppUtil {

	public static int homePageId = 1035;
	public static int defaultPageId = 1035;

	public static int upColor = Color.rgb(255, 0, 0);
	public static int downColor = Color.rgb(0, 160, 0);
	public static int backgroundColor = Color.BLACK;
	public static int titleColor = 0xff282828;
	public static int borderColor = 0xff1b1b1b;
	public static int frameColor = 0xff1b1b1b;
	public static int textColor = Color.WHITE;

	/** Where the quote, trade and info address lists are kept. */
	public static AddressStore firstAddressStore = new AddressStore("hqaddress");
	public static AddressStore secondAddressStore = new AddressStore("jyaddress");
	public static AddressStore thirdAddressStore = new AddressStore("zxaddress");

	public static Drawable pageBackground;
	public static Drawable titleBackground;
	public static Drawable toolbarBackground;

	/** Parameters handed from one page to the next, by name. */
	private static final Hashtable<String, String> params = new Hashtable<String, String>();

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static int toInt(String text) {
		return toInt(text, 0);
	}

	public static int toInt(String text, int defaultValue) {
		if (text == null)
			return defaultValue;
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(text.trim());
			} catch (NumberFormatException e2) {
				return defaultValue;
			}
		}
	}

	public static boolean isNumber(String text) {
		if (isEmpty(text))
			return false;
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Eleven digits starting with 1. */
	public static boolean isMobileNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** Splits on each occurrence of the separator; empty fields are kept. */
	public static String[] split(String text, String separator) {
		if (text == null)
			return new String[0];
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int pos;
		while (separator.length() > 0 && (pos = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, pos));
			start = pos + separator.length();
		}
		if (start < text.length())
			parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static String[] split(String text, char separator) {
		return split(text, String.valueOf(separator));
	}

	public static void setParam(String name, String value) {
		if (name == null)
			return;
		if (value == null)
			params.remove(name);
		else
			params.put(name, value);
	}

	/** Reads a parameter; with remove set, it is taken out of the table. */
	public static String getParam(String name, boolean remove) {
		if (name == null)
			return "";
		String value = remove ? params.remove(name) : params.get(name);
		return value == null ? "" : value;
	}

	public static String getPackagePrefix() {
		return "com.zalravel";
	}

	/** A resource id by type and name, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		if (context == null || isEmpty(name))
			return 0;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getViewId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	/** True for null, empty or white-space-only text. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isEmptyList(java.util.List list) {
		return list == null || list.isEmpty();
	}

	public static int parseInt(String text) {
		return toInt(text);
	}

	/** Drops blank lines and the white space around each line; lines end with CR LF after. */
	public static String trimData(String text) {
		if (text == null)
			return "";
		String[] lines = text.split("\r\n|\r|\n");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() > 0)
				out.append(line).append("\r\n");
		}
		return out.toString();
	}

	/** Rows separated by '|', items in a row by ','. A trailing '|' ends the last row. */
	public static String[][] splitTable(String text) {
		if (isEmpty(text))
			return new String[0][];
		String body = text.trim();
		String[] rows = split(body, "|");
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			table[i] = split(rows[i], ",");
		return table;
	}
	// -- end of members --
}
