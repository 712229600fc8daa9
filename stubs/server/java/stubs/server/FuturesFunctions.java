// A stand-in for the broker's futures trade server, written for this project: the futures orders
// of the one client (期货委托), booked against Account's futures money and positions.
package stubs.server;

import static stubs.server.Functions.money;

import java.util.*;

/**
 * The futures order functions. The contracts it knows are listed here (code, name, price, the
 * value of one point, the margin rate, the previous settlement, the daily limit, the price step
 * and the lots traded today). 360 gives a contract's name, last price, limits, volume and best
 * bid and ask (a step either side of the last price, a ten-thousandth of the day's lots on each),
 * and the lots the order may take: to open, the lots the free futures money (Account.futuresCash)
 * pays the margin of; to close, the lots of the opposite side held. 365 books the order: opening
 * takes the margin out of the futures money, closing gives back the margin of the lots closed.
 * Direction 0 buys and 1 sells; futures_direction 0 opens and 1 or 2 (today's) closes.
 */
final class FuturesFunctions {

	/**
	 * A contract: its code, name, last price, value of one price point, margin rate, previous
	 * settlement, daily limit (a share of the settlement), price step and lots traded today.
	 */
	private record Contract(String code, String name, double price, int multiplier, double marginRate, double settlement, double limit,
			double tick, long volume) {
	}

	private static final List<Contract> CONTRACTS = List.of(new Contract("100001", "沪深300指数2612", 3850.20, 300, 0.12, 3832.60, 0.10, 0.2, 86512),
			new Contract("100002", "螺纹钢2605", 3520.00, 10, 0.10, 3498.00, 0.05, 1, 1285634),
			new Contract("100003", "黄金2606", 612.50, 1000, 0.08, 615.30, 0.06, 0.02, 203418));

	private final Account account;

	private FuturesFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		FuturesFunctions futures = new FuturesFunctions(f.account);
		f.register(futures::query, 360);
		f.register(futures::order, 365);
	}

	/**
	 * 360: the contract's code, name (Title) and last price, its quote as the order page reads it
	 * (buysell: volume, buy 1 price and lots, sell 1 price and lots, previous settlement, limit up
	 * and down, on the price steps), and the lots the order of the direction may take (MaxCount,
	 * kyacount).
	 */
	private Functions.Reply query(Functions.Request request) {
		Contract c = contract(request.get("StockCode"));
		if (c == null)
			return Functions.Reply.error("合约代码 " + request.get("StockCode") + " 不存在");
		synchronized (account) {
			long lots = maxLots(c, side(request), !request.get("futures_direction").equals("0"));
			String grid = "合约代码|合约名称|最新价|可委托手数\r\n" + c.code() + "|" + c.name() + "|" + money(c.price()) + "|" + lots + "\r\n";
			long best = Math.max(1, c.volume() / 10000);
			String quote = String.join("|", Long.toString(c.volume()), money(c.price() - c.tick()), Long.toString(best), money(c.price() + c.tick()),
					Long.toString(best), money(c.settlement()), money(Math.floor(c.settlement() * (1 + c.limit()) / c.tick() + 1e-6) * c.tick()),
					money(Math.ceil(c.settlement() * (1 - c.limit()) / c.tick() - 1e-6) * c.tick()));
			return new Functions.Reply(0).put("StockCode", c.code()).put("Title", c.name()).put("Price", money(c.price())).put("buysell", quote)
					.put("kyacount", lots).put("MaxCount", lots).put("Grid", grid);
		}
	}

	/**
	 * 365: an order of Volume lots at Price. Refused for an unknown contract, a price or lot count
	 * that is not positive, an opening whose margin passes the free futures money, or a closing of
	 * more lots than the opposite side holds.
	 */
	private Functions.Reply order(Functions.Request request) {
		Contract c = contract(request.get("StockCode"));
		if (c == null)
			return Functions.Reply.error("合约代码 " + request.get("StockCode") + " 不存在");
		double price;
		long lots;
		try {
			price = Double.parseDouble(request.get("Price"));
			lots = Long.parseLong(request.get("Volume"));
		} catch (NumberFormatException e) {
			return Functions.Reply.error("委托价格或手数错误");
		}
		if (!(price > 0) || lots <= 0)
			return Functions.Reply.error("委托价格或手数错误");
		String side = side(request);
		boolean close = !request.get("futures_direction").equals("0");
		synchronized (account) {
			if (close) {
				String held = c.code() + (side.equals("B") ? "S" : "B");
				long have = account.futuresLots.getOrDefault(held, 0L);
				if (lots > have)
					return Functions.Reply.error("可平仓手数不足，平仓 " + lots + " 手，持仓 " + have + " 手");
				double margin = account.futuresMargin.getOrDefault(held, 0.0);
				double back = round2(margin * lots / have);
				account.futuresCash = round2(account.futuresCash + back);
				put(held, have - lots, margin - back);
				return new Functions.Reply(0).put("ErrorMessage", "平仓委托成功：" + c.name() + " " + lots + " 手，释放保证金 " + money(back)
						+ "，期货可用资金 " + money(account.futuresCash));
			}
			double margin = round2(price * c.multiplier() * c.marginRate() * lots);
			if (margin > account.futuresCash + 0.000001)
				return Functions.Reply.error("期货可用资金不足，需保证金 " + money(margin) + "，可用 " + money(account.futuresCash));
			String key = c.code() + side;
			account.futuresCash = round2(account.futuresCash - margin);
			put(key, account.futuresLots.getOrDefault(key, 0L) + lots, account.futuresMargin.getOrDefault(key, 0.0) + margin);
			return new Functions.Reply(0).put("ErrorMessage", "开仓委托成功：" + c.name() + " " + (side.equals("B") ? "买入 " : "卖出 ") + lots
					+ " 手，占用保证金 " + money(margin) + "，期货可用资金 " + money(account.futuresCash));
		}
	}

	/** Opening: the lots the free futures money pays the margin of; closing: the lots of the opposite side held. */
	private long maxLots(Contract c, String side, boolean close) {
		if (close)
			return account.futuresLots.getOrDefault(c.code() + (side.equals("B") ? "S" : "B"), 0L);
		return (long) Math.floor(account.futuresCash / (c.price() * c.multiplier() * c.marginRate()));
	}

	private void put(String key, long lots, double margin) {
		if (lots <= 0) {
			account.futuresLots.remove(key);
			account.futuresMargin.remove(key);
		} else {
			account.futuresLots.put(key, lots);
			account.futuresMargin.put(key, round2(margin));
		}
	}

	private static String side(Functions.Request request) {
		return request.get("Direction").equals("1") ? "S" : "B";
	}

	private static Contract contract(String code) {
		for (Contract c : CONTRACTS) {
			if (c.code().equals(code))
				return c;
		}
		return null;
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
