/*
 * Runs tztMsgService against StandInServer's push side and checks how pushed items are notified,
 * stored, acknowledged and opened. setUp stores push as on, forces a first start through AppRun,
 * and checks the device id it got and that a service start was asked for. Because Robolectric only
 * records started services, setUp then creates the service itself from that intent. Each test
 * waits on the server's per-device login and acknowledgement counts and on the notification
 * manager's shadow, and opens notifications by building tztActivityMsg from their saved pending
 * intent. tearDown stops the service and its worker thread before the servers, so no push
 * connection outlives a test.
 */
package com.zalravel.android.simple.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.ui.EntrustCancelPage;
import com.zalravel.android.simple.ui.MinuteChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.server.StandInServer;

/**
 * The push messages: MainActivity starts tztMsgService, which logs in to the stand-in's push
 * server over its own packet framing, gets the day's bulletin, shows it as a notification,
 * stores it and acknowledges it (20251); opening the notification asks 41048 what it leads to and
 * starts MainActivity at that page. Also: a dropped connection is opened again and the item pushed
 * again is stored once; an item the server no longer knows opens nothing; the network coming back
 * opens the connection again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** The device id the first start got from the stand-in (44802): the push server knows the app by it (MobileCode). */
	private String device;

	private AppRun app;
	/**
	 * droppedConnectionIsOpenedAgainAndARepeatedItemIsStoredOnce replaces this with a new server
	 * on the same port. tearDown then stops that one, while app.close() stops app.server, the
	 * first.
	 */
	private StandInServer server;
	/**
	 * Created in setUp from the intent MainActivity asked to start; it is the running service the
	 * tests watch.
	 */
	private ServiceController<tztMsgService> service;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// what the app has stored: push turned on in its settings (store 26, as savePushSettings
		// writes it); a first start, with no device id (45) and no activated phone number (18)
		write(context, "tztstore26", "autopushmsg=1\r\npushonlywify=0\r\nnoticewithsound=0\r\nnoticewithshake=0\r\n"
				+ "pushtimespan=5\r\npushbegindate=\r\npushenddate=\r\n");
		for (String store : new String[] { "tztstore18", "tztstore45", "tztstore27" })
			new File(context.getFilesDir(), store).delete();
		AppState.lastTitle = "";
		AppState.mobileCode = "";
		// Cleared so the heartbeat clock and a page id left by an earlier test do not carry over
		// into this one.
		tztMsgService.lastActiveTime = 0;
		MainActivity.startPageId = 0;

		app = AppRun.start();
		server = app.server;
		// the start page asked the stand-in for a device id (44802) and stored it
		device = AppState.lastTitle;
		assertTrue(device, device.startsWith("SI"));
		assertEquals(device, new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "tztstore45").toPath())));
		AppState state = AppState.getInstance();
		// MainActivity started the service; AppState lives on between tests of one run, so one made
		// before the setting was stored reads it now and starts the service as MainActivity does
		Intent started = shadowOf(context).getNextStartedService();
		if (started == null) {
			state.loadPushSettings();
			state.startMsgService(app.group);
			started = shadowOf(context).getNextStartedService();
		}
		assertTrue(state.autoPushMsg);
		// Only the class is checked; the intent itself goes on to buildService below, with
		// whatever extras it carries.
		assertEquals(tztMsgService.class.getName(), started.getComponent().getClassName());

		// the system lists the service as running, as it does once it is started
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(context, tztMsgService.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// startCommand(0, 1) means no flags and start id 1. Robolectric runs no service by itself,
		// so this is what sets the service going.
		service = Robolectric.buildService(tztMsgService.class, started).create().startCommand(0, 1);
	}

	@After
	public void tearDown() throws Exception {
		// A trade login from aBankTransfersMessageOpensTheTransferHistory lives in AppState
		// statics, so it is cleared for the next test.
		AppState.accountInfo = null;
		AppState.loggedIn = false;
		AppState.getInstance().stopMsgService();
		// workerThread is private. It is read before destroy() and joined after it, for up to 15
		// s, so its work has ended before the server stops.
		Field worker = tztMsgService.class.getDeclaredField("workerThread");
		worker.setAccessible(true);
		Thread thread = (Thread) worker.get(service.get());
		service.destroy();
		if (thread != null)
			thread.join(15000);
		// Stops this test's server, which may be the restarted one; app.close() then stops
		// app.server and waits for SocketConnection's worker.
		server.stop();
		app.close();
	}

	@Test
	public void bulletinIsNotifiedStoredAcknowledgedAndOpensItsStockPage() throws Exception {
		// Up to 30 s, because the login, the bulletin and its notification all come over the
		// service's own connection.
		assertTrue("no notification", app.waitFor(() -> notifications.size() == 1, 30000));
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("今日行情", shadowOf(notification).getContentTitle().toString());
		String text = shadowOf(notification).getContentText().toString();
		// The text is a name, a price with two decimals and a signed percent, e.g. X 3050.12
		// +0.42%.
		assertTrue(text, text.matches(".+ \\d+\\.\\d{2} [+-]\\d+\\.\\d{2}%"));

		String notices = AppState.getInstance().loadNoticeText();
		// Exactly one stored line is expected, starting with the title, an empty field and the
		// notification's text, with fields split by |.
		assertEquals(notices, 1, notices.split("\r\n").length);
		assertTrue(notices, notices.startsWith("今日行情||" + text + "|"));
		// The acknowledgement comes after the notification, so it gets its own wait.
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 1, 15000));

		// 平安银行 (000001) viewed first, picked in the search, then left (back to the search, the home)
		app.home().searchIcon.performClick();
		// A 50 ms pause that runs the queue, so the search page is on show before it is read.
		app.waitFor(() -> false, 50);
		com.zalravel.android.simple.layout.StockSearchPage search = (com.zalravel.android.simple.layout.StockSearchPage) app.group.currentView;
		search.searchEdit.setText("000001");
		assertTrue(app.waitFor(() -> search.stockList != null && search.stockList.size() == 1, 5000));
		search.listView.getAdapter().getView(0, null, search.listView).performClick();
		MinuteChartView viewed = (MinuteChartView) app.group.currentView;
		// prevClose is kept in hundredths, so 1135 is a previous close of 11.35; itemCount > 0
		// waits for the chart's data.
		assertTrue(app.waitFor(() -> viewed.itemCount > 0 && viewed.prevClose == 1135, 5000));
		assertEquals("平安银行(000001)", viewed.getTitleText());
		for (int i = 0; i < 2; i++)
			app.activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));

		// opened while no page of the app is on show: MainActivity is started at the stock page
		tztMsgService.setCurrentView(null);
		// The saved intent is what the notification's PendingIntent would start: tztActivityMsg,
		// with the pushed item's extras such as Stock.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(tztActivityMsg.class.getName(), open.getComponent().getClassName());
		tztActivityMsg opened = Robolectric.buildActivity(tztActivityMsg.class, open).setup().get();
		// tztActivityMsg asks 41048 and then finishes, so waiting for it to finish is waiting for
		// that reply.
		assertTrue(app.waitFor(() -> opened.isFinishing(), 10000));
		Intent main = shadowOf(opened).getNextStartedActivity();
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// 1600 is left in a static for the next MainActivity to read as its first page.
		assertEquals(1600, MainActivity.startPageId);
		assertEquals(open.getStringExtra("Stock"), FormBase.stockCode);
		assertFalse(tztActivityMsg.isDealingPush);

		MainActivity started = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Creating the activity resets it to 0, so a later start opens its usual page.
		assertEquals(0, MainActivity.startPageId);
		// the stock page is on show: the minute chart of the pushed index (上证指数, previous close 3050.12), not the stock of its code
		assertTrue(started.viewHolder.viewGroup.currentView instanceof MinuteChartView);
		assertEquals(open.getStringExtra("Stock"), FormBase.currentCode);
		MinuteChartView chart = (MinuteChartView) started.viewHolder.viewGroup.currentView;
		// titled by the code alone (the push names no stock), not 平安银行, until its name comes with the reply
		assertFalse(chart.getTitleText(), chart.getTitleText().startsWith("平安银行"));
		// 305012 is 3050.12 in hundredths. This tells the index's reply apart from 平安银行's 1135,
		// since both have the code 000001.
		assertTrue("previous close " + chart.prevClose, app.waitFor(() -> chart.itemCount > 0 && chart.prevClose == 305012, 10000));
		assertEquals("上证指数(000001)", chart.getTitleText());
	}

	@Test
	public void aBankTransfersMessageOpensTheTransferHistory() throws Exception {
		// The bulletin's acknowledgement comes first, so the transfer message below is the second
		// item acknowledged.
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 1, 30000));
		// card to securities on the app's transfer page, logged in on the login page (2101 -> 2134 多方存管 -> 2135)
		app.logIn("880012345678", "123456");
		app.tapRow(2134);
		BasePage page = (BasePage) app.tapRow(2135);
		// the bank list is in (its spinner filled), as the user sees it before 确认
		assertTrue(app.waitFor(() -> !page.requestPending && field(page, "请输入银行密码") != null && filledSpinner(page), 5000));
		field(page, "请输入转账金额").setText("1000.50");
		field(page, "请输入银行密码").setText("111111"); // refused: no transfer, so no message
		// The view tagged 1104 is the 确定 button, as in AppRun.submitTransfer.
		page.findViewWithTag("1104").performClick();
		assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "银行密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000));
		// Both fields are typed again for the second try.
		field(page, "请输入转账金额").setText("1000.50");
		field(page, "请输入银行密码").setText("888888");
		page.findViewWithTag("1104").performClick();
		// tick() moves the heartbeat clock on at every poll and always returns false, so only the
		// second acknowledgement ends the wait, while the service asks for messages every pass
		// rather than every 3 minutes.
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 2 || tick(), 30000));

		// its message, opened while no page is on show, starts MainActivity at the transfer history
		Notification notification = notifications.getAllNotifications().stream()
				.filter(n -> "银证转账".equals(shadowOf(n).getContentTitle().toString())).findFirst().get();
		// The notification is picked by its 银证转账 title, since the bulletin's notification is
		// listed too.
		tztMsgService.setCurrentView(null);
		tztActivityMsg opened = Robolectric.buildActivity(tztActivityMsg.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertTrue(app.waitFor(() -> opened.isFinishing(), 10000));
		// The transfer history's page id, left for the MainActivity started next.
		assertEquals(2132, MainActivity.startPageId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(opened).getNextStartedActivity()).setup().get();
		EntrustCancelPage history = (EntrustCancelPage) main.viewHolder.viewGroup.currentView;
		// Two rows are expected. Row 1 carries the transfer, with its direction in column 2 and
		// the amount typed earlier, 1000.50, in column 3.
		assertTrue(app.waitFor(() -> history.state.gridData != null && history.state.gridData.length == 2, 10000));
		assertEquals("银行转证券", history.state.gridData[1][2]);
		assertEquals("1000.50", history.state.gridData[1][3]);
	}

	/** Moves the clock of the service's 3-minute heartbeat on, so it asks for waiting messages now; false. */
	private static boolean tick() {
		// 4 * 60 * 1000 = 240000 ms back, past the 3-minute interval, so the service's next check
		// finds the heartbeat due.
		tztMsgService.lastActiveTime = System.currentTimeMillis() - 4 * 60 * 1000;
		return false;
	}

	/** Whether a spinner in the view lists something. */
	private static boolean filledSpinner(View view) {
		// Depth first; true at the first spinner with any entry, false when none has one.
		if (view instanceof android.widget.Spinner)
			return ((android.widget.Spinner) view).getCount() > 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (filledSpinner(((ViewGroup) view).getChildAt(i)))
				return true;
		return false;
	}

	/** The page's text field with this hint. */
	private static EditText field(View view, String hint) {
		// Matches by hint, not by text, so the field is found whatever has been typed into it;
		// depth first, and the first match wins.
		if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint())))
			return (EditText) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = field(((ViewGroup) view).getChildAt(i), hint);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void droppedConnectionIsOpenedAgainAndARepeatedItemIsStoredOnce() throws Exception {
		assertTrue("no notification", app.waitFor(() -> notifications.size() == 1, 30000));
		Notification notification = notifications.getAllNotifications().get(0);
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 1, 15000));

		// the push server restarts: the connection drops and the new server knows no item yet
		int port = server.port();
		server.stop();
		server = StandInServer.start(port);

		// so opening the notification is refused (41048) and opens nothing
		tztMsgService.setCurrentView(null);
		tztActivityMsg opened = Robolectric.buildActivity(tztActivityMsg.class,
				shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		assertTrue(app.waitFor(() -> opened.isFinishing(), 10000));
		// No MainActivity start was asked for, and the static page id stays 0.
		assertNull(shadowOf(opened).getNextStartedActivity());
		assertEquals(0, MainActivity.startPageId);

		// the heartbeat fails on the dropped connection, and the service logs in again; the clock
		// of its 3-minute heartbeat is moved on instead of waiting
		StandInServer restarted = server;
		// Each poll moves the heartbeat clock on, and one login on the new server means the
		// service has connected again after its heartbeat failed.
		assertTrue("no new login", app.waitFor(() -> {
			tztMsgService.lastActiveTime = System.currentTimeMillis() - 4 * 60 * 1000;
			return restarted.pushLogins(device) == 1;
		}, 60000));
		// the day's bulletin comes again under a new message id: acknowledged, stored once
		assertTrue(app.waitFor(() -> restarted.pushAcknowledged(device).size() == 1, 20000));
		// Still one notification and one stored line, although the bulletin came again.
		assertEquals(1, notifications.size());
		String notices = AppState.getInstance().loadNoticeText();
		assertEquals(notices, 1, notices.split("\r\n").length);
	}

	@Test
	public void networkComingBackOpensTheConnectionAgain() throws Exception {
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 1, 30000));

		// Wi-Fi connects: the system's connectivity broadcast reaches the service's receiver
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's connectivity shadow reports Wi-Fi as connected before the broadcast, so
		// the state read while the broadcast is handled is connected.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("no new login", app.waitFor(() -> {
			tztMsgService.lastActiveTime = System.currentTimeMillis() - 4 * 60 * 1000;
			// 2 counts the login from setUp plus the new one on this same server.
			return server.pushLogins(device) == 2;
		}, 30000));
		// The bulletin is acknowledged again on the new connection, but the notification count
		// stays at one.
		assertTrue(app.waitFor(() -> server.pushAcknowledged(device).size() == 2, 20000));
		assertEquals(1, notifications.size());
	}

	/**
	 * FileOutputStream without append truncates, so the store holds only this UTF-8 text.
	 */
	private static void write(Context context, String name, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
