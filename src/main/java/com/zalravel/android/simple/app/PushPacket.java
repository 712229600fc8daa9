/*
 * Writes push header values into a growing byte buffer: writeInt emits the low count bytes of a
 * number, least significant first, and writeString puts the text's byte length in front of its
 * bytes using writeInt.
 */
package com.zalravel.android.simple.app;

import java.io.ByteArrayOutputStream;

/**
 * The packets of the push connection: their messages are the app's PacketMessages; PacketWriter
 * builds the push header in front of them (little-endian numbers, text with a 2-byte length).
 */
public class PushPacket extends Packet {

	/** A growing byte buffer the push header is written into. */
	public static class PacketWriter extends ByteArrayOutputStream {

		/** Writes the low count bytes of value, lowest first. */
		public static void writeInt(PacketWriter writer, int value, int count) {
			// Byte i is value shifted right by 8*i and masked: writeInt(w, 0x1234, 2) writes 0x34,
			// then 0x12.
			for (int i = 0; i < count; i++)
				writer.write((value >> (i * 8)) & 0xff);
		}

		/** Writes the text's byte length in 2 bytes, then its bytes. */
		public static void writeString(PacketWriter writer, String text) {
			// Null is written as length 0 with no bytes; getBytes uses the platform's default
			// charset, and a length above 65535 keeps only its low 16 bits.
			byte[] bytes = text == null ? new byte[0] : text.getBytes();
			writeInt(writer, bytes.length, 2);
			writer.write(bytes, 0, bytes.length);
		}
	}
}
