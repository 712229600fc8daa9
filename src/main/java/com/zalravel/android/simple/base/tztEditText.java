package com.zalravel.android.simple.base;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field the pages build their inputs from.
 */
public class tztEditText extends EditText {

	public tztEditText(Context context) {
		super(context);
		setSingleLine(true);
	}
	/** The listener of a tap on the field's right-hand drawable. */
	private OnClickListener rightClickListener;

	/** Shows the drawable at the field's right end; with clickable set, a tap on it is reported. */
	public void setRightDrawable(android.graphics.drawable.Drawable drawable, boolean clickable) {
		setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		setClickable(true);
	}

	public void setOnRightClickListener(OnClickListener listener) {
		rightClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		android.graphics.drawable.Drawable right = getCompoundDrawables()[2];
		if (rightClickListener != null && right != null && event.getAction() == android.view.MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
			rightClickListener.onClick(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
	/** The field as a layout declares it. */
	public tztEditText(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
	// -- end of members --
}
