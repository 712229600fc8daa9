/*
 * Holds string values in a HashMap behind synchronized put and get, so threads see each other's
 * writes. Putting a name again replaces its value.
 */
package com.zalravel.android.simple.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of the client's session kept by name (fund_account, pid, the login tokens): put
 * by the login and logout, read back when requests are built. A name never put reads null.
 */
public class SessionStore {

	private final Map<String, String> values = new HashMap<String, String>();

	public synchronized void put(String name, String value) {
		values.put(name, value);
	}

	public synchronized String getValue(String name) {
		return values.get(name);
	}
}
