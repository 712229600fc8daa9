/*
 * Adds only clear, which calls the delete this class inherits through LocalFile.
 */
package com.zalravel.android.simple.base;

/**
 * A numbered record file of the app (LocalFile) that can be emptied: clearing it deletes the file.
 */
public class RecordStore extends LocalFile {

	public RecordStore(int number, boolean write) {
		super(number, write);
	}

	public void clear() {
		delete();
	}
}
