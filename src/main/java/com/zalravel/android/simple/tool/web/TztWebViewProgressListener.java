/*
 * A contract with no state; the page pair and the step pair are separate calls, so a listener can
 * react to a whole page and to a step within it differently.
 */
package com.zalravel.android.simple.tool.web;

/**
 * Told when a TztWebView starts and stops loading: a whole page (StartPageProgress /
 * StopPageProgress) or a step within one (StartProgress / StopProgress).
 */
public interface TztWebViewProgressListener {

	void StartPageProgress();

	void StartProgress();

	void StopPageProgress();

	void StopProgress();
}
