/*
 * Writes one address record to a DataStore opened under this store's name and closes it. An
 * IOException is only logged through LogUtil, so callers are not told the write failed.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.data.DataStore;

import java.io.IOException;

/**
 * Where one server address list is kept between runs: its record replaces the stored one.
 */
public class AddressStore {

	public final String name;

	public AddressStore(String name) {
		this.name = name;
	}

	public void write(String record) {
		try {
			DataStore store = new DataStore(name, true);
			store.write(record);
			store.close();
		} catch (IOException e) {
			com.zalravel.android.simple.tool.LogUtil.log("AddressStore", e.toString());
		}
	}
}
