// A stand-in for the broker's trade server, written for this project: the quoted repo (报价回购)
// products the client can lend money to, and the repo buys booked against Account's cash.
package stubs.server;

import static stubs.server.Functions.money;

import java.util.*;

/**
 * The repo functions: the product list (380), the available balance (381) and the buy (382).
 * A buy is checked against the product's minimum, unit and maximum and against the cash, then
 * takes the money from the cash and is booked.
 */
final class RepoFunctions {

	/** A product: code, name, term in days, yields (%), minimum, maximum and unit of a buy. */
	record Product(String code, String name, int days, double yield, double earlyYield, double least, double most, double unit) {
	}

	private static final List<Product> PRODUCTS = List.of(
			new Product("205001", "报价回购1天", 1, 2.50, 0.35, 1000, 1000000, 1000),
			new Product("205007", "报价回购7天", 7, 2.80, 0.35, 1000, 1000000, 1000),
			new Product("205014", "报价回购14天", 14, 3.10, 0.35, 5000, 2000000, 1000));

	private final Account account;
	private int nextOrderId = 5001;

	private RepoFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		RepoFunctions repo = new RepoFunctions(f.account);
		f.register(repo::products, 380);
		f.register(repo::balance, 381);
		f.register(repo::buy, 382);
	}

	/** 380: the products (one when StockCode names it), with the account's available balance. */
	private Functions.Reply products(Functions.Request request) {
		String code = request.get("StockCode");
		synchronized (account) {
			StringBuilder grid = new StringBuilder("产品代码|产品名称|期限|到期年收益率|提前终止年收益率|最小买入金额|最大买入金额|交易单位|可用余额|状态|续做|账号类别\r\n");
			int rows = 0;
			for (Product p : PRODUCTS) {
				if (!code.isEmpty() && !p.code().equals(code))
					continue;
				grid.append(p.code()).append('|').append(p.name()).append('|').append(p.days()).append('|').append(money(p.yield())).append('|')
						.append(money(p.earlyYield())).append('|').append(whole(p.least())).append('|').append(whole(p.most())).append('|')
						.append(whole(p.unit())).append('|').append(money(account.cash)).append("|正常|1|").append(account.holderAccounts[0][1])
						.append("\r\n");
				rows++;
			}
			if (rows == 0)
				return Functions.Reply.error("报价回购产品 " + code + " 不存在");
			return new Functions.Reply(0).put("MaxCount", rows).put("stockcodeindex", 0).put("stocknameindex", 1).put("hgqxindex", 2)
					.put("dqnsylindex", 3).put("proghnsylindex", 4).put("zxmrjeindex", 5).put("jyzgjeindex", 6).put("jydwindex", 7)
					.put("kyedindex", 8).put("statusindex", 9).put("nodrawfirstcolindex", 10).put("accounttypeindex", 11).put("Grid", grid);
		}
	}

	/** 381: the money free for a repo buy. */
	private Functions.Reply balance(Functions.Request request) {
		synchronized (account) {
			return new Functions.Reply(0).put("answerno", money(account.cash));
		}
	}

	/** 382: a buy of Volume yuan of the product StockCode, to EndDate when Direction is 1. */
	private Functions.Reply buy(Functions.Request request) {
		String code = request.get("StockCode");
		Product product = null;
		for (Product p : PRODUCTS) {
			if (p.code().equals(code))
				product = p;
		}
		if (product == null)
			return Functions.Reply.error("报价回购产品 " + code + " 不存在");
		double amount;
		try {
			amount = Double.parseDouble(request.get("Volume"));
		} catch (NumberFormatException e) {
			return Functions.Reply.error("委托金额错误: " + request.get("Volume"));
		}
		if (amount < product.least())
			return Functions.Reply.error("委托金额不能低于最小买入金额 " + whole(product.least()) + " 元");
		if (amount > product.most())
			return Functions.Reply.error("委托金额不能超过最大买入金额 " + whole(product.most()) + " 元");
		if (Math.abs(amount / product.unit() - Math.rint(amount / product.unit())) > 1e-9)
			return Functions.Reply.error("委托金额须为交易单位 " + whole(product.unit()) + " 元的整数倍");
		String endDate = request.get("Direction").equals("1") ? request.get("EndDate") : "";
		synchronized (account) {
			// the Shanghai shareholder account, or the fund account logged in with its type (WTACCOUNTTYPE)
			String who = request.get("WTACCOUNT");
			if (!who.equals(account.holderAccounts[0][0]) && !(who.equals(account.number) && request.get("WTACCOUNTTYPE").equals(account.holderAccounts[0][1])))
				return Functions.Reply.error("股东账号不正确: " + request.get("WTACCOUNT"));
			if (amount > account.cash + 0.000001)
				return Functions.Reply.error("可用资金不足，委托 " + money(amount) + " 元，可用 " + money(account.cash) + " 元");
			account.cash = Math.round((account.cash - amount) * 100) / 100.0;
			int id = nextOrderId++;
			account.repoOrders.add(new Account.RepoOrder(id, code, amount, endDate, "已受理"));
			return new Functions.Reply(0).put("ErrorMessage", "报价回购委托已受理，合同号 " + id + "：" + product.name() + " " + money(amount) + " 元"
					+ (endDate.isEmpty() ? "" : "，终止日期 " + endDate));
		}
	}

	private static String whole(double value) {
		return String.format(Locale.ROOT, "%.0f", value);
	}
}
