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
 * which 540 sets.
 */
final class FundServiceFunctions {

	private final Functions functions;
	private final Functions.Function signedList;
	private final Functions.Function productList;

	private FundServiceFunctions(Functions functions) {
		this.functions = functions;
		this.signedList = functions.registered(530);
		this.productList = functions.registered(539);
	}

	static void install(Functions f) {
		FundServiceFunctions services = new FundServiceFunctions(f);
		if (services.signedList != null)
			f.register(services::signedProducts, 530);
		f.register(services::retainedCash, 532);
		f.register(services::participationList, 541);
		f.register(services::setParticipation, 540);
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
}
