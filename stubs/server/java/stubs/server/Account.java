// A stand-in for the broker's quote, trade and info servers, written for this project: the one
// client account it serves and the check keys its logins hand out.
package stubs.server;

import java.util.*;

/** One client: account number, password, cash, holdings and orders, and issued check keys. */
final class Account {

	/** A holding; a trade replaces it with the new quantity and average cost. */
	record Holding(String code, long quantity, double cost) {
	}

	/** An order; a fill or cancel replaces it with the new status. */
	record Order(int id, String code, String side, double price, long quantity, String status) {
	}

	final String number = "880012345678";
	final String branch = "0101";
	private final String password = "123456";
	double cash = 100000.00;
	final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
	final List<Order> orders = new ArrayList<Order>();

	/** Issued check key to the hardware number it was issued to. */
	private final Map<String, String> checkKeys = new HashMap<String, String>();
	private final Random random;

	Account(Random random) {
		this.random = random;
		holdings.put("600036", new Holding("600036", 1000, 30.50));
		holdings.put("000001", new Holding("000001", 2000, 10.80));
	}

	/**
	 * Checks a login. An empty key is a first login (the stand-in has no SMS activation to
	 * wait for); otherwise the key must be the password or a key issued before. Returns the
	 * check key for the hardware number (issuing a numeric one if it has none), or null when
	 * the key is refused.
	 */
	synchronized String login(String key, String hardNo) {
		if (!key.isEmpty() && !key.equals(password) && !checkKeys.containsKey(key))
			return null;
		for (Map.Entry<String, String> issued : checkKeys.entrySet()) {
			if (issued.getValue().equals(hardNo))
				return issued.getKey();
		}
		if (checkKeys.containsKey(key))
			return key;
		String issued;
		do {
			issued = Integer.toString(10_000_000 + random.nextInt(90_000_000));
		} while (checkKeys.containsKey(issued));
		checkKeys.put(issued, hardNo);
		return issued;
	}
	/** A fund order: kind 申购/认购/赎回/转换..., the money and shares it moved, and its status. */
	record FundOrder(int id, String code, String kind, double money, double shares, String status) {
	}

	/** Fund shares held, by fund code (seeded with one fund held). */
	final Map<String, Double> fundShares = new LinkedHashMap<String, Double>(Map.of("110022", 3000.00));
	/** The dividend choice per fund code: 0 reinvest as shares, 1 cash. */
	final Map<String, Integer> fundDividends = new HashMap<String, Integer>();
	/** Fund company (TA) accounts opened, by company code. */
	final Map<String, String> fundCompanyAccounts = new LinkedHashMap<String, String>();
	final List<FundOrder> fundOrders = new ArrayList<FundOrder>();
	/** The shareholder accounts (account, market type) the exchange orders name. */
	final String[][] holderAccounts = { { "A880012345", "SHACCOUNT" }, { "0880012345", "SZACCOUNT" } };
	/**
	 * The depository bank linked to the account (bank code, name, the currency it serves), its
	 * card password and the money on the card; a transfer moves money between it and cash.
	 */
	final String bankCode = "01";
	final String bankName = "工商银行";
	final String currencyCode = "0";
	final String currencyName = "人民币";
	private final String bankPassword = "888888";
	double bankBalance = 50000.00;
	/** The serial number the last bank transfer got. */
	int transferSerial = 0;

	/** Whether the text is the account's (trade and fund) password. */
	boolean isPassword(String text) {
		return password.equals(text);
	}

	boolean isBankPassword(String text) {
		return bankPassword.equals(text);
	}

	/**
	 * A bank transfer: direction 0 card to securities, 1 securities to card. Returns the refusal,
	 * or null when the money has moved (and transferSerial is the transfer's number).
	 */
	synchronized String transfer(int direction, double amount) {
		if (!(amount > 0))
			return "转账金额必须大于0";
		if (direction == 0) {
			if (amount > bankBalance + 0.000001)
				return "银行余额不足，当前银行余额 " + String.format("%.2f", bankBalance);
			bankBalance -= amount;
			cash += amount;
		} else {
			if (amount > cash + 0.000001)
				return "可取资金不足，当前可取资金 " + String.format("%.2f", cash);
			cash -= amount;
			bankBalance += amount;
		}
		transferSerial++;
		return null;
	}
	/** The client's self-selected stocks (codes of A shares), kept on the quote server: none until the client adds them. */
	final List<String> selfStocks = new ArrayList<String>();

	/** Passwords the client has changed, by type (1 trade, 2 fund); a type not changed is password. */
	private final Map<String, String> changedPasswords = new HashMap<String, String>();

	synchronized boolean checkPassword(String type, String given) {
		return changedPasswords.getOrDefault(type, password).equals(given);
	}

	synchronized void changePassword(String type, String newPassword) {
		changedPasswords.put(type, newPassword);
	}
	/** A cash product signed up for: its company, trigger state (SERVICEFLAG) and trigger amount. */
	record CashProductSign(String code, String companyCode, String serviceFlag, double balance) {
	}

	/** A withdrawal appointment of a cash product: the amount kept and the day (yyyyMMdd). */
	record CashWithdrawal(int id, String code, double balance, String date) {
	}

	/** The cash products signed up for, by product code. */
	final Map<String, CashProductSign> cashProducts = new LinkedHashMap<String, CashProductSign>();
	final List<CashWithdrawal> cashWithdrawals = new ArrayList<CashWithdrawal>();

	/** The message the client set to see at each login (the preset message); empty until set. */
	String presetMessage = "";
	/** The number of the bank card of the depository bank, and the mobile it is bound to ("" when none). */
	final String bankCardNumber = "6222020200112233445";
	String boundMobile = "";
	/** A quoted repo (报价回购) buy: the product, the money lent, the end date asked (yyyyMMdd or ""). */
	record RepoOrder(int id, String code, double amount, String endDate, String status) {
	}

	final List<RepoOrder> repoOrders = new ArrayList<RepoOrder>();
	/**
	 * The trading rights of each shareholder account (by account number): w the risk-warning
	 * board, d the delisting board; b the risk-warning bond agreement.
	 */
	final Map<String, String> holderRights = new HashMap<String, String>();
	{
		// the structured fund held: parent shares and its A and B shares
		fundShares.put("160150", 10000.00);
		fundShares.put("150150", 2000.00);
		fundShares.put("150151", 3000.00);
	}
	/** The futures account linked to the bank: its number and the money in it. */
	final String futuresNumber = "F880012345";
	double futuresCash = 20000.00;

	/**
	 * A bank-futures transfer: direction 0 bank to futures, 1 futures to bank. Returns the
	 * refusal, or null when the money has moved (transferSerial is its number).
	 */
	synchronized String futuresTransfer(int direction, double amount) {
		if (!(amount > 0))
			return "转账金额必须大于0";
		if (direction == 0) {
			if (amount > bankBalance + 0.000001)
				return "银行余额不足，当前银行余额 " + String.format("%.2f", bankBalance);
			bankBalance -= amount;
			futuresCash += amount;
		} else {
			if (amount > futuresCash + 0.000001)
				return "期货可取资金不足，当前可取资金 " + String.format("%.2f", futuresCash);
			futuresCash -= amount;
			bankBalance += amount;
		}
		transferSerial++;
		return null;
	}
	/** A new-stock subscription: the code, issue price and shares asked; its money is held back. */
	record IpoOrder(int id, String code, double price, long volume, String status) {
	}

	final List<IpoOrder> ipoOrders = new ArrayList<IpoOrder>();
	/** The margin account: what the client owes on financing, and the most it may owe. */
	double marginDebt = 0;
	double creditLimit = 200000.00;
	/** The shares the client has moved into the margin account as collateral, by code. */
	final Map<String, Long> collateral = new LinkedHashMap<String, Long>();
	/** The customer participation status of each cash product (code -> state row and end date); none reads "0". */
	record Participation(String state, String until) {
	}

	final Map<String, Participation> participation = new HashMap<String, Participation>();
	/** A regular investment plan: its number (SENDSN), fund, company, deduction day and period, dates, amount each time, purpose. */
	record InvestPlan(int sn, String code, String companyCode, String day, String mode, String begin, String end, double volume, String title) {
	}

	final List<InvestPlan> investPlans = new ArrayList<InvestPlan>();
	/** The branch (sales department) the account was opened at, as the trade login lists it. */
	final String branchName = "示例证券总部营业部";
	/**
	 * The trade accounts the trade login lists (account list 207): number, account type and the
	 * type's name; the client's fund account and its margin (rzrq) account. Deleting one (209)
	 * takes it off the list.
	 */
	final List<String[]> loginAccounts = new ArrayList<String[]>(List.of(new String[] { number, "ZJACCOUNT", "资金账号" },
			new String[] { number, "RZRQZJACCOUNT", "融资融券账号" }));
	/** The dynamic password last sent for a login (395); "" when none waits. */
	String dynamicCode = "";
	/** The day (yyyyMMdd) each cash withdrawal appointment was made, by its order id. */
	final Map<Integer, String> withdrawalDays = new HashMap<Integer, String>();
	/** The broker (securities firm) the stand-in is: its code and name, as the add-account page lists it (200). */
	final String brokerCode = "8888";
	final String brokerName = "示例证券";
	/** The account types a trade login may name (201): type and the type's name. */
	final String[][] accountTypes = { { "ZJACCOUNT", "资金账号" }, { "RZRQZJACCOUNT", "融资融券账号" }, { "SHACCOUNT", "上海A股账号" },
			{ "SZACCOUNT", "深圳A股账号" } };
	/** The securities lending reservations (code, term days, volume, value) and the credit they take. */
	final List<String[]> lendingReservations = new ArrayList<String[]>();
	double lendingValue = 0;
	/** The state of the client's dynamic password token (连心锁): "locked", "normal" or "stopped". */
	String tokenState = "locked";
	/** The client's own shares lent out (code, term days, volume). */
	final List<String[]> lentOut = new ArrayList<String[]>();
	/** The client's name and the personal information the client keeps (personal info page: 13, 187, 185). */
	final String clientName = "示例客户";
	final Map<String, String> personalInfo = new LinkedHashMap<String, String>(Map.of("mobile", "13800138000",
			"phone", "02588886666", "email", "client@example.com", "state", "江苏", "city", "南京", "street",
			"中山路1号", "zipcode", "210000"));
	/** The futures positions (lots) held, by contract code and side ("B" long, "S" short), and the margin each holds. */
	final Map<String, Long> futuresLots = new LinkedHashMap<String, Long>();
	final Map<String, Double> futuresMargin = new HashMap<String, Double>();
	/** The shares the client owes on securities borrowed in the margin account (融券负债), by code; seeded with one short. */
	final Map<String, Long> shortShares = new LinkedHashMap<String, Long>(Map.of("000001", 500L));
	/** The votes the client cast (客户投票): code, motion number, shares voted. */
	final List<String[]> votes = new ArrayList<String[]>();
	/** The shares left in the margin account past the short debt repaid (余券), by code; seeded with one. */
	final Map<String, Long> surplusShares = new LinkedHashMap<String, Long>(Map.of("600036", 200L));
	/** A bank transfer made: its serial number, time, direction (0 card to securities, 1 securities to card) and amount. */
	record BankTransfer(int serial, String time, int direction, double amount) {
	}

	final List<BankTransfer> bankTransfers = new ArrayList<BankTransfer>();
	/** A cash management contract (现金理财协议): number, product, the cash kept back, end day and state (0 normal, 1 paused). */
	record CashContract(String id, String code, double balance, String endDate, String state) {
	}

	/** The cash management contracts, by number; seeded with one on 970001. */
	final Map<String, CashContract> cashContracts = new LinkedHashMap<String, CashContract>(
			Map.of("XY20260001", new CashContract("XY20260001", "970001", 5000.00, "20271231", "0")));
	/** A cash withdrawal appointment of the cash management contracts (预约取款): day, bank code, currency code, amount. */
	record CashAppointment(String date, String bank, String currency, double balance) {
	}

	final List<CashAppointment> cashAppointments = new ArrayList<CashAppointment>();
	/** The ordinary shares of the code less those pending in sell orders. */
	long freeShares(String code) {
		Holding h = holdings.get(code);
		long free = h == null ? 0 : h.quantity();
		for (Order o : orders) {
			if (o.code().equals(code) && o.side().equals("S") && o.status().equals(TradeFunctions.PENDING))
				free -= o.quantity();
		}
		return Math.max(free, 0);
	}
	// -- end of members --
}
