/*
 * Buffers text in memory and touches storage only when execute or send runs; each of those opens
 * and closes its own DataStore.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.data.DataStore;

import java.io.IOException;

/**
 * A numbered local record of the app (a DataStore slot), read with execute and written with
 * addParam then send, the way a request is built and sent.
 */
public class LocalRecord {

	private final int number;
	private final boolean write;
	private final StringBuilder text = new StringBuilder();

	public LocalRecord(int number, boolean write) {
		this.number = number;
		this.write = write;
	}

	/** The record's stored bytes (empty when nothing is stored). */
	public byte[] execute() throws IOException {
		DataStore store = new DataStore(number, false);
		byte[] data = store.read();
		store.close();
		return data == null ? new byte[0] : data;
	}

	/** Adds text to what send writes. */
	public void addParam(String value) {
		text.append(value);
	}

	/** Writes the text added into the record (a record opened for writing only). */
	public void send() throws IOException {
		if (!write)
			return;
		DataStore store = new DataStore(number, true);
		// getBytes uses the platform's default charset. The buffer is never cleared, so a second
		// send writes all the text added so far a second time.
		store.write(text.toString().getBytes());
		store.close();
	}
}
