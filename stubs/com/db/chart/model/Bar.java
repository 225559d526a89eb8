// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.model;

import android.graphics.Color;

public class Bar {
    final String label;
    final float value;
    int color = Color.DKGRAY;

    public Bar(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
