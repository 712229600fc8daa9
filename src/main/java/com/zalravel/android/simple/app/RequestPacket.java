package com.zalravel.android.simple.app;

import android.os.Handler;
import android.os.Looper;

import com.zalravel.android.simple.base.ActionCallback;
import com.zalravel.android.simple.base.SocketConnection;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One request to the broker's servers: a function id (action) and named fields, sent for a page
 * that fills it in buildRequest and gets the reply in onResponse, or the failure in
 * onRequestError. The reply's fields are in response; a table comes as the text of its Grid
 * field, which the static parsers split into rows and fields.
 */
public class RequestPacket {

	public final int action;
	/** Which server it goes to: 0 trade, 1 info, 2 push, 3 quotes. */
	public final int serverType;
	public final ActionCallback callback;

	/** The fields sent, in order. */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** The reply's fields. */
	public final Response response = new Response();

	/** The reply's error number, negative on failure; errorNo is the same value. */
	public int errorCode;
	public int errorNo;
	public String errorMsg = "";
	public boolean background;
	public boolean isBackground;
	public boolean refresh;

	private static Handler mainHandler;

	public RequestPacket(int action, int serverType, ActionCallback callback) {
		this.action = action;
		this.serverType = serverType;
		this.callback = callback;
	}

	public void put(String name, String value) {
		fields.put(name, value == null ? "" : value);
	}

	/** Another name of put. */
	public void addParam(String name, String value) {
		put(name, value);
	}

	public void clear() {
		fields.clear();
	}

	/** Starts the fields afresh. */
	public void prepare() {
		fields.clear();
	}

	public void prepareSimple() {
		fields.clear();
	}

	public void reset() {
		fields.clear();
	}

	/** Lets the page fill the fields, then sends them on the connection of the server type. */
	public void send() {
		if (callback != null)
			callback.buildRequest(this);
		fields.put("Action", Integer.toString(action));
		SocketConnection.submit(this);
	}

	/** Called by the connection once the reply is in: hands it to the page on the main thread. */
	public void deliver(final Map<String, String> reply, final String failure) {
		runOnMain(new Runnable() {
			public void run() {
				if (callback == null)
					return;
				if (failure != null) {
					errorCode = -1;
					errorNo = -1;
					errorMsg = failure;
					callback.onRequestError(failure, action, RequestPacket.this);
					return;
				}
				response.values.clear();
				response.values.putAll(reply);
				errorCode = response.getInt("ErrorNo", 0);
				errorNo = errorCode;
				errorMsg = response.getString("ErrorMessage", "");
				if (errorCode < 0)
					callback.onRequestError(errorMsg, action, RequestPacket.this);
				else
					callback.onResponse(RequestPacket.this);
			}
		});
	}

	private static synchronized void runOnMain(Runnable task) {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(task);
	}

	/**
	 * Splits a grid's text into rows (separated by "\r\n") and each row into fields (separated
	 * by '|'), keeping at most maxRows rows; blank rows are dropped.
	 */
	public static String[][] parseGrid(String grid, int maxRows) {
		if (grid == null)
			return new String[0][];
		String[] lines = AppUtil.split(grid, "\r\n");
		Vector<String[]> rows = new Vector<String[]>();
		for (int i = 0; i < lines.length && (maxRows <= 0 || rows.size() < maxRows); i++) {
			if (lines[i].trim().length() == 0)
				continue;
			rows.add(AppUtil.split(lines[i], '|'));
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/** How many times the character occurs in the text; with '\r' (13), the number of rows. */
	public static int countColumns(String text, int character) {
		int count = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == character)
					count++;
			}
		}
		return count;
	}

	/** The grid's first rows (at most rowCount) as a matrix of fields. */
	public static String[][] parseGridMatrix(String grid, int rowCount) {
		return parseGrid(grid, rowCount);
	}

	/** The fields of a reply, read by name without regard to case. */
	public static class Response {
		public final Map<String, String> values = new LinkedHashMap<String, String>();

		public String getString(String name) {
			return getString(name, null);
		}

		public String getString(String name, String defaultValue) {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				if (entry.getKey().equalsIgnoreCase(name))
					return entry.getValue();
			}
			return defaultValue;
		}

		public int getInt(String name) {
			return getInt(name, 0);
		}

		public int getInt(String name, int defaultValue) {
			String value = getString(name, null);
			return value == null ? defaultValue : AppUtil.toInt(value, defaultValue);
		}
	}
	// -- end of members --
}
