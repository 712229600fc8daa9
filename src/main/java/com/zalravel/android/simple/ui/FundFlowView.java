/*
 * Draws and lists four fund-flow displays for the current stock, chosen by chart.viewCode 1996 to
 * 1999, each paired with one of the request types 44330 to 44333. requestData sends the matching
 * packet, buildRequest fills its stock, account and market parameters, and handleResponse
 * dispatches on the type to a handler that parses the returned Grid string into chart.grid and
 * stores that grid's column positions in the index fields. onDraw then dispatches on viewCode to
 * one of four drawing methods, which read chart.grid through those fields and fall back to or
 * start from a built-in zero-valued table. For 44332 and 44333, handlePacket also rebuilds a
 * header row and a ListView in the bottom container from the same grid. The index fields are
 * shared: priceIndex serves both the 44330 and 44332 data, and buyIndex and sellIndex serve both
 * 44331 and 44333, so the last handled response sets them.
 */
package com.zalravel.android.simple.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.base.FormBase;
import com.zalravel.android.simple.base.PageConfig;
import com.zalravel.android.simple.tool.LogUtil;
import com.zalravel.android.simple.tool.Painter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金流向
 */
public class FundFlowView extends StockQuoteView {
    /**
     * Row maps for the fund list, keyed by the layout's view names gtja_textTime, gtja_textbug and
     * gtja_textsell; replaced on every buildItems call and read by createItemView when it is
     * passed in.
     */
    List items;
    /**
     * Column of chart.grid holding the date, set by the 44332 and 44333 handlers; -1 when the
     * response omits it.
     */
    int dateIndex;
    /**
     * Column of the amount: set by the 44330 and 44332 handlers, and forced to 3 or 2 when a
     * drawing falls back to its built-in table.
     */
    int priceIndex;
    /**
     * Created once in the constructor and emptied and refilled on every buildItems call.
     */
    public LinearLayout container;
    private int stockCodeIndex;
    /**
     * Further column positions in chart.grid: each handler reads its own subset from the response
     * with -1 as the default, and the drawing methods use them to pick cells, so a -1 left in
     * place throws ArrayIndexOutOfBoundsException, which onDraw catches and logs.
     */
    private int timeIndex;
    private int captionIndex;
    private int buyIndex;
    private int sellIndex;
    private int directionIndex;
    private int flagIndex;

    /**
     * Draws, for view 1996, a pie of eight amount classes with a two-column legend below, buy
     * classes on the left and sell classes on the right. Each grid row after the header gives a
     * caption, an amount and a flag from 1 to 8; the flag picks both the pie slice and the legend
     * line, so a flag outside 1 to 8 throws and ends the frame.
     */
    private synchronized void drawQuoteTables(Painter painter) {
        String[][] data = chart.grid;

        // 无数据时使用默认表格
        if (data == null || data.length < 0) {
            // Without a grid a nine-row table is used, one header and eight zero-amount rows with
            // one per flag, so the pie falls into its even-share case and the legend still shows
            // every caption.
            data = new String[9][5];

            int i = 0;
            data[i++] = new String[]{"股票代码", "说明", "买卖方向", "金额",
                    "标识"
            };

            data[i++] = new String[]{"000000", "买入50-200万", "B", "0", "2"};
            data[i++] = new String[]{"000000", "卖出50-200万", "S", "0", "6"};
            data[i++] = new String[]{"000000", "买入50万以下", "B", "0", "1"};
            data[i++] = new String[]{"000000", "卖出50万以下", "S", "0", "5"};
            data[i++] = new String[]{"000000", "买入200-500万", "B", "0", "3"};
            data[i++] = new String[]{"000000", "买入500万以上", "S", "0", "4"};
            data[i++] = new String[]{"000000", "卖出200-500万", "S", "0", "7"};
            data[i++] = new String[]{"000000", "卖出500万以上", "S", "0", "8"};

            // The defaults keep caption, amount and flag in columns 1, 3 and 4.
            captionIndex = 1;
            priceIndex = 3;
            flagIndex = 4;
        }

        resetPaint();

        // Row pitch for the legend: the text line height plus 6 pixels of spacing.
        int dataRow = getLineHeight() + 6;
        Math.min(5 * dataRow, getContentHeight() / 2);

        int topSpace = 3 - getTopSpace();
        //边长
        int drawLen = NPButtonDialog.getHeight() - dataRow * 8;
        int[] margins = new int[3];
        int borderWidth = 3;

        int c_1 = 0xFF7F7F;
        int c_2 = 0xF53F3F;
        int c_3 = 0xE42121;
        int c_4 = 0x9D0C0C;
        int c_5 = 0x77ED78;
        int c_6 = 0x2FCB30;
        int c_7 = 0x0E980F;
        int c_8 = 0x09750A;
        // Slice colours in flag order: entry n-1 colours flag n, so entries 0 to 3 belong to buy
        // flags and 4 to 7 to sell flags.
        int[] indexColor = new int[]{c_1, c_2, c_3, c_4, c_5, c_6, c_7, c_8};

        if (margins != null) {
            int height = getContentHeight();
            int marginSum = margins[0] + margins[1];
            drawLen = Math.min(drawLen, height - (margins[2] + marginSum));
        }

        // Centres the pie horizontally: width 480 and drawLen 360 put the left edge at 240 - 180 =
        // 60.
        int drawLeft = NPButtonDialog.getWidth() / 2 - drawLen / 2;

        float total = 0;
        float[] t = new float[8];
        for (int i = 0; i < t.length; i++) {
            t[i] = 0;
        }

        float x = 0;
        float y = 0;
        // Sums every amount into total and splits it by flag: flags 1 to 4 go to the buy sum y,
        // flags 5 to 8 to the sell sum x. Row 0 is the header and is skipped.
        for (int i = 1; i < data.length; i++) {
            total = total + Float.parseFloat(data[i][priceIndex]);
            //买入
            if (Integer.parseInt(data[i][flagIndex]) < 5)
                y = y + Float.parseFloat(data[i][priceIndex]);
            else
                x = x + Float.parseFloat(data[i][priceIndex]);
        }

        // 换算为万元，保留两位小数
        float buyWan = Math.round(y / 100) / 100f;
        // Each sum is divided by 100, rounded, then divided by 100 again, which is a division by
        // 10000 kept to two decimals: y = 1234567 gives round(12345.67) = 12346 and then 123.46.
        float sellWan = Math.round(x / 100) / 100f;
        float totalWan = Math.round(total / 100) / 100f;

        // Each row's share of the total as a whole percent, stored by flag: 500 of 2000 gives
        // round(25.0) = 25 in t[flag - 1]. A duplicate flag overwrites the earlier row's share.
        // With a zero total every share is 0/0 = NaN, which Math.round turns into 0.
        for (int i = 1; i < data.length; i++) {
            t[Integer.parseInt(data[i][flagIndex]) - 1] = Math.round(Float.parseFloat(data[i][priceIndex]) / total * 100);
        }

        float angleSum = 0;
        // Converts percents to degrees, 25 becoming 90, and adds them up so an all-zero chart can
        // be detected.
        for (int i = 0; i < t.length; i++) {
            t[i] = 360f * t[i] / 100f;
            angleSum += t[i];
        }
        // With no amounts at all every share is set to 60 degrees so the pie still shows each
        // colour.
        if (angleSum == 0) {
            for (int i = 0; i < t.length; i++) {
                t[i] = 60f;
            }
        }

        // Slices start at -90 degrees and each start advances by the previous slice's truncated
        // sweep. The eighth slice is sized as 270 - start so it ends where the first began and
        // absorbs rounding gaps: if the first seven sum to 300 degrees it starts at 210 and sweeps
        // 60.
        int start = -90;
        for (int i = 0; i < 8; i++) {
            if (i >= 1) {
                start += (int) t[i - 1];
            }
            // 最后一块补足到整圆
            int sweep = i < 7 ? (int) t[i] : 270 - start;

            painter.setColor(indexColor[i]);
            painter.drawArc(new PageConfig(drawLeft, topSpace, drawLeft + drawLen, topSpace + drawLen),
                    start,
                    sweep,
                    true);
        }

        // Legend captions by flag; a flag with no row keeps the placeholder "--".
        String[] desText = new String[8];
        for (int i = 0; i < desText.length; i++) desText[i] = "--";

        for (int i = 1; i < data.length; i++) {
            desText[Integer.parseInt(data[i][flagIndex]) - 1] = data[i][captionIndex];
        }

        // center_x is the middle of the left half, so center_x * 3 is the middle of the right
        // half; center_y starts at the pie's bottom edge.
        int center_x = NPButtonDialog.getWidth() / 4;
        int center_y = topSpace + drawLen;

        painter.setColor(AppUtil.color_Grid_Border);
        // Frames the legend 5 pixels below the pie, dataRow * 6 + 10 tall, and splits it into buy
        // and sell halves with a centre line.
        painter.drawRect(0, center_y + 5, NPButtonDialog.getWidth(), dataRow * 6 + 10);
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(NPButtonDialog.getWidth() / 2, center_y + 5, NPButtonDialog.getWidth() / 2, center_y + 5 + dataRow * 6 + 10);

        // Gap from a text baseline down to the separator under it: one fifth of the box height
        // less a row, so dataRow 30 gives 190 / 5 - 30 = 8.
        int lineOffset = (dataRow * 6 + 10) / 5 - dataRow;

        center_y += dataRow;

        int lw = painter.getFont().stringWidth("买入");
        painter.setColor(AppUtil.color_Grid_Border);
        //买入
        painter.drawString("买入", center_x - lw / 2, center_y, Paint.Align.LEFT);
        painter.drawString("卖出", center_x * 3 - lw / 2, center_y, Paint.Align.LEFT);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(0, center_y + lineOffset, NPButtonDialog.getWidth() - 1, center_y + lineOffset);

        center_y += dataRow;
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString("共", borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString("共", NPButtonDialog.getWidth() / 2 + borderWidth, center_y, Paint.Align.LEFT);
        painter.setColor(0xFFFFFF00);
        // Each side's share of the total in percent with two decimals: 123.46 of 200.00 gives
        // round(6173.0) / 100 = 61.73. When totalWan is 0 the quotient is NaN and Math.round
        // yields 0.
        float buyPercent = Math.round((buyWan / totalWan) * 10000f) / 100f;
        float sellPercent = Math.round((sellWan / totalWan) * 10000f) / 100f;
        painter.drawString("     " + buyWan + "万元 " + buyPercent + "%", borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString("     " + sellWan + "万元 " + sellPercent + "%", NPButtonDialog.getWidth() / 2 + borderWidth, center_y, Paint.Align.LEFT);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(0, center_y + lineOffset, NPButtonDialog.getWidth() - 1, center_y + lineOffset);

        center_y += dataRow;
        //第一行
        painter.setColor(indexColor[3]);
        // The four legend rows pair buy flag 4 with sell flag 8, then 3 with 7, 2 with 6 and 1
        // with 5, each line drawing a colour square dataRow - 5 wide just below the previous
        // separator, followed by that flag's caption.
        painter.fillRect(borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(indexColor[7]);
        painter.fillRect(NPButtonDialog.getWidth() / 2 + borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString(desText[3], dataRow + borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString(desText[7], dataRow + borderWidth + NPButtonDialog.getWidth() / 2, center_y, Paint.Align.LEFT);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(0, center_y + lineOffset, NPButtonDialog.getWidth() - 1, center_y + lineOffset);

        center_y += dataRow;
        //第二行
        painter.setColor(indexColor[2]);
        painter.fillRect(borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(indexColor[6]);
        painter.fillRect(NPButtonDialog.getWidth() / 2 + borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString(desText[2], dataRow + borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString(desText[6], dataRow + borderWidth + NPButtonDialog.getWidth() / 2, center_y, Paint.Align.LEFT);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(0, center_y + lineOffset, NPButtonDialog.getWidth() - 1, center_y + lineOffset);

        center_y += dataRow;
        //第三行
        painter.setColor(indexColor[1]);
        painter.fillRect(borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(indexColor[5]);
        painter.fillRect(NPButtonDialog.getWidth() / 2 + borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString(desText[1], dataRow + borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString(desText[5], dataRow + borderWidth + NPButtonDialog.getWidth() / 2, center_y, Paint.Align.LEFT);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(0, center_y + lineOffset, NPButtonDialog.getWidth() - 1, center_y + lineOffset);

        center_y += dataRow;
        //第四行
        painter.setColor(indexColor[0]);
        painter.fillRect(borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(indexColor[4]);
        painter.fillRect(NPButtonDialog.getWidth() / 2 + borderWidth, (center_y - dataRow) + lineOffset + 1,
                dataRow - 5, dataRow - 5
        );
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString(desText[0], dataRow + borderWidth, center_y, Paint.Align.LEFT);
        painter.drawString(desText[4], dataRow + borderWidth + NPButtonDialog.getWidth() / 2, center_y, Paint.Align.LEFT);
    }

    /**
     * Draws, for view 1997, buy and sell bars over four time slots, then a three-column table of
     * the same values below the chart. Grid rows after the header supply a time label and buy and
     * sell amounts at timeIndex, buyIndex and sellIndex.
     */
    private synchronized void drawEntrustQueues(Painter painter) {
        String[][] data = null;

        // data starts out null, so the five-row zero table is always built; a received grid with
        // more than one row is then copied over it from row 0, and otherwise the default column
        // indices are set.
        if (data == null || data.length < 0) {
            data = new String[5][4];

            int i = 0;
            data[i++] = new String[]{"股票代码", "时间段", "买入金额(万)",
                    "卖出金额(万)"
            };

            data[i++] = new String[]{"000000", "9:30-10:30", "0", "0"};
            data[i++] = new String[]{"000000", "10:30-11:30", "0", "0"};
            data[i++] = new String[]{"000000", "13:00-14:00", "0", "0"};
            data[i++] = new String[]{"000000", "14:00-15:00", "0", "0"};

            if (chart.grid != null && chart.grid.length > 1) {
                System.arraycopy(chart.grid, 0, data, 0, chart.grid.length);
            } else {
                timeIndex = 1;
                buyIndex = 2;
                sellIndex = 3;
            }
        }

        resetPaint();

        int dataRow = getLineHeight() + 6;

        int topSpace = 3 - getTopSpace();

        int leftLen = 0;
        int rightLen = 0;

        int chartTop = topSpace + host.scale(10);

        int Header_Row = NPButtonDialog.getHeight() / 8 - chartTop;

        float price_max = 0;

        // One pass finds leftLen, the widest buy or sell text, rightLen, the widest time label,
        // and price_max, the largest amount so far: cu first becomes the larger of the running
        // maximum and the buy amount, then price_max becomes the larger of cu and the sell amount.
        for (int i = 1; i < data.length; i++) {
            int len = painter.getFont().stringWidth(data[i][buyIndex]);
            float cu = Float.parseFloat(data[i][buyIndex]);

            if (leftLen <= len) {
                leftLen = len;
            }
            if (price_max > cu) {
                cu = price_max;
            }

            len = painter.getFont().stringWidth(data[i][sellIndex]);
            price_max = Float.parseFloat(data[i][sellIndex]);

            if (leftLen <= len) {
                leftLen = len;
            }
            if (cu > price_max) {
                price_max = cu;
            }

            rightLen = rightLen > painter.getFont().stringWidth(data[i][timeIndex])
                    ? rightLen : painter.getFont().stringWidth(data[i][timeIndex]);
        }

        //行距
        int Header_line = painter.getFontHeight() / 2;
        //左侧长度
        int Header_Left_len = leftLen + Header_line * 3;

        // Splits the width right of the axis into four slots, each Heder_w plus rightLen wide, one
        // per time label; width 480, axis at 60 and rightLen 40 give (480 - 60 - 160) / 4 = 65.
        int Heder_w = (NPButtonDialog.getWidth() - Header_Left_len - rightLen * 4) / 4;

        painter.setColor(AppUtil.color_Grid_Border);

        // Five horizontal grid lines Header_Row apart, labelled from price_max down to 0 in
        // quarters with one decimal: price_max 80 gives 80, 60, 40, 20 and 0.
        for (int i = 0; i < 5; i++) {
            painter.drawLine(Header_Left_len,
                    (Header_Row * i) + chartTop + 2 - Header_line,
                    NPButtonDialog.getWidth(),
                    (Header_Row * i) + chartTop + 2 - Header_line
            );

            painter.drawString("" + Math.round((price_max - price_max / 4f * i) * 10) / 10f,
                    Header_Left_len, (Header_Row * i) + chartTop + 2, Paint.Align.RIGHT);
        }

        // Vertical lines are drawn 2 units thinner and the original stroke width is restored
        // afterwards so later drawing keeps it.
        int strokeWidth = painter.getStrokeWidth();
        painter.setStrokeWidth(strokeWidth - 2);
        painter.drawLine(Header_Left_len,
                chartTop - 2,
                Header_Left_len,
                Header_Row * 4 + chartTop - 4
        );
        // Slot i has its vertical line rightLen / 2 past its left edge and its time label under
        // the chart; this reads data rows 1 to 4, so the table needs at least five rows.
        for (int i = 0; i < 4; i++) {
            painter.drawLine(rightLen / 2 + Header_Left_len + Heder_w * i + rightLen * i,
                    chartTop - 2,
                    rightLen / 2 + Header_Left_len + Heder_w * i + rightLen * i,
                    Header_Row * 4 + chartTop - 4
            );

            painter.drawString(data[i + 1][timeIndex], Heder_w * i + Header_Left_len + rightLen * i,
                    Header_Row * 4 + chartTop + 2 + Header_line, Paint.Align.LEFT);
        }

        painter.drawLine(NPButtonDialog.getWidth(),
                chartTop - 4,
                NPButtonDialog.getWidth(),
                Header_Row * 4 + chartTop - 4
        );

        painter.setStrokeWidth(strokeWidth);

        //正常绘制线高
        int len = Header_Row * 4;
        // Heights scale each amount to the four-row plot, stored interleaved: index 2(i-1) holds
        // row i's buy bar and 2(i-1)+1 its sell bar. A plot 200 high, price_max 80 and an amount
        // of 20 give 50. If every amount is 0, 0/0 is NaN and the int cast gives 0.
        int[] Hight = new int[(data.length - 1) * 2];
        int k = 0;
        for (int i = 1; i < data.length; i++) {
            Hight[k] = (int) (len * (Float.parseFloat(data[i][buyIndex]) / price_max));
            k++;
            Hight[k] = (int) (len * (Float.parseFloat(data[i][sellIndex]) / price_max));
            k++;
        }

        // t advances once in the body and once in the loop header, so it walks the interleaved
        // heights two per row. The buy bar spans rightLen / 4 to the left of the slot's line and
        // the sell bar rightLen / 4 to its right, both standing on the bottom grid line.
        for (int i = 1, t = 0; i < data.length; i++, t++) {
            //买入
            painter.drawBar(
                    rightLen / 2 + Header_Left_len + (i - 1) * Heder_w + (i - 1) * rightLen - rightLen / 4,
                    Header_Row * 4 + chartTop + 2 - Header_line - Hight[t],
                    (i - 1) * rightLen + (rightLen / 2 + Header_Left_len + (i - 1) * Heder_w),
                    Header_Row * 4 + chartTop + 2 - Header_line,
                    AppUtil.color_Grid_Specil
            );
            t++;
            //卖出
            painter.drawBar(
                    (i - 1) * rightLen + (rightLen / 2 + Header_Left_len + (i - 1) * Heder_w),
                    Header_Row * 4 + chartTop + 2 - Header_line - Hight[t],
                    rightLen / 4 + (rightLen / 2 + Header_Left_len + (i - 1) * Heder_w + (i - 1) * rightLen),
                    Header_Row * 4 + chartTop + 2 - Header_line,
                    AppUtil.color_Grid_Cursor
            );
        }

        //底部背景区域
        int tableTop = chartTop + Header_Row * 5;

        // Vertical inset that lifts text within a table row: a third of the space the row leaves
        // around the text height.
        int center_x = (Header_Row - getTextHeight()) / 3;

        painter.setColor(AppUtil.color_Grid_Border);
        // Table under the chart: three equal columns for time, buy and sell, with a header row
        // whose buy and sell captions from data[0] sit beside swatches in the bar colours.
        painter.drawRect(0, tableTop, NPButtonDialog.getWidth(), Header_Row * 5 + 10);
        painter.drawLine(NPButtonDialog.getWidth() / 3, tableTop, NPButtonDialog.getWidth() / 3, Header_Row * 5 + tableTop + 10);
        painter.drawLine(NPButtonDialog.getWidth() / 3 * 2, tableTop, NPButtonDialog.getWidth() / 3 * 2, Header_Row * 5 + tableTop + 10);

        painter.drawLine(0, tableTop + Header_Row + 4, NPButtonDialog.getWidth(), tableTop + Header_Row + 4);

        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawString("时间", NPButtonDialog.getWidth() / 6 - (painter.getFont().stringWidth("时间") / 2),
                tableTop + Header_Row - center_x, Paint.Align.LEFT);

        painter.drawString(data[0][buyIndex], NPButtonDialog.getWidth() / 3 + 3 +
                Header_Row, tableTop + Header_Row - center_x, Paint.Align.LEFT);

        painter.drawString(data[0][sellIndex], NPButtonDialog.getWidth() / 3 * 2 + 3 +
                Header_Row, tableTop + Header_Row - center_x, Paint.Align.LEFT);

        painter.drawBar(NPButtonDialog.getWidth() / 3 + 3, Header_Row / 2 + tableTop - 2 - center_x,
                NPButtonDialog.getWidth() / 3 + Header_Row, tableTop + Header_Row + 2 - center_x,
                AppUtil.color_Grid_Specil
        );

        painter.drawBar(NPButtonDialog.getWidth() / 3 * 2 + 3,
                Header_Row / 2 + tableTop - 2 - center_x,
                NPButtonDialog.getWidth() / 3 * 2 + Header_Row,
                tableTop + Header_Row + 2 - center_x,
                AppUtil.color_Grid_Cursor
        );

        // Each data row sits Header_Row below the previous one, with time, buy and sell centred in
        // their thirds; width / 6 is half a column.
        int rowTop = tableTop + Header_Row;
        for (int i = 1; i < data.length; i++) {
            //第一列
            painter.setColor(AppUtil.color_Grid_Border);
            painter.drawString(data[i][timeIndex],
                    NPButtonDialog.getWidth() / 6 - (painter.getFont().stringWidth(data[i][timeIndex]) / 2),
                    (Header_Row * i) + rowTop - center_x,
                    Paint.Align.LEFT
            );
            painter.drawString(data[i][buyIndex],
                    NPButtonDialog.getWidth() / 3 + 3 +
                            NPButtonDialog.getWidth() / 6 - (painter.getFont().stringWidth(data[i][buyIndex]) / 2),
                    (Header_Row * i) + rowTop - center_x,
                    Paint.Align.LEFT
            );

            painter.drawString(data[i][sellIndex],
                    NPButtonDialog.getWidth() / 3 * 2 + 3 +
                            NPButtonDialog.getWidth() / 6 - (painter.getFont().stringWidth(data[i][sellIndex]) / 2),
                    (Header_Row * i) + rowTop - center_x,
                    Paint.Align.LEFT
            );

            // Separators go between rows only, none under the last one.
            if (i != data.length - 1) {
                painter.setColor(AppUtil.color_Grid_Border);
                painter.drawLine(0, (Header_Row * i) + rowTop + 4, NPButtonDialog.getWidth(), (Header_Row * i) + rowTop + 4);
            }
        }
    }

    /**
     * Draws, for view 1998, one column per grid row of a signed amount around a middle zero line:
     * positive values rise above it, others hang below it. Only the integer part of each amount is
     * used.
     */
    private synchronized void drawOrderBook(Painter painter) {
        String[][] data = null;

        // Always builds the ten-row default; a grid with more than one row then takes over, either
        // copied over the first rows with priceIndex set to 2 when it has fewer than ten rows, or
        // used whole when it has ten or more.
        if (data == null || data.length < 0) {
            data = new String[10][3];
            data[0] = new String[]{"股票代码", "日期", "金额净值"};
            for (int i = 1; i < data.length; i++) {
                data[i] = new String[]{"000000", "--", "0"};
            }

            if (chart.grid != null && chart.grid.length > 1) {
                if (chart.grid.length < data.length) {
                    System.arraycopy(chart.grid, 0, data, 0,
                            chart.grid.length
                    );

                    priceIndex = 2;
                } else {
                    data = chart.grid;
                }
            }
        }

        resetPaint();

        int dataRow = getLineHeight() + 6;

        int topSpace = 3 - getTopSpace() + host.scale(10);

        int Header_Row = NPButtonDialog.getHeight() / 8 - topSpace;

        float price_max = 0;
        int left_r = 0;
        float price_min = 0;

        // Finds left_r, the widest amount text for the axis gutter, and the range price_max to
        // price_min; both start at 0, so price_max never ends below 0 and price_min never above 0.
        for (int i = 1; i < data.length; i++) {
            //左侧长度
            int len = painter.getFont().stringWidth(data[i][priceIndex]);
            left_r = left_r > len ? left_r : len;

            // 只取整数部分
            float l;
            // Cuts the text at the first dot before converting: "-123.45" becomes "-123", giving
            // -123.
            if (data[i][priceIndex].indexOf(".") >= 0) {
                l = AppUtil.toFloat(data[i][priceIndex].substring(0, data[i][priceIndex]
                        .indexOf(".")));
            } else {
                l = AppUtil.toFloat(data[i][priceIndex]);
            }

            price_max = price_max > l ? price_max : l;

            if (!(price_min < l)) {
                price_min = l;
            }
        }

        //行距
        int Header_line = painter.getFontHeight() / 2;
        //左侧长度
        int Header_Left_len = left_r + Header_line;
        //右侧长度
        int Header_Right_len = (NPButtonDialog.getWidth() - Header_Left_len) / data.length + 1;

        painter.setColor(AppUtil.color_Grid_Border);

        // Header_Right_len is the column width, the space right of the gutter over data.length,
        // plus 1, and g_x is half a column left of the gutter edge. g_lend ends the horizontal
        // lines on a whole number of columns from g_x: width 480, gutter 40 and ten rows give a
        // width of 45, g_x 18 and g_lend (462 / 45) * 45 + 18 = 468.
        int g_x = Header_Left_len - Header_Right_len / 2;

        //最后一条线左结束空余
        int g_lend = (NPButtonDialog.getWidth() - (Header_Left_len - Header_Right_len / 2)) / Header_Right_len * Header_Right_len + g_x;

        // Six grid lines with labels stepping from price_max to price_min in fifths: 500 and -200
        // give 500, 360, 220, 80, -60 and -200. Each value is truncated to long and multiplied by
        // 100 before AppUtil.formatPrice.
        for (int i = 0; i < 6; i++) {
            painter.drawString("" + AppUtil.formatPrice((long) (price_max - (price_max - price_min) / 5f * i) * 100L,
                    2, 2
            ),
                    Header_Left_len - Header_Right_len / 2,
                    (Header_Row * i) + topSpace, Paint.Align.RIGHT
            );

            painter.drawLine(Header_Left_len - Header_Right_len / 2,
                    (Header_Row * i) + topSpace - Header_line,
                    g_lend,
                    (Header_Row * i) + topSpace - Header_line
            );
        }
        painter.setColor(AppUtil.color_Grid_Border);
        painter.drawLine(Header_Left_len - Header_Right_len / 2,
                topSpace - Header_line,
                Header_Left_len - Header_Right_len / 2,
                Header_Row * 5 + topSpace - Header_line
        );
        // One vertical line per table row, passing through the middle of each bar column.
        for (int i = 0; i < data.length; i++) {
            painter.drawLine(Header_Right_len * i + Header_Left_len + Header_Right_len / 2,
                    topSpace - Header_line,
                    Header_Right_len * i + Header_Left_len + Header_Right_len / 2,
                    Header_Row * 5 + topSpace - Header_line
            );
        }

        // Bars share one half-height, len = Header_Row * 5 / 2, which puts the zero line at the
        // middle of the plot; column i shows grid row i + 1.
        int[] Hight = new int[data.length - 1];
        //正常绘制线高
        int len = Header_Row * 5 / 2;
        painter.setColor(8028128);
        for (int i = 0; i < Hight.length; i++) {
            float l;
            if (data[i + 1][priceIndex].indexOf(".") >= 0) {
                l = AppUtil.toFloat(data[i + 1][priceIndex].substring(0, data[i + 1][priceIndex].indexOf(".")));
            } else {
                l = AppUtil.toFloat(data[i + 1][priceIndex]);
            }

            // 正值向上、负值向下绘制
            if (l > 0) {
                // Upward bar scaled against price_max: with len 100 and price_max 500 an amount of
                // 250 gives 250 * 100 / 500 * 100 / 100 = 50 pixels above the zero line.
                Hight[i] = (int) (Math.abs(l) * 100 / Math.abs(price_max) * len / 100);
                painter.fillRect(Header_Right_len * i + Header_Left_len,
                        topSpace - Header_line + len - Hight[i], Header_Right_len,
                        Hight[i]
                );
            } else {
                // Zero and negative values are scaled against |price_min| and hang down from the
                // zero line; a zero value with price_min 0 gives 0/0 = NaN, which the int cast
                // turns into 0.
                Hight[i] = (int) (Math.abs(l) * 100 / Math.abs(price_min) * len / 100);
                painter.fillRect(Header_Right_len * i + Header_Left_len,
                        topSpace - Header_line + len, Header_Right_len,
                        Hight[i]
                );
            }
        }
    }

    /**
     * 大单净量
     */
    private synchronized void drawLevel2Charts(Painter painter) {
        // Draws, for view 1999, paired buy and sell bars per date from whole-number amounts;
        // Long.parseLong rejects decimals and the exception ends the frame in onDraw. data begins
        // null, so the ten-row zero table is always built and a received grid takes over as in
        // drawOrderBook, here setting buyIndex and sellIndex to 2 and 3 for a short grid.
        String[][] data = null;

        if (data == null || data.length < 0) {
            data = new String[10][4];

            int i = 0;

            data[i++] = new String[]{"股票代码", "成交日期", "大单净买值(万元)",
                    "大单净卖值(万元)"
            };

            String[] row = null;
            for (; i < data.length;) {
                row = new String[data[0].length];
                row[0] = "000000";
                row[1] = "0";
                row[2] = "0";
                row[3] = "0";
                data[i++] = row;
            }

            if (chart.grid != null && chart.grid.length > 1) {
                if (chart.grid.length < data.length) {
                    System.arraycopy(chart.grid, 0, data, 0,
                            chart.grid.length
                    );

                    buyIndex = 2;
                    sellIndex = 3;
                } else {
                    data = chart.grid;
                }
            }
        }

        resetPaint();

        int dataRow = getLineHeight() + 6;

        int topSpace = 3 - getTopSpace() + host.scale(10);

        int Header_Row = NPButtonDialog.getHeight() / 8 - topSpace;

        int left_r = 0;
        long price_max = 0;

        // Same running maximum as in drawEntrustQueues in long arithmetic: price_buy becomes the
        // largest of the previous maximum, the buy and the sell amount, and is kept as price_max.
        for (int i = 1; i < data.length; i++) {
            int len = painter.getFont().stringWidth(data[i][buyIndex]);
            long price_buy = Long.parseLong(data[i][buyIndex]);

            if (left_r <= len) {
                left_r = len;
            }
            if (price_max > price_buy) {
                price_buy = price_max;
            }

            len = painter.getFont().stringWidth(data[i][sellIndex]);
            long price_sell = Long.parseLong(data[i][sellIndex]);

            if (left_r <= len) {
                left_r = len;
            }
            if (price_buy <= price_sell) {
                price_buy = price_sell;
            }

            price_max = price_buy;
        }

        //行距
        int Header_line = painter.getFontHeight() / 2;
        //左侧长度
        int Header_Left_len = left_r + Header_line;

        painter.setColor(AppUtil.color_Grid_Border);

        // Six labels in integer fifths: price_max 1003 gives a step of 200 and labels 1003, 803,
        // 603, 403, 203 and 3, so the bottom line need not read 0.
        for (int i = 0; i < 6; i++) {
            painter.drawLine(Header_Left_len,
                    (Header_Row * i) + topSpace + 2 - Header_line,
                    NPButtonDialog.getWidth(),
                    (Header_Row * i) + topSpace + 2 - Header_line
            );

            painter.drawString(
                    "" + (price_max - price_max / 5 * i),
                    Header_Left_len,
                    (Header_Row * i) + topSpace + 2, Paint.Align.RIGHT
            );
        }
        painter.drawLine(Header_Left_len,
                topSpace - 2,
                Header_Left_len,
                Header_Row * 5 + topSpace + 2 - Header_line
        );
        //右侧长度
        int Header_Right_len = (NPButtonDialog.getWidth() - Header_Left_len) / data.length;
        // Column width is the space right of the axis over data.length; lines go at each multiple
        // of it from the axis, with one more at the right edge.
        painter.setColor(AppUtil.color_Grid_Border);
        for (int i = 0; i < data.length - 1; i++) {
            painter.drawLine(Header_Right_len * i + Header_Left_len + Header_Right_len,
                    topSpace - 2,
                    Header_Right_len * i + Header_Left_len + Header_Right_len,
                    Header_Row * 5 + topSpace + 2 - Header_line
            );
        }
        painter.drawLine(NPButtonDialog.getWidth(),
                topSpace - 2,
                NPButtonDialog.getWidth(),
                Header_Row * 5 + topSpace + 2 - Header_line
        );

        //正常绘制线高
        int len = Header_Row * 5;
        int[] Hight = new int[(data.length - 1) * 2];
        int k = 0;
        for (int i = 1; i < data.length; i++) {
            // Heights in integer arithmetic: value * 100 / price_max is a truncated percent, then
            // applied to the plot height, so a plot of 250, value 40 and maximum 100 give 40
            // percent and 100 pixels. Stored interleaved, buy then sell per row.
            Hight[k] = (int) (len * (Long.parseLong(data[i][buyIndex]) * 100 / price_max) / 100);
            k++;
            Hight[k] = (int) (len * (Long.parseLong(data[i][sellIndex]) * 100 / price_max) / 100);
            k++;
        }

        // For row i the buy bar fills the half-column left of x = axis + width * i and the sell
        // bar the half-column right of it; t steps twice per row through the interleaved heights.
        for (int i = 1, t = 0; i < data.length; i++, t++) {
            painter.drawBar(
                    Header_Left_len + (Header_Right_len * i),
                    Header_Row * 5 + topSpace + 2 - Header_line - Hight[t],
                    Header_Right_len * i + Header_Left_len - Header_Right_len / 2,
                    Header_Row * 5 + topSpace + 2 - Header_line,
                    AppUtil.color_Grid_Specil
            );
            t++;
            painter.drawBar(
                    Header_Left_len + (Header_Right_len * i),
                    Header_Row * 5 + topSpace + 2 - Header_line - Hight[t],
                    Header_Right_len / 2 + (Header_Right_len * i + Header_Left_len),
                    Header_Row * 5 + topSpace + 2 - Header_line,
                    AppUtil.color_Grid_Cursor
            );
        }
    }

    /**
     * Fills the request for all four types: clears earlier parameters, then sets the stock code,
     * AccountIndex 1 and the market number from FormBase. A failure is logged and the packet keeps
     * what was set before it; the method returns null in every case.
     */
    private byte[] buildRequest_SHARE(RequestPacket send) {
        try {
            send.clearParams();

            //设置股票代码
            send.setParam("StockCode", stockCode);

            send.setParam("AccountIndex", "1");
            send.setParam("NewMarketNo", FormBase.marketNo + "");
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.getStackTrace(ex));
        }

        return null;
    }

    /**
     * Handles 44330: parses the Grid string into chart.grid and reads the columns drawQuoteTables
     * needs, each -1 when missing. An empty Grid returns false and leaves chart.grid and the
     * indices as they were.
     */
    private boolean handleResponse_SHARE(RequestPacket request) {
        boolean ret = true;

        String strGrid = request.result.getString("Grid");
        if (AppUtil.isEmpty(strGrid)) {
            ret = false;
            return ret;
        }

        // Row count first, then the matrix, both from the same string; the drawings treat row 0 of
        // the result as the header.
        int iRow = RequestPacket.getRowCount(strGrid, 10);
        chart.grid = RequestPacket.parseGridMatrix(strGrid, iRow);

        stockCodeIndex = request.result.getInt("StockCodeIndex", -1);
        captionIndex = request.result.getInt("CaptionIndex", -1);
        directionIndex = request.result.getInt("DirectionIndex", -1);
        priceIndex = request.result.getInt("PriceIndex", -1);
        flagIndex = request.result.getInt("FlagIndex", -1);

        if (stockCodeIndex >= 0) {
        }

        // When account sync is on and the response carries a positive AccountIndex, the response
        // is passed to host.saveAccountData with the market number.
        int mapIndex = request.result.getInt("AccountIndex");
        if (host.accountSyncEnabled
                && mapIndex > 0) {
            host.saveAccountData(request, marketNo);
        }

        return ret;
    }

    /**
     * Handles 44331 in the same way, storing the time, buy and sell columns used by
     * drawEntrustQueues.
     */
    private boolean handleResponse_POSITION(RequestPacket request) {
        boolean ret = true;

        String strGrid = request.result.getString("Grid");
        if (AppUtil.isEmpty(strGrid)) {
            ret = false;
            return ret;
        }

        int iRow = RequestPacket.getRowCount(strGrid, 10);
        chart.grid = RequestPacket.parseGridMatrix(strGrid, iRow);

        stockCodeIndex = request.result.getInt("StockCodeIndex", -1);
        timeIndex = request.result.getInt("TimeIndex", -1);
        buyIndex = request.result.getInt("BuyIndex", -1);
        sellIndex = request.result.getInt("SellIndex", -1);

        int mapIndex = request.result.getInt("AccountIndex");
        if (host.accountSyncEnabled
                && mapIndex > 0) {
            host.saveAccountData(request, marketNo);
        }

        return ret;
    }

    /**
     * Handles 44332, storing the date and amount columns read by drawOrderBook and by buildItems
     * for the list.
     */
    private boolean handleResponse_SEQUENCE(RequestPacket request) {
        boolean ret = true;

        String strGrid = request.result.getString("Grid");
        if (AppUtil.isEmpty(strGrid)) {
            ret = false;
            return ret;
        }

        int iRow = RequestPacket.getRowCount(strGrid, 10);
        chart.grid = RequestPacket.parseGridMatrix(strGrid, iRow);

        stockCodeIndex = request.result.getInt("StockCodeIndex", -1);
        dateIndex = request.result.getInt("DateIndex", -1);
        priceIndex = request.result.getInt("PriceIndex", -1);

        int mapIndex = request.result.getInt("AccountIndex");
        if (host.accountSyncEnabled
                && mapIndex > 0) {
            host.saveAccountData(request, marketNo);
        }

        return ret;
    }

    /**
     * Handles 44333, storing the date, buy and sell columns read by drawLevel2Charts and by
     * buildItems.
     */
    private boolean handleResponse_BIGORDER(RequestPacket request) {
        boolean ret = true;

        String strGrid = request.result.getString("Grid");
        if (AppUtil.isEmpty(strGrid)) {
            ret = false;
            return ret;
        }

        int iRow = RequestPacket.getRowCount(strGrid, 10);
        chart.grid = RequestPacket.parseGridMatrix(strGrid, iRow);

        stockCodeIndex = request.result.getInt("StockCodeIndex", -1);
        dateIndex = request.result.getInt("DateIndex", -1);
        buyIndex = request.result.getInt("BuyIndex", -1);
        sellIndex = request.result.getInt("SellIndex", -1);

        int mapIndex = request.result.getInt("AccountIndex");
        if (host.accountSyncEnabled
                && mapIndex > 0) {
            host.saveAccountData(request, marketNo);
        }

        return ret;
    }

    /**
     * Inflates the named layout and fills its time, buy and sell text views. With a non-null items
     * list the texts come from the map at position; with null items they come from header row 0 of
     * chart.grid at the given indices, and with neither the layout's own texts stay. nVisible 2
     * hides the sell text and its image; imageView2 gets visibility j only when position equals i,
     * so the 0, 0, 0 passed by buildItems sets View.VISIBLE, which is 0.
     */
    public View createItemView(String resourceString,
                               List items, int nTimeIndex, int nbugIndex, int nsellIndex, int nVisible,
                               int position, int i, int j)
    {
        View view = LayoutInflater.from(getContext()).inflate(AppUtil.getLayoutId(AppState.activity, resourceString), null);

        //修改View元素的文本
        TextView textView = null;
        textView = ((TextView) view.findViewById(AppUtil.getViewId(AppState.activity, "gtja_textTime")));
        if (items != null && items.size() >= 0)
            textView.setText((String) ((Map) items.get(position)).get("gtja_textTime"));
        else if (chart.grid != null)
            textView.setText(chart.grid[0][nTimeIndex]);

        textView = ((TextView) view.findViewById(AppUtil.getViewId(AppState.activity, "gtja_textbug")));
        if (items != null && items.size() >= 0)
            textView.setText((String) ((Map) items.get(position)).get("gtja_textbug"));
        else if (chart.grid != null)
            textView.setText(chart.grid[0][nbugIndex]);

        ImageView imageView = (ImageView) view.findViewById(AppUtil.getViewId(AppState.activity, "gtja_imageView4"));
        if (nVisible == 2)
            imageView.setVisibility(View.GONE);

        textView = (TextView) view.findViewById(AppUtil.getViewId(AppState.activity, "gtja_textsell"));
        if (nVisible == 2)
            textView.setVisibility(View.GONE);

        if (items != null && items.size() >= 0)
            textView.setText((String) ((Map) items.get(position)).get("gtja_textsell"));
        else if (chart.grid != null)
            textView.setText(chart.grid[0][nsellIndex]);

        imageView = (ImageView) view.findViewById(AppUtil.getViewId(AppState.activity, "gtja_imageView2"));
        if (position == i) {
            imageView.setVisibility(j);
        }

        return view;
    }

    @Override
    public void onResponse(String errInfo, int dwErrCode, RequestPacket data) {
        // A refusal has no grid to list: it shows its message as the stock views do.
        if (data.errorCode < 0) { super.onResponse(errInfo, dwErrCode, data); return; }
        // handlePacket only notifies and rebuilds the list; parsing into chart.grid happens in
        // handleResponse.
        handlePacket(data);
    }

    /* 构建请求包 */
    @Override
    public byte[] buildRequest(RequestPacket send) {
        // Types 44330 to 44333 share one builder; any other type goes to the superclass builder,
        // whose return value is dropped, and null is returned either way.
        byte[] requestPage = null;

        switch (send.requestType) { // 事件类型
            case 44330:
            case 44331:
            case 44332:
            case 44333:
                requestPage = buildRequest_SHARE(send);
                break;
            default:
                super.buildRequest(send);
                requestPage = null;
                break;
        }
        return requestPage;
    }

    /**
     * 处理通信包
     */
    @Override
    public synchronized void handleResponse(RequestPacket request) {
        // Nothing is parsed while the view is hidden, so chart.grid keeps its earlier contents and
        // onResponseDone is not called.
        if (isHidden()) {
            return;
        }

        switch (request.requestType) { // 事件类型
            case 44330:
                handleResponse_SHARE(request);
                break;
            case 44331:
                handleResponse_POSITION(request);
                break;
            case 44332:
                handleResponse_SEQUENCE(request);
                break;
            case 44333:
                handleResponse_BIGORDER(request);
                break;
            default:
                super.handleResponse(request);
                break;
        }

        // The empty tip shows only when no grid exists, no request is pending and
        // AppState.getRowHeight for this view code is true.
        if (chart.grid == null
                && (!requestPending && AppState.getRowHeight(chart.viewCode))
                ) {
            // 获取不到数据
            showTip(this, host.emptyTip);
        }

        // Reached after every response handled while visible, whether or not its grid parsed.
        onResponseDone(request);
    }

    @Override
    public void onShow(boolean showFlag) {
        super.onShow(showFlag);
    }

    /*
     * 处理通信包
     */
    @Override
    public void handlePacket(RequestPacket data) {
        // With account sync on, event 1995 is raised first. For 44332 and 44333 the list in the
        // container is rebuilt from chart.grid; the other two types build no list.
        if (host.accountSyncEnabled) {
            host.notifyEvent(1995);
        }

        switch (data.requestType) { // 事件类型
            case 44332:
            case 44333:
                buildItems(data.requestType);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestData(boolean userQuery) {
        // When the host intercepts the request the call ends without sending anything.
        if (host.interceptRequest(chart.viewCode, userQuery, host.getViewGroup(groupIndex)))
            return;

        // A missing or changed stock code is taken from FormBase.currentCode and reload() runs in
        // place of a request.
        if (AppUtil.isEmpty(stockCode)
                || !stockCode.equals(FormBase.currentCode)) {
            stockCode = FormBase.currentCode;
            reload();
            return;
        }

        isLoading = true;

        RequestPacket send = null;

        // Each view code maps to its request type: 1996 to 44330, 1997 to 44331, 1998 to 44332 and
        // 1999 to 44333; any other code sends nothing.
        switch (chart.viewCode) { // 图形类型
            case 1996:
                send = new RequestPacket(44330, 0, this);
                break;

            case 1997:
                send = new RequestPacket(44331, 0, this);
                break;

            case 1998:
                send = new RequestPacket(44332, 0, this);
                break;

            case 1999:
                send = new RequestPacket(44333, 0, this);
                break;

            default:
                break;
        }

        if (send != null) {
            // 强制拉取数据
            send.forceReload = userQuery;

            send.send();
        }
    }

    /**
     * 根据请求类型构建资金列表
     */
    public void buildItems(int nRequestType) {
        // The container and items are rebuilt from scratch on each call.
        container.removeAllViews();
        items = new ArrayList<Map>();

        LinearLayout view = null;
        if (nRequestType == 44332) {
            String[][] data = null;

            // Same table preparation as drawOrderBook, so the list shows the rows the chart draws;
            // a short grid sets priceIndex to 2.
            if (data == null || data.length < 0) {
                data = new String[10][3];
                data[0] = new String[]{"股票代码", "日期", "金额净值"};
                for (int i = 1; i < data.length; i++) {
                    data[i] = new String[]{"000000", "--", "0"};
                }

                if (chart.grid != null && chart.grid.length > 1) {
                    if (chart.grid.length < data.length) {
                        System.arraycopy(chart.grid, 0, data, 0,
                                chart.grid.length
                        );

                        priceIndex = 2;
                    } else {
                        data = chart.grid;
                    }
                }
            }

            // Header view: items is null here, so its captions come from chart.grid row 0 at
            // dateIndex and priceIndex; nVisible 2 hides the sell column.
            view = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", null, dateIndex, priceIndex,
                    0, 2, 0, 0, 0
            );

            Map map = null;
            // One map per data row, keyed by the layout's view names, header row excluded.
            for (int i = 1; i < data.length; i++) {
                map = new HashMap();
                map.put("gtja_textTime", data[i][dateIndex]);
                map.put("gtja_textbug", data[i][priceIndex]);
                items.add(map);
            }
        } else if (nRequestType == 44333) {
            String[][] data = null;

            // Same table preparation as drawLevel2Charts; a short grid sets buyIndex and sellIndex
            // to 2 and 3.
            if (data == null || data.length < 0) {
                data = new String[10][4];

                int i = 0;

                data[i++] = new String[]{"股票代码", "成交日期", "大单净买值(万元)",
                        "大单净卖值(万元)"
                };

                String[] row = null;
                for (; i < data.length; ) {
                    row = new String[data[0].length];
                    row[0] = "000000";
                    row[1] = "0";
                    row[2] = "0";
                    row[3] = "0";
                    data[i++] = row;
                }

                if (chart.grid != null && chart.grid.length > 1) {
                    if (chart.grid.length < data.length) {
                        System.arraycopy(chart.grid, 0, data, 0,
                                chart.grid.length
                        );

                        buyIndex = 2;
                        sellIndex = 3;
                    } else {
                        data = chart.grid;
                    }
                }
            }

            // Header with all three captions shown, taken from chart.grid row 0.
            view = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", null, dateIndex, buyIndex,
                    sellIndex, 3, 0, 0, 0
            );

            Map map = null;
            for (int i = 1; i < data.length; i++) {
                map = new HashMap();
                map.put("gtja_textTime", data[i][dateIndex]);
                map.put("gtja_textbug", data[i][buyIndex]);
                map.put("gtja_textsell", data[i][sellIndex]);
                items.add(map);
            }
        }

        // The ListView gets a FundFlowAdapter built from this view and the request type; the
        // container stacks the header view above it.
        ListView listview = new ListView(getContext());
        listview.setAdapter(new FundFlowAdapter(this,
                nRequestType
        ));

        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(view);
        container.addView(listview);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each frame points the shared painter at the canvas and resets the layout before
        // dispatching on the view code. Any exception from a drawing method, such as an unparsable
        // number, a -1 column or a flag outside 1 to 8, is logged and the rest of that frame is
        // skipped.
        painter.setCanvas(canvas);

        resetLayout();

        setDrawing(true);

        try {
            switch (chart.viewCode) { // 图形类型
                case 1996:
                    drawQuoteTables(painter);
                    break;

                case 1997:
                    drawEntrustQueues(painter);
                    break;

                case 1998:
                    drawOrderBook(painter);
                    break;

                case 1999:
                    drawLevel2Charts(painter);
                    break;

                default:
                    super.onDraw(canvas);
                    break;
            }
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * After the superclass setup, adds the container that buildItems later clears and refills.
     */
    public FundFlowView(Activity activity, View parent, int viewCode, PageConfig config) {
        super(activity, parent, viewCode, config);
        // The lists of 1998 and 1999 go in a container at the foot of the view.
        container = new LinearLayout(activity);
        setGravity(Gravity.BOTTOM);
        addView(container);
    }
}
