// A stand-in for the broker's info server, written for this project: the news of a stock, made
// from the stand-in market's state.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 81 lists the news of a stock (StockCode) from StartPos (1-based), Volume rows a page: Grid rows
 * "hs|title|flag|", MaxCount the number of items, BinData the column's title; a code the market
 * doesn't list has no news (MaxCount 0). 82 answers the text of the item named by HsString in
 * Grid, with MaxCount the stock's number of items; an unknown item is refused. The items are
 * written from the stock's price, change, volume, amount and listing date as they stand now.
 * 80 without a mobile number lists the services (HsString -1 or empty: their menu; a menu's
 * HsString: its forms, each row's HsString the form's definition, lines split by line feeds:
 * its name, title, a blank, then one field a line); with one it is the bank's card binding.
 */
final class InfoFunctions {

	private final Market market;

	private InfoFunctions(Market market) {
		this.market = market;
	}

	static void install(Functions f) {
		InfoFunctions info = new InfoFunctions(f.market);
		f.register(info::newsList, 81);
		f.register(info::newsText, 82);
		Functions.Function bind = f.registered(80);
		f.register(request -> request.get("mobile_tel").isEmpty() ? services(request) : bind.answer(request), 80);
	}

	/** The forms of the service menu: HsString (sj_dealeasyown binds a card to a mobile), the title shown. */
	private static final String[][] FORMS = { { "sj_dealeasyown\n绑定银行卡\n\ntype=\"select\" title=\"产品\" option=\"手机银行,短信通知\"\n"
			+ "type=\"text\" title=\"卡号\"\ntype=\"password\" title=\"卡密码\"\ntype=\"text\" title=\"手机号码\"\ntype=\"text\" title=\"确认手机号码\"",
			"银行卡绑定手机" } };

	private static Reply services(Request request) {
		String hs = request.get("HsString");
		StringBuilder grid = new StringBuilder();
		int rows = 0;
		if (hs.isEmpty() || hs.equals("-1")) {
			grid.append("sj_service|手机银行服务|1|\r\n");
			rows = 1;
		} else if (hs.equals("sj_service")) {
			for (String[] form : FORMS)
				grid.append(form[0]).append('|').append(form[1]).append("|1|\r\n");
			rows = FORMS.length;
		} else {
			return Reply.error("该服务栏目不存在");
		}
		return new Reply(0).put("Direction", 1).put("MaxCount", rows).put("Grid", grid);
	}

	/** The listed stock (not an index) of the code, else the index of the code; null for none. */
	private Market.Instrument find(String code) {
		Market.Instrument index = null;
		for (Market.Instrument i : market.listedAfter("")) {
			if (i.code.equals(code)) {
				if (!i.isIndex())
					return i;
				index = i;
			}
		}
		return index;
	}

	/** The stock's news items: {title, text}. */
	private static List<String[]> items(Market.Instrument s) {
		List<String[]> items = new ArrayList<String[]>();
		String move = s.change() >= 0 ? "上涨" : "下跌";
		items.add(new String[] { s.name + "(" + s.code + ")最新价" + fmt(s.last) + "，" + move + fmt(Math.abs(s.changePercent())) + "%",
				s.name + "(" + s.code + ")最新价" + fmt(s.last) + "元，昨收" + fmt(s.prevClose) + "元，" + move + fmt(Math.abs(s.change()))
						+ "元，幅度" + fmt(Math.abs(s.changePercent())) + "%。" });
		items.add(new String[] { s.name + "成交" + (s.volume / 100) + "手",
				s.name + "今日成交" + (s.volume / 100) + "手，成交额" + fmt(s.amount / 10000) + "万元。" });
		items.add(new String[] { s.name + "上市于" + s.listed,
				s.name + "(" + s.code + ")于" + s.listed + "上市" + (s.isIndex() ? "(指数)" : "") + "。" });
		return items;
	}

	private static String fmt(double v) {
		return String.format("%.2f", v);
	}

	private Reply newsList(Request request) {
		Market.Instrument s = find(request.get("StockCode"));
		List<String[]> items = s == null ? new ArrayList<String[]>() : items(s);
		int start = Math.max(1, request.getInt("StartPos", 1));
		int count = Math.max(1, request.getInt("Volume", 10));
		StringBuilder grid = new StringBuilder();
		for (int k = start; k <= items.size() && k < start + count; k++)
			grid.append(s.code).append('_').append(k).append('|').append(items.get(k - 1)[0]).append("|1|\r\n");
		Reply reply = new Reply(0).put("MaxCount", items.size()).put("Grid", grid);
		if (s != null)
			reply.put("BinData", s.name + "资讯");
		return reply;
	}

	private Reply newsText(Request request) {
		String hs = request.get("HsString");
		int cut = hs.lastIndexOf('_');
		Market.Instrument s = cut > 0 ? find(hs.substring(0, cut)) : null;
		int k = cut > 0 ? parse(hs.substring(cut + 1)) : 0;
		List<String[]> items = s == null ? new ArrayList<String[]>() : items(s);
		if (k < 1 || k > items.size())
			return Reply.error("该资讯已不存在。");
		return new Reply(0).put("MaxCount", items.size()).put("Grid", items.get(k - 1)[0] + "\r\n" + items.get(k - 1)[1]);
	}

	private static int parse(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
