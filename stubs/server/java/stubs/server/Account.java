// A stand-in for the broker's quote, trade and info servers, written for this project: the one
// client account it serves and the check keys its logins hand out.
package stubs.server;

import java.util.*;

/** One client: account number, password, cash, holdings and orders, and issued check keys. */
final class Account {

	/** A holding; a trade replaces it with the new quantity and average cost. */
	record Holding(String code, long quantity, double cost) {
	}

	/** An order; a fill or cancel replaces it with the new status. */
	record Order(int id, String code, String side, double price, long quantity, String status) {
	}

	final String number = "880012345678";
	final String branch = "0101";
	private final String password = "123456";
	double cash = 100000.00;
	final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
	final List<Order> orders = new ArrayList<Order>();

	/** Issued check key to the hardware number it was issued to. */
	private final Map<String, String> checkKeys = new HashMap<String, String>();
	private final Random random;

	Account(Random random) {
		this.random = random;
		holdings.put("600036", new Holding("600036", 1000, 30.50));
		holdings.put("000001", new Holding("000001", 2000, 10.80));
	}

	/**
	 * Checks a login. An empty key is a first login (the stand-in has no SMS activation to
	 * wait for); otherwise the key must be the password or a key issued before. Returns the
	 * check key for the hardware number (issuing a numeric one if it has none), or null when
	 * the key is refused.
	 */
	synchronized String login(String key, String hardNo) {
		if (!key.isEmpty() && !key.equals(password) && !checkKeys.containsKey(key))
			return null;
		for (Map.Entry<String, String> issued : checkKeys.entrySet()) {
			if (issued.getValue().equals(hardNo))
				return issued.getKey();
		}
		if (checkKeys.containsKey(key))
			return key;
		String issued;
		do {
			issued = Integer.toString(10_000_000 + random.nextInt(90_000_000));
		} while (checkKeys.containsKey(issued));
		checkKeys.put(issued, hardNo);
		return issued;
	}
	// -- end of members --
}
