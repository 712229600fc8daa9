/*
 * Builds and shows an Android Dialog in one of two forms. The first is a general message box with
 * a title, message text and a button row chosen by dialogType. The second is a share confirmation
 * with order status, share text, and remark and share checkboxes. Button listeners call
 * finishWithResult, which dismisses once and then routes the result to the owner view by
 * requestId: result 0 takes a confirm path and any other result takes a cancel path. Both
 * constructors do nothing when the message is blank, which leaves dialog null so show does
 * nothing. The remark and share widgets exist only after the share constructor runs.
 */
package com.zalravel.android.simple.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.ViewGroupBase;
import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.BasePage;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.layout.OrderPanel;
import com.zalravel.android.simple.layout.TradeEntrustPanel;
import com.zalravel.android.simple.tool.Painter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDialog  {
	/**
	 * Selects the button set in buildButtonRow (0 to 5; other values give no buttons) and whether
	 * buildTitleRow adds a close icon (4 and 5).
	 */
	public int dialogType;

	/**
	 * Set to 80 percent of the screen width by buildLayout and used to size every row of the
	 * message box; it is 0 before that.
	 */
	private int dialogWidth = 0;
	/**
	 * 页面和组件
	 */
	private View owner;
	/**
	 * Null when the message was blank; the listeners read and dismiss it directly.
	 */
	Dialog dialog;
	
	/**
	 * While this is negative, scale returns its input unchanged.
	 */
	private int density = -1;
	private AppState config = AppState.getInstance();
	/**
	 * Created only by the share constructor; null in the message-box form.
	 */
	CheckBox remarkCheck,shareCheck;
	EditText remarkInput ;
	/**
	 * The caller's request code, passed back to the owner in every callback. 934 makes the dialog
	 * non-cancelable, and 931, 942 and 943 get their own confirm handling.
	 */
	int requestId;
	/**
	 * Guards finishWithResult so the owner is notified at most once, even if a button is tapped
	 * again before the dismiss takes effect.
	 */
	private boolean dismissed = false;
	/**
	 * Raw message of the share constructor. getFieldValue reads fields from it, and confirm
	 * handlers append a remark before passing it to startShare.
	 */
	String remarkText ;
	/**
	 * Passed to submitQuery for requestId 931; they start at 0.
	 */
	private int pickedA = 0;
	private int pickedB = 0;
	private int pickedC = 0;
	private int pickedD = 0;
	/**
	 * The dialogType parameter is stored as requestId and iW as dialogType, so callers pass the
	 * request code first and the button type last. strMessage must not be null because trim is
	 * called on it.
	 */
	public MessageDialog(Context context, View owner, int dialogType, String strTitle,
			String strMessage, int iW) {
		if (!AppUtil.isEmpty(strMessage.trim()))
		{
			this.owner = owner;
			this.requestId = dialogType;
			this.dialogType = iW;
		
			dialog = new Dialog(context, AppUtil.getStyleId(context,"diatztdialogthemelog"));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// These cancel settings are replaced by buildLayout below, which decides by whether a
			// button row exists.
			if(requestId == 934)
			{
				dialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
				dialog.setCancelable(false);
			}
			else
			{

				dialog.setCanceledOnTouchOutside(true); // 设置点击屏幕Dialog消失
				dialog.setCancelable(true);
			}
			// buildLayout must run after dialog is created because it sets the dialog's cancel
			// behaviour.
			View v = buildLayout(context, strTitle, strMessage);
			dialog.setContentView(v);
		}
	}
	
	/**
	 * Share-confirmation form, built on AppState.activity rather than context. owner is cast to
	 * BasePage for its unit, fonts and createTextView, and ConfirmClickListener later casts it to
	 * TradeEntrustPanel.
	 */
	public MessageDialog(Context context, View owner, int dialogType, String strTitle,
			String strMessage, int iW,String StrId) {
		if (!AppUtil.isEmpty(strMessage.trim()))
		{
			this.owner = owner;
			this.requestId = dialogType;
			dialog = new Dialog(AppState.activity, 0);
			
			dialog.setCanceledOnTouchOutside(true); // 设置边外点击Dialog消失
			
			dialog.setTitle(strTitle);
			
			remarkText = strMessage;
			// The order status shown is the errorMsg field of the message. The share text is the
			// current time followed by the sharelable and sharelable2 fields, each on its own
			// line.
			String g_askmsg = AppState.getInstance().getFieldValue(remarkText,"errorMsg");
			Date date = new Date();
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			String content = sDateFormat.format(date) ;
			content+="\r\n"+AppState.getInstance().getFieldValue(remarkText,"sharelable");
			content+="\r\n"+AppState.getInstance().getFieldValue(remarkText,"sharelable2");

			BasePage page = (BasePage)owner;
			
			// This one LayoutParams object is shared by several rows and by the remark input, so
			// changing it changes all of them.
			LinearLayout.LayoutParams param=  new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(2 * page.unit, 2 * page.unit, 2 * page.unit, page.unit);
			LinearLayout contentlay=  new LinearLayout(context);
			contentlay.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));//底层容器控件
			contentlay.setOrientation(LinearLayout.VERTICAL);


			ScrollView scrollView = new ScrollView(context);
			LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 lets the scroll area take the height left over by the button bar below it.
			params1.weight = 1.0f;
			scrollView.setLayoutParams(params1);
			LinearLayout line = new LinearLayout(context);
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));//底层容器控件
			line.setGravity(Gravity.CENTER);
			line.setOrientation(LinearLayout.VERTICAL);

			// A 1-pixel-high row with a background image acts as a divider.
			LinearLayout lineAdd=  new LinearLayout(context);
			lineAdd.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1));//底层容器控件
			lineAdd.setPadding(0, page.unit, 0, page.unit* 2);
			lineAdd.setBackgroundResource(AppUtil.getResourceId(context, "tzt_listview_divider"));

			line.addView(lineAdd);

			// ------------------委托情况
			LinearLayout lineEntruLayout=  new LinearLayout(context);
			lineEntruLayout.setLayoutParams(param);//底层容器控件
			lineEntruLayout.setOrientation(LinearLayout.HORIZONTAL);
			lineEntruLayout.setGravity(Gravity.LEFT);
	
			TextView btnAddText = page.createTextView("委托情况", -1,page.appState.mainFont,AppState.getInstance().scaleByWidth(70), 0 );
			btnAddText.setGravity(Gravity.LEFT);
			btnAddText.setTextColor(AppUtil.lineColor);
			lineEntruLayout.addView(btnAddText);

			TextView lblgz = page.createTextView(g_askmsg, -1, page.appState.mainFont,-2, 0 );
			lblgz.setPadding(0, 0, page.appState.scaleByWidth(10), 0);
			lblgz.setGravity(Gravity.LEFT);
			lblgz.setSingleLine(false);

			lineEntruLayout.addView(lblgz);

			line.addView(lineEntruLayout);
			// ------------------分享内容
			LinearLayout lineShareLayout=  new LinearLayout(context);
			lineShareLayout.setLayoutParams(param);//底层容器控件
			lineShareLayout.setOrientation(LinearLayout.HORIZONTAL);
			lineShareLayout.setGravity(Gravity.LEFT);


			TextView btn2AddText = page.createTextView("分享内容", -1,page.appState.mainFont,AppState.getInstance().scaleByWidth(75), 0 );
			btn2AddText.setGravity(Gravity.LEFT);
			btn2AddText.setTextColor(AppUtil.lineColor);
			lineShareLayout.addView(btn2AddText);

			TextView lblShare = page.createTextView(content, -1, page.appState.mainFont,-2, 0 );
			lblShare.setPadding(0, 0, page.appState.scaleByWidth(10), 0);
			lblShare.setGravity(Gravity.LEFT);
			lblShare.setSingleLine(false);

			lineShareLayout.addView(lblShare);
			line.addView(lineShareLayout);


			LinearLayout lineAdd3=  new LinearLayout(context);
			lineAdd3.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1));//底层容器控件
			lineAdd3.setPadding(0, page.unit * 4, 0, page.unit * 2);
			lineAdd3.setBackgroundColor(AppUtil.lineColor);

			line.addView(lineAdd3);


			LinearLayout lineAdd4=  new LinearLayout(context);
			lineAdd4.setLayoutParams(param);
			remarkInput = new EditText(context);
			remarkInput.setLayoutParams(param);
			remarkInput.setHint("请输入备注内容");
			remarkInput.setGravity(Gravity.LEFT);
			remarkInput.setSingleLine(false);
			remarkInput.setMinLines(3);
			remarkInput.clearFocus();

			// The remark container starts hidden; RemarkToggleListener shows it when the remark
			// box is ticked.
			lineAdd4.setVisibility(View.GONE);
			lineAdd4.addView(remarkInput);

			LinearLayout LineBottomAdd=  new LinearLayout(context);
			LineBottomAdd.setLayoutParams(param);
			LineBottomAdd.setOrientation(LinearLayout.HORIZONTAL);
			LineBottomAdd.setGravity(Gravity.CENTER);
			//line增加备注
			remarkCheck = new CheckBox(context);
			remarkCheck.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			remarkCheck.setSelected(false);
			remarkCheck.setText("添加备注");
			// Remark controls start disabled when caogenShare is false, which matches the share
			// box starting unticked; ShareCheckListener keeps the two in step afterwards.
			if(!AppState.getInstance().caogenShare)
			{
				remarkCheck.setEnabled(false);
				remarkInput.setEnabled(false);
			}
			remarkCheck.setOnCheckedChangeListener(new RemarkToggleListener(this,lineAdd4));
			//line增加分享
			shareCheck = new CheckBox(context);
			shareCheck.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			shareCheck.setChecked(AppState.getInstance().caogenShare);
			shareCheck.setText("分享 ");
			shareCheck.setOnCheckedChangeListener(new ShareCheckListener(this));
			LineBottomAdd.addView(remarkCheck);
			LineBottomAdd.addView(shareCheck);
			line.addView(LineBottomAdd);
			line.addView(lineAdd4);
			scrollView.addView(line);
			contentlay.addView(scrollView);
			//----确定按钮
			LinearLayout lineButton=  new LinearLayout(context);
			lineButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));//底层容器控件
			lineButton.setPadding(0, 2*page.unit, 0, page.unit);
			lineButton.setBackgroundColor(Color.GRAY);
			lineButton.setGravity(Gravity.CENTER);

			Button btn = new Button(context);
			btn.setText("确定");
			btn.setLayoutParams(new LinearLayout.LayoutParams(AppState.getInstance().scaleByWidth(150), LinearLayout.LayoutParams.WRAP_CONTENT));//按钮容器控件
			// Confirm goes through ConfirmClickListener, not finishWithResult, so the dismissed
			// flag and the owner callbacks play no part in this form.
			btn.setOnClickListener(new ConfirmClickListener(this,owner));

			lineButton.addView(btn);

			contentlay.addView(lineButton);
			dialog.setContentView(contentlay);
			// Applied after the outside-touch setting above, so request 934 ends non-cancelable.
			if (requestId == 934)
			{
				dialog.setCancelable(false);
			}
		}
	}

	
	
	/**
	 * Returns null for dialogType outside 0 to 5; otherwise it returns a row with up to two
	 * buttons. Labels come first from the PARAM_DialogBUTTONS setting (field 1 for confirm, field
	 * 0 for cancel), and empty labels fall back to per-type defaults.
	 */
	private View buildButtonRow(Context context)
	{
		LinearLayout line = null;
		String okString = "";
		String cancelString = "";
		String buttons = AppUtil.getParamValue("PARAM_DialogBUTTONS", true);
		if (!AppUtil.isEmpty(buttons))
		{
			okString = config.getFieldValue(buttons, "1");
			cancelString = config.getFieldValue(buttons, "0");
		}
		switch (dialogType)
		{
			case 0:
				if (AppUtil.isEmpty(okString))
				{
					okString = "确定";
				}
				if (AppUtil.isEmpty(cancelString))
				{
					cancelString = "取消";
				}
				break;
			// Types 1 to 3 default only the cancel label. Without a configured confirm label they
			// show one button, and tapping it still reports result 2.
			case 1:
			case 2:
			case 3:
				if (AppUtil.isEmpty(cancelString))
				{
					cancelString = "确定";
				}
				break;
			case 4://不同意、同意
				if (AppUtil.isEmpty(okString))
				{
					okString = "同意";
				}
				if (AppUtil.isEmpty(cancelString))
				{
					cancelString = "不同意";
				}
				break;
			case 5://切换账号、退出账号
				if (AppUtil.isEmpty(okString))
				{
					okString = "退出帐号";
				}
				if (AppUtil.isEmpty(cancelString))
				{
					cancelString = "切换帐号";
				}
				break;
			default:
				return line;
		}
		line = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dialogWidth, -2);
		line.setLayoutParams(layoutParams);
		line.setGravity(Gravity.CENTER);
		line.setOrientation(LinearLayout.HORIZONTAL);

		line.setPadding(0, 0, 0, scale(34));


		Button btnPreOk = null;
		Button btnPreCancel = null;
		int len = scale(10);
		// Each button gets half the row, minus half of scaleByWidth(56), minus one margin. With
		// dialogWidth 864, scaleByWidth(56) returning 56 and len 10, that is 432 - 28 - 10 = 394
		// pixels.
		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
				dialogWidth / 2 - config.scaleByWidth(56) / 2 - len,
				config.scaleByWidth(40));
		childParams.topMargin = len;
		childParams.bottomMargin = len;
		childParams.leftMargin = len;
		childParams.rightMargin = len;
		if (okString != null && okString.length() > 0)
		{
			int bgId = AppUtil.getResourceId(context, "tzt_customdialog_confirm_btnbg");
			btnPreOk = createButton(context, childParams, bgId, null, null,
					okString);
			btnPreOk.setTextColor(Color.WHITE);
			line.addView(btnPreOk);
			btnPreOk.setOnClickListener(new OkClickListener(this));
		}
		// With no confirm label, the cancel button is the only one and takes the confirm
		// background and white text.
		boolean isOneButton = false;
		if (cancelString != null && cancelString.length() > 0)
		{
			if (okString == null || okString.length() <= 0)
			{
				isOneButton = true;
			}
			int bgId = AppUtil.getResourceId(context, isOneButton ? "tzt_customdialog_confirm_btnbg"
                    : "tzt_customdialog_cancel_btnbg");

			btnPreCancel = createButton(context, childParams, bgId, null, null,
					cancelString);
			if (isOneButton)
			{
				btnPreCancel.setTextColor(Color.WHITE);
			}
			line.addView(btnPreCancel);
			btnPreCancel.setOnClickListener(new CancelClickListener(this));
		}
		return line;
	}

	/**
	 * Stacks the title, a thin divider, the message and the optional button row, then sets cancel
	 * behaviour. With buttons, an outside touch never closes the dialog; without them, outside
	 * touch and back close it unless requestId is 934. On a 1080-pixel-wide screen, dialogWidth is
	 * 1080 * 4 / 5 = 864.
	 */
	private View buildLayout(Context context, String title, String msg)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		dialogWidth = displayMetrics.widthPixels * 4 / 5;
		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.VERTICAL);
		line.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,
				-1));
		line.setGravity(Gravity.CENTER);
		line.setBackgroundResource(AppUtil.getResourceId(context, "wane_shape"));
		// A null or empty title falls back to config.defaultStockCode.
		line.addView(this.buildTitleRow(context, ((title == null || title
				.length() <= 0) ? config.defaultStockCode : title)));
		ImageView line1 = new ImageView(context);
		LinearLayout.LayoutParams lineParam1 = new LinearLayout.LayoutParams(dialogWidth * 9 / 10
				, config.scaleByWidth(1));
		line1.setLayoutParams(lineParam1);
		line1.setBackgroundColor(0xffe9e9e9);
		line.addView(line1);
		line.addView(buildMessageView(context, msg));
		View view = buildButtonRow(context);
		if (view != null) {
			dialog.setCancelable(requestId != 934);
			dialog.setCanceledOnTouchOutside(false);
			line.addView(view);
		}
		else {
			//没有按钮，点击对话框关闭
			dialog.setCancelable(requestId != 934);
			dialog.setCanceledOnTouchOutside(requestId != 934);
		}
		return line;
	}
	
	/**
	 * Scales by density / 160 when density is zero or more, so density 320 gives scale(34) = 68;
	 * with the initial -1 the value is returned as is.
	 */
	private int scale(int value) {
		if(density >= 0) {
			return density * value / 160;
		}
		return value;
	}
	
	private View buildMessageView(Context context, String msg)
	{
		// Null or empty messages become an empty string, so the measuring and indexOf below work
		// on a non-null value.
		if (msg == null || msg.length() <= 0)
		{
			msg = "";
		}		
		LinearLayout linetemp = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dialogWidth, -2);
		layoutParams.bottomMargin = scale(2);
		linetemp.setLayoutParams(layoutParams);
		linetemp.setMinimumHeight(config.scaleByWidth(50));
		linetemp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ScrollView sc = null;
		// Messages over 250 characters go in a square ScrollView of dialogWidth by dialogWidth, so
		// long text cannot grow past that size.
		if (msg.length() > 250)
		{
			sc = new ScrollView(context);
			sc.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,
					dialogWidth));
		}
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, -1));

		int width = Painter.measureWidth(msg, config.mainFont);
		// Multi-line or too-wide text is aligned top-left, and short single-line text is centered.
		// Because the test is indexOf > 0, a message that begins with \r\n does not count as
		// multi-line here.
		if (msg.indexOf("\r\n") > 0 || width > dialogWidth)
		{
			tv.setGravity(Gravity.LEFT | Gravity.TOP);
		}
		else
		{
			tv.setGravity(Gravity.CENTER);
		}
		tv.setText(msg);
		tv.setTextColor(0xff303030);
		tv.setTextSize(config.mainFont);
		// Padding is a tenth of the width on each side and a twentieth at top and bottom, so 86
		// and 43 pixels for width 864.
		tv.setPadding(dialogWidth / 10, dialogWidth / 20,
				dialogWidth / 10, dialogWidth / 20);
		tv.setLineSpacing(config.scaleByWidth(2),
				1.0f);
		if (sc != null)
		{
			sc.addView(tv);
			linetemp.addView(sc);
		}
		else
		{
			linetemp.addView(tv);
		}
		return linetemp;
	}

	/**
	 * A bgres of 0 or less keeps the default button background; the caller attaches the click
	 * listener.
	 */
	public Button createButton(Context context,
			LinearLayout.LayoutParams childParams, int bgres,
			DialogInterface.OnClickListener pOkListener, DialogInterface.OnClickListener pCancelListener,
			String sbtn) {
		Button btnPre = new Button(context);
		btnPre.setLayoutParams(childParams);
		if (bgres > 0) {
			btnPre.setBackgroundResource(bgres);
		}
		btnPre.setText(sbtn);
		btnPre.setTextSize(config.mainFont);


		return btnPre;
	}

	
	/**
	 * Does nothing when the constructor skipped a blank message.
	 */
	public void show(){
		if(dialog != null)
			dialog.show();
	}

	private View buildTitleRow(Context context, String title)
	{
		LinearLayout titleLine = new LinearLayout(context);
		LinearLayout.LayoutParams hlineParam = new LinearLayout.LayoutParams(dialogWidth,
				config.scaleByWidth(60));
		titleLine.setLayoutParams(hlineParam);//水平容器
		titleLine.setGravity(Gravity.CENTER);
		titleLine.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView titlepan = new TextView(context);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(dialogWidth - config.scaleByWidth(50), -1);
		textParam.setMargins(0, config.scaleByWidth(15), 0, config.scaleByWidth(15));
		titlepan.setLayoutParams(textParam);
		titlepan.setText(title);
		titlepan.setTextColor(Color.BLACK);
		titlepan.setTextSize(config.mainFont+4);
		titlepan.setSingleLine();
		titlepan.setGravity(Gravity.CENTER);
		titleLine.addView(titlepan);

		// Only types 4 and 5 get a close icon. It dismisses without calling finishWithResult, so
		// the owner gets no callback and dismissed stays false.
		switch (dialogType)
		{
			case 4://不同意、同意
			case 5:
				TextView closeButton = new TextView(context);
				LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(config.scaleByWidth(40), config.scaleByWidth(40));
				imgParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				imgParam.rightMargin = config.scaleByWidth(10);
				closeButton.setBackgroundResource(AppUtil.getResourceId(context, "tztwidgetdialogclose"));
				closeButton.setGravity(Gravity.CENTER);
				closeButton.setOnClickListener(new CloseClickListener(this));
				titleLine.addView(closeButton);
				break;
		}
		return titleLine;
	}

	/**
	 * 按钮结果处理：0 为确定，其他为取消
	 */
	protected void finishWithResult(int result)
	{
		// The first call does all the work; later calls return at once.
		if (!dismissed)
		{
			dismissed = true;
			if (dialog != null)
			{
				dialog.dismiss();
			}
			if (result == 0)
			{
				switch (requestId)
				{
				// 931 and 942 require owner to be an OrderPanel. 942 sends the remark text, which
				// exists only in the share form.
				case 931:
					((OrderPanel) owner).submitQuery(requestId, pickedA, pickedB, pickedC, pickedD);
					break;
				case 942:
					if (remarkInput  != null)
					{
						String content = remarkInput .getText().toString();
						((OrderPanel) owner).submitInput(requestId,content);
					}
					break;
				// 943 requires the share-form widgets and a TradeEntrustPanel owner. Unlike
				// ConfirmClickListener, it appends the remark without a line break and without
				// checking the remark box.
				case 943:
					if (shareCheck.isChecked())
					{
						remarkText += "remark=" + remarkInput.getText();
						 ((TradeEntrustPanel) owner).startShare(requestId,true,remarkText);
					}
					break;
				// Other requests go to ActionCallback with code 23; ViewGroupBase is tried only
				// when owner is not an ActionCallback.
				default:
					if (owner instanceof ActionCallback) {
						((ActionCallback) owner).onAction(requestId, 23, "");
						break;
					}
					if (owner instanceof ViewGroupBase) {
						((ViewGroupBase) owner).onAction(requestId, 23, "");
					}
					break;
				}
			}
			else
			{
				if (requestId == 944)
				{
				}
				int type = requestId;
				// Cancel reports code 4 to the first matching owner type, checked in the order
				// FormBase, BasePage, ViewGroupBase; any other owner gets nothing.
				if (owner instanceof FormBase) {
					((FormBase) owner).onAction(requestId, 4, "");
				} else if (owner instanceof BasePage) {
					((BasePage) owner).onAction(requestId, 4, "");
				} else if(owner instanceof ViewGroupBase){
					((ViewGroupBase) owner).onAction(requestId, 4, "");
				}
			}
		}
	}

	/**
	 * Null when the message was blank.
	 */
	public Dialog getDialog()
	{
		return dialog;
	}

}
