/*
 * Shows a stock-monitoring grid page whose content depends on the page id. Pages 1246, 1247 and
 * 1254 send actions 20116, 20117 and 20118, while page 1248 only recounts the rows of the grid it
 * already holds. refresh sends the request, and onResponse passes the reply through parseResponse
 * into gridState, then calls handleResponse and, when needed, attachPage. The first reply after
 * startPos is set to 0 stores the header row and its colour flags. Later replies get that header
 * row and those flags put back in front of their data, so row 0 of gridData stays the header.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;

public class MonitorForm extends QuoteListPage {

  private int[] baseData = null; // 表头行的颜色标志
  /**
   * Last grid parsed from a reply. It is copied into gridState.gridData only when parsing gave a
   * non-null result.
   */
  protected String[][] gridData;
  private String lastKey = ""; // 上一次请求的股票代码

  /**
   * startPos 0 makes the next response capture the header row. Only page 1247 keeps caching.
   */
  public MonitorForm(Activity activity, View owner, int pageId, PageConfig config) {
    super(activity, owner, pageId, config);
    gridState.pageId = pageId;
    gridState.startPos = 0;
    if (gridState.pageId != 1247) {
      cached = false;
    }
    // Attaches the page at once when there is no layout yet and AppState.getRowHeight returns true
    // for this page id. onResponse and onResume repeat the same check.
    if (this.layout == null && AppState.getRowHeight(gridState.pageId)) {
      attachPage(this, ActionDispatcher.defaultMenuId);
    }
  }


  private byte[] buildSortRequest(RequestPacket packet) {
    try {
      packet.reset();
      packet.addParam("StockCode", stockCode);
      // StartPos is 0 until a reply has supplied the header row, and 1 after that (see
      // parseResponse).
      packet.addParam("StartPos", gridState.startPos + "");
      packet.addParam("MaxCount", pageSize + "");
      packet.addParam("DeviceType", deviceType);
      packet.addParam("NewMarketNo", FormBase.marketNo + "");
    } catch (Exception e) {
      LogUtil.log("error", LogUtil.stackTrace(e));
    }
    return null;
  }


  /**
   * Parses a reply taking the row count from the reply itself, and reads the colour bytes when the
   * 2013 protocol is on.
   */
  private void buildGridRequest(RequestPacket packet) {
    parseResponse(packet, true, true);
  }


  /**
   * Splits the reply field DeviceType on '|' into gridState.extraValues, which loadCurrentRowInfo
   * indexes by row. A null or empty field leaves the earlier values in place.
   */
  private void handleDirectionReply(RequestPacket packet) {
    String data = packet.response.getString("DeviceType");
    if (data != null && !data.equals("")) {
      gridState.extraValues = AppUtil.splitText(data, '|');
      if (AppState.config.simpleMode) {
        loadCurrentRowInfo();
      }
    }
  }


  /**
   * Sets bottomCount for the selected row and returns false only when there is no data row to
   * read. Page 1247 always gets 0. Otherwise rowIndex must be below gridData.length - 1: with a
   * header plus 4 rows (length 5), rowIndex 3 reads extraValues[3] and rowIndex 4 returns false. A
   * null extraValues, a number that fails to parse or an index past its end gives 0.
   */
  @Override
  public boolean loadCurrentRowInfo() {
    boolean flag = true;
    if (gridState.pageId == 1247) {
      bottomCount = 0;
    } else if (gridState == null || gridState.gridData == null
        || gridState.gridData.length <= 1
        || gridState.rowIndex >= gridState.gridData.length - 1) {
      return false;
    } else {
      try {
        if (gridState.extraValues != null) {
          bottomCount = AppUtil.parseInt(gridState.extraValues[gridState.rowIndex]);
        } else {
          bottomCount = 0;
        }
      } catch (Exception e) {
        bottomCount = 0;
      }
    }
    return flag;
  }


  /**
   * Reads MaxCount, the row count and the Grid text into gridState, then the per-cell colours, and
   * finally aligns the header row and the colours. With parseCount the count comes from the reply
   * field ErrorNo. Without it, the count is the number of newline characters (code 10) in Grid.
   */
  protected void parseResponse(RequestPacket packet, boolean parseCount, boolean requireBin) {
    gridState.maxCount = packet.response.getInt("MaxCount");
    String sData = null;
    if (parseCount) {
      gridState.rowCount = packet.response.getInt("ErrorNo");
      sData = packet.response.getString("Grid");
    } else {
      sData = packet.response.getString("Grid");
      gridState.rowCount = RequestPacket.countChar(sData, 10);
    }
    gridData = RequestPacket.parseGridMatrix(sData, gridState.rowCount);
    // A grid that fails to parse keeps the previous gridState.gridData.
    if (gridData != null) {
      gridState.gridData = gridData;
    }
    // BinData arrives as Base64 text and is decoded first. For example, 8 decoded bytes give 6
    // colour entries.
    if (requireBin && AppState.isProtocol2013) {
      byte[] bs = packet.response.getBytes("BinData");
      if (bs != null) {
        bs = Base64.decode(bs, 0, bs.length, Base64.DEFAULT);
      }
      int len = bs == null ? -1 : bs.length;
      // Without BinData the method returns here and skips the header handling below, so startPos
      // stays as it was for this reply.
      if (len < 0) {
        return;
      }
      int pos = 0;
      int form = packet.readInt(bs, pos, 1) * 100
          + packet.readInt(bs, pos + 1, 1);
      savedState = new int[len - 2];// 前2字节之后是每格的颜色
      pos += 2;
      for (int i = 0; i < len - 2; i++) {//中间是数据
        savedState[i] = packet.readInt(bs, pos, 1);
        pos++;
        if (savedState[i] == 0) {
          savedState[i] = AppUtil.defaultColor;
        }
      }
    }
    // A non-zero startPos means the header row was stored earlier and this reply holds data rows
    // only. The stored headers go back in as row 0, and the stored header colours go in front of
    // the cell colours. Example: 3 columns, 2 data rows and 6 colours become a 3-row grid with 9
    // colours.
    if (gridState.startPos != 0) {
      String[][] newData = new String[gridState.gridData.length + 1][gridState.gridData[0].length];
      for (int i = 0; i < gridState.headers.size(); i++) {
        newData[0][i] = (String) gridState.headers.get(i);
      }
      System.arraycopy(gridState.gridData, 0, newData, 1, gridState.gridData.length);
      gridState.gridData = newData;
      if (requireBin && AppState.isProtocol2013) {
        int[] flags = new int[savedState.length + baseData.length];
        System.arraycopy(baseData, 0, flags, 0, baseData.length);
        System.arraycopy(savedState, 0, flags, baseData.length, savedState.length);
        savedState = flags;
      }
    } else {
      // This reply's row 0 is the header. Setting startPos to 1 records that it has been stored,
      // and buildSortRequest then sends StartPos 1.
      gridState.startPos = 1;
      // Headers are filled only while the list is empty, so any headers already held are kept.
      if (gridState.headers.size() == 0) {
        for (int i = 0; i < gridState.gridData[0].length; i++) {
          gridState.headers.add(gridState.gridData[0][i]);
        }
      }
      if (requireBin && AppState.isProtocol2013) {
        // The first headers.size() colours belong to the header row. They are kept in baseData so
        // later replies can be prefixed with them.
        baseData = new int[gridState.headers.size()];
        System.arraycopy(savedState, 0, baseData, 0, baseData.length);
      }
    }
  }


  /**
   * Takes the given config unless it is null. Outside simple mode, column widths are computed from
   * the current grid before the first layout pass. Columns are laid out again after reloadPage has
   * sent a new request.
   */
  @Override
  public void attach(PageConfig pageConfig, String s) {
    if (pageConfig != null) {
      this.pageConfig = pageConfig;
    }
    if (!AppState.config.simpleMode) {
      computeColumnWidths(gridState.gridData);
      layoutColumns();
    }
    reloadPage();
    layoutColumns();
  }


  /**
   * For action 20116 or page 20117 outside simple mode, the message is handled here. It is not
   * shown when i is -1, the text is blank or the request was a forced reload. All other cases go
   * to the superclass.
   */
  @Override
  public void showMessage(String s, int i, RequestPacket requestPacket) {
    if (!AppState.config.simpleMode
        && (requestPacket.action == 20116
         || gridState.pageId == 20117)) {
      // A pending load ends its progress display.
      if (loading) {
        showProgress(false, true, 100);
      }
      if (i != -1 && !AppUtil.isBlank(s) && !requestPacket.forceReload) {
        showMessage(s, i);
      }
    } else {
      super.showMessage(s, i, requestPacket);
    }
  }


  /**
   * Only action 20118 builds its request body here; every other action uses the superclass.
   */
  @Override
  public byte[] buildRequest(RequestPacket requestPacket) {
    byte[] data;
    switch (requestPacket.action) {
      case 20118:
        data = buildSortRequest(requestPacket);
        break;
      default:
        data = super.buildRequest(requestPacket);
        break;
    }
    return data;
  }


  /**
   * Synchronized on this form, so two replies are not parsed at once. Action 20116 also keeps the
   * reply title for initTitle, and action 20117 also reads the per-row values. Other actions go to
   * the superclass and return early, so handleResponse and attachPage run only for these three.
   */
  @Override
  public synchronized void onResponse(RequestPacket requestPacket) {
    switch (requestPacket.action) {
      case 20116:// 个股监控
        buildGridRequest(requestPacket);
        title = requestPacket.response.getString("title");
        break;
      case 20117:// 全盘监控
        buildGridRequest(requestPacket);
        handleDirectionReply(requestPacket);
        break;
      case 20118:// 资金流向
        buildGridRequest(requestPacket);
        break;
      default:
        super.onResponse(requestPacket);
        return;
    }
    handleResponse(requestPacket);
    //3种处理均要这句话
    if (layout == null && !AppState.config.simpleMode && AppState.getRowHeight(gridState.pageId)) {
      attachPage(this, ActionDispatcher.defaultMenuId);
    }
  }


  /**
   * Attaches the page before the superclass resume when there is no layout yet, then sends a
   * refresh with the same force flag.
   */
  @Override
  public void onResume(boolean force) {
    if (layout == null && AppState.getRowHeight(gridState.pageId)) {
      attachPage(this, ActionDispatcher.defaultMenuId);
    }
    super.onResume(force);
    refresh(force);
  }

  /**
   * 设置页面标题。
   */
  @Override
  public void initTitle() {
    // Only in simple mode, and only when no title is set yet, the title from the 20116 reply gets
    // a suffix chosen by page id. Example: a reply title X on page 1248 gives X-累计数据. Other page
    // ids leave the title unchanged.
    if (AppState.config.simpleMode) {
      if (gridState.title == null || gridState.title.equals("")) {
        switch (gridState.pageId) {
          case 1246:
            gridState.title = title + "-个股监控";
            break;
          case 1247:
            gridState.title = title + "-全盘监控";
            break;
          case 1248:
            gridState.title = title + "-累计数据";
            break;
          case 1254:
            gridState.title = title + "-资金流向";
            break;
          default:
        }
      }
    }
  }


  /**
   * Unless ActionDispatcher.handleLocally takes over the page, this drops stale data when the
   * stock code has changed, marks the page as loading and sends the request action for the page
   * id.
   */
  @Override
  public void refresh(boolean force) {
    RequestPacket context = null;
    if (!ActionDispatcher.handleLocally(gridState.pageId, force, ActionDispatcher.resolveView(hostView))) {
      // 股票代码变化时清空已有数据
      if (!lastKey.equals(stockCode)) {
        gridState.gridData = null;
        gridState.rowCount = 0;
        // With startPos back at 0, the next reply stores its header row again.
        gridState.startPos = 0;
      }
      lastKey = stockCode;
      gridState.loadMode = 2;
      loading = true;
      // Page ids not listed here create no packet, so no request is sent for them.
      switch (gridState.pageId) {
        case 1246://个股监控
          context = new RequestPacket(20116, 0, this);
          break;
        case 1247://全盘监控
          context = new RequestPacket(20117, 0, this);
          break;
        case 1248://累计数据
          // No request is sent here; the row count is the current grid minus its header row, or 0
          // when there is no grid.
          gridState.rowCount = gridState.gridData == null ? 0 : gridState.gridData.length - 1;
          repaint();
          return;
        case 1254://资金流向
          context = new RequestPacket(20118, 0, this);
          break;
      }
      if (context != null) {
        // forceReload is read again in showMessage, where it stops the reply message from showing.
        context.forceReload = force;
        context.send();
      }
    }
  }

  @Override
  public void onBackKey(int keyCode) {
    goBack();
  }

  // 重试
  @Override
  public void reloadPage() {
    refresh(false);
  }
}
