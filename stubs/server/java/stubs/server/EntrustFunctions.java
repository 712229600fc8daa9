// A stand-in for the broker's trade server, written for this project: the stock order panels'
// functions (TradeEntrustPanel, ConfirmOrderPanel), whose ids other groups serve for their own codes.
package stubs.server;

/**
 * The order panels' quote and order of a stock. Installed after the groups that share the ids: 150
 * (buy, with the panel's CommBatchEntrustInfo) and 151 (sell) of a stock get its quote and its
 * shareholder account, one row without a header, as TradeFunctions answers 428/429, and the free
 * cash (Usable); the panel's 150 of a code no group knows is refused as a stock code; the panel's
 * 110 (with its CommBatchEntrustInfo) of a stock is an order as 400 (TradeFunctions'
 * 178). Other requests go on to the function before.
 */
final class EntrustFunctions {

	static void install(Functions f) {
		TradeFunctions trade = new TradeFunctions(f.market, f.account);
		Functions.Function buy = f.registered(150), sell = f.registered(151), subscribe = f.registered(110), order = f.registered(178);
		f.register(request -> {
			if (request.get("CommBatchEntrustInfo").isEmpty())
				return buy.answer(request);
			Functions.Reply other = f.market.stock(request.get("StockCode")) != null ? null : buy.answer(request);
			return other == null || other.fields.get("ErrorNo").startsWith("-") ? quote(trade, f.account, request) : other;
		}, 150);
		f.register(request -> f.market.stock(request.get("StockCode")) != null || sell == null ? quote(trade, f.account, request)
				: sell.answer(request), 151);
		f.register(request -> f.market.stock(request.get("StockCode")) != null && !request.get("CommBatchEntrustInfo").isEmpty()
				|| subscribe == null ? order.answer(request) : subscribe.answer(request), 110);
	}

	private static Functions.Reply quote(TradeFunctions trade, Account account, Functions.Request request) {
		synchronized (account) {
			return trade.quoteAndAccounts(request).put("Usable", String.format(java.util.Locale.ROOT, "%.2f", account.cash));
		}
	}
}
