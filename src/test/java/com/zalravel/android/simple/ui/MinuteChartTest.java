package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.FormBase;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The minute chart, opened from MainActivity by page type for the stock picked the way the
 * detail pages pick it (FormBase.currentCode and the market), filled from the stand-in's minutes
 * (20109), and refreshed by its own timer from the last minute it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteChartTest {

	private static MinuteChartView open(AppRun app, int pageType, String code, int market) {
		FormBase.currentCode = code;
		FormBase.currentType = market;
		FormBase.marketNo = market;
		View view = app.open(pageType);
		assertTrue(view instanceof MinuteChartView);
		return (MinuteChartView) view;
	}

	private static MinuteData minutes(MinuteChartView page) throws Exception {
		Field f = MinuteChartView.class.getDeclaredField("gridData");
		f.setAccessible(true);
		return (MinuteData) f.get(page);
	}

	@Test
	public void theChartHoldsTheStandInsMinutesAndAddsOnRefresh() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView page = open(app, 1605, "600000", 0x1101);
			assertTrue(app.waitFor(() -> page.itemCount > 0, 5000));
			assertEquals(1052, page.prevClose); // 浦发银行's previous close 10.52
			assertEquals(2, page.precision);
			assertEquals(240, page.textSize);
			assertEquals("09:30", page.sessionTimes[0]);
			assertEquals(120, page.sessionMinutes[0]);
			MinuteData data = minutes(page);
			int first = page.itemCount;
			for (int m = 0; m < first; m++) {
				assertTrue(Math.abs(data.prices[m] - 1052) <= 106); // within the 10% limits
				assertTrue(data.volumes[m] >= 100 && data.volumes[m] % 100 == 0);
				assertTrue(data.avgPrices[m] >= page.lowPrice && data.avgPrices[m] <= page.highPrice);
			}
			assertEquals(data.volumes[0], data.sumVolumes[0]);
			assertEquals(first - 1, page.requestStart); // the next request asks again from the last minute

			// the page's own timer (AppHelper.refreshPeriod) asks again: one more minute comes
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertTrue(app.waitFor(() -> page.itemCount == first + 1, 5000));
			data = minutes(page);
			assertEquals(data.sumVolumes[first - 1] + data.volumes[first], data.sumVolumes[first]);
			// the cursor follows the newest minute: its change against the previous close
			assertEquals(first, page.cursorIndex);
			assertEquals(data.prices[first] - 1052, Long.parseLong(page.tableData[1][3].replace(".", "")));
			page.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

			// the left key puts the cursor on the newest minute, then steps back; the first back
			// key only hides the cursor, and the chart stays on show
			page.onKey(21);
			assertTrue(page.cursorActive);
			assertEquals(first, page.cursorIndex);
			page.onKey(21);
			assertEquals(first - 1, page.cursorIndex);
			page.onKey(4);
			assertEquals(false, page.cursorActive);
			assertTrue(app.group.currentView == page);
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndLeavesTheChartEmpty() throws Exception {
		try (AppRun app = AppRun.start()) {
			MinuteChartView page = open(app, 1605, "999999", 0x1101);
			assertTrue(app.waitFor(() -> "股票代码不存在: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertEquals(0, page.itemCount);
		}
	}
}
