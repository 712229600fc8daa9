/*
 * Drives the card binding form under Robolectric by walking the menus and tapping first rows,
 * filling the form's EditText fields in layout order, and reading back the newest dialog after the
 * button tagged 1104 is pressed. The single test submits four times on the same page, and each
 * reply depends on the binding the previous submit left. It runs a mobile mismatch, then a first
 * binding, then a rebinding that names the old mobile, then a wrong password reported as a toast.
 */
package com.zalravel.android.simple.layout;

import static com.zalravel.android.simple.AppRun.lastDialog;
import static com.zalravel.android.simple.AppRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalravel.android.simple.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The card binding form (1212, request 80), reached through the service lists 1013 and 1210, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardBindTest {

	/** Taps the first row of the service list on show once it has rows; returns the page it opens. */
	private static Object tapFirst(AppRun app) throws Exception {
		// The cast assumes the page on show is an InfoListView; any other page fails with a
		// ClassCastException rather than an assertion.
		InfoListView list = (InfoListView) app.group.currentView;
		// Waits up to 5000 ms for an adapter holding at least one row, because the list fills only
		// when its query replies; clicking position 0 before that would find no row.
		assertTrue(app.waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0, 5000));
		list.listView.performItemClick(null, 0, 0);
		// The wait ends on any page other than this list, compared by identity, so the caller must
		// check what the returned page is.
		assertTrue(app.waitFor(() -> app.group.currentView != list, 5000));
		return app.group.currentView;
	}

	/** After the login, 2101 -> 2129 (银证转账) -> 1013 (the service menu), its list of forms (1210), and the card binding form its row opens. */
	private static CardBindView open(AppRun app) throws Exception {
		PortfolioTest.reach(app, 2129, 1013);
		// The page type check makes sure the second tap is made on list 1210 and not on some other
		// list the first row might open.
		assertEquals(1210, ((InfoListView) tapFirst(app)).getPageType());
		return (CardBindView) tapFirst(app);
	}

	/** Types card, password and both mobiles, presses 确定; returns the dialog's text when one shows. */
	private static String submit(AppRun app, CardBindView page, String... values) throws Exception {
		// The values go to the EditText fields in the order find collects them, so card, password,
		// mobile and repeated mobile rely on that layout order; fields past values.length keep
		// their text.
		List<EditText> fields = AccountPagesTest.find(page, EditText.class, new ArrayList<EditText>());
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
		// The newest dialog is kept so the wait below can tell a new one apart by identity.
		AlertDialog before = lastDialog();
		page.findViewWithTag("1104").performClick();
		// The wait's result is not asserted: if no dialog comes within 5000 ms, the old dialog's
		// text is returned and the caller's assertEquals fails on it.
		app.waitFor(() -> lastDialog() != before, 5000);
		return message(lastDialog());
	}

	@Test
	public void bindsTheBankCardToTheMobile() throws Exception {
		try (AppRun app = AppRun.start()) {
			CardBindView page = open(app);
			// The two mobiles differ in their last digit, so the form refuses before any binding
			// is made.
			assertEquals("两次输入的手机号码不一致，请重新输入。", submit(app, page, "6222020200112233445", "888888", "13800138000", "13800138001"));
			assertEquals("卡号 6222020200112233445 已绑定手机 13800138000", submit(app, page, "6222020200112233445", "888888", "13800138000", "13800138000"));
			// The card is bound again to a new mobile, so the reply names the mobile bound by the
			// submit before it; moving these asserts around changes the expected texts.
			assertEquals("卡号 6222020200112233445 已绑定手机 13900139000（原绑定手机 13800138000）",
					submit(app, page, "6222020200112233445", "888888", "13900139000", "13900139000"));
			// the server's refusal comes as the page's error notice
			AccountPagesTest.find(page, EditText.class, new ArrayList<EditText>()).get(1).setText("111111");
			// Only the password field (index 1) is changed; the card and mobiles keep the last
			// submit's values, so the refusal can only come from the password.
			page.findViewWithTag("1104").performClick();
			// This refusal is a toast and not a dialog, so it is polled through ShadowToast
			// instead of lastDialog.
			assertTrue(app.waitFor(() -> "卡密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}
}
