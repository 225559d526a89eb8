/*
 * Seek bar whose track is painted as consecutive colored segments, one per ProgressItem, before
 * the normal seek bar drawing runs on top. Segments are created with add or initData and given
 * relative widths with adjustRanges. onDraw then splits the width between the thumb offsets in
 * proportion to those widths. One of add or initData must run before the first draw, since onDraw
 * reads the list.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;

public class CustomSeekBar extends AppCompatSeekBar {
    private ArrayList<ProgressItem> mProgressItemsList;
    private int maxLength;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the caller's list itself, replacing any items added before.
     */
    public void initData(ArrayList<ProgressItem> progressItemsList) {
        this.mProgressItemsList = progressItemsList;
    }

    public void add(int color) {
        if (mProgressItemsList == null) {
            mProgressItemsList = new ArrayList<ProgressItem>();
        }
        ProgressItem progressItem = new ProgressItem();
        progressItem.color = color;
        mProgressItemsList.add(progressItem);
    }

    /**
     * widths needs at least one entry per item. maxLength becomes their sum, and onDraw divides
     * by it.
     */
    public void adjustRanges(int[] widths) {
        int i = 0;
        maxLength=0;
        for (ProgressItem progressItem : mProgressItemsList) {
            progressItem.progressItemPercentage = widths[i];
            maxLength += widths[i];
            ++i;
        }
        // Requests a redraw so the new widths show at once.
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no segments nothing is drawn at all, not even the default track and thumb.
        if (mProgressItemsList.size() > 0) {
            int thumbSize =  getThumbOffset();
            int viewWidth = getWidth()-thumbSize*2;
            int viewHeight = getHeight();
            int progressPosX = thumbSize;
            int progressWidth;

            for (int i = 0; i < mProgressItemsList.size(); i++) {
                ProgressItem progressItem = mProgressItemsList.get(i);

                // Each right edge is the segment's share of the inner width plus the previous
                // edge; with thumb offset 20, inner width 400 and widths 1, 1, 2, the edges are
                // 120, 220 and 420.
                progressWidth = (int) (progressItem.progressItemPercentage * viewWidth / maxLength) + progressPosX;
                // the last segment always extends to the end of the bar
                if ((i == mProgressItemsList.size() - 1) && (progressWidth != viewWidth))
                    progressWidth = viewWidth + thumbSize;
                Paint progressPaint = new Paint();
                progressPaint.setColor(progressItem.color);

                Rect progressRect = new Rect();
                // Each rectangle is inset by half the thumb offset at top and bottom.
                progressRect.set(progressPosX, thumbSize/2, progressWidth, viewHeight-thumbSize/2);

                canvas.drawRect(progressRect, progressPaint);

                progressPosX = progressWidth;
            }
            super.onDraw(canvas);
        }
    }

}
