/*
 * Draws the quote header for one security, using the quote data that refreshData copies from
 * AppHelper.quote, so refreshData must run before onDraw. Funds get a two-column name and value
 * layout from drawFundInfo. Other securities get a large price, a change line, an optional
 * industry tile and a six-field block from drawQuoteBlock. Drawing also records actionRect and
 * titleRect, which onTouchEvent uses to toggle self-stock membership or open the industry page. A
 * toggle sends a 0x37 request whose body buildRequest forms from the code, market and toggleState.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.app.StockKey;
import com.zalravel.android.simple.base.AccountInfo;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.AppHelper;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.Painter;

public class FundInfoForm extends FormBase {
	private AccountInfo fundData;
	/**
	 * Set to 1 or 0 by sendToggleRequest and passed as the third argument of AppState.buildRequest
	 * on every request.
	 */
	private int toggleState;

	/**
	 * Horizontal bounds recomputed on each onDraw; rightColumnX moves left by the industry icon
	 * width when that tile is drawn, and contentLeft ends where the price and change text stop.
	 */
	private int contentLeft = 0, rightColumnX = 0;

	private BitmapIcon industryIcon;
	private BitmapIcon stockIcon;

	/**
	 * Touch areas rebuilt during drawing; titleRect stays null unless the industry code is longer
	 * than three characters, so the touch handler null-checks both.
	 */
	private PageConfig actionRect = null, titleRect = null;
	/**
	 * A tap fires only when ACTION_DOWN set the matching flag and ACTION_UP lands in the same
	 * rectangle.
	 */
	private boolean actionPressed = false, titlePressed = false;

	public int textColor = AppUtil.defaultColor;

	public FundInfoForm(Activity activity, View view, int pageIndex,
			PageConfig pageInfo) {
		super(activity, view, pageInfo, pageIndex, false);

		// Kept in FormState so onDraw can mark the guide as shown for this page index.
		FormState.pageIndex = pageIndex;
		// The icon is first a square sized from the form height; refreshData may widen it later.
		loadIndustryIcon();
	}

	/**
	 * Lays out three rows at y = 3, h/3 + 3 and 2h/3 + 3 in two columns, each as wide as its
	 * widest label-plus-value string; the leftover width is split into three equal gaps. Example:
	 * left 100, right 400, column widths 80 and 70 give spacing (300 − 150) / 3 = 50, left column
	 * at 150, right column at 280.
	 */
	private void drawQuoteBlock(Painter painter, int left, int right) {
		int h = getFormHeight();
		int centerY = h / 3;
		// One label width offsets every value, so values in both columns start at the same
		// distance from their labels.
		int labelW = painter.textWidth("额：");
		int amountW = painter.textWidth("额:" + fundData.getAmount());
		int highW = painter.textWidth("高:" + fundData.getHigh());
		int low = painter.textWidth("低:" + fundData.getLow());
		if (amountW < highW)
			amountW = highW;
		if (amountW < low)
			amountW = low;
		int openW = painter.textWidth("开:" + fundData.getOpen());
		int closeW = painter.textWidth("收:" + fundData.getClose());
		if (openW < closeW)
			openW = closeW;
		int timeW = painter.textWidth("时:" + fundData.getTime());
		if (openW < timeW)
			openW = timeW;
		int spacing = (right - left - amountW - openW) / 3;
		int leftColumn = left + spacing;
		int rightColumn = leftColumn + amountW + spacing;

		painter.setColor(AppUtil.labelColor);
		painter.drawText("额:", leftColumn, 3);
		painter.setColor(fundData.getAmountColor());
		painter.drawText(fundData.getAmountText(), leftColumn + labelW, 3);

		painter.setColor(AppUtil.labelColor);
		painter.drawText("高:", leftColumn, centerY + 3);
		painter.setColor(fundData.getHighColor());
		painter.drawText(fundData.getHigh(), leftColumn + labelW, centerY + 3);

		painter.setColor(AppUtil.labelColor);
		painter.drawText("低:", leftColumn, centerY * 2 + 3);
		painter.setColor(fundData.getLowColor());
		painter.drawText(fundData.getLow(), leftColumn + labelW, centerY * 2 + 3);

		painter.setColor(AppUtil.labelColor);
		painter.drawText("开:", rightColumn, 3);
		painter.setColor(fundData.getOpenColor());
		painter.drawText(fundData.getOpen(), rightColumn + labelW, 3);

		painter.setColor(AppUtil.labelColor);
		painter.drawText("收:", rightColumn, centerY + 3);
		painter.setColor(fundData.getCloseColor());
		painter.setColor(fundData.getBaseColor());
		painter.drawText(fundData.getClose(), rightColumn + labelW, centerY + 3);

		painter.setColor(AppUtil.labelColor);
		painter.drawText("时:", rightColumn, centerY * 2 + 3);
		painter.setColor(fundData.getBaseColor());
		painter.drawText(fundData.getTime(), rightColumn + labelW, centerY * 2 + 3);
	}

	private void drawFundInfo(Painter painter, int left, int top) {
		int h = getFormHeight();
		int lineHeight = getLineHeight();
		boolean isIndex = AppState.isMoneyFund(currentType);
		// Label column width is the four-character label plus a 6 px gap; the right-hand labels
		// reuse it.
		int labelW = painter.textWidth("基金名称") + 6;
		if (isIndex) {
			// The single name row is centred vertically; with h = 100 and lineHeight = 20 it sits
			// at y = 40.
			int baseY = h / 2 - lineHeight / 2;
			// 基金名称
			painter.setColor(AppUtil.labelColor);
			painter.drawText("基金名称", 3, baseY);
			painter.setColor(-22016);
			// A name wider than half the form minus the label column is split at its middle
			// character; with nine characters, four go half a line above baseY and five half a
			// line below.
			if ((int) measureWidth(fundData.getName(), AppState.getSmallTextSize()) > getFormWidth() / 2
					- (3 + labelW)) {
				int half = fundData.getName().length() / 2;
				String text = fundData.getName().substring(0, half);
				String text1 = fundData.getName().substring(half,
						fundData.getName().length());
				painter.drawText(text, 3 + labelW, baseY - lineHeight / 2);
				painter.drawText(text1, 3 + labelW, baseY + lineHeight / 2);
			} else
				painter.drawText(fundData.getName(), 3 + labelW, baseY);
			// 万份收益、七日年化

			left = 3 + getFormWidth() / 2;
			// The two right-hand rows use y = (h/2 − lineHeight)/2 and that plus (h −
			// lineHeight)/2; with h = 100 and lineHeight = 20 that is 15 and 55.
			baseY = (h / 2 - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("万份收益", left, baseY);
			painter.setColor(AppUtil.labelColor);
			painter.drawText(fundData.getTenThousandIncome(), left + labelW, baseY);

			baseY += (h - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("七日年化", left, baseY);
			painter.setColor(-22016);
			painter.drawText(fundData.getSevenDayYield(), left + labelW, baseY);
		} else {
			// 基金名称
			int baseY = (h / 2 - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("基金名称", 3, baseY);
			painter.setColor(-22016);
			if ((int) measureWidth(fundData.getName(), AppState.getSmallTextSize()) > getFormWidth() / 2
					- (3 + labelW)) {
				int half = fundData.getName().length() / 2;
				String text = fundData.getName().substring(0, half);
				String text1 = fundData.getName().substring(half,
						fundData.getName().length());
				painter.drawText(text, 3 + labelW, baseY - lineHeight / 2);
				painter.drawText(text1, 3 + labelW, baseY + lineHeight / 2);
			} else
				painter.drawText(fundData.getName(), 3 + labelW, baseY);
			// 基金净值
			baseY += (h - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("基金净值", 3, baseY);
			painter.setColor(fundData.getPriceColor());
			painter.drawText(fundData.getPrice(), 3 + labelW, baseY);

			// 周月涨幅
			left = 3 + getFormWidth() / 2;
			baseY = (h / 2 - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("周涨幅", left, baseY);
			painter.setColor(fundData.getWeekChangeColor());
			// The week and month labels are three characters, so their values start at three
			// quarters of the four-character label width.
			painter.drawText(fundData.getWeekChange(), left + labelW * 3 / 4, baseY);

			baseY += (h - lineHeight) / 2;
			painter.setColor(AppUtil.labelColor);
			painter.drawText("月涨幅", left, baseY);
			painter.setColor(fundData.getMonthChangeColor());
			painter.drawText(fundData.getMonthChange(), left + labelW * 3 / 4, baseY);
		}
		// The self-stock icon sits 6 px from the right edge, centred vertically, and the touch
		// area spans from its left edge to the form edge at full height.
		measure.drawIcon(stockIcon, getFormWidth() - 6 - stockIcon.getIconWidth(), h / 2
				- stockIcon.getIconHeight() / 2, Paint.Align.LEFT);

		actionRect = new PageConfig(getFormWidth() - 6 - stockIcon.getIconWidth(), 0,
				getFormWidth(), h);
	}

	@Override
	public byte[] buildRequest(RequestPacket pkt) {
		int requestId = pkt.requestId;
		// Before the first quote arrives, the request falls back to currentCode and currentType.
		// The code is trimmed and joined to the market with "|".
		String code = fundData == null ? currentCode : fundData.getCode();
		int market = fundData == null ? currentType : fundData.getMarketType();
		return AppState.buildRequest(pkt, code.trim() + "|" + market, toggleState, 0);
	}

	@Override
	public synchronized void handleResponse(RequestPacket pkt) {
		int requestId = pkt.requestId;
		// Both this and onDraw are synchronized on the form, so parsing into it and drawing from
		// it do not run at the same time.
		AppState.parseResponse(pkt, this);
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	public void onStateChanged(boolean replace) {
		redraw();
	}

	/**
	 * Runs only when appState.isNotSpecialMode; records the flag first because buildRequest reads
	 * toggleState when the packet is sent with forceReload set.
	 */
	public void sendToggleRequest(boolean added) {
		if (appState.isNotSpecialMode()){
			toggleState = added ? 1 : 0;
			RequestPacket pkt = new RequestPacket(0x37, 0, this);
			if (pkt != null) {
				pkt.forceReload = true;
				pkt.send();
			}
		}
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		measure.setCanvas(canvas);
		contentLeft = 3;
		rightColumnX = getFormWidth() - 3;
		resetPaint();
		// fundData is dereferenced without a check, so a quote must already be loaded.
		measure.setColor(fundData.getPriceColor());
		if (AppState.isFund(currentType)) {// 基金
			drawBackground();
			drawFundInfo(measure, 0, 0);
		} else {
			// The industry tile appears only for industry codes longer than three characters;
			// otherwise titleRect is cleared so stale taps cannot open the industry page.
			if (fundData.getIndustryCode().length() > 3) {
				int iconW = industryIcon.getIconWidth();
				rightColumnX -= iconW;
				int halfIcon = iconW / 2;
				// 绘制板块图标
				measure.drawIcon(industryIcon, rightColumnX, (getFormHeight() - industryIcon.getIconHeight()) / 2, Paint.Align.CENTER);
				// 板块指数
				titleRect = new PageConfig(rightColumnX, 0, getFormWidth(),
						getFormHeight());
				measure.setTextSize(AppState.getTextSize());
				measure.setColor(textColor);
				// A name wider than the reference label is right-aligned to the icon's right edge,
				// otherwise centred over the icon.
				if (measure.measureText(fundData.getIndustryName(), AppState.getTextSize()) > measure.measureText(
						"板块指数", AppState.getTextSize()))
					// 名称比“板块指数”宽时右对齐
					measure.drawText(fundData.getIndustryName(),
							rightColumnX + halfIcon + halfIcon, getFormHeight() / 2
									- 3 - measure.getFontHeight() / 2, Paint.Align.RIGHT);
				else
					// 否则居中
					measure.drawText(fundData.getIndustryName(), rightColumnX + halfIcon,
							getFormHeight() / 2 - 3 - measure.getFontHeight() / 2,
							Paint.Align.CENTER);

				measure.setColor(fundData.getIndustryChangeColor());
				measure.drawText(fundData.getIndustryChange(), halfIcon + rightColumnX,
						getFormHeight() / 2 + 3 + measure.getFontHeight(), Paint.Align.CENTER);
			} else
				titleRect = null;

			measure.setStrokeWidth(2.0F);
			// The price uses double text size, and its baseline sits one font height plus 3 px
			// down from the top.
			measure.setTextSize(AppState.getTextSize() * 2);
			int baseY = measure.getFontHeight() + 3;
			measure.setColor(fundData.getPriceColor());
			measure.drawText(fundData.getPrice(), 3, baseY, Paint.Align.LEFT);

			// The icon starts after the price plus one space measured at double size; its touch
			// area adds 3 px of padding on every side.
			int contentRight = (int) measure.measureText(
					(fundData.getPrice() + " "), AppState.getTextSize() * 2);

			measure.drawIcon(stockIcon, contentRight, baseY / 2
					- stockIcon.getIconHeight() / 2 + 9, Paint.Align.LEFT);
			actionRect = new PageConfig(contentRight - 3, 3,
					contentRight + stockIcon.getIconWidth() + 3, 3 + stockIcon.getIconHeight()
							+ 3);

			contentRight += stockIcon.getIconWidth();

			resetPaint();
			baseY = getFormHeight() - (measure.getFontHeight() + 3);
			measure.setColor(fundData.getChangeColor());
			measure.drawText(fundData.getChange(), 3, baseY, Paint.Align.LEFT);

			// contentRight grows to at least the width of change, rate and two spaces, and the
			// rate is drawn ending there by subtracting its own width.
			int bw = Painter.stringWidth(fundData.getChange() + fundData.getChangeRate()
					+ "  ", AppState.getTextSize());

			if (contentRight < bw)
				contentRight = bw;
			measure.setColor(fundData.getChangeRateColor());
			bw = measure.textWidth(fundData.getChangeRate());
			measure.drawText(fundData.getChangeRate(), contentRight - bw, baseY, Paint.Align.LEFT);

			contentLeft = contentRight;

			// The six-field block fills the space between the price area and the industry tile.
			drawQuoteBlock(measure, contentLeft, rightColumnX);

			// The guide overlay appears only when both touch areas exist and
			// appState.drawnFlags[1] is set.
			if (titleRect != null && actionRect != null
					&& appState.drawnFlags[1]) {
				// 自选按钮、板块区域等位置交给提示层
				PageConfig config[] = new PageConfig[4];
				// config[0] and config[1] are the same objects as actionRect and titleRect, so
				// widening them also enlarges the touch areas until the next draw rebuilds them.
				config[0] = actionRect;
				config[0].left -= stockIcon.getIconWidth();

				config[1] = titleRect;
				config[1].right += industryIcon.getIconHeight() / 2;

				config[2] = new PageConfig(appState.screenWidth / 2,
						GridLayout.top + 10, 0, 0);
				resetPaint();
				int charW = (int) measureTextWidth(fundData.getPrice());
				config[3] = new PageConfig(charW + 30, GridLayout.top
						+ ((appState.fontSize - GridLayout.top - AppState
								.getHost(view).toolbar.getHeight()) / 3), 0, 0);
				config[3].right -= 10;
				AppState.showGuide(
						1, config, view);
				// Guide 1 is recorded as shown for this page.
				AppState.setGuideShown(FormState.pageIndex, 1);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int curX = (int) ev.getX();
		int curY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (actionRect != null && actionRect.contains(curX, curY)) {
				actionPressed = true;
				titlePressed = false;
			} else if (titleRect != null && titleRect.contains(curX, curY)) {
				actionPressed = false;
				titlePressed = true;
			} else
				actionPressed = titlePressed = false;
			break;
		case MotionEvent.ACTION_UP:
			if (actionRect != null && actionRect.contains(curX, curY)) {
				titlePressed = false;
				if (actionPressed) {
					actionPressed = false;
					// added is the membership before the change; refreshData then picks the
					// matching add or delete icon, and the same flag goes into the toggle request.
					if (AppUtil.isValidCode(fundData.getCode().trim())) {
						StockKey key = new StockKey(fundData.getName(),
								fundData.getCode(), fundData.getMarketType());
						// The self-stock list is loaded first when the default-list flag is set,
						// so the membership test sees current data.
						if (AppUtil.isFlagSet(AppState.defaultSelfStockList))
							AppState.loadSelfStocks();
						boolean added = AppState.isSelfStock(key);
						AppState.updateSelfStock(added, key);

						refreshData();
						reload();
						sendToggleRequest(added);
						onStateChanged(true);
					}
				}
			} else if (titleRect != null && titleRect.contains(curX, curY)) {
				actionPressed = false;
				if (titlePressed) {
					titlePressed = false;
					String textCode = fundData.getIndustryCode();
					String textTitle = fundData.getIndustryName();
					// An empty industry code does nothing; otherwise the form switches to that
					// code with type 0 and passes the title and code as parameters to page 1505.
					if (!AppUtil.isEmpty(textCode)) {
						currentCode = textCode;
						stockName = textTitle;
						currentType = 0;
						AppUtil.setParam("PARAM_TITLE", stockName);
						AppUtil.setParam("PARAM_HQMENUACTION",
								"20199");
						AppUtil.setParam("PARAM_INFOSTRING",
								currentCode);
						AppUtil.setParam("PARAM_MENU_PAGETYPE",
								"");
						AppState.getHost(view).getPage((View) null).open(1505, false);
					}
				}
			} else
				actionPressed = titlePressed = false;
			break;
		}
		// Every event is also passed to the base form, whether or not a tap fired here.
		return super.onTouchEvent(ev);
	}

	@Override
	public void loadIndustryIcon() {
		// Square icon 6 px shorter than the form.
		int size = getFormHeight() - 6;
		industryIcon = new BitmapIcon(AppState.activity,
				AppUtil.getDrawableId(getContext(),
						"tzt_industry"), size, size);
	}

	@Override
	public void refreshData() {
		// Copies the shared quote, then makes the industry icon at least as wide as the reference
		// label plus 6 px, rounded; a measured 47.3 gives (int)(53.8) = 53.
		fundData = AppHelper.quote;
		int w = (int) (measure.measureText("板块指数", AppState.getTextSize()) + 6.0F + 0.5);
		int h = (int) (measure.measureText("板块指数", AppState.getTextSize()) + 6.0F + 0.5);
		if (w < h)
			w = h;
		// A narrower target leaves a wider-than-tall icon reset to a square of its height.
		if (w > industryIcon.getIconWidth())
			industryIcon.setSize(w, industryIcon.getIconHeight());
		else if (industryIcon.getIconHeight() < industryIcon.getIconWidth() && w < industryIcon.getIconHeight())
			industryIcon.setSize(industryIcon.getIconHeight(), industryIcon.getIconHeight());

		// 代码为空且类型为-1时保留已有的自选图标
		int resId = -1;
		// With an empty code, market type −1 and an existing icon, the current icon is kept;
		// otherwise the delete or add icon is chosen by self-stock membership.
		if (AppUtil.isEmpty(fundData.getCode()) && fundData.getMarketType() == -1
				&& stockIcon != null)
			resId = -1;
		else if (AppState.isSelfStock(new StockKey(fundData.getCode(), fundData
				.getMarketType())))
			resId = AppUtil.getDrawableId(getContext(), "tzt_padquerydelstock");
		else
			resId = AppUtil.getDrawableId(getContext(), "tzt_padqueryaddstock");

		// The self-stock icon is a square of half the form height minus 6 px.
		if (resId != -1)
			stockIcon = new BitmapIcon(
					AppState.activity,
					resId,
					getFormHeight() / 2 - 6, getFormHeight() / 2 - 6);
	}
}
