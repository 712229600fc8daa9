/*
 * Extends EditText as a single-line field with three additions. A tap on its right-hand compound
 * drawable goes to a listener instead of the text. The drop-down form of that drawable reports the
 * current text through a ResultCallback. Every text change stamps the times of the last two edits.
 * The stamping watcher is added once, ahead of any other watcher, so those watchers can compare
 * lastInputTime with prevInputTime.
 */
package com.zalravel.android.simple.base;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field the pages build their inputs from.
 */
public class tztEditText extends EditText {

	public tztEditText(Context context) {
		super(context);
		// Both constructors set single-line mode, so fields built in code and fields declared in
		// XML alike stay on one line.
		setSingleLine(true);
	}
	/** The listener of a tap on the field's right-hand drawable. */
	private OnClickListener rightClickListener;

	/** Shows the drawable at the field's right end; with clickable set, a tap on it is reported. */
	public void setRightDrawable(android.graphics.drawable.Drawable drawable, boolean clickable) {
		// onTouchEvent reads this drawable back as index 2 of getCompoundDrawables.
		setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		setClickable(true);
	}

	public void setOnRightClickListener(OnClickListener listener) {
		rightClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the right-hand drawable.
		android.graphics.drawable.Drawable right = getCompoundDrawables()[2];
		// The hit zone is the drawable's width inside the right padding. For example, with width
		// 400, padding 10 and a 40 px drawable, taps from x 350 count. Only ACTION_UP fires, so
		// one tap is reported once.
		if (rightClickListener != null && right != null && event.getAction() == android.view.MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
			rightClickListener.onClick(this);
			// Returning true consumes the release, so EditText does not also handle it.
			return true;
		}
		return super.onTouchEvent(event);
	}
	/** The field as a layout declares it. */
	public tztEditText(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	/** The drop-down arrow at the field's right end; a tap on it hands the text to the result callback. */
	public void setDropDownBackground(android.graphics.drawable.Drawable drawable, boolean clickable) {
		setRightDrawable(drawable, clickable);
		setOnRightClickListener(new OnClickListener() {
			public void onClick(android.view.View v) {
				// Passes hashCode() as the id, three zeros and the current text; when no callback
				// is set, nothing is reported.
				if (resultCallback != null)
					resultCallback.resultcallback(hashCode(), 0, 0, 0, getText().toString());
			}
		});
	}

	private com.zalravel.android.simple.tool.ResultCallback resultCallback;

	public void setResultCallback(com.zalravel.android.simple.tool.ResultCallback callback) {
		resultCallback = callback;
	}
	/** When the text last changed and the change before (ms); the stock search waits for typing to pause. */
	public long lastInputTime;
	public long prevInputTime;

	private android.text.TextWatcher inputTimer;

	/** The input times are taken by a watcher put ahead of the first one added, so every watcher sees them. */
	@Override
	public void addTextChangedListener(android.text.TextWatcher watcher) {
		// inputTimer is built once, so later calls add only the caller's watcher.
		if (inputTimer == null) {
			inputTimer = new android.text.TextWatcher() {
				public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence text, int start, int before, int count) {
					// The old stamp moves to prevInputTime before the new one is taken. For
					// example, edits at 1000 and 1300 ms leave prevInputTime 1000 and
					// lastInputTime 1300, a 300 ms gap.
					prevInputTime = lastInputTime;
					lastInputTime = System.currentTimeMillis();
				}

				public void afterTextChanged(android.text.Editable text) {
				}
			};
			super.addTextChangedListener(inputTimer);
		}
		super.addTextChangedListener(watcher);
	}

	/** The page's keys type into the field: it takes the focus of the page. */
	public void bindKeyboard(BasePage page, tztEditText field) {
		// Only the focus request happens here; a null field is ignored.
		if (field != null)
			field.requestFocus();
	}
	/** Another name of setDropDownBackground, and of setResultCallback for the drop-down's listener. */
	public void setStyledBackground(android.graphics.drawable.Drawable drawable, boolean clickable) {
		setDropDownBackground(drawable, clickable);
	}

	public void setInputListener(com.zalravel.android.simple.tool.ResultCallback callback) {
		setResultCallback(callback);
	}
	/** Another name of bindKeyboard. */
	public void attachKeyboard(BasePage page, tztEditText field) {
		bindKeyboard(page, field);
	}

	/** The page whose keys type into the field (bindKeyboard). */
	public void setOwner(BasePage page) {
		// Passes this field, so the field itself takes the focus.
		bindKeyboard(page, this);
	}
	// -- end of members --
}
