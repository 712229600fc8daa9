package com.zalravel.android.simple.base;

import com.zalravel.android.simple.app.AppUtil;

/**
 * One action of a page's toolbar or button bar: its label and the action id the page's
 * handleEvent receives (1104 confirm, 1105 back, ...), with the layout and label offset it is
 * drawn at.
 */
public class ActionEvent {

	public String label;
	public int actionId;
	/** The action id under the names some pages read it by. */
	public int id;
	public int eventId;
	public int code;
	public int type;
	public PageConfig layout;
	public int labelY;

	/** The action id comes as text, as the toolbar's configuration holds it. */
	public ActionEvent(String label, String actionId, PageConfig layout, int labelY) {
		this.label = label;
		this.actionId = AppUtil.toInt(actionId, 0);
		this.id = this.actionId;
		this.eventId = this.actionId;
		this.code = this.actionId;
		this.type = this.actionId;
		this.layout = layout;
		this.labelY = labelY;
	}
	// -- end of members --
}
