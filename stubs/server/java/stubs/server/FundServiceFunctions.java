// A stand-in for the broker's trade server, written for this project: the cash-management
// service settings of the fund business forms (retained cash of a cash product signed up for).
package stubs.server;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The service settings kept per account on top of FundFunctions' cash product sign-ups: 532 sets
 * the cash a signed product keeps back (BALANCE), which the next 530 list shows; 530 also names
 * its amount column by the key the business forms read (BaLanceIndex). 541 lists the cash
 * products on offer with the account's participation status (0 not taking part, 1 taking part),
 * which 540 sets. 551 applies for a regular investment plan and 615 changes one (by SENDSN); the
 * plans are kept per account, and a change starts from the plan as it stands. The exchange money
 * funds (price 100 a share) are subscribed with 110 (by amount), bought with 641 and redeemed with 642 against the account's cash
 * and fund shares; 150/151 answer their code with the holder accounts and the shares the cash buys
 * or held, and 117 lists them after the other securities. The
 * cash withdrawal appointments (535) are listed by the day they were made (536) and cancelled
 * by that day and their number (537).
 */
final class FundServiceFunctions {

	private final Functions functions;
	private final Functions.Function signedList;
	private final Functions.Function productList;
	private final Functions.Function fundInfo;
	private final Functions.Function codeInfo;
	private final Functions.Function withdrawal;
	private final Functions.Function order;
	/** The exchange money funds: code -> name. */
	private static final java.util.Map<String, String> MONEY_FUNDS = new java.util.LinkedHashMap<String, String>();
	static {
		MONEY_FUNDS.put("511990", "华宝添益");
		MONEY_FUNDS.put("511880", "银华日利");
	}
	private static final double MONEY_FUND_PRICE = 100.0;

	private FundServiceFunctions(Functions functions) {
		this.functions = functions;
		this.signedList = functions.registered(530);
		this.productList = functions.registered(539);
		this.fundInfo = functions.registered(145);
		this.codeInfo = functions.registered(150);
		this.withdrawal = functions.registered(535);
		this.order = functions.registered(110);
	}

	static void install(Functions f) {
		FundServiceFunctions services = new FundServiceFunctions(f);
		if (services.signedList != null)
			f.register(services::signedProducts, 530);
		f.register(services::retainedCash, 532);
		f.register(services::participationList, 541);
		f.register(services::setParticipation, 540);
		f.register(services::applyPlan, 551);
		f.register(services::changePlan, 615);
		f.register(services::plans, 553);
		if (services.codeInfo != null)
			f.register(services::moneyFundCode, 150, 151);
		Functions.Function securities = f.registered(117);
		if (securities != null)
			f.register(request -> moneyFunds(securities, request), 117);
		f.register(services::moneyFundPurchase, 641);
		f.register(services::moneyFundRedemption, 642);
		if (services.order != null)
			f.register(services::moneyFundSubscription, 110);
		if (services.withdrawal != null)
			f.register(services::withdrawalAppointment, 535);
		f.register(services::withdrawalHistory, 536);
		f.register(services::cancelWithdrawal, 537);
	}

	/** 530: the signed-up list of FundFunctions, with its amount column under the forms' key too. */
	private Reply signedProducts(Request request) {
		Reply reply = signedList.answer(request);
		String amountIndex = reply.fields.get("StockNumIndex");
		if (amountIndex != null)
			reply.put("BaLanceIndex", amountIndex);
		return reply;
	}

	/** The product's name in the signed-up list, or null when the account has not signed up for it. */
	private String signedName(Request request) {
		String grid = signedList.answer(request).fields.getOrDefault("Grid", "");
		for (String row : grid.split("\r\n")) {
			String[] cells = row.split("\\|", -1);
			if (cells.length > 1 && cells[0].equals(request.get("FUNDCODE")))
				return cells[1];
		}
		return null;
	}

	/** 532: the cash the signed product FUNDCODE keeps back (BALANCE, not negative). */
	private Reply retainedCash(Request request) {
		Account account = functions.account;
		String text = request.get("BALANCE");
		double balance;
		try {
			balance = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			balance = -1;
		}
		synchronized (account) {
			String code = request.get("FUNDCODE");
			Account.CashProductSign sign = account.cashProducts.get(code);
			String name = signedName(request);
			if (sign == null || name == null)
				return Reply.error("尚未开通 " + code + "，不能设置保留金额");
			if (!request.get("JJDJGSDM").isEmpty() && !request.get("JJDJGSDM").equals(sign.companyCode()))
				return Reply.error("产品公司代码不符: " + request.get("JJDJGSDM"));
			if (!(balance >= 0))
				return Reply.error("保留金额不正确: " + text);
			balance = Math.round(balance * 100) / 100.0;
			account.cashProducts.put(code, new Account.CashProductSign(code, sign.companyCode(), sign.serviceFlag(), balance));
			return new Reply(0).put("ErrorMessage", "保留金额设置成功：" + name + " 保留 " + String.format("%.2f", balance) + " 元");
		}
	}

	/** The cash products on offer (the 539 list) as {code, name} rows. */
	private java.util.List<String[]> products(Request request) {
		java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
		String[] lines = productList.answer(request).fields.getOrDefault("Grid", "").split("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split("\\|", -1);
			if (cells.length > 1)
				rows.add(new String[] { cells[0], cells[1] });
		}
		return rows;
	}

	/** 541: the cash products with the account's participation status and its end date. */
	private Reply participationList(Request request) {
		Account account = functions.account;
		StringBuilder grid = new StringBuilder("产品代码|产品名称|参与状态|有效期\r\n");
		int rows = 0;
		synchronized (account) {
			for (String[] product : products(request)) {
				if (!request.get("FUNDCODE").isEmpty() && !request.get("FUNDCODE").equals(product[0]))
					continue;
				Account.Participation state = account.participation.getOrDefault(product[0], new Account.Participation("0", ""));
				grid.append(product[0]).append('|').append(product[1]).append('|').append(state.state()).append('|').append(state.until())
						.append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("JJDMIndex", 0).put("JJMCIndex", 1).put("StateIndex", 2)
				.put("SettExpIndex", 3);
	}

	/** 540: sets the participation STATUS (0 or 1) of the cash product FUNDCODE until SETTEXP (yyyyMMdd). */
	private Reply setParticipation(Request request) {
		Account account = functions.account;
		String code = request.get("FUNDCODE");
		String status = request.get("STATUS");
		String until = request.get("SETTEXP");
		String name = null;
		for (String[] product : products(request)) {
			if (product[0].equals(code))
				name = product[1];
		}
		if (name == null)
			return Reply.error("现金理财产品 " + code + " 不存在");
		if (!status.equals("0") && !status.equals("1"))
			return Reply.error("参与状态不正确: " + status);
		if (!until.matches("\\d{8}"))
			return Reply.error("有效期不正确: " + until);
		synchronized (account) {
			account.participation.put(code, new Account.Participation(status, until));
		}
		return new Reply(0).put("ErrorMessage", "设置成功：" + name + " " + (status.equals("1") ? "参与" : "不参与") + "，有效期至 " + until);
	}

	/** The plan's fields checked: the fund's name, or null with the refusal put in refusal[0]. */
	private String checkPlan(Request request, Reply[] refusal) {
		java.util.Map<String, String> fund = new java.util.HashMap<String, String>();
		fund.put("Action", "145");
		fund.put("FUNDCODE", request.get("FUNDCODE"));
		Reply info = fundInfo.answer(new Request(fund));
		String[] lines = info.fields.getOrDefault("Grid", "").split("\r\n");
		double volume = parseMoney(request.get("VOLUME"));
		if (!info.fields.get("ErrorNo").equals("0") || lines.length < 2)
			refusal[0] = Reply.error("基金代码 " + request.get("FUNDCODE") + " 不存在");
		else if (!(volume > 0))
			refusal[0] = Reply.error("投资金额不正确: " + request.get("VOLUME"));
		else if (!request.get("BEGINDATE").matches("\\d{8}") || !request.get("ENDDATE").matches("\\d{8}")
				|| request.get("ENDDATE").compareTo(request.get("BEGINDATE")) <= 0)
			refusal[0] = Reply.error("定投日期不正确: " + request.get("BEGINDATE") + "-" + request.get("ENDDATE"));
		else if (request.get("SENDDAY").isEmpty())
			refusal[0] = Reply.error("请选择扣款日期");
		else
			return lines[1].split("\\|", -1)[1];
		return null;
	}

	private static double parseMoney(String text) {
		try {
			return Math.round(Double.parseDouble(text) * 100) / 100.0;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The period's name as tzttradefunddtkhkoukuantype names ACTIONMODE (1 每周, else 每月); 2605 sends the name it shows. */
	private static String period(String mode) {
		return mode.equals("1") || mode.equals("每周") ? "每周" : "每月";
	}

	private static String describe(Account.InvestPlan plan, String name) {
		return "定投编号 " + plan.sn() + "：" + name + "(" + plan.code() + ") " + period(plan.mode()) + plan.day() + "日扣款 "
				+ String.format("%.2f", plan.volume()) + " 元，" + plan.begin() + "至" + plan.end();
	}

	/** 551: a new regular investment plan of the account. */
	private Reply applyPlan(Request request) {
		Reply[] refusal = new Reply[1];
		String name = checkPlan(request, refusal);
		if (name == null)
			return refusal[0];
		Account account = functions.account;
		synchronized (account) {
			Account.InvestPlan plan = new Account.InvestPlan(account.investPlans.size() + 1, request.get("FUNDCODE"), request.get("JJDJGSDM"),
					request.get("SENDDAY"), request.get("ACTIONMODE"), request.get("BEGINDATE"), request.get("ENDDATE"), parseMoney(request.get("VOLUME")),
					request.get("Title"));
			account.investPlans.add(plan);
			return new Reply(0).put("ErrorMessage", "定投申请成功，" + describe(plan, name));
		}
	}

	/** 553: the account's plans, a header row first, with the column keys the plan list hands its row to 2605 by. */
	private Reply plans(Request request) {
		Account account = functions.account;
		StringBuilder grid = new StringBuilder("基金代码|定投编号|投资金额|扣款周期|扣款日期|开始日期|结束日期|公司代码|基金公司|投资用途\r\n");
		synchronized (account) {
			for (Account.InvestPlan plan : account.investPlans) {
				String[] fund = fundInfo.answer(new Request(java.util.Map.of("FUNDCODE", plan.code()))).fields.getOrDefault("Grid", "").split("\r\n");
				grid.append(plan.code()).append('|').append(plan.sn()).append('|').append(String.format("%.2f", plan.volume())).append('|')
						.append(period(plan.mode())).append('|').append(plan.day()).append('|').append(plan.begin()).append('|').append(plan.end()).append('|')
						.append(plan.companyCode()).append('|').append(fund.length < 2 ? "" : fund[1].split("\\|", -1)[5]).append('|').append(plan.title())
						.append("\r\n");
			}
			return new Reply(0).put("MaxCount", account.investPlans.size()).put("Grid", grid).put("jjdmindex", 0).put("SendSnIndex", 1)
					.put("tzjeindex", 2).put("kgzqindex", 3).put("kgrqindex", 4).put("begindateindex", 5).put("enddateindex", 6).put("jjgsdm", 7)
					.put("tzytindex", 9);
		}
	}

	/** 615: changes the plan SENDSN of the account (its fund stays). */
	private Reply changePlan(Request request) {
		Account account = functions.account;
		synchronized (account) {
			int sn;
			try {
				sn = Integer.parseInt(request.get("SENDSN"));
			} catch (NumberFormatException e) {
				sn = 0;
			}
			if (sn < 1 || sn > account.investPlans.size())
				return Reply.error("定投编号 " + request.get("SENDSN") + " 不存在");
			Account.InvestPlan old = account.investPlans.get(sn - 1);
			if (!old.code().equals(request.get("FUNDCODE")))
				return Reply.error("定投编号 " + sn + " 不是基金 " + request.get("FUNDCODE") + " 的定投");
			Reply[] refusal = new Reply[1];
			String name = checkPlan(request, refusal);
			if (name == null)
				return refusal[0];
			Account.InvestPlan plan = new Account.InvestPlan(sn, old.code(), old.companyCode(), request.get("SENDDAY"), request.get("ACTIONMODE"),
					request.get("BEGINDATE"), request.get("ENDDATE"), parseMoney(request.get("VOLUME")), old.title());
			account.investPlans.set(sn - 1, plan);
			return new Reply(0).put("ErrorMessage", "定投修改成功，原为每期 " + String.format("%.2f", old.volume()) + " 元，现" + describe(plan, name));
		}
	}

	/** The holder account of the Shanghai market (the money funds' market). */
	private String holder(Account account) {
		for (String[] each : account.holderAccounts) {
			if (each[1].equals("SHACCOUNT"))
				return each[0];
		}
		return "";
	}

	/**
	 * 150/151: a money fund's name and price, and a row a holder account (the Shanghai one first, the
	 * row the money fund pages show) with its limit: the shares the cash buys (150) or the shares held
	 * (151), none off Shanghai; other codes as before.
	 */
	private Reply moneyFundCode(Request request) {
		String code = request.get("StockCode");
		String name = MONEY_FUNDS.get(code);
		if (name == null)
			return codeInfo.answer(request);
		Account account = functions.account;
		synchronized (account) {
			double most = request.getInt("Action", 0) == 150 ? Math.floor(account.cash / MONEY_FUND_PRICE) : account.fundShares.getOrDefault(code, 0.0);
			StringBuilder grid = new StringBuilder(holder(account) + "|SHACCOUNT|" + String.format("%.0f", most) + "\r\n");
			for (String[] each : account.holderAccounts) {
				if (!each[1].equals("SHACCOUNT"))
					grid.append(each[0]).append('|').append(each[1]).append("|0\r\n");
			}
			return new Reply(0).put("Title", name).put("StockCode", code).put("Price", String.format("%.3f", MONEY_FUND_PRICE))
					.put("MaxCount", account.holderAccounts.length).put("Grid", grid).put("Usable", String.format("%.2f", account.cash));
		}
	}

	/** 117: the securities list of before (code and name a row), then the money funds'. */
	private static Reply moneyFunds(Functions.Function securities, Request request) {
		Reply reply = securities.answer(request);
		StringBuilder grid = new StringBuilder(reply.fields.getOrDefault("Grid", ""));
		for (java.util.Map.Entry<String, String> fund : MONEY_FUNDS.entrySet())
			grid.append(fund.getKey()).append('|').append(fund.getValue()).append("\r\n");
		return reply.put("MaxCount", Integer.parseInt(reply.fields.getOrDefault("MaxCount", "0")) + MONEY_FUNDS.size()).put("Grid", grid);
	}

	/** The money fund order's fields checked: the shares asked for, or -1 with the refusal put in refusal[0]. */
	private double moneyFundOrder(Request request, Account account, Reply[] refusal) {
		String code = request.get("StockCode");
		double shares = parseMoney(request.get("Volume"));
		if (!MONEY_FUNDS.containsKey(code))
			refusal[0] = Reply.error(code + " 不是货币基金");
		else if (!request.get("WTAccount").equals(holder(account)) || !request.get("WTAccountType").equals("SHACCOUNT"))
			refusal[0] = Reply.error("股东账号不正确: " + request.get("WTAccount"));
		else if (!(shares > 0) || shares != Math.floor(shares))
			refusal[0] = Reply.error("份额须为正整数: " + request.get("Volume"));
		else
			return shares;
		return -1;
	}

	/** Pays the shares of the money fund at the price from the cash: the shares then held, or -1 with the refusal put in refusal[0]. */
	private static double pay(Account account, String code, double shares, Reply[] refusal) {
		double cost = shares * MONEY_FUND_PRICE;
		if (cost > account.cash) {
			refusal[0] = Reply.error("可用资金不足: 需 " + String.format("%.2f", cost) + " 元，可用 " + String.format("%.2f", account.cash) + " 元");
			return -1;
		}
		account.cash = Math.round((account.cash - cost) * 100) / 100.0;
		double held = account.fundShares.getOrDefault(code, 0.0) + shares;
		account.fundShares.put(code, held);
		return held;
	}

	/** 641: buys money fund shares at the price, paid from cash. */
	private Reply moneyFundPurchase(Request request) {
		Account account = functions.account;
		synchronized (account) {
			Reply[] refusal = new Reply[1];
			double shares = moneyFundOrder(request, account, refusal);
			if (shares < 0)
				return refusal[0];
			String code = request.get("StockCode");
			double cost = shares * MONEY_FUND_PRICE;
			double held = pay(account, code, shares, refusal);
			if (held < 0)
				return refusal[0];
			return new Reply(0).put("ErrorMessage", "申购成功：" + MONEY_FUNDS.get(code) + " " + String.format("%.0f", shares) + " 份，付款 "
					+ String.format("%.2f", cost) + " 元，现持有 " + String.format("%.0f", held) + " 份");
		}
	}

	/**
	 * 110 of a money fund (its subscription, Volume the amount in yuan, no Price): shares at the price, paid from cash; another
	 * code with no Price is refused as no money fund, one with a Price (a new stock's subscription) goes on as before.
	 */
	private Reply moneyFundSubscription(Request request) {
		String code = request.get("StockCode");
		if (!MONEY_FUNDS.containsKey(code) && !request.get("Price").isEmpty())
			return order.answer(request);
		Account account = functions.account;
		synchronized (account) {
			Reply[] refusal = new Reply[1];
			double money = moneyFundOrder(request, account, refusal);
			if (money < 0)
				return refusal[0];
			if (money % MONEY_FUND_PRICE != 0)
				return Reply.error("认购金额须为 " + String.format("%.0f", MONEY_FUND_PRICE) + " 元的整数倍: " + request.get("Volume"));
			double held = pay(account, code, money / MONEY_FUND_PRICE, refusal);
			if (held < 0)
				return refusal[0];
			return new Reply(0).put("ErrorMessage", "认购成功：" + MONEY_FUNDS.get(code) + " " + String.format("%.2f", money) + " 元，折合 "
					+ String.format("%.0f", money / MONEY_FUND_PRICE) + " 份，现持有 " + String.format("%.0f", held) + " 份");
		}
	}

	/** 642: redeems money fund shares held, at the price, into cash. */
	private Reply moneyFundRedemption(Request request) {
		Account account = functions.account;
		synchronized (account) {
			Reply[] refusal = new Reply[1];
			double shares = moneyFundOrder(request, account, refusal);
			if (shares < 0)
				return refusal[0];
			String code = request.get("StockCode");
			double held = account.fundShares.getOrDefault(code, 0.0);
			if (shares > held)
				return Reply.error("可赎回份额不足: 持有 " + String.format("%.0f", held) + " 份");
			account.fundShares.put(code, held - shares);
			account.cash = Math.round((account.cash + shares * MONEY_FUND_PRICE) * 100) / 100.0;
			return new Reply(0).put("ErrorMessage", "赎回成功：" + MONEY_FUNDS.get(code) + " " + String.format("%.0f", shares) + " 份，到账 "
					+ String.format("%.2f", shares * MONEY_FUND_PRICE) + " 元，现持有 " + String.format("%.0f", held - shares) + " 份");
		}
	}

	private static String today() {
		return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** 535: the appointment of FundFunctions, with the day it is made kept. */
	private Reply withdrawalAppointment(Request request) {
		Account account = functions.account;
		synchronized (account) {
			Reply reply = withdrawal.answer(request);
			if ("0".equals(reply.fields.get("ErrorNo")) && !account.cashWithdrawals.isEmpty())
				account.withdrawalDays.put(account.cashWithdrawals.get(account.cashWithdrawals.size() - 1).id(), today());
			return reply;
		}
	}

	/** The cash products on offer (the 539 list) by code: {code, name, company code, company name}. */
	private java.util.Map<String, String[]> productsByCode(Request request) {
		java.util.Map<String, String[]> byCode = new java.util.HashMap<String, String[]>();
		String[] lines = productList.answer(request).fields.getOrDefault("Grid", "").split("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split("\\|", -1);
			if (cells.length > 3)
				byCode.put(cells[0], cells);
		}
		return byCode;
	}

	/** 536: the withdrawal appointments made from BEGINDATE to ENDDATE (yyyyMMdd; empty for no bound). */
	private Reply withdrawalHistory(Request request) {
		Account account = functions.account;
		String begin = request.get("BEGINDATE"), end = request.get("ENDDATE");
		java.util.Map<String, String[]> products = productsByCode(request);
		StringBuilder grid = new StringBuilder("流水号|公司名称|产品代码|产品名称|发生日期|预约日期|保留金额\r\n");
		int rows = 0;
		synchronized (account) {
			for (Account.CashWithdrawal each : account.cashWithdrawals) {
				String day = account.withdrawalDays.getOrDefault(each.id(), "");
				if ((!begin.isEmpty() && day.compareTo(begin) < 0) || (!end.isEmpty() && day.compareTo(end) > 0))
					continue;
				String[] product = products.getOrDefault(each.code(), new String[] { each.code(), "", "", "" });
				grid.append(each.id()).append('|').append(product[3]).append('|').append(each.code()).append('|').append(product[1]).append('|')
						.append(day).append('|').append(each.date()).append('|').append(String.format("%.2f", each.balance())).append("\r\n");
				rows++;
			}
		}
		Reply reply = new Reply(0).put("MaxCount", rows).put("SerialNoIndex", 0).put("JJGSMC", 1).put("JJDMIndex", 2).put("JJMCIndex", 3).put("InitDateIndex", 4);
		// none: no grid, which 4116 reads as no rows (it reads row 0 of any grid)
		return rows == 0 ? reply : reply.put("Grid", grid);
	}

	/** 537: cancels the appointment SERIALNO made on INITDATE. */
	private Reply cancelWithdrawal(Request request) {
		Account account = functions.account;
		synchronized (account) {
			for (java.util.Iterator<Account.CashWithdrawal> it = account.cashWithdrawals.iterator(); it.hasNext();) {
				Account.CashWithdrawal each = it.next();
				if (String.valueOf(each.id()).equals(request.get("SERIALNO"))
						&& account.withdrawalDays.getOrDefault(each.id(), "").equals(request.get("INITDATE"))) {
					it.remove();
					account.withdrawalDays.remove(each.id());
					return new Reply(0).put("ErrorMessage", "已取消预约 " + each.id() + "（" + each.code() + " 保留 " + String.format("%.2f", each.balance())
							+ " 元至 " + each.date() + "），剩余预约 " + account.cashWithdrawals.size() + " 笔");
				}
			}
			return Reply.error("没有 " + request.get("INITDATE") + " 的预约 " + request.get("SERIALNO"));
		}
	}
}
