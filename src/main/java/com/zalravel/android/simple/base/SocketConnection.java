/*
 * Offers two ways to talk to a server. The static side turns a RequestPacket's field map into one
 * length-prefixed frame and sends it on a fresh socket from a single worker thread. It decodes the
 * reply frame into a field map and hands that, or a failure message, back through the packet's
 * deliver, and the shared state records how the last exchange ended. An instance instead keeps one
 * socket open and moves raw bytes; open must run before available, read or write.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.app.ActionHandler;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection request packets go out on. Each packet is one frame: a 4-byte length, then a
 * 2-byte field count and each field as a 2-byte name length, the name, a 4-byte value length and
 * the value, in UTF-8. The reply is a frame of the same form. Requests are sent one at a time,
 * in order, off the main thread, to the address the app's settings give the packet's server type.
 */
public class SocketConnection {

	/**
	 * Serves as both the connect timeout and the read timeout, so a silent server fails an
	 * exchange after about ten seconds.
	 */
	public static int timeoutMillis = 10000;

	public static ConnectState state = ConnectState.TConnectNone;

	/**
	 * A single thread sends packets strictly in submission order, one exchange at a time, so a
	 * slow server delays every later packet.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void submit(final RequestPacket packet) {
		worker.execute(new Runnable() {
			public void run() {
				Map<String, String> reply = null;
				String failure = null;
				try {
					// deliver runs on the worker thread. It gets either a reply map with a null
					// failure, or a null reply with a failure message.
					reply = exchange(addressOf(packet.serverType), packet.fields);
					state = ConnectState.TConnectOpen;
				} catch (IOException e) {
					state = ConnectState.TConnectFail;
					failure = "网络连接失败";
				}
				packet.deliver(reply, failure);
			}
		});
	}

	/**
	 * The "host:port" the settings give the server type: 0 quotes, 1 trade, 2 info, 3 balancing;
	 * a type whose address list the app does not keep goes to the quote server.
	 */
	public static String addressOf(int serverType) {
		AppState state = AppState.getInstance();
		ActionHandler[] lists = { state.hqAddress, state.jyAddress, state.zxAddress, state.bottomPanel };
		// Example: type 1 uses jyAddress. Type 7, a negative type, or a type whose list is null
		// falls back to hqAddress, and if there is no quote list the address is empty.
		ActionHandler list = serverType >= 0 && serverType < lists.length && lists[serverType] != null
				? lists[serverType] : state.hqAddress;
		return list == null ? "" : list.getAddress("SocketConnection");
	}

	public static Map<String, String> exchange(String address, Map<String, String> fields) throws IOException {
		// The last colon splits host from port, so "srv:9000" connects to srv on port 9000. No
		// colon, or a colon at the start, raises an IOException that submit reports as a failed
		// connection.
		int colon = address.lastIndexOf(':');
		if (colon <= 0)
			throw new IOException("no server address");
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address.substring(0, colon),
					AppUtil.toInt(address.substring(colon + 1))), timeoutMillis);
			socket.setSoTimeout(timeoutMillis);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.write(encode(fields));
			out.flush();
			return decode(new DataInputStream(socket.getInputStream()));
		} finally {
			// The socket is closed whether the exchange succeeds or throws, so each request uses
			// its own connection.
			socket.close();
		}
	}

	public static byte[] encode(Map<String, String> fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// The count and each name's byte length go into 2-byte fields, so both must stay below
		// 65536; each value's length goes into 4 bytes. Example: one field "a"="bc" makes an
		// 11-byte body (2 + 2 + 1 + 4 + 2), framed as 15 bytes.
		out.writeShort(fields.size());
		for (Map.Entry<String, String> field : fields.entrySet()) {
			byte[] name = field.getKey().getBytes(StandardCharsets.UTF_8);
			byte[] value = field.getValue().getBytes(StandardCharsets.UTF_8);
			out.writeShort(name.length);
			out.write(name);
			out.writeInt(value.length);
			out.write(value);
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream framed = new DataOutputStream(frame);
		framed.writeInt(body.size());
		body.writeTo(framed);
		return frame.toByteArray();
	}

	public static Map<String, String> decode(DataInputStream in) throws IOException {
		// The frame length is read only to skip it, and the field count drives the reading. A
		// stream that ends early makes readFully throw EOFException, and a repeated name keeps its
		// last value.
		in.readInt();
		int count = in.readUnsignedShort();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < count; i++) {
			byte[] name = new byte[in.readUnsignedShort()];
			in.readFully(name);
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			fields.put(new String(name, StandardCharsets.UTF_8), new String(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	// ----- one long-lived connection (the push service's), read and written as raw bytes -----

	/** The server type of the long-lived connection (2 info). */
	public final int serverType;
	/** Whether the connection is kept open between packets. */
	public final boolean keepAlive;
	private Socket socket;
	private java.io.InputStream in;
	private java.io.OutputStream out;

	public SocketConnection(int serverType, boolean keepAlive) {
		this.serverType = serverType;
		this.keepAlive = keepAlive;
	}

	/** Connects to host:port (closing any earlier connection); true once connected. */
	public boolean open(String host, int port) throws IOException {
		// The new socket is stored only after connect succeeds, so a failed open leaves the
		// instance disconnected.
		disconnect();
		Socket connecting = new Socket();
		connecting.connect(new InetSocketAddress(host, port), timeoutMillis);
		connecting.setKeepAlive(keepAlive);
		socket = connecting;
		in = connecting.getInputStream();
		out = connecting.getOutputStream();
		return connecting.isConnected();
	}

	/** The bytes that can be read now without waiting. */
	public int available() throws IOException {
		if (in == null)
			throw new IOException("not connected");
		return in.available();
	}

	/** Reads up to len bytes; -1 when the server has closed the connection. */
	public int read(byte[] buffer, int offset, int len) throws IOException {
		if (in == null)
			throw new IOException("not connected");
		return in.read(buffer, offset, len);
	}

	public void write(byte[] buffer, int offset, int len) throws IOException {
		if (out == null)
			throw new IOException("not connected");
		out.write(buffer, offset, len);
		out.flush();
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** Closes the connection, if any, ignoring errors. */
	public void disconnect() {
		try {
			close();
		} catch (IOException e) {
		}
	}

	public void close() throws IOException {
		Socket open = socket;
		// The fields are cleared before closing, so even if close throws, later reads and writes
		// fail with "not connected".
		socket = null;
		in = null;
		out = null;
		if (open != null)
			open.close();
	}
	// -- end of members --
}
