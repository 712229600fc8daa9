// A stand-in for the broker's Hong Kong connect (港股通) trade server, written for this project: the
// HK order panel's trade info, maximum quantity, holdings, quote and the order itself.
package stubs.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;

/**
 * The HK-connect order functions, booked in the same Account as the A-share orders
 * (TradeFunctions): a buy is checked against the cash, a sell against the free shares; the order
 * is booked, filled at once at the last price when its limit reaches it, else left pending (a buy
 * holding back its money) until 120 cancels it. Prices are in HKD, settled at RATE, in lots of
 * LOT shares; the prices move by the HK tick bands of TICKS.
 */
final class HkFunctions {

	static final double RATE = 1.0;
	static final int LOT = 100;
	/** The tick bands: from, to, tick (HKD, three decimals). */
	static final String[][] TICKS = { { "0.010", "0.250", "0.001" }, { "0.250", "0.500", "0.005" },
			{ "0.500", "10.000", "0.010" }, { "10.000", "20.000", "0.020" }, { "20.000", "100.000", "0.050" },
			{ "100.000", "200.000", "0.100" }, { "200.000", "500.000", "0.200" }, { "500.000", "1000.000", "0.500" } };

	private final Market market;
	private final Account account;
	private final Functions.Function otherQuotes;
	private int nextOrderId = 8001;

	private HkFunctions(Functions f) {
		this.market = f.market;
		this.account = f.account;
		this.otherQuotes = f.registered(43);
	}

	static void install(Functions f) {
		HkFunctions hk = new HkFunctions(f);
		f.register(hk::quote, 43);
		f.register(hk::tradeInfo, 5100, 5101);
		f.register(hk::maxQuantity, 5112);
		f.register(hk::order, 5102);
		f.register(hk::holdings, 5106);
	}

	/** The HK main board stock of the code (with or without the "H" prefix), as quoted now; null when none. */
	private Market.Instrument stock(String code) {
		if (code.startsWith("H") || code.startsWith("h"))
			code = code.substring(1);
		for (Market.Instrument i : market.worldIndexes()) {
			if (i.type == Market.HK_MAIN && i.code.equals(code))
				return i;
		}
		return null;
	}

	private static double tick(double price) {
		for (String[] band : TICKS) {
			if (price < Double.parseDouble(band[1]))
				return Double.parseDouble(band[2]);
		}
		return Double.parseDouble(TICKS[TICKS.length - 1][2]);
	}

	/** The price of a level (1 to 10) of a side, in thousandths: level ticks below (buy) or above (sell) the last price. */
	private static long level(Market.Instrument s, int level, boolean buy) {
		double t = tick(s.last);
		return Math.round((Math.round(s.last / t) * t + (buy ? -(level - 1) : level) * t) * 1000);
	}

	private static long levelVolume(int level, boolean buy) {
		return LOT * (buy ? 10 + 3 * level : 8 + 2 * level);
	}

	/**
	 * 43 for an "H" code: BinData = "0|name|base64 block|", the block a flag byte, six bytes of code,
	 * 27 big-endian 4-byte values (0 previous close, 5 volume, 6 date, 7-26 the five levels of each
	 * side as the order page reads them), a skipped word, the last price and the decimals (3);
	 * Level2Bin the levels 6-10, buy then sell. Any other code goes to the quote function before it.
	 */
	private Functions.Reply quote(Functions.Request request) {
		String code = request.get("StockCode");
		if (!code.matches("H\\d{5}") && otherQuotes != null)
			return otherQuotes.answer(request);
		Market.Instrument s = stock(code);
		if (s == null)
			return Functions.Reply.error("港股代码 " + code + " 不存在");
		long[] v = new long[27];
		v[0] = Math.round(s.prevClose * 1000);
		v[5] = s.volume;
		v[6] = Long.parseLong(LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
		int[][] slots = { { 7, 13 }, { 9, 15 }, { 11, 17 }, { 19, 23 }, { 21, 25 } };
		for (int k = 1; k <= 5; k++) {
			v[slots[k - 1][0]] = level(s, k, true);
			v[slots[k - 1][0] + 1] = levelVolume(k, true);
			v[slots[k - 1][1]] = level(s, k, false);
			v[slots[k - 1][1] + 1] = levelVolume(k, false);
		}
		byte[] block = new byte[124];
		byte[] text = String.format("%-6s", s.code).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, block, 1, 6);
		int at = 7;
		for (long value : v)
			at = putInt(block, at, value);
		at = putInt(block, at + 4, Math.round(s.last * 1000));
		block[at] = 3;
		byte[] deep = new byte[108];
		at = 0;
		for (int side = 0; side < 2; side++) {
			for (int k = 6; k <= 10; k++) {
				at = putInt(deep, at, level(s, k, side == 0));
				at = putInt(deep, at, levelVolume(k, side == 0));
			}
		}
		Base64.Encoder b64 = Base64.getEncoder();
		return new Functions.Reply(0).put("BinData", "0|" + s.name + "|" + b64.encodeToString(block) + "|")
				.put("Level2Bin", b64.encodeToString(deep)).put("Ggt_Rights", "1");
	}

	private static int putInt(byte[] data, int at, long value) {
		for (int k = 3; k >= 0; k--)
			data[at++] = (byte) (value >>> (k * 8));
		return at;
	}

	/**
	 * 5100 (buy) / 5101 (sell): the shareholder account (the Shanghai one, which HK connect trades
	 * through), rate, lot, the most that can be bought at the last price or sold, the time and the
	 * tick bands (a header line, then class|from|to|tick).
	 */
	private Functions.Reply tradeInfo(Functions.Request request) {
		Market.Instrument s = stock(request.get("StockCode"));
		if (s == null)
			return Functions.Reply.error("港股代码 " + request.get("StockCode") + " 不存在");
		boolean buy = request.getInt("Action", 0) == 5100;
		StringBuilder grid = new StringBuilder("类别|起始价|终止价|价位\r\n");
		for (int k = 0; k < TICKS.length; k++)
			grid.append(k + 1).append('|').append(String.join("|", TICKS[k])).append("\r\n");
		synchronized (account) {
			return new Functions.Reply(0).put("WTACCOUNTTYPE", "HKACCOUNT").put("WTACCOUNT", account.holderAccounts[0][0])
					.put(buy ? "BuyRate" : "SellRate", RATE).put(buy ? "BuyUnit" : "SellUnit", LOT)
					.put("MaxQty", buy ? buyable(s.last) : account.freeShares(s.code))
					.put("currentTime", LocalTime.now().toString().substring(0, 5)).put("Grid", grid);
		}
	}

	/** 5112: the most that can be bought at the request's Price. */
	private Functions.Reply maxQuantity(Functions.Request request) {
		double price = parse(request.get("Price"));
		if (!(price > 0))
			return Functions.Reply.error("委托价格错误: " + request.get("Price"));
		synchronized (account) {
			return new Functions.Reply(0).put("MaxQty", buyable(price));
		}
	}

	/** The whole lots the cash buys at the price. */
	private long buyable(double price) {
		return (long) (account.cash / (price * RATE) / LOT) * LOT;
	}

	/** 5106: the HK holdings, for the sell page's picker. */
	private Functions.Reply holdings(Functions.Request request) {
		StringBuilder grid = new StringBuilder("证券代码|证券名称|可卖数量\r\n");
		int rows = 1;
		synchronized (account) {
			for (Account.Holding h : account.holdings.values()) {
				Market.Instrument s = stock(h.code());
				if (s == null)
					continue;
				grid.append(h.code()).append('|').append(s.name).append('|').append(account.freeShares(h.code())).append("\r\n");
				rows++;
			}
		}
		return new Functions.Reply(0).put("MaxCount", rows).put("StockIndex", 0).put("StockNameIndex", 1).put("KYIndex", 2)
				.put("Grid", grid);
	}

	/**
	 * 5102: an order — WTACCOUNT, STOCKCODE, PRICE, VOLUME, DIRECTION (B or S, the price type's
	 * code). Refused past the cash or the free shares, or off the lot; else booked, and
	 * filled or left pending.
	 */
	private Functions.Reply order(Functions.Request request) {
		String code = request.get("STOCKCODE");
		String side = request.get("DIRECTION");
		double price = parse(request.get("PRICE"));
		long volume = parse(request.get("VOLUME")) > 0 ? (long) parse(request.get("VOLUME")) : 0;
		Market.Instrument s = stock(code);
		if (s == null)
			return Functions.Reply.error("港股代码 " + code + " 不存在");
		if (!side.equals("B") && !side.equals("S"))
			return Functions.Reply.error("买卖方向错误: " + side);
		if (!(price > 0))
			return Functions.Reply.error("委托价格错误: " + request.get("PRICE"));
		if (volume <= 0 || volume % LOT != 0)
			return Functions.Reply.error("委托数量须为 " + LOT + " 股的整数倍: " + request.get("VOLUME"));
		synchronized (account) {
			if (!account.holderAccounts[0][0].equals(request.get("WTACCOUNT")))
				return Functions.Reply.error("股东账号不正确: " + request.get("WTACCOUNT"));
			boolean buy = side.equals("B");
			double cost = Math.round(price * RATE * volume * 100) / 100.0;
			if (buy && cost > account.cash + 0.000001)
				return Functions.Reply.error("可用资金不足，需 " + String.format("%.2f", cost) + "，可用 " + String.format("%.2f", account.cash));
			if (!buy && volume > account.freeShares(code))
				return Functions.Reply.error("可卖数量不足，委托 " + volume + "，可卖 " + account.freeShares(code));
			int id = nextOrderId++;
			if (buy ? price >= s.last : price <= s.last) {
				Account.Holding h = account.holdings.get(code);
				long held = h == null ? 0 : h.quantity();
				double amount = Math.round(s.last * RATE * volume * 100) / 100.0;
				account.cash = Math.round((account.cash + (buy ? -amount : amount)) * 100) / 100.0;
				if (buy)
					account.holdings.put(code, new Account.Holding(code, held + volume,
							h == null ? s.last : (h.cost() * held + s.last * volume) / (held + volume)));
				else if (held - volume <= 0)
					account.holdings.remove(code);
				else
					account.holdings.put(code, new Account.Holding(code, held - volume, h.cost()));
				account.orders.add(new Account.Order(id, code, side, s.last, volume, TradeFunctions.FILLED));
				return new Functions.Reply(0).put("ErrorMessage", "委托已成交，合同号 " + id + "：" + (buy ? "买入 " : "卖出 ") + s.name
						+ " " + volume + " 股，成交价 " + s.last);
			}
			if (buy)
				account.cash = Math.round((account.cash - cost) * 100) / 100.0;
			account.orders.add(new Account.Order(id, code, side, price, volume, TradeFunctions.PENDING));
			return new Functions.Reply(0).put("ErrorMessage", "委托已受理，合同号 " + id + "：" + (buy ? "买入 " : "卖出 ") + s.name + " "
					+ volume + " 股，限价 " + price + "，未成交");
		}
	}

	private static double parse(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
