// A stand-in for the broker's margin (credit) trade server, written for this project: the
// refinancing securities lending of the margin account (转融券预约申请, 专项头寸证券申报, 证券出借)
// computed from Account's credit limit, debt, holdings and the reservations the client made.
package stubs.server;


import java.util.*;

/**
 * The securities lending functions of the margin account. The client may reserve shares to borrow
 * (7003) for one of the terms offered; the value of the shares at the last price takes credit, so
 * the credit left (creditLimit - marginDebt - the reserved values, Account.lendingValue) goes down.
 * 7001 gives the stock's name and its lending rates; 406 gets one more column, the credit left
 * (CreditBalanceIndex). 7010 declares special position securities as 7003 reserves (7011 the
 * most the credit covers, 7008 the stocks offered). 7005 lends the client's own shares out for a
 * term (150 the stock's account, 7007 the shares held); they leave the holdings (Account.lentOut).
 */
final class LendingFunctions {

	/** The terms offered, in days (the page's term spinner sends one of them as TermCode). */
	static final List<String> TERMS = Arrays.asList("7", "14", "28", "182");
	/** The terms a client may lend its own shares for (the 12350 page's check boxes). */
	static final List<String> TERMS_LENT = Arrays.asList("3", "7", "14", "28", "182");

	private final Account account;
	private final Market market;

	private LendingFunctions(Account account, Market market) {
		this.account = account;
		this.market = market;
	}

	static void install(Functions f) {
		LendingFunctions lending = new LendingFunctions(f.account, f.market);
		Functions.Function money = f.registered(406);
		f.register(request -> lending.money(money, request), 406);
		f.register(lending::rates, 7001);
		f.register(lending::reserve, 7003, 7010);
		f.register(lending::declarable, 7011);
		f.register(lending::lendable, 7008);
		Functions.Function code = f.registered(150);
		f.register(request -> lending.lendAccount(code, request), 150);
		f.register(lending::ownShares, 7007);
		f.register(lending::lend, 7005);
	}

	/** 406 as before, each row with the credit left; CreditBalanceIndex names that column. */
	private Functions.Reply money(Functions.Function money, Functions.Request request) {
		synchronized (account) {
			Functions.Reply reply = money.answer(request);
			String grid = reply.fields.get("Grid");
			if (grid == null || !"0".equals(reply.fields.get("ErrorNo")))
				return reply;
			StringBuilder out = new StringBuilder();
			int columns = 0;
			for (String line : grid.split("\r\n")) {
				if (line.isEmpty())
					continue;
				boolean header = out.length() == 0;
				if (header)
					columns = line.split("\\|", -1).length;
				out.append(line).append('|').append(header ? "融券可用额度" : Functions.money(creditLeft())).append("\r\n");
			}
			return reply.put("Grid", out).put("CreditBalanceIndex", columns);
		}
	}

	/**
	 * 7001: the lending rates of StockCode — the standard rate and the client's rate (lower by
	 * half a point while the margin account holds collateral), the exchange as the market type.
	 */
	private Functions.Reply rates(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不可转融券");
		synchronized (account) {
			String rate = account.collateral.isEmpty() ? "8.60" : "8.10";
			String grid = "证券代码|证券名称|标准费率|实际费率|市场类别\r\n" + code + "|" + stock.name + "|8.60|" + rate + "|"
					+ (code.startsWith("6") ? "SHACCOUNT" : "SZACCOUNT") + "\r\n";
			return new Functions.Reply(0).put("MaxCount", 1).put("Grid", grid).put("StockNameIndex", 1)
					.put("StdRateIndex", 2).put("RateIndex", 3).put("MarketIndex", 4);
		}
	}

	/**
	 * 7003 (a reservation) and 7010 (a declaration of special position securities): Volume shares
	 * of StockCode for TermCode days. Refused for an unknown
	 * code, a term not offered, a volume that is not a positive whole number, or a value (at the
	 * last price) past the credit left; else it is kept and takes that much credit.
	 */
	private Functions.Reply reserve(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不可转融券");
		String term = request.get("TermCode");
		if (!TERMS.contains(term))
			return Functions.Reply.error("预约期限错误: " + term);
		long volume;
		try {
			volume = Long.parseLong(request.get("Volume"));
		} catch (NumberFormatException e) {
			volume = -1;
		}
		if (volume <= 0)
			return Functions.Reply.error("预约数量错误: " + request.get("Volume"));
		synchronized (account) {
			double value = round2(stock.last * volume);
			double left = creditLeft();
			if (value > left + 0.000001)
				return Functions.Reply.error("融券额度不足，预约市值 " + Functions.money(value) + "，可用额度 " + Functions.money(left));
			account.lendingValue = round2(account.lendingValue + value);
			account.lendingReservations.add(new String[] { code, term, Long.toString(volume), Functions.money(value) });
			String what = request.get("Action").equals("7010") ? "申报已提交" : "预约申请已提交";
			return new Functions.Reply(0).put("ErrorMessage", what + "，编号 " + account.lendingReservations.size() + "：" + stock.name + " "
					+ volume + " 股 " + term + " 天，占用额度 " + Functions.money(value) + "，可用额度 " + Functions.money(creditLeft()));
		}
	}

	/** 7011: the most shares of StockCode the credit left covers (whole lots of 100), as Answerno. */
	private Functions.Reply declarable(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不可转融券");
		synchronized (account) {
			long most = (long) (creditLeft() / stock.last) / 100 * 100;
			return new Functions.Reply(0).put("MaxCount", 1).put("Grid", "证券代码|可申报数量\r\n" + code + "|" + most + "\r\n")
					.put("Answerno", most);
		}
	}

	/** 7008: the stocks that may be declared (the market's stocks), code and name. */
	private Functions.Reply lendable(Functions.Request request) {
		StringBuilder grid = new StringBuilder("证券代码|证券名称\r\n");
		int rows = 0;
		for (Market.Instrument i : market.quotes()) {
			if (!i.isIndex()) {
				grid.append(i.code).append('|').append(i.name).append("\r\n");
				rows++;
			}
		}
		return new Functions.Reply(0).put("MaxCount", rows).put("Grid", grid).put("StockCodeIndex", 0).put("StockNameIndex", 1);
	}

	/**
	 * 150 for a stock the functions before it do not know: the stock's name (Title) and the
	 * ordinary shareholder account of its exchange, with the client's free shares.
	 */
	private Functions.Reply lendAccount(Functions.Function before, Functions.Request request) {
		Functions.Reply reply = before == null ? null : before.answer(request);
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null || (reply != null && "0".equals(reply.fields.get("ErrorNo"))))
			return reply != null ? reply : Functions.Reply.error("证券代码 " + code + " 不存在");
		synchronized (account) {
			String[] holder = account.holderAccounts[code.startsWith("6") ? 0 : 1];
			return new Functions.Reply(0).put("Title", stock.name).put("StockCode", code).put("MaxCount", 1)
					.put("Grid", "股东账号|账号类别|可出借数量\r\n" + holder[0] + "|" + holder[1] + "|" + held(code) + "\r\n");
		}
	}

	/** 7007: the client's shares of StockCode that may be lent out, as Answerno. */
	private Functions.Reply ownShares(Functions.Request request) {
		String code = request.get("StockCode");
		synchronized (account) {
			long held = held(code);
			return new Functions.Reply(0).put("MaxCount", 1).put("Grid", "证券代码|可出借数量\r\n" + code + "|" + held + "\r\n")
					.put("Answerno", held);
		}
	}

	/**
	 * 7005: the client lends out Volume of its own shares of StockCode for TermCode days (one of
	 * the terms in EnTermCode it offered). Refused for an unknown code, a term not offered or past
	 * the shares held; else the shares leave the holdings.
	 */
	private Functions.Reply lend(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		String term = request.get("TermCode");
		if (!TERMS_LENT.contains(term))
			return Functions.Reply.error("出借期限错误: " + term);
		long volume;
		try {
			volume = Long.parseLong(request.get("Volume"));
		} catch (NumberFormatException e) {
			volume = -1;
		}
		if (volume <= 0)
			return Functions.Reply.error("出借数量错误: " + request.get("Volume"));
		synchronized (account) {
			long held = held(code);
			if (volume > held)
				return Functions.Reply.error("可出借数量不足，出借 " + volume + "，可出借 " + held);
			Account.Holding h = account.holdings.get(code);
			if (h.quantity() - volume <= 0)
				account.holdings.remove(code);
			else
				account.holdings.put(code, new Account.Holding(code, h.quantity() - volume, h.cost()));
			account.lentOut.add(new String[] { code, term, Long.toString(volume) });
			return new Functions.Reply(0).put("ErrorMessage", "出借已提交：" + stock.name + " " + volume + " 股 " + term + " 天，剩余可出借 " + held(code) + " 股");
		}
	}

	/** The client's ordinary shares of the code. */
	private long held(String code) {
		Account.Holding h = account.holdings.get(code);
		return h == null ? 0 : h.quantity();
	}

	private double creditLeft() {
		return round2(account.creditLimit - account.marginDebt - account.lendingValue);
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
