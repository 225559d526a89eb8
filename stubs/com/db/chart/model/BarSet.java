// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.model;

import java.util.ArrayList;

public class BarSet extends ChartSet {
    private final ArrayList<Integer> colors = new ArrayList<>();

    public void addBar(Bar bar) {
        addEntry(bar.label, bar.value);
        colors.add(bar.color);
    }

    public int getColor(int index) {
        return colors.get(index);
    }
}
