package com.zalravel.android.simple.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in server on the port the app's settings name
 * (7000 on this machine), opens MainActivity under Robolectric, lets the start page run for a few
 * seconds, and saves the screen as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's log output to the console, so the app's log lines show during the
		// run.
		ShadowLog.stream = System.out;
		StandInServer server = StandInServer.start(7000);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 100 rounds of a 30 ms sleep followed by an idle give real-time network replies about 3
		// seconds to arrive and be handled on the main looper. An idle alone would not wait for
		// them.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		// Exact measure and layout sizes matching the @Config qualifiers (480dp by 800dp at mdpi
		// is 480 by 800 pixels) give the view bounds, and NATIVE graphics mode makes the draw
		// produce real pixels.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file.getAbsolutePath());
		server.stop();
	}
}
