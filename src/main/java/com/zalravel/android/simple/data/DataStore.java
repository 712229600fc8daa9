/*
 * Reads and writes one whole file in the app's files folder, buffering every write in memory until
 * flush or close. A store is opened either for reading or for writing, fixed at construction.
 * Reads go straight to the file, while writes reach it only on a flush, which replaces its whole
 * content with the buffer.
 */
package com.zalravel.android.simple.data;

import com.zalravel.android.simple.app.AppState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A numbered (or named) record file in the app's files folder: opened for reading it gives the
 * whole stored content, opened for writing it replaces the content on close.
 */
public class DataStore {

	public final File file;
	private final boolean writing;
	private ByteArrayOutputStream buffer;

	public DataStore(int number, boolean write) {
		// For example, number 7 names the file "tztstore7".
		this("tztstore" + number, write);
	}

	public DataStore(String name, boolean write) {
		// Falls back to the JVM temp folder when no activity is set, so a store can be made before
		// the activity exists.
		File dir = AppState.activity != null ? AppState.activity.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
		file = new File(dir, name);
		writing = write;
		if (write)
			buffer = new ByteArrayOutputStream();
	}

	/** The whole stored content, or null when nothing is stored. */
	public byte[] read() throws IOException {
		if (!file.exists())
			return null;
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read gives no more bytes.
			while ((n = in.read(chunk)) > 0)
				out.write(chunk, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public byte[] readAll() throws IOException {
		return read();
	}

	public void write(byte[] data) throws IOException {
		if (!writing)
			throw new IOException("store " + file.getName() + " was opened for reading");
		// A null array is skipped rather than rejected.
		if (data != null)
			buffer.write(data);
	}

	public void write(String text) throws IOException {
		// getBytes uses the platform's default charset, and null text writes nothing.
		write(text == null ? new byte[0] : text.getBytes());
	}

	/** Writes what was written so far to the file. */
	public void flush() throws IOException {
		if (!writing)
			return;
		// FileOutputStream truncates the file, so each flush rewrites every byte buffered since
		// the last close, not only the newest ones.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(buffer.toByteArray());
		} finally {
			out.close();
		}
	}

	public void close() throws IOException {
		flush();
		// The buffer starts empty after close, so writes made later replace the file with only
		// those newer bytes at the next flush.
		if (writing)
			buffer = new ByteArrayOutputStream();
	}

	public boolean delete() {
		return file.delete();
	}
}
