// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.db.chart.model.BarSet;

/** One bar per entry index, the sets' values stacked from the axis up. */
public class StackBarChartView extends ChartView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barSpacing;
    private float roundCorners;

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarSpacing(float spacing) {
        barSpacing = spacing;
    }

    public void setRoundCorners(float radius) {
        roundCorners = radius;
    }

    @Override
    protected Rect entryArea(int setIndex, int index, float rise) {
        int count = data.get(0).size();
        float width = innerRight() - innerLeft();
        float barWidth = (width - barSpacing * (count + 1)) / count;
        float spacing = barSpacing;
        if (barWidth <= 0) {
            barWidth = width / count / 2;
            spacing = barWidth / 2;
        }
        float left = innerLeft() + spacing + index * (barWidth + spacing);
        float below = 0;
        for (int s = 0; s < setIndex; s++) below += data.get(s).getValue(index);
        float value = data.get(setIndex).getValue(index);
        return new Rect(Math.round(left), Math.round(yOf(below + value, rise)),
                Math.round(left + barWidth), Math.round(yOf(below, rise)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < data.size(); s++) {
            BarSet set = (BarSet) data.get(s);
            for (int i = 0; i < set.size(); i++) {
                barPaint.setColor(set.getColor(i));
                canvas.drawRoundRect(new RectF(entryArea(s, i, rise(i, set.size()))), roundCorners, roundCorners, barPaint);
            }
        }
    }
}
