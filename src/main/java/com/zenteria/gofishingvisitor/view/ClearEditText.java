/*
 * Shows a clear icon as the right compound drawable while the field has focus and holds text, and
 * empties the field when that icon is touched. updateIcon makes the decision on every text change,
 * on every focus change and once at construction.
 */
package com.zenteria.gofishingvisitor.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** 带清除按钮的输入框 */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		// setCompoundDrawables draws with the drawable's own bounds, so the icon is sized to one
		// text line here.
		clear.setBounds(0, 0, getLineHeight(), getLineHeight());
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				updateIcon();
			}
		});
		updateIcon();
	}

	private void updateIcon() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release to the right of width minus the total right padding lands on the icon.
		// Clearing fires afterTextChanged, which hides the icon, and the event still goes to
		// super.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
