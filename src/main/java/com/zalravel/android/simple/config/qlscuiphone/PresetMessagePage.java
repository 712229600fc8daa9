/*
 * Runs a two-mode screen chosen by config.pageType: 0x102d lets the user enter a preset message
 * and save it, and 0x102e queries the stored message and shows it in a dialog. On the save page,
 * action 1104 runs onSendClick, which stores the text and asks for confirmation. Confirmation
 * (action 23) goes through applyTip event 1, which sets pendingTag so sendSave sends request 515.
 * The query page sends request 514 from showTips. Responses dispatch on the action, where 0x202 is
 * 514 and 0x203 is 515.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.ViewHelper;
import com.zalravel.android.simple.tool.LogUtil;

public class PresetMessagePage extends BasePage {
	/**
	 * Template used by handleQueryResult: the queried value is spliced in after its label, and the
	 * template is shown as is when the label is missing.
	 */
	public static String reservedText = "";

	private TextView infoView;
	/**
	 * Set only while applyTip calls sendSave; sendSave sends nothing unless this equals the
	 * content field tag.
	 */
	private String pendingTag;
	private String presetInfo;

	public void showTips() {
		switch (config.pageType) {
		case 0x102d:
			applyTip(findViewWithTag("tzttrade_qlsc_yuliuxiaoxi_tishi"), 2,
					"预留信息用于验证券商交易服务器的合法性。如果发觉显示的预留信息和您预设信息不符，请联系开户营业部或拨打示例公司全国统一客服电话00000，我们将竭诚为您服务");
			applyTip(findViewWithTag("tzttrade_qlsc_yuliuxiaoxi_tishi"), 3,
					"");
			break;
		case 0x102e:
			requestQuery();
			break;
		}
	}

	public void showTitle() {
		setTitleText(config.title, "", "");
	}

	public PresetMessagePage(Activity activity, View view, int pageType,
			PageConfig pageConfig) {
		super(activity, view, pageConfig, pageType, true);
		this.pendingTag = "";
		this.presetInfo = "";
		// Set before initTitle and rebuildView, which both switch on it; initTitle runs first
		// because buildView labels its text view with config.title.
		config.pageType = pageType;
		this.initTitle();
		this.rebuildView();
	}

	private void clearTip(boolean flag) {
		applyTip(this.findViewWithTag("openui_qlsc_jjdm"), 2, "");
		return;
	}

	@Override
	public void onHide() {
		this.clearTip(false);
		return;
	}

	public void onSendClick() {
		switch (config.pageType) {
		case 0x102d: {
			String text = ViewHelper.getFieldText(this,
					"tzttrade_qlsc_yuliuxiaoxi_conntext");
			if (AppUtil.isEmpty(text)) {
				this.showMessage(941, "提示信息", "请输入留言内容", 3);
				return;
			}

			// No break: control falls through to the default case, so the confirmation dialog
			// appears after the text is stored.
			this.presetInfo = text;
		}
		default: {
			if (!AppUtil.isEmpty("是否同意发出预留消息?")) {
				this.showMessage(config.pageType, "提示信息", "是否同意发出预留消息?", 0);
			}

			return;
		}
		}
	}

	public void buildView() {
		this.infoView = this.createTextView(config.title);
		this.addView(this.infoView);
		ViewHelper.setupView(this, "", config.pageType, this.appHelper);
		this.initLayout();
		this.showTips();
		return;
	}

	public void requestQuery() {
		this.needsRefresh = true;
		RequestPacket packet = new RequestPacket(514, 1, this);
		if (packet != null) {
			packet.silent = false;
			packet.send();
		}
		return;
	}

	@Override
	public void onActionResult(int messageId, int action, String text) {
		switch (messageId) {
		case 936: {
			return;
		}
		default: {
			// Action 23 is the confirmation: on the save page it sends the save through applyTip
			// event 1, and on the query page it reloads.
			if (action == 23) {
				switch (messageId) {
				case 0x102d: {
					this.applyTip(this
							.findViewWithTag("tzttrade_qlsc_yuliuxiaoxi_conntext"),
							1, "");
					break;
				}
				case 0x102e: {
					this.refreshPage();
					break;
				}
				}

				return;
			}
			else {
				if (action != 4) {
					return;
				}

				if (messageId == 0x102e) {
					this.refreshPage();
					return;
				}
			}

			return;
		}
		}
	}

	/**
	 * Acts only on views tagged with one of the two known tags; event 2 sets text, event 3
	 * reformats the tip view, and event 1 on the content field sends the save.
	 */
	public void applyTip(View view, int event, String tipText) {
        if (view == null) {
            return;
        }
        String tagValue = (String) view.getTag();
        if (AppUtil.isEmpty(tagValue)) {
            return;
        }
        if (tagValue.equals("tzttrade_qlsc_yuliuxiaoxi_tishi")) {
            if (event == 2) {
                ViewHelper.setTagText(this, tagValue, tipText);
            } else if (event == 3) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setSingleLine(false);
                    textView.setMaxLines(10);
                    textView.setMinLines(5);
                    textView.setGravity(3);
                    textView.setTextSize(ViewHelper.baseTextSize - 4);
                }
            }
        } else if (tagValue.equals("tzttrade_qlsc_yuliuxiaoxi_conntext")) {
            if (event == 1) {
                // pendingTag is cleared right after, so only this path makes sendSave build a 515
                // request.
                this.pendingTag = tagValue;
                this.sendSave(false);
                this.pendingTag = "";
            } else if (event == 2) {
                ViewHelper.setTagText(this, tagValue, tipText);
            }
        }
    }

	@Override
	public void handleEvent(ActionEvent event) {
		switch (event.actionId) {
		case 1104: {
			this.onSendClick();
			return;
		}
		default: {
			super.handleEvent(event);
			return;
		}
		}
	}

	@Override
	public byte[] buildRequest(RequestPacket packet) {
		int requestCode = packet.action;
		if (requestCode == 514) {
			return this.buildSetPacket(packet);
		}
		else if (requestCode == 515) {
			return this.buildSavePacket(packet);
		}

		return null;
	}

	@Override
	public synchronized void onResponse(RequestPacket requestPacket) {
		switch (requestPacket.action) {
		case 0x202: {
			this.handleQueryResult(requestPacket);
			break;
		}
		case 0x203: {
			this.handleSaveResult(requestPacket);
			break;
		}
		}

		// The request is finished before initData reloads the page; a failure in initData is only
		// printed, so handling of the response still completes.
		this.finishRequest(requestPacket);
		try {
			this.initData();
			return;
		}
		catch (Exception ex) {
			System.out.println("initData Error");
			ex.printStackTrace();
			return;
		}
	}

	@Override
	public void initTitle() {
		switch (config.pageType) {
		case 0x102d: {
			config.title = "预留消息设置";
			break;
		}
		case 0x102e: {
			config.title = "预留消息查询";
			break;
		}
		}

		this.showTitle();
		return;
	}

	@Override
	public void sendSave(boolean silent) {
		RequestPacket packet;
		this.needsRefresh = true;
		// When called from applyTip event 1 the tag matches and request 515 goes out; any other
		// call only sets needsRefresh.
		if (this.pendingTag.equals("tzttrade_qlsc_yuliuxiaoxi_conntext")) {
			packet = new RequestPacket(515, 1, this);
		}
		else {
			packet = null;
		}

		if (packet != null) {
			packet.silent = silent;
			packet.send();
		}
	}

	@Override
	public void onRefresh(int type) {
		this.refresh();
	}

	protected byte[] buildSetPacket(RequestPacket requestPacket) {
		try {
			requestPacket.reset();
			requestPacket.put("presetinfo", this.presetInfo);
		}
		catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	protected byte[] buildSavePacket(RequestPacket requestPacket) {
		try {
			requestPacket.reset();
			requestPacket.put("presetinfo", this.presetInfo);
		}
		catch (Exception e) {
			LogUtil.log("error", LogUtil.getStackTrace(e));
		}

		return null;
	}

	protected boolean handleSaveResult(RequestPacket requestPacket) {
		String grid;
		if (!AppUtil.isEmpty(requestPacket.errorMessage)) {
			this.showMessage(938, "", requestPacket.errorMessage, 1);
		}

		requestPacket.response.remove("MaxCount");
		grid = requestPacket.response.get("Grid");
		if (grid != null) {
			this.showMessage(938, "", grid, 1);
		}

		return true;
	}

	protected boolean handleQueryResult(RequestPacket requestPacket) {
		String gridText;
		requestPacket.response.remove("MaxCount");
		gridText = requestPacket.response.get("Grid");
		if (gridText != null) {
			// The grid text is parsed into a row matrix; row 1, column 0 holds the value shown, so
			// at least two rows are needed.
			int gridPos = RequestPacket.findSectionStart(gridText, 13);
			config.gridData = RequestPacket.parseGridMatrix(gridText, gridPos);
			if ((config.gridData != null) && (config.gridData.length > 1)) {
				gridText = reservedText;
				// Keeps the template up to the label plus one more character, then appends the
				// value: for example, 预留信息内容：old becomes 预留信息内容： followed by the value and CRLF.
				if (gridText.indexOf("预留信息内容") > -1) {
					StringBuilder sb = new StringBuilder(
							gridText.substring(0, gridText.indexOf("预留信息内容")+"预留信息内容".length() + 1));
					sb.append(config.gridData[1][0]).append("\r\n");
					gridText = sb.toString();
				}
			} else {
				gridText = "无预留消息内容";
			}
			// The dialog is raised on the activity's UI thread through ShowHintTask, not directly
			// from this callback.
			AppState.activity.runOnUiThread(new ShowHintTask(this, gridText));
		}
		return true;
	}

	@Override
	public void rebuildView() {
		// The save page builds its widgets; the query page builds none and starts the query at
		// once.
		this.removeAllViews();
		switch (config.pageType) {
		case 0x102d: {
			this.buildView();
			break;
		}
		case 0x102e: {
			this.showTips();
			break;
		}
		}

		return;
	}

	@Override
	public void initLayout() {
		super.initLayout();
		return;
	}
}
