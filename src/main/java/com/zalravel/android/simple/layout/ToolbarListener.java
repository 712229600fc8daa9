/*
 * Lets a page act on toolbar commands before and after the toolbar does, with a true return ending
 * the command.
 */
package com.zalravel.android.simple.layout;

import android.widget.LinearLayout;

/**
 * What a page sets on its ToolbarView to take the toolbar's commands first: beforeCommand runs
 * before the refresh resumes, handleCommand after; true from either ends the command there.
 */
public interface ToolbarListener {

	boolean beforeCommand(LinearLayout item, int command);

	boolean handleCommand(LinearLayout item, int command);
}
