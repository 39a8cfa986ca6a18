/*
 * Draws a two-state switch itself: a pill that is green when checked and grey otherwise, with a
 * white knob at the right or left end. A click toggles it through CompoundButton, and setChecked
 * redraws at once.
 */
package com.zenteria.gofishingvisitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** 开关按钮 */
public class UISwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Needed so that a click reaches CompoundButton's toggle.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The preferred size is 52 x 30 dp, which is 156 x 90 px at density 3, unless the parent
		// fixes the size.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		canvas.drawRoundRect(rect, r, r, paint);
		float m = 2 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		// The knob is inset by 2 dp: at a 90 px height and density 3, radius 45 becomes 39.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - m, paint);
	}
}
