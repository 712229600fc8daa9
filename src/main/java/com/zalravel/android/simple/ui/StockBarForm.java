/*
 * Draws the top bar of a pad view and handles its touches: title texts, page-switch arrows, edit
 * and back buttons, and a search box that shows typed stock-code text. Both onDraw and
 * onTouchEvent switch on the owning PadViewGroup's viewMode. initViews, run from the constructor,
 * loads the icons and computes the hit areas once from the form size; only searchBounds is
 * recomputed on each draw. setInput feeds in typed text and dot commands. A tap on the search area
 * dispatches action 1512 and starts a RefreshTask on the host timer, which reset cancels.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.PadViewGroup;
import com.zalravel.android.simple.app.RefreshTask;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.layout.StockQueryPage;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.Painter;
import com.zalravel.android.simple.tool.SearchBinder;

public class StockBarForm extends FormBase {
  // ================ 公共字段 ================
  public boolean editing;
  private String leftText, rightText;
  protected int state;
  /**
   * The owner, cast in initViews. It supplies viewMode, the side widths and the edit flags.
   */
  private PadViewGroup padView;


  // ================ 图片资源 ================
  private BitmapIcon leftArrowImage;
  private BitmapIcon rightArrowImage;
  private BitmapIcon editBgImage;// 编辑背景图标
  private BitmapIcon arrowRightImage;// 向右箭头图标
  private BitmapIcon navBarBgImage;// 返回按钮背景图标
  private BitmapIcon searchImage;// 查询按钮图标
  private BitmapIcon infoCloseImage;// 关闭图标

  // ================ 显示位置控制 ================
  private PageConfig leftBounds;
  private PageConfig rightBounds;
  private PageConfig searchBounds;
  private PageConfig navBarBounds;
  private PageConfig arrowRightBounds;
  private PageConfig editBounds;
  private PageConfig closeBounds;

  // ================ 公共弹出对话框 ================
  private StockQueryPage searchBox;
  /**
   * Periodic task started by startRefresh; null when none is running.
   */
  private RefreshTask refreshTask;
  // ================ 以下是股票条相关处理函数 ================
  private String inputText = "";

  public String getInputText() {
    return inputText;
  }


  /**
   * initViews runs here, so the owner must be a PadViewGroup.
   */
  public StockBarForm(Activity activity, View owner, int pageId, PageConfig config) {
    super(activity, owner, config, pageId, false);
    gridState.pageId = pageId;
    initViews();
  }


  /**
   * Stops any running refresh task, clears the caret and the typed text, then redraws.
   */
  public void reset() {
    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }
    editing = false;
    inputText = "";
    update();
  }


  /**
   * A null input does nothing. Text starting with '.' is a command: it is stored whole, passed to
   * the search box, then matched. Other text is cut to 6 characters and taken only when the held
   * text or the new text is shorter than 6, so one full code is never replaced by another. For
   * example, with 600000 held, input 600001 is ignored while 60000 is taken.
   */
  public void setInput(View view, SearchBinder binder, String input, boolean forceCreate) {
    if (input != null) {
      // The search box is created once, covering this form's grid layout, and reused unless
      // forceCreate asks for a new one.
      if (searchBox == null || forceCreate) {
        searchBox = new StockQueryPage(AppState.activity, owner, view, binder, 1512, new PageConfig(gridLayout.left, gridLayout.top, gridLayout.right, gridLayout.bottom));
      }
      if (input.startsWith(".")) {
        searchBox.setStockCode(input);
        inputText = input;
        // Commands are matched case-insensitively, so ".ZALRAVEL" behaves like ".zalravel".
        String action = input.toLowerCase();
        if (action.equals(".zalravel")) {
          ActionDispatcher.dispatch( 1626, null, null, ActionDispatcher.getHost(owner));
        } else if (action.equals(".logcat".toLowerCase())) {
          AppState.setPackageWithProguard(false);
          ActionDispatcher.showLogcat();
        }
      } else {
        if (input.length() > 6) {
          input = input.substring(0, 6);
        }
        if (inputText.length() < 6 || input.length() < 6) {
          inputText = input;
          update();
          // The search box receives the code only from 3 characters on.
          if (searchBox != null && inputText.length() >= 3) {
            searchBox.setStockCode(inputText);
          }
        }
      }
    }
  }


  /**
   * A running task is first stopped through reset, which also clears the typed text. The new task
   * runs on the host timer after 500 ms and then every 500 ms.
   */
  public void startRefresh(FormBase form) {
    if (refreshTask != null) {
      reset();
    }
    refreshTask = new RefreshTask(form, 3, 0);
    ActionDispatcher.getHost(owner).timer.schedule(refreshTask, 500, 500);
  }


  /**
   * Tiles AppUtil.tileIcon across the bar, or fills the layout with the background colour when
   * there is no tile. times is one more than the number of whole tiles that fit, and the w check
   * skips any tile that would start at or past the right edge. Width 500 with tile 100 gives 6
   * turns but draws at 0 to 400 only. Width 480 draws a fifth tile at 400 that reaches past the
   * edge.
   */
  public void drawGrid(Painter painter) {
    if (AppUtil.tileIcon != null) {
      int times = (getFormWidth() / AppUtil.tileIcon.getWidth())+1;
      int w = 0;
      for (int i = 0; i < times; i++) {
        if (w < getFormWidth()) {
          painter.drawIcon(AppUtil.tileIcon, w, 0, 0);
          w += AppUtil.tileIcon.getWidth();
        }
      }
    } else {
      painter.setColor(AppState.config.bgColor);
      painter.fillRect(gridLayout.left, gridLayout.top, gridLayout.width(), gridLayout.height());
    }
  }


  public void setTexts(String left, String right) {
    leftText = left;
    rightText = right;
    update();
  }


  /**
   * Clears the left text, leaving only the right text to draw.
   */
  public void setRightText(String text) {
    leftText = "";
    rightText = text;
    update();
  }


  @Override
  public void refresh(boolean force) {
    repaint();
  }


  // ================ 消息响应函数 ================


  @Override
  public synchronized void onDraw(Canvas canvas) {
    // Marks the form clean before drawing. It then draws the background, the texts and icons for
    // the current viewMode, and the search icon with the typed text. Any exception during drawing
    // is caught and dropped, leaving whatever was drawn so far.
    painter.setCanvas(canvas);
    prepare();
    setDirty(false);
    Painter painter = this.painter;
    try {
    drawGrid(painter);
    painter.setColor(Color.WHITE);
    int leftY = 0;
    final int w = this.getFormWidth();
    final int h = this.getFormHeight();
    // Text baseline is the middle of height plus offset, raised by 2. Height 60 with offset 10
    // gives 33.
    int TXT_Y = ((getFormHeight() + getOffsetY()) / 2) - 2;// 文字-留边
    switch (padView.viewMode) {// 标题栏
      case 0:
        // Mode 0 shows the edit button when editing is allowed and visible. Otherwise kinds 1501
        // and 2600 show the back bar.
        if (padView.isEditAllowed() && padView.isEditVisible()) {
          // 编辑按钮
          if (!editBgImage.isEmpty()) {
            painter.drawIcon(editBgImage, editBounds.left, editBounds.top, 0);
          }
          painter.drawText("编辑", editBounds.left + (editBounds.getWidth() / 2), TXT_Y, Paint.Align.CENTER);
        } else if (1501 == AppState.config.kind || AppState.config.kind == 2600) {
          painter.drawIcon(navBarBgImage, navBarBounds.left, navBarBounds.top, 0);
        }
        if (!AppUtil.isBlank(rightText)) {
          painter.drawText(rightText, getFormWidth() / 2, TXT_Y, Paint.Align.CENTER);
        }
        break;
      case 1:
        if (!arrowRightImage.isEmpty()) {
          painter.drawIcon(arrowRightImage, arrowRightBounds.left, arrowRightBounds.top, 0);
        }
        // The left text is centred in the pad view's left width, and is drawn only when that width
        // is positive. Below, mode 1 shows the edit button only when editing is visible but not
        // allowed, the reverse of mode 0's allow test.
        if (!AppUtil.isBlank(leftText) && padView.leftWidth > 0) {
          painter.drawText(leftText, (padView.leftWidth) / 2, TXT_Y, Paint.Align.CENTER);
        }
        //编辑
        if (!padView.isEditAllowed() && padView.isEditVisible()) {
          // 编辑按钮
          if (!editBgImage.isEmpty()) {
            painter.drawIcon(editBgImage, editBounds.left, editBounds.top, 0);
          }
          painter.drawText("编辑", editBounds.left + (editBounds.getWidth() / 2), TXT_Y, Paint.Align.CENTER);
        }
        if (!leftArrowImage.isEmpty()) {
          // Each arrow icon is drawn from the middle of its bounds, vertically centred in the bar.
          // The right text sits midway between the two arrow areas.
          painter.drawIcon(leftArrowImage, (int) ((leftBounds.left + leftBounds.right) / 2), (leftBounds.getHeight() - leftArrowImage.getHeight()) / 2, 0);
        }
        if (!AppUtil.isBlank(rightText)) {
          painter.drawText(rightText, (int) ((leftBounds.right + rightBounds.left) / 2), TXT_Y, Paint.Align.CENTER);
        }
        if (!rightArrowImage.isEmpty()) {
          painter.drawIcon(rightArrowImage, (int) ((rightBounds.left + rightBounds.right) / 2), (rightBounds.getHeight() - rightArrowImage.getHeight()) / 2, 0);
        }
        break;
      case 2:
      case 3:
        if (1501 == AppState.config.kind || AppState.config.kind == 2600) {
          painter.drawIcon(navBarBgImage, navBarBounds.left, navBarBounds.top, 0);
        }
        if (!AppUtil.isBlank(rightText)) {
          painter.drawText(rightText, getFormWidth() / 2, TXT_Y, Paint.Align.CENTER);
        }
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        painter.drawIcon(navBarBgImage, navBarBounds.left, navBarBounds.top, 0);
        if (!AppUtil.isBlank(rightText)) {
          int leftWidth = padView.leftWidth;
          int rightWidth = padView.rightWidth;
          int centerX = w - leftWidth - rightWidth;
          // The right text is centred between the arrow areas, except for kind 2101 in mode 4,
          // which centres it on the whole form.
          centerX = (leftBounds.right + rightBounds.left) / 2;
          if (AppState.config.kind == 2101 && padView.viewMode == 4) {
            centerX = w / 2;
          }
          painter.drawText(rightText, centerX, TXT_Y, Paint.Align.CENTER);
        }
        break;
    }
    // -------------------以下是搜搜按钮等
    leftY = (h - searchImage.getHeight()) / 2;
    // The search area is rebuilt on each draw from the current width, so onTouchEvent uses the
    // area from the last draw.
    searchBounds = new PageConfig(w - searchImage.getWidth(), leftY, w, w - leftY);
    if (!searchImage.isEmpty()) {
      painter.drawIcon(searchImage, searchBounds.left, searchBounds.top, 0);
      painter.setColor(AppUtil.textColor);
      String input_txt = inputText + (editing ? "|" : "");
      // The typed text starts 30 pixels to the right of the search icon's left edge.
      painter.drawText(input_txt, searchBounds.left + 30, TXT_Y, Paint.Align.LEFT);
    }

    } catch (Exception e) { }
  }


  /**
   * Acts only on ACTION_UP and returns true for every event, so the bar consumes all touches. A
   * labelled break touch ends handling. A plain break only leaves the inner switch, so the search
   * check at the end still runs.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    touch:
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP: // 点击弹起事件
        int x = (int) event.getX();
        int y = (int) event.getY(); // 获取当前触点位置
        switch (padView.viewMode) {
          case 1:
            if (arrowRightBounds.contains(x, y)) {
              padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
              break touch;
            } else if (leftBounds.contains(x, y) || (x >= leftBounds.right && x <= (leftBounds.right + rightBounds.left) / 2)) {
              padView.switchPage(19);
              break touch;
            } else if (rightBounds.contains(x, y) || (x <= rightBounds.left && x >= (leftBounds.right + rightBounds.left) / 2)) {
              padView.switchPage(20);
              break touch;
            } else if (!padView.isEditAllowed() && padView.isEditVisible() && editBounds.contains(x, y)) {
              ActionDispatcher.dispatch(1518, null, null, ActionDispatcher.getHost(owner));
              break touch;
            }
            break;
          case 2:
          case 3:
            if (AppState.hasBackButton()) {
              if (navBarBounds.contains(x, y)) { // 点击了返回按钮图标
                ActionDispatcher.notifyView(ActionDispatcher.getHost(owner));
              }
            }
            break;
          case 4:
            if (searchBounds != null && searchBounds.contains(x, y)) {
              ActionDispatcher.dispatch(1512, null, searchBounds, ActionDispatcher.getHost(owner));
              startRefresh( this);
              break touch;
            }
            if (navBarBounds != null && navBarBounds.contains(x, y)) {
              // In mode 4 the back bar first steps back in the current form's web view when that
              // view has history, and otherwise sends a back key.
              if (padView.currentForm != null && padView.currentForm.webView != null
                  && padView.currentForm.webView.canGoBack()) {
                padView.currentForm.goBack();
                break touch;
              } else {
                padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                break touch;
              }

            }
            if (closeBounds != null && closeBounds.contains(x, y)) {
              padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
              break touch;
            }
            break;
          case 5:
          case 7:
            // Modes 5 and 7 send a back key from the back bar, and the search check below still
            // runs.
            if (navBarBounds.contains(x, y)) {
              padView.onKeyUp(KeyEvent.KEYCODE_BACK, null);
              break;
            }
            break;
          case 6:
            if (navBarBounds.contains(x, y)) {
              padView.switchMarket(marketNo);
            }
            break;
          default:
            if (padView.isEditAllowed() && padView.isEditVisible() && editBounds.contains(x, y)) {
              ActionDispatcher.dispatch(1518, null, null, ActionDispatcher.getHost(owner));
              break touch;
            } else if (AppState.hasBackButton()) {
              if (navBarBounds.contains(x, y)) { // 点击了返回按钮图标
                ActionDispatcher.notifyView(ActionDispatcher.getHost(owner));
              }
            }

            break;
        }
        // Reached after any plain break. It dispatches 1512 without bounds, unlike mode 4, which
        // passes searchBounds.
        if (searchBounds.contains(x, y)) {
          ActionDispatcher.dispatch(1512, null, null, ActionDispatcher.getHost(owner));
          // 刷新状态
          startRefresh( this);
        }
        break;
    }
    return true;
  }


  /**
   * Loads the icons and computes every hit area from the form size at this moment. Apart from
   * searchBounds, they are not recomputed later.
   */
  @Override
  public void initViews() {
    //获取父控件
    padView = (PadViewGroup) this.owner;
    // 初始化公共图片
    leftArrowImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_leftarrow"));
    rightArrowImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_rightarrow"));
    //全局图片
    searchImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_searchstock"));
    editBgImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_userstockeditbg"));
    arrowRightImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_arrowright"));
    navBarBgImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_navbarbackbg"));
    infoCloseImage = new BitmapIcon(AppState.activity, AppUtil.loadImage(this.getContext(), "tzt_infoclose"));
    // 动态计算位置
    int leftX = 0;
    int leftY = 0;
    int leftW = 0;
    //查询框
    leftY = (getFormHeight() - searchImage.getHeight()) / 2;
    searchBounds = new PageConfig(getFormWidth() - searchImage.getWidth(), leftY, getFormWidth(), getFormWidth() - leftY);
    //顶部tab边界
    leftX = padView.leftWidth;
    leftW = getFormWidth() - leftX - padView.rightWidth;
    leftY = (getFormHeight() - leftArrowImage.getHeight()) / 2;
    // The arrows sit 50 pixels outside a sample label's width centred between the side areas.
    // Example: width 800, side widths of 100 each and a text width of 200 give a middle width of
    // 600, with left arrows starting at 250 and right arrows at 550. Each arrow area is five icons
    // wide and spans the full height.
    int textLen = (int) measureText("上证指数   1A0001");
    leftX = leftX + (leftW - textLen) / 2 - 50;
    // 左右箭头横向动态计算位置
    leftBounds = new PageConfig(leftX, 0, leftX + (leftArrowImage.getWidth() * 5), getFormHeight());
    leftX = (leftW + textLen) / 2 + padView.leftWidth + 50;// 右边TAB期起始位置计算
    rightBounds = new PageConfig(leftX, 0, leftX + (rightArrowImage.getWidth() * 5), getFormHeight());
    // 左上角返回
    leftY = (getFormHeight() - arrowRightImage.getHeight()) / 2;
    // When editing is allowed, the back arrow sits at the left edge; otherwise it ends at the pad
    // view's left width.
    if (padView.isEditAllowed()) {
      arrowRightBounds = new PageConfig(0, leftY, arrowRightImage.getWidth(), getFormWidth() - leftY);
    } else {
      arrowRightBounds = new PageConfig(padView.leftWidth - arrowRightImage.getWidth(), leftY, padView.leftWidth, getFormWidth() - leftY);
    }

    // 返回按钮
    leftY = (getFormHeight() - navBarBgImage.getHeight()) / 2;
    navBarBounds = new PageConfig(0, leftY, navBarBgImage.getWidth(), getFormWidth() - leftY);
    // 编辑按钮
    leftY = (getFormHeight() - editBgImage.getHeight()) / 2;
    editBounds = new PageConfig(0, leftY, editBgImage.getWidth(), getFormWidth() - leftY);
    // 关闭按钮
    leftY = (getFormHeight() - infoCloseImage.getHeight()) / 2;
    // The close area is twice the close icon's width, placed at the right edge.
    closeBounds = new PageConfig(getFormWidth() - infoCloseImage.getWidth() * 2, leftY, getFormWidth(), getFormHeight() - leftY);
    this.state = 0;
  }

}
