/*
 * Draws an intraday minute chart for one stock. It shows price and average lines around the
 * previous close, volume bars, a holding line, lead bars, marks, an optional level-2 total line, a
 * two-row info table at the cursor and a right-hand side menu holding a quote panel or five price
 * levels. requestData sends a trend packet (20109) and a quote packet (43), and createRequest
 * fills the trend packet. onResponse hands trend replies to parseResponse, which decodes the
 * Base64 fields into per-minute arrays from requestStart on, then calls refreshData to recompute x
 * positions, spans and the table. onDraw paints through drawTrend or drawLevel2Page, while touch
 * and key handlers move cursorIndex and rebuild the table.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.PhoneViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.RequestRelay;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.TrendHqUtils;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.ChartView;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.chart.ListTypeA;
import com.zalravel.android.simple.chart.ListTypeC;
import com.zalravel.android.simple.layout.DateSelector;
import com.zalravel.android.simple.layout.AppGlobal;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;

public class MinuteChartView extends ChartView
{
	/**
	 * Pixel x of each minute, sized by textSize and filled by computePositions; the drawing
	 * methods skip entries that are zero or negative, which mark minutes that have no position
	 * yet.
	 */
	private XYPos pointPositions;
	/**
	 * Per-minute price, average, volume, running volume sum and optional lead, holding and mark
	 * arrays, all sized by the reply's MaxCount. It is null until the first reply, and isNotReady
	 * uses that to block keys and touches.
	 */
	private MinuteData gridData;
	/**
	 * Total volume read as an 8-byte header value; it is the divisor for the running-volume share
	 * in table column 7, and zero shows "-.-%" there instead.
	 */
	public long totalVolume;
	/**
	 * Largest and smallest holding over all received minutes, recomputed from minute 0 on every
	 * reply that carries holdings and zeroed when a reply does not.
	 */
	public long maxChiCang;
	public long minChiCang;
	/**
	 * Header bytes 27 to 30 of a reply, divided by 100.
	 */
	public long scaleFactor;
	/**
	 * One row of seven values per minute: column 0 is the minute's leading word from the level-2
	 * record, columns 2 to 6 the five values that follow it, and column 1 the sum of columns 2 and
	 * 3.
	 */
	private long[][] level2Data;
	/**
	 * Per-minute copy of level2Data column 1, drawn as the level-2 line.
	 */
	private long[] level2Totals;
	/**
	 * Dates split on "|" from the stored history-dates parameter, set only for form 1603;
	 * dateIndex points into it and previousDay and nextDay step through it.
	 */
	public String[] historyDates;
	private String stockCode;
	public boolean initialized;
	/**
	 * maxChiCang minus minChiCang, the value that fills the whole height of the holding line; zero
	 * makes drawHoldingLine draw nothing.
	 */
	public long chiCangRange;
	/**
	 * Twice the larger distance of the day's high or low from the previous close, so the price
	 * area covers the previous close plus and minus that distance.
	 */
	public long priceSpan;
	/**
	 * Copy of maxVolume taken in refreshData and passed as the peak that fills the volume area.
	 */
	public long lastHigh;
	/**
	 * Reference price set to prevClose in refreshData; the price line is centred on it and the
	 * table's change is measured against it.
	 */
	public long basePrice;
	/**
	 * Decimal places of prices, copied from the reply's precision; it also adds powers of ten to
	 * the fixed-point scales used by the drawing methods.
	 */
	public int digits;
	public BitmapIcon showMenuButton;
	public BitmapIcon hideMenuButton;
	public BitmapIcon pkSelectedIcon;
	public BitmapIcon pkUnselectedIcon;
	/**
	 * True only when the reply's level is "2" and it carries non-empty level-2 data; when false,
	 * lastCode is forced back to 0 so the volume view shows.
	 */
	private boolean level2Enabled;
	public String endDate;
	/**
	 * Date sent as BeginDate in the next trend request and then cleared, so only the first request
	 * after a date change carries it.
	 */
	public String currentDate;
	/**
	 * True while the user inspects a minute; while false, refreshData keeps the cursor on the
	 * latest minute.
	 */
	public boolean cursorActive;
	public int dateIndex;
	DateSelector dateSelector;

	/**
	 * Reads the stock code and account type from stored parameters, sets up history dates for form
	 * 1603 and starts auto refresh for refreshable forms other than 1603. It then runs initChart
	 * and computeLayout; no data is requested here.
	 */
	public MinuteChartView(Activity activity, View parent, int pageType, PageConfig config)
	{
		super(activity, parent, pageType, config);
		this.stockCode = "";
		this.initialized = true;
		this.priceSpan = 0L;
		this.lastHigh = 0L;
		this.gridState.formId = pageType;
		this.lastCode = 0;
		this.StockItem = new int[] { 8, 3, 2, 5 };
		// On phones the side menu starts open, except in buy/sell mode and on forms 1587 and 1603.
		if (AppState.platform.isPhone && !AppGlobal.isBuySell && this.gridState.formId != 1587 && this.gridState.formId != 1603)
			this.menuActive = true;
		this.stockCode = AppUtil.getParam("PARAM_STOCKCODE", false);
		String accountType = AppUtil.getParam("PARAM_ACCOUNT_TYPE", false);
		// A non-empty account type replaces the market number; a value toInt cannot parse leaves
		// the old number in place.
		if (!accountType.equals(""))
			try
			{
				marketNo = AppUtil.toInt(accountType);
			} catch (Exception e)
			{
			}
		if (this.gridState.formId == 1603)
		{
			this.historyDates = AppUtil.split(AppUtil.getParam("PARAM_HISTORYTREND_DATES", true), "|");
			this.dateIndex = AppUtil.toInt(AppUtil.getParam("PARAM_INFO_SELEETED", true));
			if (this.historyDates != null)
			{
				// The stored selection is clamped to the last date: with five dates and a stored
				// index of 9, dateIndex becomes 4 and currentDate is the fifth date.
				if (this.dateIndex >= this.historyDates.length)
					this.dateIndex = (this.historyDates.length - 1);
				this.currentDate = this.historyDates[this.dateIndex];
			}
		}
		// Form 1603 shows one fixed past day, so it is left out of auto refresh.
		if (this.autoRefreshTask == null && this.gridState.formId != 1603 && AppState.isRefreshForm(this.gridState.formId))
			startAutoRefresh(this, AppGlobal.refreshPeriod);
		initChart();
		computeLayout();
	}

	public MinuteChartView(Activity activity, View parent, int pageType, PageConfig config, BasePage basePage)
	{
		this(activity, parent, pageType, config);
		this.basePage = basePage;
	}

	/**
	 * Pushes the date chosen by the base constructor into the selector; previousDay and nextDay
	 * call this selector, so only charts built through this constructor can change dates.
	 */
	public MinuteChartView(Activity activity, View parent, int pageType, PageConfig config, DateSelector dateSelector)
	{
		this(activity, parent, pageType, config);
		this.dateSelector = dateSelector;
		this.dateSelector.setDate(this.currentDate);
	}

	/**
	 * Draws values as a polyline scaled so that min sits on the area's bottom and max on its top.
	 * The factor is height times 10^scale over the range, kept in fixed point so the fraction
	 * survives. Height 100 and range 50 give 2·10^scale, so a value 25 above min lands 50 pixels
	 * above the bottom. Points after the first are clamped into the area, and the walk stops at
	 * the first minute without an x position.
	 */
	private void drawLevel2Line(Painter painter, PageConfig area, int[] positions, long[] values, int max, int min)
	{
		// Equal max and min would make the range zero and the factor a division by zero.
		if (values == null || max == min)
			return;
		int bottom = area.bottom;
		int range = max - min;
		int scale = getScale(area.height(), (long) range) + this.digits;
		int factor = (int) (area.height() * AppUtil.powersOfTen[scale] / range);
		int lastY = (int) (bottom - (values[0] - min) * factor / AppUtil.powersOfTen[scale]);
		painter.setColor(-22016);
		int count = this.itemCount;
		this.textMeasure.setAntiAlias(true);
		for (int index = 1; index < count && positions[index] > 0; index++)
		{
			int y = (int) (bottom - (values[index] - min) * factor / AppUtil.powersOfTen[scale]);
			if (y > bottom)
				y = bottom;
			else if (y < area.top)
				y = area.top;
			painter.drawLine(positions[index - 1], lastY, positions[index], y);
			lastY = y;
		}
		this.textMeasure.setAntiAlias(false);
	}

	// returns { largest, smallest } of the second column
	private long[] findRange(long[][] rows)
	{
		// Only column 1, the per-minute level-2 sum, is scanned. An empty array throws here; the
		// drawing callers swallow that and parseResponse logs it.
		long max = rows[0][1];
		long min = rows[0][1];
		for (int i = 1; i < rows.length; i++)
		{
			if (max < rows[i][1])
				max = rows[i][1];
			if (min > rows[i][1])
				min = rows[i][1];
		}
		return new long[] { max, min };
	}

	private boolean isFutureMarket()
	{
		// True for futures, for foreign markets that are not foreign indexes, and for gold,
		// because && binds before the two ||. These markets get two side-menu panels.
		return AppGlobal.isFuturesMarket(FormBase.marketNo) || AppGlobal.isForeignMarket(FormBase.marketNo) && !AppGlobal.isForeignIndex(FormBase.marketNo) || AppGlobal.isGoldMarket(FormBase.marketNo);
	}

	/**
	 * Fills row 1 of tableData with the values at cursorIndex, in the column order of the labels
	 * in row 0, and rebuilds colors so each entry matches its column. Rises take the rise color
	 * measured against basePrice. Any error, such as a cursor past the arrays, is logged and
	 * leaves the table partly filled.
	 */
	private void updateInfoTable()
	{
		int extraWithoutDigits = 2;
		if (this.gridData == null)
			return;
		if (this.digits <= 0)
			this.digits = this.precision;
		try
		{
			// Change from the base price in price units, narrowed to int.
			int change = (int) (this.gridData.prices[this.cursorIndex] - this.basePrice);
			if (this.tableData == null)
			{
				this.tableData = new String[2][18];
				this.tableData[0] = new String[] { "时", "新", "昨", "涨", "幅", "高", "低", "换", "", "", "", "分时量", "", "净", "主", "大", "中", "散" };
			}
			this.tableData[1][0] = formatMinuteTime(this.cursorIndex);
			this.tableData[1][1] = AppUtil.formatPrice(this.gridData.prices[this.cursorIndex], this.digits, this.volumeDigits);
			this.tableData[1][2] = AppUtil.formatPrice(this.basePrice, this.digits, this.volumeDigits);
			this.tableData[1][3] = AppUtil.formatPrice(change, this.digits, this.volumeDigits);
			if (this.volumeDigits < 2)
			{
				// The ratio is scaled by 10^(extraDecimals + 2 + digits) and formatted with
				// extraDecimals + digits decimals. With volumeDigits 2 and digits 2, extraDecimals
				// is 1. A change of 30 on a base of 1000 yields 3000, shown as "3.000%".
				int extraDecimals = 2 - this.volumeDigits + (this.digits != 0 ? 1 : extraWithoutDigits) + 1;
				long ratio = this.basePrice > 0L ? change * AppUtil.powersOfTen[extraDecimals + 2] * AppUtil.powersOfTen[this.digits] / this.basePrice : 0L;
				this.tableData[1][4] = AppUtil.formatPrice(ratio, extraDecimals + this.digits, 2) + "%";
			} else
			{
				int extraDecimals;
				if (this.digits == 0)
					extraDecimals = 2;
				else
					extraDecimals = 1;
				long ratio = this.basePrice > 0L ? change * AppUtil.powersOfTen[extraDecimals + 2] * AppUtil.powersOfTen[this.digits] / this.basePrice : 0L;
				this.tableData[1][4] = AppUtil.formatPrice(ratio, extraDecimals + this.digits, 2) + "%";
			}
			this.tableData[1][5] = AppUtil.formatPrice(this.highPrice, this.digits, this.volumeDigits);
			this.tableData[1][6] = AppUtil.formatPrice(this.lowPrice, this.digits, this.volumeDigits);
			// Running volume up to the cursor as a share of totalVolume, scaled by 10^4 and
			// formatted with four decimals: 250 of 1000 gives 2500.
			this.tableData[1][7] = this.totalVolume > 0L
					? AppUtil.formatPrice(this.gridData.sumVolumes[this.cursorIndex] * 10000L / this.totalVolume, 4, this.volumeDigits) + "%"
					: "-.-%";
			this.tableData[1][8] = "";
			this.tableData[1][9] = "";
			this.tableData[1][10] = "";
			this.tableData[1][11] = AppUtil.formatVolume(this.gridData.volumes[this.cursorIndex], 0, 2);
			this.colors = new int[] { this.lineColor,
					this.gridData.prices[this.cursorIndex] >= this.basePrice ? AppUtil.riseColor : AppUtil.fallColor,
					this.lineColor,
					change > 0 ? AppUtil.riseColor : AppUtil.fallColor,
					change > 0 ? AppUtil.riseColor : AppUtil.fallColor,
					this.highPrice >= this.basePrice ? AppUtil.riseColor : AppUtil.fallColor,
					this.lowPrice >= this.basePrice ? AppUtil.riseColor : AppUtil.fallColor,
					this.lineColor,
					this.gridData.prices[this.cursorIndex] >= this.basePrice ? AppUtil.riseColor : AppUtil.fallColor,
					this.gridData.avgPrices[this.cursorIndex] >= this.basePrice ? AppUtil.riseColor : AppUtil.fallColor,
					this.lineColor, this.lineColor,
					this.upColor, this.downColor, this.upColor, this.downColor, this.flatColor, this.downColor };
			this.tableData[0][11] = "分时量";
			this.tableData[1][11] = AppUtil.formatVolume(this.gridData.volumes[this.cursorIndex], 0, 2);
			// Without holdings, the holding column's label is blanked but its previous value is
			// left in row 1.
			if (this.gridData.holdings != null)
			{
				this.tableData[0][12] = "持仓线";
				this.tableData[1][12] = String.valueOf(this.gridData.holdings[this.cursorIndex]);
			} else
			{
				this.tableData[0][12] = "";
			}
			// Columns 13 to 17 show level2Data columns 1 to 5 at the cursor, with a leading "-"
			// for negatives and the magnitude formatted; empty cells show "-.-".
			for (int col = 13; col < 18; col++)
			{
				if (this.level2Data != null)
				{
					this.tableData[1][col] = (this.level2Data[this.cursorIndex][col - 12] < 0L ? "-" : "")
							+ shortenVolume(AppUtil.formatVolume(Math.abs(this.level2Data[this.cursorIndex][col - 12]), 0, 2));
				}
				if (AppUtil.isEmpty(this.tableData[1][col]))
					this.tableData[1][col] = "-.-";
			}
		} catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
	}

	/**
	 * sessionTimes holds start and end times in pairs, with hours at characters 0–1 and minutes at
	 * 3–4. Each session's length in minutes is stored, so "09:30" to "11:30" gives 120.
	 */
	private void computeSessionMinutes()
	{
		int sessionCount = this.sessionTimes.length / 2;
		this.sessionMinutes = new int[sessionCount];
		for (int session = 0; session < sessionCount; session++)
		{
			int startHour = AppUtil.toInt(this.sessionTimes[(session * 2)].substring(0, 2));
			int startMinute = AppUtil.toInt(this.sessionTimes[(session * 2)].substring(3, 5));
			int endHour = AppUtil.toInt(this.sessionTimes[(session * 2 + 1)].substring(0, 2));
			int endMinute = AppUtil.toInt(this.sessionTimes[(session * 2 + 1)].substring(3, 5));
			this.sessionMinutes[session] = (60 * (endHour - startHour) + (endMinute - startMinute));
		}
	}

	/**
	 * Formats a volume string as a number; text that does not parse as a long comes back
	 * unchanged.
	 */
	private String formatNumber(String text)
	{
		try
		{
			text = AppUtil.formatVolume(Long.parseLong(text), 0, 0);
		} catch (Exception e)
		{
		}
		return text;
	}

	/**
	 * False only for form 1603 on the six listed platform ids; drawTrend hides the side menu in
	 * that case.
	 */
	private boolean isSupportedPage(int formId)
	{
		boolean listedPlatform;
		switch (AppState.platform.id)
		{
		case 1100:
		case 1200:
		case 2100:
		case 2101:
		case 2303:
		case 3100:
			listedPlatform = true;
			break;
		default:
			listedPlatform = false;
		}
		return !listedPlatform || formId != 1603;
	}

	/**
	 * Turns a minute index into "HH:MM" by walking the sessions until their running total reaches
	 * the index, then adding the rest to that session's start. With sessions 09:30–11:30 and
	 * 13:00–15:00, index 150 passes session 0 (total 120), drops by 120 to 30 in session 1 and
	 * gives "13:30". Index 120 still falls in session 0 and gives "11:30". An index past every
	 * session returns "".
	 */
	private String formatMinuteTime(int index)
	{
		if (this.sessionMinutes == null)
			computeSessionMinutes();
		int session = 0;
		int passed = 0;
		int total = 0;
		while (session < this.sessionMinutes.length)
		{
			total += this.sessionMinutes[session];
			// passed collects the minutes of the sessions before session: sessionMinutes[0] at
			// session 1, then adding each earlier session from session 2 on.
			if (session - 1 > 0)
				passed += this.sessionMinutes[session - 1];
			else
				passed = this.sessionMinutes[0];
			if (total < index)
			{
				session++;
				continue;
			}
			if (session > 0)
				index -= passed;
			int startHour = AppUtil.toInt(this.sessionTimes[(session * 2)].substring(0, 2));
			int startMinute = AppUtil.toInt(this.sessionTimes[(session * 2)].substring(3, 5));
			int hour = startHour + index / 60;
			int minute = startMinute + index % 60;
			if (minute >= 60)
			{
				hour++;
				minute -= 60;
			} else if (minute < 0)
			{
				hour--;
				minute += 60;
			}
			return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
		}
		return "";
	}

	/**
	 * Fills the trend packet's parameters and returns null. A start past the received minutes, or
	 * a forced reload, asks again from minute 0.
	 */
	private byte[] buildTrendRequest(RequestPacket packet)
	{
		if (!AppUtil.isEmpty(this.stockCode))
		{
			if (this.requestStart >= this.itemCount || this.forceReload)
				this.requestStart = 0;
			try
			{
				packet.clearParams();
				packet.setParam("StockCode", this.stockCode);
				packet.setParam("StartPos", String.valueOf(this.requestStart));
				packet.setParam("Level", "");
				packet.setParam("AccountIndex", AppGlobal.getAccountIndex());
				packet.setParam("NewMarketNo", String.valueOf(FormBase.marketNo));
				packet.setParam("BeginDate", this.currentDate);
				packet.setParam("EndDate", this.endDate);
				this.currentDate = "";
				LogUtil.log("StockType", this.stockCode + ":" + FormBase.marketNo);
			} catch (Exception e)
			{
				LogUtil.log("error", LogUtil.getStackTrace(e));
			}
		}
		return null;
	}

	/**
	 * Merges one trend reply into the arrays. It returns false when the reply has no data or when
	 * a gap forces a fresh request, and true otherwise, including after a logged error.
	 */
	private synchronized boolean parseResponse(RequestPacket packet)
	{
		try
		{
			// A negative count means no minutes; chartMode and subMode are still set so the side
			// menu can draw.
			if (packet.count < 0)
			{
				if (isFutureMarket())
					this.chartMode = 2;
				else
					this.chartMode = 1;
				if (this.subMode == -1)
					initPageMode();
				return false;
			}
			int start = packet.response.getInt("StartPos");
			// The server began later than asked, which would leave a gap, so everything is
			// requested again from minute 0.
			if (this.requestStart < start)
			{
				this.requestStart = 0;
				this.forceReload = true;
				requestData(false);
				return false;
			}
			// onFirstData runs only for the first foreground, non-retry reply of a live day;
			// resetData then clears every array before the new data is written.
			if (this.gridState.formId != 1603 && start == 0 && !packet.isRetry && !packet.isBackground)
				onFirstData(packet);
			if (start == 0)
				resetData();
			String times = packet.response.getString("BeginDate");
			// A trailing "|" gets a line end so splitRows sees a complete row; only row 0 is kept,
			// as start/end pairs.
			String[][] rows = AppUtil.splitRows(times.endsWith("|") ? times + "\r\n" : times, "|");
			this.sessionTimes = new String[rows[0].length];
			for (int i = 0; i < this.sessionTimes.length; i++)
				this.sessionTimes[i] = rows[0][i];
			if (this.requestStart == 0)
				this.sessionMinutes = null;
			if (this.sessionMinutes == null)
				computeSessionMinutes();
			// MaxCount is the number of minute slots in the day, and every per-minute array is
			// sized by it.
			this.textSize = packet.response.getInt("MaxCount");
			long dayHigh = 0L;
			long dayLow = 0L;
			byte[] head = packet.response.getBytes("BinData");
			if ((head == null ? -1 : head.length) > 0)
			{
				boolean noName = AppUtil.isEmpty(this.stockName);
				int end = RequestPacket.findTerminator(head, 0);
				this.stockName = new String(head, 0, end).trim();
				int offset = end + 1;
				byte[] data = Base64.decode(head, offset, head.length - offset, 0);
				if (noName && AppState.platform.id != 1300 && AppState.platform.id != 3300 && this.gridState.formId != 1003)
					AppState.showTrendTitle(this.host); // the name has come: the title is the stock's name and code
				this.prevClose = packet.readInt(data, 0, 4);
				this.openPrice = packet.readInt(data, 4, 4);
				this.volumeDigits = packet.readInt(data, 8, 1);
				this.precision = packet.readInt(data, 9, 1);
				dayLow = packet.readInt(data, 10, 4);
				if (this.lowPrice == 0L)
					this.lowPrice = dayLow;
				this.totalVolume = packet.readInt(data, 14, 8);
				dayHigh = packet.readInt(data, 22, 4);
				// A reset flag of 1 drops the grid and the cursor, so the arrays below are rebuilt
				// from minute 0.
				if (packet.readInt(data, 26, 1) == 1L)
				{
					this.gridData = null;
					this.requestStart = 0;
					this.cursorActive = false;
					this.cursorIndex = 0;
				}
				this.scaleFactor = packet.readInt(data, 27, 4) / 100;
			}
			// Fresh arrays are made whenever data starts at minute 0; a later reply writes into
			// the existing ones from requestStart on.
			if (this.gridData == null || this.requestStart == 0)
			{
				this.gridData = new MinuteData(this.textSize);
				this.pointPositions = new XYPos(this.textSize);
				this.level2Data = new long[this.textSize][7];
				this.level2Totals = new long[this.textSize];
			}
			this.itemCount = this.requestStart + packet.count;
			byte[] grid = packet.response.getBytes("Grid");
			if (grid != null)
				grid = Base64.decode(grid, 0, grid.length, 0);
			int gridLength = grid == null ? -1 : grid.length;
			long maxVol = 0L;
			if (gridLength > 0)
			{
				// prices are sent as offsets from the day's low
				int pos = 0;
				// Each minute takes 12 bytes: price, average and volume. Negative volumes count as
				// 0. The running sum reads the previous minute's sum, which a later reply still
				// has because requestStart overlaps the last minute received.
				for (int n = this.requestStart; n < this.itemCount; n++)
				{
					this.gridData.prices[n] = packet.readInt(grid, pos, 4) + dayLow;
					pos += 4;
					this.gridData.avgPrices[n] = packet.readInt(grid, pos, 4) + dayLow;
					pos += 4;
					long vol = packet.readInt(grid, pos, 4);
					pos += 4;
					if (vol < 0L)
						vol = 0L;
					maxVol = maxVol < vol ? vol : maxVol;
					this.gridData.volumes[n] = vol;
					this.gridData.sumVolumes[n] = (n > 0 ? this.gridData.sumVolumes[n - 1] : 0L) + vol;
				}
			}
			// A missing open, low or high falls back to the previous close, so the axis below is
			// not centred on zero.
			if (this.openPrice == 0L)
				this.openPrice = this.prevClose;
			if (this.lowPrice == 0L)
			{
				dayLow = this.prevClose;
				this.lowPrice = dayLow;
			}
			if (dayHigh == 0L)
				dayHigh = this.prevClose;
			byte[] lead = packet.response.getBytes("Lead");
			if (lead != null)
				lead = Base64.decode(lead, 0, lead.length, 0);
			int leadLength = lead == null ? -1 : lead.length;
			int leadPos = 0;
			// Leads are 4 bytes per new minute; a reply without them clears the old array.
			if (leadLength > 0)
			{
				if (this.gridData.leads == null)
					this.gridData.leads = new int[this.textSize];
				for (int n = this.requestStart; n < this.itemCount; n++)
				{
					this.gridData.leads[n] = packet.readInt(lead, leadPos, 4);
					leadPos += 4;
				}
			} else if (this.gridData.leads != null)
			{
				this.gridData.leads = null;
			}
			byte[] holding = packet.response.getBytes("ChiCangL");
			if (holding != null)
				holding = Base64.decode(holding, 0, holding.length, 0);
			int holdingLength = holding == null ? -1 : holding.length;
			int holdingPos = 0;
			// Holdings are 4 bytes per new minute, but the loop starts at 0 so the extremes cover
			// every minute; the minimum is seeded at minute 0.
			if (holdingLength > 0)
			{
				if (this.gridData.holdings == null)
					this.gridData.holdings = new long[this.textSize];
				this.maxChiCang = 0L;
				this.minChiCang = 0L;
				for (int n = 0; n < this.itemCount; n++)
				{
					if (n >= this.requestStart)
					{
						this.gridData.holdings[n] = packet.readInt(holding, holdingPos, 4);
						holdingPos += 4;
					}
					if (this.maxChiCang < this.gridData.holdings[n])
						this.maxChiCang = this.gridData.holdings[n];
					if (this.minChiCang > this.gridData.holdings[n] || n == 0)
						this.minChiCang = this.gridData.holdings[n];
				}
			} else
			{
				this.maxChiCang = 0L;
				this.minChiCang = 0L;
				if (this.gridData.holdings != null)
					this.gridData.holdings = null;
			}
			byte[] title = packet.response.getBytes("Title");
			if (title != null)
				title = Base64.decode(title, 0, title.length, 0);
			// Marks come as a 4-byte count followed by 2-byte minute offsets relative to
			// requestStart.
			if ((title == null ? -1 : title.length) > 0)
			{
				if (this.gridData.marks == null)
					this.gridData.marks = new boolean[this.textSize];
				int markCount = packet.readInt(title, 0, 4);
				int markPos = 4;
				while (markCount-- > 0)
				{
					this.gridData.marks[packet.readInt(title, markPos, 2) + this.requestStart] = true;
					markPos += 2;
				}
			}
			// The market number comes from NewMarketNo, or from stocktype when that is negative.
			marketNo = packet.response.getInt("NewMarketNo");
			if (marketNo < 0)
				marketNo = packet.response.getInt("stocktype");
			this.quoteMarketType = marketNo;
			// the stock's first load puts it at the top of the stocks viewed (最近浏览)
			if (start == 0)
				AppState.getInstance().addToHistory(new com.zalravel.android.simple.app.StockKey(this.stockName, this.stockCode, marketNo));
			if (isFutureMarket())
				this.chartMode = 2;
			else
				this.chartMode = 1;
			if (this.subMode == -1)
				initPageMode();
			String level = packet.response.getString("level");
			this.level2Enabled = level != null && level.equals("2");
			byte[] level2 = packet.response.getBytes("level2bin");
			if (level2 != null)
				level2 = Base64.decode(level2, 0, level2.length, 0);
			int level2Length = level2 == null ? -1 : level2.length;
			// The non-short-circuit & keeps level-2 on only when both the level and the data say
			// so.
			this.level2Enabled = level2Length > 0 & this.level2Enabled;
			if (!this.level2Enabled)
				this.lastCode = 0;
			if (this.level2Enabled)
			{
				// After a 4-byte count, each minute starts with a 4-byte word. When the word is
				// nonzero, or at minute 0, five 4-byte values follow and fill columns 2 to 6. If
				// columns 2 to 5 all come back zero, the previous minute's values are copied
				// instead. Minutes past the end of the data copy the previous row with a zero
				// total.
				this.level2Count = packet.readInt(level2, 0, 4);
				int l2Pos = 4;
				for (int n = this.requestStart; n < this.itemCount; n++)
				{
					if (l2Pos >= level2Length)
					{
						System.arraycopy(this.level2Data[n - 1], 0, this.level2Data[n], 0, this.level2Data[n].length);
						this.level2Totals[n] = 0L;
					} else
					{
						this.level2Data[n][0] = packet.readInt(level2, l2Pos, 4);
						l2Pos += 4;
						if (n == 0 || this.level2Data[n][0] != 0L)
						{
							this.level2Data[n][1] = 0L;
							for (int col = 2; col < this.level2Data[n].length; col++)
							{
								this.level2Data[n][col] = packet.readInt(level2, l2Pos, 4);
								l2Pos += 4;
								if (col < 4)
									this.level2Data[n][1] += this.level2Data[n][col];
							}
							if (n != 0 && this.level2Data[n][2] == 0L && this.level2Data[n][3] == 0L && this.level2Data[n][4] == 0L && this.level2Data[n][5] == 0L)
								System.arraycopy(this.level2Data[n - 1], 1, this.level2Data[n], 1, this.level2Data[n].length - 1);
							this.level2Totals[n] = this.level2Data[n][1];
						} else
						{
							// unchanged minute: carry the previous values and skip its record
							System.arraycopy(this.level2Data[n - 1], 1, this.level2Data[n], 1, this.level2Data[n].length - 1);
							l2Pos += 20;
							this.level2Totals[n] = this.level2Totals[n - 1];
						}
					}
				}
				// The level-2 axis shows the largest, middle and smallest column-1 value.
				long[] range = findRange(this.level2Data);
				this.axisLabels[8] = shortenVolume(AppUtil.formatVolume(range[0], 0, 2));
				this.axisLabels[9] = shortenVolume(AppUtil.formatVolume((range[0] + range[1]) / 2L, 0, 2));
				this.axisLabels[10] = shortenVolume(AppUtil.formatVolume(range[1], 0, 2));
			}
			int accountIndex = packet.response.getInt("AccountIndex");
			if (AppGlobal.hasAccounts && accountIndex > 0)
				AppGlobal.updateAccount(packet, marketNo);
			// The volume axis shows this reply's peak and half of it, and is relabelled when that
			// peak is at least the stored one or is zero.
			if (this.maxVolume <= maxVol || maxVol == 0L)
			{
				this.axisLabels[5] = AppUtil.formatVolume(maxVol, 0, 2);
				this.axisLabels[6] = AppUtil.formatVolume(maxVol / 2L, 0, 2);
				this.axisLabels[7] = "0";
			}
			// The price axis is symmetric around the previous close, in tenths of a price unit and
			// with one more decimal. With previous close 1000, high 1040 and low 980: up is 400,
			// down 200 and half 200. That gives upperPrice 1040, lowerPrice 960 and labels 10400,
			// 10200, 1000, 9800, 9600. The quarter labels are blanked when they format the same as
			// a neighbour.
			if (this.highPrice <= dayHigh || this.lowPrice >= dayLow || dayLow == 0L || dayHigh == 0L)
			{
				long up = Math.abs(this.prevClose - dayHigh) * 10L;
				long down = Math.abs(this.prevClose - dayLow) * 10L;
				long half = (up < down ? down : up) / 2L;
				this.upperPrice = (this.prevClose * 10L + 2L * half) / 10L;
				this.lowerPrice = (this.prevClose * 10L - 2L * half) / 10L;
				this.axisLabels[0] = AppUtil.formatPrice(this.prevClose * 10L + 2L * half, this.precision + 1, this.volumeDigits);
				this.axisLabels[1] = AppUtil.formatPrice(this.prevClose * 10L + half, this.precision + 1, this.volumeDigits);
				this.axisLabels[2] = AppUtil.formatPrice(this.prevClose, this.precision, this.volumeDigits);
				this.axisLabels[3] = AppUtil.formatPrice(this.prevClose * 10L - half, this.precision + 1, this.volumeDigits);
				this.axisLabels[4] = AppUtil.formatPrice(this.prevClose * 10L - half * 2L, this.precision + 1, this.volumeDigits);
				if (this.axisLabels[1].equals(this.axisLabels[0]) || this.axisLabels[1].equals(this.axisLabels[2]))
					this.axisLabels[1] = "";
				if (this.axisLabels[3].equals(this.axisLabels[4]) || this.axisLabels[3].equals(this.axisLabels[2]))
					this.axisLabels[3] = "";
			}
			// Within one load the stored extremes only widen; resetData is what zeroes them.
			if (this.maxVolume < maxVol)
				this.maxVolume = maxVol;
			if (this.highPrice < dayHigh)
				this.highPrice = dayHigh;
			if (this.lowPrice > dayLow)
				this.lowPrice = dayLow;
			refreshData();
		} catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		// The next request starts at the last minute received, which fetches that minute again and
		// keeps the running volume sum continuous. This runs even after a logged error.
		if (this.itemCount > 0)
			this.requestStart = this.itemCount - 1;
		return true;
	}

	/**
	 * Clears the chart for a new stock or day: modes, extremes, cursor, labels and all arrays,
	 * which are reallocated with the current textSize. When the quote list page exists, the shared
	 * quote is replaced by an empty one and the list is refreshed.
	 */
	public void resetData()
	{
		this.subMode = -1;
		this.chartMode = 0;
		this.requestStart = 0;
		this.maxVolume = 0L;
		this.highPrice = 0L;
		this.lowPrice = 0L;
		this.cursorActive = false;
		this.gridState.caption = "";
		this.cursorIndex = 0;
		this.gridData = new MinuteData(this.textSize);
		this.pointPositions = new XYPos(this.textSize);
		clearLabels();
		this.level2Data = new long[this.textSize][7];
		this.level2Totals = new long[this.textSize];
		if (QuoteListPage.instance != null)
		{
			AppGlobal.quote = new AccountInfo();
			QuoteListPage.instance.refresh();
		}
	}

	/**
	 * In futures-like markets subMode cycles modulo chartMode, so with chartMode 2 a tap flips
	 * between the quote panel and five levels; other markets always show the quote panel. Taps
	 * reach this only when chartMode is positive, as hitTestMenu checks, so the modulo has a
	 * nonzero divisor.
	 */
	public void switchPageMode()
	{
		if (this.isFutureMarket())
		{
			this.subMode = ((1 + this.subMode) % this.chartMode);
			this.menuActive = true;
			updateView();
			repaint();
			return;
		}
		this.subMode = 0;
		this.menuActive = true;
		updateView();
		repaint();
	}

	/**
	 * Futures-like markets open on five levels (subMode 1), others on the quote panel (subMode 0).
	 */
	public void initPageMode()
	{
		if (this.isFutureMarket())
		{
			this.subMode = 1;
		}
		else
		{
			this.subMode = 0;
		}
	}

	public void notifyPadView()
	{
		// On tablets the host is a PadViewGroup, which is told the cursor position and whether
		// this is form 1003.
		if (!AppState.platform.isPhone)
			((PadViewGroup) this.host).updateCursor(this.gridState.formId == 1003, this.cursorIndex, this.cursorActive);
	}

	/**
	 * Steps to the earlier history date on phones. forceReload and the new currentDate make the
	 * next trend request start at minute 0 for that date. At the first date a toast shows instead.
	 */
	public void previousDay()
	{
		if (AppState.platform.isPhone && this.historyDates != null)
		{
			if (this.dateIndex > 0)
			{
				this.dateIndex -= 1;
				this.forceReload = true;
				this.currentDate = this.historyDates[this.dateIndex];
				this.dateSelector.setDate(this.currentDate);
				requestData(false);
			} else
			{
				showToast("第一日", 0);
			}
		}
	}

	/**
	 * Same as previousDay toward later dates, with a toast at the last date.
	 */
	public void nextDay()
	{
		if (AppState.platform.isPhone && this.historyDates != null)
		{
			if (this.dateIndex < this.historyDates.length - 1)
			{
				this.dateIndex += 1;
				this.forceReload = true;
				this.currentDate = this.historyDates[this.dateIndex];
				this.dateSelector.setDate(this.currentDate);
				requestData(false);
			} else
			{
				showToast("最后一日", 0);
			}
		}
	}

	/**
	 * drawTrend uses this to decide whether to draw the average-price line. It is true for a
	 * stored stock code outside form 1627 when the market is neither Hong Kong nor an index, or
	 * when the code is one of the two listed.
	 */
	public boolean shouldShowLevel2()
	{
		String code = (AppUtil.isEmpty(this.stockCode) ? FormBase.currentCode : this.stockCode).toUpperCase();
		return !AppUtil.isEmpty(this.stockCode) && this.gridState.formId != 1627
				? !AppGlobal.isHKMarket(this.quoteMarketType) && !AppGlobal.isIndexMarket(this.quoteMarketType) || code.equals("1A0001") || code.equals("2A01")
				: false;
	}

	/**
	 * Order matters: the view is refreshed, the cursor moves to the latest minute unless the user
	 * holds it, x positions are recomputed, and only then is the table built from the cursor. For
	 * priceSpan, previous close 1000, high 1040 and low 980 give 80.
	 */
	public void refreshData()
	{
		refreshView();
		if (!this.cursorActive && this.itemCount > 0)
			this.cursorIndex = this.itemCount - 1;
		computePositions(this.priceRect);
		// the table's change and ratio are against this reply's previous close
		this.basePrice = this.prevClose;
		this.digits = this.precision;
		updateInfoTable();
		long up = Math.abs(this.prevClose - this.highPrice);
		long down = Math.abs(this.prevClose - this.lowPrice);
		this.priceSpan = (up < down ? down : up) * 2L;
		this.lastHigh = this.maxVolume;
		this.chiCangRange = this.maxChiCang - this.minChiCang;
	}

	// 0: show-menu button, 1: hide-menu button, 2: menu panel, -1: none
	public int hitTestMenu(int x, int y)
	{
		// hit starts at 1 so that a hit on the hide button, when the menu is open, reports 1.
		int hit = 1;
		// chartMode 0, which means no reply has set it, or form 1603 means there is no menu to
		// hit.
		if (this.chartMode > 0 && this.menuRects != null && this.gridState.formId != 1603)
		{
			if (this.menuActive)
			{
				if (this.menuRects[1] == null || !this.menuRects[1].contains(x, y))
					hit = this.menuRects[2] != null && this.menuRects[2].contains(x, y) ? 2 : -1;
			} else
			{
				hit = this.menuRects[0] != null && this.menuRects[0].contains(x, y) ? 0 : -1;
			}
		} else
		{
			hit = -1;
		}
		return hit;
	}

	/**
	 * Maps a touch to a minute. An x between two consecutive positions selects the left one, and
	 * an x past the last position selects the latest minute. y must lie between the top of the
	 * price area and the bottom of the level-2 area, or of the price area when there is none.
	 * Outside that band the cursor returns to the latest minute and is turned off.
	 */
	public void moveCursor(int x, int y, MotionEvent event)
	{
		if (this.gridData != null && this.pointPositions != null && this.pointPositions.x != null && this.priceRect != null
				&& (this.gridState.formId != 1003 || this.volumeRect != null) && this.itemCount > 0)
		{
			if (x > 0 && y >= this.priceRect.top && y <= (this.level2Rect != null ? this.level2Rect : this.priceRect).bottom)
			{
				if (x < this.pointPositions.x[this.itemCount - 1])
				{
					for (int j = 1; j < this.itemCount; j++)
					{
						if (x >= this.pointPositions.x[j - 1] && x <= this.pointPositions.x[j])
						{
							if (this.cursorIndex != j - 1)
								this.cursorIndex = j - 1;
							// On phones, a touch within one font height of the top over a marked
							// minute opens page 1511 and returns without repainting.
							if (AppState.platform.isPhone && y < getFontHeight() + this.priceRect.top
									&& this.gridData.marks != null && this.gridData.marks[this.cursorIndex])
							{
								openPage(1511, true);
								return;
							}
							break;
						}
					}
				} else
				{
					this.cursorIndex = this.itemCount - 1;
				}
				// cursorY keeps the touch height only inside the price area, and is -1 below it.
				if (y >= this.priceRect.top && y <= this.priceRect.bottom)
					this.cursorY = y;
				else
					this.cursorY = -1;
				this.cursorX = this.pointPositions.x[this.cursorIndex];
				// On platforms 1000 to 1002, a non-move touch in the level-2 area toggles
				// lastCode, which drawTrend uses to switch between the volume view and the level-2
				// line.
				if (AppState.platform.isPhone && this.level2Enabled
						&& (AppState.platform.id == 1000 || AppState.platform.id == 1001 || AppState.platform.id == 1002)
						&& event.getAction() != MotionEvent.ACTION_MOVE && y >= this.level2Rect.top
						&& y <= this.level2Rect.top + this.level2Rect.height())
					this.lastCode = (this.lastCode + 1) % 2;
				updateInfoTable();
			} else
			{
				if (this.cursorActive)
					this.cursorActive = false;
				this.cursorIndex = this.itemCount - 1;
				updateInfoTable();
			}
			notifyPadView();
			repaint();
		}
	}

	public void computePositions(PageConfig area)
	{
		if (this.pointPositions != null && this.textSize > 0)
		{
			// The scale comes from the area's height while the step uses priceRect's width, and
			// positions start at area.left. An exception stops the loop and is logged with the
			// array sizes.
			int scale = getScale(area.height(), (long) this.textSize);
			int step = (int) (this.priceRect.width() * AppUtil.powersOfTen[scale] / this.textSize);
			int left = area.left;
			int unit = (int) AppUtil.powersOfTen[scale];
			int half = (int) (AppUtil.powersOfTen[scale] / 2L);
			int index = 0;
			try
			{
				for (; index < this.itemCount; index++)
				{
					// x = left + round(index * width / textSize), in fixed point with 10^scale
					// scaling. The remainder test rounds halves up. Example: width 480 and
					// textSize 240 give 2 px per minute.
					int scaled = step * index;
					long offset = scaled / unit;
					if ((long) (scaled % unit) >= half)
						offset += 1L;
					this.pointPositions.x[index] = (int) (offset + left);
				}
			} catch (Exception e)
			{
				LogUtil.debug("", "m_pXYPos=" + this.pointPositions + "m_pXYPos.m_x=" + this.pointPositions.x.length + "m_pXYPos=" + this.pointPositions);
			}
		}
	}

	/**
	 * New bounds drop menuRects so drawSideMenu rebuilds them to fit. For the same stock the chart
	 * only redraws; a different shared currentCode is adopted and loaded from minute 0.
	 */
	@Override
	public void updateBounds(PageConfig config, String code)
	{
		if (config != null)
		{
			this.bounds = config;
			this.menuRects = null;
		}
		if (!AppUtil.isEmpty(this.stockCode) && this.stockCode.equals(currentCode))
		{
			refreshView();
			updateView();
			repaint();
		} else
		{
			this.stockCode = currentCode;
			refreshView();
			reloadStock();
			resetLayout();
			repaint();
		}
	}

	/**
	 * Page for form 1255, called from onDraw. Grid and level-2 line draw in line mode, then the
	 * axis, the info table in the volume area, the time axis and the cursor in text mode. Errors
	 * from the line, such as missing data, are skipped so the rest still draws.
	 */
	public synchronized void drawLevel2Page(Painter painter)
	{
		setLineMode();
		drawLevel2Grid(painter, true);
		try
		{
			long[] range = findRange(this.level2Data);
			drawLevel2Line(painter, this.level2Rect, this.pointPositions.x, this.level2Totals, (int) range[0], (int) range[1]);
		} catch (Exception e)
		{
		}
		setTextMode();
		drawLevel2Axis(painter, this.level2Rect, Paint.Align.LEFT);
		drawInfoTable(painter, this.volumeRect, this.tableData);
		drawTimeAxis(painter, this.level2Rect, this.level2Rect.left);
		if (this.cursorActive)
			drawCursorLine(painter, this.level2Rect);
	}

	/**
	 * Each lead is a percentage of half the area's height, drawn as a vertical bar from the
	 * middle. Lead 50 with a half height of 40 reaches 20 pixels above the middle, and negatives
	 * go below it in the fall color.
	 */
	public void drawLeadBars(Painter painter, PageConfig area, int[] leads, int[] positions, int riseColor, int fallColor)
	{
		if (leads == null)
			return;
		int half = area.height() / 2;
		int middle = area.top + half;
		for (int index = 0; index < this.itemCount; index++)
		{
			if ((leads[index] == 0) || (positions[index] <= 0))
				continue;
			int y = middle - leads[index] * half / 100;
			if (leads[index] >= 0)
				painter.setColor(riseColor);
			else
				painter.setColor(fallColor);
			painter.drawLine(positions[index] + this.offsetX, y + this.offsetY, positions[index] + this.offsetX, this.offsetY + middle);
		}
	}

	/**
	 * Plots prices around basePrice at the area's vertical middle, with span covering the full
	 * height. factor = height·10^(digits+scale)/span, so height 200, span 80 and a price 40 above
	 * the base give y = middle − 100, the top edge. Zero prices and minutes without a position are
	 * skipped; a zero span puts every point on the middle line.
	 */
	public void drawPriceLine(Painter painter, PageConfig area, long[] prices, int[] positions, long span, int color)
	{
		if ((prices == null) || (positions == null))
			return;
		this.textMeasure.setStrokeWidth((float) AppGlobal.getLineWidth());
		this.textMeasure.setAntiAlias(true);
		int scale = getScale(area.height(), span);
		int factor = span == 0L ? 0 : (int) (area.height() * AppUtil.powersOfTen[this.digits + scale] / span);
		painter.setColor(color);
		int middle = area.top + area.height() / 2;
		int lastY = 0;
		for (int index = 0; index < this.itemCount; index++)
		{
			if ((prices[index] == 0L) || (positions[index] <= 0))
				continue;
			int y = (int) (middle - factor * (prices[index] - this.basePrice) / AppUtil.powersOfTen[this.digits + scale]);
			if (index > 0)
				painter.drawLine(positions[(index - 1)] + this.offsetX, lastY + this.offsetY, positions[index] + this.offsetX, this.offsetY + y);
			lastY = y;
		}
		this.textMeasure.setStrokeWidth(0.0F);
		this.textMeasure.setAntiAlias(false);
	}

	/**
	 * Scales volumes so that peak fills the area: top = baseline − height·volume/peak, plus one
	 * pixel, clamped to the baseline so tiny volumes still draw. A bar takes the rise color when
	 * the price did not fall from the previous minute; the first minute is always rise colored.
	 */
	public void drawVolumeBars(Painter painter, PageConfig area, long[] prices, long[] volumes, int[] positions, long peak, int riseColor, int fallColor)
	{
		if ((peak == 0L) || (prices == null) || (volumes == null) || (positions == null))
			return;
		int scale = getScale(area.height(), peak) + this.digits;
		int factor = (int) (area.height() * AppUtil.powersOfTen[scale] / peak);
		int baseline = area.bottom - 1;
		long scaledBase = AppUtil.powersOfTen[scale] * baseline;
		for (int index = 0; index < this.itemCount; index++)
		{
			if ((volumes[index] == 0L) || (positions[index] <= 0))
				continue;
			int top = (int) ((scaledBase - factor * volumes[index]) / AppUtil.powersOfTen[scale]);
			top += 1;
			if (top >= baseline)
				top = baseline;
			if (index == 0)
				painter.setColor(riseColor);
			else if (prices[index] >= prices[(index - 1)])
				painter.setColor(riseColor);
			else
				painter.setColor(fallColor);
			painter.drawLine(positions[index] + this.offsetX, top + this.offsetY, positions[index] + this.offsetX, this.offsetY + baseline + 1);
		}
	}

	/**
	 * Puts "*" one font height below the area's top over every marked minute. Nothing is drawn
	 * when the first x position is 0 or left of the area, which means positions are not computed
	 * yet. Line mode is restored afterward.
	 */
	public void drawMarks(Painter painter, PageConfig area, boolean[] marks, int[] positions, int color)
	{
		if ((marks == null) || (positions == null) || (positions[0] == 0) || (positions[0] < area.left))
			return;
		setTextMode();
		painter.setColor(color);
		int y = area.top - 1 + getFontHeight();
		for (int index = 0; index < this.itemCount; index++)
		{
			if (!marks[index])
				continue;
			painter.drawText("*", positions[index] + this.offsetX, this.offsetY + y, Paint.Align.CENTER);
		}
		setLineMode();
	}

	/**
	 * Keys that arrive before data are dropped, except back, and every key is reported as
	 * consumed. No repaint happens while a request is loading.
	 */
	@Override
	public boolean onKey(int keyCode)
	{
		if (!isNotReady(keyCode))
		{
			handleKeyCode(keyCode);
			if (!this.loading)
				repaint();
		}
		return true;
	}

	/**
	 * Action 10116 asks for the linked page with "1004"; every other action gets the trend
	 * parameters.
	 */
	@Override
	public byte[] createRequest(RequestPacket packet)
	{
		return packet.action == 10116 ? buildLinkRequest(packet, "1004") : buildTrendRequest(packet);
	}

	/**
	 * Ignores indexes past the received minutes, or calls made before positions exist; otherwise
	 * it shows that minute in the table.
	 */
	public void setCursor(int index, boolean active)
	{
		if ((index >= this.itemCount) || (this.pointPositions == null))
			return;
		this.cursorActive = active;
		this.cursorIndex = index;
		this.cursorX = this.pointPositions.x[this.cursorIndex];
		updateInfoTable();
		repaint();
	}

	@Override
	public synchronized void onResponse(RequestPacket packet)
	{
		if (packet.action == 10116)
		{
			handleLinkResponse(packet);
		} else if (!AppUtil.isEmpty(this.stockCode) && (AppUtil.isEmpty(currentCode) || this.stockCode.equals(currentCode)))
		{
			if (packet.action == 32)
			{
				this.loading = false;
			} else if (packet.action == 43)
			{
				// the stock's quote: the side panel and the page the chart is part of show it
				AppGlobal.quote = TrendHqUtils.parseQuote(packet, AppGlobal.isIndexMarket(FormBase.marketNo) ? 1 : 0);
				if (this.basePage != null)
					this.basePage.onResponse(packet);
				repaint();
			} else
			{
				if (!packet.isRetry)
					this.forceReload = false;
				parseResponse(packet);
				afterResponse(packet);
				if (this.autoRefreshTask == null && !AppState.platform.isPhone && this.gridState.formId != 1603
						&& AppState.isRefreshForm(this.gridState.formId))
					startAutoRefresh(this, AppGlobal.refreshPeriod);
			}
		} else
		{
			this.stockCode = currentCode;
			reloadStock();
		}
	}

	/**
	 * Draws the main chart: grids, then, once minutes exist, lead bars, average and price lines,
	 * marks and either the volume area (lastCode 0) or the phone level-2 line. After that come
	 * axes, cursor tip, side menu and title row. Forms 1605 and 1627 have no volume area, so their
	 * time axis goes under the price area. Before any minute arrives, only grids and axes draw.
	 */
	public synchronized void drawTrend(Painter painter)
	{
		setLineMode();
		drawPriceGrid(painter, true);
		if ((this.gridState.formId != 1605) && (this.gridState.formId != 1627))
			drawVolumeGrid(painter, true);
		if (this.itemCount <= 0)
		{
			setTextMode();
			drawPriceAxis(painter, this.priceRect, Paint.Align.RIGHT);
			if ((this.gridState.formId != 1605) && (this.gridState.formId != 1627))
				drawVolumeAxis(painter, this.volumeRect, Paint.Align.LEFT);
		} else if (this.gridData != null)
		{
			if (this.gridState.formId != 1627)
				drawLeadBars(painter, this.priceRect, this.gridData.leads, this.pointPositions.x, this.volumeUpColor, this.volumeDownColor);
			if (shouldShowLevel2())
				drawPriceLine(painter, this.priceRect, this.gridData.avgPrices, this.pointPositions.x, this.priceSpan, this.avgLineColor);
			drawPriceLine(painter, this.priceRect, this.gridData.prices, this.pointPositions.x, this.priceSpan, AppUtil.priceLineColor);
			if ((AppState.platform.id != 1600) && (AppState.platform.id != 1602))
				drawMarks(painter, this.priceRect, this.gridData.marks, this.pointPositions.x, -65281);
			if (this.lastCode == 0)
			{
				if ((this.gridState.formId != 1605) && (this.gridState.formId != 1627))
				{
					// Bars are scaled to lastHigh; the holding range is taken again from the
					// current extremes just before the line is drawn.
					drawVolumeBars(painter, this.volumeRect, this.gridData.prices, this.gridData.volumes, this.pointPositions.x, this.lastHigh, this.volumeUpColor, this.volumeDownColor);
					this.chiCangRange = (this.maxChiCang - this.minChiCang);
					drawHoldingLine(painter, this.volumeRect, this.gridData.holdings, this.pointPositions.x, this.chiCangRange, this.upColor);
				}
				setTextMode();
				drawPriceAxis(painter, this.priceRect, Paint.Align.RIGHT);
				if ((this.gridState.formId != 1605) && (this.gridState.formId != 1627))
				{
					drawVolumeAxis(painter, this.volumeRect, Paint.Align.LEFT);
					drawTimeAxis(painter, this.volumeRect, this.volumeRect.left);
				} else
				{
					drawTimeAxis(painter, this.priceRect, this.priceRect.left);
				}
			} else
			{
				try
				{
					if (AppState.platform.isPhone)
					{
						long[] range = findRange(this.level2Data);
						drawLevel2Line(painter, this.level2Rect, this.pointPositions.x, this.level2Totals, (int) range[0], (int) range[1]);
					}
				} catch (Exception e)
				{
				}
				setTextMode();
				drawPriceAxis(painter, this.priceRect, Paint.Align.RIGHT);
				if (AppState.platform.isPhone)
				{
					drawLevel2Axis(painter, this.level2Rect, Paint.Align.LEFT);
					drawTimeAxis(painter, this.level2Rect, this.level2Rect.left);
				} else
				{
					drawVolumeAxis(painter, this.volumeRect, Paint.Align.LEFT);
					drawTimeAxis(painter, this.volumeRect, this.volumeRect.left);
				}
			}
			if (this.cursorActive)
				drawCursorTip(this.textMeasure, this.priceRect, this.volumeRect, this.tableData, this.cursorIndex < this.textSize / 2);
			if (AppState.platform.isPhone && (this.basePage == null) && (!AppGlobal.isBuySell) && (this.gridState.formId != 1627) && isSupportedPage(this.gridState.formId))
				drawSideMenu(painter, this.bounds);
			setTextMode(); // the title row after the side menu (which sets its own font), so it ends where the open panel begins
			drawTitleBar(this.textMeasure, this.priceRect, this.tableData, "");
		}
	}

	/**
	 * Builds the menu rectangles once per bounds. The panel is the right third of the bounds down
	 * to the volume area's bottom, the hide button sits just left of it and the show button at the
	 * right edge, both centred vertically. When open, the panel shows the quote panel for subMode
	 * 0 or five levels for 1; when closed, only the show button shows. Form 1603 never shows the
	 * buttons.
	 */
	public void drawSideMenu(Painter painter, PageConfig area)
	{
		if (this.chartMode <= 0)
			return;
		if (this.menuRects == null)
		{
			// Both buttons are scaled to about one eleventh of the base size wide and a quarter of
			// it tall.
			this.showMenuButton = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_showmenu"), (int) (getBaseSize() / (4.0F * 2.75F)), getBaseSize() / 4);
			this.hideMenuButton = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_hidemenu"), (int) (getBaseSize() / (2.75F * 4.0F)), getBaseSize() / 4);
			this.menuRects = new PageConfig[3];
			this.menuRects[2] = new PageConfig(this.bounds.left + this.bounds.width() * 2 / 3, this.bounds.top, this.bounds.right, this.volumeRect.bottom - 1);
			if ((this.hideMenuButton != null) && (!this.hideMenuButton.isEmpty()))
				this.menuRects[1] = new PageConfig(this.menuRects[2].left - this.hideMenuButton.getWidth(), (this.bounds.top + this.bounds.bottom) / 2 - this.hideMenuButton.getHeight() / 2, this.menuRects[2].left, (this.bounds.top + this.bounds.bottom) / 2 + this.hideMenuButton.getHeight() / 2);
			if ((this.showMenuButton != null) && (!this.showMenuButton.isEmpty()))
				this.menuRects[0] = new PageConfig(this.bounds.right - this.showMenuButton.getWidth(), (this.bounds.top + this.bounds.bottom) / 2 - this.showMenuButton.getHeight() / 2, this.bounds.right, (this.bounds.top + this.bounds.bottom) / 2 + this.showMenuButton.getHeight() / 2);
		}
		if (this.menuActive)
		{
			this.textMeasure.setColor(AppUtil.menuBackColor);
			this.textMeasure.drawRect(this.menuRects[2].left, this.menuRects[2].top, this.menuRects[2].width(), this.menuRects[2].height());
			if (this.menuRects[2] != null)
			{
				setLineMode();
				this.textMeasure.fillRect(this.menuRects[2].left, this.menuRects[2].top + 3, this.menuRects[2].right, this.menuRects[2].bottom, -13948117);
				if (this.subMode == 0)
					drawQuotePanel(painter, this.menuRects[2]);
				else if (this.subMode == 1)
					drawFiveLevels(painter, this.menuRects[2]);
				if ((this.hideMenuButton != null) && (!this.hideMenuButton.isEmpty()) && (this.menuRects[1] != null) && (this.gridState.formId != 1603))
					painter.drawBitmap(this.hideMenuButton, this.menuRects[1].left, this.menuRects[1].top, 0);
			}
		} else if ((this.showMenuButton != null) && (!this.showMenuButton.isEmpty()) && (this.menuRects[0] != null) && (this.gridState.formId != 1603))
		{
			painter.drawBitmap(this.showMenuButton, this.menuRects[0].left + 1, this.menuRects[0].top, 0);
		}
	}

	/**
	 * Plots holdings with minChiCang on the area's bottom and range over the full height, in fixed
	 * point with 10^(digits+2+scale). A zero holding repeats the last height, or sits on the
	 * bottom at minute 0, so gaps draw flat.
	 */
	public void drawHoldingLine(Painter painter, PageConfig area, long[] holdings, int[] positions, long range, int color)
	{
		if ((range == 0L) || (holdings == null) || (positions == null))
			return;
		int scale = getScale(area.height(), range);
		int factor = (int) (area.height() * AppUtil.powersOfTen[this.digits + 2 + scale] / range);
		painter.setColor(color);
		int bottom = area.top + area.height();
		int lastY = 0;
		for (int index = 0; index < this.itemCount; index++)
		{
			int y;
			if (holdings[index] == 0L)
			{
				if (index > 0)
					y = lastY;
				else
					y = bottom;
			} else
			{
				y = (int) (bottom - factor * (holdings[index] - this.minChiCang) / AppUtil.powersOfTen[this.digits + 2 + scale]);
			}
			if (index > 0)
				painter.drawLine(positions[(index - 1)] + this.offsetX, lastY + this.offsetY, positions[index] + this.offsetX, this.offsetY + y);
			lastY = y;
		}
	}

	/**
	 * Returns false when the touch misses the menu, so the caller can move the cursor instead.
	 * Opening the menu hides the cursor. Platform 1602 ignores both buttons but still switches
	 * panels.
	 */
	public boolean handleMenuClick(int x, int y)
	{
		switch (hitTestMenu(x, y))
		{
		case 0:
			if (AppState.platform.id == 1602)
				break;
			this.menuActive = true;
			this.cursorActive = false;
			updateView();
			repaint();
			break;
		case 1:
			if (AppState.platform.id != 1602)
			{
				this.menuActive = false;
				updateView();
				repaint();
			}
			break;
		case 2:
			switchPageMode();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Picks a label set and values from the shared quote by market. Index markets and Hong Kong
	 * markets that are not foreign indexes use set 2, futures and options set 1, foreign markets
	 * set 5, bonds and non-closed funds set 4, and other stocks set 3. Rows share the height left
	 * after 3-pixel margins and the tab strip, with one pixel between rows. Each values array must
	 * be at least as long as its label row.
	 */
	public void drawQuotePanel(Painter painter, PageConfig area)
	{
		int labelIndex;
		String[] values;
		int[] valueColors;
		AccountInfo quote = AppGlobal.quote;
		if (!AppGlobal.isIndexMarket(FormBase.marketNo) && (!AppGlobal.isHKMarket(FormBase.marketNo) || AppGlobal.isForeignIndex(FormBase.marketNo)))
		{
			if (!AppGlobal.isFuturesMarket(FormBase.marketNo) && !AppGlobal.isOptionMarket(FormBase.marketNo))
			{
				if (AppGlobal.isForeignMarket(FormBase.marketNo))
				{
					labelIndex = 5;
					values = new String[] { quote.getLatest(), quote.getPreClose(), quote.getOpen(), quote.getUpDown(), quote.getHigh(), quote.getLow(), quote.getVolume(), quote.getTotalAmount() };
					valueColors = new int[] { quote.getLatestColor(), quote.getPreCloseColor(), quote.getOpenColor(), quote.getUpDownColor(), quote.getHighColor(), quote.getLowColor(), quote.getVolumeColor(), quote.getTotalAmountColor() };
				} else if (!AppGlobal.isBondMarket(FormBase.marketNo) && (!AppGlobal.isFundMarket(FormBase.marketNo) || AppGlobal.isClosedFund(FormBase.marketNo)))
				{
					labelIndex = 3;
					values = new String[] { quote.getNewPrice(), quote.getChange(), quote.getChangeRate(), quote.getAmplitude(), quote.getTotalVolume(), quote.getSell1Price(), quote.getBuy1Price() };
					valueColors = new int[] { quote.getNewPriceColor(), quote.getChangeColor(), quote.getChangeRateColor(), quote.getAmplitudeColor(), quote.getTotalVolumeColor(), quote.getSell1Color(), quote.getBuy1Color() };
				} else
				{
					labelIndex = 4;
					values = new String[] { quote.getNewPrice(), quote.getChange(), quote.getChangeRate(), quote.getAmplitude(), quote.getHigh(), quote.getLow(), quote.getSell1Price(), quote.getBuy1Price(),
							quote.getOpen(), quote.getPreClose(), quote.getInnerVolume(), quote.getOuterVolume(), quote.getVolume(), quote.getTotalAmount() };
					valueColors = new int[] { quote.getNewPriceColor(), quote.getChangeColor(), quote.getChangeRateColor(), quote.getAmplitudeColor(), quote.getHighColor(), quote.getLowColor(), quote.getSell1Color(), quote.getBuy1Color(),
							quote.getOpenColor(), quote.getPreCloseColor(), quote.getInnerVolumeColor(), quote.getOuterVolumeColor(), quote.getVolumeColor(), quote.getTotalAmountColor() };
				}
			} else
			{
				labelIndex = 1;
				values = new String[] { quote.getLatest(), quote.getPreClose(), quote.getOpen(), quote.getSettlement(), quote.getHolding(), quote.getDailyIncrease(), quote.getPreSettlement(),
						quote.getHoldingChange(), quote.getUpDown(), quote.getHigh(), quote.getLow(), quote.getVolume(), quote.getTotalAmount() };
				valueColors = new int[] { quote.getLatestColor(), quote.getPreCloseColor(), quote.getOpenColor(), quote.getSettlementColor(), quote.getHoldingColor(), quote.getDailyIncreaseColor(), quote.getPreSettlementColor(),
						quote.getHoldingChangeColor(), quote.getUpDownColor(), quote.getHighColor(), quote.getLowColor(), quote.getVolumeColor(), quote.getTotalAmountColor() };
			}
		} else
		{
			labelIndex = 2;
			values = new String[] { quote.getNewPrice(), quote.getChange(), quote.getTotalVolume(), quote.getOpen(), quote.getHigh(), quote.getLow(), quote.getRiseCount(), quote.getFallCount(),
					quote.getFlatCount(), quote.getAmount(), quote.getTurnover() };
			valueColors = new int[] { quote.getNewPriceColor(), quote.getChangeColor(), quote.getTotalVolumeColor(), quote.getOpenColor(), quote.getHighColor(), quote.getLowColor(), quote.getRiseCountColor(), quote.getFallCountColor(),
					quote.getFlatCountColor(), quote.getAmountColor(), quote.getTurnoverColor() };
		}
		String[][] table = { AppUtil.quoteLabels[labelIndex], values };
		if ((table != null) && (table[0] != null) && (table[1] != null))
		{
			setTextMode();
			int tabHeight;
			if (this.chartMode == 2)
				tabHeight = getFontHeight() * 2;
			else
				tabHeight = 0;
			int left = area.left;
			int tabTop = area.top + 3;
			int halfWidth = area.width() / 2;
			int rowHeight = (area.height() - 6 - tabHeight - table[0].length) / table[0].length;
			int fontSize;
			if (rowHeight >= AppGlobal.getMaxFontSize())
				fontSize = AppGlobal.getMaxFontSize() - 1;
			else
				fontSize = rowHeight;
			// With two panels (chartMode 2), a tab strip shows both titles; here the selected tab
			// image is drawn on the left, under the quote title.
			if (this.chartMode == 2)
			{
				if (this.pkSelectedIcon == null)
					this.pkSelectedIcon = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_newpkselected"), halfWidth, tabHeight);
				if (this.pkUnselectedIcon == null)
					this.pkUnselectedIcon = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_newpkunselect"), halfWidth, tabHeight);
				painter.drawBitmap(this.pkSelectedIcon, left, tabTop, Paint.Align.LEFT);
				painter.drawBitmap(this.pkUnselectedIcon, left + halfWidth, tabTop, Paint.Align.LEFT);
				painter.setColor(this.lineColor);
				int titleY = area.top + (getMenuTitleHeight() + tabHeight) / 2;
				painter.drawText("盘口", halfWidth / 2 + left, titleY, Paint.Align.CENTER);
				painter.drawText("五档", left + halfWidth + halfWidth / 2, titleY, Paint.Align.CENTER);
			}
			int right = area.right - 3;
			int textX = area.left + 3;
			int rowsTop = tabHeight + (area.top + 3);
			int y = (rowHeight + fontSize) / 2 + rowsTop;
			painter.setTextSize(fontSize);
			for (int row = 0; row < table[0].length; row++)
			{
				painter.setColor(this.lineColor);
				painter.drawText(table[0][row], textX, y, Paint.Align.LEFT);
				painter.setColor(valueColors[row]);
				painter.drawText(table[1][row], right, y, Paint.Align.RIGHT);
				y += rowHeight + 1;
			}
		}
	}

	/**
	 * Starts auto refresh if it is not running, then requests in the given mode.
	 */
	@Override
	public void reload(boolean background)
	{
		if ((this.autoRefreshTask == null) && (this.gridState.formId != 1603) && (AppState.isRefreshForm(this.gridState.formId)))
			startAutoRefresh(this, AppGlobal.refreshPeriod);
		super.reload(background);
		requestData(background);
	}

	@Override
	public boolean isKeyConsumed(int keyCode)
	{
		// Every key is claimed by this view.
		return true;
	}

	/**
	 * Back first leaves cursor mode; a second back clears the stored stock code and leaves the
	 * page. Left and right arrows enter cursor mode at the latest or first minute, then step one
	 * minute and stop at the ends. Centre opens page 1004.
	 */
	public void handleKeyCode(int keyCode)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (this.cursorActive)
			{
				this.cursorActive = false;
				break;
			}
			AppUtil.setParam("PARAM_STOCKCODE", "");
			goBack();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (this.itemCount > 0)
			{
				if (this.cursorActive)
				{
					if (this.cursorIndex > 0)
						this.cursorIndex--;
				} else
				{
					this.cursorActive = true;
					this.cursorIndex = this.itemCount - 1;
				}
				this.cursorX = this.pointPositions.x[this.cursorIndex];
				updateInfoTable();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (this.itemCount > 0)
			{
				if (this.cursorActive)
				{
					if (this.cursorIndex < this.itemCount - 1)
						this.cursorIndex++;
				} else
				{
					this.cursorActive = true;
					this.cursorIndex = 0;
				}
				this.cursorX = this.pointPositions.x[this.cursorIndex];
				updateInfoTable();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			openPage(1004, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Ten rows: five sell levels from sell5 to sell1, then buy1 to buy5, each with label, price
	 * centred in its color and volume on the right. The font is sized from quoteLabels[1]'s row
	 * count while the rows split the height by ten. Here the selected tab image is drawn on the
	 * right, under the five-levels title.
	 */
	public void drawFiveLevels(Painter painter, PageConfig area)
	{
		AccountInfo quote = AppGlobal.quote;
		String[][] rows = {
				{ AppUtil.quoteLabels[0][0], quote.getSell5Price(), formatNumber(quote.getSell5Volume()) },
				{ AppUtil.quoteLabels[0][1], quote.getSell4Price(), formatNumber(quote.getSell4Volume()) },
				{ AppUtil.quoteLabels[0][2], quote.getSell3Price(), formatNumber(quote.getSell3Volume()) },
				{ AppUtil.quoteLabels[0][3], quote.getSell2Price(), formatNumber(quote.getSell2Volume()) },
				{ AppUtil.quoteLabels[0][4], quote.getSell1Price(), formatNumber(quote.getSell1Volume()) },
				{ AppUtil.quoteLabels[0][5], quote.getBuy1Price(), formatNumber(quote.getBuy1Volume()) },
				{ AppUtil.quoteLabels[0][6], quote.getBuy2Price(), formatNumber(quote.getBuy2Volume()) },
				{ AppUtil.quoteLabels[0][7], quote.getBuy3Price(), formatNumber(quote.getBuy3Volume()) },
				{ AppUtil.quoteLabels[0][8], quote.getBuy4Price(), formatNumber(quote.getBuy4Volume()) },
				{ AppUtil.quoteLabels[0][9], quote.getBuy5Price(), formatNumber(quote.getBuy5Volume()) } };
		int[] levelColors = { quote.getSell5Color(), quote.getSell4Color(), quote.getSell3Color(), quote.getSell2Color(), quote.getSell1Color(),
				quote.getBuy1Color(), quote.getBuy2Color(), quote.getBuy3Color(), quote.getBuy4Color(), quote.getBuy5Color() };
		if (rows != null && rows[0] != null && rows[1] != null)
		{
			setTextMode();
			int tabHeight;
			if (this.chartMode == 2)
				tabHeight = getFontHeight() * 2;
			else
				tabHeight = 0;
			int left = area.left;
			int tabTop = area.top + 3;
			int halfWidth = area.width() / 2;
			int rowHeight = (area.height() - 6 - tabHeight) / rows.length;
			int fontSize = (area.height() - 6 - tabHeight) / AppUtil.quoteLabels[1].length;
			if (fontSize >= AppGlobal.getMaxFontSize())
				fontSize = AppGlobal.getMaxFontSize() - 1;
			if (this.chartMode == 2)
			{
				if (this.pkSelectedIcon == null)
					this.pkSelectedIcon = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_newpkselected"), halfWidth, tabHeight);
				if (this.pkUnselectedIcon == null)
					this.pkUnselectedIcon = new BitmapIcon(AppState.appContext, AppUtil.getResourceId(getContext(), "tzt_newpkunselect"), halfWidth, tabHeight);
				painter.drawBitmap(this.pkSelectedIcon, left + halfWidth, tabTop, Paint.Align.LEFT);
				painter.drawBitmap(this.pkUnselectedIcon, left, tabTop, Paint.Align.LEFT);
				painter.setColor(this.lineColor);
				int titleY = area.top + (getMenuTitleHeight() + tabHeight) / 2;
				painter.drawText("盘口", halfWidth / 2 + left, titleY, Paint.Align.CENTER);
				painter.drawText("五档", left + halfWidth + halfWidth / 2, titleY, Paint.Align.CENTER);
			}
			int right = area.right - 3;
			int center = (area.right + area.left) / 2;
			int textX = area.left + 3;
			int y = tabHeight + (area.top + 3) + (rowHeight + fontSize) / 2;
			painter.setTextSize(fontSize);
			for (int row = 0; row < rows.length; row++)
			{
				painter.setColor(this.lineColor);
				painter.drawText(rows[row][0], textX, y, Paint.Align.LEFT);
				painter.setColor(levelColors[row]);
				painter.drawText(rows[row][1], center, y, Paint.Align.CENTER);
				painter.setColor(this.lineColor);
				painter.drawText(rows[row][2], right, y, Paint.Align.RIGHT);
				// separator between the sell and the buy side
				if (row == 4)
				{
					painter.setColor(AppUtil.separatorColor);
					// Anti-aliasing is off for a crisp one-pixel separator and is turned back on
					// after it.
					this.textMeasure.setAntiAlias(false);
					painter.drawLine(area.left, (rowHeight - getFontHeight()) / 2 + y, area.right, (rowHeight - getFontHeight()) / 2 + y);
					this.textMeasure.setAntiAlias(true);
				}
				y += rowHeight;
			}
		}
	}

	/**
	 * Registered interceptors may take the request, and on phones the title follows the current
	 * view. With no shared code the stored parameter is used, and nothing is sent if that is empty
	 * too. The first call with an empty stockCode adopts the code and goes through reloadStock,
	 * which resets and calls this again. From then on, each call sends a trend packet and a quote
	 * packet.
	 */
	@Override
	public void requestData(boolean background)
	{
		if (AppGlobal.interceptRequest(this.gridState.formId, background, AppGlobal.getViewGroup(this.host)))
			return;
		if (AppState.isPhoneLayout())
		{
			PhoneViewGroup group = (PhoneViewGroup) AppGlobal.getViewGroup(this.host);
			if ((group.currentView instanceof ListTypeA) || (group.currentView instanceof ListTypeC)
					|| (group.currentView instanceof MinuteChartView) || (group.currentView instanceof TechCanvas)
					|| (group.currentView instanceof com.zalravel.android.simple.layout.userstock.LandscapeStockView) // landscape: the frame (1601) holding the chart, its title the chart's
					|| ((AppState.platform.getTrendMatcher() != null) && (AppState.platform.getTrendMatcher().matches(group))))
			{
				if (this.gridState.formId == 1603)
					AppState.showHistoryTitle(this.host);
				else
					AppState.showTrendTitle(this.host);
			}
		}
		if (AppUtil.isEmpty(currentCode))
		{
			currentCode = AppUtil.getParam("PARAM_STOCKCODE", false);
			if (currentCode.equals(""))
				return;
		}
		boolean changed;
		if (AppUtil.isEmpty(this.stockCode) && !currentCode.equals(""))
		{
			this.stockCode = currentCode;
			changed = true;
		} else
		{
			changed = false;
		}
		if (!changed && (!AppUtil.isEmpty(this.stockCode) || AppUtil.isEmpty(currentCode) || this.stockCode.equals(currentCode)))
		{
			this.loading = true;
			// a first load shows the minutes kept from the picked stock's last load (linkRequest) until the reply is in
			if (!background && this.itemCount == 0 && this.stockCode.equals(FormBase.stockCode))
				new RequestRelay(this, 1003).loadRecords();
			RequestPacket packet = new RequestPacket(20109, 0, this);
			if (packet != null)
			{
				packet.isBackground = background;
				packet.send();
			}
			RequestPacket quotePacket = new RequestPacket(43, 0, this);
			quotePacket.isBackground = background;
			quotePacket.send();
		} else
		{
			this.stockCode = currentCode;
			reloadStock();
		}
	}

	/**
	 * Forwards the first foreground, non-retry reply to a relay for page 1003 with the retry count
	 * reset; errors are ignored.
	 */
	@Override
	public void linkRequest(RequestPacket packet)
	{
		try
		{
			if (packet.response.getInt("StartPos") == 0 && !packet.isRetry && !packet.isBackground)
			{
				packet.retryCount = 0;
				RequestRelay relay = new RequestRelay(this, 1003);
				if (relay != null)
					relay.forward(packet, "", "");
			}
		} catch (Exception e)
		{
		}
	}

	public boolean isNotReady(int keyCode)
	{
		// This is true while no grid data has loaded, for every code except KEYCODE_BACK. The
		// back key therefore still works before data arrives.
		return (this.gridData == null) && ((keyCode == 0) || ((keyCode != 0) && (keyCode != KeyEvent.KEYCODE_BACK)));
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Platforms 1300 and 3300 reload whenever the stored stock code is empty.
		if (((AppState.platform.id == 1300) || (AppState.platform.id == 3300)) && (AppUtil.getParam("PARAM_STOCKCODE", false).equals("")))
			reloadStock();
		this.textMeasure.setCanvas(canvas);
		prepareDraw(true);
		this.offsetX = 0;
		this.offsetY = 0;
		Canvas painterCanvas = this.textMeasure.getCanvas();
		// Drawing is clipped to the view with offsets zeroed, and form 1255 draws the level-2
		// page. Drawing errors are dropped so that restore always runs. frameCounter cycles from 0
		// to 5.
		painterCanvas.save();
		painterCanvas.clipRect(0, 0, getWidth(), getHeight());
		try
		{
			if (this.gridState.formId == 1255)
				drawLevel2Page(this.textMeasure);
			else
				drawTrend(this.textMeasure);
		} catch (Exception e)
		{
		}
		painterCanvas.restore();
		this.frameCounter++;
		if (this.frameCounter > 5)
			this.frameCounter = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The superclass tracks the gesture first, and a false from it makes this return false. On
		// platforms 1300 and 3300, form 1003 without a stored code ignores gestures.
		boolean handled = true;
		if (!super.onTouchEvent(event))
		{
			handled = false;
		} else if (AppState.platform.id != 1300 && AppState.platform.id != 3300
				|| !AppUtil.getParam("PARAM_STOCKCODE", false).equals("") || this.gridState.formId != 1003)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// A press off the menu moves the cursor; on tablets it also toggles cursor mode.
				if (!isNotReady(0) && hitTestMenu((int) event.getX(), (int) event.getY()) < 0)
				{
					moveCursor((int) event.getX(), (int) event.getY(), event);
					notifyPadView();
					if (!AppState.platform.isPhone)
					{
						this.cursorActive = !this.cursorActive;
						repaint();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!isNotReady(0) && !handleMenuClick((int) event.getX(), (int) event.getY()))
				{
					if (this.dragging)
					{
						// A drag that is over three times more vertical than horizontal counts as
						// a vertical swipe. A mostly horizontal drag on form 1603 with the cursor
						// off changes the day, and a leftward deltaX goes back a day.
						if (Math.abs(this.deltaY) > Math.abs(this.deltaX) * 3)
						{
							if (this.gridState.formId != 1255)
								onVerticalSwipe();
						} else if ((this.gridState.formId == 1603) && (!this.cursorActive) && (Math.abs(this.deltaX) > Math.abs(this.deltaY) * 3))
						{
							if (this.deltaX < 0)
								previousDay();
							else
								nextDay();
						}
					} else if (!isLongPressed() && AppState.platform.isPhone && (int) event.getX() >= this.priceRect.left
							&& (int) event.getX() <= this.priceRect.right)
					{
						this.cursorActive = !this.cursorActive;
						repaint();
					}
				}
				this.dragging = false;
				this.deltaX = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a move starts, tablets enter cursor mode; a long press then drags the
				// cursor.
				if (isMoveStarted())
				{
					this.dragging = true;
					if (!AppState.platform.isPhone)
						this.cursorActive = true;
				}
				if (this.cursorActive && isLongPressed() && !isNotReady(0))
					moveCursor((int) event.getX(), (int) event.getY(), event);
				break;
			default:
				break;
			}
		}
		return handled;
	}

	@Override
	public void updateView()
	{
		this.loading = false;
		try
		{
			refreshData();
			if (AppGlobal.needsLayout(this.gridState.formId, this.refreshFlag))
				computeLayout();
		} catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		this.refreshing = false;
	}

	@Override
	public void reloadStock()
	{
		resetData();
		this.requestStart = 0;
		this.forceReload = true;
		requestData(false);
	}
}
