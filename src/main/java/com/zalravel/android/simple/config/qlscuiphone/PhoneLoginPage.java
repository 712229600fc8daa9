/*
 * Builds the phone-number login screen on top of LoginView: a title, an input row prefilled from
 * AppState.mobileCode, a login button wired to loginClick, and a multi-line activation notice.
 * buildLayout first decides whether the page needs its own ScrollView, which depends on whether
 * the parent view is already a MyScrollView. It then adds the same four views either directly to
 * this page or to an inner content layout.
 */
package com.zalravel.android.simple.config.qlscuiphone;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.MyScrollView;
import com.zalravel.android.simple.layout.LoginView;

/**
 * 手机号码登录页
 * */
public class PhoneLoginPage extends LoginView
{
  /**
   * Passes every argument unchanged to LoginView. All view construction happens in buildLayout.
   */
  public PhoneLoginPage(Activity content, View parent, int type, com.zalravel.android.simple.base.PageConfig pageConfig)
  {
    super(content, parent, type, pageConfig);
  }

  @Override
  public void buildLayout()
  {
    // Clearing first lets buildLayout run again without stacking duplicate views.
    removeAllViews();
    // A parent that is already a MyScrollView scrolls the page, so no inner ScrollView is built.
    // The scroll fields are nulled so the add step below takes the direct branch.
    if (!(parentView instanceof MyScrollView))
    {
      inScrollView = false;
      scrollView = new ScrollView(getContext());
      // The scroll view takes the page's full size, while the content wraps its height, so tall
      // content scrolls inside it.
      scrollView.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), getPageHeight()));
      contentLayout = new LinearLayout(getContext());
      contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      contentLayout.setOrientation(LinearLayout.VERTICAL);
      scrollView.addView(contentLayout);
    }
    else
    {
      scrollView = null;
      contentLayout = null;
      inScrollView = true;
    }

    String title = "";
    titleText = createTitle(title);
    // lastCode is read only when the global config does not hide it. Otherwise it keeps whatever
    // value it already held.
    if (!AppState.config.hideLastCode)
    {
      lastCode = readLastCode();
    }

    // 手机号码输入
    phoneRow = createRow(AppUtil.loadDrawable(getContext(), "tzt_tablegroupcellheader"), 1);
    phoneInput = createEditText("输入手机号码", LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    phoneInput.setText(AppState.mobileCode);
    phoneRow.addView(phoneInput);
    // 登陆按钮
    buttonRow = createRow(AppUtil.loadDrawable(getContext(), "tzt_tablegroupcellfooter"), 2);
    loginButton = createButton("立即登陆", LayoutParams.FILL_PARENT, 0);
    loginButton.setOnClickListener(loginClick);
    buttonRow.addView(loginButton);
    // 登陆提示文字
    noticeText = createTextView("首次登录,请发送短信“XZ”(不区分大小写)到90000进行激活,即可进入示例公司手机炒股系统,如有疑问请拨打客服电话:90000");
    noticeText.setSingleLine(false);
    noticeText.setTextColor(AppUtil.textColor);
    // Multi-line mode with seven lines gives the long notice a fixed height in which it can wrap.
    noticeText.setLines(7);

    // 添加
    if ((contentLayout == null) || (inScrollView))
    {
      addView(titleText);
      addView(phoneRow);
      addView(buttonRow);
      addView(noticeText);
    }
    else
    {
      contentLayout.addView(titleText);
      contentLayout.addView(phoneRow);
      contentLayout.addView(buttonRow);
      contentLayout.addView(noticeText);
      // The scroll view is attached only after it already holds the filled contentLayout.
      addView(scrollView);
    }
  }
}
