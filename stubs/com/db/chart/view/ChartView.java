// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.db.chart.animation.Animation;
import com.db.chart.model.ChartSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;

import java.util.ArrayList;

/**
 * Lays out the data sets between the axis border values: y labels on the left, x labels under the
 * entries, the grid behind. Nothing is drawn until show(); show(Animation) raises the entries.
 */
public abstract class ChartView extends RelativeLayout {
    protected final ArrayList<ChartSet> data = new ArrayList<>();
    private final ArrayList<Tooltip> tooltips = new ArrayList<>();
    private float minValue = 0, maxValue = 100, step = 10;
    private int gridRows, gridColumns;
    private Paint gridPaint;
    private AxisRenderer.LabelPosition xLabels = AxisRenderer.LabelPosition.OUTSIDE;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown;
    private Animation animation;
    private float time = 1;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(Tools.fromDpToPx(11));
    }

    public void addData(ChartSet set) {
        data.add(set);
        invalidate();
    }

    /**
     * Any border values and step are taken here without a check, unlike the library, which throws
     * IllegalArgumentException when the step does not divide the distance between minValue and
     * maxValue. Here a step of zero or below only means that onDraw draws no y labels.
     */
    public void setAxisBorderValues(float minValue, float maxValue, float step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        invalidate();
    }

    public void setGrid(int rows, int columns, Paint paint) {
        gridRows = rows;
        gridColumns = columns;
        gridPaint = paint;
        invalidate();
    }

    public void setXLabels(AxisRenderer.LabelPosition position) {
        xLabels = position;
    }

    public void updateValues(int setIndex, float[] values) {
        data.get(setIndex).updateValues(values);
        invalidate();
    }

    public void show() {
        shown = true;
        animation = null;
        invalidate();
    }

    public void show(Animation anim) {
        shown = true;
        animation = anim;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(anim.getDuration());
        animator.addUpdateListener(a -> {
            time = (float) a.getAnimatedValue();
            invalidate();
        });
        time = 0;
        animator.start();
    }

    /** Drops the data sets and tooltips; the chart is blank until data is added and shown again. */
    public void reset() {
        data.clear();
        dismissAllTooltips();
        shown = false;
        invalidate();
    }

    public void showTooltip(Tooltip tooltip, boolean correctPosition) {
        if (correctPosition) tooltip.correctPosition(getWidth(), getHeight());
        tooltips.add(tooltip);
        addView(tooltip);
        if (tooltip.getEnterAnimator() != null) tooltip.getEnterAnimator().start();
    }

    public void dismissAllTooltips() {
        for (final Tooltip tooltip : tooltips) {
            if (tooltip.getExitAnimator() == null) {
                removeView(tooltip);
                continue;
            }
            tooltip.getExitAnimator().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    removeView(tooltip);
                }
            });
            tooltip.getExitAnimator().start();
        }
        tooltips.clear();
    }

    /** One rect per entry of the set, where the entry stands once shown. */
    public ArrayList<Rect> getEntriesArea(int setIndex) {
        ArrayList<Rect> areas = new ArrayList<>();
        for (int i = 0; i < data.get(setIndex).size(); i++) areas.add(entryArea(setIndex, i, 1));
        return areas;
    }

    /** The area of one entry, its value raised from the axis by the share rise (0 to 1). */
    protected abstract Rect entryArea(int setIndex, int index, float rise);

    protected abstract void drawData(Canvas canvas);

    protected float innerLeft() {
        return labelPaint.measureText(label(maxValue)) + Tools.fromDpToPx(6);
    }

    protected float innerRight() {
        return getWidth() - getPaddingRight() - Tools.fromDpToPx(4);
    }

    protected float innerTop() {
        return getPaddingTop() + labelPaint.getTextSize();
    }

    protected float innerBottom() {
        float labels = xLabels == AxisRenderer.LabelPosition.NONE ? 0 : labelPaint.getTextSize() * 2;
        return getHeight() - getPaddingBottom() - labels;
    }

    /** The y of a value raised by the share rise of its distance above the axis minimum. */
    protected float yOf(float value, float rise) {
        float raised = minValue + (value - minValue) * rise;
        return innerBottom() - (raised - minValue) / (maxValue - minValue) * (innerBottom() - innerTop());
    }

    protected float rise(int index, int count) {
        return animation == null ? 1 : animation.fraction(index, count, time);
    }

    private static String label(float value) {
        return Integer.toString(Math.round(value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown || data.isEmpty()) return;
        float left = innerLeft(), right = innerRight(), top = innerTop(), bottom = innerBottom();
        if (gridPaint != null) {
            for (int r = 0; r <= gridRows; r++) {
                float y = top + r * (bottom - top) / gridRows;
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            for (int c = 0; c <= gridColumns; c++) {
                float x = left + c * (right - left) / gridColumns;
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
        }
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v = minValue; v <= maxValue && step > 0; v += step)
            canvas.drawText(label(v), left - Tools.fromDpToPx(3), yOf(v, 1) + labelPaint.getTextSize() / 3, labelPaint);
        if (xLabels != AxisRenderer.LabelPosition.NONE) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < data.get(0).size(); i++)
                canvas.drawText(data.get(0).getLabel(i), entryArea(0, i, 1).centerX(), bottom + labelPaint.getTextSize() * 1.5f, labelPaint);
        }
        drawData(canvas);
    }
}
