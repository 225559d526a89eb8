// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.model;

import java.util.ArrayList;

/** A series of labelled values. */
public abstract class ChartSet {
    private final ArrayList<String> labels = new ArrayList<>();
    private final ArrayList<Float> values = new ArrayList<>();

    protected void addEntry(String label, float value) {
        labels.add(label);
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String getLabel(int index) {
        return labels.get(index);
    }

    public float getValue(int index) {
        return values.get(index);
    }

    public void updateValues(float[] newValues) {
        for (int i = 0; i < newValues.length; i++) values.set(i, newValues[i]);
    }
}
