/*
 * Shows one landscape quote sub-page, chosen by the static TrendPageState.pageType: a five- or
 * ten-level order book built from the header's quote (1016), a trade-detail list (1020/1249), a
 * price-volume table (1024), finance text (1025), a validity table (1284) or a technical menu
 * (1538/1539). For network pages, sendRequest creates a RequestPacket with the page's action
 * number and buildRequest writes its parameters. onResponse then parses the reply by action into
 * raw fields, and fillCells turns those into the parallel tableStrings and tableColors arrays.
 * buildList converts whichever source the page uses into ListItem rows for the adapter made in
 * initList. Because pageType lives in a static holder, constructing another instance changes the
 * branching of every instance.
 */
package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import android.app.Activity;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.SkinManager;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.ListItem;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.tool.QuoteListAdapter;
import com.zalravel.android.simple.ui.TechCanvas;

import java.util.ArrayList;
import java.util.List;

public class TrendLandscapeView extends BasePage {
	/**
	 * Per-record volumes from the price-volume grid, already divided by 100; fillCells drops any
	 * entry that is negative.
	 */
	private long[] volumes;
	/**
	 * Raw integer prices parallel to volumes; formatPrice and getPriceColor turn them into text
	 * and colour.
	 */
	private int[] prices;
	/**
	 * Column-major display table: tableStrings[c][r] is the text of column c in row r. fillCells
	 * fills it for pages 1020/1249/1024 and resetData empties it. onRequestError replaces it with
	 * a 1x1 table holding the error message, which buildList renders as a single row.
	 */
	private String[][] tableStrings= new String[3][];
	/**
	 * Colours parallel to tableStrings. On detail pages, column 2 holds a direction code 0, 1 or 2
	 * rather than a colour value, and buildList maps that code to the text, down or up colour.
	 */
	private int[][] tableColors = new int[3][];
	/**
	 * Only row 0 is allocated, with three slots that fillCells fills with the resource ids for the
	 * none, down and up detail images.
	 */
	private int[][] detailColors;
	/**
	 * Record count of the last parsed grid. It starts at 50, which matches the MaxCount sent for
	 * detail pages, and keys 21/22 also use it for paging.
	 */
	private int rowCount = 50;
	/**
	 * Offset sent as StartPos in detail requests; keys 21 and 22 move it and resetData puts it
	 * back to 0.
	 */
	private int startPos;
	/**
	 * Read from bytes 0-3 of the decoded BinData block and passed to getPriceColor.
	 */
	private int decimalDigits;
	/**
	 * Read from byte 4 of the decoded BinData block and passed to formatPrice.
	 */
	private int precisionFlag;
	private int selectedRow = -1;
	/**
	 * Finance text taken from the reply's Grid; buildList shows one row per CRLF-separated line.
	 */
	private String gridText;
	private String stockCode;
	/**
	 * Market number sent as NewMarketNo. Each parser overwrites it with the reply's NewMarketNo
	 * when that is positive, and with stocktype otherwise.
	 */
	private int marketNo;

	/**
	 * True only on page 1249 when quoteLevel is at least 1 and the reply's Level is "2"; buildList
	 * then adds the question icon once.
	 */
	private boolean showQuestion = false;
	/**
	 * Set in the constructor for bid/ask markets. initList then shrinks the page by two rows and,
	 * on page 1020, adds the sell-1/buy-1 rows above the header.
	 */
	public boolean hasExtraRows = false;
	/**
	 * Last scroll window reported by onListScroll.
	 */
	private int firstVisible = -1;
	private int visibleCount = -1;
	private int totalCount = -1;
	/**
	 * When zero or more, buildList selects list position pendingSelection + 1 after rebuilding.
	 */
	private int pendingSelection = -1;
	TrendLandScapeLayout host;
	/**
	 * Source of the order-book levels and of the best bid/ask prices, volumes and colours read in
	 * buildList.
	 */
	public TrendLandScapeHeader quoteData;
	/**
	 * Header cells created only by addDetailHeader, on page 1020; buildList sizes them to the
	 * measured column widths when they exist.
	 */
	TextView headerTime = null;
	TextView headerLatest = null;
	TextView headerType = null;
	/**
	 * Best bid (row2) and ask (row1) cells created by addBidAskRows; buildList fills them only
	 * when row2Left exists.
	 */
	TextView row2Left = null;
	TextView row2Mid = null;
	TextView row2Right = null;
	TextView row1Left = null;
	TextView row1Mid = null;
	TextView row1Right = null;
	/**
	 * Receives the selected menu code from onItemClick on pages 1538/1539.
	 */
	TechCanvas detailPanel;
	/**
	 * Measures text for column widths. buildList sets its size to fontSize, while measureColumn
	 * passes fontSize - 2 to each measurement.
	 */
	Painter parser = new Painter();
	/**
	 * Code of the current menu entry; rows whose code equals it get the selected background.
	 * sendRequest replaces it with PARAM_MENU_PAGETYPE when that parameter is non-empty.
	 */
	String menuPageType = "0";
	/**
	 * One int[5] per trade record: [0] is the time as hhmm (or hhmmss with level-2 seconds), [1]
	 * the raw price, [2] the volume, [3] the direction code 0/1/2, and [4] is 0 when the raw time
	 * was below 100 and -1 otherwise.
	 */
	private int[][] detailRows;

	/**
	 * Height of the bid/ask and header rows; initList subtracts it from the page height once for
	 * each such row.
	 */
	public int rowHeight = TrendHqUtils.px(TrendHqUtils.fontSize + 8);
	/**
	 * Created lazily by buildList when showQuestion is true, and removed by parseTradeDetail when
	 * a later reply on page 1249 clears the flag.
	 */
	private ImageView questionIcon;

	/**
	 * Sets the shared page type before anything reads it, then decides hasExtraRows. initList,
	 * called last, uses that flag to size the page and to add the bid/ask rows.
	 */
	public TrendLandscapeView(Activity activity, View parent,
			TrendLandScapeLayout host, int pageType, PageConfig config,
			TrendLandScapeHeader header, StockKey key) {
		super(activity, parent, config, pageType, false);
		TrendPageState.pageType = pageType;
		this.quoteData = header;
		this.host = host;
		stockCode = key.code;
		marketNo = key.market;
		detailColors = new int[2][];
		detailColors[0] = new int[3];
		setBackgroundColor(0);
		// At construction the float view is shown on detail pages without the full-version check
		// that onResponse and refreshPage apply.
		if ((TrendPageState.pageType == 1249 || TrendPageState.pageType == 1020) && floatView == null
				&& AppState.allowsFloatView(TrendPageState.pageType)) {
			showFloatView(this, TrendHqUtils.floatViewType);
		}

		// For the order book, the shared TrendHqUtils.quote is adopted when the header's quote has
		// no usable last price (empty or "--.--") and names the same stock. Any exception, such as
		// one from a null quote, is swallowed and leaves the header's quote in place.
		if (TrendPageState.pageType == 1016) {
			try {
				String lastPrice = quoteData.quote.getLastPrice();
				if (AppUtil.isEmpty(lastPrice) || lastPrice.equals("--.--")) {
					if (quoteData.quote.getStockCode().equals(TrendHqUtils.quote.getStockCode())) {
						quoteData.quote = TrendHqUtils.quote;
					}
				}
			} catch (Exception e) {

			}

		}

		if (TrendHqUtils.isBidAskMarket(marketNo)) {
			hasExtraRows = true;
		}
		// refreshTitle acts only in the full version, and there only for page 1284.
		refreshTitle();
		setBackgroundColor(AppUtil.backgroundColor);
		// Must run after hasExtraRows is known, because initList reads it.
		initList();
	}

	/**
	 * Adds two three-cell rows, sell 1 then buy 1, each rowHeight tall, followed by a 1px grey
	 * divider. The cells share one LayoutParams with weight 1 over a base width of a third of the
	 * page minus px(15), so the leftover width is split equally among the three cells. buildList
	 * later sets their widths and fills in the prices and volumes.
	 */
	private void addBidAskRows() {
		LinearLayout sellRow = new LinearLayout(getContext());
		sellRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams sellRowParams = new LinearLayout.LayoutParams(
				getPageWidth(), rowHeight);
		sellRow.setLayoutParams(sellRowParams);
		int cellwidth = getPageWidth() / 3;
		cellwidth = cellwidth - TrendHqUtils.px(15);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				cellwidth, -1);
		cellParams.weight = 1;
		row1Left = new TextView(getContext());
		row1Left.setLayoutParams(cellParams);
		row1Left.setText("卖1");
		row1Left.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		row1Left.setTextColor(AppUtil.textColor);
		row1Left.setPadding(TrendHqUtils.px(2), 0, 0, 0);
		row1Left.setPadding(padding, 0, 0, 0);
		row1Mid = new TextView(getContext());
		row1Mid.setLayoutParams(cellParams);
		row1Mid.setText("--");
		row1Mid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		row1Mid.setTextColor(AppUtil.textColor);
		row1Right = new TextView(getContext());
		row1Right.setLayoutParams(cellParams);
		row1Right.setText("--");
		row1Right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row1Right.setTextColor(AppUtil.textColor);
		row1Right.setPadding(0, 0, padding, 0);
		sellRow.addView(row1Left);
		sellRow.addView(row1Mid);
		sellRow.addView(row1Right);
		addView(sellRow);

		LinearLayout buyRow = new LinearLayout(getContext());
		buyRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buyRowParams = new LinearLayout.LayoutParams(
				getPageWidth(), rowHeight);
		buyRow.setLayoutParams(buyRowParams);
		row2Left = new TextView(getContext());
		row2Left.setLayoutParams(cellParams);
		row2Left.setText("买1");
		row2Left.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		row2Left.setTextColor(AppUtil.textColor);
		row2Left.setPadding(TrendHqUtils.px(2), 0, 0, 0);
		row2Left.setPadding(padding, 0, 0, 0);
		row2Mid = new TextView(getContext());
		row2Mid.setLayoutParams(cellParams);
		row2Mid.setText("--");
		row2Mid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		row2Mid.setTextColor(AppUtil.textColor);
		row2Right = new TextView(getContext());
		row2Right.setLayoutParams(cellParams);
		row2Right.setText("--");
		row2Right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		row2Right.setTextColor(AppUtil.textColor);
		row2Right.setPadding(0, 0, padding, 0);
		buyRow.addView(row2Left);
		buyRow.addView(row2Mid);
		buyRow.addView(row2Right);
		addView(buyRow);
		
		LinearLayout divider = new LinearLayout(getContext());
		divider.setBackgroundColor(0xFFDDDDDD);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(getPageWidth() , TrendHqUtils.px(1));
        divider.setLayoutParams(dividerParams);
        addView(divider);
	}

	/**
	 * Adds the time / latest / volume header row for page 1020 and resizes the list to the page
	 * height minus padding. It reads listView, so initList creates the list before calling this
	 * method.
	 */
	private void addDetailHeader() {
		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		// The grey background is set only when no bid/ask rows were added; with them, the header
		// sits directly under the grey divider from addBidAskRows.
		if (!hasExtraRows){
			header.setBackgroundColor(0xFFDDDDDD);
		}
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				getPageWidth(), rowHeight);
		header.setLayoutParams(headerParams);
		int cellwidth = getPageWidth() / 3;
		cellwidth = cellwidth - TrendHqUtils.px(15);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				cellwidth, -1);
		cellParams.weight = 1;
		headerTime = new TextView(getContext());
		headerTime.setLayoutParams(cellParams);
		headerTime.setText("时间");
		headerTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		headerTime.setTextColor(AppUtil.textColor);
		headerTime.setPadding(TrendHqUtils.px(2), 0, 0, 0);
		headerTime.setPadding(padding, 0, 0, 0);
		headerLatest = new TextView(getContext());
		headerLatest.setLayoutParams(cellParams);
		headerLatest.setText("最新");
		headerLatest.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		headerLatest.setTextColor(AppUtil.textColor);
		headerType = new TextView(getContext());
		headerType.setLayoutParams(cellParams);
		// Share and bid/ask markets label the volume column 现量; all other markets use 现手.
		String volumeLabel = "现手";
		if (TrendHqUtils.isShareMarket(marketNo) || TrendHqUtils.isBidAskMarket(marketNo)) {
			volumeLabel = "现量";
		}
		headerType.setText(volumeLabel);
		headerType.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		headerType.setTextColor(AppUtil.textColor);
		headerType.setPadding(0, 0, padding, 0);
		header.addView(headerTime);
		header.addView(headerLatest);
		header.addView(headerType);
		listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()-padding));
		addView(header);

	}

	/**
	 * Two-column price / amount header for page 1024. Like addDetailHeader it resizes listView, so
	 * the list must already exist.
	 */
	private void addPriceHeader() {
		LinearLayout header = new LinearLayout(getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setBackgroundColor(0xFFDDDDDD);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				getPageWidth(), rowHeight);
		header.setLayoutParams(headerParams);
		int cellwidth = getPageWidth() / 3;
		cellwidth = cellwidth-TrendHqUtils.px(15);
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
				cellwidth, -1);
		cellParams.weight = 1;
		TextView priceLabel = new TextView(getContext());
		priceLabel.setLayoutParams(cellParams);
		priceLabel.setText("价格");
		priceLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		priceLabel.setTextColor(AppUtil.textColor);
		priceLabel.setPadding(padding, 0, 0, 0);
		TextView amountLabel = new TextView(getContext());
		amountLabel.setLayoutParams(cellParams);
		amountLabel.setText("数量");
		amountLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		amountLabel.setTextColor(AppUtil.textColor);
		amountLabel.setPadding(0, 0, padding, 0);
		header.addView(priceLabel);
		header.addView(amountLabel);
		listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()-padding));
		addView(header);
	}

	/**
	 * Applies the key, then repaints unless a request is in flight; it returns true whatever the
	 * key.
	 */
	@Override
	public boolean onKey(int keyCode) {
		handleKeyCode(keyCode);
		if (!loading)
			repaintPage();
		return true;
	}

	public void applyTitle() {

	}

	@Override
	public void onScroll(AbsListView view, int scrollState) {

	}

	/**
	 * Parses an action-44 reply. BinData holds a market-name text up to the first separator, then
	 * a Base64 block whose bytes 0-3 give decimalDigits and byte 4 gives precisionFlag. Grid is
	 * Base64 of 11-byte records, so 550 decoded bytes give 50 rows; an optional Level2Bin adds one
	 * seconds byte per row. A Grid that decodes to zero bytes or to 100000 or more leaves
	 * detailRows and rowCount as they were.
	 */
	private boolean parseTradeDetail(RequestPacket packet) {
		TrendPageState.maxCount = packet.response.getInt("MaxCount");
		int stockType = packet.response.getInt("stocktype");
		byte[] binData = null;
		binData = packet.response.getBytes("BinData");
		// A missing BinData skips all parsing, including the market-number update; an empty one
		// still goes through the separator search.
		int len = binData == null ? -1 : binData.length;
		if (len >= 0) {
			int offset;
			int msgStart = 0;
			offset = RequestPacket.findSeparator(binData, msgStart);
			String msg = new String(binData, msgStart, offset - msgStart)
					.trim();
			// Steps past the separator so the Base64 block starts at the next byte.
			offset++;
			if (!AppUtil.isEmpty(msg))
				FormBase.marketName = msg;
			int length = RequestPacket.findSeparator(binData, offset) - offset;
			byte[] block = Base64.decode(binData, offset, length, Base64.DEFAULT);
			decimalDigits = packet.readInt(block, 0, 4);
			precisionFlag = packet.readInt(block, 4, 1);
			byte[] grid = packet.response.getBytes("Grid");
			if (grid != null) {
				grid = Base64.decode(grid, 0, grid.length, Base64.DEFAULT);
			}
			int realLen = grid == null ? -1 : grid.length;
	        if (realLen>=0){
	        	if (realLen > 0 && realLen < 100000) {
					// each record: time(2) price(4) volume(4) direction(1)
					rowCount = realLen / 11;
					if (rowCount > 0) {
						// A grid of 1-10 bytes gives rowCount 0 and keeps the old detailRows, but
						// fillCells then returns early because rowCount <= 0.
						detailRows = new int[rowCount][];
						int pos = 0;
						for (int i = 0; i < rowCount; i++) {
							detailRows[i] = new int[5];
							detailRows[i][0] = packet.readShort(grid, pos);
							pos += 2;
							detailRows[i][1] = packet.readInt(grid, pos, 4);
							pos += 4;
							detailRows[i][2] = packet.readInt(grid, pos, 4);
							pos += 4;
							// Maps the direction byte 0, 1, 2 to 0, 2, 1 (1*2%3 = 2, 2*2%3 = 1).
							// Byte 1 therefore ends up with the up colour and byte 2 with the down
							// colour in buildList, while byte 3 gives 0.
							detailRows[i][3] = (packet.readInt(grid, pos, 1) * 2 % 3);
							pos += 1;
							// The flag is taken from the time before level-2 seconds are appended.
							// fillCells prefixes "00:" to such rows, so a time of 45 becomes
							// "00:00:45".
							if (detailRows[i][0] < 100) {
								detailRows[i][4] = 0;
							} else {
								detailRows[i][4] = -1;
							}
						}
					}
					String level = packet.response.getString("Level");
					// The question icon is considered only on page 1249 with quoteLevel at least
					// 1; a Level other than "2" removes an icon added by an earlier reply.
					if (AppState.config.quoteLevel >= 1) {
						if (TrendPageState.pageType == 1249) {
							showQuestion = level != null && level.equals("2");
							if (!showQuestion && questionIcon != null) {
								removeView(questionIcon);
							}
						}
					}
					byte[] level2Bin = packet.response
							.getBytes("Level2Bin");
					if (level2Bin != null) {
						level2Bin = Base64.decode(level2Bin, 0,
								level2Bin.length, Base64.DEFAULT);
					}
					int level2Len = level2Bin == null ? -1 : level2Bin.length;
					if (level2Len > 0) {
						// level-2 data appends the seconds to each time
						int l2Offset = 0;
						for (int i = 0; i < rowCount; i++) {
							// Example: 930 with a seconds byte of 15 becomes 93015, which
							// formatTime renders as 09:30:15.
							detailRows[i][0] = detailRows[i][0] * 100
									+ packet.readInt(level2Bin, l2Offset, 1);
							l2Offset += 1;
						}
					}
					// A positive NewMarketNo wins; otherwise stocktype becomes the market number
					// used by later requests and by formatting.
					int newMarketNo = packet.response.getInt("NewMarketNo");
					if (newMarketNo > 0) {
						marketNo = newMarketNo;
					} else {
						marketNo = stockType;
					}
					int accountIndex = packet.response.getInt("AccountIndex");
					// Account data is saved only when accounts are in use and the reply names an
					// account index above zero.
					if (TrendHqUtils.hasAccounts && accountIndex > 0) {
						TrendHqUtils.saveAccountData(packet, marketNo);
					}
	        	}
	        }
		}
		return true;
	}

	@Override
	public void onAction(ActionEvent event) {
		switch (event.type) {
		case 1002:
		case 1021:
			changePage(event.type, false);
			break;
		case 1100:
			onKey(19);
			break;
		case 1101:
			onKey(20);
			break;
		default:
			super.onAction(event);
			break;
		}
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
		totalCount = totalItemCount;
	}

	@Override
	public void onShow(PageConfig config, String code) {
		if (config != null) {
			this.pageConfig = config;
		}
		if ((TrendPageState.pageType == 1020 || TrendPageState.pageType == 1024 || TrendPageState.pageType == 1025)
				&& (AppUtil.isEmpty(this.stockCode) || !this.stockCode.equals(code))) {
			this.stockCode = code;
		}
		reloadData();
		refreshLayout();
	}

	@Override
	public void onItemClick(ListItem item) {
		if (TrendPageState.pageType == 1538 || TrendPageState.pageType == 1539) {
			TrendHqUtils.closeMenu();
			detailPanel.selectItem(AppUtil.toInt(item.code));
		}
	}

	/**
	 * Empties the display tables and finance text, rewinds startPos and rebuilds the list, so
	 * detail and price pages show only padding rows until the next reply. The id passed to
	 * buildList matches the action number sendRequest uses for the same page (44, 35 or 37).
	 */
	public void resetData() {
		tableStrings = new String[3][0];
		tableColors = new int[3][0];
		gridText = "";
		startPos = 0;
		int id;
		switch (TrendPageState.pageType) {
		case 1020:
		case 1249:
			id = 44;
			break;
		case 1024:
			id = 35;
			break;
		case 1025:
			id = 37;
			break;
		default:
			id = 0;
			break;
		}
		buildList(id);
	}

	@Override
	public boolean handleScroll(int direction) {
		return true;
	}

	/**
	 * Parses an action-35 reply, whose BinData has the same layout as in parseTradeDetail. Grid
	 * decodes to 8-byte records of price then volume, so 80 bytes give 10 rows. Each volume is
	 * divided by 100 with integer division, so 12345 becomes 123. An empty Grid leaves prices,
	 * volumes and rowCount as they were.
	 */
	private boolean parsePriceVolume(RequestPacket packet) {
		int stockType = packet.response.getInt("stocktype");
		byte[] binData = null;
		binData = packet.response.getBytes("BinData");
		int len = binData == null ? -1 : binData.length;
		if (len >= 0) {
			int offset;
			int msgStart = 0;
			offset = RequestPacket.findSeparator(binData, msgStart);
			String msg = new String(binData, msgStart, offset - msgStart)
					.trim();
			offset++;
			if (!AppUtil.isEmpty(msg))
				FormBase.marketName = msg;
			int length = RequestPacket.findSeparator(binData, offset) - offset;
			byte[] block = Base64.decode(binData, offset, length, Base64.DEFAULT);
			decimalDigits = packet.readInt(block, 0, 4);
			precisionFlag = packet.readInt(block, 4, 1);
			byte[] grid = packet.response.getBytes("Grid");
			if (grid != null) {
				grid = Base64.decode(grid, 0, grid.length, Base64.DEFAULT);
			}
			int realLen = grid == null ? -1 : grid.length;
			if (realLen >= 0) {
				if (realLen > 0) {
					// each record: price(4) volume(4)
					rowCount = realLen / 8;
					// Fewer than 8 bytes gives rowCount 0, which keeps the old arrays; fillCells
					// then returns early.
					if (rowCount > 0) {
						volumes = new long[rowCount];
						prices = new int[rowCount];
						int pos = 0;
						for (int i = 0; i < rowCount; i++) {
							prices[i] = packet.readInt(grid, pos, 4);
							pos += 4;
							volumes[i] = packet
									.readInt(grid, pos, 4) / 100;
							pos += 4;
						}
					}
					int newMarketNo = packet.response.getInt("NewMarketNo");
					if (newMarketNo > 0) {
						marketNo = newMarketNo;
					} else {
						marketNo = stockType;
					}
					int accountIndex = packet.response.getInt("AccountIndex");
					if (TrendHqUtils.hasAccounts && accountIndex > 0) {
						TrendHqUtils.saveAccountData(packet, marketNo);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Finance replies are text: BinData is the market name and Grid is the body. The body falls
	 * back to the packet message, then to a fixed fallback text, before the market number is
	 * updated as in the binary parsers.
	 */
	private boolean parseFinance(RequestPacket packet) {
		int stockType = packet.response.getInt("stocktype");
		String binStr = packet.response.getString("BinData");
		if (!AppUtil.isEmpty(binStr)) FormBase.marketName = binStr;
		gridText = packet.response.getString("Grid");
		if (AppUtil.isEmpty(gridText)) {
			gridText = packet.message;
		}
		if (AppUtil.isEmpty(gridText)) {
			gridText = "暂无财务数据";
		}
		int newMarketNo = packet.response.getInt("NewMarketNo");
		if (newMarketNo > 0) {
			marketNo = newMarketNo;
		} else {
			marketNo = stockType;
		}	
		return true;
	}

	/**
	 * Returns the widest rendered width among the non-empty cells, measured at fontSize - 2; an
	 * array with only empty cells, or no cells, gives 0.
	 */
	public int measureColumn(String[] cells, boolean isHeader) {
		int maxWidth = 0;
		for (int i = 0; i < cells.length; i++) {
			if (AppUtil.isEmpty(cells[i]))
				continue;
			int width = (int) parser.measureWidth(cells[i],
					TrendHqUtils.px(TrendHqUtils.fontSize - 2));
			if (maxWidth < width) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	/**
	 * Returns 0 unless the column exists, has at least one row and has a non-null first cell; a
	 * 1x1 error table therefore measures only column 0.
	 */
	public int measureColumn(String[][] table, int column) {
		int maxWidth = 0;
		if (table != null && table.length > column && table[column] != null
				&& table[column].length > 0 && table[column][0] != null) {
			String[] cells = new String[table[column].length];
			for (int i = 0; i < table[column].length; i++) {
				cells[i] = table[column][i];
			}
			return measureColumn(cells, true);
		}
		return maxWidth;
	}

	/**
	 * Splits Grid on CRLF only to count records, then stores the parsed grid in the shared
	 * TrendPageState.rows, which the 1284 branch of buildList reads.
	 */
	private void parseValidity(RequestPacket packet) {
		String gridStr = packet.response.getString("Grid");
		final String[] lines = gridStr.split("\r\n");
		int recordCount = lines.length;
		TrendPageState.rows = RequestPacket.parseGrid(gridStr, recordCount);
	}

	/**
	 * Always returns null. Its effect is the parameters written onto packet.
	 */
	private byte[] buildDetailRequest(RequestPacket packet) {

		// Asks for 50 records from startPos at level 1; an exception is logged and the packet
		// keeps whatever parameters were set before it.
		try {
			packet.clearParams();
			packet.setParam("StartPos", Integer.toString(startPos));
			packet.setParam("MaxCount", "50");
			packet.setParam("StockCode", stockCode);
			packet.setParam("Level", "1");
			packet.setParam("AccountIndex", TrendHqUtils.getAccountIndex());
			packet.setParam("NewMarketNo", marketNo + "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Requests up to 1000 price-volume records from position 0, without a Level parameter.
	 */
	private byte[] buildPriceVolumeRequest(RequestPacket packet) {

		try {
			packet.clearParams();
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "1000");
			packet.setParam("StockCode", stockCode);
			packet.setParam("AccountIndex", TrendHqUtils.getAccountIndex());
			packet.setParam("NewMarketNo", marketNo + "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Validity requests clear the parameters and set none of their own.
	 */
	private byte[] buildValidityRequest(RequestPacket packet) {

		try {
			packet.clearParams();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}
	
	/**
	 * Finance requests ask for up to 200 entries from position 0.
	 */
	private byte[] buildFinanceRequest(RequestPacket packet){
		try {
			packet.clearParams();
			packet.setParam("StartPos", "0");
			packet.setParam("MaxCount", "200");
			packet.setParam("StockCode", stockCode);
			packet.setParam("NewMarketNo", marketNo + "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Formats hhmm or hhmmss as hh:mm or hh:mm:ss.
	 */
	private String formatTime(int time) {
		// Without seconds, 905 gives hour "9" and minute "5", which are padded to 09:05; 0 gives
		// 00:00.
		String hour = Integer.toString(time / 100);
		String minute = Integer.toString(time % 100);
		String second = null;
		// Above 9999 the value is read as hhmmss: 93015 splits into 9, 30 and 15.
		if (time > 9999) {
			hour = Integer.toString(time / 10000);
			minute = Integer.toString((time / 100) % 100);
			second = Integer.toString(time % 100);
		}
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		if (second != null && second.length() < 2) {
			second = "0" + second;
		}
		return hour + ":" + minute + (second != null ? ":" + second : "");
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		byte[] data;
		switch (TrendPageState.pageType) {
		case 1020:
		case 1249:
			data = buildDetailRequest(packet);
			break;
		case 1024:
			data = buildPriceVolumeRequest(packet);
			break;
		case 1025:
			data = buildFinanceRequest(packet);
			break;
		case 1284:
			data = buildValidityRequest(packet);
			break;
		default:
			data = null;
			break;
		}
		return data;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		if (packet != null) {
			switch (packet.action) {
			case 35:
				parsePriceVolume(packet);
				break;
			case 37:
				parseFinance(packet);
				break;
			case 44:
				parseTradeDetail(packet);
				break;
			case 10125:
				parseValidity(packet);
				break;
			default:
				break;
			}
			fillCells();
			dispatchResponse(packet);
			// Outside the full version, detail pages show the float view once a reply arrives, if
			// none exists yet.
			if ((TrendPageState.pageType == 1249 || TrendPageState.pageType == 1020) && floatView == null
					&& !AppState.config.fullVersion && AppState.allowsFloatView(TrendPageState.pageType)) {
				showFloatView(this, TrendHqUtils.floatViewType);
			}
		}
	}

	@Override
	public void refreshPage(boolean first) {
		if ((TrendPageState.pageType == 1249 || TrendPageState.pageType == 1020) && floatView == null
				&& !AppState.config.fullVersion && AppState.allowsFloatView(TrendPageState.pageType)) {
			showFloatView(this, TrendHqUtils.floatViewType);
		}
		super.refreshPage(first);
		sendRequest(first);
	}

	@Override
	public void refreshTitle() {
		if (AppState.config.fullVersion) {
			String title = null;
			switch (TrendPageState.pageType) {
			case 1284:
				title = AppUtil.getParam("PARAM_TITLE", true);
				if (!AppUtil.isEmpty(title)){
					TrendPageState.title = title;
				}else{
					TrendPageState.title = "有效期查询";
				}
				break;
			}
			applyTitle();
		}
	}
	
	@Override
	public void sendRequest(boolean refresh) {
		if (TrendHqUtils.shouldSkipRequest(TrendPageState.pageType, refresh, TrendHqUtils.getRequestMode(groupId))) {
			return;
		}
		loading = true;
		RequestPacket packet = null;
		switch (TrendPageState.pageType) {
		case 1016:
			// The order book needs no reply; its rows come from quoteData, and the refresh is
			// posted to the UI thread.
			prepareLocalPage();
			AppState.activity.runOnUiThread(new TrendRefreshRunnable(this));
			return;
		case 1020:
		case 1249:
			packet = new RequestPacket(44, 0, this);
			break;
		case 1024:
			packet = new RequestPacket(35, 0, this);
			break;
		case 1025:
			packet = new RequestPacket(37, 0, this);
			break;
		case 1284:
			packet = new RequestPacket(10125, 0, this);
			break;
		case 1538:
			String pageType = AppUtil.getParam("PARAM_MENU_PAGETYPE", true);
			if (!AppUtil.isEmpty(pageType)) {
				menuPageType = pageType;
			}

			setPadding(padding, padding, padding, padding);
			String techCycle = AppState.getSystemSettings().getValue("techcycle", 8);
			// Menu rows come from the techcycle setting. Each row's [1] is the code that buildList
			// matches against menuPageType and the selected ids.
			TrendPageState.rows = AppUtil.parseTable(techCycle);
			prepareLocalPage();
			return;
		case 1539:
			String pageTypeExtend = AppUtil.getParam("PARAM_MENU_PAGETYPE", true);
			if (!AppUtil.isEmpty(pageTypeExtend)) {
				menuPageType = pageTypeExtend;
			}

			setPadding(padding, padding, padding, padding);
			String techIndicate = AppState.getSystemSettings().getValue(
					"techindicate", 8);
			// The indicator menu reads its rows from the techindicate setting in the same way.
			TrendPageState.rows = AppUtil.parseTable(techIndicate);
			prepareLocalPage();
			return;
		default:
			break;
		}
		if (packet != null) {
			// The refresh flag travels with the packet.
			packet.refresh = refresh;
			packet.send();
		}
	}

	@Override
	public void buildList(int type) {
		// The previous list is kept in oldItems so that several pages can clear it after items is
		// replaced.
		List<ListItem> oldItems = items;
		items = new ArrayList<ListItem>();
		// Order book: ten levels (21 rows with a blank middle) when the quote is ten-level or the
		// market is a share market that is not five-level; otherwise five levels (11 rows).
		if (TrendPageState.pageType == 1016) {
			String[][] levels = null;
			int[] levelColors = null;
			if (quoteData.quote.isTenLevel()
					|| (TrendHqUtils.isShareMarket(marketNo) && !TrendHqUtils.isFiveLevelMarket(marketNo))) {
				levels = new String[][] {
						new String[] { AppUtil.levelLabels[6][0], quoteData.quote.getSellPrice10(),
								formatVolume(quoteData.quote.getSellVolume10()) },
						new String[] { AppUtil.levelLabels[6][1], quoteData.quote.getSellPrice9(),
								formatVolume(quoteData.quote.getSellVolume9()) },
						new String[] { AppUtil.levelLabels[6][2], quoteData.quote.getSellPrice8(),
								formatVolume(quoteData.quote.getSellVolume8()) },
						new String[] { AppUtil.levelLabels[6][3], quoteData.quote.getSellPrice7(),
								formatVolume(quoteData.quote.getSellVolume7()) },
						new String[] { AppUtil.levelLabels[6][4], quoteData.quote.getSellPrice6(),
								formatVolume(quoteData.quote.getSellVolume6()) },
						new String[] { AppUtil.levelLabels[6][5], quoteData.quote.getSellPrice5(),
								formatVolume(quoteData.quote.getSellVolume5()) },
						new String[] { AppUtil.levelLabels[6][6], quoteData.quote.getSellPrice4(),
								formatVolume(quoteData.quote.getSellVolume4()) },
						new String[] { AppUtil.levelLabels[6][7], quoteData.quote.getSellPrice3(),
								formatVolume(quoteData.quote.getSellVolume3()) },
						new String[] { AppUtil.levelLabels[6][8], quoteData.quote.getSellPrice2(),
								formatVolume(quoteData.quote.getSellVolume2()) },
						new String[] { AppUtil.levelLabels[6][9], quoteData.quote.getSellPrice1(),
								formatVolume(quoteData.quote.getSellVolume1()) }, new String[] { "", "", "" },
						new String[] { AppUtil.levelLabels[6][10], quoteData.quote.getBuyPrice1(),
								formatVolume(quoteData.quote.getBuyVolume1()) },
						new String[] { AppUtil.levelLabels[6][11], quoteData.quote.getBuyPrice2(),
								formatVolume(quoteData.quote.getBuyVolume2()) },
						new String[] { AppUtil.levelLabels[6][12], quoteData.quote.getBuyPrice3(),
								formatVolume(quoteData.quote.getBuyVolume3()) },
						new String[] { AppUtil.levelLabels[6][13], quoteData.quote.getBuyPrice4(),
								formatVolume(quoteData.quote.getBuyVolume4()) },
						new String[] { AppUtil.levelLabels[6][14], quoteData.quote.getBuyPrice5(),
								formatVolume(quoteData.quote.getBuyVolume5()) },
						new String[] { AppUtil.levelLabels[6][15], quoteData.quote.getBuyPrice6(),
								formatVolume(quoteData.quote.getBuyVolume6()) },
						new String[] { AppUtil.levelLabels[6][16], quoteData.quote.getBuyPrice7(),
								formatVolume(quoteData.quote.getBuyVolume7()) },
						new String[] { AppUtil.levelLabels[6][17], quoteData.quote.getBuyPrice8(),
								formatVolume(quoteData.quote.getBuyVolume8()) },
						new String[] { AppUtil.levelLabels[6][18], quoteData.quote.getBuyPrice9(),
								formatVolume(quoteData.quote.getBuyVolume9()) },
						new String[] { AppUtil.levelLabels[6][19], quoteData.quote.getBuyPrice10(),
								formatVolume(quoteData.quote.getBuyVolume10()) }, };
				levelColors = new int[] { quoteData.quote.getSellColor10(), quoteData.quote.getSellColor8(),
						quoteData.quote.getSellColor8(), quoteData.quote.getSellColor7(), quoteData.quote.getSellColor6(),
						quoteData.quote.getSellColor5(), quoteData.quote.getSellColor4(),
						quoteData.quote.getSellColor3(), quoteData.quote.getSellColor2(),
						quoteData.quote.getSellColor1(),
						SkinManager.current.getSkinType() == 0 ? -12894398
								: -2171170, quoteData.quote.getBuyColor1(),
						quoteData.quote.getBuyColor2(), quoteData.quote.getBuyColor3(),
						quoteData.quote.getBuyColor4(), quoteData.quote.getBuyColor5(),
						quoteData.quote.getBuyColor6(), quoteData.quote.getBuyColor7(),
						quoteData.quote.getBuyColor8(), quoteData.quote.getBuyColor8(),
						quoteData.quote.getBuyColor10() };
			} else {
				levels = new String[][] {
						new String[] { AppUtil.levelLabels[0][0], quoteData.quote.getSellPrice5(),
								formatVolume(quoteData.quote.getSellVolume5()) },
						new String[] { AppUtil.levelLabels[0][1], quoteData.quote.getSellPrice4(),
								formatVolume(quoteData.quote.getSellVolume4()) },
						new String[] { AppUtil.levelLabels[0][2], quoteData.quote.getSellPrice3(),
								formatVolume(quoteData.quote.getSellVolume3()) },
						new String[] { AppUtil.levelLabels[0][3], quoteData.quote.getSellPrice2(),
								formatVolume(quoteData.quote.getSellVolume2()) },
						new String[] { AppUtil.levelLabels[0][4], quoteData.quote.getSellPrice1(),
								formatVolume(quoteData.quote.getSellVolume1()) }, new String[] { "", "", "" },
						new String[] { AppUtil.levelLabels[0][5], quoteData.quote.getBuyPrice1(),
								formatVolume(quoteData.quote.getBuyVolume1()) },
						new String[] { AppUtil.levelLabels[0][6], quoteData.quote.getBuyPrice2(),
								formatVolume(quoteData.quote.getBuyVolume2()) },
						new String[] { AppUtil.levelLabels[0][7], quoteData.quote.getBuyPrice3(),
								formatVolume(quoteData.quote.getBuyVolume3()) },
						new String[] { AppUtil.levelLabels[0][8], quoteData.quote.getBuyPrice4(),
								formatVolume(quoteData.quote.getBuyVolume4()) },
						new String[] { AppUtil.levelLabels[0][9], quoteData.quote.getBuyPrice5(),
								formatVolume(quoteData.quote.getBuyVolume5()) }, };
				levelColors = new int[] {
						quoteData.quote.getSellColor5(),
						quoteData.quote.getSellColor4(),
						quoteData.quote.getSellColor3(),
						quoteData.quote.getSellColor2(),
						quoteData.quote.getSellColor1(),
						SkinManager.current.getSkinType() == 0 ? -12894398
								: -2171170, quoteData.quote.getBuyColor1(),
						quoteData.quote.getBuyColor2(), quoteData.quote.getBuyColor3(),
						quoteData.quote.getBuyColor4(), quoteData.quote.getBuyColor5() };
			}
			if (levels != null) {
				if (levels[0] == null)
					return;
				if (levels[1] == null)
					return;
				// Each of the three columns gets a third of the page width.
				int cellwidth = getPageWidth() / 3;
				for (int i = 0; i < levels.length; i++) {
					ListItem item = new ListItem();
					item.text3 = levels[i][0];
					item.text4 = levels[i][1];
					item.text5 = levels[i][2] + " ";
					// levelColors is index-aligned with levels, including the entry for the blank
					// middle row. Prices shown as "--" fall back to the text colour.
					item.color3 = -10066330;
					if (levels[i][1].equals("--"))
						item.color4 = AppUtil.textColor;
					else
						item.color4 = levelColors[i];
					item.color5 = AppUtil.textColor;
					item.width3 = cellwidth;
					item.width4 = cellwidth;
					item.width5 = cellwidth;
					// the middle row is a thin separator
					if (levels.length / 2 == i)
						item.minHeight = TrendHqUtils.px(1);
					else {
						// Non-separator rows share the page height. With 11 rows and an 800px
						// page, each row is max(800/10, px(fontSize + 6)), which is 80px when that
						// minimum is smaller.
						item.minHeight = Math.max(getPageHeight() / (levels.length-1), TrendHqUtils.px(TrendHqUtils.fontSize
							+ 6));
					}
					item.textSize1 = TrendHqUtils.fontSize - 2;
					items.add(item);
				}
			}
		} else if (TrendPageState.pageType == 1020
				|| TrendPageState.pageType == 1249) {
			// Only page 1020 clears the old list here; the new items list is still empty at this
			// point.
			if (TrendPageState.pageType == 1020) {
				if (items != null) {
					items.clear();
				}
				if (oldItems != null) {
					oldItems.clear();
				}
			}
			parser.setTextSize(TrendHqUtils.fontSize);
			// The bid/ask cells exist only if addBidAskRows ran, which needs page 1020 and a
			// bid/ask market.
			if (hasExtraRows && row2Left != null) {
				String[][] bidAsk = new String[][] {
						new String[] { AppUtil.levelLabels[7][0], quoteData.quote.getSellPrice1(),
								formatVolume(quoteData.quote.getSellVolume1()) },
						new String[] { AppUtil.levelLabels[7][1], quoteData.quote.getBuyPrice1(),
								formatVolume(quoteData.quote.getBuyVolume1()) }, };
				int[] bidAskColors = new int[] { quoteData.quote.getSellColor1(),
						quoteData.quote.getBuyColor1(), };
				int cellwidth = getPageWidth() / 3;
				row2Left.setWidth(cellwidth);
				row2Mid.setWidth(cellwidth);
				row2Right.setWidth(cellwidth);
				row1Left.setWidth(cellwidth);
				row1Mid.setWidth(cellwidth);
				row1Right.setWidth(cellwidth);
				row2Left.setText(bidAsk[1][0]);
				row2Mid.setText(bidAsk[1][1]);
				row2Right.setText(bidAsk[1][2]);
				row1Left.setText(bidAsk[0][0]);
				row1Mid.setText(bidAsk[0][1]);
				row1Right.setText(bidAsk[0][2]);
				row2Mid.setTextColor(bidAskColors[1]);
				row1Mid.setTextColor(bidAskColors[0]);
			}
			// Each column starts at its widest text; if the total is narrower than the page less
			// padding, the gap is shared equally. Example: widths 100, 120 and 80 on a 720px page
			// with padding 10 each get (710 - 300) / 3 = 136 more, giving 236, 256 and 216.
			final int[] columnWidths = new int[3];
			int totalWidth = 0;
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] = measureColumn(tableStrings, i);
				totalWidth = totalWidth + columnWidths[i];
			}
			if (totalWidth < getPageWidth()-padding) {
				int extra = (getPageWidth()-padding - totalWidth) / 3;
				for (int i = 0; i < columnWidths.length; i++) {
					columnWidths[i] += extra;
				}
			}
			if (tableStrings[0] == null)
				return;
			// A 1x1 table is the error message from onRequestError, and it becomes one row.
			if (tableStrings.length == 1 && tableStrings[0].length == 1) {
				ListItem item = new ListItem();
				item.text3 = tableStrings[0][0];
				item.text4 = "";
				item.text5 = "";
				item.color3 = AppUtil.textColor;
				item.color4 = AppUtil.textColor;
				item.color5 = AppUtil.textColor;
				item.width3 = columnWidths[0];
				item.width4 = columnWidths[1];
				item.width5 = columnWidths[2];
				item.textSize1 = TrendHqUtils.fontSize - 2;
				item.minHeight = TrendHqUtils.getRowHeight();
				items.add(item);
			} else {
				for (int i = 0; i < tableStrings[0].length; i++) {
					ListItem item = new ListItem();
					item.text3 = tableStrings[0][i];
					item.text4 = tableStrings[1][i];
					item.text5 = tableStrings[2][i];
					item.color3 = tableColors[0][i];
					item.color4 = tableColors[1][i];
					// Column 2's colour entry is a direction code: 0 gives the text colour, 1 the
					// down colour and 2 the up colour. Any other value leaves the item's default
					// colour.
					if (tableColors[2][i] == 0) {
						item.color5 = AppUtil.textColor;
					} else if (tableColors[2][i] == 1) {
						item.color5 = AppUtil.downColor;
					} else if (tableColors[2][i] == 2) {
						item.color5 = AppUtil.upColor;
					}
					item.width3 = columnWidths[0];
					item.width4 = columnWidths[1];
					item.width5 = columnWidths[2];
					item.textSize1 = TrendHqUtils.fontSize - 2;
					items.add(item);
				}
			}
			// the header row only exists on page 1020
			if (headerTime != null) {
				headerTime.setWidth(columnWidths[0]);
				headerLatest.setWidth(columnWidths[1]);
				headerType.setWidth(columnWidths[2]);
			}

			// Tables under 20 rows get empty rows of px(fontSize + 6) until there are 20 in total,
			// so 12 records add 8.
			if (tableStrings[0].length < 20) {
				for (int i = tableStrings[0].length; i < 20; i++) {
					ListItem item = new ListItem();
					item.minHeight = TrendHqUtils.px(TrendHqUtils.fontSize
							+ 6);
					items.add(item);
				}
			}
			if (showQuestion) {
				// The icon is added once and kept until a reply clears showQuestion.
				if (questionIcon == null) {
					questionIcon = new ImageView(getContext());
					questionIcon.setImageResource(AppUtil.getResourceId(
							getContext(), "tzt_questionmark"));
					LinearLayout.LayoutParams ImageViewLayoutParams = new LinearLayout.LayoutParams(
							AppUtil.iconSize.getWidth(), AppUtil.iconSize.getHeight());
					questionIcon.setLayoutParams(ImageViewLayoutParams);
					addView(questionIcon);
				}
			}
		} else if (TrendPageState.pageType == 1024) {
			if (items != null) {
				items.clear();
			}
			if (oldItems != null) {
				oldItems.clear();
			}
			// Page 1024 uses fixed thirds: price on the left, volume on the right and an empty
			// middle column.
			int cellwidth = getPageWidth() / 3;
			if (tableStrings[0] == null)
				return;
			// The error row spans the whole width, with the other two columns collapsed to 0.
			if (tableStrings.length == 1 && tableStrings[0].length == 1) {
				int fullWidth = getPageWidth();
				ListItem item = new ListItem();
				item.text3 = tableStrings[0][0];
				item.text4 = "";
				item.text5 = "";
				item.color3 = AppUtil.textColor;
				item.color4 = AppUtil.textColor;
				item.color5 = AppUtil.textColor;
				item.width3 = fullWidth;
				item.width4 = 0;
				item.width5 = 0;
				item.iconRes = -1;
				item.textSize1 = TrendHqUtils.fontSize - 2;
				item.minHeight = TrendHqUtils.getRowHeight();
				items.add(item);
			} else {
				for (int i = 0; i < tableStrings[0].length; i++) {
					ListItem item = new ListItem();
					item.text3 = tableStrings[0][i];
					item.text4 = "";
					item.text5 = tableStrings[1][i];
					item.color3 = tableColors[0][i];
					item.color4 = AppUtil.textColor;
					item.color5 = -14540254;
					item.width3 = cellwidth;
					item.width4 = cellwidth;
					item.width5 = cellwidth;
					item.iconRes = -1;
					item.textSize1 = TrendHqUtils.fontSize - 2;
					items.add(item);
				}
			}
			int minRowHeight = TrendHqUtils.px(TrendHqUtils.fontSize
					+ 6);// minimum row height

			// Pads to as many rows as fit the page height: a 600px page with 30px rows gets 20
			// rows in all, so 5 records add 15.
			if (tableStrings[0].length < getPageHeight() / minRowHeight) {
				for (int i = tableStrings[0].length; i < getPageHeight() / minRowHeight; i++) {
					ListItem item = new ListItem();
					item.minHeight = minRowHeight;
					items.add(item);
				}
			}
		} else if (TrendPageState.pageType == 1025) {
			if (items != null) {
				items.clear();
			}
			if (oldItems != null) {
				oldItems.clear();
			}
			if (gridText != null) {
				// Lines with a colon after position 0 split into label and value halves, so
				// "PE:12" becomes "PE" and "12". Other lines, including those starting with a
				// colon, become full-width headings in headerFontSize. A text made only of CRLFs
				// splits to no lines and shows the fallback text instead.
				String[] lines = gridText.split("\r\n");
				int centerWidth = getPageWidth() / 2;
				if (lines.length <= 0) {
					lines = new String[] { "暂无财务数据" };
				}
				for (int i = 0; i < lines.length; i++) {
					ListItem item = new ListItem();
					int ix = lines[i].indexOf(":");
					if (ix > 0) {
						item.text1 = lines[i].substring(0, ix);
						item.text2 = lines[i].substring(ix + 1, lines[i]
								.length());
						item.color1 = AppUtil.textColor;
						item.color2 = AppUtil.textColor;
						item.width1 = centerWidth;
						item.width2 = centerWidth;
						item.textSize1 = TrendHqUtils.fontSize;
					} else {
						item.text1 = lines[i];
						item.text2 = "";
						item.color1 = AppUtil.textColor;
						item.color2 = AppUtil.textColor;
						item.width1 = getPageWidth();
						item.width2 = 0;
						item.textSize1 = TrendHqUtils.headerFontSize;
						item.minHeight = TrendHqUtils.getRowHeight();
					}
					items.add(item);
				}
			}
		} else if (TrendPageState.pageType != 1538 && TrendPageState.pageType != 1539) {
			// Only page 1284 builds rows here; any other page type not handled above keeps an
			// empty list.
			if (TrendPageState.pageType == 1284) {
				int cellwidth = getPageWidth() / 3;
				for (int i = 0; TrendPageState.rows != null && i < TrendPageState.rows.length; i++) {
					ListItem item = new ListItem();
					item.text1 = TrendPageState.rows[i][0];
					// rows after the first carry a yyyyMMdd end date
					item.text2 = i == 0 ? TrendPageState.rows[i][1]
							: TrendPageState.rows[i][1].length() > 0
							? "至" + TrendPageState.rows[i][1].substring(0, 4) + "-"
							+ TrendPageState.rows[i][1].substring(4, 6) + "-"
							+ TrendPageState.rows[i][1].substring(6) : "";
					item.text3 = TrendPageState.rows[i][2];
					item.color1 = AppUtil.textColor;
					item.color2 = AppUtil.textColor;
					item.color3 = AppUtil.textColor;
					// The first column is 20px wider and the third 20px narrower than a third of
					// the page.
					item.width1 = cellwidth + 20;
					item.width2 = cellwidth;
					item.width3 = cellwidth - 20;
					item.textSize1 = TrendHqUtils.fontSize;
					items.add(item);
				}
			}
		} else {
			if (items != null) {
				items.clear();
			}
			if (oldItems != null) {
				oldItems.clear();
			}
			Painter parser = new Painter();
			parser.setTextSize(TrendHqUtils.getMenuFontSize());
			// Menu rows are twice the app row height, converted with PageConfig.dip.
			int menuRowHeight = 2 * PageConfig.dip(appState.rowHeight);
			int labelwidth = (getPageWidth() - 2 * padding);
			for (int row = 0; row < TrendPageState.rows.length; row++) {
				ListItem item = new ListItem();
				item.text1 = TrendPageState.rows[row][0];
				item.color1 = AppUtil.textColor;
				item.bgColor = -12895429;
				item.width1 = labelwidth;
				item.minHeight = menuRowHeight;
				item.textSize1 = TrendHqUtils.fontSize;
				item.tag = TrendPageState.pageType + "";
				item.code = TrendPageState.rows[row][1];

				// A row is marked selected when its code equals menuPageType or one of the
				// selected ids shifted into its range: period + 10000, indicator + 10100,
				// sub-indicator + 10200 or extra indicator + 10300. For example, selectedPeriod 3
				// matches code "10003".
				if (TrendPageState.rows[row][1]
						.equals(menuPageType)) {
					item.iconRes = AppUtil.getResourceId(getContext(),
							"tzt_techmenuselectedbg");
				} else if (TrendPageState.rows[row][1]
						.equals((TrendHqUtils.selectedPeriod + 10000) + "")) {
					item.iconRes = AppUtil.getResourceId(getContext(),
							"tzt_techmenuselectedbg");
				} else if (TrendPageState.rows[row][1]
						.equals((TrendHqUtils.selectedIndicator + 10100) + "")) {
					item.iconRes = AppUtil.getResourceId(getContext(),
							"tzt_techmenuselectedbg");
				} else if (TrendPageState.rows[row][1]
						.equals((TrendHqUtils.selectedSubIndicator + 10200) + "")) {
					item.iconRes = AppUtil.getResourceId(getContext(),
							"tzt_techmenuselectedbg");
				} else if (TrendPageState.rows[row][1]
						.equals((TrendHqUtils.selectedExtraIndicator + 10300) + "")) {
					item.iconRes = AppUtil.getResourceId(getContext(),
							"tzt_techmenuselectedbg");
				}
				items.add(item);
			}
		}
		
		notifyDataChanged();
		// The selection lands one position after pendingSelection.
		if (pendingSelection >= 0) {
			listView.setSelection(pendingSelection + 1);
		}
		refreshList();
		// Scrolls the order book by half its overflow in rows, so the separator sits near the
		// middle. Example: 21 items, a 600px page and a 40px minimum give itemHeight max(600/20,
		// 40) = 40 and an overflow of 20*40 - 600 = 200. The position is 200 / 80 = 2, and the
		// remainder 40 is over 20, so row 3 is selected.
		if (TrendPageState.pageType == 1016) {
			// the thin separator row does not count
			int itemHeight=Math.max(getPageHeight() / (items.size()-1), TrendHqUtils.px(TrendHqUtils.fontSize + 6));
			if (itemHeight * (items.size()-1) - getPageHeight() > 0) {
				int remainder = ((items.size()-1) * itemHeight - getPageHeight())	% (itemHeight * 2);
				int position = ((items.size()-1) * itemHeight - getPageHeight())	/ (itemHeight * 2);
				if (remainder > itemHeight / 2) {
					position = position + 1;
				}
				listView.setSelection(position);
			}
		}
	}

	/**
	 * Formats numeric volume text through AppUtil.formatVolume; text that does not parse as a
	 * long, such as "--", is returned unchanged.
	 */
	private String formatVolume(String text) {
		String result;
		try {
			result = AppUtil.formatVolume(Long.parseLong(text), 0, 0);
		} catch (Exception e) {
			result = text;
		}
		return result;
	}

	/**
	 * Key 4 goes back and 23 opens page 1600. 19/1100 and 20/1101 step TrendPageState.menuIndex,
	 * wrapping within count; with count 5, stepping back from 0 gives 4.
	 */
	public void handleKeyCode(int keyCode) {
		switch (keyCode) {
		case 4:
			goBack();
			break;
		case 19:
		case 1100:
			TrendPageState.menuIndex--;
			// menuCount must be positive for the wrap to land on a valid index.
			if (TrendPageState.menuIndex < 0) {
				TrendPageState.menuIndex = TrendPageState.menuCount - 1;
			}
			refreshTitle();
			break;
		case 20:
		case 1101:
			TrendPageState.menuIndex++;
			if (TrendPageState.menuIndex >= TrendPageState.menuCount) {
				TrendPageState.menuIndex = 0;
			}
			refreshTitle();
			break;
		case 21:
			// Key 21 steps back only when startPos is at least rowCount. It sets rowCount to the
			// page height, moves startPos back by that amount and requests again with the new
			// StartPos.
			if (startPos >= rowCount) {
				startPos = startPos - (rowCount = getPageHeight());
				sendRequest(false);
			}
			break;
		case 22:
			// Key 22 advances startPos by rowCount only while rowCount equals the page height,
			// then requests the next window.
			if (rowCount == getPageHeight()) {
				startPos = startPos + (rowCount);
				sendRequest(false);
			}
			break;
		case 23:
			changePage(1600, false);
			break;
		}
	}

	@Override
	public void fillCells() {
		loading = false;
		switch (TrendPageState.pageType) {
		case 1020:
		case 1249:
			if (detailRows == null || rowCount <= 0)
				return;
			tableStrings = new String[3][rowCount];
			tableColors = new int[3][rowCount];
			for (int i = 0; i < rowCount; i++) {
				// Times below 100 get a "00:" prefix, so 5 becomes 00:00:05.
				tableStrings[0][i] = (detailRows[i][4] < 0 ? "" : "00:")
						+ formatTime(detailRows[i][0]);
				tableColors[0][i] = AppUtil.textColor;
				tableStrings[1][i] = AppUtil.formatPrice(detailRows[i][1], false,
						true, precisionFlag, marketNo);
				tableColors[1][i] = AppUtil
						.getPriceColor(detailRows[i][1], decimalDigits);
				tableStrings[2][i] = TrendHqUtils.formatVolume(
						detailRows[i][2], marketNo)
						+ "";
				// The direction code is stored as it is; buildList maps it to a colour.
				tableColors[2][i] = detailRows[i][3];
			}
			// If a resource lookup throws, the exception is swallowed and the rest of
			// detailColors[0] is left unset.
			try {
				detailColors[0][0] = AppUtil.getResourceId(getContext(),
						"tzt_detailnone");
				detailColors[0][1] = AppUtil.getResourceId(getContext(),
						"tzt_detaildown");
				detailColors[0][2] = AppUtil.getResourceId(getContext(),
						"tzt_detailup");
			} catch (Exception e) {

			}
			break;
		case 1024:
			if (volumes == null || rowCount <= 0)
				return;
			// Only records with a non-negative volume are counted and shown.
			int count = 0;
			for (int i = 0; i < rowCount; i++) {
				count = volumes[i] >= 0 ? count + 1 : count;
			}
			tableStrings = new String[3][];
			tableStrings[0] = new String[count];
			tableStrings[1] = new String[count];
			tableColors[0] = new int[count];
			tableColors[1] = new int[count];
			int filled=0;
			// rows are filled in reverse order
			for (int row = 0; row < rowCount; row++) {
				int price = prices[row];
				// The first kept record goes to the last slot: with count 3, records 0, 1 and 2
				// land at rows 2, 1 and 0.
				if (volumes[row] >= 0) {
					tableStrings[0][count - filled-1] = AppUtil.formatPrice(price,
							false, true, precisionFlag, marketNo);
					tableColors[0][count - filled-1] = AppUtil.getPriceColor(price,
							decimalDigits);
					tableStrings[1][count - filled-1] = volumes[row] + "";
					tableColors[1][count - filled-1] = -22016;
					filled++;
				}
			}
			break;
		case 1538:
		case 1539:
			try {
				// Menu pages have no network reply, so a local packet with action 1538 is built
				// and dispatched directly.
				RequestPacket packet = new RequestPacket(1538, 0,this);
				dispatchResponse(packet);
			} catch (Exception e) {
				LogUtil.log("error", LogUtil.getStackTrace(e));
				break;
			}
			break;
		default:
			break;
		}

		// The title is refreshed only when TrendHqUtils.needsRefresh allows it for this page and
		// sortById.
		if (TrendHqUtils.needsRefresh(TrendPageState.pageType,sortById)) {
			refreshTitle();
		}
	}

	@Override
	public void reloadData() {
		resetData();
		sendRequest(false);
	}

	@Override
	public void onRequestError(String message, int action, RequestPacket packet) {
		if (packet.action != 44 && TrendPageState.pageType != 1249
				&& TrendPageState.pageType != 1024) {
			super.onRequestError(message, action, packet);
			return;
		}
		if (loading) showProgress(false, true, 100);
		// Action -1 only hides the progress; the current table is left untouched.
		if (action == -1)
			return;
		tableStrings = new String[1][1];
		tableStrings[0][0] = packet.message;
		try {
			// Even on error, the reply's account data is saved for price-volume and detail actions
			// when accounts are in use and AccountIndex is positive.
			switch (packet.action) {
			case 35:
				int priceAccountIndex = packet.response.getInt("AccountIndex");
				if (TrendHqUtils.hasAccounts && priceAccountIndex > 0) {
					TrendHqUtils.saveAccountData(packet, marketNo);
				}
				break;
			case 44:
				int detailAccountIndex = packet.response.getInt("AccountIndex");
				if (TrendHqUtils.hasAccounts && detailAccountIndex > 0) {
					TrendHqUtils.saveAccountData(packet, marketNo);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.log("解析错误", LogUtil.getStackTrace(e));
		}
		try {
			dispatchResponse(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initList() {
		try {
			removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		items = new ArrayList<ListItem>();
		if (items != null) {
			if(hasExtraRows){
				// Bid/ask rows take two rowHeight rows, and pages 1020 and 1024 subtract one more
				// for the header. Example: a 1000px page with rowHeight 40 on page 1020 with
				// bid/ask becomes 1000 - 80 - 40 = 880.
				pageConfig=new PageConfig(pageConfig.left, 0, pageConfig.width, pageConfig.getHeight() - rowHeight*2 );	
			}
			if (TrendPageState.pageType == 1020 || TrendPageState.pageType == 1024){
				pageConfig=new PageConfig(pageConfig.left, 0, pageConfig.width, pageConfig.getHeight() - rowHeight );
			}
			// The list must exist before the header methods run, since they set its layout params.
			listView = new TrendDragListView(
					this, AppState.activity,this,false);
			listView.setRefreshMode(refreshFlag);
			adapter =new QuoteListAdapter(AppState.activity,listView,items,TrendPageState.pageType);
			listView.setAdapter(adapter);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setVerticalScrollBarEnabled(false);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			listView.setOnItemClickListener(new TrendItemClickListener(this));
			listView.setCacheColorHint(-1);
			listView.setDividerHeight(0);
			
			if (TrendPageState.pageType == 1020) {
				if (hasExtraRows){
					addBidAskRows();
				}
				addDetailHeader();
			} else if (TrendPageState.pageType == 1024) {
				addPriceHeader();
			} else if(TrendPageState.pageType == 1016){
				listView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()-padding));
			}
			
			addView(listView);
		}
	}
}
