// A stand-in for the broker's info server, written for this project: the categories of a stock's
// base info, made from the stand-in market's state.
package stubs.server;

import stubs.server.Functions.Function;
import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 82 with Title=1 lists the categories of the stock's base info (StockCode), from StartPos
 * (1-based), Volume rows: Grid rows "hs|name|||hint", one for each info item of the stock (the
 * rows 81 lists), whose text 82 answers for that hs; an empty code, or one the market doesn't
 * list, is refused.
 * Any other 82 goes to the function that answered it before.
 */
final class BaseInfoFunctions {

	static void install(Functions f) {
		Function list = f.registered(81);
		Function text = f.registered(82);
		if (list != null && text != null)
			f.register(request -> request.get("Title").equals("1") ? categories(f.market, list, request) : text.answer(request), 82);
	}

	private static Reply categories(Market market, Function list, Request request) {
		if (request.get("StockCode").isEmpty())
			return Reply.error("请输入股票代码");
		boolean listed = false;
		for (Market.Instrument i : market.listedAfter(""))
			listed |= i.code.equals(request.get("StockCode"));
		if (!listed)
			return Reply.error("没有代码为" + request.get("StockCode") + "的股票资料。");
		Reply items = list.answer(request);
		StringBuilder grid = new StringBuilder();
		for (String row : items.fields.get("Grid").split("\r\n")) {
			String[] cells = row.split("\\|");
			if (cells.length >= 2)
				grid.append(cells[0]).append('|').append(cells[1]).append("|||").append(cells[1]).append("\r\n");
		}
		return new Reply(0).put("MaxCount", items.fields.get("MaxCount")).put("Grid", grid);
	}
}
