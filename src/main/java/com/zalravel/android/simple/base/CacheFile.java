/*
 * Opens a DataStore's file for reading when not in write mode and the file exists; stream stays
 * null in write mode, when the file is missing or when opening fails, so callers must check it.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.data.DataStore;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A numbered store read as a stream: stream is open when the file exists.
 */
public class CacheFile extends DataStore {

	public InputStream stream;

	public CacheFile(int number, boolean write) {
		super(number, write);
		if (!write && file.exists()) {
			try {
				stream = new FileInputStream(file);
			} catch (Exception e) {
				stream = null;
			}
		}
	}
}
