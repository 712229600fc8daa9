/*
 * Loads and draws one of several market-data screens, chosen by pageInfo.viewCode: bid and ask
 * queues (1250), a ten-level quote table (1251), a large-order overview with a pie chart (1252)
 * and a distribution chart with a table (1258). Code 1253 opens base info instead. requestData
 * maps the view code to a RequestPacket type and sends it, and buildRequest fills that packet.
 * handleResponse parses the reply by request type into gridData, colorGrid, orderValues or
 * pageInfo.rows, then recomputes columnWidths and pageColumnWidths. onDraw picks a drawing method
 * by view code and orientation and only draws 1250–1252 once those width arrays exist. The drawing
 * methods record hit areas (upperArea, lowerArea, textSize) that onTouchEvent later tests;
 * onKeyDown moves firstColumn, which computePageWidths turns into a visible column range.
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
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;

import java.util.Arrays;
import java.util.Vector;

/**
 * A view whose layout, requests and drawing all branch on pageInfo.viewCode and, for most screens,
 * on AppState.config.isLandscape.
 */
public class StockQuoteView extends StockBaseView
{
	/**
	 * Sell-side queue entries; each is drawn right-aligned in a fixed-width slot. initTables for
	 * 1250 starts it as a single empty string.
	 */
	private String[] sellQueueItems;

	/**
	 * Buy-side queue entries, drawn in the same slot grid as sellQueueItems but on the buy half of
	 * the screen.
	 */
	private String[] buyQueueItems;

	/**
	 * Lines built by wrapText from sellQueueItems in initTables.
	 */
	protected Vector sellQueueLines;

	/**
	 * Lines built by wrapText from buyQueueItems in initTables.
	 */
	protected Vector buyQueueLines;

	/**
	 * Down time of the previous tap on upperArea or lowerArea; a second tap whose down time is
	 * less than 500 ms later counts as a double tap.
	 */
	private long lastTapTime = 0;

	/**
	 * Down time of the gesture that ended in the latest ACTION_UP.
	 */
	private long lastDownTime = 0;

	/**
	 * Text table whose shape depends on the view: 5x4 for 1250, 19x5 for 1251 and 18x6 for 1252
	 * from initTables. buildOverviewGrid replaces it with 37x3, and parseGridResponse replaces it
	 * with a side-by-side table.
	 */
	private String[][] gridData;

	/**
	 * Colors for the 1250 header rows, one per gridData cell, all filled with defaultColor in
	 * initTables.
	 */
	private int[][] gridColors;

	// 总览表的列宽数组
	private int[] columnWidths;

	// 要显示的起始列号
	private int firstColumn = 0;

	// 要显示的结束列号
	private int lastColumn = 0;

	// 是否所有的列都显示
	private boolean allColumnsVisible = false;

	// 调整过的用来显示总览表各列的列宽
	private int[] pageColumnWidths;

	// 横排排版的时候用的列宽
	private int[] panelWidths;

	// 宽度不足时改为单列排版
	private boolean narrowLayout;

	/**
	 * Order matters: the view code must be stored before initTables, because initTables switches
	 * on it.
	 */
	public StockQuoteView(Activity activity, View parent, int viewCode, PageConfig tableDefine)
	{
		super(activity, parent, viewCode, tableDefine);
		pageInfo.viewCode = viewCode;
		initTables();

		// Without extra data, a stock page binds itself to the controller's current stock right
		// away.
		if (extraData == null)
		{
			if (AppState.isStockPage(pageInfo.viewCode))
			{
				bindStock(this, controller.currentStock);
			}
		}
	}

	// 初始化总览表格画面用的数据
	private void buildOverviewGrid()
	{
		// 37 rows by 3 columns (label, price, volume). Rows 0–9 hold sell ten down to sell one,
		// rows 10–19 buy one to buy ten, rows 20–35 statistics, and row 36 stays blank.
		gridData = new String[37][3];
		// colorGrid must match gridData cell for cell, because the drawing code indexes both with
		// the same i and j.
		colorGrid = new int[gridData.length][gridData[0].length];

		// Every cell starts as an empty string in defaultColor, so rows or columns left unset
		// below still draw without nulls.
		for (int i = 0; i < colorGrid.length; i++)
		{
			for (int j = 0; j < colorGrid[i].length; j++)
			{
				colorGrid[i][j] = defaultColor;
				gridData[i][j] = "";
			}
		}

		// Reference price for every priceColor call below; row 29 shows the same value.
		long close_price = quoteValues[0];

		gridData[0][0] = "卖十";
		gridData[1][0] = "卖九";
		gridData[2][0] = "卖八";
		gridData[3][0] = "卖七";
		gridData[4][0] = "卖六";
		gridData[5][0] = "卖五";
		gridData[6][0] = "卖四";
		gridData[7][0] = "卖三";
		gridData[8][0] = "卖二";
		gridData[9][0] = "卖一";
		gridData[19][0] = "买十";
		gridData[18][0] = "买九";
		gridData[17][0] = "买八";
		gridData[16][0] = "买七";
		gridData[15][0] = "买六";
		gridData[14][0] = "买五";
		gridData[13][0] = "买四";
		gridData[12][0] = "买三";
		gridData[11][0] = "买二";
		gridData[10][0] = "买一";

		// 买六到买十
		for (int i = 0, row = 15; i < 10; i += 2, row++)
		{
			gridData[row][1] = AppUtil.formatPrice(orderValues[i], false, true, refreshFlag, marketNo);
			colorGrid[row][1] = AppUtil.priceColor(orderValues[i], close_price);
			gridData[row][2] = Long.toString(orderValues[i + 1] / 100);
			colorGrid[row][2] = 0xffffaa00;
		}

		// 卖六到卖十
		for (int i = 10, row = 4; i < 20; i += 2, row--)
		{
			gridData[row][1] = AppUtil.formatPrice(orderValues[i], false, true, refreshFlag, marketNo);
			colorGrid[row][1] = AppUtil.priceColor(orderValues[i], close_price);
			gridData[row][2] = Long.toString(orderValues[i + 1] / 100);
			colorGrid[row][2] = 0xffffaa00;
		}

		// Levels one to five come from quoteValues pairs. Sell five to sell one (rows 5–9) read
		// indices 25/26, 23/24, 17/18, 15/16, 13/14; buy one to buy five (rows 10–14) read 7/8,
		// 9/10, 11/12, 19/20, 21/22.
		gridData[5][1] = AppUtil.formatPrice(quoteValues[25], false, true, refreshFlag, marketNo);
		colorGrid[5][1] = AppUtil.priceColor(quoteValues[25], close_price);
		gridData[5][2] = Long.toString(quoteValues[26] / 100);
		colorGrid[5][2] = 0xffffaa00;

		gridData[6][1] = AppUtil.formatPrice(quoteValues[23], false, true, refreshFlag, marketNo);
		colorGrid[6][1] = AppUtil.priceColor(quoteValues[23], close_price);
		gridData[6][2] = Long.toString(quoteValues[24] / 100);
		colorGrid[6][2] = 0xffffaa00;

		gridData[7][1] = AppUtil.formatPrice(quoteValues[17], false, true, refreshFlag, marketNo);
		colorGrid[7][1] = AppUtil.priceColor(quoteValues[17], close_price);
		gridData[7][2] = Long.toString(quoteValues[18] / 100);
		colorGrid[7][2] = 0xffffaa00;

		gridData[8][1] = AppUtil.formatPrice(quoteValues[15], false, true, refreshFlag, marketNo);
		colorGrid[8][1] = AppUtil.priceColor(quoteValues[15], close_price);
		gridData[8][2] = Long.toString(quoteValues[16] / 100);
		colorGrid[8][2] = 0xffffaa00;

		gridData[9][1] = AppUtil.formatPrice(quoteValues[13], false, true, refreshFlag, marketNo);
		colorGrid[9][1] = AppUtil.priceColor(quoteValues[13], close_price);
		gridData[9][2] = Long.toString(quoteValues[14] / 100);
		colorGrid[9][2] = 0xffffaa00;

		gridData[10][1] = AppUtil.formatPrice(quoteValues[7], false, true, refreshFlag, marketNo);
		colorGrid[10][1] = AppUtil.priceColor(quoteValues[7], close_price);
		gridData[10][2] = Long.toString(quoteValues[8] / 100);
		colorGrid[10][2] = 0xffffaa00;

		gridData[11][1] = AppUtil.formatPrice(quoteValues[9], false, true, refreshFlag, marketNo);
		colorGrid[11][1] = AppUtil.priceColor(quoteValues[9], close_price);
		gridData[11][2] = Long.toString(quoteValues[10] / 100);
		colorGrid[11][2] = 0xffffaa00;

		gridData[12][1] = AppUtil.formatPrice(quoteValues[11], false, true, refreshFlag, marketNo);
		colorGrid[12][1] = AppUtil.priceColor(quoteValues[11], close_price);
		gridData[12][2] = Long.toString(quoteValues[12] / 100);
		colorGrid[12][2] = 0xffffaa00;

		gridData[13][1] = AppUtil.formatPrice(quoteValues[19], false, true, refreshFlag, marketNo);
		colorGrid[13][1] = AppUtil.priceColor(quoteValues[19], close_price);
		gridData[13][2] = Long.toString(quoteValues[20] / 100);
		colorGrid[13][2] = 0xffffaa00;

		gridData[14][1] = AppUtil.formatPrice(quoteValues[21], false, true, refreshFlag, marketNo);
		colorGrid[14][1] = AppUtil.priceColor(quoteValues[21], close_price);
		gridData[14][2] = Long.toString(quoteValues[22] / 100);
		colorGrid[14][2] = 0xffffaa00;

		gridData[20][0] = "最新";
		colorGrid[20][0] = defaultColor;
		// Statistic rows put their value in column 2 and leave column 1 empty, so in the two-panel
		// layout only columns 0 and 2 are drawn.
		gridData[20][2] = AppUtil.formatPrice(quoteValues[4], false, true, refreshFlag, marketNo);
		colorGrid[20][2] = AppUtil.priceColor(quoteValues[4], close_price);

		gridData[21][0] = "涨跌";
		colorGrid[21][0] = defaultColor;
		gridData[21][2] = AppUtil.formatPrice(quoteValues[29], false, false, refreshFlag, marketNo);
		// Colored against 0 rather than the close, so only the sign of the change picks the color.
		colorGrid[21][2] = AppUtil.priceColor(quoteValues[29], 0);

		gridData[22][0] = "幅度";
		colorGrid[22][0] = defaultColor;
		gridData[22][2] = AppUtil.formatRatio(quoteValues[30], 10000, false);
		// Copies the color of column 1, which this method leaves at defaultColor.
		colorGrid[22][2] = colorGrid[22][1];

		gridData[23][0] = "换手";
		colorGrid[23][0] = defaultColor;
		gridData[23][2] = AppUtil.formatRatio(quoteValues[34], 10000, false);
		colorGrid[23][2] = 0xffffaa00;

		gridData[24][0] = "现手";
		colorGrid[24][0] = defaultColor;
		gridData[24][2] = Long.toString(quoteValues[27] / 100);
		colorGrid[24][2] = 0xffffaa00;

		gridData[25][0] = "总手";
		colorGrid[25][0] = defaultColor;
		gridData[25][2] = Long.toString(quoteValues[5] / 100);
		colorGrid[25][2] = 0xffffaa00;

		gridData[26][0] = "总额";
		colorGrid[26][0] = defaultColor;
		// The total amount is divided by 10 before going through the price formatter.
		gridData[26][2] = AppUtil.formatPrice(quoteValues[6] / 10, false, true, refreshFlag, marketNo);
		colorGrid[26][2] = 0xff11ffff;

		gridData[27][0] = "均价";
		colorGrid[27][0] = defaultColor;
		gridData[27][2] = AppUtil.formatPrice(quoteValues[28], false, true, refreshFlag, marketNo);
		colorGrid[27][2] = AppUtil.priceColor(quoteValues[28], close_price);

		gridData[28][0] = "开盘";
		colorGrid[28][0] = defaultColor;
		gridData[28][2] = AppUtil.formatPrice(quoteValues[1], false, true, refreshFlag, marketNo);
		colorGrid[28][2] = AppUtil.priceColor(quoteValues[1], close_price);

		gridData[29][0] = "昨收";
		colorGrid[29][0] = defaultColor;
		gridData[29][2] = AppUtil.formatPrice(quoteValues[0], false, true, refreshFlag, marketNo);
		colorGrid[29][2] = AppUtil.priceColor(quoteValues[0], close_price);

		gridData[30][0] = "最高";
		colorGrid[30][0] = defaultColor;
		gridData[30][2] = AppUtil.formatPrice(quoteValues[2], false, true, refreshFlag, marketNo);
		colorGrid[30][2] = AppUtil.priceColor(quoteValues[2], close_price);

		gridData[31][0] = "最低";
		colorGrid[31][0] = defaultColor;
		gridData[31][2] = AppUtil.formatPrice(quoteValues[3], false, true, refreshFlag, marketNo);
		colorGrid[31][2] = AppUtil.priceColor(quoteValues[3], close_price);

		// Sums the volumes of all ten buy levels (the same quantities shown in rows 10–19);
		// sellQuantities does the same for rows 0–9.
		long buyQuantities = quoteValues[8] + quoteValues[10] + quoteValues[12] + quoteValues[20] + quoteValues[22]
				+ orderValues[1] + orderValues[3] + orderValues[5] + orderValues[7] + orderValues[9];
		long sellQuantities = quoteValues[14] + quoteValues[16] + quoteValues[18] + quoteValues[24] + quoteValues[26]
				+ orderValues[11] + orderValues[13] + orderValues[15] + orderValues[17] + orderValues[19];

		// Skips the ratio when both sides are empty, which avoids a division by zero;
		// quoteValues[31] then keeps its previous value.
		if (buyQuantities + sellQuantities != 0)
		{
			// Both branches give the ratio scaled by 10000. For large differences the denominator
			// is divided by 100 first. Example: buy 30000, sell 10000 gives 20000*100/(40000/100)
			// = 5000; buy 600, sell 400 takes the else branch and gives 200*10000/1000 = 2000.
			if (Math.abs(buyQuantities - sellQuantities) > 10000)
			{
				quoteValues[31] = (buyQuantities - sellQuantities) * 100 / ((buyQuantities + sellQuantities) / 100);
			}
			else
			{
				quoteValues[31] = (buyQuantities - sellQuantities) * 1000 * 10 / (buyQuantities + sellQuantities);
			}
		}

		quoteValues[32] = buyQuantities - sellQuantities;

		// The range (high minus low) scaled by 10000 against the close is computed only when the
		// close is non-zero.
		if (quoteValues[0] != 0)
		{
			quoteValues[33] = (quoteValues[2] - quoteValues[3]) * 1000 * 10 / quoteValues[0];
		}

		gridData[32][0] = "委比";
		colorGrid[32][0] = defaultColor;
		gridData[32][2] = AppUtil.formatRatio(quoteValues[31], 10000, false);
		colorGrid[32][2] = AppUtil.priceColor(quoteValues[31], 0);

		gridData[33][0] = "委差";
		colorGrid[33][0] = defaultColor;
		gridData[33][2] = Long.toString(quoteValues[32] / 100);
		// Copies the color of column 1 of row 34, which is still defaultColor at this point.
		colorGrid[33][2] = colorGrid[34][1];

		gridData[34][0] = "内盘";
		colorGrid[34][0] = defaultColor;
		gridData[34][2] = Long.toString(quoteValues[35] / 100);
		colorGrid[34][2] = AppUtil.downColor;

		gridData[35][0] = "外盘";
		colorGrid[35][0] = defaultColor;
		gridData[35][2] = Long.toString(quoteValues[36] / 100);
		colorGrid[35][2] = AppUtil.upColor;

		// Portrait only: sizes the four panel widths for the two-column layout of rows 23 and up
		// that drawTenLevelTable uses.
		if (!AppState.config.isLandscape)
		{
			panelWidths = new int[4];
			// All four widths start at the width of the row 35 label; labelWidth reserves two such
			// labels.
			Arrays.fill(panelWidths, painter.textWidth(gridData[35][0]));
			int labelWidth = panelWidths[0] * 2;
			int valueWidth;
			int m;

			for (m = 23; m < gridData.length; m++)
			{
				valueWidth = painter.textWidth(gridData[35][2]);
				if (m % 2 == 0 && valueWidth > panelWidths[1])
				{
					panelWidths[0] = valueWidth;
				}
				else if (m % 2 > 0 && valueWidth > panelWidths[3])
				{
					panelWidths[1] = valueWidth;
				}
			}

			// Spreads the spare width over four panels after an 18 px margin. Example: content
			// 480, panelWidths[1]=60, panelWidths[3]=50, labelWidth 80 gives (480-18-60-50-80)/4 =
			// 68 added to each panel.
			int remain = (getContentWidth() - 18 - panelWidths[1] - panelWidths[3] - labelWidth) / 4;
			// A negative remainder means two panels do not fit, and drawTenLevelTable then prints
			// every row in one column.
			this.narrowLayout = remain < 0;

			if (!this.narrowLayout)
			{
				for (m = 0; m < panelWidths.length; m++)
				{
					panelWidths[m] += remain;
				}
			}
		}
	}

	// 画十档报价表格
	private synchronized int drawTenLevelTable(Painter painter, int top, int left, int rowCount, String[][] data)
	{
		int xText = 0;
		int xPrice = 0;
		int xVolume = 0;

		// X positions are set only in portrait; onDraw calls this method only in portrait, where
		// the label goes at 6, price at 3/5 of the width and volume at the right edge.
		if (!AppState.config.isLandscape)
		{
			xText = 6;
			xPrice = (getContentWidth() * 3 / 5);
			xVolume = getContentWidth() - 6;
		}

		int yPrice = top + (0 - getScrollOffset() + 0);

		if (!AppState.config.isLandscape)
		{
			drawStatusLine(painter, 3, 0);
		}

		// The title shows the latest price, change and range (rows 20–22, column 2) in the latest
		// price's color; titleSize[0] and titleSize[1] drive the spacing below.
		int[] titleSize = drawPriceTitle(painter, data[20][2], data[21][2], data[22][2], colorGrid[20][2], 6, yPrice, 24);

		int emptyYOffset;
		if (titleSize[0] > 0)
		{
			// Extra gap per row taken from titleSize[0], clamped to 0..6.
			emptyYOffset = titleSize[0] > 6 ? 6 : titleSize[0];
		}
		else
		{
			emptyYOffset = 0;
		}

		int rowStep = getTextHeight() + emptyYOffset;
		// The first table row starts one step below the title's bottom.
		yPrice = titleSize[1] + rowStep;

		painter.setColor(0xff2b2b2b);
		painter.drawLine(xText, yPrice - getTextHeight(), xVolume, yPrice - getTextHeight());

		int xCell = 0;
		// Narrow layout walks all 37 rows here; otherwise only the 20 price levels, and the
		// statistics follow in two panels.
		for (int i = 0; i < (narrowLayout ? data.length : 20); i++)
		{
			// Rows 20–22 were already shown in the title, so the index jumps from 20 to 23.
			if (i == 20)
			{
				i += 3;
			}

			// Only columns firstColumn..lastColumn are drawn; pageColumnWidths is indexed from
			// firstColumn, so it must have been computed for the current firstColumn.
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				painter.setColor(colorGrid[i][j]);

				int cellWidth = pageColumnWidths[j - firstColumn];
				// Column 0 is left-aligned at xText; columns 1 and 2 are right-aligned at the
				// price and volume edges.
				xCell = (j == 0) ? xText : (j == 1) ? xPrice : xVolume;

				painter.drawText(data[i][j], xCell, yPrice, (j != 0) ? Paint.Align.RIGHT : Paint.Align.LEFT);
			}

			// Row 9 is sell one; the sell area spans from the scrolled top to this row, and a
			// separator goes under it.
			if (i == 9)
			{
				upperArea = new PageConfig(0, 0 - getScrollOffset() + 0, getContentWidth(), yPrice);
				painter.setColor(0xff2b2b2b);
				painter.drawLine(xText, yPrice + emptyYOffset, xVolume, yPrice + emptyYOffset);
			}
			else if (i == 19)
			{
				// Uses upperArea.bottom set at row 9 in the same pass, so the two areas meet
				// without a gap.
				lowerArea = new PageConfig(0, upperArea.bottom, getContentWidth(), yPrice);
				painter.setColor(0xff2b2b2b);
				painter.drawLine(xText, yPrice + emptyYOffset, xVolume, yPrice + emptyYOffset);
			}

			yPrice += rowStep;
		}

		// 宽度足够时，其余数据分两栏输出
		if (!narrowLayout)
		{
			// Odd rows start a line at x=6 in the left panel and even rows continue in the right
			// panel before y advances. Row 23 goes left, 24 right, 25 left on the next line, and
			// so on.
			for (int i = 23; i < data.length; i++)
			{
				if (i % 2 != 0)
				{
					xCell = 6;
				}

				for (int j = 0; j < 3; j += 2)
				{
					painter.setColor(colorGrid[i][j]);
					painter.drawText(data[i][j], xCell, yPrice, j > 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
					if (j == 0)
					{
						// After a label, x skips the label and value widths of the current panel;
						// the value is right-aligned at that position.
						xCell += i % 2 != 0 ? (panelWidths[0] + panelWidths[1]) : (panelWidths[2] + panelWidths[3]);
					}
				}

				xCell += 6;
				if (i % 2 == 0) yPrice += rowStep;
			}
		}

		return yPrice;
	}

	/**
	 * 按可用宽度把若干项文字拼接成若干行（委买或委卖队列）
	 * 
	 * @param texts
	 *            要拼接的文字项
	 * @return 以文字行为元素的向量
	 */
	private Vector wrapText(String[] texts)
	{
		if (texts == null || texts.length == 0)
		{
			return new Vector();
		}

		Vector lines = new Vector();
		String line = "", text = "";

		for (int i = 0; i < texts.length; i++)
		{
			text = line + texts[i] + " ";
			if (measureText(text) + 6 > getContentWidth())
			{
				// 已经没有剩余空间，开始新的一行
				lines.addElement(line);
				line = "";
			}

			line += texts[i] + " ";
		}

		// 将最后一行添入行列表中
		if (!line.equals(""))
		{
			lines.addElement(line);
		}

		return lines;
	}

	// 调整列的宽度，使所有的列宽之和等于表格宽度
	private int[] computePageWidths(int[] columnWidths)
	{
		// 是否所有的列都被显示了
		allColumnsVisible = true;
		int width = 0;

		for (int i = firstColumn; i < columnWidths.length; i++)
		{
			width += columnWidths[i];

			if (width > getContentWidth())
			{
				lastColumn = i - 1;
				width -= columnWidths[i];
				allColumnsVisible = false;
				break;
			}
		}

		if (allColumnsVisible)
		{
			lastColumn = columnWidths.length - 1;
		}

		int[] pageWidths = new int[lastColumn - firstColumn + 1];
		int remain = (getContentWidth() - width) / pageWidths.length - 3;

		for (int i = 0; i < pageWidths.length; i++)
		{
			pageWidths[i] = columnWidths[firstColumn + i] + remain;
		}

		return pageWidths;
	}

	/**
	 * 计算每列的宽度
	 * 
	 * @param data
	 *            二维数组
	 */
	private int[] computeColumnWidths(String[][] data)
	{
		if (data != null)
		{
			int[] widths = new int[data[0].length];

			for (int i = 0; i < widths.length; i++)
			{
				int maxWidth = 0, textWidth = 0;

				for (int j = 0; j < data.length; j++)
				{
					textWidth = data[j][i] == null ? 0 : (int) measureText(data[j][i]) + 6;
					if (textWidth > maxWidth) maxWidth = textWidth;
				}

				widths[i] = maxWidth;
			}

			return widths;
		}

		return null;
	}

	/**
	 * Shortens a digit string. More than 8 characters keeps the part above 10^8 plus two decimals
	 * and 亿, e.g. "123456789" becomes "1.23亿". 6–8 characters drops the last four digits and adds
	 * 万, e.g. "1234567" becomes "123万". Shorter text, such as "--", is returned unchanged.
	 */
	private String formatVolume(String volume)
	{
		if (volume.length() > 8)
		{
			volume = volume.substring(0, volume.length() - 8) + "." + volume.substring(volume.length() - 8, volume.length() - 6)
					+ "亿";
		}
		else if (volume.length() > 5)
		{
			volume = volume.substring(0, volume.length() - 4) + "万";
		}
		return volume;
	}

	// 横屏时画买卖队列和十档报价
	private synchronized void drawQuoteTables(Painter painter)
	{
		// Slots are as wide as "88888". If the leftover exceeds half a slot, one more column is
		// added and the slots shrink. Example: width 400, slot 70 gives 5 columns with 50 left
		// over, which is more than 35, so 6 columns of 66.
		int width = getContentWidth() / 2, itemWidth = (int) measureText("88888"), column = width / itemWidth;

		if (width % itemWidth > itemWidth / 2)
		{
			itemWidth = width / (++column);
		}

		// The 20-row grid height here matches what updateLayout reserves in landscape.
		int textHeight = getRowHeight() + 3;

		beginClip();
		painter.setColor(0xff2b2b2b);
		painter.drawLine(viewBounds.left + width - 1, 0, viewBounds.left + width - 1, 20 * textHeight);
		painter.drawLine(0, 1, viewBounds.width(), 1);
		painter.drawLine(0, 20 * textHeight, viewBounds.width(), 20 * textHeight);
		endClip();

		// 画委卖表头
		int x = 0;
		int y = textHeight;
		// Rows 4 and 3 are the sell and buy header rows of the 1250 table from initTables; the gap
		// between cells is the unused width divided by the cell count.
		if (gridData != null && gridData.length > 4)
		{
			String text = "";
			for (int j = 0; j < gridData[4].length; j++)
			{
				text += gridData[4][j];
			}

			// 各列均匀分开
			int space = (width - (int) measureText(text)) / gridData[4].length;
			for (int j = 0; j < gridData[4].length; j++)
			{
				painter.setColor(gridColors[4][j]);
				painter.drawText(gridData[4][j], x, y - 3, Paint.Align.LEFT);
				x += (int) measureText(gridData[4][j]) + space;
			}
		}

		beginClip();
		painter.setColor(0xff2b2b2b);
		painter.drawLine(0, y, width, y);
		endClip();

		// 委托卖出队列
		y += textHeight;
		painter.setColor(AppUtil.downColor);
		if (sellQueueItems != null)
		{
			x = 0;
			// At most nine rows of queue items: x advances one slot and the item is right-aligned
			// 3 px inside it, wrapping after each group of column items.
			for (int i = 0; i < Math.min(9 * column, sellQueueItems.length); i++)
			{
				x += (itemWidth - 3);
				painter.drawText(sellQueueItems[i], x, y - 3, Paint.Align.RIGHT);
				if (i > 0 && (i + 1) % column == 0)
				{
					y += textHeight;
					x = 0;
				}
			}
		}

		beginClip();
		// The separator sits at a fixed ten rows whatever the number of queue rows drawn.
		int lineY = textHeight * 10;
		painter.setColor(0xff2b2b2b);
		painter.drawLine(0, lineY, width, lineY);
		endClip();

		// 画委买表头
		x = 0;
		y = lineY + textHeight;
		painter.setColor(AppUtil.upColor);
		if (gridData != null && gridData.length > 4)
		{
			String text = "";
			for (int j = 0; j < gridData[3].length; j++)
			{
				text += gridData[3][j];
			}

			int space = (width - (int) measureText(text)) / gridData[3].length;
			for (int j = 0; j < gridData[3].length; j++)
			{
				painter.setColor(gridColors[3][j]);
				painter.drawText(gridData[3][j], x, y - 3, Paint.Align.LEFT);
				x += (int) measureText(gridData[3][j]) + space;
			}
		}

		beginClip();
		painter.setColor(0xff2b2b2b);
		painter.drawLine(0, y, width, y);
		endClip();

		// 委托买入队列
		y += textHeight;
		painter.setColor(AppUtil.upColor);
		if (buyQueueItems != null)
		{
			x = 0;
			for (int i = 0; i < Math.min(9 * column, buyQueueItems.length); i++)
			{
				x += (itemWidth - 3);
				painter.drawText(buyQueueItems[i], x, y - 3, Paint.Align.RIGHT);
				if (i > 0 && (i + 1) % column == 0)
				{
					y += textHeight;
					x = 0;
				}
			}
		}

		beginClip();
		lineY = textHeight * 10;
		painter.setColor(0xff2b2b2b);
		painter.drawLine(0, lineY, width, lineY);

		// 十档报价
		if (tradeGrid != null)
		{
			endClip();
			int nColumnWidth = width / 3;
			// Labels for the twenty rows, sell ten down to buy ten. Row i of tradeGrid supplies
			// price and volume, and values starting with "-" are shown as "--" or "0".
			String[] columnNames = { "卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三",
					"买四", "买五", "买六", "买七", "买八", "买九", "买十" };
			int y1 = textHeight;
			for (int i = 0; i < 20; i++)
			{
				painter.setColor(colorGrid[i][0]);
				painter.drawText(columnNames[i], width, y1 - 3, Paint.Align.LEFT);
				painter.setColor(colorGrid[i][1]);
				painter.drawText(tradeGrid[i][0].startsWith("-") ? "--" : tradeGrid[i][0], width + nColumnWidth, y1 - 3,
						Paint.Align.LEFT);
				painter.setColor(colorGrid[i][2]);
				painter.drawText(tradeGrid[i][1].startsWith("-") ? "0" : tradeGrid[i][1], nColumnWidth * 3 + width - 3, y1 - 3,
						Paint.Align.RIGHT);
				if (i == 9)
				{
					beginClip();
					painter.setColor(0xff2b2b2b);
					painter.drawLine(width, y1, width * 2, y1);
					endClip();
				}

				y1 += textHeight;
			}
		}
	}

	// 画委买委卖队列
	private synchronized void drawEntrustQueues(Painter painter)
	{
		int index = 0;
		// 得出每行显示的个数
		int itemWidth = (int) measureText("88888");
		// Items per row in one half. Example: content 480 and slot 60 give 4 items per half.
		int items = getContentWidth() / (itemWidth * 2);
		// 得出要显示的行数,外加两行显示“委买队列”和“委卖队列”
		int rows = Math.max(buyQueueItems == null ? 1 : Math.max(buyQueueItems.length / items, 1),
				sellQueueItems != null ? Math.max(sellQueueItems.length / items, 1) : 1) + 2;

		int textHeight = getRowHeight();
		int y = 3 - getScrollOffset();
		beginClip();

		if (AppState.config.isLandscape)
		{
		}
		painter.setColor(0xff2b2b2b);
		// Frame, center divider and rows+3 horizontal rules, all offset by the scroll position.
		painter.drawRect(0, y, viewBounds.width(), contentBounds.bottom - y);
		painter.drawLine(viewBounds.width() / 2, y, viewBounds.width() / 2, contentBounds.bottom);

		for (int i = 0; i < rows + 3; i++)
		{
			y += textHeight;
			painter.drawLine(0, y, viewBounds.width() - 3, y);
		}

		endClip();

		// 输出委卖标题
		y = textHeight - getScrollOffset();
		painter.setColor(0xffffaa00);
		painter.drawText("委卖队列", 3, y, Paint.Align.LEFT);
		y += textHeight;

		// 输出委卖表头
		if (gridData != null && gridData.length > 4)
		{
			// Header cells are spaced one eighth of the view width apart, so four cells fill one
			// half.
			int width = viewBounds.width() / 8;
			int xx = 3;

			for (int i = 0; i < gridData[4].length; i++)
			{
				painter.setColor(gridColors[4][i]);
				painter.drawText(gridData[4][i], xx, y, Paint.Align.LEFT);
				xx += width;
			}
		}

		y += textHeight;

		// 输出委卖队列
		painter.setColor(AppUtil.downColor);
		// Sell items start at x 0; buy items below start at the half width and wrap back to it.
		if (sellQueueItems != null)
		{
			int xx = 0;
			for (int i = 0; i < sellQueueItems.length; i++)
			{
				xx += itemWidth - 3;

				painter.drawText(sellQueueItems[i], xx, y, Paint.Align.RIGHT);
				if (i > 0 && (i + 1) % items == 0)
				{
					y += textHeight;
					xx = 0;
				}
			}
		}

		// 输出委买标题
		int x = viewBounds.width() / 2 + 3;
		y = textHeight - getScrollOffset();
		painter.setColor(0xffffaa00);
		painter.drawText("委买队列", x, y, Paint.Align.LEFT);
		y += textHeight;

		// 输出委买表头
		if (gridData != null && gridData.length > 4)
		{
			int width = viewBounds.width() / 8;

			for (int i = 0; i < gridData[3].length; i++)
			{
				painter.setColor(gridColors[3][i]);
				painter.drawText(gridData[3][i], x, y, Paint.Align.LEFT);
				x += width;
			}
		}

		// 输出委买队列
		x = viewBounds.width() / 2;
		y += textHeight;
		painter.setColor(AppUtil.upColor);
		if (buyQueueItems != null)
		{
			for (; index < buyQueueItems.length; index++)
			{
				x += itemWidth - 3;
				painter.drawText(buyQueueItems[index], x, y, Paint.Align.RIGHT);
				if (index > 0 && (index + 1) % items == 0)
				{
					y += textHeight;
					x = viewBounds.width() / 2;
				}
			}
		}
	}

	// 画大单监控（总览）
	private synchronized void drawOrderBook(Painter painter)
	{
		if (gridData == null) return;

		beginClip();

		int width = viewBounds.width() / 6;
		int rows = gridData.length;
		int rowHeight = getRowHeight() + 6;

		int yy, xx;
		// At least five list rows are assumed, even when pageInfo.rows is shorter or null.
		int nRows = (pageInfo.rows == null ? 5 : (pageInfo.rows.length < 5 ? 5 : pageInfo.rows.length));
		// 底部表格终点值
		int nBottom = Math.min(nRows * rowHeight, getContentWidth() / 2);
		if (getContentHeight() - rows * rowHeight > nBottom)
		{
			nBottom = Math.min(getContentHeight() - rows * rowHeight, getContentWidth() * 2 / 5);
		}

		yy = nBottom + 3 - getScrollOffset();

		// 画表格线
		beginClip();
		if (AppState.config.isLandscape)
		{
		}
		painter.setColor(0xff2b2b2b);

		if (AppState.config.isLandscape)
		{
			painter.drawLine(0, yy, viewBounds.width(), yy);
			// The center divider spans six rows, covering the header and the five data rows of
			// each side.
			painter.drawLine(viewBounds.width() / 2, yy, viewBounds.width() / 2, rowHeight * 6 + yy);

			for (int i = 0; i < rows; i++)
			{
				yy += rowHeight;
				painter.drawLine(0, yy, viewBounds.width() - 3, yy);
			}
		}
		else
		{
			painter.drawRect(0, yy, viewBounds.width(), contentBounds.bottom - yy);
			painter.drawLine(viewBounds.width() / 2, yy, viewBounds.width() / 2, rowHeight * 6 + yy);

			for (int i = 0; i < rows; i++)
			{
				yy += rowHeight;
				painter.drawLine(0, yy, viewBounds.width() - 3, yy);
			}
		}

		endClip();

		// 输出总买表头
		xx = viewBounds.width() / 4;
		yy = nBottom + rowHeight - getScrollOffset();
		painter.setColor(0xffffaa00);
		// Row 0, column 1 is the buy header, centered in the left half.
		painter.drawText(gridData[0][1], xx, yy - 3, Paint.Align.CENTER);
		yy += rowHeight;
		xx = 3 + width;
		int valueXP = xx + width;
		// Eight slice colors: the first four for buy rows 2–5 and the last four for sell rows 2–5,
		// shared by the legend squares and the pie.
		int[] colors = new int[] { 5246762, 209787968, 11874408, 14173059, 537905, 1403494, 2205853, 3002042 };

		// 输出主买数据
		if (gridData != null)
		{
			// 主买1
			painter.setColor(defaultColor);
			// Row 1 (the total) gets no color square, so its label starts at x 3; rows 2–5 are
			// shifted right by one square.
			painter.drawText(gridData[1][0], 3, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[1][1]), xx, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[1][2], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			// The square is drawn after yy advances, so it lands in the next row's band: colors[0]
			// marks row 2 and colors[3] marks row 5.
			painter.fillRect(3, yy - rowHeight + 6, 3 + rowHeight - 3, yy, colors[0]);

			// 主买2
			painter.setColor(defaultColor);
			painter.drawText(gridData[2][0], 3 + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[2][1]), xx, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[2][2], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(3, yy - rowHeight + 6, 3 + rowHeight - 3, yy, colors[1]);

			// 主买3
			painter.setColor(defaultColor);
			painter.drawText(gridData[3][0], 3 + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[3][1]), xx, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[3][2], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(3, yy - rowHeight + 6, 3 + rowHeight - 3, yy, colors[2]);

			// 主买4
			painter.setColor(defaultColor);
			painter.drawText(gridData[4][0], 3 + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[4][1]), xx, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[4][2], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(3, yy - rowHeight + 6, 3 + rowHeight - 3, yy, colors[3]);

			// 主买5
			painter.setColor(defaultColor);
			painter.drawText(gridData[5][0], 3 + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[5][1]), xx, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[5][2], valueXP, yy - 3, Paint.Align.LEFT);
		}

		// 输出总卖表头
		xx = viewBounds.width() * 3 / 4;
		yy = nBottom + rowHeight - getScrollOffset();
		painter.setColor(0xffffaa00);
		// Row 0, column 4 is the sell header, centered in the right half.
		painter.drawText(gridData[0][4], xx, yy - 3, Paint.Align.CENTER);
		yy += rowHeight;

		// 输出主卖数据
		xx = viewBounds.width() / 2 + 3;
		valueXP = xx + width;
		// On the sell side the volume goes at valueXP - width and the percent at valueXP, two cell
		// widths right of the label.
		valueXP += width;
		if (gridData != null)
		{
			// 主卖1
			painter.setColor(defaultColor);
			painter.drawText(gridData[1][3], xx, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[1][4]), valueXP - width, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[1][5], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(xx, yy - rowHeight + 6, xx + rowHeight - 3, yy, colors[4]);

			// 主卖2
			painter.setColor(defaultColor);
			painter.drawText(gridData[2][3], xx + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[2][4]), valueXP - width, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[2][5], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(xx, yy - rowHeight + 6, xx + rowHeight - 3, yy, colors[5]);

			// 主卖3
			painter.setColor(defaultColor);
			painter.drawText(gridData[3][3], xx + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[3][4]), valueXP - width, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[3][5], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(xx, yy - rowHeight + 6, xx + rowHeight - 3, yy, colors[6]);

			// 主卖4
			painter.setColor(defaultColor);
			painter.drawText(gridData[4][3], xx + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[4][4]), valueXP - width, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[4][5], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
			painter.fillRect(xx, yy - rowHeight + 6, xx + rowHeight - 3, yy, colors[7]);

			// 主卖5
			painter.setColor(defaultColor);
			painter.drawText(gridData[5][3], xx + rowHeight, yy - 3, Paint.Align.LEFT);
			painter.setColor(0xffffaa00);
			painter.drawText(formatVolume(gridData[5][4]), valueXP - width, yy - 3, Paint.Align.LEFT);
			painter.drawText(gridData[5][5], valueXP, yy - 3, Paint.Align.LEFT);
			yy += rowHeight;
		}

		// 输出监控列表
		int[] LabelSize = new int[3];
		if (pageInfo.rows != null)
		{
			yy = rowHeight + 3 - getScrollOffset();
			for (int i = 0; i < 3; i++)
			{
				for (int l = 0; l < pageInfo.rows.length; l++)
				{
					if (LabelSize[i] < measureText(pageInfo.rows[l][i]))
					{
						LabelSize[i] = (int) measureText(pageInfo.rows[l][i]) + 10;
					}
				}
			}

			// 重新安排各项间隔
			int longestLabel = LabelSize[0] + LabelSize[1] + LabelSize[2];
			// 列表的起始横坐标
			int firstColumn;
			// If the list fits in the right half, the spare width is shared over three columns and
			// the list starts at the center; otherwise it is right-aligned to the content edge.
			if (longestLabel < getContentWidth() / 2)
			{
				int pleft = (getContentWidth() / 2 - longestLabel) / 3;
				LabelSize[0] += pleft;
				LabelSize[1] += pleft;
				LabelSize[2] += pleft;
				firstColumn = getContentWidth() / 2;
			}
			else
			{
				firstColumn = getContentWidth() - longestLabel;
			}

			yy -= 3;
			// Only as many rows as fit in the top area are shown; a row that throws, for instance
			// when it has no color entry, ends the list.
			int visibleRows = Math.min(nBottom / rowHeight, pageInfo.rows.length);
			for (int i = 0; i < visibleRows; i++)
			{
				try
				{
					painter.setColor(defaultColor);
					painter.drawText(pageInfo.rows[i][0], firstColumn + 3, yy, Paint.Align.LEFT);
					painter.setColor(pageInfo.rowColors[i]);
					painter.drawText(pageInfo.rows[i][1], LabelSize[0] + firstColumn + 3, yy, Paint.Align.LEFT);
					painter.drawText(pageInfo.rows[i][2], viewBounds.width() - 6, yy, Paint.Align.RIGHT);
					yy += rowHeight;
				}
				catch (Exception exception)
				{
					break;
				}
			}
		}

		// 画饼图的起始坐标和直径
		int x = 3;
		int y = 3 - getScrollOffset();
		// The pie diameter uses the same rule as nBottom, then shrinks so the list columns still
		// fit beside it.
		int nWidth = Math.min(nRows * rowHeight, getContentWidth() / 2);
		if (getContentHeight() - rows * rowHeight > nWidth)
		{
			nWidth = Math.min(getContentHeight() - rows * rowHeight, getContentWidth() * 2 / 5);
		}

		if (LabelSize != null) nWidth = Math.min(nWidth, getContentWidth() - (LabelSize[0] + LabelSize[1] + LabelSize[2]));

		// 是否所有比例都为零
		boolean value = true;
		for (int i = 2; i < 6; i++)
		{
			if (!gridData[i][2].equals("0.00%") || !gridData[i][5].equals("0.00%"))
			{
				value = false;
				break;
			}
		}

		float[] degree = new float[8];
		String[] text = new String[8];
		if (!value)
		{
			for (int i = 2; i < 6; i++)
			{
				// Drops the trailing percent sign and converts to degrees, e.g. "25.00%" gives 90.
				// Text that does not parse throws, and onDraw's catch ends the frame.
				degree[i - 2] = Float.parseFloat(gridData[i][2].substring(0, gridData[i][2].length() - 1)) * 360 / 100f;
				degree[i + 2] = Float.parseFloat(gridData[i][5].substring(0, gridData[i][5].length() - 1)) * 360 / 100f;
				text[i - 2] = gridData[i][2];
				text[i + 2] = gridData[i][5];
			}
		}
		else
		{
			for (int i = 2; i < 6; i++)
			{
				degree[i - 2] = 360f * 12.5f / 100f;
				degree[i + 2] = 360f * 12.5f / 100f;
				text[i - 2] = 12.5f + "";
				text[i + 2] = 12.5f + "";
			}
		}

		// 描画表示各部分的圆弧
		int rotateY = -90;
		for (int i = 0; i < 8; i++)
		{
			if (i >= 1) rotateY += (int) degree[i - 1];
			int degrees = i < 7 ? (int) degree[i] : 270 - rotateY;
			painter.setColor(colors[i]);
			painter.drawArc(new PageConfig(x, y, nWidth + x, nWidth + y), rotateY, degrees, true);
		}
	}

	// 画大单监控（分布图）
	private synchronized void drawLevel2Charts(Painter painter)
	{
		if (pageInfo.rows == null || pageInfo.rows.length != 5 || pageInfo.rows[0].length != 4) return;

		endClip();
		painter.setColor(AppState.config.isLandscape ? AppUtil.lineColor : 0xff2b2b2b);
		painter.drawLine(0, 2, viewBounds.width(), 2);
		painter.drawLine(0, viewBounds.height() / 2, viewBounds.width(), viewBounds.height() / 2);
		painter.drawDashedLine(viewBounds.width() / 2, 2, viewBounds.width() / 2, viewBounds.height() / 2);
		painter.drawDashedLine(0, viewBounds.height() / 6, viewBounds.width() / 2, viewBounds.height() / 6);
		painter.drawDashedLine(0, viewBounds.height() / 6 + viewBounds.height() / 6, viewBounds.width() / 2,
				viewBounds.height() / 6 + viewBounds.height() / 6);

		int[] colors = new int[] { 10682882, 12256260, 16591407, 31235, 232198, 1956386 };
		int titleCellHeight = getTextHeight();
		int border = controller.scale(5);
		int x, y;

		// 画出表格1
		int cellHeight = viewBounds.height() / 12;
		// Text baseline vertically centered in a cell one twelfth of the view height.
		y = cellHeight - (cellHeight - titleCellHeight) / 2;
		painter.setColor(defaultColor);
		// Each summary title joins the row 1 label with a row 0 header; two legend squares precede
		// the value.
		painter.drawText(pageInfo.rows[1][0] + pageInfo.rows[0][1], border, y, Paint.Align.LEFT);
		x = border + border;
		y += cellHeight;
		painter.fillRect(x, y - titleCellHeight, x + titleCellHeight, y, colors[0]);
		x += titleCellHeight + border;
		painter.fillRect(x, y - titleCellHeight, x + titleCellHeight, y, colors[1]);
		painter.setColor(AppUtil.upColor);
		painter.drawText(pageInfo.rows[1][1], titleCellHeight + border + x, y, Paint.Align.LEFT);

		// 画出表格2
		y = cellHeight * 2 + cellHeight - (cellHeight - titleCellHeight) / 2;

		painter.setColor(defaultColor);
		painter.drawText(pageInfo.rows[1][0] + pageInfo.rows[0][2], border, y, Paint.Align.LEFT);
		x = border + border;
		y += cellHeight;
		painter.fillRect(x, y - titleCellHeight, x + titleCellHeight, y, colors[3]);
		x += titleCellHeight + border;
		painter.fillRect(x, y - titleCellHeight, x + titleCellHeight, y, colors[4]);
		painter.setColor(AppUtil.downColor);
		painter.drawText(pageInfo.rows[1][2], titleCellHeight + border + x, y, Paint.Align.LEFT);

		// 画出表格3
		y = cellHeight * 4 + cellHeight - (cellHeight - titleCellHeight) / 2;

		painter.setColor(defaultColor);
		painter.drawText(pageInfo.rows[1][0] + pageInfo.rows[0][3], border, y, Paint.Align.LEFT);
		y += cellHeight;
		x = border + border + (titleCellHeight + border) * 2;
		// The sign of the net value picks the up or down color.
		painter.setColor(AppUtil.toFloat(pageInfo.rows[1][3]) > 0 ? AppUtil.upColor : AppUtil.downColor);
		painter.drawText(pageInfo.rows[1][3], x, y, Paint.Align.LEFT);

		// 画出饼状图
		int nPadding = border, small = viewBounds.width() / 2;
		int chartX = nPadding + small;
		int chartY;

		// 得出饼状图的直径和位置
		int nPieLength = Math.min(viewBounds.height() / 2, getContentWidth() / 2) - nPadding * 2;
		if (getContentHeight() > getContentWidth())
		{
			chartY = (viewBounds.height() / 2 - nPieLength) / 2;
		}
		else
		{
			chartX = viewBounds.width() / 2 + (getContentWidth() / 2 - nPieLength) / 2;
			chartY = nPadding;
		}

		float fNotes = 0;
		// Total of the absolute buy and sell values of rows 2–4, the base for the slice angles.
		for (int i = 2; i <= 4; i++)
		{
			fNotes += Math.abs(AppUtil.toFloat(pageInfo.rows[i][1])) + Math.abs(AppUtil.toFloat(pageInfo.rows[i][2]));
		}

		float[] degree = new float[6];
		// Proportional slices when the total exceeds 1, otherwise six equal 60-degree slices.
		// Example: buy 10,20,30 and sell 10,20,10 total 100, giving 36,72,108 and 36,72,36
		// degrees.
		if (fNotes > 1)
		{
			for (int i = 0; i < 3; i++)
			{
				degree[i] = Math.abs(AppUtil.toFloat(pageInfo.rows[i + 2][1])) / fNotes * 360;
				degree[i + 3] = Math.abs(AppUtil.toFloat(pageInfo.rows[i + 2][2])) / fNotes * 360;
			}
		}
		else
		{
			for (int i = 0; i < 3; i++)
			{
				degree[i] = 360 / 6;
				degree[i + 3] = 360 / 6;
			}
		}

		// 改变数据顺序
		float[] fNewArray = new float[6];
		// Clockwise from the top the sell slices come first (rows 2–4), then the buy slices in
		// reverse order.
		fNewArray[5] = degree[0];
		fNewArray[4] = degree[1];
		fNewArray[3] = degree[2];
		fNewArray[0] = degree[3];
		fNewArray[1] = degree[4];
		fNewArray[2] = degree[5];

		// 改变颜色顺序
		int[] colorArray = new int[6];
		// Colors are reordered exactly like the angles, so each slice keeps the color of its table
		// legend square (buy colors[i-2], sell colors[i+1]).
		colorArray[5] = colors[0];
		colorArray[4] = colors[1];
		colorArray[3] = colors[2];
		colorArray[0] = colors[3];
		colorArray[1] = colors[4];
		colorArray[2] = colors[5];

		// 对圆弧排列顺序作处理
		int rotateY = -90;
		for (int i = 0; i < 6; i++)
		{
			if (i >= 1) rotateY += (int) fNewArray[i - 1];
			int degrees = i < 5 ? (int) fNewArray[i] : 270 - rotateY;
			painter.setColor(colorArray[i]);
			painter.drawArc(new PageConfig(chartX, chartY, chartX + nPieLength, chartY + nPieLength), rotateY, degrees, true);
		}

		// Resets the paint before measuring text for the table widths.
		resetPaint();
		// 下部表格，每行的高
		int nRectHeight = viewBounds.height() / 8;
		int[] columnMaxWidth = new int[4];
		int[] columnWidth = new int[4];
		int totalWidth = 0;
		int totalAdjustedWidth = 0;
		// 得出每列最大值
		for (int i = 0; i < 4; i++)
		{
			int maxWidth = 0;
			// With five rows the loop measures rows 2 and 3.
			for (int j = 2; j < pageInfo.rows.length - 1; j++)
			{
				int cellWidth = (int) this.painter.measureText(pageInfo.rows[j][i], controller.getFontSize());
				maxWidth = maxWidth >= cellWidth ? maxWidth : cellWidth;
			}

			columnMaxWidth[i] = maxWidth + border;
			totalWidth += columnMaxWidth[i];
		}

		// 调整各列宽
		for (int i = 0; i < 4; i++)
		{
			columnWidth[i] = columnMaxWidth[i];
			int textWidth = (int) this.painter.measureText(pageInfo.rows[0][i], controller.getFontSize());
			// Columns 1 and 2 reserve room for a legend square beside their header text.
			if (i == 1 || i == 2)
			{
				textWidth += titleCellHeight;
			}

			if (columnWidth[i] < textWidth)
			{
				columnWidth[i] = textWidth;
			}

			totalAdjustedWidth += columnWidth[i];
		}

		// 按比例调整列宽，使之等于表格宽度
		float zoom = viewBounds.width() * 100 / totalAdjustedWidth;
		for (int i = 0; i < 4; i++)
		{
			columnWidth[i] = (int) (columnWidth[i] * zoom / 100);
		}

		// 输出表格内容
		for (int i = 0; i < pageInfo.rows.length; i++)
		{
			if (i == 0)
			{
				y = viewBounds.height() / 2 + nRectHeight - (nRectHeight - titleCellHeight) / 2;
				painter.setColor(defaultColor);
				painter.drawText(pageInfo.rows[0][0], columnWidth[0] / 2 + 0, y, Paint.Align.CENTER);
				x = 0 + (columnWidth[0] + columnWidth[1]);
				painter.drawText(pageInfo.rows[0][1], x, y, Paint.Align.RIGHT);
				x += columnWidth[2];
				painter.drawText(pageInfo.rows[0][2], x, y, Paint.Align.RIGHT);
				x = viewBounds.width() - border;
				painter.drawText(pageInfo.rows[0][3], x, y, Paint.Align.RIGHT);
			}
			else if (i > 1)
			{
				y = viewBounds.height() / 2 + (i - 1) * nRectHeight + nRectHeight - (nRectHeight - titleCellHeight) / 2;
				painter.setColor(defaultColor);
				painter.drawText(pageInfo.rows[i][0], columnWidth[0] / 2 + 0, y, Paint.Align.CENTER);
				x = 0 + (columnWidth[0] + columnWidth[1]);
				// The legend square sits to the left of the right-aligned value, one border plus
				// the widest value away from the column's right edge.
				painter.fillRect(x - columnMaxWidth[1] - titleCellHeight - border, y - titleCellHeight,
						x - columnMaxWidth[1] - border, y, colors[i - 2]);
				painter.setColor(AppUtil.upColor);
				painter.drawText(pageInfo.rows[i][1], x, y, Paint.Align.RIGHT);
				x += columnWidth[2];
				painter.fillRect(x - columnMaxWidth[2] - titleCellHeight - border, y - titleCellHeight,
						x - columnMaxWidth[2] - border, y, colors[i - 2 + 3]);
				painter.setColor(AppUtil.downColor);
				painter.drawText(pageInfo.rows[i][2], x, y, Paint.Align.RIGHT);
				x = viewBounds.width() - border;
				painter.setColor(AppUtil.toFloat(pageInfo.rows[i][3]) > 0 ? AppUtil.upColor : AppUtil.downColor);
				painter.drawText(pageInfo.rows[i][3], x, y, Paint.Align.RIGHT);
			}
		}
	}

	// 解析总览数据
	private boolean parseAccountBlob(RequestPacket packet)
	{
		orderValues = new long[27];
		if (AppState.accountDataEnabled)
		{
			byte[] buffer = packet.response.getBytes("AccountIndex");
			if (buffer != null)
			{
				// Base64 flag 0 is Base64.DEFAULT.
				buffer = Base64.decode(buffer, 0, buffer.length, 0);
			}

			int length = buffer == null ? -1 : buffer.length;
			// Missing data fails the parse, and handleResponse then retries the request.
			if (length < 0) return false;

			if (tenLevelEnabled)
			{
				// Ten-level data must be exactly 108 bytes, 27 four-byte integers; any other
				// length turns ten-level mode off and fails.
				if (length != 108)
				{
					tenLevelEnabled = false;
					return false;
				}

				int offset = 0;
				// Reads two values per pass, and at index 25 a third: passes read 0/1, 2/3, …,
				// 24/25 plus 26, for 27 values and 108 bytes in all.
				for (int i = 0; i < 27; i++)
				{
					orderValues[i] = packet.readInt(buffer, offset, 4);
					offset += 4;
					orderValues[++i] = packet.readInt(buffer, offset, 4);
					offset += 4;
					if (i == 25)
					{
						orderValues[++i] = packet.readInt(buffer, offset, 4);
						offset += 4;
					}
				}
			}
		}

		return true;
	}

	// 解析大单监控数据
	private boolean parseGridResponse(RequestPacket packet)
	{
		// The row count is taken from the "ErrorNo" field and used to split the "Grid" text into
		// rows.
		pageInfo.rowCount = packet.response.getInt("ErrorNo");

		String[][] joined = RequestPacket.parseGrid(packet.response.getString("Grid"), pageInfo.rowCount);

		try
		{
			gridData = new String[joined.length / 2][joined[0].length * 2];
		}
		catch (Exception e1)
		{
		}

		colorGrid = new int[joined.length / 2][joined[0].length * 2];

		// 把前后两半数据拼成左右两部分
		for (int i = 0; i < joined.length / 2; i++)
		{
			for (int j = 0; j < joined[i].length; j++)
			{
				gridData[i][j] = joined[i][j];
				gridData[i][joined[i].length + j] = joined[joined.length / 2 + i][j];
				colorGrid[i][j] = colorGrid[i][j + joined[i].length] = (j == 0) && (i != 0) ? defaultColor : 0xffffaa00;
			}
		}

		// Halved to match the side-by-side table.
		pageInfo.rowCount /= 2;

		// 解析Level2数据（主力监控表）
		int maxCount = packet.response.getInt("MaxCount");

		if (maxCount > 0)
		{
			// totalCount grows with each reply, while pageInfo.rows is replaced.
			pageInfo.totalCount += maxCount;
			String grid = packet.response.getString("Level2Bin");
			pageInfo.rows = RequestPacket.parseGrid(grid, maxCount);
			// 解析各行的颜色
			int[] colors = new int[pageInfo.rows.length];
			for (int i = 0; i < colors.length; i++)
			{
				colors[i] = defaultColor;
			}

			// 取出二进制数据
			byte[] buffer = packet.response.getBytes("BinData");
			if (buffer != null)
			{
				buffer = Base64.decode(buffer, 0, buffer.length, 0);
			}

			int length = buffer == null ? -1 : buffer.length;
			if (length > 0)
			{
				int offset = packet.readInt(buffer, 0, 1) * 100 + packet.readInt(buffer, 1, 1);

				// Row colors are read one byte each starting at byte 2 and passed to setRowColors
				// only when binary data is present.
				offset = 2;
				for (int i = 0; i < colors.length; i++)
				{
					colors[i] = packet.readInt(buffer, offset, 1);
					offset++;
				}

				setRowColors(colors);
			}
		}

		// 总览数据
		int accountIndex = packet.response.getInt("AccountIndex");
		// Account data is saved only when sync is on and the reply carries a positive index.
		if (controller.accountSyncEnabled)
		{
			if (accountIndex > 0)
			{
				controller.saveAccountData(packet, marketNo);
			}
		}

		return true;
	}

	// 解析分布图数据以及市场号
	private boolean parseOrderResponse(RequestPacket packet)
	{
		pageInfo.rowCount = packet.response.getInt("ErrorNo");

		String grid = packet.response.getString("Grid");
		pageInfo.rows = RequestPacket.parseGrid(grid, pageInfo.rowCount);

		marketNo = packet.response.getInt("NewMarketNo");

		// 总览数据
		int accountIndex = packet.response.getInt("AccountIndex");
		if (controller.accountSyncEnabled)
		{
			if (accountIndex > 0)
			{
				controller.saveAccountData(packet, marketNo);
			}
		}

		return true;
	}

	// 生成买卖队列请求
	private byte[] buildStockRequest(RequestPacket packet)
	{
		try
		{
			packet.reset();
			packet.put("StockCode", requestCode);
			packet.put("Level", "");
			packet.put("AccountIndex", controller.getAccountIndex());
			// 市场
			packet.put("NewMarketNo", FormBase.marketNo + "");
		}
		catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	// 生成大单监控请求
	private byte[] buildMaxCountRequest(RequestPacket packet)
	{
		try
		{
			packet.reset();
			packet.put("StockCode", requestCode);
			packet.put("MaxCount", getMaxCount() + "");
			packet.put("DeviceType", "0");
			packet.put("AccountIndex", controller.getAccountIndex());
			packet.put("NewMarketNo", FormBase.marketNo + "");
		}
		catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	// 生成分布图请求
	private byte[] buildDeviceRequest(RequestPacket packet)
	{
		try
		{
			packet.reset();
			packet.put("StockCode", requestCode);
			packet.put("DeviceType", "0");
			packet.put("AccountIndex", controller.getAccountIndex());
			packet.put("NewMarketNo", FormBase.marketNo + "");
		}
		catch (Exception e)
		{
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	/**
	 * Content height per view, never less than the view height; the content bounds keep the view's
	 * left, top and right.
	 */
	@Override
	public void updateLayout()
	{
		int height = viewBounds.height();
		switch (pageInfo.viewCode)
		{
			case 1250:
			{
				// 买卖队列
				if (colorGrid != null && columnWidths != null && pageColumnWidths != null)
				{
					if (AppState.config.isLandscape)
					{
						endClip();
						// Matches the 20 rows of textHeight that drawQuoteTables draws in
						// landscape; the break leaves the switch.
						height = 20 * (getRowHeight() + 3);
						break;
					}

					// 竖屏
					int width = (int) measureText("88888"), column = getContentWidth() / (width * 2);

					// Same row formula as drawEntrustQueues: queue rows plus title and header.
					height = Math.max(buyQueueItems == null ? 1 : Math.max(buyQueueItems.length / column, 1),
							sellQueueItems != null ? Math.max(sellQueueItems.length / column, 1) : 1) + 2;

					height = height * getRowHeight() + 3;
				}
				break;
			}
			case 1251:
			{
				// 十档
				if (tenLevelEnabled)
				{
					// 21 rows in landscape and 31 in portrait, each getRowHeight()+6.
					height = (AppState.config.isLandscape ? 21 : 31) * (getRowHeight() + 6);
				}
				else
				{
					// Without ten-level data the base layout is used, and the bounds below are
					// skipped.
					super.updateLayout();
					return;
				}
				break;
			}
			case 1252:
			{
				height = (getRowHeight() + 6) * 13;
				break;
			}
		}

		if (height < viewBounds.height()) height = viewBounds.height();

		contentBounds = new PageConfig(viewBounds.left, viewBounds.top, viewBounds.right, height + viewBounds.top);
		layoutBounds = viewBounds;

		updateViewBounds();
	}

	@Override
	public void requestQuote()
	{
		// Header text comes from entry 1 of the view group's header texts.
		setHeader(controller.getViewGroup(groupIndex).getHeaderText(1), "", "");
	}

	@Override
	public void handleAction(ActionEvent event)
	{
		switch (event.id)
		{
			case 1002:
			case 1021:
			{
				openPage(event.id, false);
				break;
			}
			case 1100:
			{
				// 19 and 20 are the Android key codes for DPAD_UP and DPAD_DOWN.
				sendKey(19);
				break;
			}
			case 1101:
			{
				sendKey(20);
				break;
			}
			default:
			{
				super.handleAction(event);
			}
		}
	}

	@Override
	public void onStockChanged(PageConfig bounds, String code)
	{
		// New bounds are optional; null keeps the current ones.
		if (bounds != null) this.viewBounds = bounds;

		// The request code follows FormBase.currentCode whenever it is empty or differs.
		if (!AppUtil.isEmpty(requestCode) && requestCode.equals(FormBase.currentCode))
		{
			// 代码不变
		}
		else
		{
			requestCode = FormBase.currentCode;
		}

		reloadState();
		updateLayout();
	}

	@Override
	public void onResponse(String tag, int status, RequestPacket packet)
	{
		// Hides the progress indicator whatever the status.
		if (isLoading)
		{
			showProgress(false, true, 100);
		}

		if (status == -1)
		{
			// 没有要处理的数据
		}
		else
		{
			// Replies of type 20119 save account data under the same rule as parseGridResponse;
			// any error is ignored.
			if (packet.requestType == 20119)
			{
				try
				{
					// 记录总览
					int accountIndex = packet.response.getInt("AccountIndex");
					if (controller.accountSyncEnabled)
					{
						if (accountIndex > 0)
						{
							controller.saveAccountData(packet, marketNo);
						}
					}
				}
				catch (Exception e)
				{
				}
			}

			// Alerts and messages appear only for a non-empty tag on a packet that is not silent;
			// requestData marks quote-only refreshes silent.
			if (!AppUtil.isEmpty(tag) && !packet.silent)
			{
				if (packet.errorCode < 0)
				{
					showAlert(pageInfo.viewCode, "", tag, 3);
				}
				else
				{
					showMessage(tag, status);
				}
			}
		}
	}

	/**
	 * Dispatches by request type; type 43 goes to the base class, and unknown types return null.
	 */
	@Override
	public byte[] buildRequest(RequestPacket packet)
	{
		byte[] v = null;

		switch (packet.requestType)
		{
			case 43:
			{
				v = super.buildRequest(packet);
				break;
			}
			case 20115:
			{
				v = buildStockRequest(packet);
				break;
			}
			case 20119:
			{
				v = buildMaxCountRequest(packet);
				break;
			}
			case 20130:
			{
				v = buildDeviceRequest(packet);
				break;
			}
		}
		return v;
	}

	@Override
	public synchronized void handleResponse(RequestPacket packet)
	{
		// Replies that arrive while refreshing are dropped unparsed.
		if (isRefreshing())
		{
			return;
		}

		parse:
		{
			switch (packet.requestType)
			{
				case 43:
				{
					// Short-circuit order: the account blob is parsed only after the base data
					// parsed and ten-level mode is on. Landscape hands off to the base refresh,
					// while portrait builds the 37-row grid.
					if (parseBaseData(packet) && tenLevelEnabled && parseAccountBlob(packet))
					{
						if (AppState.config.isLandscape)
						{
							super.refresh();
						}
						else
						{
							buildOverviewGrid();
						}
						break;
					}

					// On failure the request is retried, and break parse skips the width
					// computation, though binding and onShow still run.
					retryRequest();
					break parse;
				}
				case 20119:
				{
					parseGridResponse(packet);
					break;
				}
				case 20130:
				{
					parseOrderResponse(packet);
					break;
				}
			}

			if (gridData != null)
			{
				// Widths are recomputed after each parse, because the table's shape can change
				// with every reply.
				columnWidths = computeColumnWidths(gridData);
			}

			if (columnWidths != null)
			{
				pageColumnWidths = computePageWidths(columnWidths);
			}
		}

		if (extraData == null)
		{
			if (!AppState.config.isLandscape && AppState.isStockPage(pageInfo.viewCode))
			{
				bindStock(this, controller.currentStock);
			}
		}

		// onShow runs on every path, including dropped-parse retries.
		onShow(packet);
	}

	// 横屏时画十档报价
	public synchronized void drawTradeGrid(Painter painter)
	{
		if (tradeGrid == null || tradeGrid[0] == null) return;

		int top = 0 - getScrollOffset();
		int columnWidth = getContentWidth() / 5;
		int labelValueX = 0 + columnWidth;
		int tableX = 0 + columnWidth * 2;
		int rightX = 0 + (getContentWidth() - 6);
		int middleX = 0 + columnWidth * 3;

		int emptyColumn = pageSize * (pageCount - 1) + 2;

		int length = tradeGrid.length - 1;

		if (pageCount == 3 && emptyColumn > length)
		{
		}

		int columns = tradeGrid[0] != null ? tradeGrid[0].length : 0;

		endClip();
		int rowHeight = getRowHeight() + 6;
		int detailIndex = 0, extraOffset = 0;

		for (int j = 0; j < 100; j++)
		{
			try
			{
				// Each row's y adds rowSpacing accumulated over the rows before it.
				int yy = (j + 1) * rowHeight + top + extraOffset;
				// Only data with at least 37 entries per field is drawn; otherwise the loop passes
				// without drawing.
				if (columns >= 37)
				{
					if (j == 0)
					{
						// Row 0 draws the header row, then entry 27 at top+rowHeight, the same y
						// as this row.
						drawHeaderRow(painter, yy, top, tableX, rowHeight);
						endClip();

						int headerY = top + rowHeight;
						painter.setColor(colorGrid[0][j + 27]);
						painter.drawText(tradeGrid[0][j + 27], tableX, headerY, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 27]);
						painter.drawText(tradeGrid[1][j + 27], middleX, headerY, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 27]);
						painter.drawText(tradeGrid[2][j + 27], rightX, headerY, Paint.Align.RIGHT);
					}
					else if (j == 1)
					{
						painter.setColor(colorGrid[0][j + 27]);
						painter.drawText(tradeGrid[0][j + 27], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 27]);
						painter.drawText(tradeGrid[1][j + 27], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 27]);
						painter.drawText(tradeGrid[2][j + 27], rightX, yy, Paint.Align.RIGHT);
					}
					else if (j == 2)
					{
						// Row 2 shows entries 2 and 3 of field 2 as its left pair.
						painter.setColor(colorGrid[2][2]);
						painter.drawText(tradeGrid[2][2], 3, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][3]);
						painter.drawText(tradeGrid[2][3], labelValueX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[0][j + 27]);
						painter.drawText(tradeGrid[0][j + 27], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 27]);
						painter.drawText(tradeGrid[1][j + 27], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 27]);
						painter.drawText(tradeGrid[2][j + 27], rightX, yy, Paint.Align.RIGHT);
					}
					else if (j < 5)
					{
						// Rows up to 15 show entry j+1 as a label and value pair, so entries 4–16
						// fill the left side.
						if (j + 1 < 17)
						{
							painter.setColor(colorGrid[0][j + 1]);
							painter.drawText(tradeGrid[0][j + 1], 3, yy, Paint.Align.LEFT);
							painter.setColor(colorGrid[2][j + 1]);
							painter.drawText(tradeGrid[2][j + 1], labelValueX, yy, Paint.Align.LEFT);
						}

						painter.setColor(colorGrid[0][j + 27]);
						painter.drawText(tradeGrid[0][j + 27], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 27]);
						painter.drawText(tradeGrid[1][j + 27], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 27]);
						painter.drawText(tradeGrid[2][j + 27], rightX, yy, Paint.Align.RIGHT);
					}
					else if (j < 10)
					{
						if (j + 1 < 17)
						{
							painter.setColor(colorGrid[0][j + 1]);
							painter.drawText(tradeGrid[0][j + 1], 3, yy, Paint.Align.LEFT);
							painter.setColor(colorGrid[2][j + 1]);
							painter.drawText(tradeGrid[2][j + 1], labelValueX, yy, Paint.Align.LEFT);
						}

						// Rows 5–14 take table entries 17–26 (j+12).
						painter.setColor(colorGrid[0][j + 17 - 5]);
						painter.drawText(tradeGrid[0][j + 17 - 5], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 17 - 5]);
						painter.drawText(tradeGrid[1][j + 17 - 5], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 17 - 5]);
						painter.drawText(tradeGrid[2][j + 17 - 5], rightX, yy, Paint.Align.RIGHT);

						// After the tenth table row the upper area is closed, and a separator goes
						// 6 px below it.
						if (j == 9)
						{
							upperArea = new PageConfig(tableX, 0 - getScrollOffset(), getContentWidth(), yy);
							painter.setColor(0xff2b2b2b);
							int lineY = yy + 6;
							int lineEndX = getContentWidth() - 3;
							yy += 6;
							painter.drawLine(tableX, lineY, lineEndX, yy);
						}
					}
					else if (j < 15)
					{
						if (j + 1 < 17)
						{
							painter.setColor(colorGrid[0][j + 1]);
							painter.drawText(tradeGrid[0][j + 1], 3, yy, Paint.Align.LEFT);
							painter.setColor(colorGrid[2][j + 1]);
							painter.drawText(tradeGrid[2][j + 1], labelValueX, yy, Paint.Align.LEFT);
						}

						painter.setColor(colorGrid[0][j + 17 - 5]);
						painter.drawText(tradeGrid[0][j + 17 - 5], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 17 - 5]);
						painter.drawText(tradeGrid[1][j + 17 - 5], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 17 - 5]);
						painter.drawText(tradeGrid[2][j + 17 - 5], rightX, yy, Paint.Align.RIGHT);
					}
					else if (j < 20)
					{
						if (j == 15)
						{
							// Rows 15–19 read entries 36, 35, 34, 33, 32: detailIndex starts at 15
							// and grows by 2 while j grows by 1.
							detailIndex = j;
						}

						if (j + 1 < 17)
						{
							painter.setColor(colorGrid[0][j + 1]);
							painter.drawText(tradeGrid[0][j + 1], 3, yy, Paint.Align.LEFT);
							painter.setColor(colorGrid[2][j + 1]);
							painter.drawText(tradeGrid[2][j + 1], labelValueX, yy, Paint.Align.LEFT);
						}

						painter.setColor(colorGrid[0][j + 36 - detailIndex]);
						painter.drawText(tradeGrid[0][j + 36 - detailIndex], tableX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[1][j + 36 - detailIndex]);
						painter.drawText(tradeGrid[1][j + 36 - detailIndex], middleX, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 36 - detailIndex]);
						painter.drawText(tradeGrid[2][j + 36 - detailIndex], rightX, yy, Paint.Align.RIGHT);
						detailIndex += 2;
						// The lower area starts where the upper area ended.
						if (j == 19) lowerArea = new PageConfig(tableX, upperArea.bottom, getContentWidth(), yy);
					}
					else if (j + 1 < 17)
					{
						painter.setColor(colorGrid[0][j + 1]);
						painter.drawText(tradeGrid[0][j + 1], 3, yy, Paint.Align.LEFT);
						painter.setColor(colorGrid[2][j + 1]);
						painter.drawText(tradeGrid[2][j + 1], labelValueX, yy, Paint.Align.LEFT);
					}
				}
				extraOffset = rowSpacing + extraOffset;
			}
			catch (Exception e)
			{
				return;
			}
		}
	}

	@Override
	public void refresh(boolean quoteOnly)
	{
		// Rebinds to the current stock before the base refresh, then sends a new request.
		if (extraData == null)
		{
			if (AppState.isStockPage(pageInfo.viewCode))
			{
				bindStock(this, controller.currentStock);
			}
		}
		super.refresh(quoteOnly);
		requestData(quoteOnly);
	}

	@Override
	public void updateTitle()
	{
		// Titles change only in landscape, where the view name is appended to the stock name;
		// portrait leaves the title alone.
		if (AppState.config.isLandscape)
		{
			switch (pageInfo.viewCode)
			{
				case 1250:
				{
					pageInfo.title = stockName + "-买卖队列";
					break;
				}
				case 1251:
				{
					pageInfo.title = stockName + "-十档报价";
					break;
				}
				case 1252:
				{
					pageInfo.title = stockName + "-大单监控";
					break;
				}
				default:
				{
					super.updateTitle();
					break;
				}
			}

			requestQuote();
		}
	}

	@Override
	public void onKeyDown(int keycode)
	{
		// Without ten-level data the 1251 view defers every key to the base class.
		if (!tenLevelEnabled && pageInfo.viewCode == 1251)
		{
			super.onKeyDown(keycode);
			return;
		}

		switch (keycode)
		{
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				// Up and down wrap the selection within itemCount: up from 0 goes to the last
				// item, down from the last goes to 0.
				pageInfo.selectedIndex--;
				if (pageInfo.selectedIndex < 0) pageInfo.selectedIndex = pageInfo.itemCount - 1;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				pageInfo.selectedIndex++;
				if (pageInfo.selectedIndex >= pageInfo.itemCount) pageInfo.selectedIndex = 0;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				// Left stops at column 0, and the visible range is recomputed from there.
				firstColumn--;
				if (firstColumn < 0) firstColumn = 0;
				pageColumnWidths = computePageWidths(columnWidths);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				// Right does nothing when every column fits. It wraps to 0 once the last column is
				// shown: with five columns showing 0–2 it moves to 1, and when lastColumn is 4 it
				// returns to 0.
				if (allColumnsVisible) break;
				firstColumn++;
				if (lastColumn == columnWidths.length - 1 || firstColumn >= columnWidths.length) firstColumn = 0;
				pageColumnWidths = computePageWidths(columnWidths);
				break;
			}
		}
	}

	@Override
	public void requestData(boolean quoteOnly)
	{
		// If the controller intercepts the request, nothing is sent.
		if (!controller.interceptRequest(pageInfo.viewCode, quoteOnly, controller.getViewGroup(groupIndex)))
		{
			// A changed stock code is adopted and state reloaded, and this call returns without
			// sending.
			if (!AppUtil.isEmpty(requestCode) && requestCode.equals(FormBase.currentCode))
			{
			}
			else
			{
				requestCode = FormBase.currentCode;
				reloadState();
				return;
			}

			isLoading = true;
			RequestPacket packet = null;

			switch (pageInfo.viewCode)
			{
				case 1250:
				{
					packet = new RequestPacket(20115, 0, this);
					break;
				}
				case 1251:
				{
					packet = new RequestPacket(43, 0, this);
					break;
				}
				case 1252:
				{
					packet = new RequestPacket(20119, 0, this);
					break;
				}
				case 1253:
				{
					// View 1253 sends no packet; it resets and opens base info.
					resetView();
					openBaseInfo();
					return;
				}
				case 1258:
				{
					packet = new RequestPacket(20130, 0, this);
					break;
				}
			}

			if (packet != null)
			{
				// A quote-only refresh sends a silent packet, so onResponse shows no messages for
				// it.
				packet.silent = quoteOnly;
				packet.send();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Attaches the canvas before any drawing, since every drawing method draws through
		// painter.
		painter.setCanvas(canvas);
		resetPaint();
		setFullRedraw(true);

		// Without ten-level data the 1251 view uses the base drawing.
		if (!tenLevelEnabled && this.pageInfo.viewCode == 1251)
		{
			super.onDraw(canvas);
			return;
		}

		try
		{
			switch (this.pageInfo.viewCode)
			{
				case 1250:
				{
					if (colorGrid != null && columnWidths != null && pageColumnWidths != null)
					{
						if (AppState.config.isLandscape)
						{
							drawQuoteTables(painter);
						}
						else
						{
							drawEntrustQueues(painter);
						}
					}
					break;
				}
				case 1251:
				{
					if (colorGrid != null && columnWidths != null && pageColumnWidths != null)
					{
						// 在竖屏时刷新一遍
						if (!AppState.config.isLandscape)
						{
							setFullRedraw(true);
						}

						// Hit areas are cleared before drawing, so onTouchEvent only tests areas
						// that this frame draws again.
						textSize = null;
						upperArea = null;
						lowerArea = null;

						if (AppState.config.isLandscape)
						{
							drawTradeGrid(painter);
						}
						else
						{
							drawTenLevelTable(painter, 0, 0, gridData.length, gridData);
						}
					}
					break;
				}
				case 1252:
				{
					if (colorGrid != null && columnWidths != null && pageColumnWidths != null) drawOrderBook(painter);
					break;
				}
				case 1258:
				{
					drawLevel2Charts(painter);
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// When the base class does not accept the event, it is passed on.
		if (!super.onTouchEvent(event)) return false;

		int action = event.getAction();

		switch (action)
		{
			case MotionEvent.ACTION_UP:
			{
				lastTouchX = 0;
				lastTouchY = 0;

				lastDownTime = event.getDownTime();

				// Taps count only when the gesture was not a drag.
				if (!isDragging)
				{
					if (textSize != null && textSize.contains((int) event.getX(), (int) event.getY()))
					{
						// 加入或取消自选
						StockKey key = new StockKey(stockName, currentCode, marketNo);
						// Tapping the title area toggles the favorite for the current stock and
						// redraws.
						boolean added = controller.toggleFavorite(key);
						controller.onFavoriteToggled(added, key);

						updateFavoriteState();
						repaint();
					}
					// 双击上半部分或下半部分区域进行切换
					else if (upperArea != null && upperArea.contains((int) event.getX(), (int) event.getY()))
					{
						// A double tap needs an earlier tap from another gesture less than 500 ms
						// before. Example: taps down at 1000 and 1300 give a 300 ms gap, so it
						// fires. A pad layout toggles its upper panel; otherwise page 2103 opens.
						if (lastTapTime != 0 && lastTapTime != lastDownTime && event.getDownTime() - lastTapTime < 500)
						{
							ViewGroupBase viewGroup = controller.getViewGroup(groupIndex);

							if (viewGroup instanceof PadViewGroup)
							{
								((PadViewGroup) viewGroup).toggleUpperPanel();
							}
							else
							{
								openPage(2103, false);
							}
						}
						// Recorded whether or not the tap completed a double tap, so it can start
						// the next one.
						lastTapTime = lastDownTime;
					}
					else if (lowerArea != null && lowerArea.contains((int) event.getX(), (int) event.getY()))
					{
						// Same double-tap rule for the lower area, toggling the lower panel or
						// opening page 2104.
						if (lastTapTime != 0 && lastTapTime != lastDownTime && event.getDownTime() - lastTapTime < 500)
						{
							ViewGroupBase viewGroup = controller.getViewGroup(groupIndex);

							if (viewGroup instanceof PadViewGroup)
							{
								((PadViewGroup) viewGroup).toggleLowerPanel();
							}
							else
							{
								openPage(2104, false);
							}
						}
						lastTapTime = lastDownTime;
					}
				}
				isDragging = false;
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				// A move marks dragging only when isMoved reports enough travel; ACTION_UP clears
				// it.
				if (isMoved()) isDragging = true;
				break;
			}
		}

		return true;
	}

	/**
	 * Placeholder tables per view, drawn until the first reply. Other view codes leave gridData as
	 * it is.
	 */
	@Override
	public void initTables()
	{
		switch (pageInfo.viewCode)
		{
			case 1250:
			{
				// 委买委卖
				gridData = new String[][] { { "总买:", "", "均价:", "" }, { "单差:", "", "", "" }, { "总卖:", "", "均价:", "" },
						{ "买一", "", "手", "笔" }, { "卖一", "", "手", "笔" } };
				// Colors for the 1250 header rows; drawQuoteTables and drawEntrustQueues read rows
				// 3 and 4.
				gridColors = new int[gridData.length][gridData[0].length];
				for (int i = 0; i < gridColors.length; i++)
				{
					Arrays.fill(gridColors[i], defaultColor);
				}

				// Single empty items, so the queues start with one blank slot and one wrapped
				// line.
				buyQueueItems = new String[] { "" };
				buyQueueLines = wrapText(buyQueueItems);
				sellQueueItems = new String[] { "" };
				sellQueueLines = wrapText(sellQueueItems);
				break;
			}
			case 1251:
			{
				// Ten-level placeholder with dashes where prices and volumes will go.
				gridData = new String[][] { { "", "买盘", "", "卖盘", "" }, { "-.-", "--", "一", "-.-", "--" },
						{ "-.-", "--", "二", "-.-", "--" }, { "-.-", "--", "三", "-.-", "--" },
						{ "-.-", "--", "四", "-.-", "--" }, { "-.-", "--", "五", "-.-", "--" },
						{ "-.-", "--", "六", "-.-", "--" }, { "-.-", "--", "七", "-.-", "--" },
						{ "-.-", "--", "八", "-.-", "--" }, { "-.-", "--", "九", "-.-", "--" },
						{ "-.-", "--", "十", "-.-", "--" }, { "最新", "--", "", "现手", "--" },
						{ "均价", "--", "", "总手", "--" }, { "涨跌", "--", "", "总额", "--" },
						{ "幅度", "--", "", "换手", "--" }, { "开盘", "--", "", "昨收", "-.-" },
						{ "最高", "--", "", "最低", "-.-" }, { "委比", "--", "", "委差", "--" },
						{ "内盘", "--", "", "外盘", "--" } };
				break;
			}
			case 1252:
			{
				// Overview placeholder: six columns pairing buy and sell, with rows 1–5 in the
				// layout drawOrderBook reads.
				gridData = new String[][] { { "", "总买", "", "", "总卖", "" }, { "共", "--", "--%", "共", "--", "--%" },
						{ "特大", "--", "--%", "特大", "--", "--%" }, { "大单", "--", "--%", "大单", "--", "--%" },
						{ "中单", "--", "--%", "中单", "--", "--%" }, { "小单", "--", "--%", "小单", "--", "--%" },
						{ "大笔买入", "0", "", "", "特大被动买", "405手" }, { "大笔卖出", "0", "", "", "特大主动买", "405手" },
						{ "急速拉升", "0", "", "", "特大被动买", "405手" }, { "猛烈打压", "0", "", "", "特大主动卖", "405手" },
						{ "特大主动买", "0", "1553手", "", "特大被动买", "405手" },
						{ "特大主动卖", "0", "", "", "特大被动买", "405手" },
						{ "特大被动买", "0", "", "", "特大被动买", "405手" },
						{ "特大被动卖", "0", "", "", "特大被动卖", "405手" },
						{ "特大挂买", "0", "", "", "特大被动买", "405手" },
						{ "特大挂卖", "0", "", "", "特大挂卖", "405手" },
						{ "拖拉机挂买", "0", "", "", "特大挂卖", "405手" },
						{ "拖拉机挂卖", "0", "", "", "拖拉机挂卖", "405手" }, };
				break;
			}
		}
	}

	@Override
	public void refresh()
	{
		// Without ten-level data the 1251 view refreshes through the base class.
		if (!tenLevelEnabled && pageInfo.viewCode == 1251)
		{
			super.refresh();
			return;
		}

		isLoading = false;

		updateLayout();

		// The title is updated only when this view is the controller's current page.
		if (controller.isCurrentPage(pageInfo.viewCode, pageIndex)) updateTitle();
	}
}
