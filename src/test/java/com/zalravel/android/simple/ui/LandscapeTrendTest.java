/*
 * Builds the landscape trend activity through Robolectric while an AppRun instance is running, and
 * passes the stock through AppUtil's parameter table. It then finds the activity's
 * TrendLandScapeView by walking the content view tree. One test waits for the chart to fill,
 * checks its fields against code 600000, draws it on an 800 by 480 bitmap and drives its key
 * handler. The other checks that an unknown code brings a refusal toast and leaves the chart
 * ignoring the left key. start writes every parameter before it builds the activity.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.GjscHqTrendLandScapeActivity;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.TrendLandScapeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The landscape trend activity's minute chart (TrendLandScapeView), started over the running
 * MainActivity with the stock in the parameter table: it holds the stand-in's minutes (20109).
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTrendTest {

	/**
	 * Sets page type, name, code and market type, then builds the activity through create, start
	 * and resume with setup(). The test fails here if no TrendLandScapeView is in the tree.
	 */
	private static TrendLandScapeView start(String code) {
		AppUtil.setParam("PARAM_PUSH_PageType", "1601");
		AppUtil.setParam("PARAM_STOCKNAME", "浦发银行");
		AppUtil.setParam("PARAM_STOCKCODE", code);
		// The market type goes in as its decimal string: 0x1101 is 4096 + 256 + 1, so the stored
		// text is "4353".
		AppUtil.setParam("PARAM_STOCKTYPE", Integer.toString(0x1101));
		GjscHqTrendLandScapeActivity activity = Robolectric.buildActivity(GjscHqTrendLandScapeActivity.class).setup().get();
		TrendLandScapeView chart = find(activity.findViewById(android.R.id.content));
		assertNotNull(chart);
		return chart;
	}

	/**
	 * Depth-first search that returns the view itself when it matches, otherwise the first match
	 * among its children in index order, and null for a leaf or a group without one.
	 */
	private static TrendLandScapeView find(View view) {
		if (view instanceof TrendLandScapeView)
			return (TrendLandScapeView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TrendLandScapeView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theChartShowsTheStocksMinutesAndTheCrosshairSteps() throws Exception {
		// AppRun is closed when the try block ends, even if an assertion fails.
		try (AppRun app = AppRun.start()) {
			TrendLandScapeView chart = start("600000");
			// ae must pass 1, so last - 1, checked after the second left key, is at least 0.
			assertTrue(app.waitFor(() -> chart.ae > 1, 5000));
			assertEquals(1052, chart.ai); // 浦发银行's previous close 10.52
			assertEquals("10.52", chart.ar[2]);
			assertEquals(240, chart.ad);
			assertEquals("09:30", chart.aq[0]);
			int last = chart.ae - 1;
			assertEquals(last, chart.ab); // the next request asks again from the last minute
			assertEquals(last, chart.aw); // the cursor follows the newest minute
			assertEquals("10.52", chart.at[1][2]);
			// Drawing into an offscreen bitmap runs the chart's draw code with the loaded values;
			// the test only needs it not to throw.
			chart.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));

			// left puts the crosshair on the newest minute, then steps back a minute; back only hides it
			chart.a(KeyEvent.KEYCODE_DPAD_LEFT);
			assertTrue(chart.crosshairOn);
			assertEquals(last, chart.aw);
			chart.a(KeyEvent.KEYCODE_DPAD_LEFT);
			assertEquals(last - 1, chart.aw);
			// Worked example: with ae at 42, last is 41 and the second left key leaves aw at 40,
			// so minute is 570 + 40 = 610, formatted as "10:10".
			int minute = 9 * 60 + 30 + last - 1; // the minutes count from 09:30
			assertEquals(String.format("%02d:%02d", minute / 60, minute % 60), chart.at[1][0]);
			chart.a(KeyEvent.KEYCODE_BACK);
			assertFalse(chart.crosshairOn);
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndTheChartIgnoresKeys() throws Exception {
		try (AppRun app = AppRun.start()) {
			TrendLandScapeView chart = start("999999");
			// waitFor polls until the latest toast is exactly the refusal text for this code, for
			// up to five seconds.
			assertTrue(app.waitFor(() -> "股票代码不存在: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// After the refusal ae is still 0.
			assertEquals(0, chart.ae);
			chart.a(KeyEvent.KEYCODE_DPAD_LEFT); // no minutes: keys other than back are blocked
			assertFalse(chart.crosshairOn);
		}
	}
}
