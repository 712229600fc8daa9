// A stand-in for the broker's quote server, written for this project: the quote lists (sorted
// rankings and the self-selected list, lists of the stocks a request names, index and board lists)
// computed from the stand-in's market.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The quote lists. Each reply is a table with a header row: name, last price, change percent,
 * change, volume, amount and code; ErrorNo is the number of rows with the header, MaxCount the
 * number of records the list has, NewMarketNo each row's market type, and BinData (base64) two
 * header bytes then one colour per cell, row by row, in 3-3-2 bits of red, green and blue (as
 * HkStockListForm.buildColors reads them): red rising, green falling, white the others.
 * AccountIndex picks the sort column (0 change percent, 2 volume, 4 amount, 7 code, 8 last
 * price; others sort by change percent) and Direction 1 sorts descending; StartPos (1-based; 0 is
 * 1) and MaxCount pick the page. The reply's stocknameindex, newpriceindex, updownpindex,
 * updownindex, totalmindex and stockcodeindex give the columns of those fields.
 */
final class QuoteFunctions {

	static final String HEADER = "名称|最新|涨幅|涨跌|总手|总额|代码";

	private final Functions functions;

	private QuoteFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		QuoteFunctions q = new QuoteFunctions(f);
		f.register(q::sortedList, 89);
		f.register(q::namedList, 60);
		f.register(q::boardList, 20191, 20193, 20194, 20195, 20196, 20197, 20198, 20199);
		f.register(q::blockList, 20192);
	}

	/**
	 * 89: the A shares sorted; with ErrorNo "0" in the request, only the client's self-selected
	 * stocks.
	 */
	private Reply sortedList(Request request) {
		boolean self = request.get("ErrorNo").equals("0");
		List<Market.Instrument> rows = new ArrayList<Market.Instrument>();
		for (Market.Instrument i : functions.market.quotes()) {
			if (i.isIndex())
				continue;
			if (self && !functions.account.selfStocks.contains(i.code))
				continue;
			rows.add(i);
		}
		return table(rows, request);
	}

	/**
	 * 60: the stocks the request's Grid names, one "code|market" entry each, entries split by lines
	 * or commas (the boards send "market|code," too: an entry whose first field names no stock is
	 * read the other way round); unknown codes are left out.
	 */
	private Reply namedList(Request request) {
		List<Market.Instrument> all = functions.market.quotes();
		all.addAll(functions.market.worldIndexes());
		List<Market.Instrument> rows = new ArrayList<Market.Instrument>();
		for (String line : request.get("Grid").split("\r\n|,")) {
			String[] fields = line.split("\\|");
			String code = fields[0].trim();
			int type = fields.length > 1 ? toInt(fields[1].trim()) : 0;
			if (code.isEmpty())
				continue;
			Market.Instrument found = find(all, code, type);
			if (found == null && fields.length > 1)
				found = find(all, fields[1].trim(), toInt(code));
			if (found != null && !rows.contains(found))
				rows.add(found);
		}
		return table(rows, request);
	}

	private static Market.Instrument find(List<Market.Instrument> all, String code, int type) {
		for (Market.Instrument i : all) {
			if (i.code.equals(code) && (type < 0x1000 ? !i.isIndex() : i.type == type))
				return i;
		}
		return null;
	}

	/**
	 * 20191-20199: the instruments of the market types StockCode names (hex, comma-separated, as
	 * "1101,1201"); with none named, or the app's index list "INFOSTRING_DPList", the indexes. The
	 * reply's Direction 2 marks the rows as a page to show.
	 */
	private Reply boardList(Request request) {
		Set<Integer> types = new HashSet<Integer>();
		String code = request.get("StockCode");
		// a list the app names ("INFOSTRING_DPList": the index list) in place of market types
		if (code.startsWith("INFOSTRING_")) {
			if (!code.equals("INFOSTRING_DPList"))
				return Reply.error("无此列表: " + code.substring(11));
			code = "";
		}
		for (String t : code.split("[,.]")) {
			try {
				if (!t.trim().isEmpty())
					types.add(Integer.parseInt(t.trim(), 16));
			} catch (NumberFormatException e) {
				return Reply.error("市场类型有误: " + t);
			}
		}
		List<Market.Instrument> rows = new ArrayList<Market.Instrument>();
		List<Market.Instrument> all = functions.market.quotes();
		if (!types.isEmpty())
			all.addAll(functions.market.worldIndexes());
		for (Market.Instrument i : all) {
			if (types.isEmpty() ? i.isIndex() : types.contains(i.type))
				rows.add(i);
		}
		return table(rows, request).put("Direction", 2);
	}

	/**
	 * 20192: the board StockCode names: a block of the market by its name (as "全球重要指数"), or
	 * market types as 20191 takes them; a name the market has no block of is refused.
	 */
	private Reply blockList(Request request) {
		String name = request.get("StockCode").trim();
		if (name.isEmpty() || name.matches("[0-9A-Fa-f]+([,.][0-9A-Fa-f]+)*"))
			return boardList(request);
		List<String> codes = functions.market.blocks.get(name);
		if (codes == null)
			return Reply.error("无此板块: " + name);
		List<Market.Instrument> rows = new ArrayList<Market.Instrument>();
		List<Market.Instrument> all = functions.market.quotes();
		all.addAll(functions.market.worldIndexes());
		for (Market.Instrument i : all) {
			if (codes.contains(i.code))
				rows.add(i);
		}
		return table(rows, request).put("Direction", 2);
	}

	/** Sorts and pages the rows into the list reply. */
	private static Reply table(List<Market.Instrument> rows, Request request) {
		Comparator<Market.Instrument> order;
		switch (request.getInt("AccountIndex", 0)) {
		case 2:
			order = Comparator.comparingLong(i -> i.volume);
			break;
		case 4:
			order = Comparator.comparingDouble(i -> i.amount);
			break;
		case 7:
			order = Comparator.comparing(i -> i.code);
			break;
		case 8:
			order = Comparator.comparingDouble(i -> i.last);
			break;
		default:
			order = Comparator.comparingDouble(Market.Instrument::changePercent);
		}
		if (request.getInt("Direction", 0) == 1)
			order = order.reversed();
		rows = new ArrayList<Market.Instrument>(rows);
		rows.sort(order);
		int start = Math.max(1, request.getInt("StartPos", 1)) - 1;
		int max = request.getInt("MaxCount", 20);
		List<Market.Instrument> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + Math.max(0, max)));

		StringBuilder grid = new StringBuilder(HEADER).append("\r\n");
		StringBuilder markets = new StringBuilder();
		int columns = HEADER.split("\\|").length;
		byte[] colours = new byte[2 + columns * (page.size() + 1)];
		int cell = 2 + columns;
		for (Market.Instrument i : page) {
			byte move = (byte) (i.change() > 0 ? 0xe0 : i.change() < 0 ? 0x1c : 0xff);
			grid.append(i.name).append('|').append(price(i.last)).append('|').append(signed(i.changePercent())).append("%|")
					.append(signed(i.change())).append('|').append(i.volume / 100).append('|').append(Math.round(i.amount)).append('|')
					.append(i.code).append("\r\n");
			byte[] row = { -1, move, move, move, -1, -1, -1 };
			System.arraycopy(row, 0, colours, cell, columns);
			cell += columns;
			markets.append(markets.length() == 0 ? "" : "|").append(i.type);
		}
		return new Reply(page.size() + 1).put("MaxCount", rows.size()).put("Grid", grid).put("NewMarketNo", markets)
				.put("BinData", Base64.getEncoder().encodeToString(colours)).put("stocknameindex", 0).put("newpriceindex", 1)
				.put("updownpindex", 2).put("updownindex", 3).put("totalmindex", 4).put("stockcodeindex", 6);
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String price(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	private static String signed(double value) {
		return String.format(Locale.ROOT, "%+.2f", value);
	}
}
