// A stand-in for the broker's quote server, written for this project: the stock search and the
// client's self-selected list kept on the server (add, delete, upload, merge and download),
// computed from the stand-in's market and account.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 32: the instruments whose code or abbreviation starts with StockCode (or whose name holds it);
 * BinData is "code|name|" per match, NewMarketNo (or DeviceType, as the request's NewMarketNo
 * asks) each match's market type. 55: changes the client's self-selected list by Direction, the
 * stocks in Grid ("code|market" entries split by ',' or lines): 0 adds, 1 deletes, 2 uploads
 * (replaces the list), 3 merges (adds the missing ones and answers the whole list as
 * "name|code|market" rows). 56: the whole list as "name|code|market" rows.
 */
final class UserStockFunctions {

	private final Functions functions;

	private UserStockFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		UserStockFunctions u = new UserStockFunctions(f);
		f.register(u::search, 32);
		f.register(u::change, 55);
		f.register(u::download, 56);
	}

	private Reply search(Request request) {
		String key = request.get("StockCode").toUpperCase();
		if (key.isEmpty())
			return Reply.error("请输入股票代码");
		StringBuilder data = new StringBuilder();
		StringJoiner types = new StringJoiner("|");
		int found = 0;
		for (Market.Instrument i : functions.market.quotes()) {
			if (i.code.startsWith(key) || i.abbr.startsWith(key) || i.name.contains(key)) {
				data.append(i.code).append('|').append(i.name).append('|');
				types.add(Integer.toString(i.type));
				found++;
			}
		}
		if (found == 0)
			return Reply.error("股票代码不存在: " + key);
		return new Reply(found).put("BinData", data).put(request.get("NewMarketNo").equals("1") ? "NewMarketNo" : "DeviceType", types);
	}

	private Reply change(Request request) {
		List<String> codes = codes(request.get("Grid"));
		int direction = request.getInt("Direction", 0);
		List<String> list = functions.account.selfStocks;
		synchronized (list) {
			switch (direction) {
			case 0:
				if (codes.isEmpty())
					return Reply.error("没有要添加的股票");
				for (String code : codes)
					if (!list.contains(code))
						list.add(code);
				return new Reply(0).put("ErrorMessage", "已添加到自选股: " + String.join(",", codes));
			case 1:
				if (codes.isEmpty())
					return Reply.error("没有要删除的股票");
				list.removeAll(codes);
				return new Reply(0).put("ErrorMessage", "已从自选股删除: " + String.join(",", codes));
			case 2:
				list.clear();
				list.addAll(codes);
				return new Reply(0).put("ErrorMessage", "自选股上传成功, 共 " + list.size() + " 只");
			case 3:
				for (String code : codes)
					if (!list.contains(code))
						list.add(code);
				return rows(new Reply(list.size()).put("ErrorMessage", "自选股同步成功, 共 " + list.size() + " 只"));
			default:
				return Reply.error("不支持的操作: " + direction);
			}
		}
	}

	private Reply download(Request request) {
		synchronized (functions.account.selfStocks) {
			return rows(new Reply(functions.account.selfStocks.size()));
		}
	}

	/** Puts the list as "name|code|market" rows into Grid and its size into MaxCount. */
	private Reply rows(Reply reply) {
		List<Market.Instrument> all = functions.market.quotes();
		StringBuilder grid = new StringBuilder();
		for (String code : functions.account.selfStocks) {
			for (Market.Instrument i : all) {
				if (i.code.equals(code) && !i.isIndex()) {
					grid.append(i.name).append('|').append(i.code).append('|').append(i.type).append("|\r\n");
					break;
				}
			}
		}
		return reply.put("MaxCount", functions.account.selfStocks.size()).put("Grid", grid);
	}

	/** The codes of the entries of a Grid: entries split by ',' or line breaks, the code first. */
	private static List<String> codes(String grid) {
		List<String> codes = new ArrayList<String>();
		for (String entry : grid.split("[,\r\n]+")) {
			String code = entry.split("\\|")[0].trim().toUpperCase();
			if (!code.isEmpty() && !codes.contains(code))
				codes.add(code);
		}
		return codes;
	}
}
