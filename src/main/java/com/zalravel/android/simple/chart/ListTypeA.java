package com.zalravel.android.simple.chart;

/**
 * The chart list pages of kind A (the quote charts shown under the trend title): a page that is
 * one shows the stock's title the way the minute chart does.
 */
public interface ListTypeA {
}
