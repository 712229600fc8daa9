// A stand-in for the broker's quote server, written for this project: the fund flow of one stock
// (by order size, by period, net amount and large orders by day) computed from the trades the
// stand-in's market made.
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The fund-flow functions of the stock named by StockCode and NewMarketNo. Each first reads the
 * stock's base quote (43), which moves the market, records its trades and refuses an empty or
 * unknown code; the flows are then summed from the stock's trades of the day (each trade's amount
 * is its price times its shares, a buy when the price went up). Trades are sized by amount:
 * below 500000 yuan, to 2 million, to 5 million, above. The i-th trade is the i-th minute of the
 * trading day (as for 20109). The days before today have no trades here, so they show 0.
 * <ul>
 * <li>44330: Grid header and 8 rows code|caption|B or S|amount in yuan|flag (1-4 buys small to
 * super large, 5-8 sells); StockCodeIndex, CaptionIndex, DirectionIndex, PriceIndex, FlagIndex.</li>
 * <li>44331: Grid header and 4 rows code|period|buy|sell in 10000 yuan, the periods 9:30-10:30,
 * 10:30-11:30, 13:00-14:00, 14:00-15:00; TimeIndex, BuyIndex, SellIndex.</li>
 * <li>44332: Grid header and 9 rows code|date|net amount in 10000 yuan, the last 9 weekdays to
 * today; DateIndex, PriceIndex.</li>
 * <li>44333: Grid header and 9 rows code|date|large buys|large sells (orders from 2 million yuan)
 * in whole 10000 yuan; DateIndex, BuyIndex, SellIndex.</li>
 * </ul>
 */
final class FundFlowFunctions {

	private static final double[] SIZE_LIMITS = { 500_000, 2_000_000, 5_000_000 };
	private static final String[] SIZE_NAMES = { "50万以下", "50-200万", "200-500万", "500万以上" };
	private static final String[] PERIODS = { "9:30-10:30", "10:30-11:30", "13:00-14:00", "14:00-15:00" };

	private final Functions functions;

	private FundFlowFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		FundFlowFunctions d = new FundFlowFunctions(f);
		f.register(d::bySize, 44330);
		f.register(d::byPeriod, 44331);
		f.register(d::netByDay, 44332);
		f.register(d::largeByDay, 44333);
	}

	/** The stock's trades of the day, or null (with the refusal in refused[0]) when 43 refuses the code. */
	private List<double[]> trades(Request request, Reply[] refused) {
		Reply quote = functions.registered(43).answer(request);
		if (Integer.parseInt(quote.fields.get("ErrorNo")) < 0) {
			refused[0] = quote;
			return null;
		}
		synchronized (functions.market) {
			List<double[]> ticks = functions.market.ticks.get(request.get("StockCode") + ":" + quote.fields.get("NewMarketNo"));
			return ticks == null ? new ArrayList<double[]>() : new ArrayList<double[]>(ticks);
		}
	}

	private static int size(double amount) {
		int size = 0;
		while (size < SIZE_LIMITS.length && amount >= SIZE_LIMITS[size])
			size++;
		return size;
	}

	private static String wan(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount / 10000);
	}

	private Reply bySize(Request request) {
		Reply[] refused = new Reply[1];
		List<double[]> trades = trades(request, refused);
		if (trades == null)
			return refused[0];
		double[] sums = new double[8];
		for (double[] t : trades) {
			double amount = t[1] * t[2];
			sums[size(amount) + (t[3] > 0 ? 0 : 4)] += amount;
		}
		String code = request.get("StockCode");
		StringBuilder grid = new StringBuilder("股票代码|说明|买卖方向|金额|标识\r\n");
		for (int flag = 1; flag <= 8; flag++)
			grid.append(code).append('|').append(flag <= 4 ? "买入" : "卖出").append(SIZE_NAMES[(flag - 1) % 4]).append('|')
					.append(flag <= 4 ? "B" : "S").append('|').append(Math.round(sums[flag - 1])).append('|').append(flag).append("\r\n");
		return new Reply(8).put("StockCodeIndex", 0).put("CaptionIndex", 1).put("DirectionIndex", 2).put("PriceIndex", 3)
				.put("FlagIndex", 4).put("Grid", grid);
	}

	private Reply byPeriod(Request request) {
		Reply[] refused = new Reply[1];
		List<double[]> trades = trades(request, refused);
		if (trades == null)
			return refused[0];
		double[][] sums = new double[4][2];
		for (int n = 0; n < trades.size(); n++) {
			double[] t = trades.get(n);
			sums[Math.min(n / 60, 3)][t[3] > 0 ? 0 : 1] += t[1] * t[2];
		}
		String code = request.get("StockCode");
		StringBuilder grid = new StringBuilder("股票代码|时间段|买入金额(万)|卖出金额(万)\r\n");
		for (int p = 0; p < 4; p++)
			grid.append(code).append('|').append(PERIODS[p]).append('|').append(wan(sums[p][0])).append('|').append(wan(sums[p][1])).append("\r\n");
		return new Reply(4).put("StockCodeIndex", 0).put("TimeIndex", 1).put("BuyIndex", 2).put("SellIndex", 3).put("Grid", grid);
	}

	/** The last 9 weekdays to today, oldest first. */
	private static List<LocalDate> days() {
		LinkedList<LocalDate> days = new LinkedList<LocalDate>();
		for (LocalDate d = LocalDate.now(); days.size() < 9; d = d.minusDays(1))
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY)
				days.addFirst(d);
		return days;
	}

	private Reply netByDay(Request request) {
		Reply[] refused = new Reply[1];
		List<double[]> trades = trades(request, refused);
		if (trades == null)
			return refused[0];
		double net = 0;
		for (double[] t : trades)
			net += t[3] > 0 ? t[1] * t[2] : -t[1] * t[2];
		String code = request.get("StockCode");
		StringBuilder grid = new StringBuilder("股票代码|日期|金额净值\r\n");
		for (LocalDate d : days())
			grid.append(code).append('|').append(d).append('|').append(d.equals(LocalDate.now()) ? wan(net) : "0.00").append("\r\n");
		return new Reply(9).put("StockCodeIndex", 0).put("DateIndex", 1).put("PriceIndex", 2).put("Grid", grid);
	}

	private Reply largeByDay(Request request) {
		Reply[] refused = new Reply[1];
		List<double[]> trades = trades(request, refused);
		if (trades == null)
			return refused[0];
		double buys = 0, sells = 0;
		for (double[] t : trades) {
			double amount = t[1] * t[2];
			if (amount >= SIZE_LIMITS[1]) {
				if (t[3] > 0)
					buys += amount;
				else
					sells += amount;
			}
		}
		String code = request.get("StockCode");
		StringBuilder grid = new StringBuilder("股票代码|成交日期|大单净买值(万元)|大单净卖值(万元)\r\n");
		for (LocalDate d : days()) {
			boolean today = d.equals(LocalDate.now());
			grid.append(code).append('|').append(d).append('|').append(today ? Math.round(buys / 10000) : 0).append('|')
					.append(today ? Math.round(sells / 10000) : 0).append("\r\n");
		}
		return new Reply(9).put("StockCodeIndex", 0).put("DateIndex", 1).put("BuyIndex", 2).put("SellIndex", 3).put("Grid", grid);
	}
}
