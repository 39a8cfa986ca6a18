/*
 * A single-column picker that draws the current adapter item in black at the center, with up to
 * two grey neighbours above and below, and steps the index with vertical drags. Row height is
 * twice the text size, and the preferred height is five rows. setAdapter and setCurrentItem both
 * read the adapter, so an adapter must be set before either is called. Only setCurrentItem
 * notifies the listener, and only when the index really changes.
 */
package com.zenteria.gofishingvisitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenteria.gofishingvisitor.adapter.WheelAdapter;

/** 简单的滚轮：中间是当前项，上下各两项灰色，上下拖动一项高度换一项 */
public class WheelView extends View {
    private static final int VISIBLE = 2;

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private WheelAdapter adapter;
    private int currentItem;
    private int textSize = 24;
    private float lastY;
    private OnWheelChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the old index into the new range without notifying the listener; with zero items
        // the index becomes 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range requests are clamped: 15 on a 12-item adapter gives 11.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            if (listener != null) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 2 : adapter.getMaximumLength();
        // The width fits the longest item plus two characters: a 4-character item gives 6 text
        // sizes.
        setMeasuredDimension(resolveSize((length + 2) * textSize, widthMeasureSpec),
                resolveSize(itemHeight() * (VISIBLE * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE; i <= VISIBLE; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            paint.setTextSize(i == 0 ? textSize : textSize * 0.8f);
            // Subtracting half of ascent plus descent centers the glyphs vertically on the row's
            // middle.
            float baseline = centerY + i * itemHeight() - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises the index. Steps truncate toward zero, and lastY moves only
                // by whole rows, so the remainder carries over: with a 48 px row, a 100 px drag
                // gives 2 steps and leaves 4 px.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                break;
        }
        return true;
    }
}
