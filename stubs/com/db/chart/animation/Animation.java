// Replacement for the chart library's 2.5 API (com.db.chart), which no registry here serves: only the members this app calls.
package com.db.chart.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** How a chart's entries rise into place: together, or one after another. */
public class Animation {
    private static final long DURATION = 1000;
    private Interpolator interpolator = new DecelerateInterpolator();
    /** 1 moves all entries together; 0 moves them strictly one after another. */
    private float overlap = 1;

    public Animation setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Animation inSequence(float overlapFactor) {
        overlap = overlapFactor;
        return this;
    }

    public long getDuration() {
        return DURATION;
    }

    /** The share, 0 to 1, of entry index (of count) shown at time t (0 to 1) of the animation. */
    public float fraction(int index, int count, float t) {
        float slot = 1f / (1 + (count - 1) * (1 - overlap));
        float start = index * (1 - overlap) * slot;
        return interpolator.getInterpolation(Math.min(1f, Math.max(0f, (t - start) / slot)));
    }
}
