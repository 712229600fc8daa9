// A stand-in for the broker's quote server, written for this project: the detail of one stock
// (base quote with five and ten levels, buy/sell queues, large-order monitoring, the distribution
// of the money flow, the trade detail, the volume at each price, the finance text) computed from the stand-in's market and the trades it saw.
package stubs.server;

import static stubs.server.Functions.money;

import java.time.LocalTime;
import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The stock detail functions. Each names the stock by StockCode and NewMarketNo (a market type
 * below 0x1000 means the stock rather than an index of that code); an empty or unknown code is
 * refused. Every read moves the market a step and records the step's trade of each stock (its
 * volume and price change since the last read), from which the monitoring and distribution are
 * computed. Prices are sent in cents (Decimal 2), volumes in shares.
 * <ul>
 * <li>43: the base quote: Grid, one row of the 37 values of the stock views (previous close, open,
 * high, low, last, volume, amount, the five levels, current volume, average, change, change
 * ratio in 1/10000, turnover in 1/10000, inner and outer volume), StockName, NewMarketNo; with a
 * non-empty AccountIndex, AccountIndex holds (base64) the levels six to ten as 27 big-endian
 * int32 (buy six to ten then sell six to ten as price, volume pairs; 7 zeros).</li>
 * <li>20115: the buy and sell queues of the first level: Grid rows "B|price|lots|order lots..." and
 * "S|...".</li>
 * <li>20119: large-order monitoring: Grid, the buy half then the sell half (header row and the
 * totals all / super large / large / medium / small with their share), ErrorNo its row count;
 * MaxCount the number of monitor rows in Level2Bin (time|kind|lots, the largest trades, at most
 * the request's MaxCount), BinData two header bytes and a colour code per monitor row.</li>
 * <li>20130: the money-flow distribution: Grid five rows of four cells (header, total in/out/net,
 * then large, medium and small orders in 10000 yuan), ErrorNo 5.</li>
 * <li>20109: the minute chart: each read of the market is one minute of the stand-in's trading day
 * (at most 240, sessions 09:30-11:30 and 13:00-15:00), the stock's trades seen so far. From the
 * request's StartPos: ErrorNo the number of minutes sent, StartPos, BeginDate the session times,
 * MaxCount 240, BinData the name, a 0 byte and base64 of the day's head (previous close, open,
 * volume kind 2 (quotes in 手; the charts show prices with that many decimals), decimals,
 * low, volume as 8 bytes, high, a reset flag, scale 100), Grid base64 of 12 bytes a minute
 * (price and average price above the day's low, the minute's shares), all big-endian.</li>
 * <li>44: the trade detail: the stock's trades seen so far, oldest first, from StartPos, at most
 * MaxCount: Grid base64 of 11 bytes a trade (time HHMM as int16, price int32, lots int32,
 * direction byte 1 up / 2 down), MaxCount the number of trades, BinData the name, '|' and base64 of
 * the previous close (int32) and the decimals (one byte), Level "1", stocktype and NewMarketNo.</li>
 * <li>35: the volume at each price: Grid base64 of 8 bytes a price (price int32, shares int32),
 * lowest price first, at most MaxCount prices; BinData as for 44.</li>
 * <li>37: the finance text of the stock: Grid lines "name:value" from its listing date and the
 * day's values.</li>
 * </ul>
 */
final class DetailFunctions {

	/** Levels beyond the first step by a cent; trades of at least 300/150/50 lots are super large/large/medium. */
	private static final int[] SIZE_LOTS = { 300, 150, 50 };
	private static final String[] SIZE_NAMES = { "特大", "大单", "中单", "小单" };

	private final Functions functions;

	private DetailFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		DetailFunctions d = new DetailFunctions(f);
		f.register(d::baseQuote, 43);
		f.register(d::queues, 20115);
		f.register(d::monitor, 20119);
		f.register(d::distribution, 20130);
		f.register(d::minutes, 20109);
		f.register(d::tradeDetail, 44);
		f.register(d::priceVolume, 35);
		f.register(d::financeText, 37);
	}

	/** Reads the market (recording the trades) and finds the request's stock; null when not found. */
	private Market.Instrument find(Request request) {
		String code = request.get("StockCode");
		int type = request.getInt("NewMarketNo", 0);
		Market.Instrument found = null;
		synchronized (functions.market) {
			for (int pass = 0; pass < 2; pass++) {
				found = null;
				List<Market.Instrument> all = functions.market.quotes();
				all.addAll(functions.market.worldIndexes());
				for (Market.Instrument i : all) {
					record(i);
					if (found == null && i.code.equals(code) && (type < 0x1000 ? !i.isIndex() : i.type == type))
						found = i;
				}
				// The first read of a stock only sets its baseline: one more read gives it a trade.
				if (found == null || !ticks(found).isEmpty())
					break;
			}
		}
		return found;
	}

	private static String key(Market.Instrument i) {
		return i.code + ":" + i.type;
	}

	private List<double[]> ticks(Market.Instrument i) {
		return functions.market.ticks.computeIfAbsent(key(i), k -> new ArrayList<double[]>());
	}

	/** Records the trade of the step (volume since the last read) and the day's range. */
	private void record(Market.Instrument i) {
		Market m = functions.market;
		double[] range = m.dayRange.get(key(i));
		if (range == null)
			m.dayRange.put(key(i), new double[] { i.last, i.last, i.last });
		else {
			range[1] = Math.max(range[1], i.last);
			range[2] = Math.min(range[2], i.last);
		}
		double[] last = m.lastSeen.put(key(i), new double[] { i.volume, i.last });
		if (last == null || i.volume <= last[0])
			return;
		LocalTime now = LocalTime.now();
		ticks(i).add(new double[] { now.getHour() * 60 + now.getMinute(), i.last, i.volume - last[0], i.last >= last[1] ? 1 : -1 });
	}

	private static Reply refusal(Request request) {
		return request.get("StockCode").isEmpty() ? Reply.error("请输入股票代码") : Reply.error("股票代码不存在: " + request.get("StockCode"));
	}

	private static long cents(double price) {
		return Math.round(price * 100);
	}

	/** The shares waiting at a level (1-10) of a side, from the stock's volume. */
	private static long levelVolume(Market.Instrument i, int level, boolean buy) {
		return 100L * (1 + (i.volume / 100 * (level * 7 + (buy ? 3 : 5))) % 500);
	}

	/** The price of a level (1-10): buy one at the last price, sell one a cent above. */
	private static double levelPrice(Market.Instrument i, int level, boolean buy) {
		return buy ? i.last - (level - 1) * 0.01 : i.last + level * 0.01;
	}

	private Reply baseQuote(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		double[] range = functions.market.dayRange.get(key(i));
		List<double[]> ticks = ticks(i);
		long current = ticks.isEmpty() ? 0 : (long) ticks.get(ticks.size() - 1)[2];
		long inner = 0;
		for (double[] t : ticks)
			if (t[3] < 0)
				inner += (long) t[2];
		long[] v = new long[37];
		v[0] = cents(i.prevClose);
		v[1] = cents(range[0]);
		v[2] = cents(range[1]);
		v[3] = cents(range[2]);
		v[4] = cents(i.last);
		v[5] = i.volume;
		v[6] = Math.round(i.amount);
		int[][] slots = { { 7, 13 }, { 9, 15 }, { 11, 17 }, { 19, 23 }, { 21, 25 } };
		for (int level = 1; level <= 5; level++) {
			v[slots[level - 1][0]] = cents(levelPrice(i, level, true));
			v[slots[level - 1][0] + 1] = levelVolume(i, level, true);
			v[slots[level - 1][1]] = cents(levelPrice(i, level, false));
			v[slots[level - 1][1] + 1] = levelVolume(i, level, false);
		}
		v[27] = current;
		v[28] = i.volume == 0 ? 0 : Math.round(i.amount * 100 / i.volume);
		v[29] = cents(i.last) - cents(i.prevClose);
		v[30] = Math.round(i.changePercent() * 100);
		// Every stock counts a billion shares in the market, so turnover is volume / 10^9.
		v[34] = i.volume * 10000 / 1_000_000_000L;
		v[35] = inner;
		v[36] = i.volume - inner;
		StringBuilder row = new StringBuilder();
		for (long value : v)
			row.append(value).append('|');
		Reply reply = new Reply(1).put("Grid", row.append("\r\n")).put("StockName", i.name).put("NewMarketNo", i.type)
				.put("Decimal", 2);
		if (!request.get("AccountIndex").isEmpty()) {
			byte[] blob = new byte[108];
			int at = 0;
			for (int side = 0; side < 2; side++) {
				for (int level = 6; level <= 10; level++) {
					at = putInt(blob, at, cents(levelPrice(i, level, side == 0)));
					at = putInt(blob, at, levelVolume(i, level, side == 0));
				}
			}
			reply.put("AccountIndex", Base64.getEncoder().encodeToString(blob));
		}
		return reply;
	}

	private static int putInt(byte[] data, int at, long value) {
		for (int k = 3; k >= 0; k--)
			data[at++] = (byte) (value >>> (k * 8));
		return at;
	}

	private Reply queues(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		StringBuilder grid = new StringBuilder();
		for (int side = 0; side < 2; side++) {
			boolean buy = side == 0;
			long total = levelVolume(i, 1, buy);
			grid.append(buy ? "B|" : "S|").append(cents(levelPrice(i, 1, buy))).append('|').append(total / 100);
			// The level's volume as orders of up to 50 lots.
			for (long left = total / 100; left > 0; left -= 50)
				grid.append('|').append(Math.min(50, left));
			grid.append("\r\n");
		}
		return new Reply(2).put("Grid", grid).put("NewMarketNo", i.type);
	}

	private static int sizeClass(double shares) {
		long lots = (long) shares / 100;
		for (int k = 0; k < SIZE_LOTS.length; k++)
			if (lots >= SIZE_LOTS[k])
				return k;
		return SIZE_LOTS.length;
	}

	private Reply monitor(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		List<double[]> ticks = ticks(i);
		long[][] lots = new long[2][5];
		for (double[] t : ticks) {
			int side = t[3] > 0 ? 0 : 1;
			lots[side][0] += (long) t[2] / 100;
			lots[side][1 + sizeClass(t[2])] += (long) t[2] / 100;
		}
		StringBuilder grid = new StringBuilder();
		for (int side = 0; side < 2; side++) {
			grid.append("|").append(side == 0 ? "总买" : "总卖").append("|占比\r\n");
			for (int k = 0; k < 5; k++) {
				long all = lots[side][0];
				grid.append(k == 0 ? "共" : SIZE_NAMES[k - 1]).append('|').append(lots[side][k]).append("手|")
						.append(all == 0 ? "0.00" : String.format(Locale.US, "%.2f", lots[side][k] * 100.0 / all)).append("%\r\n");
			}
		}
		List<double[]> large = new ArrayList<double[]>(ticks);
		large.sort((a, b) -> Double.compare(b[2], a[2]));
		int rows = Math.min(large.size(), Math.max(0, request.getInt("MaxCount", 10)));
		StringBuilder monitor = new StringBuilder();
		byte[] colours = new byte[2 + rows];
		for (int k = 0; k < rows; k++) {
			double[] t = large.get(k);
			int minute = (int) t[0];
			monitor.append(String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60)).append('|')
					.append(SIZE_NAMES[Math.min(sizeClass(t[2]), 3)]).append(t[3] > 0 ? "买入" : "卖出").append('|')
					.append((long) t[2] / 100).append("手\r\n");
			colours[2 + k] = (byte) (t[3] > 0 ? 1 : 2);
		}
		return new Reply(12).put("Grid", grid).put("MaxCount", rows).put("Level2Bin", monitor)
				.put("BinData", Base64.getEncoder().encodeToString(colours)).put("NewMarketNo", i.type);
	}

	private Reply distribution(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		// Amounts in 10000 yuan of the large (super large and large), medium and small trades.
		double[][] amounts = new double[3][2];
		for (double[] t : ticks(i)) {
			int size = Math.max(0, sizeClass(t[2]) - 1);
			amounts[size][t[3] > 0 ? 0 : 1] += t[1] * t[2] / 10000;
		}
		double in = 0, out = 0;
		for (double[] a : amounts) {
			in += a[0];
			out += a[1];
		}
		StringBuilder grid = new StringBuilder("|流入|流出|净流入\r\n");
		grid.append("资金|").append(money(in)).append('|').append(money(out)).append('|').append(money(in - out)).append("\r\n");
		String[] names = { "大单", "中单", "小单" };
		for (int k = 0; k < 3; k++)
			grid.append(names[k]).append('|').append(money(amounts[k][0])).append('|').append(money(amounts[k][1])).append('|')
					.append(money(amounts[k][0] - amounts[k][1])).append("\r\n");
		return new Reply(5).put("Grid", grid).put("NewMarketNo", i.type);
	}

	/** The minutes of the stand-in's day: one per read of the market, at most 240. */
	private static final int DAY_MINUTES = 240;

	private Reply minutes(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		double[] range = functions.market.dayRange.get(key(i));
		List<double[]> ticks = ticks(i);
		int total = Math.min(DAY_MINUTES, ticks.size());
		int start = Math.max(0, Math.min(total, request.getInt("StartPos", 0)));
		long low = cents(range[2]);
		long high = cents(range[1]);
		java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(31);
		head.putInt((int) cents(i.prevClose)).putInt((int) cents(range[0])).put((byte) 2).put((byte) 2).putInt((int) low)
				.putLong(i.volume).putInt((int) high).put((byte) 0).putInt(100);
		java.nio.ByteBuffer grid = java.nio.ByteBuffer.allocate(12 * (total - start));
		double amount = 0;
		long shares = 0;
		for (int m = 0; m < total; m++) {
			double[] t = ticks.get(m);
			amount += t[1] * t[2];
			shares += (long) t[2];
			if (m < start)
				continue;
			long average = shares == 0 ? cents(t[1]) : Math.round(amount * 100 / shares);
			grid.putInt((int) (cents(t[1]) - low)).putInt((int) (average - low)).putInt((int) t[2]);
		}
		Base64.Encoder base64 = Base64.getEncoder();
		return new Reply(total - start).put("StartPos", start).put("BeginDate", "09:30|11:30|13:00|15:00|").put("MaxCount", DAY_MINUTES)
				.put("BinData", i.name + "\0" + base64.encodeToString(head.array())).put("Grid", base64.encodeToString(grid.array()))
				.put("NewMarketNo", i.type);
	}

	/** The BinData head of 44 and 35: the name, '|' and base64 of the previous close and the decimals. */
	private static String detailHead(Market.Instrument i) {
		java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(5);
		head.putInt((int) cents(i.prevClose)).put((byte) 2);
		return i.name + "|" + Base64.getEncoder().encodeToString(head.array());
	}

	private Reply tradeDetail(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		List<double[]> ticks = ticks(i);
		int start = Math.max(0, request.getInt("StartPos", 0));
		int end = Math.min(ticks.size(), start + Math.max(0, request.getInt("MaxCount", 50)));
		java.nio.ByteBuffer grid = java.nio.ByteBuffer.allocate(11 * Math.max(0, end - start));
		for (int n = start; n < end; n++) {
			double[] t = ticks.get(n);
			int minute = (int) t[0];
			grid.putShort((short) (minute / 60 * 100 + minute % 60)).putInt((int) cents(t[1])).putInt((int) (t[2] / 100))
					.put((byte) (t[3] > 0 ? 1 : 2));
		}
		return new Reply(end - start).put("Grid", Base64.getEncoder().encodeToString(grid.array())).put("MaxCount", ticks.size())
				.put("BinData", detailHead(i)).put("Level", "1").put("stocktype", i.type).put("NewMarketNo", i.type);
	}

	private Reply priceVolume(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		TreeMap<Long, Long> volumes = new TreeMap<Long, Long>();
		for (double[] t : ticks(i))
			volumes.merge(cents(t[1]), (long) t[2], Long::sum);
		int max = Math.max(0, request.getInt("MaxCount", 200));
		java.nio.ByteBuffer grid = java.nio.ByteBuffer.allocate(8 * Math.min(max, volumes.size()));
		int rows = 0;
		for (Map.Entry<Long, Long> e : volumes.entrySet()) {
			if (rows++ >= max)
				break;
			grid.putInt(e.getKey().intValue()).putInt(e.getValue().intValue());
		}
		return new Reply(Math.min(max, volumes.size())).put("Grid", Base64.getEncoder().encodeToString(grid.array()))
				.put("BinData", detailHead(i)).put("stocktype", i.type).put("NewMarketNo", i.type);
	}

	private Reply financeText(Request request) {
		Market.Instrument i = find(request);
		if (i == null)
			return refusal(request);
		double[] range = functions.market.dayRange.get(key(i));
		StringBuilder text = new StringBuilder();
		text.append("股票名称:").append(i.name).append("\r\n");
		text.append("上市日期:").append(i.listed).append("\r\n");
		text.append("昨收:").append(String.format(Locale.US, "%.2f", i.prevClose)).append("\r\n");
		text.append("最新:").append(String.format(Locale.US, "%.2f", i.last)).append("\r\n");
		text.append("成交量:").append(i.volume).append("\r\n");
		text.append("成交额:").append(String.format(Locale.US, "%.0f", i.amount)).append("\r\n");
		text.append("均价:").append(i.volume == 0 ? "--" : String.format(Locale.US, "%.2f", i.amount / i.volume)).append("\r\n");
		text.append("振幅:").append(String.format(Locale.US, "%.2f%%", (range[1] - range[2]) * 100 / i.prevClose)).append("\r\n");
		return new Reply(8).put("Grid", text).put("BinData", i.name).put("stocktype", i.type).put("NewMarketNo", i.type);
	}
}
