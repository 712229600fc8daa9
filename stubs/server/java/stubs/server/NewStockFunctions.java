// A stand-in for the broker's trade server, written for this project: the new stocks open for
// subscription today and the subscriptions of the one client (Account), held against its cash.
package stubs.server;

import static stubs.server.Functions.money;

import java.util.*;

/**
 * The new-stock functions: the list of new stocks (5014), a code's issue price, subscription
 * limit and shareholder accounts (150, which keeps answering the other codes as before), and the
 * subscription (110), checked against the limit, the lot, the cash and a repeat.
 */
final class NewStockFunctions {

	/** A new stock: code, name, issue price, the most shares one account may ask, the lot. */
	record NewStock(String code, String name, double price, long limit, long lot) {
	}

	private static final List<NewStock> STOCKS = List.of(
			new NewStock("780123", "华立申购", 12.36, 15000, 1000),
			new NewStock("300999", "创新申购", 25.80, 9500, 500));

	private final Account account;
	/** The functions that answered 150, 428 and 400 before: they keep answering the other codes. */
	private final Functions.Function others150, others428, others400;
	private int nextOrderId = 7001;

	private NewStockFunctions(Account account, Functions f) {
		this.account = account;
		this.others150 = f.registered(150);
		this.others428 = f.registered(428);
		this.others400 = f.registered(400);
	}

	static void install(Functions f) {
		NewStockFunctions n = new NewStockFunctions(f.account, f);
		f.register(n::list, 5014, 7104);
		f.register(n::code, 150);
		f.register(n::subscribe, 110);
		f.register(n::creditCode, 428);
		f.register(n::creditSubscribe, 400);
	}

	/** 428 (the margin account's buy query) for a new-stock code: as 150; other codes as before. */
	private Functions.Reply creditCode(Functions.Request request) {
		if (stock(request.get("StockCode")) == null && others428 != null)
			return others428.answer(request);
		return code(request);
	}

	/** 400 (the margin account's buy) of a new-stock code: a subscription as 110; other codes as before. */
	private Functions.Reply creditSubscribe(Functions.Request request) {
		if (stock(request.get("StockCode")) == null && others400 != null)
			return others400.answer(request);
		if (!request.get("Direction").equals("B"))
			return Functions.Reply.error("新股只能申购(买入)");
		Map<String, String> fields = new HashMap<String, String>(request.fields);
		fields.put("WTAccount", request.get("WTACCOUNT"));
		return subscribe(new Functions.Request(fields));
	}

	/** 5014, 7104 (margin account): the new stocks open today. */
	private Functions.Reply list(Functions.Request request) {
		StringBuilder grid = new StringBuilder("申购代码|证券名称|发行价格|申购上限\r\n");
		for (NewStock s : STOCKS)
			grid.append(s.code()).append('|').append(s.name()).append('|').append(money(s.price())).append('|').append(s.limit()).append("\r\n");
		return new Functions.Reply(0).put("MaxCount", STOCKS.size()).put("StockCodeIndex", 0).put("StockNameIndex", 1).put("Grid", grid);
	}

	/**
	 * 150 for a new-stock code: its name, issue price and subscription limit, and the shareholder
	 * account of its exchange with the shares it may still ask. Other codes go to the function
	 * that answered 150 before.
	 */
	private Functions.Reply code(Functions.Request request) {
		NewStock stock = stock(request.get("StockCode"));
		if (stock == null) {
			if (others150 != null)
				return others150.answer(request);
			return Functions.Reply.error("证券代码 " + request.get("StockCode") + " 不存在");
		}
		synchronized (account) {
			String[] holder = holder(stock);
			long left = stock.limit() - asked(stock.code());
			long affordable = (long) (account.cash / stock.price()) / stock.lot() * stock.lot();
			String grid = "股东账号|账号类别|可申购数量\r\n" + holder[0] + "|" + holder[1] + "|" + Math.min(left, affordable) + "\r\n";
			return new Functions.Reply(0).put("Title", stock.name()).put("StockCode", stock.code()).put("Price", money(stock.price()))
					.put("AvailableAmt", stock.limit()).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/** 110: a subscription of Volume shares of StockCode at Price with the account WTAccount. */
	private Functions.Reply subscribe(Functions.Request request) {
		NewStock stock = stock(request.get("StockCode"));
		if (stock == null)
			return Functions.Reply.error("申购代码 " + request.get("StockCode") + " 不存在");
		long volume;
		try {
			volume = Long.parseLong(request.get("Volume"));
		} catch (NumberFormatException e) {
			return Functions.Reply.error("申购数量错误: " + request.get("Volume"));
		}
		double price;
		try {
			price = Double.parseDouble(request.get("Price"));
		} catch (NumberFormatException e) {
			return Functions.Reply.error("申购价格错误: " + request.get("Price"));
		}
		if (Math.abs(price - stock.price()) > 0.000001)
			return Functions.Reply.error("申购价格须为发行价格 " + money(stock.price()));
		if (volume <= 0 || volume % stock.lot() != 0)
			return Functions.Reply.error("申购数量须为 " + stock.lot() + " 股的整数倍");
		synchronized (account) {
			String[] holder = holder(stock);
			if (!holder[0].equals(request.get("WTAccount")))
				return Functions.Reply.error("股东账号不正确: " + request.get("WTAccount"));
			if (asked(stock.code()) > 0)
				return Functions.Reply.error(stock.name() + "已申购，不能重复申购");
			if (volume > stock.limit())
				return Functions.Reply.error("申购数量超过申购上限 " + stock.limit() + " 股");
			double money = Math.round(price * volume * 100) / 100.0;
			if (money > account.cash + 0.000001)
				return Functions.Reply.error("可用资金不足，需 " + money(money) + " 元，可用 " + money(account.cash) + " 元");
			account.cash = Math.round((account.cash - money) * 100) / 100.0;
			int id = nextOrderId++;
			account.ipoOrders.add(new Account.IpoOrder(id, stock.code(), price, volume, "已申报"));
			return new Functions.Reply(0).put("ErrorMessage", "申购已受理，合同号 " + id + "：" + stock.name() + " " + volume + " 股，冻结资金 " + money(money) + " 元");
		}
	}

	private NewStock stock(String code) {
		for (NewStock s : STOCKS) {
			if (s.code().equals(code))
				return s;
		}
		return null;
	}

	/** The shareholder account of the stock's exchange: Shanghai for codes from 7 or 6, else Shenzhen. */
	private String[] holder(NewStock stock) {
		return account.holderAccounts[stock.code().startsWith("7") || stock.code().startsWith("6") ? 0 : 1];
	}

	/** The shares of the code already asked. */
	private long asked(String code) {
		long asked = 0;
		for (Account.IpoOrder o : account.ipoOrders) {
			if (o.code().equals(code))
				asked += o.volume();
		}
		return asked;
	}

}
