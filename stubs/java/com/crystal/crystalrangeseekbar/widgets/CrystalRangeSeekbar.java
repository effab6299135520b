// Stand-in for CrystalRangeSeekbar's com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar: a
// bar from 0 to the max value with two thumbs, dragged by touch. A fix gap keeps the thumbs that far
// apart (dragging one moves the other). The listener is told the selected range when it is set and
// on every change. Setters take effect at once.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100f;
    private float fixGap;
    private float selectedMin;
    private float selectedMax = 100f;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        // The attrs go only to View; no custom XML attributes are read here, unlike the library,
        // whose constructor takes options such as min and max values from them.
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * The new maximum takes effect at once in this stub, while the library's setters take effect
     * only after a later apply() call.
     */
    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        setRange(selectedMin, selectedMax, false);
        return this;
    }

    /**
     * As with setMaxValue, the gap applies at once here, whereas the library waits for apply().
     */
    public CrystalRangeSeekbar setFixGap(float fixGap) {
        this.fixGap = fixGap;
        setRange(selectedMin, selectedMin + fixGap, false);
        return this;
    }

    private void setRange(float min, float max, boolean minMoved) {
        min = clamp(min);
        max = clamp(max);
        if (fixGap > 0) {
            float gap = Math.min(fixGap, maxValue);
            if (minMoved) {
                min = Math.min(min, maxValue - gap);
                max = min + gap;
            } else {
                max = Math.max(max, gap);
                min = max - gap;
            }
        } else if (min > max) {
            if (minMoved) {
                min = max;
            } else {
                max = min;
            }
        }
        selectedMin = min;
        selectedMax = max;
        notifyChanged();
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(value, maxValue));
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    private float toX(float value) {
        float r = thumbRadius();
        return r + (maxValue > 0 ? value / maxValue : 0) * (getWidth() - 2 * r);
    }

    private float toValue(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        return width > 0 ? (x - r) / width * maxValue : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float r = thumbRadius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, r, paint);
        canvas.drawCircle(toX(selectedMax), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touched point
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    setRange(value, selectedMax, true);
                } else {
                    setRange(selectedMin, value, false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
