/*
 * Decodes fixed-layout byte records: integers are built lowest byte first, and text fields end at
 * a zero byte or at their field width.
 */
package com.zalravel.android.simple.base;

/**
 * Reads little-endian numbers and zero-padded text out of stored records.
 */
public class ByteUtils {

	public static int readInt(byte[] data, int offset) {
		// Masking with 0xff stops sign extension: bytes 01 02 00 00 give 0x0201, which is 513.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}

	public static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
	}

	/** Text of at most length bytes, cut at the first zero byte. */
	public static String readString(byte[] data, int offset, int length) {
		int end = offset;
		// Also stops at the array's end, so a field that runs past the data is cut short rather
		// than read beyond it.
		while (end < offset + length && end < data.length && data[end] != 0)
			end++;
		return new String(data, offset, end - offset);
	}
}
