/*
 * Wraps one anti-aliased Paint and the Canvas it draws on. Each drawing call returns quietly when
 * no canvas is set. Calls that change the style, alignment, alpha, text size or path effect for a
 * single draw put the old value back afterwards, so later calls see the pen's usual state. The
 * many short and other names all lead to the same few drawing methods.
 */
package com.zalravel.android.simple.tool;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The drawing pen of the custom-drawn forms: a paint and the canvas it draws on, with colours
 * given as plain RGB (no alpha byte means opaque), texts by baseline and bitmaps by their top left.
 */
public class Painter {

	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Canvas canvas;

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int color) {
		// A colour with a zero alpha byte is made opaque; for example, 0x336699 becomes
		// 0xff336699. A fully transparent colour therefore cannot be set through this method.
		paint.setColor((color >>> 24) == 0 ? 0xff000000 | color : color);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	public float measureText(String text, int size) {
		// The pen's own text size is saved and restored, so measuring at another size does not
		// change what is drawn next.
		float old = paint.getTextSize();
		paint.setTextSize(size);
		float width = text == null ? 0 : paint.measureText(text);
		paint.setTextSize(old);
		return width;
	}

	/** Height of a line of text at the pen's size. */
	public int getFontHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The height is the descent minus the negative ascent, rounded up; for example, ascent
		// -18.4 and descent 4.8 give 24.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public void drawText(String text, int x, int y, Paint.Align align) {
		if (canvas == null || text == null)
			return;
		paint.setTextAlign(align);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, x, y, paint);
		// Alignment goes back to LEFT, so later text is left-aligned unless the call asks for
		// something else.
		paint.setTextAlign(Paint.Align.LEFT);
	}

	/** Draws the icon at x, y with the alpha (0-255). */
	public void drawBitmap(BitmapIcon icon, int x, int y, int alpha) {
		if (canvas == null || icon == null || icon.bitmap == null)
			return;
		int old = paint.getAlpha();
		// An alpha of 0 or less means fully opaque (255), not invisible.
		paint.setAlpha(alpha <= 0 ? 255 : alpha);
		canvas.drawBitmap(icon.bitmap, x, y, paint);
		paint.setAlpha(old);
	}

	/** Fills the rectangle at x, y of the width and height. */
	public void fillRect(int x, int y, int width, int height) {
		if (canvas == null)
			return;
		paint.setStyle(Paint.Style.FILL);
		// The width and height become the right and bottom edges; for example, x 10 and width 20
		// fill from 10 up to 30.
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (canvas != null)
			canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/** Fills the rectangle from left, top to right, bottom in the colour (the stock views). */
	public void fillRect(int left, int top, int right, int bottom, int color) {
		setColor(color);
		// The corners are turned into a width and height; for example, left 10 and right 30 give a
		// width of 20. The colour stays set on the pen afterwards.
		fillRect(left, top, right - left, bottom - top);
	}

	/** The outline of the rectangle at x, y of the width and height. */
	public void drawRect(int x, int y, int width, int height) {
		if (canvas == null)
			return;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		// The style goes back to FILL, which the other drawing calls expect.
		paint.setStyle(Paint.Style.FILL);
	}

	public void drawDashedLine(int x1, int y1, int x2, int y2) {
		if (canvas == null)
			return;
		// Dashes are 4 pixels on and 4 off, and the effect is removed right after the line so
		// other lines are solid.
		paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 4, 4 }, 0));
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setPathEffect(null);
	}

	/** The sector of the oval in the area from the start angle over the sweep (degrees), filled with fill. */
	public void drawArc(com.zalravel.android.simple.base.PageConfig area, int startAngle, int sweepAngle, boolean fill) {
		if (canvas == null)
			return;
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		// useCenter is true, so the arc is closed through the oval's centre into a pie sector.
		canvas.drawArc(new android.graphics.RectF(area.left, area.top, area.right, area.bottom), startAngle, sweepAngle, true, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/** The width of the text at the pen's size. */
	public int textWidth(String text) {
		return text == null ? 0 : (int) paint.measureText(text);
	}
	/** Draws the icon with its left (LEFT), centre (CENTER) or right (RIGHT) at x, top at y. */
	public void drawBitmap(BitmapIcon icon, int x, int y, Paint.Align align) {
		if (icon == null)
			return;
		// Finds the left edge from the anchor; for example, an icon 40 wide with CENTER at x 100
		// starts at 80, and with RIGHT at x 100 it starts at 60.
		int left = align == Paint.Align.CENTER ? x - icon.getWidth() / 2 : align == Paint.Align.RIGHT ? x - icon.getWidth() : x;
		drawBitmap(icon, left, y, 255);
	}

	public void setAntiAlias(boolean on) {
		paint.setAntiAlias(on);
	}
	/** The width in pixels of the text at this text size (a pen of its own, so it can be asked from anywhere). */
	public static int measureWidth(String text, int size) {
		// A new Painter is made for each call, so the result uses a fresh paint and ignores this
		// pen's settings.
		return (int) new Painter().measureText(text, size);
	}
	/** Draws the icon with its top left at x, y (anchor 0, the only one the forms pass). */
	public void drawIcon(BitmapIcon icon, int x, int y, int anchor) {
		drawBitmap(icon, x, y, 255);
	}
	/** Another name of textWidth. */
	public int measureText(String text) {
		return textWidth(text);
	}
	/** The pen's font, which measures text at the pen's size (the pen itself). */
	public Painter getFont() {
		return this;
	}

	/** Another name of textWidth. */
	public int stringWidth(String text) {
		return textWidth(text);
	}

	/** Another name of drawText. */
	public void drawString(String text, int x, int y, Paint.Align align) {
		drawText(text, x, y, align);
	}

	public int getStrokeWidth() {
		return (int) paint.getStrokeWidth();
	}

	/** A bar of the charts from left, top to right, bottom in the colour (fillRect). */
	public void drawBar(int left, int top, int right, int bottom, int color) {
		fillRect(left, top, right, bottom, color);
	}
	/** Another name of drawRect: the outline at x, y of the width and height. */
	public void strokeRect(int x, int y, int width, int height) {
		drawRect(x, y, width, height);
	}

	/** Fills from left, top to right, bottom in the pen's colour at the alpha (0-255). */
	public void fillRectWithAlpha(int left, int top, int right, int bottom, int alpha) {
		int old = paint.getAlpha();
		// The alpha applies on top of the current colour only for this fill; setColor would
		// replace it anyway.
		paint.setAlpha(alpha);
		fillRect(left, top, right - left, bottom - top);
		paint.setAlpha(old);
	}

	/** Fills from left, top to right, bottom in the pen's colour. */
	public void fillBounds(int left, int top, int right, int bottom) {
		fillRect(left, top, right - left, bottom - top);
	}

	/** Draws the text with its left at x, baseline y. */
	public void drawTextAt(String text, int x, int y) {
		drawText(text, x, y, Paint.Align.LEFT);
	}
	/** Draws the text with its top at y (the rows of the quote heads). */
	public void drawText(String text, int x, int y) {
		// The ascent is negative, so subtracting it moves the baseline down below the top; for
		// example, y 10 with ascent -18 draws on baseline 28.
		drawText(text, x, y - (int) paint.getFontMetrics().ascent, Paint.Align.LEFT);
	}

	/** Another name of measureWidth. */
	public static int stringWidth(String text, int size) {
		return measureWidth(text, size);
	}

	/** Another name of drawBitmap: the icon with its left, centre or right at x. */
	public void drawIcon(BitmapIcon icon, int x, int y, Paint.Align align) {
		drawBitmap(icon, x, y, align);
	}
	/** Short names of the pen's calls (the landscape minute chart). */
	public void a(int color) { setColor(color); }
	public void a(boolean on) { setAntiAlias(on); }
	public void a(float width) { setStrokeWidth(width); }
	public void a(Canvas c) { setCanvas(c); }
	public Canvas b() { return getCanvas(); }
	public void b(int size) { setTextSize(size); }
	public void a(String text, int x, int y, Paint.Align align) { drawText(text, x, y, align); }
	public void c(int x1, int y1, int x2, int y2) { drawLine(x1, y1, x2, y2); }
	public void e(int x, int y, int width, int height) { fillRect(x, y, width, height); }
	public void b(int x, int y, int width, int height) { drawRect(x, y, width, height); }
	/** A filled dot of the radius around x, y in the pen's colour at the alpha (0-255). */
	public void f(int x, int y, int radius, int alpha) {
		// The style is set to FILL and the alpha is restored afterwards, but the style stays FILL.
		if (canvas == null)
			return;
		int old = paint.getAlpha();
		paint.setAlpha(alpha);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
		paint.setAlpha(old);
	}
	// -- end of members --
}
