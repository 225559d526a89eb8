// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.model.LineSet;

/** Each set a line through its entries, spread evenly across the chart's width. */
public class LineChartView extends ChartView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float xOf(int index, int count) {
        float width = innerRight() - innerLeft();
        return count == 1 ? innerLeft() + width / 2 : innerLeft() + index * width / (count - 1);
    }

    @Override
    protected Rect entryArea(int setIndex, int index, float rise) {
        LineSet set = (LineSet) data.get(setIndex);
        float x = xOf(index, set.size());
        float y = yOf(set.getValue(index), rise);
        float r = Math.max(set.dotsRadius, set.getThickness());
        return new Rect(Math.round(x - r), Math.round(y - r), Math.round(x + r), Math.round(y + r));
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < data.size(); s++) {
            LineSet set = (LineSet) data.get(s);
            int count = set.size();
            if (count == 0) continue;
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                float x = xOf(i, count), y = yOf(set.getValue(i), rise(i, count));
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }
            if (set.fillColor != 0 || set.gradientColors != null) {
                Path area = new Path(line);
                area.lineTo(xOf(count - 1, count), innerBottom());
                area.lineTo(xOf(0, count), innerBottom());
                area.close();
                paint.reset();
                paint.setStyle(Paint.Style.FILL);
                if (set.gradientColors != null)
                    paint.setShader(new LinearGradient(0, innerTop(), 0, innerBottom(),
                            set.gradientColors, set.gradientPositions, Shader.TileMode.CLAMP));
                else
                    paint.setColor(set.fillColor);
                canvas.drawPath(area, paint);
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.color);
            paint.setStrokeWidth(set.getThickness());
            if (set.dashIntervals != null) paint.setPathEffect(new DashPathEffect(set.dashIntervals, 0));
            canvas.drawPath(line, paint);
            if (!set.hasDots) continue;
            for (int i = 0; i < count; i++) {
                float x = xOf(i, count), y = yOf(set.getValue(i), rise(i, count));
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(set.dotsColor);
                canvas.drawCircle(x, y, set.dotsRadius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.dotsStrokeColor);
                canvas.drawCircle(x, y, set.dotsRadius, paint);
            }
        }
    }
}
