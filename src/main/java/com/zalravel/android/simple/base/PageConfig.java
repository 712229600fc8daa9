/*
 * Gathers the per-page values the pages share into one mutable object. It holds the area a page or
 * custom-drawn view occupies, plus list, paging, sort, selection and reply state that different
 * pages fill under their own field names. Only the area has logic: the four-argument constructor
 * stores the edges and a fixed width and height, while width(), height() and contains() recompute
 * from the edges on each call. The static helpers convert dips to pixels, give the grid text
 * sizes, find a view's pad container and decide whether a reply resets a grid's selection.
 */
package com.zalravel.android.simple.base;

/**
 * What a page is built with: its page type and the rectangle it fills, plus the values a page
 * keeps from its last reply (row counts, market types, the source address).
 */
public class PageConfig {

	/**
	 * Every field starts at 0, null or its given default. The no-argument constructor sets
	 * nothing, so its area is empty.
	 */
	public int left;
	public int top;
	public int width;
	public int height;

	public int pageType;
	public int maxCount;
	public int errorNo;
	public String[] marketTypes;
	public String sourceUrl = "";
	public String title = "";
	/** The rows of the page's last table, and how many there are. */
	public String[][] gridData;
	public int columnCount;

	public PageConfig() {
	}

	/** A rectangle: every caller passes left, top, right and bottom. */
	public PageConfig(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Example: PageConfig(10, 20, 110, 70) gives width 100 and height 50. These two fields are
		// not updated if right or bottom change later; width() and height() are.
		this.width = right - left;
		this.height = bottom - top;
	}
	/** The list state of the grid forms: the list's code, paging, sort and selection. */
	public int pageCode;
	public int startPos;
	/**
	 * startPage starts at 1, while the other paging and sort values here start at 0.
	 */
	public int startPage = 1;
	public int totalCount;
	public int pageRowCount;
	public int rowIndex;
	public int sortColumn;
	public int sortDirection;
	public int sortOrder;
	public int stockIndex;
	public int loadMode;
	public int offsetIndex;
	public int offsetStart;
	public int offsetEnd;
	public String infoString = "";
	public String subTitle = "";
	public String beginDate;
	public String endDate;
	/** Colour of each cell of gridData, row by row; the row's extra values and flags. */
	public int[] cellStates;
	public String[] extraValues;
	public String extraFlags;

	/** Text size of the grids, in pixels. */
	public static int fontSize() {
		return dip(15);
	}

	public static int smallFontSize() {
		return dip(11);
	}

	/** Device-independent pixels to pixels. */
	public static int dip(int value) {
		// Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, dip(15) =
		// (int)(22.5 + 0.5) = 23 and dip(11) = (int)(16.5 + 0.5) = 17. It reads the system display
		// metrics, so no Context is needed.
		return (int) (value * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Whether a grid of this code lays its columns out afresh on every reply; none does. */
	public static boolean alwaysRelayout(int pageCode) {
		// pageCode is not read; every call returns false.
		return false;
	}

	/** The pad container the view is in, or null. */
	public static android.view.View findPadGroup(android.view.View view) {
		// The search starts at the view's parent, so a PadViewGroup passed in is not itself
		// returned. A null view, or one with no PadViewGroup above it, gives null.
		for (android.view.ViewParent p = view == null ? null : view.getParent(); p != null; p = p.getParent()) {
			if (p instanceof com.zalravel.android.simple.app.PadViewGroup)
				return (android.view.View) p;
		}
		return null;
	}

	/** Whether a reply to the request resets the grid's selected row: a fresh (non-refresh) reply does. */
	public static boolean needsReselect(int pageCode, com.zalravel.android.simple.app.RequestPacket request) {
		// A missing request counts as fresh, so the selection resets; pageCode is not read.
		return request == null || !request.refresh;
	}
	/** The page id and the menu entry the page was opened from. */
	public int pageId;
	public int menuId;
	/** The mode (page type) a trade view serves, as its constructor sets it. */
	public int mode;
	/** Cell colours of a list reply (the hkstocktong lists) and its load direction (1 pull down, 2 refresh, 3 pull up). */
	public int[] colors;
	public int direction;
	/** The HsString the page's form definition starts with, sent back with its request. */
	public String hsString = "";
	/** The trade function a trade page was built for (its page type, as the page sets it). */
	public int tradeType;
	/** The title of the page's message dialogs. */
	public String dialogTitle = "提示";
	/** The titles of the form pages' message boxes and tips. */
	public String messageBoxType = "";
	public String tipTitle = "";
	/** The rows of a page's table under the name the hkstocktong lists use. */
	public String[][] rows;
	/** The entrust type (page type) a trade page serves, as its constructor sets it. */
	public int entrustType;
	/** The rectangle's right and bottom edges (the custom-drawn views use a PageConfig as their area). */
	public int right;
	public int bottom;

	/**
	 * Computed from the edges on each call, so it follows later changes to left and right, unlike
	 * the width field the constructor sets once.
	 */
	public int width() {
		return right - left;
	}

	public int height() {
		return bottom - top;
	}

	public boolean contains(int x, int y) {
		// The rectangle is half-open: with left 10 and right 110, x = 10 is inside and x = 110 is
		// not. A rectangle with no width or height, such as the default all-zero one, contains no
		// point.
		return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
	}
	/** The page code of a stock detail view (1250-1258), the rows of its reply and its selection. */
	public int viewCode;
	public int rowCount;
	public int[] rowColors;
	public int selectedIndex;
	public int itemCount;
	/** The self-selected list page's rows (name, code) and each row's market type. */
	public String[][] grid;
	public String[] marketCodes;
	/** The info pages' list mode: 0 the info rows, otherwise the settings rows. */
	public int infoMode;
	/** The list pages' column indexes as "\r\nkey=value\r\n" lines (from the reply or the page's settings), a one-shot load flag, and the detail columns. */
	public String indexConfig = "";
	public int flag;
	public String detailIndexInfo = "";
	/** The page of a paged query the page is on: 0 before the first page is in. */
	public int pageIndex;
	/** The number of records on the page of a paged query. */
	public int count;
	/** The rectangle's width and height. */
	public int getWidth() {
		// Returns the width field fixed at construction, which differs from width() if the edges
		// change afterwards; the default constructor leaves it 0.
		return width;
	}

	public int getHeight() {
		return height;
	}
	/** The page fills the screen (no title or tool bars); its scroll area is the screen's height less the title's. */
	public boolean fullScreen;
	public boolean useScreenHeight;
	/** The page's code (its page type) as the menu pages keep it. */
	public int code;
	/** Whether the page's own title row shows, and whether the page keeps its place in the group. */
	public boolean titleVisible = true;
	public boolean fixedPosition = true;
	/** The left and top edge under the names the panels read (the pages' corners are 0). */
	public int x;
	public int y;
	/** The page type a chart view was made for, and the caption it shows (the chart pages' names). */
	public int formId;
	public String caption = "";
	/** The info lists of a list page: the rows' hs strings, texts, flags and custom ids, the grid they came from and its kind. */
	public java.util.ArrayList hsList;
	public java.util.ArrayList textList;
	public java.util.ArrayList flagList;
	public java.util.ArrayList customIdList;
	public String[][] gridRows;
	public int gridType;
	/** The row of the parent list the page was opened from (-1: none), and what is restored when it is left. */
	public int menuIndex;
	public java.util.ArrayList savedHsList;
	public java.util.ArrayList savedCustomIdList;
	public int savedIndex;
	/** The kind of reply a text page got (bmenu), its texts and its menu rows. */
	public int menuFlag;
	/**
	 * gridList, headers, spareRows and otherRows start as empty lists, while the other list fields
	 * start null and must be set before use.
	 */
	public java.util.ArrayList gridList = new java.util.ArrayList();
	public java.util.ArrayList menuItems;
	/** Put after the title of a list page. */
	public String titleSuffix = "";

	/** The height the page's list has (the page's height). */
	public int getListHeight() {
		// Follows getHeight, so it reports the constructor's height field, not height().
		return getHeight();
	}
	/** The page type of the page of tabs the page is (its grid). */
	public int gridId;
	/** The id of the view the config belongs to: its page type. */
	public int getViewId() {
		// Returns pageType, not pageId or viewCode.
		return pageType;
	}
	/** The header row of a monitor form's table, kept for its replies that come without one. */
	public java.util.Vector headers = new java.util.Vector();
	/** Short names of width(), height() and contains() (the landscape minute chart). */
	public int a() { return width(); }
	public int b() { return height(); }
	public boolean a(int x, int y) { return contains(x, y); }
	/** Which request a list page sends next (1 its first one), and the lists it swaps a fresh reply's rows through. */
	public int queryType;
	public java.util.ArrayList spareRows = new java.util.ArrayList();
	public java.util.ArrayList otherRows = new java.util.ArrayList();
	// -- end of members --
}
