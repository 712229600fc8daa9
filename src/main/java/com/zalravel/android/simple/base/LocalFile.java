/*
 * Adds nothing to DataStore: it passes the record number and the write flag straight to that
 * constructor.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.data.DataStore;

/**
 * A numbered record file of the app, read and written whole.
 */
public class LocalFile extends DataStore {

	public LocalFile(int number, boolean write) {
		super(number, write);
	}
}
