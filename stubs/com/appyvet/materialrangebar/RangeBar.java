// Stand-in for com.appyvet MaterialRangeBar's RangeBar: ticks from tickStart to tickEnd in steps of
// tickInterval, with two pins (range mode) or one seek pin (layout attribute mrb_rangeBar="false", or
// a seek pin set by value; the left pin then stays on the first tick). Pins are dragged or set by
// value; each change is passed to the OnRangeBarChangeListener at once.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    private boolean rangeBar = true;
    private float tickStart = 0;
    private float tickEnd = 5;
    private float tickInterval = 1;
    private float pinRadius;
    private int leftIndex;
    private int rightIndex;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        pinRadius = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("mrb_rangeBar".equals(attrs.getAttributeName(i))) {
                rangeBar = attrs.getAttributeBooleanValue(i, true);
            }
        }
        rightIndex = getTickCount() - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the ticks puts the pins on the first and last tick (and reports that). A change that
     * would leave fewer than two ticks throws IllegalArgumentException and keeps the old ticks.
     */
    public void setTickStart(float tickStart) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickEnd(float tickEnd) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickInterval(float tickInterval) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public float getTickStart() {
        return tickStart;
    }

    public float getTickEnd() {
        return tickEnd;
    }

    public void setPinRadius(float pinRadius) {
        this.pinRadius = pinRadius;
        requestLayout();
        invalidate();
    }

    /**
     * Puts the pins on the ticks of these values (index = (value - tickStart) / tickInterval) and
     * reports them, even when they did not move. Values off the bar, or left after right, throw
     * IllegalArgumentException.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        int left = indexOf(leftPinValue);
        int right = indexOf(rightPinValue);
        if (left < 0 || right >= getTickCount() || left > right) {
            throw new IllegalArgumentException("Pin values " + leftPinValue + ", " + rightPinValue
                    + " are not on the bar " + tickStart + ".." + tickEnd);
        }
        setPins(left, right);
    }

    /**
     * Makes the bar a seek bar, moves its one pin (the right one) to the tick of this value and
     * reports it.
     */
    public void setSeekPinByValue(float value) {
        int index = indexOf(value);
        if (index < 0 || index >= getTickCount()) {
            throw new IllegalArgumentException("Pin value " + value + " is not on the bar " + tickStart + ".." + tickEnd);
        }
        rangeBar = false;
        setPins(0, index);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getRightPinValue() {
        return valueText(rightIndex);
    }

    private int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval + 0.0001f) + 1;
    }

    private int indexOf(float value) {
        return Math.round((value - tickStart) / tickInterval);
    }

    /** Whole values are written without a fraction ("70", not "70.0"). */
    private String valueText(int index) {
        float value = tickStart + index * tickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void setTicks(float start, float end, float interval) {
        int tickCount = (int) ((end - start) / interval + 0.0001f) + 1;
        if (tickCount < 2) {
            throw new IllegalArgumentException("A range bar needs two ticks or more: " + start + ".." + end + " by " + interval);
        }
        tickStart = start;
        tickEnd = end;
        tickInterval = interval;
        setPins(0, tickCount - 1);
    }

    private void setPins(int left, int right) {
        leftIndex = rangeBar ? left : 0;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueText(leftIndex), valueText(rightIndex));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + Math.max(thumbRadius, pinRadius);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadius, pinRadius);
    }

    private float tickX(int index) {
        return barLeft() + (barRight() - barLeft()) * index / (getTickCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float pinSpace = pinRadius > 0 ? 2 * pinRadius + 4 * density : 0;
        int height = (int) (getPaddingTop() + pinSpace + 2 * thumbRadius + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barY = getHeight() - getPaddingBottom() - thumbRadius;
        int color = isEnabled() ? 0xFF3F51B5 : Color.GRAY;

        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(barLeft(), barY, barRight(), barY, paint);
        paint.setColor(color);
        canvas.drawLine(tickX(leftIndex), barY, tickX(rightIndex), barY, paint);

        drawPin(canvas, rightIndex, barY, color);
        if (rangeBar) {
            drawPin(canvas, leftIndex, barY, color);
        }
    }

    /** A thumb on the bar and, when the pin radius is above 0, a bubble with the value above it. */
    private void drawPin(Canvas canvas, int index, float barY, int color) {
        float x = tickX(index);
        paint.setColor(color);
        canvas.drawCircle(x, barY, thumbRadius, paint);
        if (pinRadius > 0) {
            float pinY = barY - thumbRadius - 4 * density - pinRadius;
            canvas.drawCircle(x, pinY, pinRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(valueText(index), x, pinY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * A touch takes the nearer pin (the right one in seek mode) and drags it tick by tick; pins do not
     * pass each other. Each move to another tick is reported.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = (event.getX() - barLeft()) / (barRight() - barLeft()) * (getTickCount() - 1);
        int index = Math.max(0, Math.min(getTickCount() - 1, Math.round(position)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingLeft = rangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex);
                moveDraggedPin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDraggedPin(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void moveDraggedPin(int index) {
        if (rangeBar && leftIndex == rightIndex && index != leftIndex) {
            // Pins on one tick: the drag direction decides which one moves.
            draggingLeft = index < leftIndex;
        }
        if (draggingLeft) {
            index = Math.min(index, rightIndex);
            if (index != leftIndex) {
                setPins(index, rightIndex);
            }
        } else {
            index = Math.max(index, leftIndex);
            if (index != rightIndex) {
                setPins(leftIndex, index);
            }
        }
    }
}
