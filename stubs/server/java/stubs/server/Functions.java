// A stand-in for the broker's quote, trade and info servers, written for this project: the
// functions it answers, each one method registered by its function id.
package stubs.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * The function table. To answer a new function id, write a method taking a Request and
 * returning a Reply, and register it in the constructor.
 */
final class Functions {

	interface Function {
		Reply answer(Request request);
	}

	/** A request's fields, read by name without regard to case; a missing field reads "". */
	static final class Request {
		final Map<String, String> fields = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		Request(Map<String, String> fields) {
			this.fields.putAll(fields);
		}

		String get(String name) {
			return fields.getOrDefault(name, "").trim();
		}

		int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A reply's fields, in order; ErrorNo comes first. */
	static final class Reply {
		final Map<String, String> fields = new LinkedHashMap<String, String>();

		Reply(int errorNo) {
			put("ErrorNo", Integer.toString(errorNo));
		}

		static Reply error(String message) {
			return new Reply(-1).put("ErrorMessage", message);
		}

		Reply put(String name, Object value) {
			fields.put(name, String.valueOf(value));
			return this;
		}
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	/** The 20401 reply's column index fields, in the order its rows' columns are written. */
	private static final String[] LIST_INDEXES = { "stocknameindex", "updownpindex", "newpriceindex", "updownindex", "totalmindex", "stockcodeindex" };

	private final Map<Integer, Function> table = new HashMap<Integer, Function>();
	final Market market;
	final Account account;
	final Clients clients;
	final int port;

	Functions(Market market, Account account, Clients clients, int port) {
		this.market = market;
		this.account = account;
		this.clients = clients;
		this.port = port;
		register(this::serverList, 2);
		register(this::registerPhone, 206);
		register(this::login, 10000, 204, 223, 40100);
		register(this::welcome, 20190);
		register(this::smsChannels, 20290, 44200);
		register(this::marketList, 20401);
		register(this::allCodes, 41059);
		register(this::newCodes, 41056);
		register(this::pushId, 44800);
		register(this::newDevice, 44802);
		register(this::deviceInfo, 44804);
		// Each further group of functions is a class of its own with a static install(Functions).
		FundFunctions.install(this);
		BankFunctions.install(this);
		QuoteFunctions.install(this);
		LoginFunctions.install(this);
		PushFunctions.install(this);
		TradeFunctions.install(this);
		ReportFunctions.install(this);
		RepoFunctions.install(this);
		PermissionFunctions.install(this);
		NewStockFunctions.install(this);
		UserStockFunctions.install(this);
		DetailFunctions.install(this);
		OtcFundFunctions.install(this);
		FundServiceFunctions.install(this);
		MarginFunctions.install(this);
		InfoFunctions.install(this);
		LendingFunctions.install(this);
		BaseInfoFunctions.install(this);
		EntrustFunctions.install(this);
		HkFunctions.install(this);
		ProductFunctions.install(this);
		FuturesFunctions.install(this);
		CreditTradeFunctions.install(this);
		LoginMoreFunctions.install(this);
		FundFlowFunctions.install(this);
		MonitorFunctions.install(this);
		ServiceDeskFunctions.install(this);
		TransferPushFunctions.install(this);
		PortfolioFunctions.install(this);
		ContractFunctions.install(this);
		// -- installed function groups --
	}

	/** Makes the function answer the ids. */
	void register(Function function, int... ids) {
		for (int id : ids)
			table.put(id, function);
	}

	/** The function answering the id so far (null when none), for a group that serves more codes under it. */
	Function registered(int id) {
		return table.get(id);
	}

	/** Answers one request frame's fields with the reply frame's fields. */
	Map<String, String> answer(Map<String, String> fields) {
		Request request = new Request(fields);
		String action = request.get("Action");
		Reply reply;
		Function function = null;
		try {
			function = table.get(Integer.valueOf(action));
		} catch (NumberFormatException e) {
		}
		if (action.isEmpty())
			reply = Reply.error("请求缺少功能号(Action)");
		else if (function == null)
			reply = Reply.error("未知功能号: " + action);
		else {
			try {
				reply = function.answer(request);
			} catch (RuntimeException e) {
				reply = Reply.error("功能 " + action + " 处理失败: " + e);
			}
		}
		return reply.put("Action", action).fields;
	}

	/** 2: server addresses and whether the app's Version needs an update. */
	private Reply serverList(Request request) {
		String version = request.get("Version");
		String sign = clients.updateSign(version);
		// Every reply names the loopback address with this process's own port as Server, and
		// loopback as ServerMR, whatever the request holds. The app therefore keeps talking to
		// this process, where a live server list would name the broker's own hosts.
		Reply reply = new Reply(0).put("Server", "127.0.0.1:" + port).put("ServerMR", "127.0.0.1").put("UpdateSign", sign);
		if (!sign.equals("0")) {
			reply.put("UpdateAddr", clients.updateAddress);
			reply.put("ErrorMessage", (sign.equals("2") ? "版本过低，必须升级" : "发现新版本") + ": 当前 " + version + "，最新 " + clients.latestVersion);
		}
		return reply;
	}

	/** 206: a phone registration; the app shows ErrorMessage. */
	private Reply registerPhone(Request request) {
		int number = clients.register();
		return new Reply(0).put("ErrorMessage", "注册申请已受理(受理号 " + number + ")，请按短信提示激活后登录");
	}

	/** 10000, 204, 223, 40100: a login by check key; success says so (ErrorMessage), as the phone login reads it to close. */
	private Reply login(Request request) {
		String key = account.login(request.get("CheckKEY"), request.get("Hardno"));
		if (key == null)
			return Reply.error("校验码不正确，请重新激活后登录");
		return new Reply(0).put("password", key).put("ErrorMessage", "登录成功");
	}

	/** 20190: the welcome text, a line a row, with the indexes' current quotes. */
	private Reply welcome(Request request) {
		StringBuilder grid = new StringBuilder("欢迎使用示例证券手机客户端\r\n今天是 " + LocalDate.now() + "\r\n");
		for (Market.Instrument i : market.quotes()) {
			if (i.isIndex())
				grid.append(i.name).append(' ').append(price(i.last)).append(' ').append(signed(i.changePercent())).append("%\r\n");
		}
		return new Reply(0).put("Grid", grid);
	}

	/** 20290, 44200: the SMS activation channels, carrier|text|number a row. */
	private Reply smsChannels(Request request) {
		StringBuilder grid = new StringBuilder();
		for (String[] row : clients.smsChannels)
			grid.append(String.join("|", row)).append("\r\n");
		return new Reply(clients.smsChannels.length).put("Grid", grid);
	}

	/** The codes the quote strips name the indexes by in a 20401 Grid, by the stand-in's index codes. */
	private static final Map<String, String> STRIP_CODES = Map.of("000001", "1A0001", "399001", "2A01");

	/**
	 * 20401: the market strip: the instruments the request's Grid names (codes, comma-separated; an
	 * index also by its strip code), or with an empty Grid the market's indexes, from StartPos
	 * (1-based; 0 is 1), at most MaxCount rows, under a header row; ErrorNo counts the rows with the
	 * header.
	 */
	private Reply marketList(Request request) {
		List<String> named = new ArrayList<String>();
		for (String code : request.get("Grid").split(","))
			if (!code.trim().isEmpty())
				named.add(code.trim());
		List<Market.Instrument> all = new ArrayList<Market.Instrument>();
		for (Market.Instrument i : market.quotes())
			if (named.isEmpty() ? i.isIndex() : named.contains(i.code) || i.isIndex() && named.contains(STRIP_CODES.get(i.code)))
				all.add(i);
		int start = Math.min(all.size(), Math.max(1, request.getInt("StartPos", 1)) - 1);
		int end = Math.min(all.size(), start + Math.max(0, request.getInt("MaxCount", 100)));
		StringBuilder grid = new StringBuilder("名称|涨幅|最新|涨跌|总额|代码\r\n");
		StringBuilder types = new StringBuilder();
		for (Market.Instrument i : all.subList(start, end)) {
			grid.append(i.name).append('|').append(signed(i.changePercent())).append("%|").append(price(i.last)).append('|')
					.append(signed(i.change())).append('|').append(Math.round(i.amount)).append('|').append(i.code).append("\r\n");
			types.append(types.length() == 0 ? "" : "|").append(i.type);
		}
		Reply reply = new Reply(end - start + 1).put("MaxCount", all.size()).put("Grid", grid);
		reply.put(request.get("NewMarketNo").equals("1") ? "NewMarketNo" : "DeviceType", types);
		for (int c = 0; c < LIST_INDEXES.length; c++)
			reply.put(LIST_INDEXES[c], c);
		return reply;
	}

	/** 41059: every stock code. */
	private Reply allCodes(Request request) {
		return codesListedAfter("");
	}

	/** 41056: the stock codes listed after BeginDate (yyyyMMdd; empty means all). */
	private Reply newCodes(Request request) {
		String since = request.get("BeginDate");
		if (!since.isEmpty() && !since.matches("\\d{8}"))
			return Reply.error("起始日期格式不正确: " + since);
		return codesListedAfter(since);
	}

	/** Rows code|name|market type|abbreviation; endDate is today, MaxCount the whole list's size. */
	private Reply codesListedAfter(String since) {
		List<Market.Instrument> listed = market.listedAfter(since);
		StringBuilder grid = new StringBuilder();
		for (Market.Instrument i : listed)
			grid.append(i.code).append('|').append(i.name).append('|').append(i.type).append('|').append(i.abbr).append("\r\n");
		return new Reply(listed.size()).put("MaxCount", market.size()).put("endDate", LocalDate.now().format(DAY)).put("GRID", grid);
	}

	/** 44800: the push id of the account on the device. */
	private Reply pushId(Request request) {
		String who = request.get("account");
		if (who.isEmpty())
			return Reply.error("缺少账号");
		return new Reply(0).put("pid", clients.pushId(who, request.get("uniqueid")));
	}

	/** 44802: a new unique id for the device. */
	private Reply newDevice(Request request) {
		return new Reply(0).put("uniqueid", clients.newDevice());
	}

	/** 44804: records the device info; ErrorNo is how many reports that device has made. */
	private Reply deviceInfo(Request request) {
		String id = request.get("uniqueid");
		if (id.isEmpty())
			return Reply.error("缺少设备标识(uniqueid)");
		Map<String, String> info = new LinkedHashMap<String, String>();
		for (String name : new String[] { "version", "imei", "resolution", "platform", "mobileversion", "model", "nettype", "carriername", "mac" })
			info.put(name, request.get(name));
		return new Reply(clients.recordInfo(id, info)).put("uniqueid", id);
	}

	private static String price(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String signed(double value) {
		return String.format(Locale.ROOT, "%+.2f", value);
	}

	/** An amount with two decimals, as the replies carry money. */
	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** The number in a request field; NaN for an empty or unreadable one. */
	static double parse(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** The whole number in a request field; -1 for an empty or unreadable one. */
	static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
