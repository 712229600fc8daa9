/*
 * Carries one request from a page to a server and brings its reply back. send lets the host page
 * fill the ordered fields through buildRequest, adds Action and submits the packet. The connection
 * later calls deliver from any thread. deliver moves onto the main looper and copies the reply
 * into a fresh response. process then copies the reply and its ErrorNo and ErrorMessage into the
 * many alias fields, and handOver routes it to onRequestError or onResponse. The alias fields hold
 * object references, so they follow a new reply only after process reassigns them. The static
 * helpers split the text grids and byte buffers that replies carry.
 */
package com.zalravel.android.simple.app;

import android.os.Handler;
import android.os.Looper;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.SocketConnection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One request to the broker's servers: a function id (action) and named fields, sent for a page
 * that fills it in buildRequest and gets the reply in onResponse, or the failure in
 * onRequestError. The reply's fields are in response; a table comes as the text of its Grid
 * field, which the static parsers split into rows and fields.
 */
public class RequestPacket extends Packet {

	public final int action;
	/** Which server it goes to: 0 quotes, 1 trade, 2 info, 3 balancing. */
	public final int serverType;
	/** The page the packet is sent for. */
	public ActionCallback host;

	/** The fields sent, in order. */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** The reply's fields. */
	public PacketMessage response = new PacketMessage();
	/** The reply again, under the name some pages read it by; set when the reply is handed over. */
	public PacketMessage result = response;

	/** The reply's error number, negative on failure; errorNo is the same value. */
	public int errorCode;
	public int errorNo;
	public String errorMsg = "";
	public boolean background;
	public boolean isBackground;
	public boolean refresh;

	/**
	 * Created on first use by runOnMain and shared by every packet, so all deliveries are queued
	 * on the one main-looper handler in the order they are posted.
	 */
	private static Handler mainHandler;

	/**
	 * Every id alias starts as action. They are plain fields, so changing one later changes
	 * neither the others nor the Action field that send writes.
	 */
	public RequestPacket(int action, int serverType, ActionCallback callback) {
		this.action = action;
		this.serverType = serverType;
		this.host = callback;
		this.funcId = action;
		this.type = action;
		this.requestType = action;
		this.requestId = action;
		this.functionId = action;
	}

	public void put(String name, String value) {
		// A null value is stored as "". Putting a name again replaces its value but, since
		// LinkedHashMap keeps first-insertion order, not its position.
		fields.put(name, value == null ? "" : value);
	}

	/** Another name of put. */
	public void addParam(String name, String value) {
		put(name, value);
	}

	public void clear() {
		fields.clear();
	}

	/** Starts the fields afresh. */
	public void prepare() {
		fields.clear();
	}

	public void prepareSimple() {
		fields.clear();
	}

	public void reset() {
		fields.clear();
	}

	/** Lets the page fill the fields, then sends them on the connection of the server type. */
	public void send() {
		// The page fills the fields first and Action is put afterwards, so an Action the page set
		// is overwritten. Nothing here clears fields, so values from an earlier send stay unless
		// reset, prepare or another of their names is called.
		buildFields();
		fields.put("Action", Integer.toString(action));
		SocketConnection.submit(this);
	}

	/** Called by the connection once the reply is in: hands it to the page on the main thread. */
	public void deliver(final Map<String, String> reply, final String failure) {
		// Always posted, even from the main thread, so the page is told later and never inside the
		// connection's own call.
		runOnMain(new Runnable() {
			public void run() {
				// A failure text takes precedence over any reply. The error fields become -1 so
				// handOver calls onRequestError, while response, its aliases and received keep
				// what they had.
				if (failure != null) {
					errorCode = -1;
					errorNo = -1;
					errorMsg = failure;
					errorMessage = failure;
					message = failure;
					handOver();
					return;
				}
				// The reply goes into a new PacketMessage rather than the old one, which is why
				// process must re-point the aliases.
				PacketMessage receive = new PacketMessage();
				for (Map.Entry<String, String> field : reply.entrySet())
					receive.put(field.getKey(), field.getValue());
				response = receive;
				process(null);
			}
		});
	}

	/** Lets the page fill the fields. */
	protected void buildFields() {
		// Without a host nothing is filled, and only Action is sent.
		if (host != null)
			host.buildRequest(this);
	}

	/**
	 * Takes the reply now in response (from the server, or from the cache) and hands it to the
	 * page: its ErrorNo and ErrorMessage become errorCode/errorNo and errorMsg/errorMessage/message.
	 * request is the message that was sent, if known.
	 */
	public void process(PacketMessage request) {
		// Re-points every alias at the current response. Each was set to the first PacketMessage
		// at construction and would otherwise keep an earlier reply after deliver replaces
		// response.
		result = response;
		responseData = response;
		answer = response;
		replyData = response;
		params = response;
		reply = response;
		// Set for every processed reply, including those with a negative error number.
		received = true;
		// A reply without ErrorNo counts as 0, which is success; only a negative number leads
		// handOver to onRequestError.
		errorCode = response.getInt("ErrorNo", 0);
		errorNo = errorCode;
		status = errorCode;
		resultData = errorCode;
		retCode = errorCode;
		count = errorCode;
		errorMsg = response.getString("ErrorMessage", "");
		errorMessage = errorMsg;
		message = errorMsg;
		handOver();
	}

	/** The reply to the page: onRequestError for a negative errorCode, else onResponse. */
	protected void handOver() {
		// With no host, as from the no-argument constructor, the reply reaches no page.
		if (host == null)
			return;
		// Zero and positive error numbers both count as success.
		if (errorCode < 0)
			host.onRequestError(errorMsg, action, this);
		else
			host.onResponse(this);
	}

	private static synchronized void runOnMain(Runnable task) {
		// Created under the class lock, so concurrent first calls from connection threads build
		// only one handler.
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(task);
	}

	/**
	 * Splits a grid's text into rows (separated by "\r\n") and each row into fields (separated
	 * by '|'), keeping the first row (a header, where the grid has one) and at most maxRows rows
	 * after it; blank rows are dropped.
	 */
	public static String[][] parseGrid(String grid, int maxRows) {
		if (grid == null)
			return new String[0][];
		String[] lines = AppUtil.split(grid, "\r\n");
		Vector<String[]> rows = new Vector<String[]>();
		// rows.size() <= maxRows lets the first row in without counting it. With maxRows 1 and
		// lines "H|I", "a|b", "c|d", the loop adds H|I (size 0), then a|b (size 1), then stops at
		// size 2. A maxRows of 0 or less means no limit, and blank lines neither count nor stop
		// the loop.
		for (int i = 0; i < lines.length && (maxRows <= 0 || rows.size() <= maxRows); i++) {
			if (lines[i].trim().length() == 0)
				continue;
			rows.add(AppUtil.split(lines[i], '|'));
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/** How many times the character occurs in the text; with '\r' (13), the number of rows. */
	public static int countColumns(String text, int character) {
		// Null text gives 0. For example, "a|b|c" with '|' gives 2, and three CR LF-ended lines
		// with 13 give 3.
		int count = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == character)
					count++;
			}
		}
		return count;
	}

	/** The grid's first rows (at most rowCount) as a matrix of fields. */
	public static String[][] parseGridMatrix(String grid, int rowCount) {
		// rowCount becomes parseGrid's maxRows, so up to rowCount + 1 rows come back (the first
		// one outside the limit), and 0 or less returns every row.
		return parseGrid(grid, rowCount);
	}


	/** A packet with no action and no page, as pages pass to their own processResult. */
	public RequestPacket() {
		// Delegates so the id aliases are set the same way, all to 0.
		this(0, 0, null);
	}

	/** Another name of put. */
	public void setParam(String name, String value) {
		put(name, value);
	}

	/** Starts the fields afresh. */
	public void clearParams() {
		fields.clear();
	}

	/** How many times the character occurs in the text (with '\n', 10, the number of rows). */
	public static int countChar(String text, int character) {
		return countColumns(text, character);
	}
	/** Set when the reply must not come from a page cache. */
	public boolean forceReload;

	/** The grid's first line (its header) with its line break. */
	public String headerLine(String grid) {
		if (grid == null)
			return "";
		// Keeps everything through the first CR LF: "A|B\r\nx|y" gives "A|B\r\n". With no line
		// break, the whole text gets one appended.
		int end = grid.indexOf("\r\n");
		return end < 0 ? grid + "\r\n" : grid.substring(0, end + 2);
	}

	/** A header row as a grid line: the fields joined by '|', ending in a line break. */
	public String joinHeader(String[] fields) {
		StringBuilder line = new StringBuilder();
		// Every field, the last one too, is followed by '|': {"A","B"} gives "A|B|\r\n", and null
		// or empty fields give just "\r\n".
		for (int i = 0; fields != null && i < fields.length; i++)
			line.append(fields[i]).append('|');
		return line.append("\r\n").toString();
	}

	/** The unsigned big-endian number in length bytes of data from offset. */
	public int readInt(byte[] data, int offset, int length) {
		int value = 0;
		// Each step shifts the earlier bytes up 8 bits: bytes 01 02 with length 2 give 258. The
		// result is an int, so a 4-byte value with its top bit set comes back negative, and more
		// than 4 bytes keep only the last four.
		for (int i = 0; i < length; i++)
			value = (value << 8) | (data[offset + i] & 0xff);
		return value;
	}

	/** Another name of countColumns. */
	public static int getColumnCount(String text, int character) {
		return countColumns(text, character);
	}
	/** Set for a packet sent in the background, without progress shown. */
	public boolean silent;
	/** Set once a reply has been handed over. */
	public boolean received;
	/** The first row asked for, and the reply's end date, as the request cache keeps them. */
	public int startPos;
	public String endDate = "";
	/** The reply's ErrorMessage again, under the names some pages read it by. */
	public String errorMessage = "";
	public String message = "";
	/** Whether the page shows progress (showWait: a wait view) while the packet is out. */
	public boolean showProgress = true;
	public boolean showWait = true;

	/** Another name of countChar: with '\r' (13) or '\n' (10), the number of rows of a grid. */
	public static int countRows(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of countChar. */
	public static int countLines(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of countChar. */
	public static int countSeparators(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of countChar. */
	public static int getRowCount(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of countChar. */
	public static int parseRowCount(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of countChar. */
	public static int getFieldCount(String text, int character) {
		return countChar(text, character);
	}

	/** Another name of parseGrid. */
	public static String[][] splitGrid(String grid, int maxRows) {
		return parseGrid(grid, maxRows);
	}

	/** Another name of parseGrid. */
	public static String[][] splitRows(String grid, int maxRows) {
		return parseGrid(grid, maxRows);
	}
	/** A packet for the account of this kind (1 the fund account); the stand-in serves one account. */
	public RequestPacket(int action, int serverType, ActionCallback callback, int accountKind) {
		this(action, serverType, callback);
	}

	/** Whether the page shows its progress while the packet waits (showProgress by another name). */
	public boolean showLoading = true;
	/** Cleared for a transfer that must not be sent twice. */
	public boolean repeatable = true;
	/** The action (function id) under the name the order pages read it by. */
	public int funcId;
	/** Cleared for a packet the page waits on before it sends another (an order). */
	public boolean async = true;

	/** Whether the reply was a failure (a negative error number). */
	public boolean isError() {
		return errorCode < 0;
	}
	/** The action (function id) under the names the fund and trade pages read it by. */
	public int type;
	public int requestType;
	public int requestId;
	public int functionId;
	/** Starts the fields afresh (reset by another name). */
	public void begin() {
		reset();
	}

	/** Another name of countChar: with '\r' (13), the number of rows of a grid. */
	public static int parseGridHeader(String text, int character) {
		return countChar(text, character);
	}
	/** Whether the page shows a wait dialog while the packet is out (showProgress by another name). */
	public boolean showDialog = true;
	/** Another name of readInt. */
	public int readValue(byte[] data, int offset, int length) {
		return readInt(data, offset, length);
	}

	/** A stored text as the lists read it: the text itself; null when there is none. */
	public static String decodeText(String text) {
		return text;
	}
	/** Another name of countChar: with '\r' (13), the number of rows of a grid. */
	public static int findSectionStart(String text, int character) {
		return countChar(text, character);
	}
	/** Splits the text at each occurrence of the character (10, a line feed, for a form's fields). */
	public static String[] split(String text, int character) {
		return AppUtil.split(text, (char) character);
	}
	/** Cleared for a request whose reply must not come from a cache (an order). */
	public boolean useCache = true;
	/** Set when the page's list starts afresh with this reply. */
	public boolean resetGrid;
	/** Another name of countChar: with '\r' (13), the number of rows of a grid. */
	public static int indexOfRowSeparator(String text, int character) {
		return countChar(text, character);
	}
	/** Whether the page shows its waiting indicator while the packet waits (showProgress by another name). */
	public boolean showWaiting = true;
	/** Another name of put. */
	public void putParam(String name, String value) {
		put(name, value);
	}
	/** Set when the reply must be fetched anew (the page's refresh). */
	public boolean mustUpdate;
	/** Set when the reply refreshes the whole page. */
	public boolean isRefresh;

	/** The positions of the character in the text: with '\r' (13) or '\n' (10), where each row ends. */
	public static int[] getColumnIndexes(String text, int character) {
		// The array is sized by a first count, so the second pass fills it exactly: "ab\r\ncd\r\n"
		// with 13 gives [2, 6]. Null text gives an empty array.
		int[] positions = new int[countChar(text, character)];
		int n = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			if (text.charAt(i) == character)
				positions[n++] = i;
		}
		return positions;
	}

	/** The grid's rows, one for each row end getColumnIndexes found. */
	public static String[][] parseGridMatrix(String grid, int[] rowEnds) {
		// A null rowEnds becomes 0, which parseGrid takes as no limit. Otherwise its length acts
		// as maxRows, so the first row is kept besides that many more.
		return parseGrid(grid, rowEnds == null ? 0 : rowEnds.length);
	}
	/** Where the field that starts at from ends in a reply's BinData: the next '|' byte, or the end. */
	public static int findSeparator(byte[] data, int from) {
		// A from at or past the end returns data.length: in "ab|c", from 0 gives 2 and from 3
		// gives 4.
		for (int i = from; i < data.length; i++) {
			if (data[i] == '|')
				return i;
		}
		return data.length;
	}

	/** Another name of findSeparator. */
	public static int indexOfSeparator(byte[] data, int from) {
		return findSeparator(data, from);
	}

	/** The text's records: its lines, split at the character (13 = carriage return); empty lines dropped. */
	public static String[] splitFields(String text, int character) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		// Pattern.quote makes the character literal, so '|' or '.' are not read as regex. Trimming
		// removes the '\n' each CR LF leaves: "a\r\n\r\nb" with 13 splits into "a", "\n", "\nb"
		// and yields ["a", "b"].
		for (String row : text.split(java.util.regex.Pattern.quote(String.valueOf((char) character)))) {
			row = row.trim();
			if (row.length() > 0)
				rows.add(row);
		}
		return rows.toArray(new String[rows.size()]);
	}

	/** Each record's fields, split by '|'. */
	public static String[][] parseRecords(String text, String[] records) {
		// One output row per record, in the same order, each split at '|' through split and
		// AppUtil.split.
		String[][] fields = new String[records.length][];
		for (int i = 0; i < records.length; i++)
			fields[i] = split(records[i], '|');
		return fields;
	}
	/** Starts the fields afresh (reset by another name). */
	public void initParams() {
		reset();
	}
	/** The reply again, under the names the fund pages read it by; set when the reply is handed over. */
	public PacketMessage responseData = response;
	public PacketMessage answer = response;
	/** The reply's error number again, under the names the fund pages read it by. */
	public int status;
	public int resultData;
	public int retCode;
	/** Other names of put. */
	public void setField(String name, String value) {
		put(name, value);
	}
	public void setValue(String name, String value) {
		put(name, value);
	}
	/**
	 * The header row of a grid (its first line, with its CR LF), which a paged page keeps and puts
	 * before the rows of its later pages.
	 */
	public String parseGridData(String grid) {
		if (grid == null)
			return "";
		int end = grid.indexOf("\r\n");
		return end < 0 ? grid + "\r\n" : grid.substring(0, end + 2);
	}
	/** Which of a page's lists the request is for (the hkstocktong boards' group key); the reply's handler reads it back. */
	public String tag = "";
	/** Whether the page had its data when it sent the packet (the page's load flag). */
	public boolean loaded;
	/** The number of rows of a grid's text: its lines ended by the character (13), a last line without one counted too. */
	public static int countGridRows(String text, int character) {
		// Counts what splitFields keeps, unlike countChar: "a\r\nb" with 13 gives 2 here but 1
		// from countChar, and blank lines are not counted.
		return splitFields(text, character).length;
	}
	/** The reply under the name some pages read it by (process keeps it on the reply). */
	public PacketMessage replyData = response;
	/** Starts the fields afresh (reset by another name). */
	public void initRequest() {
		reset();
	}
	/**
	 * The rows of an account or bank grid of the reply, each as an AccountInfo (a header row too):
	 * field 0 the account number (or bank code), 1 the account type (or bank name), 2 the branch
	 * (or currency) code, 3 the type's name (or currency name); the reply's needdynpwdindex names
	 * the field that is "1" when the account's login asks for a dynamic password.
	 */
	public Vector parseGrid(String grid) {
		Vector rows = new Vector();
		// -1 when the reply has no needdynpwdindex, which leaves every needDynPassword false. An
		// index past the end of a short row also gives false instead of an exception.
		int dynIndex = response.getInt("needdynpwdindex", -1);
		// 0 means no row limit, and the first row is not skipped, so a header becomes the first
		// AccountInfo.
		String[][] table = parseGrid(grid, 0);
		for (int i = 0; i < table.length; i++) {
			String[] row = table[i];
			com.zalravel.android.simple.base.AccountInfo account = new com.zalravel.android.simple.base.AccountInfo();
			account.account = row.length > 0 ? row[0] : "";
			account.accountType = row.length > 1 ? row[1] : "";
			account.branchCode = row.length > 2 ? row[2] : "";
			account.description = row.length > 3 ? row[3] : "";
			account.needDynPassword = dynIndex >= 0 && dynIndex < row.length && row[dynIndex].equals("1");
			rows.add(account);
		}
		return rows;
	}
	/** The entries of a code list of the reply (the currencies: code|name a line), each as an AccountInfo: account the code, accountType the name. */
	public Vector parseList(String list) {
		Vector rows = new Vector();
		// Fields after the second are ignored; a row with one field gets an empty accountType.
		String[][] table = parseGrid(list, 0);
		for (int i = 0; i < table.length; i++) {
			com.zalravel.android.simple.base.AccountInfo entry = new com.zalravel.android.simple.base.AccountInfo();
			entry.account = table[i].length > 0 ? table[i][0] : "";
			entry.accountType = table[i].length > 1 ? table[i][1] : "";
			rows.add(entry);
		}
		return rows;
	}
	/** The number of records the reply holds (its ErrorNo; negative for none), as the chart pages read it. */
	public int count;
	/** Set on a packet sent again (its retries so far in retryCount). */
	public boolean isRetry;
	public int retryCount;

	/** The index of the first 0 byte of data from offset (the end of a name), or data's length. */
	public static int findTerminator(byte[] data, int offset) {
		int i = offset;
		// A name without a 0 byte runs to data.length, and an offset at or past the end comes back
		// unchanged.
		while (i < data.length && data[i] != 0)
			i++;
		return i;
	}
	/** The reply under the name the menu pages read it by (process keeps it on the reply). */
	public PacketMessage params = response;
	/** The reply under the name the portfolio page reads it by (process keeps it on the reply). */
	public PacketMessage reply = response;
	/** Whether a reply kept for this request is dropped before it is sent (a fresh load). */
	public boolean clearBuffer;
	/** The reply's text outside its fields; the wire format has none, so it stays empty. */
	public String rawContent = "";

	/** Another name of clearParams. */
	public void resetParams() {
		clearParams();
	}
	/** Another name of begin: the request's fields start afresh. */
	public void addHeader() {
		begin();
	}

	/** Whether the page's list is emptied before the reply is shown. */
	public boolean clearList;

	/** A big-endian 16-bit number at the offset. */
	public int readShort(byte[] data, int offset) {
		return readInt(data, offset, 2);
	}

	/** Another name of parseGridMatrix: the grid's first rows as a matrix of fields. */
	public static String[][] parseRows(String grid, int rowCount) {
		return parseGridMatrix(grid, rowCount);
	}

	/** Set on a refresh sorted by id (the list pages' requestData argument). */
	public boolean sortById;
	/** Set when the page sends the request to update what it shows (not on the user's asking). */
	public boolean updating;
	/** Another name of reset. */
	public void initHeader() {
		reset();
	}
	/** Another name of countRows: with '\r' (13), the number of rows a grid's text holds. */
	public static int findGridStart(String text, int character) {
		return countRows(text, character);
	}
	/** Cleared for a submit that must not be answered from the cache (useCache). */
	public boolean needCache = true;
	/** A date stored as a 4-byte number (yyyymmdd) at offset, as readInt reads it. */
	public long readDate(byte[] data, int offset) {
		// readInt's int is widened to long, so a 4-byte value with its top bit set stays negative.
		return readInt(data, offset, 4);
	}

	/** The UTF-8 text of length bytes of data from offset, trimmed when trim is set. */
	public String readString(byte[] data, int offset, int length, boolean trim) {
		// Decoded as UTF-8 whatever the device's default charset is. offset and length must lie
		// within data, or the String constructor throws.
		String text = new String(data, offset, length, java.nio.charset.StandardCharsets.UTF_8);
		return trim ? text.trim() : text;
	}
	/** Another name of send. */
	public void execute() {
		send();
	}
	/** The rows of a grid text (split by "\r\n"). */
	public java.util.List<String> getGridRows(String grid) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		// String.split drops trailing empty pieces and the length check drops the rest. Unlike
		// splitFields, rows are not trimmed, so a row of spaces is kept.
		for (String row : grid.split("\r\n"))
			if (row.length() > 0)
				rows.add(row);
		return rows;
	}

	/** Another name of getGridRows. */
	public java.util.List<String> getRowList(String grid) {
		return getGridRows(grid);
	}
	/** The message of the last trade reply, shared by all packets; a trade reset clears it. */
	public static String lastMessage = "";
	/** Short names of readInt, put, reset, send and findTerminator (the landscape minute chart). */
	public int a(byte[] data, int offset, int length) { return readInt(data, offset, length); }
	public void a(String name, String value) { put(name, value); }
	public void g() { reset(); }
	public void c() { send(); }
	/**
	 * This static a takes a byte array and an offset, so its signature differs from the instance
	 * a(String, String) and from the three-argument a.
	 */
	public static int a(byte[] data, int offset) { return findTerminator(data, offset); }
	// -- end of members --
}
