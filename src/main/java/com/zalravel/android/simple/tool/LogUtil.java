/*
 * Writes tagged messages to the Android log at the info, debug, warning and error levels, and
 * turns a throwable's stack trace into text; every other method is another name that ends in one
 * of these.
 */
package com.zalravel.android.simple.tool;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers: tagged messages to the Android log and stack traces as text.
 */
public class LogUtil {

	public static void log(String tag, String message) {
		// A null message is logged as the text "null" instead of being passed on to Log.
		Log.i(tag, message == null ? "null" : message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message == null ? "null" : message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message == null ? "null" : message);
	}

	public static String stackTrace(Throwable e) {
		// A null throwable gives the empty string, so callers can append the result without
		// checking it first.
		if (e == null)
			return "";
		StringWriter writer = new StringWriter();
		// printStackTrace writes the trace and its causes into the StringWriter, which gathers
		// them into one string.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String stackTraceOf(Throwable e) {
		return stackTrace(e);
	}

	public static void info(String tag, String message) {
		log(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message == null ? "null" : message);
	}

	public static String getStackTrace(Throwable e) {
		return stackTrace(e);
	}

	public static String describe(Throwable e) {
		return stackTrace(e);
	}
	public static void error(String tag, String message) {
		logError(tag, message);
	}
	/** Another name of info. */
	public static void logInfo(String tag, String message) {
		info(tag, message);
	}
	/** Another name of stackTrace. */
	public static String getStackTraceString(Throwable e) {
		return stackTrace(e);
	}
	/** Log text kept for the log page (1525), after the app's own log. */
	public static String logBuffer = "";
	/** Short names of log, getStackTrace and debug (the landscape minute chart). */
	public static void a(String tag, String message) { log(tag, message); }
	/**
	 * Takes an Exception rather than any Throwable; its single argument sets it apart from
	 * a(String, String).
	 */
	public static String a(Exception e) { return getStackTrace(e); }
	public static void b(String tag, String message) { debug(tag, message); }
	// -- end of members --
}
