/*
 * Looks up, once in the constructor, the column index of each quote field from the reply the
 * packet holds, and keeps the rows alongside. List code can then read a field's cell as
 * grid[row][column] after checking that the index is not -1. With a null packet every index stays
 * -1.
 */
package com.zalravel.android.simple.base;

import com.zalravel.android.simple.app.RequestPacket;

/**
 * A parsed grid reply kept with the request it answered: the rows, and which column holds each
 * quote field, as the reply's index fields (stocknameindex, stockcodeindex, newpriceindex,
 * updownindex, updownpindex, totalmindex, openpriceindex, noteindex, remarkindex,
 * exchangeindex) give them; -1 for a field the reply has not.
 */
public class TextMeasure {

	public String[][] grid;
	public RequestPacket packet;
	public int nameCol = -1;
	public int codeCol = -1;
	public int priceCol = -1;
	/** The lists' 幅度/涨幅 column, the change percent (updownpindex), and their 涨跌 column, the change (updownindex). */
	public int changeCol = -1;
	public int changeRateCol = -1;
	public int volumeCol = -1;
	public int openCol = -1;
	public int noteCol = -1;
	public int remarkCol = -1;
	public int exchangeCol = -1;

	public TextMeasure(String[][] grid, RequestPacket packet) {
		this.grid = grid;
		// The packet is stored before the null check, so a TextMeasure without a packet still
		// keeps its rows.
		this.packet = packet;
		if (packet == null)
			return;
		nameCol = packet.response.getInt("stocknameindex", -1);
		codeCol = packet.response.getInt("stockcodeindex", -1);
		priceCol = packet.response.getInt("newpriceindex", -1);
		changeCol = packet.response.getInt("updownpindex", -1);
		changeRateCol = packet.response.getInt("updownindex", -1);
		volumeCol = packet.response.getInt("totalmindex", -1);
		openCol = packet.response.getInt("openpriceindex", -1);
		noteCol = packet.response.getInt("noteindex", -1);
		remarkCol = packet.response.getInt("remarkindex", -1);
		exchangeCol = packet.response.getInt("exchangeindex", -1);
	}
}
