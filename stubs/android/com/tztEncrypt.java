// A stand-in for the maker's native library (libtztEncrypt), written for this project: the real
// one can't be had. It encrypts nothing: both directions hand the bytes back unchanged, and the
// stand-in server (stubs/server) reads and writes the push packets' bodies in the clear.
package com;

/**
 * Stand-in for the native push-packet cipher: a() is the encrypting direction, b() the
 * decrypting one; both return the data as given.
 */
public class tztEncrypt {

	public static byte[] a(byte[] data) {
		return data;
	}

	public static byte[] b(byte[] data) {
		return data;
	}
}
