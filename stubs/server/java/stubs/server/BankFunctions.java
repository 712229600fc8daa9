// A stand-in for the broker's trade server, written for this project: the bank transfer
// functions (the depository bank list, transfers between the bank card and the securities cash,
// and the bank balance query).
package stubs.server;

import static stubs.server.Functions.money;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The account's depository bank: its list row (currency, bank, fund account, usable cash and the
 * password flags "235": bank password to card-to-securities and balance, fund password to
 * securities-to-card), transfers that move money between the bank balance and the cash, and the
 * balance query. A wrong bank or fund password, an amount past the balance it is taken from, or a
 * bank, currency or account number the account doesn't have is refused.
 */
final class BankFunctions {

	/** The bank list's columns, in the order its rows are written, with their index fields. */
	private static final String HEADER = "资金账号|可取金额|币种|币种代码|银行名称|银行代码|可用金额|密码标志";
	private static final String[][] INDEXES = { { "fundaccountindex", "0" }, { "usableindex", "1" }, { "kyindex", "1" },
			{ "currencyindex", "2" }, { "currencycodeindex", "3" }, { "banknameindex", "4" }, { "bankindex", "5" },
			{ "bankcodeindex", "5" }, { "availableindex", "6" }, { "passwordidentifyindex", "7" } };

	private final Account account;

	private BankFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		BankFunctions bank = new BankFunctions(f.account);
		f.register(bank::bankList, 340, 194);
		f.register(bank::transferWithGrid, 345);
		f.register(bank::balanceWithGrid, 346);
		f.register(bank::transfer, 126, 425);
		f.register(bank::balance, 128, 427);
		f.register(bank::allocate, 344);
		f.register(bank::bindCard, 80);
		f.register(bank::futuresBankList, 176);
		f.register(bank::futuresTransfer, 367);
		f.register(bank::futuresBalance, 369);
	}

	/** The refusal for an account or bank the request names that the account doesn't have; else null. */
	private String checkAccount(Request request) {
		String number = request.get("account");
		if (!number.isEmpty() && !number.equals(account.number))
			return "资金账号 " + number + " 不存在";
		String bank = request.get("BankIndent");
		if (!bank.isEmpty() && !bank.equals(account.bankCode))
			return "未开通该银行的存管业务: " + bank;
		String moneyType = request.get("MONEYTYPE");
		if (!moneyType.isEmpty() && !moneyType.equals(account.currencyCode))
			return "不支持的币种: " + moneyType;
		return null;
	}

	/** 340, 194: the depository bank list (one row per bank), with the cash that can be taken out. */
	private Reply bankList(Request request) {
		String refusal = checkAccount(request);
		if (refusal != null)
			return Reply.error(refusal);
		String row;
		synchronized (account) {
			row = String.join("|", account.number, money(account.cash), account.currencyName, account.currencyCode, account.bankName,
					account.bankCode, money(account.cash), "235");
		}
		Reply reply = new Reply(1).put("MaxCount", 1).put("Grid", HEADER + "\r\n" + row + "\r\n");
		for (String[] index : INDEXES)
			reply.put(index[0], index[1]);
		return reply;
	}

	/**
	 * The refusal of a transfer's passwords, else null: card to securities (BankDirection 0) needs
	 * the bank card's password as BankPassword, securities to card the fund password as
	 * FetchPassword.
	 */
	private String checkTransfer(Request request, int direction) {
		if (direction == 0) {
			if (!account.isBankPassword(request.get("BankPassword")))
				return "银行密码错误";
		} else if (direction == 1) {
			if (!account.isPassword(request.get("FetchPassword")))
				return "资金密码错误";
		} else
			return "转账方向错误: " + request.get("BankDirection");
		return null;
	}

	/** Moves the money; the refusal, or null with the serial number in account.transferSerial. */
	private String move(Request request) {
		String refusal = checkAccount(request);
		if (refusal != null)
			return refusal;
		int direction = request.getInt("BankDirection", -1);
		refusal = checkTransfer(request, direction);
		if (refusal != null)
			return refusal;
		double amount;
		try {
			amount = Double.parseDouble(request.get("BankVolume"));
		} catch (NumberFormatException e) {
			return "转账金额错误: " + request.get("BankVolume");
		}
		return account.transfer(direction, amount);
	}

	/** 345: a transfer whose result comes as a one-row grid (serial, amount, both balances). */
	private Reply transferWithGrid(Request request) {
		synchronized (account) {
			String refusal = move(request);
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(1).put("Grid", "流水号|转账金额|银行余额|可用资金\r\n" + account.transferSerial + "|"
					+ money(Double.parseDouble(request.get("BankVolume"))) + "|" + money(account.bankBalance) + "|" + money(account.cash) + "\r\n");
		}
	}

	/**
	 * 126: a transfer whose result comes as the message; 425 the same for the margin account, whose
	 * cash is the client's one cash here.
	 */
	private Reply transfer(Request request) {
		synchronized (account) {
			String refusal = move(request);
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(0).put("ErrorMessage", "转账成功，流水号 " + account.transferSerial + "，银行余额 " + money(account.bankBalance)
					+ "，可用资金 " + money(account.cash));
		}
	}

	/** The refusal of a balance query, else null: it needs the bank card's password. */
	private String checkBalance(Request request) {
		String refusal = checkAccount(request);
		if (refusal != null)
			return refusal;
		if (!account.isBankPassword(request.get("BankPassword")))
			return "银行密码错误";
		return null;
	}

	/** 346: the bank balance as a one-row grid. */
	private Reply balanceWithGrid(Request request) {
		synchronized (account) {
			String refusal = checkBalance(request);
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(1).put("Grid", "银行名称|币种|银行余额\r\n" + account.bankName + "|" + account.currencyName + "|"
					+ money(account.bankBalance) + "\r\n");
		}
	}

	/** 128 (427 for the margin account): the bank balance as the message. */
	private Reply balance(Request request) {
		synchronized (account) {
			String refusal = checkBalance(request);
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(0).put("ErrorMessage", account.bankName + "余额: " + money(account.bankBalance));
		}
	}

	/**
	 * 344: moves money from one fund account of the client to another. The stand-in's client has
	 * one fund account, so an allocation names it twice (refused) or names an account it hasn't.
	 */
	private Reply allocate(Request request) {
		String out = request.get("OUTFUNDACCOUNT"), in = request.get("INFUNDACCOUNT");
		for (String number : new String[] { out, in }) {
			if (!number.equals(account.number))
				return Reply.error("资金账号 " + number + " 不存在");
		}
		return Reply.error("转出和转入资金账号相同，不能调拨");
	}

	/**
	 * 80: binds the bank card to a mobile number. The card (cardNumber or card_no) must be the
	 * account's bank card and its password (cardPwd or pin) the card's; both mobile numbers must be
	 * the same 11 digits. The reply's Grid is the text the page shows.
	 */
	private Reply bindCard(Request request) {
		String card = request.get("cardNumber").isEmpty() ? request.get("card_no") : request.get("cardNumber");
		String pin = request.get("cardPwd").isEmpty() ? request.get("pin") : request.get("cardPwd");
		String mobile = request.get("mobile_tel");
		synchronized (account) {
			if (!card.equals(account.bankCardNumber))
				return Reply.error("卡号 " + card + " 不存在");
			if (!account.isBankPassword(pin))
				return Reply.error("卡密码错误");
			if (!mobile.matches("1\\d{10}") || !mobile.equals(request.get("mobile_tel1")))
				return Reply.error("手机号码有误");
			String before = account.boundMobile;
			account.boundMobile = mobile;
			String text = "卡号 " + card + " 已绑定手机 " + mobile + (before.isEmpty() || before.equals(mobile) ? "" : "（原绑定手机 " + before + "）");
			return new Reply(1).put("Grid", text);
		}
	}

	/**
	 * 176: the futures account's bank list: bank code, bank name, currency code, currency name (the
	 * columns the page reads by position), then the futures account, its available money and the
	 * password flags.
	 */
	private Reply futuresBankList(Request request) {
		String row;
		synchronized (account) {
			row = String.join("|", account.bankCode, account.bankName, account.currencyCode, account.currencyName, account.futuresNumber,
					money(account.futuresCash), "235");
		}
		return new Reply(1).put("MaxCount", 1).put("Grid", "银行代码|银行名称|币种代码|币种|期货账号|可取资金|密码标志\r\n" + row + "\r\n")
				.put("banknameindex", 1).put("currencycodeindex", 2).put("currencyindex", 3).put("fundaccountindex", 4)
				.put("availableindex", 5).put("passwordidentifyindex", 6);
	}

	/** The refusal of a futures request's bank or currency, else null. */
	private String checkFuturesBank(Request request) {
		String bank = request.get("BankIndent");
		if (!bank.equals(account.bankCode))
			return "未开通该银行的银期转账业务: " + bank;
		String moneyType = request.get("MONEYTYPE").isEmpty() ? request.get("money_type") : request.get("MONEYTYPE");
		if (!moneyType.equals(account.currencyCode))
			return "不支持的币种: " + moneyType;
		return null;
	}

	/**
	 * 367: a bank-futures transfer (BankDirection 0 bank to futures, needing the bank password; 1
	 * futures to bank, needing the futures fund password); the result comes as the message.
	 */
	private Reply futuresTransfer(Request request) {
		synchronized (account) {
			String refusal = checkFuturesBank(request);
			if (refusal != null)
				return Reply.error(refusal);
			int direction = request.getInt("BankDirection", -1);
			refusal = checkTransfer(request, direction);
			if (refusal != null)
				return Reply.error(refusal);
			double amount;
			try {
				amount = Double.parseDouble(request.get("BankVolume"));
			} catch (NumberFormatException e) {
				return Reply.error("转账金额错误: " + request.get("BankVolume"));
			}
			refusal = account.futuresTransfer(direction, amount);
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(0).put("ErrorMessage", "转账成功，流水号 " + account.transferSerial + "，银行余额 " + money(account.bankBalance)
					+ "，期货可取资金 " + money(account.futuresCash));
		}
	}

	/** 369: the bank balance (with the bank password) as the message. */
	private Reply futuresBalance(Request request) {
		synchronized (account) {
			String refusal = checkFuturesBank(request);
			if (refusal == null && !account.isBankPassword(request.get("BankPassword")))
				refusal = "银行密码错误";
			if (refusal != null)
				return Reply.error(refusal);
			return new Reply(0).put("ErrorMessage", account.bankName + "余额: " + money(account.bankBalance));
		}
	}
}
