// A stand-in for the broker's trade server, written for this project: the fund functions (fund
// information and net values, cash and fund share queries, and the fund orders booked against
// the account).
package stubs.server;

import static stubs.server.Functions.money;
import static stubs.server.Functions.parse;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The funds the stand-in sells: each has a company, a state and a net value that moves a small
 * random step at each read. Orders are booked against the account: subscription and purchase
 * take cash and add shares at the net value, redemption takes shares and adds cash, conversion
 * moves the value of shares from one fund to another. Money past the cash, or shares past the
 * holding, is refused.
 */
final class FundFunctions {

	/** A fund on sale. */
	static final class Fund {
		final String code, name, companyCode, companyName, state;
		final boolean exchange;
		/** A cash product: its net value stays at 1. */
		boolean cash;
		double netValue;

		Fund(String code, String name, String companyCode, String companyName, String state, boolean exchange, double netValue) {
			this.code = code;
			this.name = name;
			this.companyCode = companyCode;
			this.companyName = companyName;
			this.state = state;
			this.exchange = exchange;
			this.netValue = netValue;
		}
	}

	static final String SUBSCRIBING = "认购期", OPEN = "正常";

	private final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
	private final Account account;
	private final Market market;
	private final Random random = new Random();
	private int nextOrderId = 1;

	private FundFunctions(Account account, Market market) {
		this.account = account;
		this.market = market;
		add("000011", "华夏大盘精选", "01", "华夏基金", OPEN, false, 1.2345);
		add("110022", "易方达消费行业", "02", "易方达基金", OPEN, false, 2.5012);
		add("110011", "易方达中小盘", "02", "易方达基金", OPEN, false, 3.2040);
		add("519888", "汇添富新兴成长", "03", "汇添富基金", SUBSCRIBING, false, 1.0000);
		add("160105", "南方积极配置", "04", "南方基金", OPEN, true, 1.0870);
		add("510050", "上证50ETF", "01", "华夏基金", OPEN, true, 2.7000);
		add("510330", "华夏沪深300ETF", "01", "华夏基金", SUBSCRIBING, true, 1.0000);
		add("160150", "示例分级母基金", "04", "南方基金", OPEN, true, 1.0200);
		add("150150", "示例分级A", "04", "南方基金", OPEN, true, 1.0100);
		add("150151", "示例分级B", "04", "南方基金", OPEN, true, 1.0300);
		add("970001", "天天盈1号", "90", "示例证券资管", OPEN, false, 1.0000);
		add("970002", "现金增值2号", "90", "示例证券资管", OPEN, false, 1.0000);
		funds.get("970001").cash = true;
		funds.get("970002").cash = true;
	}

	private void add(String code, String name, String companyCode, String companyName, String state, boolean exchange, double netValue) {
		funds.put(code, new Fund(code, name, companyCode, companyName, state, exchange, netValue));
	}

	static void install(Functions f) {
		FundFunctions fund = new FundFunctions(f.account, f.market);
		f.register(fund::fundInfo, 145);
		f.register(fund::cash, 132);
		f.register(fund::shares, 137);
		f.register(fund::buy, 139, 144, 146, 147);
		f.register(fund::redeem, 140, 148);
		f.register(fund::dividend, 142);
		f.register(fund::convert, 143);
		f.register(fund::exchangeCode, 150, 151);
		f.register(fund::exchangeFunds, 117);
		f.register(fund::openAccount, 153);
		f.register(fund::companies, 154);
		f.register(fund::cashProducts, 539);
		f.register(fund::signedProducts, 530);
		f.register(fund::signProduct, 533);
		f.register(fund::changeProduct, 531);
		f.register(fund::cancelProduct, 534);
		f.register(fund::withdrawal, 535);
		f.register(fund::enableAmount, 649);
		f.register(fund::etfInfo, 523);
		f.register(fund::splittable, 6001);
		f.register(fund::split, 633);
		f.register(fund::merge, 632);
		f.register(fund::etfStocks, 524);
		f.register(fund::etfSubscribe, 521);
	}

	/**
	 * The fields of a request; an older client packs them into Hsstring as "\r\nNAME=value" lines,
	 * which are read as fields too.
	 */
	private static Request fields(Request request) {
		String packed = request.get("Hsstring");
		if (packed.isEmpty())
			return request;
		Map<String, String> all = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		all.putAll(request.fields);
		for (String line : packed.split("\r\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				all.put(line.substring(0, eq), line.substring(eq + 1));
		}
		return new Request(all);
	}

	/** The fund by code, its net value moved one step (kept above 0.5 of its unit). */
	private Fund fund(String code) {
		Fund fund = funds.get(code);
		if (fund != null && !fund.state.equals(SUBSCRIBING) && !fund.cash) {
			// The step is a whole number from -5 to +5 thousandths of the current value, drawn
			// again at every read. For example, 1.2345 with a draw of 3 becomes 1.2345 +
			// 0.0037035, rounded to 1.2382. A real fund's net value changes only once a trading
			// day.
			double step = fund.netValue * (random.nextInt(11) - 5) / 1000.0;
			fund.netValue = Math.max(0.5, round(fund.netValue + step, 4));
		}
		return fund;
	}

	/**
	 * 145: the fund's information; a header row, then the fund's row. With no FUNDCODE but a
	 * company code (JJDJGSDM), the rows of that company's over-the-counter funds.
	 */
	private Reply fundInfo(Request raw) {
		Request request = fields(raw);
		String code = request.get("FUNDCODE");
		String company = request.get("JJDJGSDM");
		StringBuilder grid = new StringBuilder("基金代码|基金名称|基金状态|基金净值|公司代码|公司名称\r\n");
		int rows = 0;
		double cash;
		synchronized (account) {
			cash = account.cash;
			if (code.isEmpty() && !company.isEmpty()) {
				for (Fund each : new ArrayList<Fund>(funds.values())) {
					if (each.companyCode.equals(company) && !each.exchange && !each.cash) {
						Fund fund = fund(each.code);
						grid.append(fund.code).append('|').append(fund.name).append('|').append(fund.state).append('|').append(nav(fund.netValue))
								.append('|').append(fund.companyCode).append('|').append(fund.companyName).append("\r\n");
						rows++;
					}
				}
				if (rows == 0)
					return Reply.error("基金公司 " + company + " 没有可转入的基金");
			} else {
				Fund fund = fund(code);
				if (fund == null)
					return Reply.error("基金代码 " + code + " 不存在");
				grid.append(fund.code).append('|').append(fund.name).append('|').append(fund.state).append('|').append(nav(fund.netValue))
						.append('|').append(fund.companyCode).append('|').append(fund.companyName).append("\r\n");
				rows = 1;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("jjdmindex", 0).put("StockIndex", 0).put("jjmcindex", 1)
				.put("jjstateindex", 2).put("priceindex", 3).put("jjgsdm", 4).put("jjgsmc", 5).put("Usable", money(cash));
	}

	/** 132: the cash; a header row, then one row a currency. */
	private Reply cash(Request request) {
		double cash;
		synchronized (account) {
			cash = account.cash;
		}
		String grid = "币种|可用资金|资金余额\r\n人民币|" + money(cash) + '|' + money(cash) + "\r\n";
		return new Reply(0).put("MaxCount", 1).put("Grid", grid).put("currencyindex", 0).put("usableindex", 1);
	}

	/** 137: the fund shares held; a header row, then one row a fund held, with its dividend choice (cash unless set). */
	private Reply shares(Request request) {
		StringBuilder grid = new StringBuilder("基金代码|基金名称|可用份额|基金净值|参考市值|公司代码|分红方式\r\n");
		int rows = 0;
		synchronized (account) {
			for (Map.Entry<String, Double> held : account.fundShares.entrySet()) {
				Fund fund = fund(held.getKey());
				double nav = fund == null ? 0 : fund.netValue;
				grid.append(held.getKey()).append('|').append(fund == null ? "" : fund.name).append('|').append(money(held.getValue())).append('|')
						.append(nav(nav)).append('|').append(money(held.getValue() * nav)).append('|').append(fund == null ? "" : fund.companyCode)
						.append('|').append(account.fundDividends.getOrDefault(held.getKey(), 1) == 0 ? "份额分红" : "现金分红").append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("jjdmindex", 0).put("jjmcindex", 1).put("jjkyindex", 2).put("PriceIndex", 3)
				.put("JJGSDM", 5).put("currentset", 6);
	}

	/** 154: the fund companies (a header row first when asked from StartPos 0), with the account's fund account at each. */
	private Reply companies(Request request) {
		StringBuilder grid = new StringBuilder("0".equals(request.get("StartPos")) ? "公司代码|公司名称|基金账号\r\n" : "");
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (Fund fund : funds.values())
			names.put(fund.companyCode, fund.companyName);
		synchronized (account) {
			for (Map.Entry<String, String> company : names.entrySet())
				grid.append(company.getKey()).append('|').append(company.getValue()).append('|')
						.append(account.fundCompanyAccounts.getOrDefault(company.getKey(), "未开户")).append("\r\n");
		}
		return new Reply(0).put("MaxCount", names.size()).put("Grid", grid).put("StockIndex", 0).put("StockNameIndex", 1).put("jjgsdm", 0)
				.put("jjgsmc", 1);
	}

	/**
	 * 144 subscription and 139 purchase (FUNDCODE, JJDJGSDM, MONEY), 146/147 their exchange forms
	 * (WTACCOUNT, FUNDCODE, VOLUME as the money): cash turns into shares at the net value.
	 */
	private Reply buy(Request raw) {
		Request request = fields(raw);
		int action = request.getInt("Action", 0);
		boolean exchange = action == 146 || action == 147;
		boolean subscription = action == 144 || action == 146;
		String kind = subscription ? "认购" : "申购";
		String text = exchange ? request.get("VOLUME") : request.get("MONEY");
		double money = parse(text);
		synchronized (account) {
			Fund fund = fund(request.get("FUNDCODE"));
			Reply refusal = check(request, fund, exchange);
			if (refusal != null)
				return refusal;
			if (subscription != fund.state.equals(SUBSCRIBING))
				return Reply.error(fund.name + "当前" + (subscription ? "不在认购期" : "处于认购期，只能认购"));
			if (!(money > 0))
				return Reply.error(kind + "金额不正确: " + text);
			if (money > account.cash + 1e-9)
				return Reply.error("可用资金不足: " + kind + "金额 " + money(money) + " 元，可用资金 " + money(account.cash) + " 元");
			// Shares are confirmed at once, at the net value just read. A real open-end fund
			// purchase is priced at that day's closing net value and confirmed on a later day.
			double shares = round(money / fund.netValue, 2);
			account.cash = round(account.cash - money, 2);
			account.fundShares.merge(fund.code, shares, Double::sum);
			int id = book(fund.code, kind, money, shares);
			return new Reply(0).put("ErrorMessage", kind + "委托已受理，委托编号 " + id + "：" + fund.name + " " + kind + "金额 " + money(money) + " 元，按净值 "
					+ nav(fund.netValue) + " 确认份额 " + money(shares) + " 份").put("EntrustNo", id);
		}
	}

	/**
	 * 140 redemption (FUNDCODE, JJDJGSDM, Price as the shares, Continue), 148 its exchange form
	 * (VOLUME as the shares): shares turn into cash at the net value.
	 */
	private Reply redeem(Request raw) {
		Request request = fields(raw);
		boolean exchange = request.getInt("Action", 0) == 148;
		String text = exchange ? request.get("VOLUME") : request.get("Price");
		double shares = parse(text);
		synchronized (account) {
			Fund fund = fund(request.get("FUNDCODE"));
			Reply refusal = check(request, fund, exchange);
			if (refusal != null)
				return refusal;
			if (!(shares > 0))
				return Reply.error("赎回份额不正确: " + text);
			double held = account.fundShares.getOrDefault(fund.code, 0.0);
			if (shares > held + 1e-9)
				return Reply.error("可用份额不足: 赎回 " + money(shares) + " 份，可用 " + money(held) + " 份");
			double money = round(shares * fund.netValue, 2);
			takeShares(fund.code, held, shares);
			account.cash = round(account.cash + money, 2);
			int id = book(fund.code, "赎回", money, shares);
			return new Reply(0).put("ErrorMessage", "赎回委托已受理，委托编号 " + id + "：" + fund.name + " 赎回 " + money(shares) + " 份，按净值 "
					+ nav(fund.netValue) + " 折合 " + money(money) + " 元").put("EntrustNo", id);
		}
	}

	/** 142: the dividend choice (FHTYPE 0 shares, 1 cash) of a fund held. */
	private Reply dividend(Request raw) {
		Request request = fields(raw);
		String type = request.get("FHTYPE");
		synchronized (account) {
			Fund fund = fund(request.get("FUNDCODE"));
			if (fund == null)
				return Reply.error("基金代码 " + request.get("FUNDCODE") + " 不存在");
			if (!account.fundShares.containsKey(fund.code))
				return Reply.error("未持有基金 " + fund.name + "，不能设置分红方式");
			if (!type.equals("0") && !type.equals("1"))
				return Reply.error("分红方式不正确: " + type);
			account.fundDividends.put(fund.code, Integer.valueOf(type));
			int id = book(fund.code, "分红设置", 0, 0);
			return new Reply(0).put("ErrorMessage", "分红设置已受理，委托编号 " + id + "：" + fund.name + " 改为" + (type.equals("0") ? "份额分红" : "现金分红"));
		}
	}

	/** 143: converts shares (Volume) of FUNDCODE (or OFUNDCODE) into IFUNDCODE of the same company. */
	private Reply convert(Request raw) {
		Request request = fields(raw);
		String text = request.get("Volume");
		double shares = parse(text);
		String out = request.get("OFUNDCODE").isEmpty() ? request.get("FUNDCODE") : request.get("OFUNDCODE");
		synchronized (account) {
			Fund from = fund(out);
			Fund to = fund(request.get("IFUNDCODE"));
			if (from == null)
				return Reply.error("转出基金代码 " + out + " 不存在");
			if (to == null)
				return Reply.error("转入基金代码 " + request.get("IFUNDCODE") + " 不存在");
			if (!from.companyCode.equals(to.companyCode))
				return Reply.error("只能在同一基金公司的基金之间转换");
			if (!(shares > 0))
				return Reply.error("转换份额不正确: " + text);
			double held = account.fundShares.getOrDefault(from.code, 0.0);
			if (shares > held + 1e-9)
				return Reply.error("可用份额不足: 转出 " + money(shares) + " 份，可用 " + money(held) + " 份");
			double gained = round(shares * from.netValue / to.netValue, 2);
			takeShares(from.code, held, shares);
			account.fundShares.merge(to.code, gained, Double::sum);
			int id = book(from.code, "转换", 0, shares);
			return new Reply(0).put("ErrorMessage", "转换委托已受理，委托编号 " + id + "：" + from.name + " " + money(shares) + " 份转为 " + to.name + " "
					+ money(gained) + " 份");
		}
	}

	/** 150, 151: the exchange fund's name and net value, and the shareholder account of its market. */
	private Reply exchangeCode(Request request) {
		String code = request.get("StockCode");
		synchronized (account) {
			Fund fund = fund(code);
			if (fund == null || !fund.exchange)
				return Reply.error("场内基金代码 " + code + " 不存在");
			double held = account.fundShares.getOrDefault(fund.code, 0.0);
			String type = marketOf(fund.code);
			String grid = holderOf(type) + '|' + type + '|' + money(held) + "\r\n";
			return new Reply(0).put("Title", fund.name).put("StockCode", fund.code).put("Price", nav(fund.netValue)).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/** 117: the exchange funds listed, a code a row (StockIndex is the code column). */
	private Reply exchangeFunds(Request request) {
		StringBuilder grid = new StringBuilder();
		int rows = 0;
		for (Fund fund : funds.values()) {
			if (fund.exchange) {
				grid.append(fund.code).append('|').append(fund.name).append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("StockIndex", 0);
	}

	/** 153: opens (JJTADM empty) or registers (JJTADM given) the account at the company JJDJGSDM. */
	private Reply openAccount(Request raw) {
		Request request = fields(raw);
		String company = request.get("JJDJGSDM");
		String given = request.get("JJTADM");
		synchronized (account) {
			String name = null;
			for (Fund fund : funds.values()) {
				if (fund.companyCode.equals(company))
					name = fund.companyName;
			}
			if (name == null)
				return Reply.error("基金公司代码 " + company + " 不存在");
			if (account.fundCompanyAccounts.containsKey(company))
				return Reply.error("已在" + name + "开户，基金账号 " + account.fundCompanyAccounts.get(company));
			String number = given.isEmpty() ? company + account.number.substring(account.number.length() - 8) : given;
			account.fundCompanyAccounts.put(company, number);
			book("", "开户", 0, 0);
			return new Reply(0).put("ErrorMessage", name + "开户已受理，基金账号 " + number);
		}
	}

	/** The refusal for an unknown fund, a wrong company or a wrong shareholder account; else null. */
	private Reply check(Request request, Fund fund, boolean exchange) {
		if (fund == null)
			return Reply.error("基金代码 " + request.get("FUNDCODE") + " 不存在");
		if (exchange != fund.exchange)
			return Reply.error(fund.name + (fund.exchange ? "是场内基金，请在场内交易" : "不是场内基金"));
		if (!exchange && !request.get("JJDJGSDM").equals(fund.companyCode))
			return Reply.error("基金公司代码不符: " + request.get("JJDJGSDM"));
		if (exchange) {
			for (String[] holder : account.holderAccounts) {
				if (holder[0].equals(request.get("WTACCOUNT")))
					return null;
			}
			return Reply.error("股东账号不正确: " + request.get("WTACCOUNT"));
		}
		return null;
	}

	/** The header of the cash product lists, and its column index fields. */
	private static final String PRODUCT_HEADER = "产品代码|产品名称|公司代码|公司名称|触发状态|触发金额\r\n";

	/** None: the header alone for a list that pages (4113 sends MaxCount); for the forms no grid nor columns, as 4115 reads row 0 of any grid. */
	private static Reply productList(Request request, StringBuilder grid, int rows) {
		if (rows == 0 && request.get("MaxCount").isEmpty())
			return new Reply(0).put("MaxCount", 0);
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("JJDMIndex", 0).put("JJMCIndex", 1).put("JJGSDM", 2)
				.put("JJGSMC", 3).put("ServerFlagIndex", 4).put("StockNumIndex", 5);
	}

	/** 539: the cash products on offer. */
	private Reply cashProducts(Request request) {
		StringBuilder grid = new StringBuilder(PRODUCT_HEADER);
		int rows = 0;
		for (Fund fund : funds.values()) {
			if (fund.cash) {
				grid.append(fund.code).append('|').append(fund.name).append('|').append(fund.companyCode).append('|').append(fund.companyName)
						.append("||\r\n");
				rows++;
			}
		}
		return productList(request, grid, rows);
	}

	/** 530: the cash products the account signed up for, with their trigger state and amount. */
	private Reply signedProducts(Request request) {
		StringBuilder grid = new StringBuilder(PRODUCT_HEADER);
		int rows = 0;
		synchronized (account) {
			for (Account.CashProductSign sign : account.cashProducts.values()) {
				Fund fund = funds.get(sign.code());
				grid.append(sign.code()).append('|').append(fund.name).append('|').append(sign.companyCode()).append('|').append(fund.companyName)
						.append('|').append(sign.serviceFlag()).append('|').append(money(sign.balance())).append("\r\n");
				rows++;
			}
		}
		return productList(request, grid, rows);
	}

	/** The cash product of FUNDCODE at the company JJDJGSDM; null with the refusal put in refusal[0]. */
	private Fund cashProduct(Request request, Reply[] refusal) {
		Fund fund = funds.get(request.get("FUNDCODE"));
		if (fund == null || !fund.cash)
			refusal[0] = Reply.error("现金理财产品 " + request.get("FUNDCODE") + " 不存在");
		else if (!request.get("JJDJGSDM").isEmpty() && !request.get("JJDJGSDM").equals(fund.companyCode))
			refusal[0] = Reply.error("产品公司代码不符: " + request.get("JJDJGSDM"));
		else
			return fund;
		return null;
	}

	/** 533: signs up for a cash product with a trigger state (SERVICEFLAG 1 on, 0 paused) and amount. */
	private Reply signProduct(Request request) {
		return sign(request, false);
	}

	/** 531: changes the trigger state and amount of a product signed up for. */
	private Reply changeProduct(Request request) {
		return sign(request, true);
	}

	private Reply sign(Request request, boolean change) {
		Reply[] refusal = new Reply[1];
		String flag = request.get("SERVICEFLAG");
		String text = request.get("BALANCE");
		double balance = parse(text);
		synchronized (account) {
			Fund fund = cashProduct(request, refusal);
			if (fund == null)
				return refusal[0];
			boolean signed = account.cashProducts.containsKey(fund.code);
			if (change && !signed)
				return Reply.error("尚未登记" + fund.name + "，不能修改");
			if (!change && signed)
				return Reply.error("已登记" + fund.name + "，请用修改功能");
			if (!flag.equals("0") && !flag.equals("1"))
				return Reply.error("触发状态不正确: " + flag);
			if (!(balance >= 0))
				return Reply.error("触发金额不正确: " + text);
			account.cashProducts.put(fund.code, new Account.CashProductSign(fund.code, fund.companyCode, flag, balance));
			int id = book(fund.code, change ? "现金理财修改" : "现金理财登记", balance, 0);
			return new Reply(0).put("ErrorMessage", (change ? "修改" : "登记") + "成功，委托编号 " + id + "：" + fund.name + " 触发状态 "
					+ (flag.equals("1") ? "开通" : "暂停") + "，触发金额 " + money(balance) + " 元");
		}
	}

	/** 534: cancels the sign-up; the product's shares go back to cash at 1 yuan each. */
	private Reply cancelProduct(Request request) {
		Reply[] refusal = new Reply[1];
		synchronized (account) {
			Fund fund = cashProduct(request, refusal);
			if (fund == null)
				return refusal[0];
			if (account.cashProducts.remove(fund.code) == null)
				return Reply.error("尚未登记" + fund.name + "，无需取消");
			double shares = account.fundShares.getOrDefault(fund.code, 0.0);
			account.fundShares.remove(fund.code);
			account.cash = round(account.cash + shares, 2);
			int id = book(fund.code, "现金理财取消", shares, shares);
			return new Reply(0).put("ErrorMessage", "取消成功，委托编号 " + id + "：" + fund.name + " 已解约，转回资金 " + money(shares) + " 元");
		}
	}

	/** 535: a withdrawal appointment: BALANCE kept in cash until DEALDATE (yyyyMMdd, after today). */
	private Reply withdrawal(Request request) {
		Reply[] refusal = new Reply[1];
		String text = request.get("BALANCE");
		double balance = parse(text);
		String date = request.get("DEALDATE");
		synchronized (account) {
			Fund fund = cashProduct(request, refusal);
			if (fund == null)
				return refusal[0];
			if (!account.cashProducts.containsKey(fund.code))
				return Reply.error("尚未登记" + fund.name + "，不能预约取款");
			if (!(balance > 0))
				return Reply.error("保留额度不正确: " + text);
			if (!date.matches("\\d{8}") || date.compareTo(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)) <= 0)
				return Reply.error("预约日期须晚于今天: " + date);
			int id = book(fund.code, "预约取款", balance, 0);
			account.cashWithdrawals.add(new Account.CashWithdrawal(id, fund.code, balance, date));
			return new Reply(0).put("ErrorMessage", "预约成功，委托编号 " + id + "：" + fund.name + " 保留 " + money(balance) + " 元至 " + date);
		}
	}

	/** 649: the product's shares that can be taken out (Enable_amount). */
	private Reply enableAmount(Request request) {
		synchronized (account) {
			return new Reply(0).put("Enable_amount", money(account.fundShares.getOrDefault(request.get("FUNDCODE"), 0.0)));
		}
	}

	/** The smallest ETF subscription and its step, in shares. */
	static final int ETF_LOT = 1000;

	/** The shareholder account type of a code's market: Shanghai for 5 and 6, else Shenzhen. */
	private static String marketOf(String code) {
		return code.startsWith("5") || code.startsWith("6") ? "SHACCOUNT" : "SZACCOUNT";
	}

	private String holderOf(String marketType) {
		for (String[] holder : account.holderAccounts) {
			if (holder[1].equals(marketType))
				return holder[0];
		}
		return "";
	}

	/** The ETF in its subscription period, or null with the refusal put in refusal[0]. */
	private Fund etf(String code, Reply[] refusal) {
		Fund fund = funds.get(code);
		if (fund == null || !fund.exchange)
			refusal[0] = Reply.error("ETF代码 " + code + " 不存在");
		else if (!fund.state.equals(SUBSCRIBING))
			refusal[0] = Reply.error(fund.name + "不在认购期");
		else
			return fund;
		return null;
	}

	/**
	 * 523: the ETF's name, offer price and the subscription limits (MaxVolumn what the cash buys,
	 * in whole lots), with the shareholder accounts of its market (a header row, then one a row).
	 */
	private Reply etfInfo(Request request) {
		Reply[] refusal = new Reply[1];
		synchronized (account) {
			Fund fund = etf(request.get("FundCode"), refusal);
			if (fund == null)
				return refusal[0];
			long max = (long) (account.cash / fund.netValue) / ETF_LOT * ETF_LOT;
			String type = marketOf(fund.code);
			String grid = "股东账号|账号类别\r\n" + holderOf(type) + '|' + type + "\r\n";
			return new Reply(0).put("FundCode", fund.code).put("FundName", fund.name).put("Price", String.format(Locale.ROOT, "%.3f", fund.netValue))
					.put("MinVolumn", ETF_LOT).put("MaxVolumn", max).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/** 524: the stocks the account holds that it can hand in for the ETF (a header row first). */
	private Reply etfStocks(Request request) {
		Reply[] refusal = new Reply[1];
		Map<String, String> names = new HashMap<String, String>();
		for (Market.Instrument i : market.quotes())
			names.put(i.code, i.name);
		synchronized (account) {
			if (etf(request.get("FundCode"), refusal) == null)
				return refusal[0];
			StringBuilder grid = new StringBuilder("证券代码|证券名称|股东账号|账号类别|可用数量\r\n");
			int rows = 0;
			for (Account.Holding held : account.holdings.values()) {
				if (held.quantity() <= 0 || !names.containsKey(held.code()))
					continue;
				String type = marketOf(held.code());
				grid.append(held.code()).append('|').append(names.get(held.code())).append('|').append(holderOf(type)).append('|').append(type)
						.append('|').append(held.quantity()).append("\r\n");
				rows++;
			}
			return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("stockindex", 0).put("stocknameindex", 1).put("accountindex", 2)
					.put("marketindex", 3).put("stocknumindex", 4);
		}
	}

	/**
	 * 521: an ETF subscription (FundCode, Volume, WTAccount). With no StockCode it is paid in cash
	 * (Volume ETF shares at the offer price, in whole lots); with a StockCode, Volume shares of that
	 * stock are handed in and the ETF shares their value buys are booked.
	 */
	private Reply etfSubscribe(Request request) {
		Reply[] refusal = new Reply[1];
		String text = request.get("Volume");
		long volume;
		try {
			volume = Long.parseLong(text);
		} catch (NumberFormatException e) {
			return Reply.error("认购数量不正确: " + text);
		}
		String stock = request.get("StockCode");
		double last = 0;
		if (!stock.isEmpty()) {
			for (Market.Instrument i : market.quotes()) {
				if (i.code.equals(stock))
					last = i.last;
			}
		}
		synchronized (account) {
			Fund fund = etf(request.get("FundCode"), refusal);
			if (fund == null)
				return refusal[0];
			if (volume <= 0)
				return Reply.error("认购数量不正确: " + text);
			if (stock.isEmpty()) {
				if (!request.get("WTAccount").equals(holderOf(marketOf(fund.code))))
					return Reply.error("股东账号不正确: " + request.get("WTAccount"));
				if (volume < ETF_LOT || volume % ETF_LOT != 0)
					return Reply.error("认购数量须为 " + ETF_LOT + " 份的整数倍");
				double money = round(volume * fund.netValue, 2);
				if (money > account.cash + 1e-9)
					return Reply.error("可用资金不足: 认购需 " + money(money) + " 元，可用资金 " + money(account.cash) + " 元");
				account.cash = round(account.cash - money, 2);
				account.fundShares.merge(fund.code, (double) volume, Double::sum);
				int id = book(fund.code, "现金认购", money, volume);
				return new Reply(0).put("ErrorMessage", "现金认购已受理，委托编号 " + id + "：" + fund.name + " " + volume + " 份，冻结资金 " + money(money) + " 元");
			}
			Account.Holding held = account.holdings.get(stock);
			if (held == null || last <= 0)
				return Reply.error("未持有证券 " + stock);
			if (!request.get("WTAccount").equals(holderOf(marketOf(stock))))
				return Reply.error("股东账号不正确: " + request.get("WTAccount"));
			if (volume > held.quantity())
				return Reply.error("可用数量不足: 认购 " + volume + " 股，可用 " + held.quantity() + " 股");
			double shares = Math.floor(volume * last / fund.netValue);
			account.holdings.put(stock, new Account.Holding(stock, held.quantity() - volume, held.cost()));
			account.fundShares.merge(fund.code, shares, Double::sum);
			int id = book(fund.code, "股票认购", 0, shares);
			return new Reply(0).put("ErrorMessage", "股票认购已受理，委托编号 " + id + "：以 " + stock + " " + volume + " 股认购" + fund.name + " " + (long) shares + " 份");
		}
	}

	/** The structured funds: parent code to its A and B codes; one parent share splits into half an A and half a B. */
	private static final Map<String, String[]> STRUCTURED = Map.of("160150", new String[] { "150150", "150151" });

	/** The parent fund of StockCode with its WTACCOUNT checked, or null with the refusal in refusal[0]. */
	private String[] structured(Request request, String account, Reply[] refusal) {
		String code = request.get("StockCode");
		String[] parts = STRUCTURED.get(code);
		if (parts == null)
			refusal[0] = Reply.error(code + " 不是可分拆合并的分级基金");
		else if (!account.equals(holderOf(marketOf(code))))
			refusal[0] = Reply.error("股东账号不正确: " + account);
		return parts;
	}

	/** 6001: the parent shares that can be split (Split_amount) and merged from A and B (Merge_amount). */
	private Reply splittable(Request request) {
		Reply[] refusal = new Reply[1];
		synchronized (account) {
			String[] parts = structured(request, request.get("WTACCOUNT"), refusal);
			if (parts == null)
				return refusal[0];
			long parent = (long) Math.floor(account.fundShares.getOrDefault(request.get("StockCode"), 0.0));
			double pairs = Math.min(account.fundShares.getOrDefault(parts[0], 0.0), account.fundShares.getOrDefault(parts[1], 0.0));
			return new Reply(0).put("Split_amount", parent / 2 * 2).put("Merge_amount", (long) Math.floor(pairs) * 2);
		}
	}

	/** The whole, even number of parent shares in Volume; -1 when it is not one. */
	private static long evenVolume(String text) {
		try {
			long volume = Long.parseLong(text);
			return volume > 0 && volume % 2 == 0 ? volume : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 633: splits Volume parent shares into Volume/2 A and Volume/2 B shares. */
	private Reply split(Request request) {
		Reply[] refusal = new Reply[1];
		synchronized (account) {
			String[] parts = structured(request, request.get("WtAccount"), refusal);
			if (parts == null)
				return refusal[0];
			long volume = evenVolume(request.get("Volume"));
			if (volume < 0)
				return Reply.error("分拆数量须为2的正整数倍: " + request.get("Volume"));
			String code = request.get("StockCode");
			double held = account.fundShares.getOrDefault(code, 0.0);
			if (volume > held + 1e-9)
				return Reply.error("可分拆份额不足: 分拆 " + volume + " 份，可用 " + money(held) + " 份");
			takeShares(code, held, volume);
			account.fundShares.merge(parts[0], volume / 2.0, Double::sum);
			account.fundShares.merge(parts[1], volume / 2.0, Double::sum);
			int id = book(code, "分拆", 0, volume);
			return new Reply(0).put("ErrorMessage", "分拆委托已受理，委托编号 " + id + "：" + funds.get(code).name + " " + volume + " 份分拆为 " + parts[0] + " "
					+ volume / 2 + " 份和 " + parts[1] + " " + volume / 2 + " 份");
		}
	}

	/** 632: merges Volume/2 A and Volume/2 B shares into Volume parent shares. */
	private Reply merge(Request request) {
		Reply[] refusal = new Reply[1];
		synchronized (account) {
			String[] parts = structured(request, request.get("WtAccount"), refusal);
			if (parts == null)
				return refusal[0];
			long volume = evenVolume(request.get("Volume"));
			if (volume < 0)
				return Reply.error("合并数量须为2的正整数倍: " + request.get("Volume"));
			double a = account.fundShares.getOrDefault(parts[0], 0.0);
			double b = account.fundShares.getOrDefault(parts[1], 0.0);
			if (volume / 2.0 > Math.min(a, b) + 1e-9)
				return Reply.error("可合并份额不足: 合并 " + volume + " 份需 A、B 各 " + volume / 2 + " 份，可用 " + money(a) + " 份和 " + money(b) + " 份");
			takeShares(parts[0], a, volume / 2.0);
			takeShares(parts[1], b, volume / 2.0);
			String code = request.get("StockCode");
			account.fundShares.merge(code, (double) volume, Double::sum);
			int id = book(code, "合并", 0, volume);
			return new Reply(0).put("ErrorMessage", "合并委托已受理，委托编号 " + id + "：" + parts[0] + "、" + parts[1] + " 各 " + volume / 2 + " 份合并为"
					+ funds.get(code).name + " " + volume + " 份");
		}
	}

	private void takeShares(String code, double held, double shares) {
		double left = round(held - shares, 2);
		if (left <= 0)
			account.fundShares.remove(code);
		else
			account.fundShares.put(code, left);
	}

	private int book(String code, String kind, double money, double shares) {
		int id = nextOrderId++;
		account.fundOrders.add(new Account.FundOrder(id, code, kind, money, shares, "已受理"));
		return id;
	}

	private static double round(double value, int places) {
		double scale = Math.pow(10, places);
		return Math.round(value * scale) / scale;
	}

	private static String nav(double value) {
		return String.format(Locale.ROOT, "%.4f", value);
	}
}
