// A stand-in for the broker's web servers, written for this project: the pages the app's web
// views and links load (home menu, market page, company page, info centre, permission
// agreements, the client's assets) are built here from the stand-in's state on each request,
// and served on the stand-in's own port.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers a plain HTTP GET with a small HTML page; an unknown path gets 404.
 */
final class WebPages {

	/** The boards of the permission agreements (PermissionSignPage), by the key their addresses name. */
	private static final Map<String, String> BOARDS = Map.of("shfx", "上海风险警示板块", "shts", "上海退市整理板块", "szts", "深圳退市整理板块",
			"shfxjszq", "上海风险警示债券", "szfxjszq", "深圳风险警示债券");

	private WebPages() {
	}

	/** The whole HTTP response to a GET of path. */
	static byte[] answer(String path, Functions functions) {
		int query = path.indexOf('?');
		String file = query >= 0 ? path.substring(0, query) : path;
		String body;
		switch (file) {
		case "/menu.htm":
			body = page("菜单", "<a href=\"/main.htm\">行情</a><br><a href=\"action:1039\">资讯</a><br><a href=\"/about.htm\">关于</a><br><a href=\"action:1006\">服务中心</a>");
			break;
		case "/main.htm":
			body = page("行情", quoteTable(functions.market.quotes()));
			break;
		case "/info/index.htm":
			body = page("资讯中心", "<a href=\"action:1021\">个股新闻</a>" + quoteTable(functions.market.quotes()));
			break;
		case "/": // the main site, which the version page shows: the latest version and the reports received
			synchronized (functions.clients) {
				body = page("版本信息", "<p>最新版本 " + functions.clients.latestVersion + "</p><p>已收到版本报告 "
						+ functions.clients.versionReports.size() + " 份</p>");
			}
			break;
		case "/about.htm":
			body = page("关于我们", "<p>示例证券 客服电话 000-00000000</p>");
			break;
		case "/agreement.htm": // a permission agreement: the board the query names
			String board = BOARDS.get(query >= 0 ? path.substring(query + 1) : "");
			if (board == null)
				return response("404 Not Found", page("未找到", "<p>" + escape(path) + "</p>"));
			body = page(board + "风险揭示书", "<p>本人已阅读并理解" + board + "的交易规则与风险，自愿开通其交易权限并承担交易风险。</p>");
			break;
		case "/myassets.htm": // 查看个人资产 (the setting tztmyzichanurl)
			body = page("个人资产", assets(functions));
			break;
		default:
			return response("404 Not Found", page("未找到", "<p>" + escape(file) + "</p>"));
		}
		return response("200 OK", body);
	}

	private static String quoteTable(List<Market.Instrument> quotes) {
		StringBuilder table = new StringBuilder("<table>");
		for (Market.Instrument s : quotes)
			table.append("<tr><td>").append(escape(s.name)).append("</td><td>").append(s.code)
					.append("</td><td>").append(String.format(Locale.ROOT, "%.2f", s.last))
					.append("</td><td>").append(String.format(Locale.ROOT, "%+.2f%%", s.changePercent())).append("</td></tr>");
		return table.append("</table>").toString();
	}

	/**
	 * The account's assets: its cash (what pending buys hold back included), each holding at the
	 * stock's last price, their value and the total.
	 */
	private static String assets(Functions functions) {
		Account account = functions.account;
		synchronized (account) {
			double cash = account.cash, value = 0;
			for (Account.Order o : account.orders)
				if (o.side().equals("B") && o.status().equals(TradeFunctions.PENDING))
					cash += o.price() * o.quantity();
			StringBuilder table = new StringBuilder("<table><tr><td>证券代码</td><td>证券名称</td><td>数量</td><td>现价</td><td>市值</td></tr>");
			for (Account.Holding h : account.holdings.values()) {
				Market.Instrument stock = functions.market.stock(h.code());
				if (h.quantity() <= 0 || stock == null)
					continue;
				value += h.quantity() * stock.last;
				table.append("<tr><td>").append(h.code()).append("</td><td>").append(escape(stock.name)).append("</td><td>").append(h.quantity())
						.append("</td><td>").append(Functions.money(stock.last)).append("</td><td>").append(Functions.money(h.quantity() * stock.last)).append("</td></tr>");
			}
			return "<p>资金账号 " + account.number + "</p><p>资金余额 " + Functions.money(cash) + "</p><p>股票市值 " + Functions.money(value)
					+ "</p><p>总资产 " + Functions.money(cash + value) + "</p>" + table.append("</table>");
		}
	}

	private static String page(String title, String content) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + content + "</body></html>";
	}

	private static byte[] response(String status, String html) {
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.0 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		byte[] headBytes = head.getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[headBytes.length + body.length];
		System.arraycopy(headBytes, 0, all, 0, headBytes.length);
		System.arraycopy(body, 0, all, headBytes.length, body.length);
		return all;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
