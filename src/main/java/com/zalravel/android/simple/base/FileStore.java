/*
 * Adds no state to DataStore: the constructor passes the number and write flag straight through,
 * and clearLogFile opens store 14 with write false only to delete it.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.data.DataStore;

/**
 * A numbered store of the app's files, under the name the app state's older code uses: the same
 * thing as data.DataStore.
 */
public class FileStore extends DataStore {

	public FileStore(int number, boolean write) {
		super(number, write);
	}

	/** Removes the stored log (store 14, the one flushLog and readLog use). */
	public static void clearLogFile() {
		new FileStore(14, false).delete();
	}
}
