/*
 * Turns a raw quote array into display strings and colours on a StockData object, and repaints one
 * of three top-quote layouts picked by an integer code. fillStockData reads fields by fixed
 * position in values, using values[0] as the baseline for most price colours. stockType picks one
 * of three fill paths: a volume, amount and counter set; a single best bid/ask set; or a full book
 * with valuation figures, which one subset leaves early with scaled auxiliary fields. An optional
 * depth array adds ten more levels. repaintTopQuote is gated by repaintPaused and logs any failure
 * instead of throwing.
 */
package com.zalravel.android.simple.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.zalravel.android.simple.base.DataStore;
import com.zalravel.android.simple.base.StockData;
import com.zalravel.android.simple.layout.ChartTopLayout;
import com.zalravel.android.simple.layout.ListTopLayout;
import com.zalravel.android.simple.layout.QuoteTopLayout;
import com.zalravel.android.simple.tool.LogUtil;
import java.util.Vector;

/**
 * 程序状态标志，及一些通用常用值
 */
public class AppState {
	
	//重绘顶部行情
	public void repaintTopQuote(int code) {
		// While repaintPaused is true the call returns before any layout is reached, so repaints
		// requested during the pause are dropped rather than queued.
		if(repaintPaused) {
			return;
		}
		try {
			// Only codes 1600, 1601 and 1995 do anything, mapping to the quote, list and chart top
			// layouts; each repaint gets a new RequestPacket(0, 0, null), and any other code falls
			// through to a no-op.
			switch(code) {
				case 1600:
					QuoteTopLayout.instance.repaint(new RequestPacket(0, 0, null));
					break;
				case 1601:
					ListTopLayout.instance.repaint(new RequestPacket(0, 0, null));
					break;
				case 1995:
					ChartTopLayout.instance.repaint(new RequestPacket(0, 0, null));
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Any exception, including a NullPointerException when the chosen static instance is
			// null, is logged with its stack trace and not rethrown, so the caller carries on.
			LogUtil.log("RC.repaintTopHq", Log.getStackTraceString(e));
		}
	}
	

	
	//根据行情数据填充股票数据
	public StockData fillStockData(StockData stockData, long[] values, long[] depthValues, int decimals,
			int stockType, int index) {
		// With null values nothing is written and stockData comes back unchanged; the depth block
		// sits inside this check, so depthValues is ignored too.
		if(values != null) {
			// Most price colours are relative to this previous close at index 0; change, ratio and
			// speed colours compare against 0 instead.
			long preClose = values[0];
			stockData.setNewPrice(AppUtil.formatPrice(values[4], false, true, decimals, stockType));
			stockData.setNewPriceColor(AppUtil.getPriceColor(values[4], preClose));
			// A latest price of 0 is logged with the formatted result.
			if(values[4] == 0L) {
				LogUtil.log("m_pStockData", "    m_pStockData=" + stockData.getNewPrice() + ";" + values[4]);
			}
			// When the latest price is 0, change and change percent are formatted from 0, not from
			// values[29] and values[30], so an untraded item shows zero change; the colour on the
			// next line still comes from values[29] against 0.
			stockData.setChange(AppUtil.formatPrice(values[4] == 0L ? 0L : values[29], false, values[4] == 0L, decimals, stockType));
			stockData.setChangeColor(AppUtil.getPriceColor(values[29], 0L));
			stockData.setChangePercent(AppUtil.formatRatio(values[4] == 0L ? 0L : values[30], 10000, false));
			// Reuses the change colour, so it depends on setChangeColor having run first.
			stockData.setChangePercentColor(stockData.getChangeColor());
			stockData.setPreClose(AppUtil.formatPrice(values[0], false, true, decimals, stockType));
			// preClose is compared with itself, so this colour is whatever getPriceColor returns
			// for two equal values.
			stockData.setPreCloseColor(AppUtil.getPriceColor(preClose, preClose));
			stockData.setOpenPrice(AppUtil.formatPrice(values[1], false, true, decimals, stockType));
			stockData.setOpenColor(AppUtil.getPriceColor(values[1], preClose));
			stockData.setHighPrice(AppUtil.formatPrice(values[2], false, true, decimals, stockType));
			stockData.setHighColor(AppUtil.getPriceColor(values[2], preClose));
			stockData.setLowPrice(AppUtil.formatPrice(values[3], false, true, decimals, stockType));
			stockData.setLowColor(AppUtil.getPriceColor(values[3], preClose));
			// Each branch fills a different set of fields; fields a branch skips keep whatever the
			// StockData already held.
			switch (stockType) {
			case 16:
			case 32:
			case 4352:
			case 4608:
				stockData.setVolume(values[5] > 100000000L
						? AppUtil.formatPrice(values[5] / 100000L, false, true, 2, stockType) + "\u4ebf"
						: values[5] > 10000L
						? String.valueOf(values[5] / 10000L) + "\u4e07"
						: String.valueOf(values[5]));
				stockData.setAmount(values[6] > 10000000L
						? AppUtil.formatPrice(values[6] / 10000L, false, true, 2, stockType) + "\u4ebf"
						: values[6] > 1000L
						? String.valueOf(values[6] / 1000L) + "\u4e07"
						: String.valueOf(values[6] * 10L));
				stockData.setBuyVolumeTotal(values[9] > 100000000L
						? String.valueOf(values[9] / 100000000L) + "\u4ebf"
						: values[9] > 10000L
						? String.valueOf(values[9] / 10000L) + "\u4e07"
						: String.valueOf(values[9]));
				stockData.setSellVolumeTotal(values[10] > 100000000L
						? String.valueOf(values[10] / 100000000L) + "\u4ebf"
						: values[10] > 10000L
						? String.valueOf(values[10] / 10000L) + "\u4e07"
						: String.valueOf(values[10]));
				stockData.setBidRatio(AppUtil.formatRatio(values[13], 10000, false));
				stockData.setBidRatioColor(AppUtil.getPriceColor(values[13], 0L));
				stockData.setBidDiff(String.valueOf(values[14]));
				stockData.setBidDiffColor(AppUtil.getPriceColor(values[14], 0L));
				AppUtil.formatNumber(values[7], 0, 0);
				stockData.setRiseCount(String.valueOf(values[7]));
				AppUtil.formatNumber(values[15], 0, 0);
				// A negative flat count is shown as "--"; rise and fall counts print their raw
				// values.
				stockData.setFlatCount(values[15] < 0L ? "--" : String.valueOf(values[15]));
				AppUtil.formatNumber(values[8], 0, 0);
				stockData.setFallCount(String.valueOf(values[8]));
				stockData.setAmplitude(AppUtil.formatRatio(values[31], 10000, false));
				break;
			// This group fills amplitude from index 33 and only the first bid/ask level, with
			// sizes via formatDecimal using the decimals from getPriceDecimals(values, 46, index).
			case 81:
			case 82:
			case 83:
			case 33024:
			case 33280:
			case 33536:
				stockData.setAmplitude(AppUtil.formatRatio(values[33], 10000, false));
				stockData.setSellPrice1(AppUtil.formatPrice(values[13], false, true, decimals, stockType));
				stockData.setSellColor1(AppUtil.getPriceColor(values[13], preClose));
				stockData.setSellVolume1(String.valueOf(AppUtil.formatDecimal(values[14], getPriceDecimals(values, 46, index), 0)));
				stockData.setBuyPrice1(AppUtil.formatPrice(values[7], false, true, decimals, stockType));
				stockData.setBuyColor1(AppUtil.getPriceColor(values[7], preClose));
				stockData.setBuyVolume1(String.valueOf(AppUtil.formatDecimal(values[8], getPriceDecimals(values, 46, index), 0)));
				stockData.setCurrentVolume(String.valueOf(AppUtil.formatDecimal(values[27], getPriceDecimals(values, 46, index), 0)));
				break;
			// All other types fill level-1 quotes here, then either the auxiliary subset below or
			// the full book after it.
			default:
				stockData.setSellPrice1(AppUtil.formatPrice(values[13], false, true, decimals, stockType));
				stockData.setSellColor1(AppUtil.getPriceColor(values[13], preClose));
				stockData.setSellVolume1(String.valueOf(AppUtil.formatVolume(values[14], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setBuyPrice1(AppUtil.formatPrice(values[7], false, true, decimals, stockType));
				stockData.setBuyColor1(AppUtil.getPriceColor(values[7], preClose));
				stockData.setBuyVolume1(String.valueOf(AppUtil.formatVolume(values[8], getPriceDecimals(values, 46, index), 1, true)));
				// The two tests together amount to stockType > 8192; such types get auxiliary
				// fields, mostly raw values integer-divided by 100, and then leave the switch.
				if(stockType > 70 && stockType > 8192) {
					stockData.setBidRatio(AppUtil.formatRatio(values[31], 10000, false));
					stockData.setBidRatioColor(AppUtil.getPriceColor(values[31], 0L));
					stockData.setBidDiff(String.valueOf(values[32] / 100L));
					stockData.setBidDiffColor(stockData.getBidRatioColor());
					stockData.setVolume(String.valueOf(values[5] / 100L));
					stockData.setAuxVolume(String.valueOf(values[9] / 100L));
					stockData.setCurrentVolume(String.valueOf(values[27] / 100L));
					stockData.setAuxAmount(String.valueOf(values[19] / 100L));
					stockData.setInnerVolume(String.valueOf(AppUtil.formatNumber(values[15], getPriceDecimals(values, 46, index), decimals)));
					stockData.setOuterVolume(String.valueOf(AppUtil.formatNumber(values[17], getPriceDecimals(values, 46, index), decimals)));
					stockData.setAuxRatio(String.valueOf(AppUtil.formatDecimal(values[21], 2, 0)));
					stockData.setAuxPrice1(String.valueOf(values[22] / 100L));
					stockData.setAuxPrice1Color(AppUtil.getPriceColor(values[22], preClose));
					stockData.setAuxPrice2(String.valueOf(values[23] / 100L));
					stockData.setAuxPrice2Color(AppUtil.getPriceColor(values[23], preClose));
					stockData.setAuxPrice3(String.valueOf(values[25] / 100L));
					stockData.setAuxPrice3Color(AppUtil.getPriceColor(values[25], preClose));
					stockData.setCurrentVolume(String.valueOf(values[27] / 100L));
					// This break leaves the switch, not the method, so the depth block below still
					// runs for these types.
					break;
				}
				// Reached only by default types with stockType of 8192 or less.
				stockData.setAveragePrice(AppUtil.formatPrice(values[28], false, true, decimals, stockType));
				stockData.setAveragePriceColor(AppUtil.getPriceColor(values[28], preClose));
				stockData.setVolume(String.valueOf(AppUtil.formatVolume(values[5], getPriceDecimals(values, 46, index), 2, true)));
				stockData.setAmount(String.valueOf(AppUtil.formatVolume(values[6], 0, 2, true)));
				// The result of getPriceDecimals is used as an index into AppUtil.unitDivisors, so
				// it must fall inside that array.
				stockData.setCurrentVolume(String.valueOf(values[27] / AppUtil.unitDivisors[getPriceDecimals(values, 46, index)]));
				stockData.setTurnoverRate(AppUtil.formatRatio(values[34], 10000, false));
				stockData.setBidRatio(AppUtil.formatRatio(values[31], 10000, false));
				stockData.setBidRatioColor(AppUtil.getPriceColor(values[31], 0L));
				stockData.setBidDiff(String.valueOf(AppUtil.formatVolume(values[32], getPriceDecimals(values, 46, index), 2, true)));
				stockData.setBidDiffColor(AppUtil.getPriceColor(values[32], 0L));
				stockData.setInnerVolume(String.valueOf(AppUtil.formatNumber(values[35], getPriceDecimals(values, 46, index), decimals)));
				stockData.setOuterVolume(String.valueOf(AppUtil.formatNumber(values[36], getPriceDecimals(values, 46, index), decimals)));
				// Book levels are interleaved as price then size: sell levels 1 to 5 sit at 13,
				// 15, 17, 23, 25 and buy levels 1 to 5 at 7, 9, 11, 19, 21, each size in the next
				// slot.
				stockData.setSellPrice5(AppUtil.formatPrice(values[25], false, true, decimals, stockType));
				stockData.setSellColor5(AppUtil.getPriceColor(values[25], preClose));
				stockData.setSellVolume5(String.valueOf(AppUtil.formatVolume(values[26], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setSellPrice4(AppUtil.formatPrice(values[23], false, true, decimals, stockType));
				stockData.setSellColor4(AppUtil.getPriceColor(values[23], preClose));
				stockData.setSellVolume4(String.valueOf(AppUtil.formatVolume(values[24], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setSellPrice3(AppUtil.formatPrice(values[17], false, true, decimals, stockType));
				stockData.setSellColor3(AppUtil.getPriceColor(values[17], preClose));
				stockData.setSellVolume3(String.valueOf(AppUtil.formatVolume(values[18], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setSellPrice2(AppUtil.formatPrice(values[15], false, true, decimals, stockType));
				stockData.setSellColor2(AppUtil.getPriceColor(values[15], preClose));
				stockData.setSellVolume2(String.valueOf(AppUtil.formatVolume(values[16], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setBuyPrice2(AppUtil.formatPrice(values[9], false, true, decimals, stockType));
				stockData.setBuyColor2(AppUtil.getPriceColor(values[9], preClose));
				stockData.setBuyVolume2(String.valueOf(AppUtil.formatVolume(values[10], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setBuyPrice3(AppUtil.formatPrice(values[11], false, true, decimals, stockType));
				stockData.setBuyColor3(AppUtil.getPriceColor(values[11], preClose));
				stockData.setBuyVolume3(String.valueOf(AppUtil.formatVolume(values[12], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setBuyPrice4(AppUtil.formatPrice(values[19], false, true, decimals, stockType));
				stockData.setBuyColor4(AppUtil.getPriceColor(values[19], preClose));
				stockData.setBuyVolume4(String.valueOf(AppUtil.formatVolume(values[20], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setBuyPrice5(AppUtil.formatPrice(values[21], false, true, decimals, stockType));
				stockData.setBuyColor5(AppUtil.getPriceColor(values[21], preClose));
				stockData.setBuyVolume5(String.valueOf(AppUtil.formatVolume(values[22], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setAmplitude(AppUtil.formatRatio(values[33], 10000, false));
				stockData.setRiseSpeed(AppUtil.formatRatio(values[38], 10000, false));
				stockData.setRiseSpeedColor(AppUtil.getPriceColor(values[38], 0L));
				stockData.setVolumeRatio(AppUtil.formatDecimal(values[37], 2, 2));
				stockData.setNetAssetPerShare(AppUtil.formatDecimal(values[39], 3, decimals));
				stockData.setEarningsPerShare(AppUtil.formatDecimal(values[40], 4, decimals));
				stockData.setEarningsPerShareColor(AppUtil.getPriceColor(values[40], 0L));
				// Guards the division below; with earnings at 0 the P/E field is not written and
				// keeps its previous content.
				if(values[40] != 0L) {
					// P/E is price times 10000 over earnings in integer arithmetic, e.g. 1250 *
					// 10000 / 500 = 25000, then formatted with the decimals for this stockType.
					stockData.setPeRatio(AppUtil.formatDecimal(values[4] * 10000L / values[40], AppUtil.getDecimals(stockType), decimals));
				}
				stockData.setTotalShares(String.valueOf(AppUtil.formatNumber(values[41], values[41] > 10000L ? 4 : 0, decimals))
						+ (values[41] > 10000L ? "\u4ebf" : "\u4e07"));
				// Market value multiplies shares, price and 10000 as longs; a product beyond
				// Long.MAX_VALUE wraps silently before formatting.
				stockData.setTotalMarketValue(AppUtil.formatVolume(values[41] * values[4] * 10000L, AppUtil.getDecimals(stockType), decimals, true));
				// Float shares follow the same 10000 threshold and suffix rule as total shares
				// above.
				stockData.setFloatShares(String.valueOf(AppUtil.formatNumber(values[42], values[42] > 10000L ? 4 : 0, decimals))
						+ (values[42] > 10000L ? "\u4ebf" : "\u4e07"));
				stockData.setFloatMarketValue(AppUtil.formatVolume(values[42] * values[4] * 10000L, AppUtil.getDecimals(stockType), decimals, true));
				break;
			}
			//扩展档位行情
			if(depthValues != null) {
				stockData.setDepthPrice1(AppUtil.formatPrice(depthValues[0], false, true, decimals, stockType));
				stockData.setDepthColor1(AppUtil.getPriceColor(depthValues[0], preClose));
				stockData.setDepthVolume1(String.valueOf(AppUtil.formatVolume(depthValues[1], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice2(AppUtil.formatPrice(depthValues[2], false, true, decimals, stockType));
				stockData.setDepthColor2(AppUtil.getPriceColor(depthValues[2], preClose));
				stockData.setDepthVolume2(String.valueOf(AppUtil.formatVolume(depthValues[3], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice3(AppUtil.formatPrice(depthValues[4], false, true, decimals, stockType));
				stockData.setDepthColor3(AppUtil.getPriceColor(depthValues[4], preClose));
				stockData.setDepthVolume3(String.valueOf(AppUtil.formatVolume(depthValues[5], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice4(AppUtil.formatPrice(depthValues[6], false, true, decimals, stockType));
				stockData.setDepthColor4(AppUtil.getPriceColor(depthValues[6], preClose));
				stockData.setDepthVolume4(String.valueOf(AppUtil.formatVolume(depthValues[7], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice5(AppUtil.formatPrice(depthValues[8], false, true, decimals, stockType));
				stockData.setDepthColor5(AppUtil.getPriceColor(depthValues[8], preClose));
				stockData.setDepthVolume5(String.valueOf(AppUtil.formatVolume(depthValues[9], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice6(AppUtil.formatPrice(depthValues[10], false, true, decimals, stockType));
				stockData.setDepthColor6(AppUtil.getPriceColor(depthValues[10], preClose));
				stockData.setDepthVolume6(String.valueOf(AppUtil.formatVolume(depthValues[11], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice7(AppUtil.formatPrice(depthValues[12], false, true, decimals, stockType));
				stockData.setDepthColor7(AppUtil.getPriceColor(depthValues[12], preClose));
				stockData.setDepthVolume7(String.valueOf(AppUtil.formatVolume(depthValues[13], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice8(AppUtil.formatPrice(depthValues[14], false, true, decimals, stockType));
				stockData.setDepthColor8(AppUtil.getPriceColor(depthValues[14], preClose));
				stockData.setDepthVolume8(String.valueOf(AppUtil.formatVolume(depthValues[15], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice9(AppUtil.formatPrice(depthValues[16], false, true, decimals, stockType));
				stockData.setDepthColor9(AppUtil.getPriceColor(depthValues[16], preClose));
				stockData.setDepthVolume9(String.valueOf(AppUtil.formatVolume(depthValues[17], getPriceDecimals(values, 46, index), 1, true)));
				stockData.setDepthPrice10(AppUtil.formatPrice(depthValues[18], false, true, decimals, stockType));
				stockData.setDepthColor10(AppUtil.getPriceColor(depthValues[18], preClose));
				stockData.setDepthVolume10(String.valueOf(AppUtil.formatVolume(depthValues[19], getPriceDecimals(values, 46, index), 1, true)));
			}
		}
		// The same object passed in is returned after in-place updates, so callers may ignore the
		// return value; a null stockData with non-null values throws on the first setter.
		return stockData;
	}
}
