/*
 * Keeps the settings as ten Hashtables, one per section, and answers lookups by key. getValue
 * lowercases the key and tries the section chosen by kind. It then scans every section in kind
 * order and falls back to the caller's default. The other getters fix the default to "" or the
 * kind to 0, and getInt parses whatever getValue finds.
 */
package com.zalravel.android.simple.base;

import java.util.Hashtable;

/**
 * The system settings read from tzt_SystermSetting.ini, one table of key=value pairs per
 * section. Values are looked up by key in the section of the given kind first and then in the
 * others; a key found nowhere gives the default ("" unless one is passed).
 */
public class ConfigStore {

	public Hashtable<String, String> systemSetting = new Hashtable<String, String>();
	public Hashtable<String, String> gridOrList = new Hashtable<String, String>();
	public Hashtable<String, String> fundTradeMenu = new Hashtable<String, String>();
	public Hashtable<String, String> otherMenu = new Hashtable<String, String>();
	public Hashtable<String, String> moreMenu = new Hashtable<String, String>();
	public Hashtable<String, String> rzrqTradeMenu = new Hashtable<String, String>();
	public Hashtable<String, String> stockTradeMenu = new Hashtable<String, String>();
	public Hashtable<String, String> trendOrTech = new Hashtable<String, String>();
	public Hashtable<String, String> hrefUrl = new Hashtable<String, String>();
	public Hashtable<String, String> futuresMenu = new Hashtable<String, String>();

	/** The sections in kind order: 0 is the system settings section. */
	private Hashtable[] sections() {
		// A new array is built from the current fields on every call, so a reassigned section
		// field is seen by the next lookup; the array's index order is what each kind number
		// selects.
		return new Hashtable[] { systemSetting, gridOrList, fundTradeMenu, otherMenu, moreMenu,
				rzrqTradeMenu, stockTradeMenu, trendOrTech, hrefUrl, futuresMenu };
	}

	public String getValue(String key, String defaultValue, int kind) {
		if (key == null)
			return defaultValue;
		// Hashtable.get matches exactly, so only entries stored under lowercase keys can ever be
		// found.
		String name = key.toLowerCase();
		Hashtable[] all = sections();
		// A kind below 0 or at 10 and above skips this step and goes straight to the full scan.
		if (kind >= 0 && kind < all.length && all[kind] != null && all[kind].get(name) != null)
			return (String) all[kind].get(name);
		// The scan starts at section 0, so the lowest-numbered section holding the key wins; e.g.
		// kind 3 without the key, with sections 1 and 5 holding it, returns section 1's value.
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null && all[i].get(name) != null)
				return (String) all[i].get(name);
		}
		return defaultValue;
	}

	public String getValue(String key, int kind) {
		return getValue(key, "", kind);
	}

	public String getValue(String key, String defaultValue) {
		return getValue(key, defaultValue, 0);
	}

	public String getString(String key, int kind) {
		return getValue(key, kind);
	}

	public String readValue(String key, int kind) {
		return getValue(key, kind);
	}

	/** A setting as a number, or defaultValue when it is missing or not a number. */
	public int getInt(String key, int defaultValue) {
		try {
			// A missing key yields "", which parseInt rejects, so defaultValue comes back; " 12 "
			// trims to 12, while "12px" gives defaultValue.
			return Integer.parseInt(getValue(key, "", 0).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	/** The value of key, looked up in the section of the kind first (getValue). */
	public String getSegment(String key, int kind) {
		return getValue(key, kind);
	}
	/** Another name of getValue. */
	public String getStringValue(String key, int kind) {
		return getValue(key, kind);
	}
	/** Another name of getValue. */
	public String getSetting(String key, int kind) {
		return getValue(key, kind);
	}
	/** Another name of getValue(key, kind). */
	public String saveStartSegment(String key, int kind) {
		return getValue(key, kind);
	}
	// -- end of members --
}
