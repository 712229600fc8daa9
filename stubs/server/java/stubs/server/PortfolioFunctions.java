// A stand-in for the broker's trade server, written for this project: the fund portfolios of the
// portfolio pages (subscribe a portfolio's funds in one go, redeem them, read its description).
package stubs.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The portfolios on offer, each a set of over-the-counter funds with their weights in percent and
 * a least amount. 25024 lists them; 620 names the fund companies of a fund list (FUNDCODE list in
 * CommBatchEntrustInfo, "c1;c2;") at which the account has no fund account yet, and 621 opens
 * those ("code,name;") through the fund account opening 153; 624 and 625 list the funds of such a
 * list with the cash usable and with the shares held. 612 lists the funds of a portfolio
 * (PortfolioCode) with their weights, 611 (fundpfcode) with the cash usable, which the order page
 * caps its amounts by. 622 buys and 623 redeems
 * "code,money;" or "code,shares;" entries one by one through the fund functions 139 and 140, so
 * the cash and shares of the account move as with single orders.
 */
final class PortfolioFunctions {

	/** A portfolio: code, name, type (2 open-ended funds), least amount, "fund:weight" parts. */
	private static final String[][] PORTFOLIOS = {
			{ "ZH001", "稳健配置组合", "2", "1000", "000011:40", "110022:60" },
			{ "ZH002", "成长精选组合", "2", "2000", "110011:70", "000011:30" } };

	private final Functions functions;

	private PortfolioFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		PortfolioFunctions p = new PortfolioFunctions(f);
		f.register(p::portfolios, 25024);
		f.register(p::companies, 620);
		f.register(p::openAccounts, 621);
		f.register(p::funds, 624, 625);
		f.register(p::parts, 611, 612);
		f.register(p::batch, 622, 623);
	}

	/** The fund's row of 145: code, name, state, net value, company code, company name; null if unknown. */
	private String[] fund(String code) {
		Map<String, String> ask = new HashMap<String, String>();
		ask.put("FUNDCODE", code);
		Reply reply = functions.registered(145).answer(new Request(ask));
		String[] rows = reply.fields.getOrDefault("Grid", "").split("\r\n");
		return rows.length < 2 ? null : rows[1].split("\\|", -1);
	}

	/** 25024: the portfolios, a header row first, with the column index fields the pages read. */
	private Reply portfolios(Request request) {
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		StringBuilder grid = new StringBuilder("产品代码|组合名称|组合代码|组合类型|更新日期|风险提示|成立日期|最低金额|组合成分|组合概况\r\n");
		for (String[] p : PORTFOLIOS) {
			StringBuilder parts = new StringBuilder(), about = new StringBuilder();
			for (int i = 4; i < p.length; i++) {
				String[] part = p[i].split(":");
				String[] fund = fund(part[0]);
				parts.append('&').append(part[0]).append('&').append(part[1]).append(',');
				about.append(fund[1]).append(' ').append(part[1]).append("% 净值 ").append(fund[3]).append("；");
			}
			grid.append(p[0]).append('|').append(p[1]).append('|').append(p[0]).append('|').append(p[2]).append('|').append(today)
					.append("|基金投资有风险，").append(p[1]).append("的净值随所含基金波动|20260101|").append(p[3]).append('|').append(parts)
					.append('|').append(about).append("\r\n");
		}
		return new Reply(0).put("MaxCount", PORTFOLIOS.length).put("Grid", grid).put("ProductIndex", 0).put("GroupNameIndex", 1)
				.put("GroupCodeIndex", 2).put("GroupTypeIndex", 3).put("UpdateDateIndex", 4).put("RiskWarningIndex", 5)
				.put("InitDateIndex", 6).put("AmountIndex", 7).put("GroupStockIndex", 8).put("LatestIndex", 9);
	}

	/** The entries of CommBatchEntrustInfo ("a;b;" or "a,x;b,y;"), each split at ','. */
	private static List<String[]> entries(Request request) {
		List<String[]> list = new ArrayList<String[]>();
		for (String entry : request.get("CommBatchEntrustInfo").split(";")) {
			if (!entry.trim().isEmpty())
				list.add(entry.trim().split(","));
		}
		return list;
	}

	/** 620: the fund companies of the listed funds where the account has no fund account, once each. */
	private Reply companies(Request request) {
		StringBuilder grid = new StringBuilder("基金公司代码|基金公司名称\r\n");
		Set<String> listed = new LinkedHashSet<String>();
		synchronized (functions.account) {
			for (String[] entry : entries(request)) {
				String[] fund = fund(entry[0]);
				if (fund != null && !functions.account.fundCompanyAccounts.containsKey(fund[4]) && listed.add(fund[4]))
					grid.append(fund[4]).append('|').append(fund[5]).append("\r\n");
			}
		}
		return new Reply(0).put("MaxCount", listed.size()).put("Grid", grid).put("JJGSDM", 0).put("JJGSMC", 1);
	}

	/**
	 * 621: opens a fund account at each listed company through 153. All opened: no grid, the
	 * accounts in ErrorMessage. Else a grid of every company, ContactIndex -1 on the refused ones.
	 */
	private Reply openAccounts(Request request) {
		StringBuilder grid = new StringBuilder("基金公司代码|基金公司名称|结果|说明\r\n"), opened = new StringBuilder();
		boolean refused = false;
		List<String[]> entries = entries(request);
		synchronized (functions.account) {
			for (String[] entry : entries) {
				Reply reply = functions.registered(153).answer(new Request(Map.of("Action", "153", "JJDJGSDM", entry[0])));
				boolean ok = reply.fields.get("ErrorNo").equals("0");
				refused |= !ok;
				opened.append(ok ? reply.fields.get("ErrorMessage") + "；" : "");
				grid.append(entry[0]).append('|').append(entry.length > 1 ? entry[1] : "").append('|').append(ok ? "0" : "-1").append('|')
						.append(reply.fields.getOrDefault("ErrorMessage", "")).append("\r\n");
			}
		}
		if (refused || entries.isEmpty())
			return new Reply(0).put("MaxCount", entries.size()).put("Grid", grid).put("JJGSDM", 0).put("JJGSMC", 1).put("ContactIndex", 2);
		return new Reply(0).put("ErrorMessage", opened);
	}

	/** 612: the funds of the portfolio PortfolioCode with their weights; 611: of fundpfcode with the cash usable. */
	private Reply parts(Request request) {
		boolean detail = request.getInt("Action", 0) == 612;
		String code = request.get(detail ? "PortfolioCode" : "fundpfcode");
		for (String[] p : PORTFOLIOS) {
			if (!p[0].equals(code))
				continue;
			StringBuilder grid = new StringBuilder(detail ? "基金代码|基金名称|权重|组合代码\r\n" : "基金代码|基金名称|基金净值|可申购金额\r\n");
			synchronized (functions.account) {
				for (int i = 4; i < p.length; i++) {
					String[] part = p[i].split(":"), fund = fund(part[0]);
					grid.append(part[0]).append('|').append(fund[1]).append('|')
							.append(detail ? part[1] + "|" + p[0] : fund[3] + "|" + String.format(Locale.ROOT, "%.2f", functions.account.cash)).append("\r\n");
				}
			}
			return new Reply(0).put("MaxCount", p.length - 4).put("Grid", grid).put("JJDMIndex", 0).put(detail ? "QZIndex" : "KYIndex", detail ? 2 : 3)
					.put("ExKeyIndex", 3);
		}
		return Reply.error("组合代码 " + code + " 不存在");
	}

	/** 624: the listed funds with the cash usable; 625: with the shares held. */
	private Reply funds(Request request) {
		boolean held = request.getInt("Action", 0) == 625;
		StringBuilder grid = new StringBuilder(held ? "基金代码|基金名称|基金净值|可用份额\r\n" : "基金代码|基金名称|基金净值|可用资金\r\n");
		int rows = 0;
		synchronized (functions.account) {
			for (String[] entry : entries(request)) {
				String[] fund = fund(entry[0]);
				if (fund == null)
					continue;
				double usable = held ? functions.account.fundShares.getOrDefault(fund[0], 0.0) : functions.account.cash;
				grid.append(fund[0]).append('|').append(fund[1]).append('|').append(fund[3]).append('|')
						.append(String.format(Locale.ROOT, "%.2f", usable)).append("\r\n");
				rows++;
			}
		}
		// 625's reader parses MaxCount rows of the grid, its header row among them
		return new Reply(0).put("MaxCount", held ? rows + 1 : rows).put("Grid", grid).put("JJDMIndex", 0).put("KYIndex", 3);
	}

	/**
	 * 622 buys, 623 redeems each "code,amount" entry through 139 or 140. All taken: the orders'
	 * numbers in ErrorMessage. Else a grid of every entry, ContactIndex -1 on the refused ones.
	 */
	private Reply batch(Request request) {
		boolean redeem = request.getInt("Action", 0) == 623;
		List<String[]> entries = entries(request);
		if (entries.isEmpty())
			return Reply.error("组合中没有可" + (redeem ? "赎回" : "申购") + "的基金");
		StringBuilder grid = new StringBuilder("基金代码|金额|结果|说明\r\n"), numbers = new StringBuilder();
		boolean refused = false;
		synchronized (functions.account) {
			for (String[] entry : entries) {
				String[] fund = fund(entry[0]);
				Map<String, String> order = new HashMap<String, String>();
				order.put("Action", redeem ? "140" : "139");
				order.put("FUNDCODE", entry[0]);
				order.put("JJDJGSDM", fund == null ? "" : fund[4]);
				order.put(redeem ? "Price" : "MONEY", entry.length > 1 ? entry[1] : "");
				Reply reply = functions.registered(redeem ? 140 : 139).answer(new Request(order));
				boolean ok = reply.fields.get("ErrorNo").equals("0");
				refused |= !ok;
				if (ok)
					numbers.append(numbers.length() > 0 ? "，" : "").append(reply.fields.get("EntrustNo"));
				grid.append(entry[0]).append('|').append(entry.length > 1 ? entry[1] : "").append('|').append(ok ? reply.fields.get("EntrustNo") : "-1")
						.append('|').append(reply.fields.getOrDefault("ErrorMessage", "")).append("\r\n");
			}
		}
		if (refused)
			return new Reply(0).put("MaxCount", entries.size()).put("Grid", grid).put("JJDMIndex", 0).put("ContactIndex", 2);
		return new Reply(0).put("ErrorMessage", "组合" + (redeem ? "赎回" : "申购") + "已受理，委托编号 " + numbers);
	}
}
