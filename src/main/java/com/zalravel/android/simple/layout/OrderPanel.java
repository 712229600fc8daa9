/*
 * Receives the confirmed answer of a MessageDialog, either as four picked numbers or as a typed
 * string.
 */
package com.zalravel.android.simple.layout;

/**
 * A panel a MessageDialog answers on confirm: the picked values of a query dialog (931) or the
 * text typed into an input dialog (942).
 */
public interface OrderPanel {

	void submitQuery(int requestId, int a, int b, int c, int d);

	void submitInput(int requestId, String content);
}
