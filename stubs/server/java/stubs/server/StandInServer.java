// A stand-in for the broker's quote, trade and info servers, written for this project: the real
// servers can't be had, so the app talks to this one on loopback. It keeps its own state and
// computes every reply from that state and the request's fields.
package stubs.server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

/**
 * Listens on 127.0.0.1. One TCP connection carries one request frame and one reply frame, each a
 * 4-byte big-endian body length, then the body: a 2-byte field count and per field a 2-byte name
 * length, the UTF-8 name, a 4-byte value length and the UTF-8 value (as the app's
 * SocketConnection writes them).
 */
public final class StandInServer {

	static final int TIMEOUT_MILLIS = 10000;
	static final int MAX_FRAME = 1 << 20;

	private final ServerSocket listener;
	private final ExecutorService pool = Executors.newFixedThreadPool(8, task -> {
		Thread worker = new Thread(task, "stand-in-worker");
		worker.setDaemon(true);
		return worker;
	});
	private final Functions functions;
	private volatile boolean running = true;

	private StandInServer(ServerSocket listener) {
		this.listener = listener;
		Random random = new Random();
		this.functions = new Functions(new Market(random), new Account(random), new Clients(random), listener.getLocalPort());
	}

	/** Binds 127.0.0.1:port (0 picks a free port) and starts accepting; see port(). */
	public static StandInServer start(int port) throws IOException {
		ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		final StandInServer server = new StandInServer(listener);
		Thread acceptor = new Thread(server::acceptLoop, "stand-in-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public int port() {
		return listener.getLocalPort();
	}

	/** The ids of the push messages the device (MobileCode) acknowledged with 20251, in order. */
	public List<Integer> pushAcknowledged(String device) {
		synchronized (functions.clients) {
			return new ArrayList<Integer>(functions.clients.pushAcked.getOrDefault(device, Collections.<Integer>emptyList()));
		}
	}

	/** How many times the device (MobileCode) logged in to the push server (20250). */
	public int pushLogins(String device) {
		synchronized (functions.clients) {
			return functions.clients.pushLogins.getOrDefault(device, 0);
		}
	}

	/** The versions the app reported with 41040 (its version page), in order. */
	public List<String> versionReports() {
		synchronized (functions.clients) {
			List<String> versions = new ArrayList<String>();
			for (String[] report : functions.clients.versionReports)
				versions.add(report[0]);
			return versions;
		}
	}

	public void stop() {
		running = false;
		try {
			listener.close();
		} catch (IOException e) {
		}
		pool.shutdownNow();
		try {
			pool.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void acceptLoop() {
		while (running) {
			Socket client = null;
			try {
				client = listener.accept();
				client.setSoTimeout(TIMEOUT_MILLIS);
				final Socket accepted = client;
				pool.execute(() -> serve(accepted));
			} catch (IOException | RejectedExecutionException e) {
				try {
					if (client != null)
						client.close();
				} catch (IOException ignored) {
				}
				if (running)
					System.err.println("stand-in: accept failed: " + e);
			}
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			BufferedInputStream input = new BufferedInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// a web view or browser asking for a page: plain HTTP GET (WebPages)
			input.mark(4);
			byte[] start = new byte[4];
			int got = input.readNBytes(start, 0, 4);
			input.reset();
			if (got == 4 && new String(start, StandardCharsets.US_ASCII).equals("GET ")) {
				String line = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII)).readLine();
				String[] parts = line == null ? new String[0] : line.split(" ");
				out.write(WebPages.answer(parts.length > 1 ? parts[1] : "/", functions));
				out.flush();
				return;
			}
			// the app's push connection: packets that start with the push magic (PushFunctions)
			if (got >= 2 && PushFunctions.isPush(start[0] & 0xff, start[1] & 0xff)) {
				PushFunctions.serve(socket, input, functions);
				return;
			}
			Map<String, String> request = read(new DataInputStream(input));
			request.put("PeerAddress", socket.getInetAddress().getHostAddress()); // the address the request came from, as a server sees it
			out.write(encode(functions.answer(request)));
			out.flush();
		} catch (IOException e) {
			System.err.println("stand-in: dropped a connection: " + e);
		}
	}

	static Map<String, String> read(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 2 || length > MAX_FRAME)
			throw new IOException("bad frame length " + length);
		byte[] body = new byte[length];
		in.readFully(body);
		DataInputStream fields = new DataInputStream(new ByteArrayInputStream(body));
		int count = fields.readUnsignedShort();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < count; i++) {
			byte[] name = new byte[fields.readUnsignedShort()];
			fields.readFully(name);
			int size = fields.readInt();
			if (size < 0 || size > length)
				throw new IOException("bad value length " + size);
			byte[] value = new byte[size];
			fields.readFully(value);
			map.put(new String(name, StandardCharsets.UTF_8), new String(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static byte[] encode(Map<String, String> fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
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
		new DataOutputStream(frame).writeInt(body.size());
		body.writeTo(frame);
		return frame.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7000;
		StandInServer server = start(port);
		System.out.println("stand-in listening on 127.0.0.1:" + server.port());
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}
}
