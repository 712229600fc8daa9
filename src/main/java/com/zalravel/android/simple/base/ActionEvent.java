/*
 * Holds one toolbar or button-bar action: its label, a numeric action id copied into several
 * fields that different pages read, and the layout it hit-tests and draws against.
 */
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
		// The text goes through AppUtil.toInt with 0 as its second argument. The five id fields
		// are set from this one value and are not linked afterwards, so a later change to actionId
		// leaves the others as they were.
		this.actionId = AppUtil.toInt(actionId, 0);
		this.id = this.actionId;
		this.eventId = this.actionId;
		this.code = this.actionId;
		this.type = this.actionId;
		this.layout = layout;
		this.labelY = labelY;
	}
	/** Whether the point is on the action's button. */
	public boolean contains(int x, int y) {
		return layout != null && layout.contains(x, y);
	}

	/** Draws the label centred on the action's button at its label offset, in the painter's colour; icon is not used. */
	public void draw(com.zalravel.android.simple.tool.Painter painter, Object icon) {
		// The x is the middle of the button: left 0 and right 200 draw at 100. Unlike contains,
		// this line needs layout to be set.
		painter.drawText(label, (layout.left + layout.right) / 2, labelY, android.graphics.Paint.Align.CENTER);
	}
	// -- end of members --
}
