/*
 * Draws a ring whose arcs share 360 degrees in proportion to the values, clipped at degreeMax so
 * an animation can grow it by calling setDegreeMax. setValues, setStrokeWidth and setDegreeMax
 * each store their value and invalidate, and onDraw recomputes the total and the arc bounds on
 * every pass. On a finger lift, positionAt maps the touch angle back to a value index, and the
 * listener receives that index.
 */
package com.allefen.view_rankings.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring chart: one arc per value, sized by its share of the total, drawn clockwise from the top
 * up to degreeMax degrees (the animation opens it). A tap on an arc reports its position.
 */
public class PieView extends View {

    /**
     * Receives the index into the values array of the arc that was tapped.
     */
    public interface OnActionListener {
        void onAction(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Colours are paired with values by index and reused cyclically when there are fewer colours
     * than values.
     */
    private double[] values = new double[0];
    private int[] colors = new int[0];
    private float degreeMax = 360f;
    private OnActionListener onActionListener;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The default width is 20 pixels; setStrokeWidth changes it.
        paint.setStrokeWidth(20f);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setDegreeMax(float degreeMax) {
        this.degreeMax = degreeMax;
        invalidate();
    }

    public void setValues(double[] values, int[] colors) {
        this.values = values;
        this.colors = colors;
        invalidate();
    }

    private double total() {
        double total = 0;
        for (double v : values) total += v;
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = total();
        // Returning early on a zero total avoids dividing by zero below, and the colors.length
        // check avoids a modulo by zero.
        if (total <= 0 || colors.length == 0) return;
        // The oval is inset by half the stroke, so the stroke stays inside the centred square
        // instead of being cut off at its edges.
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        float start = 0;
        for (int i = 0; i < values.length && start < degreeMax; i++) {
            // Example: values {1, 3} with degreeMax 180 give a first sweep of 90; the second would
            // be 270 but is cut to 180 - 90 = 90.
            float sweep = Math.min((float) (values[i] / total * 360), degreeMax - start);
            paint.setColor(colors[i % colors.length]);
            // Canvas angles start at three o'clock, so subtracting 90 starts the ring at the top.
            canvas.drawArc(oval, start - 90, sweep, false, paint);
            start += sweep;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onActionListener != null) {
            int position = positionAt(event.getX(), event.getY());
            if (position >= 0) onActionListener.onAction(position);
        }
        // Returning true claims the whole gesture, which is needed for the later ACTION_UP to
        // reach this view.
        return true;
    }

    /**
     * The position of the value whose arc holds the point's angle, -1 for none.
     */
    int positionAt(float x, float y) {
        double total = total();
        if (total <= 0) return -1;
        // Only the angle counts, not the distance from the centre. With y pointing down, atan2
        // measures clockwise from three o'clock; adding 90 puts zero at the top. A point straight
        // left of centre gives 180 + 90 = 270.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
        if (angle < 0) angle += 360;
        double start = 0;
        for (int i = 0; i < values.length; i++) {
            // Bounds come from the full shares, whatever degreeMax is. Example: values {1, 3} put
            // 0 to 90 degrees at index 0 and 90 to 360 degrees at index 1.
            start += values[i] / total * 360;
            if (angle < start) return i;
        }
        return -1;
    }
}
