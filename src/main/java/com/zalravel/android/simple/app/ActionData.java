/*
 * A plain holder for an action number and its parameter, which starts empty.
 */
package com.zalravel.android.simple.app;

/**
 * An action a page asked for: its function number and the parameter that goes with it.
 */
public class ActionData {

	public int action;
	public String param = "";
}
