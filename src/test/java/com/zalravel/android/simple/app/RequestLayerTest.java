package com.zalravel.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.HeadPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request layer: packets to the stand-in and back, the grid parsers, the cache. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	/** A small page that takes its packets as TradeRequests and keeps the last reply or error. */
	static class TradePage extends BasePage implements TradeRequestListener {
		RequestPacket reply;
		String error;
		int replies;

		TradePage(AppRun app) {
			super(app.activity, null, null, 0, false);
		}

		public byte[] buildRequest(TradeRequest request) {
			request.put("StartPos", "0");
			request.put("MaxCount", "3");
			return null;
		}

		public void onResponse(TradeRequest request) {
			onResponse((RequestPacket) request);
		}

		@Override
		public void onResponse(RequestPacket packet) {
			reply = packet;
			replies++;
		}

		public void onRequestError(String message, int action, TradeRequest request) {
			error = message;
		}
	}

	@Test
	public void theStartPagesMarketListRequestComesBackIntoTheStartPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			HeadPage page = app.startPage;
			AppState state = AppState.getInstance();
			state.marketInfo.clear();
			new RequestPacket(20401, 0, page).send();
			assertTrue(app.waitFor(() -> state.marketInfo.grid.length > 0, 5000));
			// A header row, then the indexes' rows name|change%|price|change|amount|code, the code column named by the reply.
			assertEquals("名称", state.marketInfo.grid[0][0]);
			assertEquals(6, state.marketInfo.grid[1].length);
			assertEquals(5, state.marketInfo.codeIndex);
			assertEquals(state.marketInfo.grid.length - 1, state.marketInfo.marketTypes.length);
		}
	}

	@Test
	public void aTradeRequestReachesItsListenerWithTheReplyOrTheRefusal() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradePage page = new TradePage(app);
			new TradeRequest(20401, 0, page).send();
			assertTrue(app.waitFor(() -> page.reply != null, 5000));
			assertEquals(3, page.reply.errorNo);
			assertEquals(3, RequestPacket.parseGrid(page.reply.result.getString("Grid"), 0).length);

			new TradeRequest(99999, 1, page).send();
			assertTrue(app.waitFor(() -> page.error != null, 5000));
			assertTrue(page.error, page.error.contains("99999"));
		}
	}

	@Test
	public void gridParsersSplitRowsAndFieldsAndCopeWithEmptyAndMalformedGrids() {
		String grid = "600000|浦发银行|1\r\n000001|平安银行|2\r\n";
		assertEquals(2, RequestPacket.countRows(grid, 13));
		String[][] rows = RequestPacket.parseGrid(grid, RequestPacket.countRows(grid, 13));
		assertEquals(2, rows.length);
		assertEquals("平安银行", rows[1][1]);
		// a count of rows leaves the header out: the header and one row
		assertEquals(2, RequestPacket.splitGrid("代码|名称|数量\r\n" + grid, 1).length);

		assertEquals(0, RequestPacket.countRows("", 13));
		assertEquals(0, RequestPacket.parseGrid("", 5).length);
		assertEquals(0, RequestPacket.parseGrid(null, 5).length);

		// A blank row is dropped, a last row without its line end is kept, short rows stay short.
		String[][] odd = RequestPacket.parseGridMatrix("a|b\r\n\r\nc", 10);
		assertEquals(2, odd.length);
		assertEquals(2, odd[0].length);
		assertEquals("c", odd[1][0]);
	}

	@Test
	public void theCacheStoresAReplyAndHandsItBackToItsPage() throws Exception {
		try (AppRun app = AppRun.start()) {
			TradePage sender = new TradePage(app);
			new TradeRequest(20401, 0, sender).send();
			assertTrue(app.waitFor(() -> sender.reply != null, 5000));

			FormBase.stockCode = "600000";
			FormBase.stockType = 1;
			assertTrue(new RequestRelay(sender, 1003).forward(sender.reply, "", ""));

			TradePage reader = new TradePage(app);
			assertTrue(new RequestCache(reader, 1003).loadRecords());
			assertNotNull(reader.reply);
			assertEquals(sender.reply.response.getString("Grid"), reader.reply.response.getString("Grid"));
			assertEquals(3, reader.reply.errorNo);

			// Another stock has nothing stored.
			FormBase.stockCode = "000001";
			TradePage other = new TradePage(app);
			new RequestCache(other, 1003).loadRecords();
			assertEquals(0, other.replies);

			// A cache deletes a stock's rows after its own query has closed the database.
			RequestRelay relay = new RequestRelay(sender, 1003);
			assertTrue(relay.forward(sender.reply, "", ""));
			relay.deleteRecords("StockCode=? and StockType=?", new String[] {"000001", "1"});
			new RequestCache(other, 1003).loadRecords();
			assertEquals(0, other.replies);
		}
	}
}
