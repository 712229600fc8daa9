/*
 * Splits the decoded text into lines, trims each one, and files key=value pairs under the most
 * recent section header in a table of tables. The byte-array constructor decodes as GBK, then
 * copies every section in header order into sectionMap, so readers can use either the Hashtable
 * view or the HashMap view.
 */
package com.zalravel.android.simple.base;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Reads ini text: "[section]" lines open a section, "key=value" lines fill it. Section names and
 * keys are kept in lower case; lines starting with ';' or '#' are comments.
 */
public class IniReader {

	private final Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();

	public IniReader(byte[] data, int offset, int length, String charset) {
		String text;
		try {
			text = new String(data, offset, length, charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform's default charset instead of
			// failing.
			text = new String(data, offset, length);
		}
		Hashtable<String, String> current = null;
		String[] lines = text.split("\r\n|\n|\r");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim().toLowerCase();
				// A repeated header reopens the existing section, so its keys merge and a later
				// duplicate key replaces the earlier value. The sections list gets each name only
				// once. Although sections is declared further down, it is set up before any
				// constructor body runs.
				current = tables.get(name);
				if (current == null) {
					current = new Hashtable<String, String>();
					tables.put(name, current);
					sections.add(name);
				}
				continue;
			}
			int eq = line.indexOf('=');
			// Pairs before the first header are dropped, as are lines with no '=' or starting with
			// '='. Only the first '=' splits a line, so a value may itself contain '='.
			if (current != null && eq > 0)
				current.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
		}
	}

	/** The section's entries; an empty table when the section is absent. */
	public Hashtable<String, String> getSection(String name) {
		Hashtable<String, String> section = tables.get(name == null ? "" : name.toLowerCase());
		return section != null ? section : new Hashtable<String, String>();
	}

	/** The section names in the order they appear. */
	public ArrayList sections = new ArrayList();
	/** Each section name to a HashMap of its entries (filled by the GBK reader below). */
	public HashMap sectionMap = new HashMap();

	/** Reads GBK ini text, as the app's ini assets are. */
	public IniReader(byte[] data) {
		this(data, 0, data.length, "GBK");
		for (int i = 0; i < sections.size(); i++) {
			String name = (String) sections.get(i);
			sectionMap.put(name, new HashMap<String, String>(tables.get(name)));
		}
	}
	// -- end of members --
}
