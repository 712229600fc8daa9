// A stand-in for the broker's trade server, written for this project: the stock order panels'
// functions (TradeEntrustPanel, ConfirmOrderPanel), whose ids other groups serve for their own codes.
package stubs.server;

/**
 * The order panels' quote and order of a stock. Installed after the groups that share the ids: 150
 * (buy, with the panel's CommBatchEntrustInfo) and 151 (sell) of a stock get its quote and its
 * shareholder account, one row without a header, as TradeFunctions answers 428/429, and the free
 * cash (Usable); the panel's 150 and any 151 of a code no group knows are refused as a stock code;
 * the panel's 110 (with its CommBatchEntrustInfo) of a stock is an order as 400 (TradeFunctions'
 * 178). Other requests go on to the function before.
 */
final class EntrustFunctions {

	static void install(Functions f) {
		TradeFunctions trade = new TradeFunctions(f.market, f.account);
		Functions.Function buy = f.registered(150), sell = f.registered(151), subscribe = f.registered(110), order = f.registered(178);
		f.register(request -> request.get("CommBatchEntrustInfo").isEmpty() ? buy.answer(request) : stockOr(buy, trade, f, request), 150);
		f.register(request -> stockOr(sell, trade, f, request), 151);
		f.register(request -> f.market.stock(request.get("StockCode")) != null && !request.get("CommBatchEntrustInfo").isEmpty()
				|| subscribe == null ? order.answer(request) : subscribe.answer(request), 110);
	}

	/** A stock's quote; another code's answer from the groups before, or, when they refuse it too, the refusal of the stock code asked. */
	private static Functions.Reply stockOr(Functions.Function others, TradeFunctions trade, Functions f, Functions.Request request) {
		Functions.Reply other = f.market.stock(request.get("StockCode")) != null || others == null ? null : others.answer(request);
		return other == null || other.fields.get("ErrorNo").startsWith("-") ? quote(trade, f.account, request) : other;
	}

	private static Functions.Reply quote(TradeFunctions trade, Account account, Functions.Request request) {
		synchronized (account) {
			return trade.quoteAndAccounts(request).put("Usable", String.format(java.util.Locale.ROOT, "%.2f", account.cash));
		}
	}
}
