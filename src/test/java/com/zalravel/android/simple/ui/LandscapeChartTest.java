/*
 * Tests the landscape trend activity under Robolectric by putting a stock into the AppUtil
 * parameter table, building the activity, and reading its header through fixed child indexes under
 * the content view. Each test runs inside an AppRun opened with try-with-resources. The price text
 * is filled in later, so tests poll it with waitFor for up to five seconds.
 */
package com.zalravel.android.simple.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.GjscHqTrendLandScapeActivity;
import com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape.LandscapeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The landscape trend activity, started over the running MainActivity with the stock in the
 * parameter table (as the activity reads it): its header shows the stand-in's base quote (43).
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeChartTest {

	private static ActivityController<GjscHqTrendLandScapeActivity> start(String code) {
		// The parameters go in before buildActivity because setup() drives create, start and
		// resume within this one call.
		AppUtil.setParam("PARAM_PUSH_PageType", "1601");
		AppUtil.setParam("PARAM_STOCKNAME", "浦发银行");
		AppUtil.setParam("PARAM_STOCKCODE", code);
		AppUtil.setParam("PARAM_STOCKTYPE", Integer.toString(0x1101));
		return Robolectric.buildActivity(GjscHqTrendLandScapeActivity.class).setup();
	}

	/** The header's texts: the title row's name and price (row 0), the values' cells (row 1); row 2 clicks the close button. */
	private static TextView text(GjscHqTrendLandScapeActivity activity, int row, int cell) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// This expects the content's first child to be a LandscapeHost whose first child is the
		// header, so a layout change shifts these indexes or breaks the casts.
		ViewGroup header = (ViewGroup) ((LandscapeHost) content.getChildAt(0)).getChildAt(0);
		ViewGroup group = (ViewGroup) header.getChildAt(row);
		// Row 1 nests its cells one level deeper, inside its first child.
		if (row == 1)
			group = (ViewGroup) group.getChildAt(0);
		// For row 2 the cell argument is ignored and null is returned after the click, so callers
		// pass -1.
		if (row == 2) {
			group.getChildAt(0).performClick();
			return null;
		}
		return (TextView) group.getChildAt(cell);
	}

	@Test
	public void theHeaderShowsTheQuoteAndTheCloseButtonEndsTheActivity() throws Exception {
		try (AppRun app = AppRun.start()) {
			ActivityController<GjscHqTrendLandScapeActivity> controller = start("600000");
			GjscHqTrendLandScapeActivity activity = controller.get();
			// The price view is captured once and checked again after the restart, which shows the
			// same views survive.
			TextView price = text(activity, 0, 1);
			assertTrue(app.waitFor(() -> price.getText().length() > 0, 5000));
			assertEquals("浦发银行", text(activity, 0, 0).getText().toString());
			// back from the background without being created again, the header is still shown
			controller.pause().stop().restart().start().resume();
			assertEquals("浦发银行", text(activity, 0, 0).getText().toString());
			// The price needs exactly two decimals: "12.34" matches, while "12.3" or "12" do not.
			assertTrue(price.getText().toString().matches("\\d+\\.\\d\\d"));
			assertTrue(text(activity, 1, 1).getText().toString().endsWith("%"));
			text(activity, 2, -1);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void anUnknownCodeIsRefusedAndTheHeaderKeepsTheStock() throws Exception {
		try (AppRun app = AppRun.start()) {
			GjscHqTrendLandScapeActivity activity = start("999999").get();
			// The name comes from the parameters and stays, while the price stays empty.
			assertTrue(app.waitFor(() -> ShadowToast.getLatestToast() != null, 5000));
			assertEquals("股票代码不存在: 999999", ShadowToast.getTextOfLatestToast());
			assertEquals("浦发银行", text(activity, 0, 0).getText().toString());
			assertEquals("", text(activity, 0, 1).getText().toString());
		}
	}
}
