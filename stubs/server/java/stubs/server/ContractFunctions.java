// A stand-in for the broker's trade server, written for this project: the cash management
// contracts (现金理财协议) of the fund business forms 4103-4109.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The account's cash management contracts on the cash products of FundFunctions: 570 lists the
 * products a contract may be opened on, 571 the contracts held; 572 opens one, 573 ends one, 574
 * sets the cash it keeps back and 577 its state, by ContactID. Cash withdrawal appointments: 579
 * gives the day the next one falls on (tomorrow), 575 makes one (BankIndent, MONEYTYPE, Balance,
 * DealDate) against the cash, 581 lists them and 576 cancels the one of that day, bank and amount.
 * The answers of 575-577 the forms show only with an ErrorNo above 0: theirs is 1. Old clients
 * pack fields into HsString.
 */
final class ContractFunctions {

	private final Functions functions;
	private int nextId = 2;

	private ContractFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		ContractFunctions c = new ContractFunctions(f);
		f.register(c::products, 570);
		f.register(c::contracts, 571);
		f.register(c::open, 572);
		f.register(c::change, 573, 574, 577);
		f.register(c::appointmentDay, 579);
		f.register(c::appointments, 581);
		f.register(c::appoint, 575, 576);
		f.register(c::fundOrders, 134);
	}

	/** The fields, with the "\r\nNAME=value" lines of HsString among them. */
	private static Request fields(Request request) {
		Map<String, String> all = new HashMap<String, String>(request.fields);
		for (String line : request.get("HsString").split("\r\n")) {
			if (line.indexOf('=') > 0)
				all.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
		return new Request(all);
	}

	/** The product's row of 145 (code, name, state, net value, company code, company name); null if unknown. */
	private String[] fund(String code) {
		Reply reply = functions.registered(145).answer(new Request(Map.of("FUNDCODE", code)));
		String[] rows = reply.fields.getOrDefault("Grid", "").split("\r\n");
		return rows.length < 2 ? null : rows[1].split("\\|", -1);
	}

	/** 570: the cash products on offer (539's list) under the column keys of the contract forms. */
	private Reply products(Request request) {
		Reply list = functions.registered(539).answer(request);
		return new Reply(0).put("MaxCount", list.fields.get("MaxCount")).put("Grid", list.fields.get("Grid")).put("jjdmindex", 0)
				.put("jjmcindex", 1).put("jjgsdm", 2).put("jjgsmcindex", 3);
	}

	/**
	 * 571: the contracts held, a header row first; none: the header alone to the list (4102), an
	 * empty grid to the forms, which send FUNDCODE and read row 0 of any grid.
	 */
	private Reply contracts(Request request) {
		StringBuilder grid = new StringBuilder("协议编号|基金代码|基金名称|公司代码|公司名称|保留金额|截止日期|状态\r\n");
		int rows = 0;
		synchronized (functions.account) {
			for (Account.CashContract c : functions.account.cashContracts.values()) {
				String[] fund = fund(c.code());
				grid.append(c.id()).append('|').append(c.code()).append('|').append(fund[1]).append('|').append(fund[4]).append('|').append(fund[5])
						.append('|').append(String.format(Locale.ROOT, "%.2f", c.balance())).append('|').append(c.endDate()).append('|')
						.append(c.state()).append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", rows == 0 && request.fields.containsKey("FUNDCODE") ? "" : grid).put("xybhindex", 0)
				.put("jjdmindex", 1).put("jjmcindex", 2).put("jjgsdm", 3).put("jjgsmcindex", 4).put("balanceindex", 5).put("dateindex", 6).put("jjstateindex", 7);
	}

	/** 134: the account's fund orders (4106 lists them), a header row first. */
	private Reply fundOrders(Request request) {
		StringBuilder grid = new StringBuilder("委托编号|基金代码|基金名称|业务|金额|份额|状态\r\n");
		int rows = 0;
		synchronized (functions.account) {
			for (Account.FundOrder o : functions.account.fundOrders) {
				String[] fund = fund(o.code());
				grid.append(o.id()).append('|').append(o.code()).append('|').append(fund == null ? "" : fund[1]).append('|').append(o.kind()).append('|')
						.append(String.format(Locale.ROOT, "%.2f|%.2f|", o.money(), o.shares())).append(o.status()).append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("ContactIndex", 0).put("StockIndex", 1).put("DrawIndex", 6);
	}

	/** 572: a contract on FUNDCODE of the company JJDJGSDM, one a product. */
	private Reply open(Request raw) {
		Request request = fields(raw);
		String[] fund = fund(request.get("FUNDCODE"));
		if (fund == null || !fund[4].equals(request.get("JJDJGSDM")))
			return Reply.error("产品代码不正确: " + request.get("FUNDCODE"));
		synchronized (functions.account) {
			for (Account.CashContract c : functions.account.cashContracts.values()) {
				if (c.code().equals(fund[0]))
					return Reply.error("已签订" + fund[1] + "的协议 " + c.id());
			}
			String id = String.format("XY2026%04d", nextId++);
			functions.account.cashContracts.put(id, new Account.CashContract(id, fund[0], 0, "20271231", "0"));
			return new Reply(0).put("ErrorMessage", fund[1] + "协议已签订，协议编号 " + id);
		}
	}

	/** 573 ends the contract ContactID, 574 sets its Balance (and EndDate), 577 its STATE. */
	private Reply change(Request raw) {
		Request request = fields(raw);
		int action = request.getInt("Action", 0);
		synchronized (functions.account) {
			Account.CashContract c = functions.account.cashContracts.get(request.get("ContactID"));
			if (c == null)
				return Reply.error("协议编号不存在: " + request.get("ContactID"));
			if (action == 573) {
				functions.account.cashContracts.remove(c.id());
				return new Reply(0).put("ErrorMessage", "协议 " + c.id() + " 已注销");
			}
			if (action == 577) {
				if (!request.get("STATE").matches("[01]"))
					return Reply.error("状态不正确: " + request.get("STATE"));
				functions.account.cashContracts.put(c.id(), new Account.CashContract(c.id(), c.code(), c.balance(), c.endDate(), request.get("STATE")));
				return new Reply(1).put("ErrorMessage", "协议 " + c.id() + " 状态已设为 " + request.get("STATE"));
			}
			double balance;
			try {
				balance = Double.parseDouble(request.get("Balance"));
			} catch (NumberFormatException e) {
				return Reply.error("保留金额不正确: " + request.get("Balance"));
			}
			String end = request.get("EndDate").isEmpty() ? c.endDate() : request.get("EndDate");
			functions.account.cashContracts.put(c.id(), new Account.CashContract(c.id(), c.code(), balance, end, c.state()));
			return new Reply(0).put("ErrorMessage", "协议 " + c.id() + " 保留金额已设为 " + String.format(Locale.ROOT, "%.2f", balance));
		}
	}
	/** 579: the day a withdrawal appointment made now falls on. */
	private Reply appointmentDay(Request request) {
		return new Reply(0).put("date", java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
	}

	/** 581: the withdrawal appointments, a header row first (none: an empty grid). */
	private Reply appointments(Request request) {
		StringBuilder grid = new StringBuilder("预约日期|币种|币种代码|银行代码|取款金额\r\n");
		Account account = functions.account;
		synchronized (account) {
			for (Account.CashAppointment a : account.cashAppointments)
				grid.append(a.date()).append('|').append(account.currencyName).append('|').append(a.currency()).append('|').append(a.bank())
						.append('|').append(String.format(Locale.ROOT, "%.2f", a.balance())).append("\r\n");
			return new Reply(0).put("MaxCount", account.cashAppointments.size()).put("Grid", account.cashAppointments.isEmpty() ? "" : grid).put("dateindex", 0).put("currencyindex", 1)
					.put("currencycodeindex", 2).put("bankindex", 3).put("balanceindex", 4);
		}
	}

	/** 575 makes a withdrawal appointment within the cash; 576 cancels the one of that day, bank and amount. */
	private Reply appoint(Request raw) {
		Request request = fields(raw);
		Account account = functions.account;
		double balance;
		try {
			balance = Double.parseDouble(request.get("Balance"));
		} catch (NumberFormatException e) {
			return Reply.error("取款金额不正确: " + request.get("Balance"));
		}
		Account.CashAppointment a = new Account.CashAppointment(request.get("DealDate"), request.get("BankIndent"), request.get("MONEYTYPE"), balance);
		synchronized (account) {
			if (request.getInt("Action", 0) == 576) {
				if (!account.cashAppointments.remove(a))
					return Reply.error("没有" + a.date() + "的该笔预约");
				return new Reply(1).put("ErrorMessage", a.date() + "的预约取款已撤销");
			}
			if (!(balance > 0) || balance > account.cash)
				return Reply.error("取款金额须大于0且不超过可用资金 " + String.format(Locale.ROOT, "%.2f", account.cash));
			account.cashAppointments.add(a);
			return new Reply(1).put("ErrorMessage", "已预约" + a.date() + "取款 " + String.format(Locale.ROOT, "%.2f", balance) + " 元");
		}
	}
}
