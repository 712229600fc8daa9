// A stand-in for the broker's push server, written for this project: the real one can't be had.
// It keeps the info items it publishes and each client's messages until the client acknowledges
// them, and pushes them over the app's long-lived push connection.
package stubs.server;

import java.io.*;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.Inflater;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The push functions and the push connection. A push packet (as the app's tztMsgService writes
 * it) is: magic 2013 (2 bytes), the length of the rest (4), the command (2), the count 2 (2), the
 * action id and the client id (each a 2-byte length and the text), the uncompressed body size (4;
 * 0 when the body is not deflated), then the body, a wire-format frame of fields. Numbers are
 * little-endian; the body is not encrypted. One connection carries many packets both ways.
 * <p>
 * 20250 logs a device (MobileCode) in: the day's market bulletin is queued for it, and every
 * message the device has not acknowledged is pushed after the reply. 42004 (heartbeat) pushes the
 * waiting messages again. 20251 acknowledges the message ids in AccountIndex. 41048 (on the
 * ordinary wire, when a notification is opened) tells what the item Socid leads to.
 */
final class PushFunctions {

	static final int MAGIC = 2013;
	/** The page kind (41048 "modify") of an item about one stock: the app opens the stock's page. */
	static final int STOCK_ITEM = 24;
	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Functions functions;

	private PushFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		PushFunctions push = new PushFunctions(f);
		f.register(push::login, 20250);
		f.register(push::heartbeat, 42004);
		f.register(push::acknowledge, 20251);
		f.register(push::openItem, 41048);
	}

	/** 20250: a device logs in to the push server; the day's bulletin is queued for it. */
	private Reply login(Request request) {
		String device = request.get("MobileCode");
		if (device.isEmpty())
			return Reply.error("缺少设备标识(MobileCode)");
		Clients clients = functions.clients;
		int logins;
		synchronized (clients) {
			logins = clients.pushLogins.merge(device, 1, Integer::sum);
		}
		Map<String, String> bulletin = bulletin();
		if (bulletin != null)
			clients.queuePush(device, bulletin);
		return new Reply(0).put("logins", logins);
	}

	/** 42004: the device is still there. */
	private Reply heartbeat(Request request) {
		if (request.get("MobileCode").isEmpty())
			return Reply.error("缺少设备标识(MobileCode)");
		return new Reply(0);
	}

	/** 20251: the device got the messages AccountIndex lists; ErrorNo is how many were waiting. */
	private Reply acknowledge(Request request) {
		String device = request.get("MobileCode");
		if (device.isEmpty())
			return Reply.error("未登录推送服务");
		return new Reply(functions.clients.ackPush(device, request.get("AccountIndex")));
	}

	/** 41048: what the item Socid leads to: its title and stock (code and market), and oper 4 with the page kind. */
	private Reply openItem(Request request) {
		Map<String, String> item;
		synchronized (functions.clients) {
			item = functions.clients.pushItems.get(request.get("Socid"));
		}
		if (item == null)
			return Reply.error("消息不存在或已过期: " + request.get("Socid"));
		Reply reply = new Reply(0).put("title", item.get("title")).put("StockCode", item.get("stockcode"))
				.put("NewMarketNo", item.getOrDefault("NewMarketNo", ""));
		if (!item.get("modify").isEmpty())
			reply.put("oper", 4).put("modify", item.get("modify"));
		return reply;
	}

	/**
	 * The day's market bulletin (one item a day, socid "ZX" + date, zxid the date): the first
	 * index's last price and change, as the market has them now.
	 */
	private Map<String, String> bulletin() {
		Market.Instrument index = null;
		for (Market.Instrument i : functions.market.quotes()) {
			if (i.isIndex()) {
				index = i;
				break;
			}
		}
		if (index == null)
			return null;
		String day = LocalDate.now().format(DAY);
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("title", "今日行情");
		item.put("message", String.format("%s %.2f %+.2f%%", index.name, index.last, index.changePercent()));
		item.put("date", LocalDateTime.now().format(TIME));
		item.put("stockcode", index.code);
		item.put("NewMarketNo", Integer.toString(index.type));
		item.put("zxid", day);
		item.put("socid", "ZX" + day);
		item.put("type", "1");
		item.put("subtype", Integer.toString(STOCK_ITEM));
		item.put("accounttype", "");
		item.put("modify", Integer.toString(STOCK_ITEM));
		synchronized (functions.clients) {
			functions.clients.pushItems.put(item.get("socid"), item);
		}
		return item;
	}

	// ----- the push connection -----

	/** Whether a connection's first two bytes are a push packet's magic. */
	static boolean isPush(int first, int second) {
		return first == (MAGIC & 0xff) && second == (MAGIC >> 8);
	}

	/**
	 * Serves one push connection until the app closes it or the server stops: each packet is
	 * answered, and after a login or heartbeat the device's waiting messages are pushed.
	 */
	static void serve(Socket socket, InputStream in, Functions functions) throws IOException {
		socket.setSoTimeout(250);
		OutputStream out = socket.getOutputStream();
		String device = "";
		String clientId = "";
		while (!Thread.currentThread().isInterrupted()) {
			byte[] packet;
			try {
				packet = readPacket(in);
			} catch (SocketTimeoutException e) {
				continue;
			}
			if (packet == null)
				return;
			ByteArrayInputStream body = new ByteArrayInputStream(packet);
			int command = readLe(body, 2);
			readLe(body, 2);
			String actionId = readText(body);
			String sentClientId = readText(body);
			int uncompressed = readLe(body, 4);
			byte[] data = body.readAllBytes();
			if (uncompressed > 0)
				data = inflate(data, uncompressed);
			Map<String, String> fields = StandInServer.read(new DataInputStream(new ByteArrayInputStream(data)));
			Request request = new Request(fields);
			if (!request.get("MobileCode").isEmpty())
				device = request.get("MobileCode");
			else if (!device.isEmpty())
				fields.put("MobileCode", device);
			if (clientId.isEmpty())
				clientId = sentClientId.isEmpty() && !device.isEmpty() ? "PUSH-" + device : sentClientId;
			out.write(packet(command, actionId, clientId, functions.answer(fields)));
			if (command == 20250 || command == 42004) {
				for (Map<String, String> message : functions.clients.waitingPush(device))
					out.write(packet(command, Long.toString(System.currentTimeMillis()), clientId, message));
			}
			out.flush();
		}
	}

	/** One packet after its magic and length; null when the app closed the connection. */
	private static byte[] readPacket(InputStream in) throws IOException {
		int first = in.read();
		if (first < 0)
			return null;
		// the rest of the header is read without the short poll timeout getting in the way
		byte[] head = new byte[5];
		readFully(in, head);
		if (first != (MAGIC & 0xff) || (head[0] & 0xff) != (MAGIC >> 8))
			throw new IOException("not a push packet");
		int length = (head[1] & 0xff) | (head[2] & 0xff) << 8 | (head[3] & 0xff) << 16 | (head[4] & 0xff) << 24;
		if (length < 12 || length > StandInServer.MAX_FRAME)
			throw new IOException("bad push packet length " + length);
		byte[] packet = new byte[length];
		readFully(in, packet);
		return packet;
	}

	private static void readFully(InputStream in, byte[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n;
			try {
				n = in.read(buffer, done, buffer.length - done);
			} catch (SocketTimeoutException e) {
				if (Thread.currentThread().isInterrupted())
					throw e;
				continue;
			}
			if (n < 0)
				throw new EOFException("push packet cut short");
			done += n;
		}
	}

	private static int readLe(InputStream in, int count) throws IOException {
		int value = 0;
		for (int i = 0; i < count; i++) {
			int b = in.read();
			if (b < 0)
				throw new EOFException("push header cut short");
			value |= b << (8 * i);
		}
		return value;
	}

	private static String readText(InputStream in) throws IOException {
		byte[] text = new byte[readLe(in, 2)];
		if (in.read(text, 0, text.length) != text.length && text.length > 0)
			throw new EOFException("push header cut short");
		return new String(text, StandardCharsets.UTF_8);
	}

	private static byte[] inflate(byte[] data, int size) throws IOException {
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(data);
			byte[] out = new byte[size];
			int done = 0;
			while (done < size && !inflater.finished()) {
				int n = inflater.inflate(out, done, size - done);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				done += n;
			}
			return out;
		} catch (java.util.zip.DataFormatException e) {
			throw new IOException("bad deflated push body", e);
		} finally {
			inflater.end();
		}
	}

	/** A push packet carrying the fields, in the header form the app reads. */
	static byte[] packet(int command, String actionId, String clientId, Map<String, String> fields) throws IOException {
		byte[] body = StandInServer.encode(fields);
		byte[] action = actionId.getBytes(StandardCharsets.UTF_8);
		byte[] client = clientId.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeLe(out, MAGIC, 2);
		writeLe(out, 2 + 2 + 2 + action.length + 2 + client.length + 4 + body.length, 4);
		writeLe(out, command, 2);
		writeLe(out, 2, 2);
		writeLe(out, action.length, 2);
		out.write(action);
		writeLe(out, client.length, 2);
		out.write(client);
		writeLe(out, 0, 4);
		out.write(body);
		return out.toByteArray();
	}

	private static void writeLe(OutputStream out, int value, int count) throws IOException {
		for (int i = 0; i < count; i++)
			out.write((value >> (8 * i)) & 0xff);
	}
}
