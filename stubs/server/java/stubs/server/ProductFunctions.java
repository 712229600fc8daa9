// A stand-in for the broker's trade server, written for this project: the list of the financial
// products the account holds, which the product pages pick from for redemption and dividend setting.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 355: the products (funds) the account holds with their names (145's) and shares; a header
 * row, then one row a product held. FUNDCODE, when given, narrows the list to that product.
 */
final class ProductFunctions {

	static void install(Functions f) {
		f.register(request -> held(f, f.account, request), 355);
	}

	private static Reply held(Functions f, Account account, Request request) {
		String code = request.get("FUNDCODE");
		StringBuilder grid = new StringBuilder("产品代码|可用份额|产品名称\r\n");
		int rows = 0;
		synchronized (account) {
			for (Map.Entry<String, Double> held : account.fundShares.entrySet()) {
				if (code.isEmpty() || code.equals(held.getKey())) {
					String[] fund = f.registered(145).answer(new Request(Map.of("FUNDCODE", held.getKey()))).fields.getOrDefault("Grid", "").split("\r\n");
					grid.append(held.getKey()).append('|').append(String.format(Locale.ROOT, "%.2f", held.getValue())).append('|')
							.append(fund.length < 2 ? "" : fund[1].split("\\|", -1)[1]).append("\r\n");
					rows++;
				}
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("jjdmindex", 0).put("JJKYIndex", 1).put("jjmcindex", 2);
	}
}
