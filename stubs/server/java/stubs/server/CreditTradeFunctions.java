// A stand-in for the broker's margin (credit) trade server, written for this project: repaying
// borrowed shares with shares held (现券还券), the client's votes (客户投票) and the refinancing
// rate list by term and moving the surplus shares (余券划转), computed from Account's holdings, its
// short debt (Account.shortShares), its surplus shares (Account.surplusShares), the votes cast and
// the rates the lending functions give.
package stubs.server;

import static stubs.server.Functions.parseLong;

import java.util.*;

/**
 * The credit trade page's submit functions. 422 repays Volume shares of StockCode the client
 * owes with shares it holds: they leave the holdings and the debt goes down; refused without a
 * debt in the code, past the debt or past the free shares. 440 casts Volume votes of StockCode on
 * the motion numbered Price: refused for a motion that is not a positive number or for more votes
 * than the shares held; the votes are kept (Account.votes). 7001 with RefMode 1 lists the rates
 * of StockCode (all stocks when it is empty) for each term offered (TermCode, when given, only
 * that one; direction 2, the terms the client may lend its own shares for), from StartPos, at
 * most MaxCount rows: the stock's own 7001 row (code, name, rates, market) with the term added.
 * 461 gives StockCode's name and surplus shares in the margin account (StockNum) with the
 * shareholder account; 460 moves Volume of them into the ordinary holdings, refused past them.
 */
final class CreditTradeFunctions {

	private final Account account;
	private final Market market;

	private CreditTradeFunctions(Account account, Market market) {
		this.account = account;
		this.market = market;
	}

	static void install(Functions f) {
		CreditTradeFunctions credit = new CreditTradeFunctions(f.account, f.market);
		f.register(credit::repayShares, 422);
		f.register(credit::vote, 440);
		f.register(credit::surplus, 461);
		f.register(credit::moveSurplus, 460);
		Functions.Function rates = f.registered(7001);
		f.register(request -> credit.rates(rates, request), 7001);
	}

	/** 7001: with RefMode 1 the rate list by term (its first row is the stock's own, as 4082 reads it), else the stock's rates as the function before gives them. */
	private Functions.Reply rates(Functions.Function rates, Functions.Request request) {
		if (!request.get("RefMode").equals("1"))
			return rates.answer(request);
		String code = request.get("StockCode");
		List<String> terms = request.get("direction").equals("2") ? LendingFunctions.TERMS_LENT : LendingFunctions.TERMS;
		String term = request.get("TermCode");
		List<String> rows = new ArrayList<String>();
		for (Market.Instrument i : market.quotes()) {
			if (i.isIndex() || !(code.isEmpty() || i.code.equals(code)))
				continue;
			Functions.Reply one = rates.answer(new Functions.Request(Map.of("StockCode", i.code)));
			if (!"0".equals(one.fields.get("ErrorNo")))
				continue;
			String[] cells = one.fields.get("Grid").split("\r\n")[1].split("\\|", -1);
			for (String t : terms) {
				if (term.isEmpty() || term.equals(t))
					rows.add(String.join("|", cells) + "|" + t + "天");
			}
		}
		if (rows.isEmpty())
			return Functions.Reply.error("证券代码 " + code + " 不可转融券");
		int start = Math.max(0, Math.min(rows.size(), request.getInt("StartPos", 0)));
		int end = Math.min(rows.size(), start + Math.max(1, request.getInt("MaxCount", rows.size())));
		StringBuilder grid = new StringBuilder("证券代码|证券名称|标准费率|实际费率|市场类别|期限\r\n");
		for (String row : rows.subList(start, end))
			grid.append(row).append("\r\n");
		return new Functions.Reply(0).put("MaxCount", rows.size()).put("Grid", grid).put("StockCodeIndex", 0).put("StockNameIndex", 1)
				.put("StdRateIndex", 2).put("RateIndex", 3).put("MarketIndex", 4);
	}

	/** 422: Volume shares of StockCode held pay back as many borrowed ones. */
	private Functions.Reply repayShares(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		long volume = parseLong(request.get("Volume"));
		if (volume <= 0)
			return Functions.Reply.error("还券数量错误: " + request.get("Volume"));
		synchronized (account) {
			long owed = account.shortShares.getOrDefault(code, 0L);
			if (owed <= 0)
				return Functions.Reply.error(stock.name + " 无融券负债，无需还券");
			if (volume > owed)
				return Functions.Reply.error("还券数量超过融券负债，还券 " + volume + " 股，负债 " + owed + " 股");
			Account.Holding h = account.holdings.get(code);
			long free = account.freeShares(code);
			if (volume > free)
				return Functions.Reply.error("可用股份不足，还券 " + volume + " 股，可用 " + free + " 股");
			if (h.quantity() - volume <= 0)
				account.holdings.remove(code);
			else
				account.holdings.put(code, new Account.Holding(code, h.quantity() - volume, h.cost()));
			if (owed - volume <= 0)
				account.shortShares.remove(code);
			else
				account.shortShares.put(code, owed - volume);
			return new Functions.Reply(0).put("ErrorMessage", "还券成功：" + stock.name + " " + volume + " 股，剩余融券负债 " + (owed - volume)
					+ " 股，持股 " + (h.quantity() - volume) + " 股");
		}
	}

	/** 440: Volume votes of StockCode on motion Price. */
	private Functions.Reply vote(Functions.Request request) {
		String code = request.get("StockCode");
		Market.Instrument stock = market.stock(code);
		if (stock == null)
			return Functions.Reply.error("证券代码 " + code + " 不存在");
		double motion;
		try {
			motion = Double.parseDouble(request.get("Price"));
		} catch (NumberFormatException e) {
			motion = -1;
		}
		long volume = parseLong(request.get("Volume"));
		if (!(motion > 0))
			return Functions.Reply.error("议案编号错误: " + request.get("Price"));
		if (volume <= 0)
			return Functions.Reply.error("投票数量错误: " + request.get("Volume"));
		synchronized (account) {
			Account.Holding h = account.holdings.get(code);
			long held = h == null ? 0 : h.quantity();
			if (volume > held)
				return Functions.Reply.error("投票数量超过持股，投票 " + volume + " 股，持股 " + held + " 股");
			account.votes.add(new String[] { code, request.get("Price"), Long.toString(volume) });
			int count = 0;
			for (String[] v : account.votes) {
				if (v[0].equals(code))
					count++;
			}
			return new Functions.Reply(0).put("ErrorMessage", "投票成功：" + stock.name + " 议案 " + request.get("Price") + "，" + volume + " 股，本股票已投 "
					+ count + " 项");
		}
	}

	/** 461: the stock's name, its surplus shares and the shareholder account they may go to. */
	private Functions.Reply surplus(Functions.Request request) {
		Market.Instrument stock = market.stock(request.get("StockCode"));
		if (stock == null)
			return Functions.Reply.error("证券代码 " + request.get("StockCode") + " 不存在");
		synchronized (account) {
			long surplus = account.surplusShares.getOrDefault(stock.code, 0L);
			String[] holder = account.holderAccounts[stock.code.startsWith("6") ? 0 : 1];
			return new Functions.Reply(0).put("Title", stock.name).put("StockCode", stock.code).put("StockNum", surplus).put("MaxCount", 1)
					.put("Grid", "股东账号|账号类别|可划数量\r\n" + holder[0] + "|" + holder[1] + "|" + surplus + "\r\n");
		}
	}

	/** 460: Volume surplus shares of StockCode move from the margin account into the ordinary holdings. */
	private Functions.Reply moveSurplus(Functions.Request request) {
		Market.Instrument stock = market.stock(request.get("StockCode"));
		if (stock == null)
			return Functions.Reply.error("证券代码 " + request.get("StockCode") + " 不存在");
		long volume = parseLong(request.get("Volume"));
		if (volume <= 0)
			return Functions.Reply.error("划转数量错误: " + request.get("Volume"));
		synchronized (account) {
			long surplus = account.surplusShares.getOrDefault(stock.code, 0L);
			if (volume > surplus)
				return Functions.Reply.error("余券数量不足，划转 " + volume + " 股，余券 " + surplus + " 股");
			Account.Holding h = account.holdings.get(stock.code);
			long held = (h == null ? 0 : h.quantity()) + volume;
			account.holdings.put(stock.code, new Account.Holding(stock.code, held, h == null ? stock.last : h.cost()));
			if (surplus - volume <= 0)
				account.surplusShares.remove(stock.code);
			else
				account.surplusShares.put(stock.code, surplus - volume);
			return new Functions.Reply(0).put("ErrorMessage", "划转成功：" + stock.name + " " + volume + " 股转入普通账户，余券 " + (surplus - volume)
					+ " 股，持股 " + held + " 股");
		}
	}

}
