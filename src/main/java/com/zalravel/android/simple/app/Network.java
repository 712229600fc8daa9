/*
 * Holds the settings of one server connection: the address in use, which setAddress can change
 * later, the fallback addresses and a type code. Null inputs become empty values.
 */
package com.zalravel.android.simple.app;

import android.content.Context;

import java.util.Vector;

/**
 * The app's server connections.
 */
public class Network {

	/** A connection to one server: the address in use, the ones to fall back to, and its type. */
	public static class Connection {

		public final Context context;
		private String address;
		public final Vector<String> addressList;
		public final int connectionType;

		public Connection(Context context, String address, Vector<String> addressList, int connectionType) {
			this.context = context;
			// A null address is stored as an empty string, here and in setAddress, so getAddress
			// never returns null.
			this.address = address == null ? "" : address;
			this.addressList = addressList == null ? new Vector<String>() : addressList;
			this.connectionType = connectionType;
		}

		/** Moves the connection to another address. */
		public void setAddress(String address) {
			this.address = address == null ? "" : address;
		}

		public String getAddress() {
			return address;
		}
	}
}
