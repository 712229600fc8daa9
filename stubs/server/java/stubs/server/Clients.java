// A stand-in for the broker's quote, trade and info servers, written for this project: what it
// knows about the app installs that talk to it.
package stubs.server;

import java.util.*;

/**
 * Registered devices (by unique id) and the device info each reported, push ids, per-client
 * self-selected lists, phone registrations, the SMS activation channels and the app versions
 * the servers publish.
 */
final class Clients {

	final String latestVersion = "1.0";
	final String minimumVersion = "1.0";
	final String updateAddress = "http://127.0.0.1/simple/update.apk";
	/** Carrier (1 telecom, 2 mobile, 3 unicom), SMS text, SMS number. */
	final String[][] smsChannels = {
			{ "1", "8", "10650000003" }, { "2", "8", "10650000001" }, { "3", "8", "10650000002" } };

	private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Integer> reports = new HashMap<String, Integer>();
	private final Map<String, String> pushIds = new HashMap<String, String>();
	final Map<String, List<String>> selfSelected = new HashMap<String, List<String>>();
	private final Random random;
	private int registrations;

	Clients(Random random) {
		this.random = random;
	}

	/** Issues and records a new unique id. */
	synchronized String newDevice() {
		String id;
		do {
			id = String.format("SI%06d%08X", devices.size() + 1, random.nextInt());
		} while (devices.containsKey(id));
		devices.put(id, new LinkedHashMap<String, String>());
		selfSelected.put(id, new ArrayList<String>());
		return id;
	}

	/** Records a device's info (an id it doesn't know is registered); returns its report count. */
	synchronized int recordInfo(String id, Map<String, String> info) {
		if (!devices.containsKey(id)) {
			devices.put(id, new LinkedHashMap<String, String>());
			selfSelected.put(id, new ArrayList<String>());
		}
		devices.get(id).putAll(info);
		return reports.merge(id, 1, Integer::sum);
	}

	/** The push id of an account on a device, issued on first request. */
	synchronized String pushId(String account, String uniqueId) {
		return pushIds.computeIfAbsent(account + "|" + uniqueId, k -> "P" + (pushIds.size() + 1) + "-" + account);
	}

	/** Records a phone registration request; returns its number. */
	synchronized int register() {
		return ++registrations;
	}

	/** "2" forces an update (below the minimum), "1" offers one (below the latest), else "0". */
	String updateSign(String version) {
		if (version.isEmpty())
			return "0";
		if (compareVersions(version, minimumVersion) < 0)
			return "2";
		return compareVersions(version, latestVersion) < 0 ? "1" : "0";
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		if (i >= parts.length)
			return 0;
		String digits = parts[i].replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits.substring(0, Math.min(9, digits.length())));
	}

	/** Push: the info items published (by socid: title, message, stock code, page kind, item id). */
	final Map<String, Map<String, String>> pushItems = new LinkedHashMap<String, Map<String, String>>();
	/** Push: each device's messages not yet acknowledged (20251), by message id, in order. */
	private final Map<String, Map<Integer, Map<String, String>>> pushWaiting = new HashMap<String, Map<Integer, Map<String, String>>>();
	/** Push: the message ids each device acknowledged. */
	final Map<String, List<Integer>> pushAcked = new HashMap<String, List<Integer>>();
	/** Push: how many times each device logged in to the push server (20250). */
	final Map<String, Integer> pushLogins = new HashMap<String, Integer>();
	private int pushMessages;

	/** Queues a message carrying the item's fields for the device; returns its message id. */
	synchronized int queuePush(String device, Map<String, String> item) {
		int id = ++pushMessages;
		Map<String, String> message = new LinkedHashMap<String, String>(item);
		message.put("messageid", Integer.toString(id));
		pushWaiting.computeIfAbsent(device, k -> new LinkedHashMap<Integer, Map<String, String>>()).put(id, message);
		return id;
	}

	/** The device's messages still waiting for acknowledgement, oldest first. */
	synchronized List<Map<String, String>> waitingPush(String device) {
		Map<Integer, Map<String, String>> waiting = pushWaiting.get(device);
		return waiting == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(waiting.values());
	}

	/** Marks the listed message ids (comma separated) as received; returns how many were waiting. */
	synchronized int ackPush(String device, String ids) {
		Map<Integer, Map<String, String>> waiting = pushWaiting.get(device);
		int count = 0;
		for (String id : ids.split(",")) {
			id = id.trim();
			if (!id.matches("\\d{1,9}"))
				continue;
			Integer number = Integer.valueOf(id);
			if (waiting != null && waiting.remove(number) != null) {
				pushAcked.computeIfAbsent(device, k -> new ArrayList<Integer>()).add(number);
				count++;
			}
		}
		return count;
	}
	/** The version pages' reports (version, date, log text) and the recommended friends' numbers. */
	final List<String[]> versionReports = new ArrayList<String[]>();
	final List<String> recommended = new ArrayList<String>();
	// -- end of members --
}
