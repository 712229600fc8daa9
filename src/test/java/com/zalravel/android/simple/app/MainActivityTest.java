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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheStartPageWithItsWelcomeImage() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		ViewGroupBase group = controller.get().viewHolder.viewGroup;
		assertTrue(group.currentView instanceof HeadPage);
		HeadPage page = (HeadPage) group.currentView;
		controller.start().resume().visible();
		for (int i = 0; i < 50 && page.splashView == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(page.splashView);
		assertNotNull(page.splashView.getDrawable());
	}
}
