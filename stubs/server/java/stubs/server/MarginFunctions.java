// A stand-in for the broker's margin (credit) trade server, written for this project: the
// margin account of the one client (Account's credit limit and debt) — its money query with the
// debt, the financing buy, the cash repayment and the transfer of collateral shares.
package stubs.server;


import java.util.*;

/**
 * The margin account functions. The client's margin account shares Account's cash; it owes
 * Account.marginDebt against Account.creditLimit. A financing buy is paid with borrowed money,
 * which becomes debt; it is refused past the credit left. A repayment takes cash and lowers the
 * debt; it is refused past the free cash or past the debt. Collateral (Account.collateral) is
 * moved share by share between the ordinary holdings and the margin account.
 */
final class MarginFunctions {

	private final Account account;
	private final Market market;

	private MarginFunctions(Account account, Market market) {
		this.account = account;
		this.market = market;
	}

	static void install(Functions f) {
		MarginFunctions margin = new MarginFunctions(f.account, f.market);
		Functions.Function money = f.registered(406);
		f.register(request -> margin.money(money, request), 402, 406);
		f.register(margin::shortContracts, 408);
		f.register(margin::repay, 421);
		Functions.Function order = f.registered(400);
		if (order != null)
			f.register(request -> margin.order(order, request), 400);
		Functions.Function code = f.registered(151);
		f.register(request -> margin.ordinaryAccount(code, request), 151);
		f.register(margin::transfer, 430);
		Functions.Function list = f.registered(117);
		f.register(request -> margin.securities(list, request), 117);
	}

	/**
	 * 402, 406: the money query as the stock order pages have it (money, when there is one), with the
	 * margin account's debt: the maintenance guarantee ratio (assets over debt) in place of "no
	 * debt" while the client owes, and two more columns, the money free for a direct repayment
	 * and the debt (zjhkindex, fzjeindex).
	 */
	private Functions.Reply money(Functions.Function money, Functions.Request request) {
		synchronized (account) {
			Functions.Reply reply = money == null ? new Functions.Reply(0).put("MaxCount", 1)
					.put("Grid", "币种|可用资金|维持担保比例\r\n人民币|" + Functions.money(account.cash) + "|无负债\r\n") : money.answer(request);
			String grid = reply.fields.get("Grid");
			if (grid == null || !"0".equals(reply.fields.get("ErrorNo")))
				return reply;
			String[] lines = grid.split("\r\n");
			int ratio = -1;
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].isEmpty())
					continue;
				String[] cells = lines[i].split("\\|", -1);
				if (i == 0)
					ratio = Arrays.asList(cells).indexOf("维持担保比例");
				else if (ratio >= 0 && ratio < cells.length && account.marginDebt > 0)
					cells[ratio] = String.format(Locale.ROOT, "%.2f%%", assets() / account.marginDebt * 100);
				out.append(String.join("|", cells)).append('|').append(i == 0 ? "直接还款可用" : Functions.money(account.cash)).append('|')
						.append(i == 0 ? "负债金额" : Functions.money(account.marginDebt)).append("\r\n");
			}
			int columns = lines[0].split("\\|", -1).length;
			return reply.put("Grid", out).put("zjhkindex", columns).put("fzjeindex", columns + 1);
		}
	}

	/** 408: the short contracts (融券合约): each code the client owes shares of, the shares and their value at the last price. */
	private Functions.Reply shortContracts(Functions.Request request) {
		synchronized (account) {
			StringBuilder grid = new StringBuilder("证券代码|证券名称|融券数量|应还金额\r\n");
			for (Map.Entry<String, Long> owed : account.shortShares.entrySet()) {
				Market.Instrument stock = market.stock(owed.getKey());
				grid.append(owed.getKey()).append('|').append(stock == null ? "" : stock.name).append('|').append(owed.getValue()).append('|')
						.append(Functions.money(stock == null ? 0 : owed.getValue() * stock.last)).append("\r\n");
			}
			return new Functions.Reply(0).put("MaxCount", account.shortShares.size()).put("stockcodeindex", 0).put("stocknameindex", 1)
					.put("debitamountindex", 3).put("Grid", grid);
		}
	}

	/**
	 * 421: a cash repayment of Volume yuan. Refused when it is not a positive amount, past the free
	 * cash or past the debt; else the cash and the debt go down by it.
	 */
	private Functions.Reply repay(Functions.Request request) {
		double amount;
		try {
			amount = Double.parseDouble(request.get("Volume"));
		} catch (NumberFormatException e) {
			amount = -1;
		}
		if (!(amount > 0))
			return Functions.Reply.error("还款金额错误: " + request.get("Volume"));
		synchronized (account) {
			if (account.marginDebt <= 0)
				return Functions.Reply.error("融资账户无负债，无需还款");
			if (amount > account.cash + 0.000001)
				return Functions.Reply.error("可用资金不足，还款 " + Functions.money(amount) + "，可用 " + Functions.money(account.cash));
			if (amount > account.marginDebt + 0.000001)
				return Functions.Reply.error("还款金额超过负债，还款 " + Functions.money(amount) + "，负债 " + Functions.money(account.marginDebt));
			account.cash = round2(account.cash - amount);
			account.marginDebt = round2(account.marginDebt - amount);
			return new Functions.Reply(0).put("ErrorMessage", "还款成功，还款金额 " + Functions.money(amount) + " 元，剩余负债 " + Functions.money(account.marginDebt) + " 元");
		}
	}

	/**
	 * 400 with CREDITTYPE 3 (as a field or in HsString): a financing buy. Refused when the amount
	 * (Price x Volume) passes the credit left (creditLimit - marginDebt); else the stock order
	 * function books it with that amount lent to the account, and what it takes (the fill at the
	 * last price, or the money a pending order holds back) becomes debt instead of coming out of
	 * the client's cash. Other orders go to the stock order function as they are.
	 */
	private Functions.Reply order(Functions.Function order, Functions.Request request) {
		String hs = request.get("HsString");
		String type = request.get("CREDITTYPE");
		if (type.isEmpty() && hs.contains("CREDITTYPE="))
			type = hs.substring(hs.indexOf("CREDITTYPE=") + 11).split("\\r?\\n")[0].trim();
		if (!type.equals("3") || !request.get("Direction").equals("B"))
			return order.answer(request);
		double amount;
		try {
			amount = round2(Double.parseDouble(request.get("Price")) * Long.parseLong(request.get("Volume")));
		} catch (NumberFormatException e) {
			return order.answer(request);
		}
		synchronized (account) {
			double left = round2(account.creditLimit - account.marginDebt);
			if (amount > left + 0.000001)
				return Functions.Reply.error("融资额度不足，融资 " + Functions.money(amount) + "，可用额度 " + Functions.money(left));
			double cash = account.cash;
			account.cash = round2(cash + amount);
			Functions.Reply reply = order.answer(request);
			double taken = round2(cash + amount - account.cash);
			account.cash = cash;
			if (!"0".equals(reply.fields.get("ErrorNo")))
				return reply;
			account.marginDebt = round2(account.marginDebt + taken);
			return reply.put("ErrorMessage", reply.fields.get("ErrorMessage") + "，融资负债 " + Functions.money(account.marginDebt));
		}
	}

	/**
	 * 151 for a stock code (the exchange fund codes go to the function that answered 151 before):
	 * the ordinary shareholder account of the stock's exchange, with the shares free to move.
	 */
	private Functions.Reply ordinaryAccount(Functions.Function fund, Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return fund != null ? fund.answer(request) : Functions.Reply.error("证券代码 " + code + " 不存在");
		synchronized (account) {
			String[] holder = account.holderAccounts[code.startsWith("6") ? 0 : 1];
			// one row, without a header: the credit trade page (1989) reads the first row as the account
			String grid = holder[0] + "|" + holder[1] + "|" + account.freeShares(code) + "\r\n";
			return new Functions.Reply(0).put("Title", stock.name).put("StockCode", code).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/**
	 * 117: the ordinary stock holdings (code, name, free shares), then the securities list as the
	 * function before it gives it (the exchange funds), each row with a third column, the client's
	 * free quantity of the code (fund shares, or ordinary shares); StockNameIndex and kyindex name
	 * the columns, as the sell panel's holdings pick-list reads them. Rows are given from StartPos:
	 * row 0 is the header, which the pages asking from 0 drop.
	 */
	private Functions.Reply securities(Functions.Function list, Functions.Request request) {
		synchronized (account) {
			Functions.Reply reply = list == null ? new Functions.Reply(0).put("StockIndex", 0) : list.answer(request);
			if (!"0".equals(reply.fields.get("ErrorNo")))
				return reply;
			int index = Integer.parseInt(reply.fields.getOrDefault("StockIndex", "0"));
			StringBuilder grid = new StringBuilder("0".equals(request.get("StartPos")) ? "证券代码|证券名称|可用数量\r\n" : "");
			int rows = 0;
			for (Account.Holding h : account.holdings.values()) {
				Market.Instrument stock = market.stock(h.code());
				grid.append(h.code()).append('|').append(stock == null ? "" : stock.name).append('|').append(account.freeShares(h.code())).append("\r\n");
				rows++;
			}
			for (String line : reply.fields.getOrDefault("Grid", "").split("\r\n")) {
				if (line.isEmpty())
					continue;
				String[] cells = line.split("\\|", -1);
				String code = index < cells.length ? cells[index] : "";
				double shares = account.fundShares.getOrDefault(code, 0.0);
				grid.append(cells.length > 0 ? cells[0] : "").append('|').append(cells.length > 1 ? cells[1] : "").append('|')
						.append(market.stock(code) != null ? Long.toString(account.freeShares(code)) : Functions.money(shares)).append("\r\n");
				rows++;
			}
			return reply.put("MaxCount", rows).put("Grid", grid).put("StockIndex", 0).put("StockNameIndex", 1).put("kyindex", 2);
		}
	}

	/**
	 * 430: moves Volume shares of StockCode as collateral — Direction 1 from the ordinary holdings
	 * into the margin account, 2 back. Refused past the shares free to move on the giving side.
	 */
	private Functions.Reply transfer(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		long volume;
		try {
			volume = Long.parseLong(request.get("Volume"));
		} catch (NumberFormatException e) {
			volume = -1;
		}
		if (volume <= 0)
			return Functions.Reply.error("划转数量错误: " + request.get("Volume"));
		boolean in = request.get("Direction").equals("1");
		synchronized (account) {
			long pledged = account.collateral.getOrDefault(code, 0L);
			long free = in ? account.freeShares(code) : pledged;
			if (volume > free)
				return Functions.Reply.error("可划转数量不足，划转 " + volume + "，" + (in ? "普通账户可用 " : "信用账户担保品 ") + free);
			Account.Holding h = account.holdings.get(code);
			long held = h == null ? 0 : h.quantity();
			double cost = h == null ? stock.last : h.cost();
			if (in) {
				if (held - volume <= 0)
					account.holdings.remove(code);
				else
					account.holdings.put(code, new Account.Holding(code, held - volume, cost));
				account.collateral.put(code, pledged + volume);
			} else {
				account.holdings.put(code, new Account.Holding(code, held + volume, cost));
				if (pledged - volume <= 0)
					account.collateral.remove(code);
				else
					account.collateral.put(code, pledged - volume);
			}
			return new Functions.Reply(0).put("ErrorMessage", "划转成功：" + stock.name + " " + volume + " 股" + (in ? "转入信用账户" : "转回普通账户")
					+ "，担保品 " + account.collateral.getOrDefault(code, 0L) + " 股，普通账户可用 " + account.freeShares(code) + " 股");
		}
	}

	/** The client's assets: the cash and the holdings at their cost. */
	private double assets() {
		double total = account.cash;
		for (Account.Holding h : account.holdings.values())
			total += h.quantity() * h.cost();
		return total;
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
