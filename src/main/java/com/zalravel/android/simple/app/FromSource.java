/*
 * Parses the text once, at construction, into a key map that ignores case, and answers lookups
 * from it.
 */
package com.zalravel.android.simple.app;

import java.util.Hashtable;

/**
 * Where this client comes from, as the server describes it after login: "key=value" pairs
 * separated by line breaks or '|'.
 */
public class FromSource {

	public final String text;
	private final Hashtable<String, String> values = new Hashtable<String, String>();

	public FromSource(String text) {
		this.text = text == null ? "" : text;
		// Splits on CRLF, LF or '|', so a value cannot hold a '|' itself.
		String[] parts = this.text.split("\r\n|\n|\\|");
		for (int i = 0; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			// A part with no '=', or one starting with '=', is skipped. Only the first '=' splits,
			// so "k=a=b" gives "a=b". A repeated key keeps its last value.
			if (eq > 0)
				values.put(parts[i].substring(0, eq).trim().toLowerCase(), parts[i].substring(eq + 1).trim());
		}
	}

	/** The value for the key, "" when the text has none. */
	public String getValue(String key) {
		String value = key == null ? null : values.get(key.toLowerCase());
		return value == null ? "" : value;
	}
}
