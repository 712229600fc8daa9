/*
 * A single callback through which a view hands its page what the user picked, with plain int
 * arguments and the result text.
 */
package com.zalravel.android.simple.tool;

/**
 * What a view hands back to its page when the user picks a result in it (the code field's
 * drop-down): the view's id, the message, two arguments and the result text.
 */
public interface ResultCallback {

	void resultcallback(int objid, int msgid, int wparam, int lparam, String result);
}
