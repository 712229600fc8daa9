/*
 * A plain mutable holder with no behaviour: each list, page or editor fills the group of fields it
 * uses and leaves the rest at their defaults. String fields start as empty strings, so a text
 * nobody sets draws as blank instead of failing on null. Colours, widths, sizes and resource ids
 * start at 0.
 */
package com.zalravel.android.simple.base;

import java.util.LinkedList;

/**
 * One row of the app's lists (QuoteListAdapter): its texts, their colours, sizes and widths, the
 * icon, height and background, and, for the stock rows, the stock's code, name (market) and type.
 */
public class ListItem {

	/** The row's texts by column (text1 is the first column), their colours and widths. */
	public String text1 = "";
	public String text2 = "";
	public String text3 = "";
	public String text4 = "";
	public String text5 = "";
	public String text6 = "";
	public int color1;
	public int color2;
	public int color3;
	public int color4;
	public int color5;
	public int width1;
	public int width2;
	public int width3;
	public int width4;
	public int width5;
	/** The text sizes of the row's first and second lines. */
	public int textSize1;
	public int textSize2;
	/** The row's least height (0: the layout's), its left padding, its icon, arrow and background. */
	public int minHeight;
	public int paddingLeft;
	public int iconRes;
	/**
	 * A resource id of 0 means no resource was given, since Android never assigns 0 as a resource
	 * id.
	 */
	public int arrowRes;
	public int bgRes;
	public int bgColor;
	/** The row's kind of display ("0": the plain one). */
	public String mode = "";
	/** The rows folded under this one, whether they show, and the tag of their container. */
	public LinkedList subItems;
	/**
	 * subItems starts null and is a raw LinkedList. hasSubItems and expanded both start false, so
	 * a row shows folded until they are set.
	 */
	public boolean hasSubItems;
	public boolean expanded;
	public Object tag;
	/** The stock's market type, as the self-selected list keeps it. */
	public String stockType = "";

	/** The stock rows of the search page: code, name (market), market type and its name. */
	public String code = "";
	public String market = "";
	public String type = "";
	public String marketName = "";
	/** The search rows' collect icon, height and background colour. */
	public int iconId;
	public int height;
	public int background;

	/** The self-selected list editor's rows: the name, its column widths, text size and background. */
	public String name = "";
	/**
	 * col1Width and col2Width belong to the editor rows, apart from width1 to width5, which the
	 * other lists set.
	 */
	public int col1Width;
	public int col2Width;
	public int textSize;
	public int backgroundColor;
	/** The row's place in its page's lists, the action its icon asks for ("" none), the most characters shown (-1 all) and the one-line form. */
	public int index;
	public String action = "";
	public int maxLength = -1;
	public boolean compact;
	/** The menu rows (TradeMenuPage): the setting key of the row's sub-menu, and its parent's row. */
	public String subCode = "";
	public int level;
	/** The value the row stands for (a menu row's code). */
	public String value = "";
	/** The self-selected list's row opens the stock's other page (1528) instead of its detail (1600). */
	public boolean alternatePage;
	/** A category row (DragListPage): its colour on selection, its hint and the page its code opens. */
	public int selectedColor;
	public String info = "";
	public String targetId = "";
	/** The self-selected list editor's code and drag colours and its cell gap. */
	public int codeColor;
	public int dragColor;
	public int spacing;
	// -- end of members --
}
