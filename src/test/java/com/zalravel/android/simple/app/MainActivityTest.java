/*
 * Checks MainActivity's start in two ways. After create(), the start page is a HeadPage whose
 * splash image appears once the activity is shown. A first start with push off in store 26 still
 * stores a device id but starts no push service and no push login. The first test drives the
 * activity alone; the second resets AppState statics and store files itself, then runs the app
 * through AppRun and its StandInServer.
 */
package com.zalravel.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.layout.HeadPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// Up to 50 passes of a 20 ms sleep and a queue run, about one second, before the splash
		// view is checked.
		for (int i = 0; i < 50 && page.splashView == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(page.splashView);
		assertNotNull(page.splashView.getDrawable());
	}

	/**
	 * A first start with push turned off in the settings: the start page still gets the device its
	 * id from the stand-in (44802) and stores it, but no push service starts and nothing logs in.
	 */
	@Test
	public void firstStartWithPushOffRegistersTheDeviceAndStartsNoPushService() throws Exception {
		java.io.File files = RuntimeEnvironment.getApplication().getFilesDir();
		for (String store : new String[] { "tztstore18", "tztstore45" })
			new java.io.File(files, store).delete();
		// Store 26 is overwritten with push off, after 18 and 45 were deleted so that the start is
		// a first start.
		java.nio.file.Files.write(new java.io.File(files, "tztstore26").toPath(), "autopushmsg=0\r\n".getBytes());
		// Cleared so that a device id from an earlier test cannot pass the checks below.
		AppState.lastTitle = "";
		AppState.mobileCode = "";
		// AppState outlives a test: one made earlier reads the setting now, as a new one does
		java.lang.reflect.Field instance = AppState.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			AppState.activity = Robolectric.buildActivity(MainActivity.class).get(); // its stores are this run's files, not an earlier test's
			AppState.getInstance().loadPushSettings();
		}
		try (AppRun app = AppRun.start()) {
			String device = AppState.lastTitle;
			assertTrue(device, device.startsWith("SI"));
			// Store 45 must hold exactly the id, with no line end or other text.
			assertEquals(device, new String(java.nio.file.Files.readAllBytes(new java.io.File(files, "tztstore45").toPath())));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
			// This half second gives any push login time to reach the server, and pushLogins must
			// still be 0.
			Thread.sleep(500);
			assertEquals(0, app.server.pushLogins(device));
		}
	}
}
