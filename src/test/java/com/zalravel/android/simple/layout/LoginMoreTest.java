/*
 * Tests the other-account login form (FundLoginView) that the 交易 tab's 4691 row opens. Inputs and
 * buttons are found by walking the view tree in layout order, so the form's fixed order decides
 * which index is the account, the password, the code, the pick and the login button. The test
 * checks the pick button's measured size, checks that an empty account is refused, then fills the
 * fields and waits for the futures-login flag and the trade menu. lastAlert reads the latest
 * dialog's message and gives an empty string when there is none.
 */
package com.zalravel.android.simple.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalravel.android.simple.AppRun;
import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.base.tztEditText;
import com.zalravel.android.simple.config.qlscuiphone.FundLoginView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The base UI set's login form (FundLoginView) for the other-account login (4691). (The UI set's
 * own, HtscTradeLoginView, is in TradeLoginTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMoreTest {

	private static String lastAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no dialog has been shown, so an assertEquals on the text fails with a
		// message instead of a null pointer.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// CompoundButton subclasses such as CheckBox are also Buttons. Leaving them out keeps
		// buttons.get(0) the pick and buttons.get(1) the login.
		if (type.isInstance(view) && !(view instanceof android.widget.CompoundButton))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** The other-account login: an empty account is refused; account, password and the code log in. */
	@Test
	public void fundLoginChecksTheAccountThenLogsIn() throws Exception {
		try (AppRun app = AppRun.start()) {
			AppState.loggedIn = false;
			// the other-account login (4691), the 交易 tab's 期货交易 row, which the base UI set's factory builds
			app.tradeTab();
			FundLoginView page = (FundLoginView) app.tapRow(4691);
			// the account, password and code inputs; the account pick, login, lock and cancel buttons
			List<tztEditText> inputs = new ArrayList<tztEditText>();
			collect(page, tztEditText.class, inputs);
			List<Button> buttons = new ArrayList<Button>();
			collect(page, Button.class, buttons);
			tztEditText account = inputs.get(0);
			tztEditText password = inputs.get(1);
			tztEditText code = inputs.get(2);
			// Index 1 because the account pick comes first in the layout.
			Button login = buttons.get(1);
			assertEquals("登录", login.getText().toString());
			// the account pick is its arrow, at the image's size
			Button pick = buttons.get(0);
			// Measures the page at exactly 480 × 800 so that measured sizes exist without
			// attaching it to a window.
			page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			// Joining width and height into one "WxH" string lets a single assert report both
			// values.
			assertEquals(pick.getBackground().getIntrinsicWidth() + "x" + pick.getBackground().getIntrinsicHeight(), pick.getMeasuredWidth() + "x" + pick.getMeasuredHeight());
			password.setText("123456");
			login.performClick();
			// With only a password typed, the form refuses for the missing account before sending
			// anything.
			assertEquals("请输入交易账号", lastAlert());
			account.setText("880012345678");
			// Copies into the code input the text of the TextView at index 2 of its parent, so the
			// code check passes.
			code.setText(((TextView) ((ViewGroup) code.getParent()).getChildAt(2)).getText());
			// Cleared right before the click, so the wait below can only succeed through this
			// login.
			AppState.futuresLoginDone = false;
			login.performClick();
			// 101 logs the other (futures) account in, then the trade menu opens
			assertTrue(app.waitFor(() -> AppState.futuresLoginDone, 5000));
			assertTrue(app.group.currentView instanceof com.zalravel.android.simple.layout.TradeMenuPage);
		}
	}
}
