// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.tooltip;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/** A view inflated from a layout, placed over a chart entry. */
public class Tooltip extends RelativeLayout {
    /** BOTTOM_TOP: the tooltip's bottom on the entry's top. Unset: centred on the entry. */
    public enum Alignment { BOTTOM_TOP }

    private Alignment verticalAlignment;
    private int width = LayoutParams.WRAP_CONTENT;
    private int height = LayoutParams.WRAP_CONTENT;
    private int marginBottom;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;

    public Tooltip(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    public void setVerticalAlignment(Alignment alignment) {
        verticalAlignment = alignment;
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginBottom = bottom;
    }

    public ObjectAnimator setEnterAnimation(PropertyValuesHolder... values) {
        enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return enterAnimator;
    }

    public ObjectAnimator setExitAnimation(PropertyValuesHolder... values) {
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(this, values);
        return exitAnimator;
    }

    /** Places the tooltip over the entry area rect; value is the entry's value, not shown. */
    public void prepare(Rect rect, float value) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = rect.centerX() - Math.max(width, 0) / 2;
        if (verticalAlignment == Alignment.BOTTOM_TOP)
            params.topMargin = rect.top - Math.max(height, 0) - marginBottom;
        else
            params.topMargin = rect.centerY() - Math.max(height, 0) / 2;
        setLayoutParams(params);
    }

    /** Keeps the tooltip inside a chart of the given size. */
    public void correctPosition(int chartWidth, int chartHeight) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.leftMargin = Math.max(0, Math.min(params.leftMargin, chartWidth - Math.max(width, 0)));
        params.topMargin = Math.max(0, Math.min(params.topMargin, chartHeight - Math.max(height, 0)));
        setLayoutParams(params);
    }

    public ObjectAnimator getEnterAnimator() {
        return enterAnimator;
    }

    public ObjectAnimator getExitAnimator() {
        return exitAnimator;
    }
}
