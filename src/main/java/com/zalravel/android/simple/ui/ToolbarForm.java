/*
 * Shows a row of equal-width toolbar buttons built from table rows holding a label and a command.
 * setData replaces the buttons and shows the background. A touch down picks the button under the
 * point, and the matching touch up runs it through handleEvent.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.base.ActionEvent;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.BitmapIcon;
import com.zalravel.android.simple.tool.Painter;

import java.util.Vector;

/**
 * 工具条实现控件。
 */
public class ToolbarForm extends FormBase {

  private boolean toolbarVisible;// 是否显示窗口功能条
  private int selectedIndex;// 当前选中的项目
  private Vector items = new Vector();// 窗口功能条集合
  private BitmapIcon toolbarBg;// 工具条背景图标


  /**
   * 构造函数。
   */
  public ToolbarForm(Activity activity, View owner, int pageId, PageConfig pageConfig) {
    super(activity, owner, pageConfig, false);
    this.gridState.pageId = pageId;
    // The background icon is sized to the form as it is at construction.
    this.toolbarBg = new BitmapIcon(AppState.activity, "tzt_toolbarbg");
    this.toolbarBg.setSize(this.getFormWidth(), this.getFormHeight());
  }


  /**
   * 隐藏显示窗体功能条。
   */
  public void hideToolbar() {
    this.toolbarVisible = false;
  }

  /**
   * 显示窗体功能条。
   */
  public void showToolbar() {
    this.toolbarVisible = true;
  }

  /**
   * 清除全部项目。
   */
  public void clearItems() {
    this.items.removeAllElements();
    hideToolbar();
  }

  /**
   * 由x，y坐标测试选中的项目索引号。
   */
  public void hitTest(MotionEvent e, int x, int y) {
    // Keeps the first item that contains the point, or -1 when none does.
    this.selectedIndex = -1;
    for (int i = 0; i < this.items.size(); i++) {
      ActionEvent item = (ActionEvent) this.items.elementAt(i);
      if (item.contains(x, y)) {
        this.selectedIndex = i;
        break;
      }
    }
  }

  /**
   * 添加一组菜单项目。
   *
   * @param newItems 项目数组。
   */
  public void addItems(ActionEvent[] newItems) {
    for (int i = 0; i < newItems.length; i++) {
      addItem(newItems[i]);
    }
  }

  /**
   * 设置表格数据。
   */
  @Override
  public void setData(String[][] data) {
    // A null table is ignored and the current buttons stay.
    if (data != null) {
      clearItems();
      this.tableData = data;
      showToolbar();
      buildItems(tableData);
      update();
    }
  }


  /**
   * 当窗口条按下时的响应函数。
   * 调用对应的控制器处理。
   */
  public void onItemClick(MotionEvent e, int x, int y) {
    // The index is cleared before handling, so a second touch up without a touch down runs
    // nothing. The size check covers items cleared since the touch down.
    if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
      ActionEvent item = (ActionEvent) this.items.elementAt(selectedIndex);
      this.selectedIndex = -1;
      handleEvent(item);
    }
  }

  /**
   * 向工具条增加一个新项目。
   */
  public void addItem(ActionEvent item) {
    this.items.addElement(item);
  }

  /**
   * 生成工具条项目列表。
   *
   * @param data 以二维字符串数组表示的表格数据，每行第一列为标签，第二列为命令。
   */
  public void buildItems(String[][] data) {
    if (data != null && data.length > 0) {
      // 水平放置所有项目
      ActionEvent[] newItems = new ActionEvent[data.length];
      // Each row needs at least two columns. Widths use integer division, so width 481 with 3 rows
      // gives 160 per item and leaves the last pixel column uncovered. Items start at x 0.
      int baseWidth = (gridLayout.width()) / data.length;// 构建每个项目的宽度
      int labelY = (gridLayout.height() + getOffsetY()) / 2;
      for (int i = 0; i < data.length; i++) {
        // 生成窗口控制项目
        PageConfig itemLayout = new PageConfig(i * baseWidth, gridLayout.top, (i + 1) * baseWidth, gridLayout.bottom);
        newItems[i] = new ActionEvent(data[i][0], data[i][1], itemLayout, labelY);
      }
      addItems(newItems);
    }
  }


  @Override
  public void refresh(boolean repaint) {
    repaint();
  }

  /**
   * The background is drawn only while the toolbar is shown, but the buttons are drawn whenever
   * any exist. Without a background icon, the bar is filled with the text colour.
   */
  @Override
  public void onDraw(Canvas canvas) {
    if (canvas != null) {
      Painter painter = this.painter;
      painter.setCanvas(canvas);
      // 画工具条背景
      if (this.toolbarVisible) {
        if (this.toolbarBg == null) {
          painter.setColor(AppUtil.textColor);
          painter.fillRect(gridLayout.left + 0, 0, gridLayout.width(), gridLayout.height());
        } else {
          painter.drawIcon(this.toolbarBg, gridLayout.left + 0, 0, 0);
        }
      }
      // 画工具条项目按钮
      if (!AppUtil.isEmpty(items)) {
        painter.setColor(AppUtil.defaultColor);
        for (int i = 0; i < items.size(); i++) {
          ((ActionEvent) items.elementAt(i)).draw(painter, null);
        }
      }
    }
  }


  /**
   * Returns true for every touch, so all events stay with the toolbar.
   */
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    int x = (int) e.getX();
    int y = (int) e.getY();
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        hitTest(e, x, y);
        break;
      case MotionEvent.ACTION_UP:
        this.onItemClick(e, x, y);
        break;
    }
    return true;
  }

}
