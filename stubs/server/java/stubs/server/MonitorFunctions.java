// A stand-in for the broker's quote server, written for this project: the monitor lists (single
// stocks, the whole market, fund flow) computed from the stand-in's market.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The monitor lists of the quote server. Each reply reads the market (which moves it one step)
 * and answers Grid (rows split by "\r\n", cells by '|'), ErrorNo its row count and BinData
 * (base64) two header bytes then one colour code per cell (0 plain, 1 rising, 2 falling).
 * <ul>
 * <li>20116: the A shares by the size of their move: name|last|change %|volume in lots; title the
 * market they are in.</li>
 * <li>20117: every instrument, indexes first: name|last|change|change %; DeviceType each data
 * row's market type, '|'-separated.</li>
 * <li>20118: the fund flow of the A shares (of the one StockCode names, when one is given; an
 * unknown code is refused), largest net inflow first: name|in|out|net in 10000 yuan. A stock's
 * amount of the day is split into in and out by its move (half each when flat, all in at +10 %).
 * StartPos 0 sends the header row and the first MaxCount rows; StartPos n the rows from the n-th
 * on, without the header. MaxCount in the reply is the number of stocks.</li>
 * </ul>
 */
final class MonitorFunctions {

	private final Market market;

	private MonitorFunctions(Market market) {
		this.market = market;
	}

	static void install(Functions f) {
		MonitorFunctions m = new MonitorFunctions(f.market);
		f.register(m::stocks, 20116);
		f.register(m::wholeMarket, 20117);
		f.register(m::fundFlow, 20118);
	}

	private static int colour(double value) {
		return value > 0 ? 1 : value < 0 ? 2 : 0;
	}

	private static String fmt(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** The reply of rows (the first may be a header) and their cells' colour codes. */
	private static Reply table(List<String[]> rows, List<int[]> colours) {
		StringBuilder grid = new StringBuilder();
		int cells = 0;
		for (String[] row : rows) {
			grid.append(String.join("|", row)).append("\r\n");
			cells += row.length;
		}
		byte[] bin = new byte[2 + cells];
		int pos = 2;
		for (int[] row : colours)
			for (int c : row)
				bin[pos++] = (byte) c;
		return new Reply(rows.size()).put("Grid", grid).put("BinData", Base64.getEncoder().encodeToString(bin));
	}

	private Reply stocks(Request request) {
		List<Market.Instrument> list = new ArrayList<Market.Instrument>();
		for (Market.Instrument i : market.quotes())
			if (!i.isIndex())
				list.add(i);
		list.sort((a, b) -> Double.compare(Math.abs(b.changePercent()), Math.abs(a.changePercent())));
		List<String[]> rows = new ArrayList<String[]>();
		List<int[]> colours = new ArrayList<int[]>();
		rows.add(new String[] { "名称", "最新", "涨跌幅", "成交量" });
		colours.add(new int[4]);
		for (Market.Instrument i : list) {
			int c = colour(i.change());
			rows.add(new String[] { i.name, fmt(i.last), fmt(i.changePercent()) + "%", Long.toString(i.volume / 100) });
			colours.add(new int[] { 0, c, c, 0 });
		}
		return table(rows, colours).put("title", "沪深A股");
	}

	private Reply wholeMarket(Request request) {
		List<String[]> rows = new ArrayList<String[]>();
		List<int[]> colours = new ArrayList<int[]>();
		StringJoiner types = new StringJoiner("|");
		rows.add(new String[] { "名称", "最新", "涨跌", "涨跌幅" });
		colours.add(new int[4]);
		for (Market.Instrument i : market.quotes()) {
			int c = colour(i.change());
			rows.add(new String[] { i.name, fmt(i.last), fmt(i.change()), fmt(i.changePercent()) + "%" });
			colours.add(new int[] { 0, c, c, c });
			types.add(Integer.toString(i.type));
		}
		return table(rows, colours).put("DeviceType", types);
	}

	private Reply fundFlow(Request request) {
		String code = request.get("StockCode");
		List<double[]> flows = new ArrayList<double[]>();
		List<String> names = new ArrayList<String>();
		for (Market.Instrument i : market.quotes()) {
			if (i.isIndex() || !code.isEmpty() && !code.equals(i.code))
				continue;
			double share = Math.max(0, Math.min(1, 0.5 + i.changePercent() / 20));
			names.add(i.name);
			flows.add(new double[] { i.amount * share, i.amount * (1 - share), names.size() - 1 });
		}
		if (flows.isEmpty())
			return Reply.error("无此股票: " + code);
		flows.sort((a, b) -> Double.compare(b[0] - b[1], a[0] - a[1]));
		int start = Math.max(0, request.getInt("StartPos", 0));
		int max = request.getInt("MaxCount", flows.size());
		List<String[]> rows = new ArrayList<String[]>();
		List<int[]> colours = new ArrayList<int[]>();
		if (start == 0) {
			rows.add(new String[] { "名称", "流入(万)", "流出(万)", "净流入(万)" });
			colours.add(new int[4]);
		}
		for (int k = Math.max(0, start - 1); k < flows.size() && k < Math.max(0, start - 1) + max; k++) {
			double[] f = flows.get(k);
			rows.add(new String[] { names.get((int) f[2]), fmt(f[0] / 10000), fmt(f[1] / 10000), fmt((f[0] - f[1]) / 10000) });
			colours.add(new int[] { 0, 1, 2, colour(f[0] - f[1]) });
		}
		return table(rows, colours).put("MaxCount", flows.size());
	}
}
