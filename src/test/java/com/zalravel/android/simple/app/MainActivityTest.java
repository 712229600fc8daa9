package com.zalravel.android.simple.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravel.android.simple.layout.HeadPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheStartPageWithItsWelcomeImage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroupBase group = activity.viewHolder.viewGroup;
		assertTrue(group.currentView instanceof HeadPage);
		HeadPage page = (HeadPage) group.currentView;
		for (int i = 0; i < 50 && page.splashView == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(page.splashView);
		assertNotNull(page.splashView.getDrawable());
	}
}
