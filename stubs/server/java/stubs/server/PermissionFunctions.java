// A stand-in for the broker's trade server, written for this project: the shareholder accounts
// with their trading rights, the asset total, and the signing and cancelling of the risk-warning
// and delisting board rights and the bond agreements of the one client (Account).
package stubs.server;

import static stubs.server.Functions.money;

import java.util.*;

/**
 * The permission functions: the account list (122, 441) with each account's rights, the assets
 * (116), opening a right (564; 5120 for a bond agreement) and cancelling it (565; 5121).
 */
final class PermissionFunctions {

	private final Account account;

	private PermissionFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		PermissionFunctions p = new PermissionFunctions(f.account);
		f.register(p::accounts, 122, 441);
		f.register(p::assets, 116);
		f.register(p::open, 564, 5120);
		f.register(p::cancel, 565, 5121);
	}

	/** 122, 441: the shareholder accounts: market name, market, account and its rights. */
	private Functions.Reply accounts(Functions.Request request) {
		synchronized (account) {
			StringBuilder grid = new StringBuilder("市场名称|市场代码|股东账号|已开通权限\r\n");
			for (String[] holder : account.holderAccounts) {
				grid.append(holder[1].startsWith("SH") ? "上海A股" : "深圳A股").append('|').append(holder[1]).append('|').append(holder[0]).append('|')
						.append(rights(holder[0])).append("\r\n");
			}
			return new Functions.Reply(0).put("MaxCount", account.holderAccounts.length).put("MarketNameIndex", 0).put("MarketIndex", 1)
					.put("AccountIndex", 2).put("RightsIndex", 3).put("Grid", grid);
		}
	}

	/** The rights of the account as the list shows them: "0" for none. */
	private String rights(String who) {
		String rights = account.holderRights.getOrDefault(who, "");
		return rights.isEmpty() ? "0" : rights;
	}

	/** 116: the assets: cash, the holdings at cost, and their total (the last column). */
	private Functions.Reply assets(Functions.Request request) {
		synchronized (account) {
			double stocks = 0;
			for (Account.Holding h : account.holdings.values())
				stocks += h.quantity() * h.cost();
			String grid = "资金余额|证券市值|总资产\r\n" + money(account.cash) + "|" + money(stocks) + "|" + money(account.cash + stocks) + "\r\n";
			return new Functions.Reply(0).put("MaxCount", 1).put("Grid", grid);
		}
	}

	/** 564: opens the right STOCKKIND (SHR, SHD, SZD) of WTACCOUNT; 5120 signs its bond agreement. */
	private Functions.Reply open(Functions.Request request) {
		return change(request, true);
	}

	/** 565, 5121: cancels them. */
	private Functions.Reply cancel(Functions.Request request) {
		return change(request, false);
	}

	private Functions.Reply change(Functions.Request request, boolean open) {
		String who = request.get("WTACCOUNT");
		String[] holder = null;
		for (String[] h : account.holderAccounts) {
			if (h[0].equals(who) && h[1].equals(request.get("WTACCOUNTTYPE")))
				holder = h;
		}
		if (holder == null)
			return Functions.Reply.error("股东账号不正确: " + who);
		boolean bond = request.get("Action").equals("5120") || request.get("Action").equals("5121");
		String kind = request.get("STOCKKIND");
		String letter;
		String name;
		if (bond) {
			letter = "b";
			name = "风险警示债券协议";
		} else if (kind.equals("SHR") && holder[1].startsWith("SH")) {
			letter = "w";
			name = "风险警示板块权限";
		} else if ((kind.equals("SHD") && holder[1].startsWith("SH")) || (kind.equals("SZD") && holder[1].startsWith("SZ"))) {
			letter = "d";
			name = "退市整理板块权限";
		} else
			return Functions.Reply.error("权限类别不符: " + kind + " / " + holder[1]);
		if (request.get("RISKDATE").length() != 8)
			return Functions.Reply.error("签署日期错误: " + request.get("RISKDATE"));
		synchronized (account) {
			String rights = account.holderRights.getOrDefault(who, "");
			if (open) {
				if (rights.contains(letter))
					return Functions.Reply.error("股东账号 " + who + " 已开通" + name);
				account.holderRights.put(who, rights + letter);
				return new Functions.Reply(0).put("ErrorMessage", "股东账号 " + who + " " + name + "开通成功");
			}
			if (!rights.contains(letter))
				return Functions.Reply.error("股东账号 " + who + " 未开通" + name);
			account.holderRights.put(who, rights.replace(letter, ""));
			return new Functions.Reply(0).put("ErrorMessage", "股东账号 " + who + " " + name + "已取消");
		}
	}

}
