// A stand-in for the broker's trade server, written for this project: the stock orders of the
// one client account (Account) against the quoted market (Market) — the order page's quote and
// account query, the cash and holdings queries, the order itself, the order lists and the cancel.
package stubs.server;

import static stubs.server.Functions.money;
import static stubs.server.Functions.parse;
import static stubs.server.Functions.parseLong;

import java.util.*;

/**
 * The stock order functions. An order is checked against Account's cash (a buy) or holdings
 * (a sell), booked, and filled at once at the market's last price when its limit reaches it
 * (a buy at or above the last price, a sell at or below); otherwise it stays pending, a buy
 * holding back its money and a sell its shares, until it is cancelled.
 */
final class TradeFunctions {

	static final String PENDING = "未成交", FILLED = "已成交", CANCELLED = "已撤单";

	private final Market market;
	private final Account account;
	private int nextOrderId = 1001;

	TradeFunctions(Market market, Account account) {
		this.market = market;
		this.account = account;
	}

	static void install(Functions f) {
		TradeFunctions trade = new TradeFunctions(f.market, f.account);
		f.register(trade::quoteAndAccounts, 428, 429);
		f.register(trade::cash, 402, 406);
		f.register(trade::holdings, 403);
		f.register(trade::order, 400, 178);
		f.register(trade::cancellable, 152);
		f.register(trade::todayOrders, 113);
		f.register(trade::todayFills, 114);
		f.register(trade::cancel, 120);
		f.register(trade::share, 41139);
		f.register(trade::history, 115, 121);
	}

	/**
	 * 115 (history fills), 121 (settlement records): the fills of the days from BeginDate to EndDate
	 * (yyyyMMdd); the account's orders are all of today, so a range without today lists none.
	 */
	private Functions.Reply history(Functions.Request request) {
		String begin = request.get("BeginDate"), end = request.get("EndDate");
		if (!begin.matches("\\d{8}") || !end.matches("\\d{8}"))
			return Functions.Reply.error("查询日期不正确: " + begin + " - " + end);
		String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		return orderList(today.compareTo(begin) >= 0 && today.compareTo(end) <= 0 ? FILLED : "", request);
	}

	/**
	 * 428 (buy), 429 (sell): the stock's name and quote, and the shareholder account of its
	 * exchange with the amount that can be bought at Price (or the last price) or sold. 150 (buy)
	 * and 151 (sell) are the same for the order panels, whose grid has no header row.
	 */
	Functions.Reply quoteAndAccounts(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		String action = request.get("Action");
		boolean buy = action.equals("428") || action.equals("150");
		double price = parse(request.get("Price"));
		if (!(price > 0))
			price = stock.last;
		synchronized (account) {
			String[] holder = holder(code);
			long amount = buy ? (long) (Math.floor(account.cash / price / 100) * 100) : account.freeShares(code);
			String header = action.startsWith("42") ? "股东账号|账号类别|" + (buy ? "可买数量" : "可卖数量") + "\r\n" : "";
			String grid = header + holder[0] + "|" + holder[1] + "|" + amount + "\r\n";
			return new Functions.Reply(0).put("Title", stock.name).put("StockCode", stock.code).put("Price", money(stock.last))
					.put("ContactID", money(stock.last)).put("buysell", levels(stock)).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/**
	 * 402, 406: the money of the account: balance, the part free to use (pending buys hold some
	 * back), and the maintenance guarantee ratio of the margin account (assets over debt; the
	 * client owes nothing, so it has none).
	 */
	private Functions.Reply cash(Functions.Request request) {
		synchronized (account) {
			String grid = "币种|资金余额|可用资金|维持担保比例\r\n人民币|" + money(account.cash + heldBack()) + "|" + money(account.cash) + "|无负债\r\n";
			return new Functions.Reply(0).put("MaxCount", 1).put("usableindex", 2).put("dbblindex", 3).put("Grid", grid);
		}
	}

	/** 403: the holdings, with the part free to sell. */
	private Functions.Reply holdings(Functions.Request request) {
		synchronized (account) {
			StringBuilder grid = new StringBuilder("证券代码|证券名称|股份余额|可用股份|成本价\r\n");
			for (Account.Holding h : account.holdings.values()) {
				Market.Instrument stock = market.stock(h.code());
				grid.append(h.code()).append('|').append(stock == null ? "" : stock.name).append('|').append(h.quantity()).append('|')
						.append(account.freeShares(h.code())).append('|').append(money(h.cost())).append("\r\n");
			}
			return new Functions.Reply(0).put("MaxCount", account.holdings.size()).put("stockindex", 0).put("StockNameIndex", 1)
					.put("StockNumIndex", 2).put("kyindex", 3).put("Grid", grid);
		}
	}

	/**
	 * 400: an order — Direction B or S, StockCode, Price, Volume, the shareholder account
	 * WTACCOUNT. Refused past the free cash or the free shares; else booked, and filled or left
	 * pending.
	 */
	private Functions.Reply order(Functions.Request request) {
		String code = request.get("StockCode");
		String side = request.get("Direction");
		double price = parse(request.get("Price"));
		long volume = parseLong(request.get("Volume"));
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		if (!side.equals("B") && !side.equals("S"))
			return Functions.Reply.error("买卖方向错误: " + side);
		if (!(price > 0))
			return Functions.Reply.error("委托价格错误: " + request.get("Price"));
		if (volume <= 0)
			return Functions.Reply.error("委托数量错误: " + request.get("Volume"));
		synchronized (account) {
			if (!holder(code)[0].equals(request.get("WTACCOUNT")))
				return Functions.Reply.error("股东账号不正确: " + request.get("WTACCOUNT"));
			boolean buy = side.equals("B");
			double cost = round2(price * volume);
			if (buy && cost > account.cash + 0.000001)
				return Functions.Reply.error("可用资金不足，需 " + money(cost) + "，可用 " + money(account.cash));
			if (!buy && volume > account.freeShares(code))
				return Functions.Reply.error("可卖数量不足，委托 " + volume + "，可卖 " + account.freeShares(code));
			int id = nextOrderId++;
			boolean fills = buy ? price >= stock.last : price <= stock.last;
			if (fills) {
				fill(code, buy, stock.last, volume);
				account.orders.add(new Account.Order(id, code, side, stock.last, volume, FILLED));
				return new Functions.Reply(0).put("ErrorMessage", "委托已成交，合同号 " + id + "：" + (buy ? "买入 " : "卖出 ") + stock.name + " "
						+ volume + " 股，成交价 " + money(stock.last));
			}
			if (buy)
				account.cash = round2(account.cash - cost);
			account.orders.add(new Account.Order(id, code, side, price, volume, PENDING));
			return new Functions.Reply(0).put("ErrorMessage", "委托已受理，合同号 " + id + "：" + (buy ? "买入 " : "卖出 ") + stock.name + " "
					+ volume + " 股，限价 " + money(price) + "，未成交");
		}
	}

	/** 152 (the cancel page's list): the pending orders, which can be cancelled. */
	private Functions.Reply cancellable(Functions.Request request) {
		return orderList(PENDING, request);
	}

	/** 113: all of today's orders. */
	private Functions.Reply todayOrders(Functions.Request request) {
		return orderList(null, request);
	}

	/** 114: today's filled orders. */
	private Functions.Reply todayFills(Functions.Request request) {
		return orderList(FILLED, request);
	}

	/**
	 * 120: cancels the pending order whose contract number the row's ",account,contract;" entry
	 * (CommBatchEntrustInfo, or HsString) or ContactID names, giving back its money or shares.
	 */
	private Functions.Reply cancel(Functions.Request request) {
		String contract = request.get("ContactID");
		String batch = request.get("CommBatchEntrustInfo").isEmpty() ? request.get("HsString") : request.get("CommBatchEntrustInfo");
		String[] entry = batch.replace(";", "").split(",");
		if (contract.isEmpty() && entry.length >= 3)
			contract = entry[2].trim();
		if (contract.isEmpty())
			return Functions.Reply.error("请选择要撤销的委托");
		synchronized (account) {
			for (int i = 0; i < account.orders.size(); i++) {
				Account.Order o = account.orders.get(i);
				if (!Integer.toString(o.id()).equals(contract))
					continue;
				if (!o.status().equals(PENDING))
					return Functions.Reply.error("合同号 " + contract + " " + o.status() + "，不可撤");
				if (o.side().equals("B"))
					account.cash = round2(account.cash + o.price() * o.quantity());
				account.orders.set(i, new Account.Order(o.id(), o.code(), o.side(), o.price(), o.quantity(), CANCELLED));
				return new Functions.Reply(0).put("ErrorMessage", "撤单已成功，合同号 " + contract);
			}
			return Functions.Reply.error("合同号 " + contract + " 不存在");
		}
	}

	/**
	 * 41139: shares an order from the order reply's dialog — the one whose contract_no is given,
	 * else the latest of the StockCode, direction (1 buy, 2 sell) and volume (consign); the reply
	 * names it as the account holds it, with the remark.
	 */
	private Functions.Reply share(Functions.Request request) {
		String contract = request.get("contract_no"), side = request.get("direction").equals("1") ? "B" : "S";
		synchronized (account) {
			for (int i = account.orders.size() - 1; i >= 0; i--) {
				Account.Order o = account.orders.get(i);
				if (contract.isEmpty() ? !o.code().equals(request.get("StockCode")) || !o.side().equals(side)
						|| o.quantity() != parseLong(request.get("consign")) : !Integer.toString(o.id()).equals(contract))
					continue;
				Market.Instrument stock = market.stock(o.code());
				String remark = request.get("remark");
				return new Functions.Reply(0).put("ErrorMessage", "已分享：" + (o.side().equals("B") ? "买入 " : "卖出 ") + stock.name + "(" + o.code()
						+ ") " + o.quantity() + " 股，" + money(o.price()) + " 元，合同号 " + o.id() + "，" + o.status() + (remark.isEmpty() ? "" : "，备注：" + remark));
			}
		}
		return Functions.Reply.error("没有可分享的委托：" + request.get("StockCode") + " " + request.get("consign") + " 股");
	}

	/**
	 * The orders of the status (all when null), with the column indexes the list pages read:
	 * StartPos 0 gives the header row and every order, StartPos n the orders from the n-th on.
	 */
	private Functions.Reply orderList(String status, Functions.Request request) {
		synchronized (account) {
			int start = request.getInt("StartPos", 0);
			StringBuilder grid = new StringBuilder(start > 0 ? "" : "委托时间|证券代码|证券名称|买卖|委托价格|委托数量|状态|合同号|股东账号|市场\r\n");
			int rows = 0;
			for (Account.Order o : account.orders) {
				if (status != null && !o.status().equals(status) || ++rows < start)
					continue;
				Market.Instrument stock = market.stock(o.code());
				String[] holder = holder(o.code());
				grid.append("09:30:00|").append(o.code()).append('|').append(stock == null ? "" : stock.name).append('|')
						.append(o.side().equals("B") ? "买入" : "卖出").append('|').append(money(o.price())).append('|').append(o.quantity())
						.append('|').append(o.status()).append('|').append(o.id()).append('|').append(holder[0]).append('|').append(holder[1])
						.append("\r\n");
			}
			return new Functions.Reply(0).put("MaxCount", rows).put("StockCodeIndex", 1).put("StockNameIndex", 2).put("DrawIndex", 6)
					.put("ContactIndex", 7).put("AccountIndex", 8).put("StockIndex", 1).put("MarketIndex", 9).put("Grid", grid);
		}
	}

	/** A fill: money and shares move at the price; a buy averages the holding's cost. */
	private void fill(String code, boolean buy, double price, long volume) {
		Account.Holding h = account.holdings.get(code);
		long held = h == null ? 0 : h.quantity();
		if (buy) {
			account.cash = round2(account.cash - price * volume);
			double cost = h == null ? price : (h.cost() * held + price * volume) / (held + volume);
			account.holdings.put(code, new Account.Holding(code, held + volume, round2(cost)));
		} else {
			account.cash = round2(account.cash + price * volume);
			if (held - volume <= 0)
				account.holdings.remove(code);
			else
				account.holdings.put(code, new Account.Holding(code, held - volume, h.cost()));
		}
	}

	/** The money held back by pending buys. */
	private double heldBack() {
		double held = 0;
		for (Account.Order o : account.orders) {
			if (o.side().equals("B") && o.status().equals(PENDING))
				held += o.price() * o.quantity();
		}
		return round2(held);
	}

	/** The shareholder account of the code's exchange: Shanghai for codes from 6, else Shenzhen. */
	private String[] holder(String code) {
		return account.holderAccounts[code.startsWith("6") ? 0 : 1];
	}

	/**
	 * The quote levels as the order page reads them ('|'-separated): total volume, buy 1
	 * price/volume, sell 1 price/volume, previous close, limit up, limit down, buy 2-5 pairs, sell
	 * 2-5 pairs, current volume, change. The levels stand one cent apart around the last price.
	 */
	private static String levels(Market.Instrument s) {
		List<String> items = new ArrayList<String>();
		long lot = Math.max(100, s.volume / 100000 / 100 * 100);
		items.add(Long.toString(s.volume / 100));
		items.add(money(s.last - 0.01));
		items.add(Long.toString(lot));
		items.add(money(s.last + 0.01));
		items.add(Long.toString(lot));
		items.add(money(s.prevClose));
		items.add(money(Math.floor(s.prevClose * 110 + 1e-6) / 100));
		items.add(money(Math.ceil(s.prevClose * 90 - 1e-6) / 100));
		for (int i = 2; i <= 5; i++) {
			items.add(money(s.last - 0.01 * i));
			items.add(Long.toString(lot * i));
		}
		for (int i = 2; i <= 5; i++) {
			items.add(money(s.last + 0.01 * i));
			items.add(Long.toString(lot * i));
		}
		items.add(Long.toString(lot));
		items.add(String.format(Locale.ROOT, "%.2f%%", s.changePercent()));
		return String.join("|", items);
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

}
