// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.model;

import android.graphics.Color;

import com.db.chart.util.Tools;

public class LineSet extends ChartSet {
    public int color = Color.BLACK;
    private float thickness = Tools.fromDpToPx(4);
    public float[] dashIntervals;
    /** 0: no fill under the line. */
    public int fillColor;
    public int[] gradientColors;
    public float[] gradientPositions;
    public boolean hasDots;
    public int dotsColor;
    public int dotsStrokeColor;
    public float dotsRadius = Tools.fromDpToPx(3);

    public void addPoint(String label, float value) {
        addEntry(label, value);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public void setDashed(float[] intervals) {
        dashIntervals = intervals;
    }

    public void setFill(int color) {
        fillColor = color;
    }

    public void setGradientFill(int[] colors, float[] positions) {
        gradientColors = colors;
        gradientPositions = positions;
    }

    public void setDotsColor(int color) {
        hasDots = true;
        dotsColor = color;
    }

    public void setDotsStrokeColor(int color) {
        dotsStrokeColor = color;
    }

    public void setDotsRadius(float radius) {
        dotsRadius = radius;
    }
}
