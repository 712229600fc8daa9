/*
 * Holds one quote row of a stock list as display strings, together with int colour and sort slots,
 * and picks a market icon from its market id. Every text field starts as an empty string and every
 * private int slot starts at AppUtil.fontSize until a setter replaces it. IndexListAdapter reads
 * the name, code, price, change value and change rate to fill a row, and getMarketIcon for its
 * icon. The colour setters and the trailing getters reach the same fields under other names.
 */
package com.zalravel.android.simple.layout.hkstocktong;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;

public class StockItem
{
    /**
     * Values are kept as already formatted text; nothing in this class parses or checks them.
     */
    String name;
    String code;
    String note;
    String price;
    String changeValue;
    String changeRate;
    String exchange;
    String remark;
    String volume;
    /**
     * The owning list form; getMarketIcon uses its context to look up drawables.
     */
    final HkStockListForm panel;
    private int changeColor;
    private int priceColor;
    private int volumeColor;
    private int selected;
    private int sortIndex;
    private int colorUp;
    private int colorDown;
    private int colorFlat;
    private int sortDirection;
    private int stockColor;
    private int altColor;
    private int rowColor;
    String openPrice;
    private String prevClose;
    private String highPrice;
    private String amount;
    /**
     * No setter for this exists here; it stays 0 unless package code assigns it, and getMarketIcon
     * and getStockType read it.
     */
    int marketId;

    public StockItem(HkStockListForm listForm) {
            this.panel = listForm;
            this.name = "";
            this.code = "";
            this.price = "";
            this.amount = "";
            this.changeRate = "";
            this.changeValue = "";
            this.prevClose = "";
            this.highPrice = "";
            this.openPrice = "";
            this.volume = "";
            this.exchange = "";
            this.note = "";
            this.remark = "";
            // All twelve private int slots receive the same starting value, AppUtil.fontSize, read
            // when the item is created.
            this.sortIndex = AppUtil.fontSize;
            this.colorUp = AppUtil.fontSize;
            this.colorDown = AppUtil.fontSize;
            this.colorFlat = AppUtil.fontSize;
            this.sortDirection = AppUtil.fontSize;
            this.stockColor = AppUtil.fontSize;
            this.altColor = AppUtil.fontSize;
            this.rowColor = AppUtil.fontSize;
            this.priceColor = AppUtil.fontSize;
            this.changeColor = AppUtil.fontSize;
            this.volumeColor = AppUtil.fontSize;
            this.selected = AppUtil.fontSize;
    }

    private void setSelected(int n) {
            this.selected = n;
    }

    public void setVolumeColor(int n) {
            this.volumeColor = n;
    }

    /**
     * Both setChangeValueColor and setChangeRateColor call this, so they write the same field.
     */
    private void setChangeColor(int n) {
            this.changeColor = n;
    }

    public void setPriceColor(int n) {
            this.priceColor = n;
    }

    /**
     * Both setNameColor and setCodeColor call this, so whichever runs last decides the colour.
     */
    private void setStockColor(int n) {
            this.stockColor = n;
    }

    private void setSortDirection(int n) {
            this.sortDirection = n;
    }

    private void setColorDown(int n) {
            this.colorDown = n;
    }

    private void setColorUp(int n) {
            this.colorUp = n;
    }

    private void setSortIndex(int n) {
            this.sortIndex = n;
    }

    public String getNote() {
            return this.note;
    }

    public void setNote(String name) {
            this.note = name;
    }

    public String getExchange() {
            return this.exchange;
    }

    public void setExchange(String name) {
            this.exchange = name;
    }

    public int getMarketId() {
            return this.marketId;
    }

    public void setVolume(String name) {
            this.volume = name;
    }

    /**
     * The checks run in order and the first match wins: a marketId accepted by isHkCode or isCodeS
     * gives the hk drawable, otherwise one accepted by isQuoteCode gives the us drawable, and
     * anything else gives the default drawable.
     */
    public int getMarketIcon() {
            if (AppState.getInstance().isHkCode(this.marketId) || AppState.getInstance().isCodeS(this.marketId)) {
                return AppUtil.getDrawableId(this.panel.getContext(), "tzt_gjsc_stocklist_hk");
            }
            if (AppState.getInstance().isQuoteCode(this.marketId)) {
                return AppUtil.getDrawableId(this.panel.getContext(), "tzt_gjsc_stocklist_us");
            }
            return AppUtil.getDrawableId(this.panel.getContext(), "tzt_gjsc_stocklist_default");
    }

    public void setOpenPrice(String name) {
            this.openPrice = name;
    }

    public String getVolume() {
            return this.volume;
    }

    public void setPrevClose(String name) {
            this.prevClose = name;
    }

    public String getChangeRate() {
            return this.changeRate;
    }

    public void setHighPrice(String name) {
            this.highPrice = name;
    }

    public String getChangeValue() {
            return this.changeValue;
    }

    public void setChangeRate(String name) {
            this.changeRate = name;
    }

    public String getName() {
            return this.name;
    }

    public void setChangeValue(String name) {
            this.changeValue = name;
    }

    public String getCode() {
            return this.code;
    }

    public void setName(String name) {
            this.name = name;
    }

    public String getPrice() {
            return this.price;
    }

    public void setCode(String name) {
            this.code = name;
    }

    public int getStockColor() {
            return this.stockColor;
    }

    public void setPrice(String name) {
            this.price = name;
    }

    public int getSortDirection() {
            return this.sortDirection;
    }

    public void setAmount(String name) {
            this.amount = name;
    }

    public int getSortIndex() {
            return this.sortIndex;
    }

    public int getChangeColor() {
            return this.changeColor;
    }

    /**
     * The colours of the list's cells under the names the list form sets them: name and code
     * share the stock colour, change value and rate the change colour; note, open price and
     * exchange keep the row colours of this item (altColor, rowColor, colorFlat).
     */
    public void setNameColor(int n) {
            // Name and code colours share stockColor, so setting both leaves only the later value.
            setStockColor(n);
    }

    public void setCodeColor(int n) {
            setStockColor(n);
    }

    public void setChangeValueColor(int n) {
            setChangeColor(n);
    }

    public void setChangeRateColor(int n) {
            setChangeColor(n);
    }

    public void setNoteColor(int n) {
            // setNoteColor, setOpenPriceColor and setExchangeColor each write their own slot, and
            // no call here reads those slots back.
            this.altColor = n;
    }

    public void setOpenPriceColor(int n) {
            this.rowColor = n;
    }

    public void setExchangeColor(int n) {
            this.colorFlat = n;
    }
    /** The getters again under the names the market boards read them by. */
    public String getUpRange() {
            return getChangeRate();
    }

    public String getChange() {
            return getChangeValue();
    }

    public String getNewPrice() {
            return getPrice();
    }

    public String getStockCode() {
            return getCode();
    }

    /**
     * Returns the raw market id, 0 if it was never assigned.
     */
    public int getStockType() {
            return getMarketId();
    }
    // -- end of members --
}
