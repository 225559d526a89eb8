/*
 * Draws a divider drawable under each visible RecyclerView row except the last, spanning the
 * list's width inside its left and right padding.
 */
package com.selririx.bloodpressure;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomDividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public CustomDividerItemDecorator(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount-2 leaves the last visible child without a line; with 5 children,
        // lines go under children 0 to 3.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
