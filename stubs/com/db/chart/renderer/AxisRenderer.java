// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.renderer;

public class AxisRenderer {
    /** Where the x labels go: under the chart, or nowhere. */
    public enum LabelPosition { NONE, OUTSIDE }
}
