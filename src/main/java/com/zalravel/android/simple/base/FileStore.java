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
}
