package com.zalravel.android.simple.base;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.ui.HeaderListener;
import com.zalravel.android.simple.ui.ItemListener;

import java.util.Arrays;

public class GridPageView extends FormBase {
	public BitmapIcon sortIcon;
	public BitmapIcon sortIconUp;
	public BitmapIcon sortIconDown;
	public boolean pendingDateRange;
	public int dividerColor;
	public int selectedColumn;
	public int[] savedState;
	public int[] columnWidths;
	public int[][] pageOffsets;
	public TextMeasure requestResult;
	public boolean backwardPaging;
	public boolean refreshAfterScroll;
	public long lastKeyTime;
	public int modeCode = -1;
	public int indexColumn = -1;
	public int flagColumn = -1;
	public int typeColumn = -1;
	public int nameColumn = -1;
	public int marketColumn = -1;
	public int dateColumn = -1;
	public int markColumn = -1;
	public int countColumn = -1;
	public int statusColumn = -1;
	public int keyColumn = -1;
	public int amountColumn = -1;
	public int defaultPageSize = 20;
	public int sortedColumn = -1;
	public String cachedText = "";
	public boolean isRefreshing = false;
	public boolean firstLoad = true;
	public boolean scrollLocked = false;
	public int scrollOffsetX = 0;
	public int scrollOffsetY = 0;
	public int frozenColumns = 0;
	public int columnStartX = 0;
	public int columnEndX = 0;
	public boolean initialized = false;
	public BitmapIcon modifyIcon = null;
	public int codeIndex = -1;
	public int nameIndex = -1;
	public int priceIndex = -1;
	public int qtyIndex = -1;
	public int auxCodeIndex = -1;
	public int auxNameIndex = -1;
	public int auxPriceIndex = -1;
	public int auxQtyIndex = -1;
	public final int headerRows = 2;
	public boolean pendingScroll = false;
	private int pressedRow = -1;
	public boolean showPageHints = true;
	public String sortDirectionFlag = "1";
	public int pageSize; //实际每次显示多少条记录
	public String[][] sortableColumns;
	public boolean isActive;
	public ResultBuffer resultBuffer;
	public BitmapIcon headerBg;

	public GridPageView(Activity context, View view, int form, PageConfig config) {
		super(context, view, config, form, false);
		// Two screens of rows are fetched per page, so half-page moves in handleKey shift by one
		// screen.
		pageSize = getVisibleRowCount() * 2;
		itemListener = null;
		headerListener = null;
		if (AppUtil.isLocalPaging(form)) {
			// Locally paged lists fetch up to 1000 records at once and page over them on the
			// device.
			pageSize = 1000;
		}
		state.pageCode = form;
		sortableColumns = null;
		isActive = true;
		resultBuffer = new ResultBuffer();
		headerBg = new BitmapIcon(AppState.activity, AppUtil.getResourceId(getContext(), "tzt_tableheadbg"), 100, getLineHeight());
		// If the first header background bitmap cannot be loaded, a second resource is tried.
		if (headerBg.bitmap == null) {
			headerBg = new BitmapIcon(AppState.activity, AppUtil.getResourceId(
					getContext(), "tzt_tablehqheadbg"), 100, getLineHeight());
		}
		if (AppState.config.kind == 2700) {
			if (modifyIcon == null) {
				modifyIcon = new BitmapIcon(AppState.activity, AppUtil.getResourceId(
						getContext(), "tzt_modifyimage"));
			}
		}	
		if (AppState.config.kind == 1602) {
			showPageHints = false;
		}
	}

	public boolean isFundCode() {
		return modeCode == 20199
				|| (modeCode >= 20650 && modeCode <= 20653);
	}

	public boolean isFundCodeUnlocked() {
		// Same code range as isFundCode, and additionally only while the header listener has not
		// reported more rows.
		return !hasMore
				&& (modeCode == 20199 || (modeCode >= 20650 && modeCode <= 20653));
	}

	public void initDateParams() {
		// Saved dates are read only when no begin date is set yet, and are then written back
		// unchanged.
		if (state.beginDate == null || state.beginDate.length() <= 0) {
			state.beginDate = AppUtil.getSavedValue("PARAM_DATE_BEGIN", false);
			state.endDate = AppUtil.getSavedValue("PARAM_DATE_END", false);
			AppUtil.setSavedValue("PARAM_DATE_BEGIN", state.beginDate);
			AppUtil.setSavedValue("PARAM_DATE_END", state.endDate);
			return;
		}
	}

	public boolean loadCurrentRowInfo() {
		if (state == null || state.gridData == null
				|| state.gridData.length <= 1
				|| state.rowIndex >= state.gridData.length - 1) {
			return false;
		}
		int pos;
		try {
			// gridData row 0 is the header, so the selected data row is rowIndex + 1. The bottom
			// value comes from its last column.
			bottomValue = state.gridData[state.rowIndex + 1][state.gridData[0].length - 1];
			// The label is the part after the first '.'. With no '.', indexOf gives -1 and the
			// whole cell is used.
			pos = state.gridData[state.rowIndex + 1][0].indexOf(".");
			bottomLabel = state.gridData[state.rowIndex + 1][0].substring(
					pos + 1, state.gridData[state.rowIndex + 1][0].length());
		} catch (Exception e) {
		}
		try {
			if (state.extraValues != null) {
				// For the fund codes extraValues has one extra leading entry, so the index moves
				// by one.
				pos = state.rowIndex + (isFundCode() ? 1 : 0);
				bottomCount = AppUtil.parseInt(state.extraValues[pos]);
			} else {
				bottomCount = 0;
			}
		} catch (Exception e) {
			bottomCount = 0;
		}
		return true;
	}

	public void refreshLayout() {
		computeColumnWidths(state.gridData);
		layoutColumns();
	}

	@Override
	public void layoutColumns() {
		if (state.gridData == null) {
			super.layoutColumns();
			return;
		}
		if (columnWidths == null) {
			return;
		}
		int w = gridLayout.left + columnWidths[0];
		for (int i = 1; i < columnWidths.length; i++) {
			w += columnWidths[i];
		}
		int v = state.gridData.length * getLineHeight();
		if (v < gridLayout.height()) {
			v = gridLayout.height();
		}
		int qqq = gridLayout.height() - getLineHeight() * getVisibleRowCount();
		// The content extends the sum of all column widths plus 5 px to the right. It is at least
		// the grid's height, plus the space left under the last full visible row.
		columnBounds = new Rect(gridLayout.left + columnWidths[0], gridLayout.top + getLineHeight(), w += 5,
				v + gridLayout.top + qqq);
		clipBounds = new Rect(gridLayout.left + columnWidths[0], gridLayout.top + getLineHeight(),
				gridLayout.right, gridLayout.bottom);
		updateScrollBounds();
		refreshView();
	}

	public void prepareData() {
	}

	public int getScrollRange() {
		// Backward paging scrolls one row less than forward paging, matching the row offset
		// between the two directions.
		if (backwardPaging) {
			return getVisibleRowCount() * getLineHeight();
		}
		return (getVisibleRowCount() + 1) * getLineHeight();
	}

	public boolean isTouchHoldEnabled() {
		if (AppState.config.kind != 1600 && AppState.config.kind == 1602) {
		}
		return false;
	}

	public boolean isSpecialList() {
		switch (state.pageCode) {
		case 2105:
		case 2519:
		case 2108:
		case 2522:
		case 2625:
		case 2654:
		case 2656:
		case 2624:
		case 4126:
		case 4155:
		case 4156:
		case 4694:
		case 4362:
		case 4358:
		case 3001:
		case 3002:
		case 4124:
		case 4050:
		case 13665:
		case 20052:
		case 20051:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean shouldSkipKey(int code) {
		return true;
	}

	public boolean isDataMissing(int code) {
		// With no grid, every key code except 4 counts as missing data.
		return state.gridData == null && (code == 0 || code != 0 && code != 4);
	}

	public ItemListener getRowListener() {
		return itemListener;
	}

	public HeaderListener getHeaderListener() {
		return headerListener;
	}

	public void setHeaderListener(HeaderListener listener) {
		headerListener = listener;
	}

	public int maxTextWidth(String[] strings, boolean wideFont) {
		int max = 0;
		for (int i = 0; i < strings.length; i++) {
			if (AppUtil.isEmpty(strings[i])) {
				continue;
			}
			int tmp = (int) painter.measureText(strings[i], PageConfig.fontSize());
			if (max < tmp) {
				max = tmp;
			}
		}

		return max;
	}

	public int maxColumnWidth(String[][] grid, int column) {
		if (grid == null || grid.length <= 0 || grid[0] == null
				|| grid[0].length <= 0 || grid[0][0] == null
				|| grid[0].length - 1 < column)
		{
			return 0;
		}
		String[] strings = new String[grid.length];
		for (int i = 0; i < grid.length; i++) {
			if (grid[i].length - 1 >= column) {
				strings[i] = grid[i][column];
			} else {
				// Rows too short to have this column are measured as the text "200".
				strings[i] = "200";
			}
		}
		// Widest text plus 10 %. A widest cell of 100 px gives 110.
		return (int) (maxTextWidth(strings, true) * 1.1f);
	}

	public synchronized void drawGrid(Painter gc) {
		if (state == null) {
			return;
		}
		if (state.gridData == null) {
			return;
		}
		if (state.gridData[0] == null) {
			return;
		}
		if (columnWidths == null) {
			computeColumnWidths(state.gridData);
		}
		if (columnWidths == null) {
			return;
		}
		int k;
		for (k = 0; k > columnWidths.length; k++) {
			if (columnWidths[k] <= 0) {
				return;
			}
		}
		if (isFundCode()
				&& (modeCode < 20650 || modeCode > 20653)
				&& getHeaderListener() != null
				&& (lastRowCount == 0 || state.gridData.length - 1 == lastRowCount)) {
			// For the fund codes 20199, the first data row is offered to the header listener. If
			// the listener reports more, that row is removed from gridData and its colours are
			// removed from cellStates.
			hasMore = getHeaderListener().mergeHeader(state.gridData[1],
					state.cellStates, requestResult, 1, state.extraFlags);
			if (hasMore) {
				String[][] g1 = new String[state.gridData.length - 1][];
				System.arraycopy(state.gridData, 0, g1, 0, 1);
				System.arraycopy(state.gridData, 2, g1, 1,
						state.gridData.length - 2);
				// cellStates is row-major with gridData[0].length entries per row. Dropping row 1
				// keeps the first row's slice and everything from row 2 on. With 3 columns and 4
				// rows, 12 entries become 9.
				int[] color1 = new int[state.cellStates.length
						- state.gridData[0].length];
				System.arraycopy(state.cellStates, 0, color1, 0,
						state.gridData[0].length);
				System.arraycopy(state.cellStates,
						state.gridData[0].length * 2, color1,
						state.gridData[0].length,
						state.cellStates.length - state.gridData[0].length * 2);
				state.gridData = null;
				state.gridData = g1;
				lastRowCount = state.gridData.length;
				state.cellStates = null;
				state.cellStates = color1;
			}
		}
		String[][] gridData = state.gridData;
		int[] columnWidths = this.columnWidths;
		int[] cellColors = state.cellStates;
		if (state.rowIndex >= gridData.length) {
			state.rowIndex = gridData.length;
		}
		int scrollY = getScrollY();
		int scrollX = getScrollX();
		int headerBg = AppUtil.colorHeader;
		int rowBg = HostConfig.instance.getStyle() == 0 ? AppUtil.colorBackground : AppUtil.colorBackgroundDark;
		int cellColor = AppUtil.colorText;
		dividerColor = AppUtil.colorDivider;
		int altRowBg = AppUtil.colorRowEven;
		int listFg = AppUtil.colorText;
		boolean newStyle = state.pageCode > 2000;
		if (AppState.config.kind == 1602) {
			headerBg = AppUtil.colorBackground;
		} else if (AppState.config.kind == 1602) {
			listFg = Color.rgb(34, 34, 34);
		}
		
		if(state.pageCode==10422) {
			headerBg =Color.rgb(0xe4, 0xe4, 0xe4);
			rowBg=Color.rgb(0xe4, 0xe4, 0xe4);
			cellColor=Color.rgb(0x55, 0x55, 0x55);
			dividerColor=Color.rgb(0xd7, 0xd7, 0xd7);
			altRowBg=Color.rgb(0xf0, 0xf0, 0xf0);
		}
		drawHeaderDivider(gc, scrollY, headerBg);
		drawTiledBackground(gc, scrollX, scrollY, scrollY, rowBg);

		int y = 0;
		Canvas clip = gc.getCanvas();

		for (int i = 0; i < gridData.length && i < gridData.length; i++) {
			gc.paint.setFakeBoldText(false);
			int textWidth;
			if (i == 0) {
				y = getTitleHeight() + scrollY;
			} else if (i == 1 && isFundCodeUnlocked()) {
				y = getLineHeight() + getTitleHeight() + scrollY;
				if (modeCode == 20199) {
					gc.paint.setFakeBoldText(true);
					gc.setTextSize(PageConfig.fontSize() + 2);
				}
			} else if (i == 2 && isFundCodeUnlocked()) {
				textWidth = getLineHeight() * 2;
				if (hasMore) {
					textWidth -= getLineHeight();
				}
				y = textWidth + getTitleHeight() - getScrollOffset();
				if (clipBounds != null) {
					clip.save();
					clip.clipRect(gridLayout.left + scrollX, scrollY + textWidth,
							clipBounds.right + scrollX, clipBounds.bottom + scrollY);
				}
			} else if (i == 1 && !isFundCodeUnlocked()) {
				y = getLineHeight() + getTitleHeight() - getScrollOffset();
				if (clipBounds != null) {
					clip.save();
					clip.clipRect(gridLayout.left + scrollX, scrollY
							+ getLineHeight(), clipBounds.right + scrollX,
							clipBounds.bottom + scrollY);
				}
			} else if (i <= (float) scrollY / getLineHeight() || i > (float) scrollY / getLineHeight() + getVisibleRowCount() + 2.0F) {
				y += getLineHeight();
				continue;
			}

			if (clipBounds != null) {
				painter.setTextSize(PageConfig.fontSize() + 2); // 设置画笔的字体大小
				drawRowBackground(gc, y, scrollX, i, altRowBg, dividerColor);
				textWidth = gridLayout.left + 3 + scrollX;
				// Index of the first cell of row i in the row-major colour array. The header row
				// (i == 0) keeps the default text colour.
				int g = gridData[0].length * i;				
				int color = cellColor;
				if (cellColors != null && i != 0 && g >= 0 && g < cellColors.length)
				{
					color = cellColors[g];
				}	
				if (!newStyle) {
					drawRowCell(gc, gridData[i][0], gridData[i][gridData[i].length - 1], color, textWidth, y, i, listFg);
				} else {
					if (i ==0 && AppState.config.kind == 1602) {
						color = Color.rgb(123, 123, 123);
					}	
					drawLabel(gc, gridData[i][0], color, textWidth, y, i);
				}
				Canvas clipGc = gc.getCanvas();
				clipGc.save();
				clipGc.clipRect(clipBounds.left + scrollX, scrollY, clipBounds.right
						+ scrollX, clipBounds.bottom + scrollY); // 剪切区域
				textWidth = gridLayout.left + 3 + columnWidths[0];
				k = gridData[0].length; //列数
				// In the old style (pageCode 2000 and below) the last column is not drawn as its
				// own column. drawRowCell shows it as the second line under column 0.
				if (!newStyle) {
					k = gridData[0].length - 1;
				}
				int w = isColumnHidden(-1) ? AppState.getInstance().selectedRow : k;
				painter.setTextSize(PageConfig.fontSize() + 2);
				for (int j = 1; j < w; j++) {
					if (isColumnHidden(j)) {
						continue;
					}
					int index = gridData[0].length * i + j;
					textWidth += columnWidths[j]; // 设置下一列的起始位置
					int columnColor = i > 0 && cellColors != null && index >= 0
							&& index < cellColors.length ? cellColors[index]
							: cellColor;
					if (i > 0 && selectedColumn > 0
							&& (selectedColumn == j || AppState.config.kind == 1600 || AppState.config.kind == 1602)) {
						// In the selected column a value starting with '-' gets the fall colour
						// and any other value gets the rise colour. On platforms 1600 and 1602
						// this applies to every column once selectedColumn is set.
						columnColor = gridData[i][selectedColumn].length() > 0
								&& gridData[i][selectedColumn].charAt(0) == '-' ? AppUtil.colorFall : AppUtil.colorRise;
					}
					drawColumnCell(gc, gridData[i][j], columnColor, textWidth, y, i, listFg, newStyle);
				}
				clipGc.restore();
			}
			if (AppState.config.kind != 1300 && AppState.config.kind != 3300) {
				k = (getLineHeight() - getRowHeight())/2 + y;
				if (i == 1 && isFundCodeUnlocked()) {
					gc.setColor(-13948117);
					savePaint();
					painter.setStrokeWidth(2.0f);
					painter.setColor(AppUtil.colorDivider);
					gc.drawLine(scrollX, k, gridLayout.right
							+ scrollX, k);
					restorePaint();
				} else {
					drawDivider(gc, k, scrollX, gridLayout.right
							+ scrollX);
				}
			}
			y += getLineHeight();
		}
		clip.restore();
	}

	private int drawTiledBackground(Painter gc, int x, int y, int offset, int color) {
		if (headerBg != null) {
			// Enough tiles to cover the scrolled-in width, plus one for the partial tile. With x
			// 50, width 300 and tile 100, that is 4 tiles.
			int g = ((x >= 0 ? x : 0) + getGridWidth()) / headerBg.width() + 1;
			for (int i = 0; i < g; i++) {
				gc.drawBitmap(headerBg, x, y, 0);
				x += headerBg.width();
			}
			return x;
		}
		gc.setColor(color);
		gc.fillRect(gridLayout.left + offset, y, getGridWidth(), getLineHeight());		
		return x;
	}

	private void drawLabel(Painter gc, String text, int color, int x, int y, int index) {
		if (text != null) {
			gc.setColor(color);
			gc.drawText(text, x, y, Paint.Align.LEFT);
		}
	}

	private void drawColumnCell(Painter gc, String text, int color, int x, int y, int i, int drawColor, boolean customSorted) {
		if (i == 0) { 
			if (AppState.config.kind == 1602) {
				color = Color.rgb(123, 123, 123);
				drawColor = Color.rgb(123, 123, 123);
			}				
			if (sortableColumns != null && sortableColumns.length > 0) {
				for (int j = 0; j < sortableColumns.length; j++) {
					if (text.equals(sortableColumns[j][0])) {
						color = drawColor;
						break;
					}
				}	
			}
		}

		gc.setColor(color);
		if (i == 0) {
			// Header text is right-aligned and moved left by the icon width plus 3 dp, so the sort
			// icon fits at the column's right edge.
			int offset = (sortIcon != null ? -sortIcon.width() : 0) - PageConfig.dip(3);
			if (sortableColumns != null && sortedColumn >= 0
					&& sortedColumn < sortableColumns.length
					&& state.gridData[0][sortedColumn].equals(text)) {
				if (sortIconUp != null && !sortIconUp.isRecycled()) {
					gc.drawText(text, x + offset, y, Paint.Align.RIGHT);
					gc.drawBitmap(state.sortDirection == 1 ? sortIconUp : sortIconDown, PageConfig.dip(3) + x
							+ offset, getScrollY()
							+ (getLineHeight() - sortIconUp.height()) / 2,
							255);
					return;
				}
				gc.drawText(text + (state.sortDirection == 0 ? "↑" : "↓"), x, y, Paint.Align.RIGHT);
				return;
			}
			if (sortableColumns != null) {
				for (int j = 0; j < sortableColumns.length; j++) {
					if (sortableColumns[j][0].equals(text)) {
						gc.drawText(text, x + offset, y, Paint.Align.RIGHT);
						if (sortIcon != null) {
							gc.drawBitmap(sortIcon, PageConfig.dip(3) + x + offset,
									getScrollY()
									+ (getLineHeight() - sortIcon.height()) / 2,
									255);
						}
						return;
					}
				}
			}
		}		
		gc.drawText(text, x, y, Paint.Align.RIGHT);
	}

	private void drawRowCell(Painter gc, String text, String nearText, int color, int x, int y, int i, int drawColor) {
		if (text != null) {
			if (i == 0) {
				gc.setColor(drawColor);
				if (AppState.config.kind == 1602) {
					drawColor = Color.rgb(123, 123, 123);
				}

				if (sortableColumns != null && sortableColumns.length > 0) {
					for (int j = 0; j < sortableColumns.length; j++) {
						if (text.equals(sortableColumns[j][0])) {
							gc.setColor(drawColor);
							break;
						}
					}	
				}
				boolean drawSign = sortedColumn >= 0 ? state.gridData[0][sortedColumn].equals(text) : false;
				String txText = "    " + text;
				// The icon goes after the measured header text, which has four spaces in front,
				// plus 3 dp.
				int lenR = PageConfig.dip(3) + (int) painter.measureText(txText, PageConfig.fontSize());

				if (sortableColumns != null && sortedColumn >= 0
						&& sortedColumn < sortableColumns.length && drawSign) {
					if (sortIconUp != null && !sortIconUp.isRecycled()) {
						gc.drawText(txText, x, y, Paint.Align.LEFT);
						gc.drawBitmap(state.sortDirection == 1 ? sortIconUp : sortIconDown, x + lenR, 
								getScrollY()
								+ (getLineHeight() - sortIconUp.height()) / 2, 255);
					}
					else {
						gc.drawText(txText + (state.sortDirection == 0 ? "↑" : "↓"), x, y, Paint.Align.LEFT);								
					}
				} else {
					gc.drawText(txText, x, y, Paint.Align.LEFT);
					if (sortIcon != null) {
						gc.drawBitmap(sortIcon, x + lenR, getScrollY() + (getLineHeight() - sortIcon.height()) / 2, 255);
					}
				}
			}
			else {				
				// Body rows show two lines: the main text above the row centre and nearText in the
				// small font below it.
				int top = y - getRowHeight() / 2 - rowGap;
				gc.setTextSize(PageConfig.fontSize());
				gc.setColor(color);
				gc.drawText(text, PageConfig.dip(2) + x, top, Paint.Align.LEFT);
				int bottom = getSubtitleHeight() / 2 + y + rowGap;
				gc.setTextSize(PageConfig.smallFontSize());
				gc.setColor(0x666666);
				gc.drawText(nearText, PageConfig.dip(2) + x, bottom, Paint.Align.LEFT);
			}
		}
	}

	private void drawHeaderDivider(Painter gc, int y, int color) {
		painter.setColor(color);
		// Fills far beyond the grid in every direction, so the background still covers the area
		// after scrolling.
		painter.fillRect(gridLayout.left - gridLayout.width(), y,
				columnBounds.right + gridLayout.width() * 5,
				gridLayout.height() * 5 + y);
	}

	private void drawRowBackground(Painter gc, int y, int x, int i, int color, int lineColor) {
		if (i != 0) {
			// Style 0 uses the single passed colour. Other styles alternate even and odd row
			// colours.
			int bg = HostConfig.instance.getStyle() == 0 ? color : (i % 2 == 0 ? AppUtil.colorRowEven : AppUtil.colorRowOdd);
			int top = y - getTitleHeight() - 2;
			fillArea(gc, gridLayout.left + x, top, getGridWidth(), getLineHeight(), bg);
		}
	}

	private boolean isColumnHidden(int index) {
		boolean form = false;
		// Columns can be hidden only for pageCode above 2000 and only while AppState.getInstance().selectedRow
		// >= 0. Index -1 asks whether a limit is in effect; other indexes are hidden from
		// selectedRow on.
		int j = state.pageCode > 2000 ? 1 : 0;
		int k = index >= 0 ? 1 : 0;
		if (j != 0) {
			if (k != 0) {
				if (index >= AppState.getInstance().selectedRow && AppState.getInstance().selectedRow >= 0) {
					form = true;
				}
			} else if (AppState.getInstance().selectedRow >= 0) {
				form = true;
			}
		}
		return form;
	}

	public void handleAction(int code, int type) {
		// Row info is loaded before the key is handled, so handlers see the row that was selected
		// when the key arrived.
		loadCurrentRowInfo();
		handleKeyCode(code);
		if (!busy) {
			refreshView();
		}		
	}

	/** Asks for the page's data again (a portfolio panel's page when the portfolio changes). */
	@Override
	public void reload(boolean show) {
		loading = false;
		onDataLoaded(false);
	}

	public void setDateRange(long from, long to) {
		AppUtil.getSavedValue("PARAM_DATE_BEGIN", false);
		AppUtil.getSavedValue("PARAM_DATE_END", false);
		// Makes the next parsed response apply at once and marks that packet as a refresh.
		pendingDateRange = true;
		state.beginDate = from + "";
		state.endDate = to + "";
		onDataLoaded(false);
	}

	public void onSelectionChanged(int code) {		
	}

	@Override
	public void onDispatch(ActionEvent e) {
		switch (e.actionId) {
		case 1100:
			handleKeyCode(e.actionId); 
			break;
		case 1101:
			handleKeyCode(e.actionId);
			break;
		case 2104:
		case 2105:
		case 2115:
		case 2139:
		case 2142:
		case 2502:
		case 2503:
		case 2516:
		case 2519:
		case 2538:
		case 4042:
		case 4156:
		case 4358:
		case 4375:
		case 4616:
		case 4694:
		case 12319:
		case 13665:
		case 20013:
		case 20050:
		case 20051:
		case 20052:
		case 20053:
			onEventReceived(e);
			break;
		default:
			super.onDispatch(e);
			break;
		}
	}
	
	public void onEventReceived(ActionEvent e) { }

	public synchronized void computeColumnWidths(String[][] grid) {
		// On phones existing widths are kept, unless the column count differs from the current
		// header or PageConfig.alwaysRelayout asks for a fresh layout.
		if (grid == null
				|| (AppState.config.isPhone && columnWidths != null
						&& columnWidths.length > 0
						&& !(state.gridData != null && state.gridData.length > 0
								&& (columnWidths.length != state.gridData[0].length || PageConfig.alwaysRelayout(state.pageCode))))) {
			return;
		}
		int k = 0;
		if (state.pageCode > 2000) {

		}
		int columnCount = 0; //需要显示的列数
		if (isColumnHidden(-1)) {
			if (state.pageCode < 2000) {
				columnCount = grid[0].length - 1;
			} else {
				columnCount = AppState.getInstance().selectedRow;
			}
		} else {
			if (state.pageCode < 2000) {
				columnCount = grid[0].length - 1;
			} else {
				columnCount = grid[0].length;
			}
		}
		columnWidths = null;
		columnWidths = new int[columnCount];
		// Every column except column 0 is at least two line heights wide.
		int minimumColumnWidth = getLineHeight() * 2;
		restorePaint();
		int i = 0;
		for (; i < columnWidths.length; i++) {
			columnWidths[i] = maxColumnWidth(grid, i);
			if (i > 0 && minimumColumnWidth > 0) {
				if (columnWidths[i] < minimumColumnWidth) {
					columnWidths[i] = minimumColumnWidth;
				}
			}
		}
		i = 0;
		for (int j = 0; j < columnWidths.length; j++) {
			i += columnWidths[j];
		}
		if (i < getGridWidth())
		{
			if (state.pageCode >= 2000
					|| (state.pageCode < 2000 && (AppState.config.isPhone || (!AppState.config.isPhone && ((PadViewGroup) PageConfig
							.findPadGroup(hostView)).layoutMode == 0)))) {
				// Spare width is shared evenly, less 2 px per column. With gridWidth 600, 450 px
				// in use and 5 columns, each column gains 28 px.
				k = getGridWidth() - i;
				k /= columnWidths.length; //每列增加一部份
				k -= 2;
				for (i = 0; i < columnWidths.length; i++) {
					columnWidths[i] += k;
				}
			}
		}
		// 前三列平分剩余宽度
		if (!AppState.config.isPhone && state.pageCode < 2000 && columnWidths.length >= 3
				&& ((PadViewGroup) PageConfig.findPadGroup(hostView)).layoutMode == 1) {
			// Pad layout mode 1: the first three columns share what remains of contentWidth, less
			// 3 px each.
			k = ((PadViewGroup) PageConfig.findPadGroup(hostView)).contentWidth;
			if (columnWidths[0] + columnWidths[1] + columnWidths[2] < k) {
				k = k - (columnWidths[0] + columnWidths[1] + columnWidths[2]);
				k /= 3;
				k -= 3;
				columnWidths[0] += k;
				columnWidths[1] += k;
				columnWidths[2] += k;
			}
		}

		if (AppState.config.kind == 2700) {
			switch (state.pageCode) {
			case 2614:
				columnStartX = 0;
				for (int q = 0; q < frozenColumns; q++) {
					columnStartX += columnWidths[q];
				}
				// Page 2614 uses the column just after the frozen columns as its modify column.
				// This needs frozenColumns < columnWidths.length.
				columnEndX = columnStartX + columnWidths[frozenColumns];
				if (modifyIcon != null) {
					modifyIcon
					.scaleTo
					(columnEndX - columnStartX - 4, getLineHeight() - 4);
				}
				break;
			case 2613:
				columnStartX = 0;
				for (int q = 0; q < columnWidths.length - 1; q++) {
					columnStartX += columnWidths[q];
				}
				// Page 2613 uses the last column as its modify column. The icon is scaled 4 px
				// smaller than the cell on each axis.
				columnEndX = columnStartX + columnWidths[columnWidths.length - 1];
				if (modifyIcon != null) {
					modifyIcon
					.scaleTo
					(columnEndX - columnStartX - 4, getLineHeight() - 4);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyPressed(int code) {
		if (!isDataMissing(code)) {
			// Key presses within 100 ms of the last handled one are rejected. With no data the key
			// is still consumed.
			if (System.currentTimeMillis() - lastKeyTime < 100) {
				return false;
			}
			lastKeyTime = System.currentTimeMillis();
			handleAction(code, 3);
		}
		return true;
	}

	public void handleKeyCode(int code) {
		int offset;
		switch (code) {
		case KeyEvent.KEYCODE_BACK:
			onBackKey(code);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (state.rowIndex > 0) {
				state.rowIndex--;
				refreshView();
				onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
				break;
			} else {
				showMessage("第一条", 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			selectPreviousItem();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (state.rowIndex < state.pageRowCount - 1) {
				state.rowIndex++;
				refreshView();
				onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
				break;
			} else {
				showMessage("最后一条", 0);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			selectNextItem();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onRowSelected(code);
			break;
		case 1100:
			if (state.pageType == 0
					|| state.pageType == 1
					|| state.pageType == 3) {
				// Paging moves half a page, which with the default pageSize is one screen of rows.
				// With pageSize 20 and startPos 21, the new startPos is 11.
				if (state.totalCount > pageSize && state.startPos > 1) {
					offset = pageSize / 2;
					if (state.startPos > 1) { 
						state.startPos -= offset;
					} else {
						state.rowIndex = 0;
						state.startPos = 1;
					}
					backwardPaging = true;
					onDataLoaded(false);
				} else {
					if (showPageHints) showMessage("第一页", 0);
					if (getRowListener() != null) {
						getRowListener().onFirstPage();
					}
				}
			}
			break;
		case 1101:
			if (state.pageType == 0
					|| state.pageType == 1
					|| state.pageType == 3) {
				// Forward paging happens only while a full page still fits after startPos. With
				// totalCount 50 and pageSize 20, startPos goes 1, 11, 21, 31 and then stops,
				// because 31 + 20 > 50.
				if (state.totalCount > pageSize && state.startPos + pageSize <= state.totalCount) {
					offset = pageSize / 2;
					state.startPos += offset;
					if (state.startPos - 1 >= state.totalCount) {
						state.startPos = 1;
					}
					backwardPaging = false;
					onDataLoaded(false);
				} else {
					if (showPageHints) showMessage("最后一页", 0);
					if (getRowListener() != null) {
						getRowListener().onLastPage();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void selectNextItem() {
		if (pageOffsets != null) {
			if (state.offsetIndex < pageOffsets.length - 1) {
				state.offsetIndex++;
				state.offsetStart = pageOffsets[state.offsetIndex][0];
				state.offsetEnd = pageOffsets[state.offsetIndex][1];
			}
			refreshView();
		}
	}

	public void selectPreviousItem() {
		if (pageOffsets != null) {
			if (state.offsetIndex > 0) {
				state.offsetIndex--;
				state.offsetStart = pageOffsets[state.offsetIndex][0];
				state.offsetEnd = pageOffsets[state.offsetIndex][1];
			}
			refreshView();
		}
	}

	public void onRowSelected(int code) {
	}

	public void onBackKey(int code) {
	}

	@Override
	public void onPageScroll(boolean backward) {
		if (!busy) {
			if (backward) {
				onKeyPressed(1100);
			} else {
				onKeyPressed(1101);
			}
		}
	}

	/**
	 * Only fills the paging parameters into the packet. StartPos is 1-based and MaxCount is
	 * pageSize. The returned array is always null.
	 */
	public byte[] buildPageRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	public byte[] buildPageRequestDirection(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
			packet.addParam("direction", "1");
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	public byte[] buildAccountRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			if (state.pageCode == 4262) {
				packet.addParam("WTAccount", ""); 
				packet.addParam("StockCode", ""); 
				packet.addParam("CompCode", ""); 
			}
			if (state.pageCode == 4125 || state.pageCode == 4121 || state.pageCode == 4122) {
				packet.addParam("JJDJGSDM", ""); 
				packet.addParam("FUNDCODE", ""); 
			}
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
			if (state.pageCode == 4124) {
				packet.addParam("direction", "1");
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	@Override
	public void applyResponse() {
		if (resultBuffer == null || resultBuffer.isEmpty())
		{
			return;
		}
		
		state.totalCount = resultBuffer.getTotalCount();
		state.pageRowCount = resultBuffer.getPageRowCount();
		savedState = resultBuffer.getCellStates();
		state.extraValues = resultBuffer.getExtraValues();
		RequestPacket packet = resultBuffer.getRequest();
		state.gridData = resultBuffer.getGrid();
		state.extraFlags = resultBuffer.getExtraFlags();
		if (currentRequest != null && !currentRequest.refresh && 
				(!AppState.getInstance().isDirty2) 
					&& currentRequest.action != 20400 && currentRequest.action != 20401) { //是否报告当前页面位置
			if (state.totalCount > 0 
					&& state.gridData[0].length > 1 
						&& ((!AppState.config.isPhone && !firstLoad) || AppState.config.isPhone)) {
				// Last record number shown in the hint. With startPos 21, pageSize 20 and
				// totalCount 30, the hint reads 21~30.
				int end = state.startPos + pageSize - 1;
				if (state.startPos + pageSize > state.totalCount) { //最后一页
					end = state.totalCount;
				}
				if (showPageHints) showMessage("当前:" + state.startPos + "~" + end + ",总共:" + state.totalCount, 0);
			} 
		}			
		if (firstLoad) {
			firstLoad = false;
		}

		// 本地筛选后只保留当前页的记录
		if (packet != null && resultBuffer.isComplete()
				&& (AppState.config.kind == 1600 || AppState.config.kind == 1602) 
				&& AppUtil.isLocalPaging(state.pageCode) && (pendingNumber >= 0 || (markColumn >= 0 && packet.action == 154))) {

			int column = packet.action == 154 ? markColumn : pendingNumber;
			boolean ascend = packet.action != 154;
			int count = 1;
			// Local filter: rows that do not match are set to null and count keeps the header plus
			// matching rows. A count of 1 means only the header is left.
			for (int i = 1; i < state.gridData.length; i++) {
				if (AppUtil.matchesFilter(state.gridData[i][column], ascend)) {
					count++;
					continue;
				}
				state.gridData[i] = null;								
			}
			if (count <= 1) {
				String[] header = state.gridData[0].clone();
				state.gridData = new String[1][header.length];
				state.gridData[0] = header;
			}			
			if (state.startPos > count || state.startPos == 0) {
				state.startPos = 1;
			}	
			int rowCount = 0;
			// Take the page window from the surviving rows. With 45 matches (count 46), startPos
			// 21 and pageSize 20, the result is 21 rows: the header plus matches 21 to 40.
			if (count - state.startPos < pageSize) {
				rowCount = count - state.startPos + 1; //包含了行头 
			}
			else {
				rowCount = pageSize + 1;
			}
			
			String[][] rawData = state.gridData;
			state.gridData=new String[rowCount][state.gridData[0].length];
			state.gridData[0] = rawData[0];
			int start = 1;
			int offset = 1;
			for (int i = 1; i < rawData.length; i++) {
				if (rawData[i] == null) {
					continue;
				}
				if (start < state.startPos) {
					start++;
					continue;
				}
				if (state.gridData.length > offset) {
					state.gridData[offset] = rawData[i];
					offset++;
				} else {
					break;
				}
			}
			// Both totals exclude the header row.
			state.pageRowCount = rowCount - 1;
			state.totalCount = count - 1;		
		}
		resultBuffer.clear();
		reloadData();
		refreshView();
	}

	public byte[] buildFuturesRequest(RequestPacket packet) {
		String futCode = AppUtil.getSavedValue("PARAM_QH_FUTURESCODE", true);
		try {
			packet.clearParams();
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
			packet.addParam("StockCode", futCode);
			packet.addParam("BeginDate", state.beginDate);
			packet.addParam("EndDate", state.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	public byte[] buildDateRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
			packet.addParam("BeginDate", state.beginDate);
			packet.addParam("EndDate", state.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}

	public byte[] buildMoneyRequest(RequestPacket packet) {
		try {
			packet.clearParams();
			packet.addParam("StartPos", state.startPos + "");
			packet.addParam("MaxCount", pageSize + "");
			packet.addParam("MONEYTYPE", "0");
			packet.addParam("BeginDate", state.beginDate);
			packet.addParam("EndDate", state.endDate);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	@Override
	public void onDataReceived(RequestPacket packet) {
		try {
			if (packet.action > 0) {
				reloadData();
			}
			refreshView();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}

		if (packet.action >= 0) {
			if (pendingScroll) {
				pendingScroll = false;
				super.scrollTo(scroller.getCurrX(), 0);
				syncScroll(scroller.getCurrX(), 0, 0,
						1, 1);
			} else {
				// After a backward page, or any non-refresh page past the first, the view scrolls
				// to getScrollRange. The rows nearest the previous position then stay on screen.
				if (!packet.refresh && (state.startPos > 1 || (state.startPos <= 1 && backwardPaging))) //往回翻页
				{
					try {
						LogUtil.log("doDealAfterGetData", "doDealAfterGetData");
						if (packet.action > 0) {
							refreshAfterScroll = true;
						}
						super.scrollTo(0, getScrollRange());
						syncScroll(scroller.getCurrX(), getScrollY(),
								0, 0, 1);
					} catch (Exception e) {
					}				
				}
			}
		}
	}

	@Override
	public void onDataLoaded(boolean failed) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scroller.computeScrollOffset()) {
			scroller.abortAnimation();
		}
		if (!super.onTouchEvent(event)) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (gestureMode >= 0) {
				gestureMode = 0;
			}
			if (!isDataMissing(0)) {
				selectRowAt((int)event.getX(), (int)event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int j = 0;
			// The first MOVE event only records the touch origin and is not handled. Drag
			// distances are measured from that origin on later moves.
			if (downX == 0 && downY == 0) {
				j = 1;
				if (gestureMode >= 0) {
					gestureMode = 0;
				}
			}
			if (downX == 0) {
				downX = (int) event.getX();
			}
			if (downY == 0) {
				downY = (int) event.getY();
			}
			if (j != 0) {
				return false;
			}
			dragX = downX - (int) event.getX();
			dragY = downY - (int) event.getY();

			if (gestureMode == 0) {
				if (!canScrollX() && !canScrollY()) {
					return false;
				}
				dragged = true;
				// gestureMode 1 is a vertical drag and 2 is a horizontal drag. A negative value
				// turns gesture detection off, because the resets above only run from 0 and up.
				gestureMode = Math.abs(dragX) > Math.abs(dragY) ? 2 : 1;
			}
			if (gestureMode > 0) {
				if (gestureMode != 1
						|| state.totalCount > getVisibleRowCount() - 1) {
					scrollTo(-1, -1);
					if (getRowListener() != null 
							&& event.getX() > 0 
							&& gestureMode != 2) {
						getRowListener().onScrolled();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (gestureMode > 0) {
				if (gestureMode != 1
						|| state.totalCount > getVisibleRowCount() - 1) {
					endTouchScroll();
				}
				else {
					if (getRowListener() != null) {
						if ((state.totalCount <= pageSize || state.startPos <= 1) 
								&& gestureMode == 1) {
							if (downY < event.getY()) {
								getRowListener().onFirstPage();
							} else {
								getRowListener().onScrolled();
							}
						}						
					}
				}
				gestureMode = 0;
			}
			if (!isDataMissing(0)) {
				if (!dragged && !canScrollX() && !canScrollY()) {
					int y = (int)event.getY();
					if (y >= 0 && y <= getLineHeight()) {
						// 点击表头切换排序
						int k = (int)event.getX();
						if (sortableColumns != null && columnWidths != null
								&& columnWidths.length > 2) {
							// Header hit testing works in content coordinates, so the horizontal
							// scroll is added to the tap x.
							k += getScrollX();
							int w = 0;
							for (int i = 0; i < columnWidths.length; i++) {

								if (k >= w && k <= w + columnWidths[i]) {
									for (j = 0; j < sortableColumns.length; j++) {
										if (sortableColumns[j][0].equals(state.gridData[0][i])) {
											int selectedCode = 0;
											// Tapping the sorted column again toggles sortOrder.
											// Tapping a new column starts at 1 if some column was
											// already sorted, otherwise it toggles.
											if (sortedColumn == i) {
												selectedCode = (state.sortDirection + 1) % 2;
											} else {
												selectedCode = sortedColumn >= 0 ? 1
														: (state.sortDirection + 1) % 2;
												sortedColumn = i;
												sortDirectionFlag = "1";
											}
											state.sortDirection = selectedCode;
											onSelectionChanged(AppUtil.parseInt(sortableColumns[j][2]));
											refreshView();
											return true;
										}
									}
									break;
								}
								w += columnWidths[i];
							}
						}
						break;
					}
					else if (state.rowIndex >= 0) {
						if (isTouchHoldEnabled()) {
							if (pressedRow >= 0 && pressedRow == state.rowIndex) {
								pressedRow = -1;
								onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
							} else {
								pressedRow = state.rowIndex;
							}
						} else {
							if (AppState.config.kind == 2700) {	
								int k = (int)event.getX() + getScrollX();			 	
								switch (state.pageCode) {
								case 2613:
								case 2614:
									// On platform 2700, pages 2613 and 2614 react to a row tap
									// only inside the modify column, whose bounds
									// computeColumnWidths stores in columnStartX and columnEndX.
									if (k > columnStartX && k < columnEndX) {
										onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
									}
									break;
								default:
									onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
									break;
								}
							}				
							else {
								onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
							}
						}
					}
				} else {
					dragged = false;
				}
			}
			dragY = dragX = 0;
			break;
		}
		return true;
	}
	
	@Override
	public void loadTheme() {
		String id = "";
		switch (state.pageCode) {
		case 1001:
		case 1516:
			id = AppState.config.kind == 1600 || AppState.config.kind == 1602 
				? "coml2" : "selfstockbar";
			break;
		default:
			id = "coml2";
			break;
		}	
		int themeCode = AppState.getSystemSettings()
		.getInt(id, 9);
		themeName = AppUtil.getThemeName(themeCode);
		applyTheme(themeName);
	}

	@Override
	public synchronized void reloadData() {
		busy = false;
		if (!busy) {
			prepareData();
			if (state.gridData != null) {
				if (cachedText.equals("")) {
					for (int i = 0; i < state.gridData[0].length; i++) {
						// The header row is stored once as '|'-joined cells ending in CRLF.
						// parseGridResponse puts it in front of later pages that arrive without a
						// header.
						cachedText = cachedText + state.gridData[0][i] + "|";
					}
					cachedText = cachedText + "\r\n";
				}
				refreshLayout();
				// Saved colours are applied once per response and then cleared.
				applyCellColors(savedState);
				savedState = null;
			}
			if (PageConfig.needsReselect(state.pageCode, currentRequest)) {
				updateSelection();
			}
		}
		reloading = false;
	}

	public void selectRowAt(int k, int y) {

		if (state == null || state.gridData == null)
		{
			return;
		}

		// start is each data row's top in view coordinates, beginning at minus the vertical
		// scroll.
		int start = -getScrollY();
		//点击选中行
		for (int w = 0; w < state.gridData.length; w++) {
			if (w == 0) {

				if (y >= 0 && y <= 0 + getLineHeight()) {
					return;
				}
			}
			else if (w == 1 && isFundCodeUnlocked()) {
				if (isFundCodeUnlocked() && y >= getLineHeight()
						&& y <= getLineHeight() * 2) {
					int g = w - 1;
					state.rowIndex = g;
					loadCurrentRowInfo();
					updateSelection();
					refreshView();
					return;
				}
			}
			else
			{
				int i = w - 1;
				if (y >= start && y <= start + getLineHeight()) {	
					if (state.rowIndex == i && isTouchHoldEnabled()) {
						dragX = 0;
						dragY = 0;
						if (!isDataMissing(0) && (y < 0 || y > 0 + getLineHeight())) {
							if (!dragged && !isTouchHoldEnabled()) {
								onRowSelected(KeyEvent.KEYCODE_DPAD_CENTER);
								return;
							}
							dragged = false;
						}
						return;
					}
					if (state.rowIndex == i && AppState.config.isPhone) {
						return;
					}
					state.rowIndex = i;
					loadCurrentRowInfo();
					updateSelection();
					refreshView();
					return;
				}
				else {
					if (!isTouchHoldEnabled()) {					
						// A miss clears the selection unless touch hold is enabled. A later row
						// that matches sets it again.
						state.rowIndex = -1;
					} 
				}

			}
			start += getLineHeight();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		painter.setCanvas(canvas);
		restorePaint();
		updateCache(false);
		try {
			drawGrid(painter);
		} catch (Exception e) {
			// A drawing exception is reported as a failed load and does not reach the framework.
			onDataLoaded(true);
			LogUtil.log("", LogUtil.stackTrace(e));
		}
	}

	protected boolean parseResponse(RequestPacket packet) {
		boolean result = false;
		int max = packet.response.getInt("MaxCount");
		int error = packet.response.getInt("ErrorNo");
		if (error <= 0) {
			result = true;
		} else {
			String grid = packet.response.getString("Grid");
			if (grid != null && !grid.equals("")) {
				String[][] gridData = RequestPacket.parseGrid(grid, error);
				// 去掉首列中"."之前的部分
				for (int i = 0; i < gridData.length; i++) {
					if (gridData[i][0].indexOf(".") >= 0) {
						gridData[i][0] = gridData[i][0].substring(gridData[i][0].indexOf(".") + 1, gridData[i][0].length());
					}
				}
				if (AppState.config.isPhone && !packet.refresh) {
					loadCurrentRowInfo();
				}
				// ErrorNo serves as the row count passed to parseGrid. From here on it is one
				// less, the data rows without the header, and it sizes the default DeviceType
				// array.
				error--;
				byte[] data = packet.response.getBytes("BinData");
				if (data != null) {
					data = Base64.decode(data, 0, data.length, 0);
				}
				int length;
				if (data == null) {
					length = -1;
				} else {
					length = data.length;
				}
				// Colour data longer than 20000 bytes is not decoded. The grid is then dropped and
				// onDataLoaded(true) reports a failure.
				if (length >= 0 && length <= 20000) {
					// The first two bytes of BinData form a header value, byte0 * 100 + byte1.
					// Each remaining byte is one cell colour, so the colour array is two shorter
					// than the data.
					int header = packet.readInt(data, 0, 1) * 100 + packet.readInt(data, 1, 1);
					length -= 2;
					int[] colors;
					try {
						colors = new int[length];
					} catch (Exception e) {
						colors = new int[gridData.length * gridData[0].length];
					}
					int pos = 2;
					int i = 0;
					try {
						for (; i < colors.length; i++) {
							colors[i] = packet.readInt(data, pos, 1);
							pos++;
						}
					} catch (Exception e) {
						Arrays.fill(colors, 16777215);
						onDataLoaded(true);
						return result;
					}
					String deviceType = packet.response.getString("DeviceType");
					String[] types;
					if (deviceType != null && !deviceType.equals("")) {
						types = AppUtil.split(deviceType, '|');
					} else {
						types = new String[error];
						Arrays.fill(types, "0");
					}
					String market = packet.response.getString("NewMarketNo");
					String[] markets = market != null && !market.equals("") ? AppUtil.split(market, '|') : types;
					requestResult = new TextMeasure(gridData, packet);
					String extra = "Price=" + packet.response.getString("Price") + "\r\nVolume=" + packet.response.getString("Volume") + "\r\nContactID="
							+ packet.response.getString("ContactID") + "\r\n";
					resultBuffer.store(max, error, gridData, colors, markets, false, extra);
					// The parsed page goes live at once only when there is no data yet and no
					// scroll is running, or when the packet is a refresh or a date range is
					// pending. Otherwise it waits in resultBuffer for a later applyResponse.
					if (scroller.isFinished() && state.gridData == null || packet.refresh || pendingDateRange) {
						applyResponse();
						if (pendingDateRange) {
							columnWidths = null;
							packet.refresh = true;
							pendingDateRange = false;
						}
					}
					return true;
				}
				Arrays.fill(new int[gridData.length * gridData[0].length], 0);
				onDataLoaded(true);
				return true;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Column used for local filtering in applyResponse. A value of -1 leaves the list unfiltered
	 * unless page 154 filters on markColumn.
	 */
	public int pendingNumber = -1;

	public boolean parseGridResponse(RequestPacket packet) {
		int i = 0;
		int gridBytes = 0;
		String[][] gridData;
		String grid = packet.response.getString("Grid");
		if (grid == null) {
			return true;
		}		
		int maxCount = packet.response.getInt("MaxCount");
		if (maxCount <= 0) {
			// Without a MaxCount from the server, the number of parsed rows is used instead.
			maxCount = RequestPacket.parseGrid(grid, 0).length;
			if (maxCount <= 0) {
				if (packet.errorMsg != null && !packet.errorMsg.equals("")) {
					showError(941, "", packet.errorMsg,
							1);
					return true;
				}
				showError(941, "", packet.errorMsg, 1);
				return true;
			}
		}
		gridBytes = RequestPacket.countChar(grid, 10);
		
		// startPos 0 means the grid holds a header line that is not counted as a record.
		int end = state.startPos == 0 ? gridBytes - 1 : gridBytes;
		int s1 = state.startPos == 0 ? state.startPos + 1 : state.startPos; //从1开始
		// Rows in this page are capped at pageSize. With startPos 0, 11 newline-terminated lines
		// and pageSize 20: end is 10, s1 is 1, realCount is 10 and toCount is 11, because the
		// header line counts as a row.
		int realCount = s1 + pageSize - 1 >= end ? end - s1 + 1 : pageSize;
		int toCount = state.startPos == 0 ? realCount + 1 : realCount;
		String[][] all;
		// For a later page of a non-locally-paged list, the header line saved in cachedText is put
		// in front of the server grid. That is why toCount grows by one here.
		if (state.startPos > 0 && !AppUtil.isLocalPaging(state.pageCode)) {
			toCount += 1;
			if (state.pageCode == 4059) {
				all = RequestPacket.parseGrid(cachedText + grid, toCount);
				String[][] tmp = new String[all.length][4];
				try {
					for (i = 0; i < tmp.length; i++) {
						// Page 4059 keeps four columns: code, name, quantity and price, read
						// through the index fields. If an index is out of range, the grid stays
						// unprojected.
						tmp[i][0] = all[i][codeIndex];
						tmp[i][1] = all[i][nameIndex];
						tmp[i][2] = all[i][qtyIndex];
						tmp[i][3] = all[i][priceIndex];
					}
					all = tmp;
				} catch (Exception e) {
				}
			} else {
				all = RequestPacket.parseGrid(cachedText + grid, toCount);
			}
		} else if (state.pageCode == 4059) {
			String[][] raw = RequestPacket.parseGrid(grid, toCount);
			cachedText = packet.joinHeader(raw[0]);
			try {
				all = new String[raw.length][4];
				for (i = 0; i < raw.length; i++) {
					all[i][0] = raw[i][codeIndex];
					all[i][1] = raw[i][nameIndex];
					all[i][2] = raw[i][qtyIndex];
					all[i][3] = raw[i][priceIndex];
				}
			} catch (Exception e) {
				all = raw;
			}
			state.startPos = 1;

		}  else {
			cachedText = packet.headerLine(grid);
			if (AppUtil.isLocalPaging(state.pageCode)) {
				toCount = RequestPacket.countChar(grid, 10);
			} else {
				// A non-local list always starts again at record 1 when the server sends a fresh
				// header.
				state.startPos = 1; //强制从第一页开始
			}
			all = RequestPacket.parseGrid(grid, toCount);
		}
		gridData = all;
		if (gridData == null || gridData.length != 2 || gridData[0].length != 1) {
			// rowIndex may go no further than the last data row. The header is not a selectable
			// row.
			if (state.rowIndex > gridData.length - 2) {
				state.rowIndex = gridData.length - 2;
			}
			if (!packet.refresh) {
				loadCurrentRowInfo();
			}
		}
		//显示撤单状态名称（0 不可撤，1 可撤）
		if (gridData != null && gridData[0] != null && isSpecialList()) {			
			// The status column becomes a text label only at indexes above 0. Values other than
			// "0" or "1" are left as they are.
			if (statusColumn > 0 && statusColumn < gridData[0].length) {

				for (int ii = 0; ii < gridData.length; ii++) {
					if (!AppUtil.isEmpty(gridData[ii][statusColumn])) {
						if (gridData[ii][statusColumn].equals("0")) {
							gridData[ii][statusColumn] = "不可撤";
						}
						else if (gridData[ii][statusColumn].equals("1")) {
							gridData[ii][statusColumn] = "可撤";
						}
					}
				}
			}	
		}		
		resultBuffer.setData(maxCount, realCount,
				gridData, null, null, true);
		resultBuffer.setRequest(packet);
		if (scroller.isFinished()
				&& state.gridData == null
				|| packet.refresh
				|| pendingDateRange) {
			applyResponse();
			if (pendingDateRange) {
				packet.refresh = true;
				pendingDateRange = false;
			}
		}
		return true;
	}
}
