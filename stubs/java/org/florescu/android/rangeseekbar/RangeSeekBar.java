// Stand-in for the rangeseekbar library (org.florescu.android.rangeseekbar, served only as an .aar
// built on the support library): a bar with two thumbs selecting a range between two numbers.
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    @SuppressWarnings("unchecked")
    private T absMin = (T) (Integer) 0, absMax = (T) (Integer) 100;
    // the thumbs' places from 0 (absMin) to 1 (absMax)
    private double normMin = 0, normMax = 1;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setRangeValues(T min, T max) {
        absMin = min;
        absMax = max;
        normMin = 0;
        normMax = 1;
        invalidate();
    }

    public T getSelectedMinValue() {
        return value(normMin);
    }

    public T getSelectedMaxValue() {
        return value(normMax);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Integer ranges (as the callers use) give Integers, others Doubles. */
    @SuppressWarnings("unchecked")
    private T value(double norm) {
        double v = absMin.doubleValue() + norm * (absMax.doubleValue() - absMin.doubleValue());
        return (T) (absMin instanceof Integer ? (Number) (int) Math.round(v) : (Number) v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double n = Math.min(1, Math.max(0, (event.getX() - radius) / (getWidth() - 2 * radius)));
        // A touch anywhere moves the nearer thumb here; the library moves a thumb only when the
        // press lands on that thumb.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            draggingMin = Math.abs(n - normMin) < Math.abs(n - normMax) || n < normMin;
        if (draggingMin)
            normMin = Math.min(n, normMax);
        else
            normMax = Math.max(n, normMin);
        invalidate();
        // The listener hears every touch event here, moves included; the library by default
        // reports only when the thumb is let go.
        if (listener != null)
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (3 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, w = getWidth() - 2 * radius;
        float x1 = radius + (float) normMin * w, x2 = radius + (float) normMax * w;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, radius + w, y, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(x1, y, x2, y, paint);
        canvas.drawCircle(x1, y, radius, paint);
        canvas.drawCircle(x2, y, radius, paint);
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
