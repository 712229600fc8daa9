// A stand-in for the broker's trade server, written for this project: the over-the-counter
// (OTC) products, their subscription, purchase and redemption booked against the account, and the
// available-cash column of the assets reply the OTC pages read.
package stubs.server;

import static stubs.server.Functions.money;
import static stubs.server.Functions.parse;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The OTC products the broker sells over its own counter: each has a price (1 yuan a share), an
 * expected yield, an end date and whether it is in its subscription period. Subscription (5210)
 * and purchase (5211) take cash and add shares at the price; redemption (5212) takes shares and
 * adds cash. Money past the cash, or shares past the holding, is refused. 142 keeps the dividend
 * choice of a product held, as it keeps a fund's.
 */
final class OtcFundFunctions {

	/** An OTC product. */
	record Product(String code, String name, String endDate, String yield, double price, boolean subscribing) {
	}

	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final Account account;
	private final Functions.Function assets;
	private int nextOrderId = 1;

	private OtcFundFunctions(Account account, Functions.Function assets) {
		this.account = account;
		this.assets = assets;
		add(new Product("900001", "示例收益凭证1号", "20271231", "4.50%", 1.00, true));
		add(new Product("900002", "示例现金理财2号", "20281231", "3.20%", 1.00, false));
	}

	private void add(Product product) {
		products.put(product.code(), product);
	}

	/** Installs the OTC functions; 116 keeps the assets function answered before and adds its index, 137 and 142 serve the funds as before. */
	static void install(Functions f) {
		OtcFundFunctions otc = new OtcFundFunctions(f.account, f.registered(116));
		f.register(otc::productList, 5216);
		f.register(otc::holdings, 5214);
		f.register(otc::buy, 5210, 5211);
		f.register(otc::redeem, 5212);
		if (otc.assets != null)
			f.register(otc::assets, 116);
		Functions.Function shares = f.registered(137);
		if (shares != null)
			f.register(request -> otc.shares(shares, request), 137);
		Functions.Function dividend = f.registered(142);
		if (dividend != null)
			f.register(request -> otc.products.containsKey(request.get("FUNDCODE")) ? otc.dividend(request) : dividend.answer(request), 142);
	}

	/** 142 of an OTC product: its dividend choice (FHTYPE 0 shares, 1 cash), kept as a fund's, which 137 shows. */
	private Reply dividend(Request request) {
		Product p = products.get(request.get("FUNDCODE"));
		String type = request.get("FHTYPE");
		synchronized (account) {
			if (!account.fundShares.containsKey(p.code()))
				return Reply.error("未持有" + p.name() + "，不能设置分红方式");
			if (!type.equals("0") && !type.equals("1"))
				return Reply.error("分红方式不正确: " + type);
			account.fundDividends.put(p.code(), Integer.valueOf(type));
			int id = book(p.code(), "分红设置", 0, 0);
			return new Reply(0).put("ErrorMessage", "分红设置已受理，委托编号 " + id + "：" + p.name() + " 改为" + (type.equals("0") ? "份额分红" : "现金分红"));
		}
	}

	/** 137: the fund shares of before, the OTC products' rows with their name, price and value. */
	private Reply shares(Functions.Function shares, Request request) {
		Reply reply = shares.answer(request);
		StringBuilder grid = new StringBuilder();
		for (String row : reply.fields.getOrDefault("Grid", "").split("\r\n")) {
			String[] cells = row.split("\\|", -1);
			Product p = products.get(cells[0]);
			if (p != null && cells.length > 4) {
				cells[1] = p.name();
				cells[3] = String.format(Locale.ROOT, "%.4f", p.price());
				cells[4] = money(parse(cells[2]) * p.price());
			}
			grid.append(String.join("|", cells)).append("\r\n");
		}
		return reply.put("Grid", grid);
	}

	/** 116: the assets reply of before, with availableindex naming its cash column (资金余额). */
	private Reply assets(Request request) {
		Reply reply = assets.answer(request);
		String grid = reply.fields.getOrDefault("Grid", "");
		int end = grid.indexOf("\r\n");
		String[] header = (end < 0 ? grid : grid.substring(0, end)).split("\\|");
		for (int i = 0; i < header.length; i++) {
			if (header[i].equals("资金余额"))
				reply.put("availableindex", i);
		}
		return reply;
	}

	/** 5216: the OTC products (only StockCode's when it is given), one a row with no header. */
	private Reply productList(Request request) {
		String code = request.get("StockCode");
		StringBuilder grid = new StringBuilder();
		int rows = 0;
		for (Product p : products.values()) {
			if (!code.isEmpty() && !code.equals(p.code()))
				continue;
			grid.append(p.code()).append('|').append(p.name()).append('|').append(p.endDate()).append('|').append(p.yield()).append('|')
					.append(money(p.price())).append('|').append(p.subscribing() ? "认购期" : "开放期").append("\r\n");
			rows++;
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("JJDMIndex", 0).put("JJMCIndex", 1).put("EndDateIndex", 2)
				.put("YieldIndex", 3).put("PriceIndex", 4);
	}

	/** 5214: the OTC products held, with their redeemable shares, one a row with no header. */
	private Reply holdings(Request request) {
		StringBuilder grid = new StringBuilder();
		int rows = 0;
		synchronized (account) {
			for (Product p : products.values()) {
				double held = account.fundShares.getOrDefault(p.code(), 0.0);
				if (held <= 0)
					continue;
				grid.append(p.code()).append('|').append(p.name()).append('|').append(money(held)).append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("JJDMIndex", 0).put("JJMCIndex", 1).put("JJKYIndex", 2);
	}

	/** 5210 subscription (in the subscription period) and 5211 purchase (after it): MONEY yuan of FUNDCODE. */
	private Reply buy(Request request) {
		boolean subscription = request.getInt("Action", 0) == 5210;
		String kind = subscription ? "认购" : "申购";
		Product p = products.get(request.get("FUNDCODE"));
		if (p == null)
			return Reply.error("OTC产品 " + request.get("FUNDCODE") + " 不存在");
		if (subscription != p.subscribing())
			return Reply.error(p.name() + (p.subscribing() ? "处于认购期，只能认购" : "不在认购期"));
		double money = parse(request.get("MONEY"));
		if (!(money > 0))
			return Reply.error(kind + "金额不正确: " + request.get("MONEY"));
		synchronized (account) {
			if (money > account.cash + 1e-9)
				return Reply.error("可用资金不足: " + kind + "金额 " + money(money) + " 元，可用资金 " + money(account.cash) + " 元");
			double shares = Math.round(money / p.price() * 100) / 100.0;
			account.cash = Math.round((account.cash - money) * 100) / 100.0;
			account.fundShares.merge(p.code(), shares, Double::sum);
			int id = book(p.code(), kind, money, shares);
			return new Reply(0).put("ErrorMessage", kind + "委托已受理，委托编号 " + id + "：" + p.name() + " " + money(money) + " 元，份额 " + money(shares) + " 份");
		}
	}

	/** 5212: redeems VOLUME shares of FUNDCODE at its price. */
	private Reply redeem(Request request) {
		Product p = products.get(request.get("FUNDCODE"));
		if (p == null)
			return Reply.error("OTC产品 " + request.get("FUNDCODE") + " 不存在");
		double shares = parse(request.get("VOLUME"));
		if (!(shares > 0))
			return Reply.error("赎回数量不正确: " + request.get("VOLUME"));
		synchronized (account) {
			double held = account.fundShares.getOrDefault(p.code(), 0.0);
			if (shares > held + 1e-9)
				return Reply.error("可赎回份额不足: 赎回 " + money(shares) + " 份，可用 " + money(held) + " 份");
			double left = Math.round((held - shares) * 100) / 100.0;
			if (left <= 0)
				account.fundShares.remove(p.code());
			else
				account.fundShares.put(p.code(), left);
			double money = Math.round(shares * p.price() * 100) / 100.0;
			account.cash = Math.round((account.cash + money) * 100) / 100.0;
			int id = book(p.code(), "赎回", money, shares);
			return new Reply(0).put("ErrorMessage", "赎回委托已受理，委托编号 " + id + "：" + p.name() + " " + money(shares) + " 份，折合 " + money(money) + " 元");
		}
	}

	private int book(String code, String kind, double money, double shares) {
		int id = nextOrderId++;
		account.fundOrders.add(new Account.FundOrder(id, code, "OTC" + kind, money, shares, "已受理"));
		return id;
	}

}
