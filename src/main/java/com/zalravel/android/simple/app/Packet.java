/*
 * A message keeps its fields in a LinkedHashMap keyed by lower-case name, so lookups ignore case
 * and fields stay in the order they were first put. toBytes turns the fields into a name-to-text
 * map for SocketConnection.encode, and fromBytes runs the reverse through SocketConnection.decode,
 * refilling the message by put. The typed getters all funnel into getValue or getBytes, which look
 * up the lower-cased name and, for text, decode the stored bytes as UTF-8. Replies and failures of
 * a request reach callers through ResponseCallback.
 */
package com.zalravel.android.simple.app;

import com.zalravel.android.simple.base.SocketConnection;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the packets the app exchanges with the broker's servers: a message is a set of named
 * fields (PacketMessage of PacketFields), written as SocketConnection frames; a ResponseCallback
 * gets the reply message, or the error, of a request message.
 */
public class Packet {

	/** One named field of a message; value and data are the same bytes (UTF-8 text). */
	public static class PacketField {
		public final String name;
		public final byte[] value;
		public final byte[] data;

		/**
		 * value and data hold the same array reference, so a change to the contents of one shows
		 * through the other.
		 */
		public PacketField(String name, byte[] value) {
			this.name = name;
			this.value = value;
			this.data = value;
		}
	}

	/** The fields of a request or reply, in order, read by name without regard to case. */
	public static class PacketMessage {
		/** The PacketFields by lower-case name (raw, as the callers walk its entries). */
		public final Map fields = new LinkedHashMap();

		public void put(String name, String value) {
			// The key is lower-cased but the field keeps the name as given; putting "Code" after
			// "code" replaces the field in its original position, and toMap then reports "Code". A
			// null value is stored as zero bytes, and a null name fails on toLowerCase.
			fields.put(name.toLowerCase(), new PacketField(name, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8)));
		}

		/** A field's text, or null when there is no such field. */
		public String getValue(String name) {
			PacketField field = (PacketField) fields.get(name.toLowerCase());
			return field == null ? null : new String(field.value, StandardCharsets.UTF_8);
		}

		public String getString(String name) {
			return getValue(name);
		}

		public String getString(String name, String defaultValue) {
			String value = getValue(name);
			return value == null ? defaultValue : value;
		}

		public int getInt(String name) {
			return getInt(name, 0);
		}

		public int getInt(String name, int defaultValue) {
			String value = getValue(name);
			// A missing field returns defaultValue without calling AppUtil.toInt; text that is
			// present is handed to AppUtil.toInt together with the same default.
			return value == null ? defaultValue : AppUtil.toInt(value, defaultValue);
		}

		/** Another name of getInt(name, defaultValue). */
		public int getIntOrDefault(String name, int defaultValue) {
			return getInt(name, defaultValue);
		}

		/** A field's bytes, or null when the message has no such field. */
		public byte[] getBytes(String name) {
			PacketField field = (PacketField) fields.get(name.toLowerCase());
			return field == null ? null : field.value;
		}

		/** The fields by name as text. */
		public Map<String, String> toMap() {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (Object item : fields.values()) {
				PacketField field = (PacketField) item;
				// Keys are the names as last put, not the lower-case map keys, so the frame keeps
				// the spelling the callers used.
				map.put(field.name, new String(field.value, StandardCharsets.UTF_8));
			}
			return map;
		}

		/** The message as one frame of the wire format. */
		public byte[] toBytes() {
			try {
				return SocketConnection.encode(toMap());
			} catch (IOException e) {
				// An encoding failure yields an empty array rather than an exception, so callers
				// get a zero-length frame.
				return new byte[0];
			}
		}

		/** Reads the fields of a frame written by toBytes; false when it is not one. */
		public boolean fromBytes(byte[] frame) {
			// Clearing first means a frame that fails to decode leaves the message empty, because
			// decode throws before any field is put.
			fields.clear();
			try {
				Map<String, String> map = SocketConnection.decode(new DataInputStream(new ByteArrayInputStream(frame)));
				for (Map.Entry<String, String> entry : map.entrySet())
					put(entry.getKey(), entry.getValue());
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		/** Another name of fromBytes. */
		public boolean parse(byte[] frame) {
			return fromBytes(frame);
		}
		public int getIntValue(String name) {
			return getInt(name);
		}
		/** Another name of getValue. */
		public String get(String name) {
			return getValue(name);
		}

		/** Drops the field of this name. */
		public void remove(String name) {
			// The name is lower-cased here too, so any casing of a field's name removes it.
			fields.remove(name.toLowerCase());
		}
		/** Another name of getInt(name, defaultValue), for a column index. */
		public int getIndex(String name, int defaultValue) {
			return getInt(name, defaultValue);
		}

		/** Another name of getInt(name), for a row count. */
		public int getCount(String name) {
			return getInt(name);
		}
		/** Another name of getInt(name), for a column index. */
		public int getIndex(String name) {
			return getInt(name);
		}
		/** Another name of getString, for the reply's grid text. */
		public String getAddressInfo(String name) {
			return getString(name);
		}
		/** Another name of getString(name, defaultValue). */
		public String getValueOrDefault(String name, String defaultValue) {
			return getString(name, defaultValue);
		}
		// -- end of members --
	}

	/** Gets the reply to a request message, or the reason it failed; context is the sender's. */
	public interface ResponseCallback {
		void onSuccess(Object context, PacketMessage request, PacketMessage receive);

		void onError(Object context, PacketMessage request, String error);
	}
}
