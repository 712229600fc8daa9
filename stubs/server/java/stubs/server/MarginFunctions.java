// A stand-in for the broker's margin (credit) trade server, written for this project: the
// margin account of the one client (Account's credit limit and debt) — its money query with the
// debt, and the cash repayment.
package stubs.server;

import java.util.*;

/**
 * The margin account functions. The client's margin account shares Account's cash; it owes
 * Account.marginDebt against Account.creditLimit. A repayment takes cash and lowers the debt; it
 * is refused past the free cash or past the debt.
 */
final class MarginFunctions {

	private final Account account;

	private MarginFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		MarginFunctions margin = new MarginFunctions(f.account);
		Functions.Function money = f.registered(406);
		f.register(request -> margin.money(money, request), 406);
		f.register(margin::repay, 421);
	}

	/**
	 * 406: the money query as the stock order pages have it (money, when there is one), with the
	 * margin account's debt: the maintenance guarantee ratio (assets over debt) in place of "no
	 * debt" while the client owes, and two more columns, the money free for a direct repayment
	 * and the debt (zjhkindex, fzjeindex).
	 */
	private Functions.Reply money(Functions.Function money, Functions.Request request) {
		synchronized (account) {
			Functions.Reply reply = money == null ? new Functions.Reply(0).put("MaxCount", 1)
					.put("Grid", "币种|可用资金|维持担保比例\r\n人民币|" + money(account.cash) + "|无负债\r\n") : money.answer(request);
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
				out.append(String.join("|", cells)).append('|').append(i == 0 ? "直接还款可用" : money(account.cash)).append('|')
						.append(i == 0 ? "负债金额" : money(account.marginDebt)).append("\r\n");
			}
			int columns = lines[0].split("\\|", -1).length;
			return reply.put("Grid", out).put("zjhkindex", columns).put("fzjeindex", columns + 1);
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
				return Functions.Reply.error("可用资金不足，还款 " + money(amount) + "，可用 " + money(account.cash));
			if (amount > account.marginDebt + 0.000001)
				return Functions.Reply.error("还款金额超过负债，还款 " + money(amount) + "，负债 " + money(account.marginDebt));
			account.cash = round2(account.cash - amount);
			account.marginDebt = round2(account.marginDebt - amount);
			return new Functions.Reply(0).put("ErrorMessage", "还款成功，还款金额 " + money(amount) + " 元，剩余负债 " + money(account.marginDebt) + " 元");
		}
	}

	/** The client's assets: the cash and the holdings at their cost. */
	private double assets() {
		double total = account.cash;
		for (Account.Holding h : account.holdings.values())
			total += h.quantity() * h.cost();
		return total;
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
