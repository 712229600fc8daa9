// A stand-in for the broker's trade server, written for this project: the list of the financial
// products the account holds, which the product pages pick from for redemption and dividend setting.
package stubs.server;

import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 355: the products (funds, OTC products) the account holds with their names and shares, dividend
 * choice and state; a header row, then one row a product held. FUNDCODE, when given, narrows the
 * list to that product.
 */
final class ProductFunctions {

	static void install(Functions f) {
		f.register(request -> held(f, request), 355);
	}

	private static Reply held(Functions f, Request request) {
		String code = request.get("FUNDCODE");
		StringBuilder grid = new StringBuilder("产品代码|可用份额|产品名称|当前设置|产品状态\r\n");
		int rows = 0;
		// 137's rows (code|name|shares|net value|value|company|dividend choice), the OTC products named from their table
		String[] shares = f.registered(137).answer(request).fields.getOrDefault("Grid", "").split("\r\n");
		for (int i = 1; i < shares.length; i++) {
			String[] held = shares[i].split("\\|", -1);
			if (held.length > 6 && (code.isEmpty() || code.equals(held[0]))) {
				grid.append(held[0]).append('|').append(held[2]).append('|').append(held[1]).append('|').append(held[6]).append('|')
						.append(state(f, held[0])).append("\r\n");
				rows++;
			}
		}
		// 4128 shows priceindex's column as 当前设置 and, with a jjstateindex, currentset's as 产品状态
		return new Reply(0).put("MaxCount", rows).put("Grid", grid).put("jjdmindex", 0).put("JJKYIndex", 1).put("jjmcindex", 2).put("priceindex", 3)
				.put("jjstateindex", 4).put("currentset", 4);
	}

	/** The product's state: the fund's 基金状态 (145), or the OTC product's period (5216). */
	private static String state(Functions f, String code) {
		String[] fund = f.registered(145).answer(new Request(Map.of("FUNDCODE", code))).fields.getOrDefault("Grid", "").split("\r\n");
		if (fund.length > 1)
			return fund[1].split("\\|", -1)[2];
		String[] product = f.registered(5216).answer(new Request(Map.of("StockCode", code))).fields.getOrDefault("Grid", "").split("\\|", -1);
		return product.length > 5 ? product[5].trim() : "";
	}
}
