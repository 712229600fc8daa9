/*
 * Lets the user recommend a friend by text message. buildLayout shows an explanation, a phone
 * number input and a prompt, and action 1104 sends the SMS text from resources to the typed
 * number. If the send call does not throw, a success message is shown and a report packet goes
 * out: action 48 with the number as StockCode on themes 2800, 2400, 2200 and 2201, and action
 * 41049 with it as fdMobileCode on other themes. sendRequest only redraws the page, so nothing is
 * sent until the user acts.
 */
package com.zalravel.android.simple.layout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.base.tztEditText;

public class RecommendPage extends BasePage {
	/**
	 * 推荐好友页面
	 */
	public RecommendPage(Activity mActivity, View contentView, int openId,
			PageConfig config) {
		super(mActivity, contentView, config, openId, false);
		tradeConfig.menuId = openId;
		setup();
	}

	private tztEditText phoneInput;
	private String phoneNumber;

	@Override
	public void onActionResult(int operType, int buySell, String code) {
		// The success message uses menuId as its id, so closing it closes the page; failure
		// messages use 941 and leave the page open.
		if (operType == tradeConfig.menuId) {
			closePage();
		}

	}

	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.actionId) {
		case 1104:
			sendSms();
			break;
		case 1105:
			closePage();
			break;
		default:
			super.handleEvent(event);
			break;
		}
	}

	private byte[] buildStockRequest(RequestPacket request) {
		try {
			request.clear();
			request.put("StockCode", phoneNumber);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	private byte[] buildMobileRequest(RequestPacket request) {
		try {
			request.clear();
			request.put("fdMobileCode", phoneNumber);
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}

		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket packet) {
		// An empty server message shows nothing; any other is shown with id 937.
		if (!AppUtil.isEmpty(packet.message)) {
			showMessage(937, "", packet.message, 1);
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		switch (packet.action) {
		case 48:
			return buildStockRequest(packet);
		case 41049:
			return buildMobileRequest(packet);
		default:
			return null;
		}
	}

	/**
	 * The page's labels are asked for by their width and height (a line's), then the fill of the
	 * row (the same as the width) and the padding: in the pages' text size, a line high at least.
	 */
	public TextView createTextView(String text, int width, int height, int fill, int padding) {
		TextView label = super.createTextView(text, -1, appHelper.textSize, width, padding);
		label.setMinHeight(height);
		return label;
	}

	public void loadTitle() {
		showTitle(tradeConfig.title, "", "");
	}

	public void sendSms() {
		// The number must be non-empty and must differ from the user's own AppState.mobileCode.
		if (phoneInput != null
				&& !AppUtil.isEmpty(phoneInput.getText().toString())) {
			phoneNumber = phoneInput.getText().toString();

			if (phoneNumber.equals(AppState.mobileCode)) {
				showMessage(941,
						appHelper.dialogTitle, "您不能推荐自己。",
						3);
				return;
			}

			appHelper.hideKeyboard();
			RequestPacket packet;
			try {
				// 获取资源文件，获取短信文本内容
				String message = this.getResources().getString(
						AppUtil.getStringId(AppState.activity, "tzt_Message"));
				SmsManager smsManager = SmsManager.getDefault();
				Intent it = new Intent();
				// The PendingIntent wraps an empty Intent; the success message below follows
				// sendTextMessage returning, not any delivery report.
				PendingIntent sentIntent = PendingIntent.getBroadcast(
						AppState.activity, 0, it, 0);
				smsManager.sendTextMessage(phoneNumber, null, message,
						sentIntent, null);
				// Theme 2200 shows no success message, so the page stays open after sending.
				if (AppState.config.themeId != 2200) {

					showMessage(tradeConfig.menuId,
							appHelper.dialogTitle, "发送成功。", 1);
				}

				// The four themes that hide the footer prompt report with action 48; all others
				// use 41049.
				if (AppState.config.themeId == 2800
						|| AppState.config.themeId == 2400
						|| AppState.config.themeId == 2200
						|| AppState.config.themeId == 2201) {
					packet = new RequestPacket(48, 0, this);
				} else {
					packet = new RequestPacket(41049, 0, this);
				}
			} catch (Exception e) {
				// Any exception while reading the text or sending the SMS is logged and shown,
				// and no report is sent.
				Log.e("error", Log.getStackTraceString(e));
				showMessage(941, appHelper.dialogTitle, "短信发送失败。", 3);
				packet = null;
			}

			if (packet != null) {
				packet.showProgress = false;
				packet.send();
			}
		} else {
			showMessage(941, appHelper.dialogTitle,
					"好友手机号码不正确。", 3);
		}
	}

	@Override
	public void setup() {
		// Only embedded hosts get a title: the configured one, otherwise PARAM_TITLE, otherwise
		// 推荐好友.
		if (AppState.config.embedded) {

			if (AppUtil.isEmpty(tradeConfig.title)) {
				tradeConfig.title = AppUtil.getParam("PARAM_TITLE", true);
			}
			if (AppUtil.isEmpty(tradeConfig.title)) {
				tradeConfig.title = "推荐好友";
			}
			loadTitle();
		}
	}

	@Override
	public void sendRequest(boolean isShow) {
		// No request is sent here; sending starts from handleEvent with action 1104.
		buildLayout();
		refreshView();
	}

	@Override
	public void buildLayout() {
		// Each build replaces phoneInput with a new empty input, so sendSms reads only what was
		// typed since the last build.
		this.removeAllViews();

		if (AppState.config.embedded) {
			TextView titleView = createTitleView(tradeConfig.title);
			addView(titleView);
		}

		LinearLayout headerView = createRow(AppUtil.getDrawableId(
				getContext(), "tzt_tablegroupcellheader"),
				0);
		TextView label = createTextView("", LinearLayout.LayoutParams.FILL_PARENT,
				appHelper.lineHeight, LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		label.setSingleLine(false);
		// The header shows the tzt_Recommend string resource across several lines.
		label.setText(AppUtil.getStringId(AppState.activity, "tzt_Recommend"));
		headerView.addView(label);
		addView(headerView);

		LinearLayout centerView = createRow(AppUtil.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"),
				1);
		centerView.setOrientation(LinearLayout.VERTICAL);

		label = createTextView(this.getResources().getString(
				AppUtil.getStringId(AppState.activity, "tzt_FriendPhone")),
				LinearLayout.LayoutParams.FILL_PARENT,
				appHelper.lineHeight, LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		centerView.addView(label);

		phoneInput = createInput("", LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setHint(AppUtil.getStringId(AppState.activity,
				"tzt_FriendPhone"));
		centerView.addView(phoneInput);
		addView(centerView);

		LinearLayout footerView = createRow(AppUtil.getDrawableId(
				getContext(), "tzt_tablegroupcellcenter"),
				1);
		label = createTextView("", LinearLayout.LayoutParams.FILL_PARENT,
				appHelper.lineHeight, LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		label.setSingleLine(false);
		label.setText(AppUtil.getStringId(AppState.activity, "tzt_Prompt"));
		footerView.addView(label);
		addView(footerView);

		if (AppState.config.themeId == 2800
				|| AppState.config.themeId == 2400
				|| AppState.config.themeId == 2200
				|| AppState.config.themeId == 2201) {
			footerView.setVisibility(View.GONE);
		}
		addButtons();
	}

}
