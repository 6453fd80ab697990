/*
 * Draws a horizontal line drawable under the RecyclerView rows that are on screen, on top of their
 * content. Each line starts at the parent's left padding plus the row's left padding and ends at
 * the parent's width minus its right padding. When exactly three or two rows are on screen, only
 * one line or none is drawn.
 */
package org.ou.kosherproducts.ui.restaurants;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.ou.kosherproducts.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // This counts attached child views, not adapter items: with three children only index 0
        // gets a line, while with four or more every child gets one, the last included.
        if (childCount == 3) { // only draw a divider under the 1st item
            childCount = 1;
        } else if (childCount == 2) { // draw no divider at all
            childCount = 0;
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            left = parent.getPaddingLeft() + child.getPaddingLeft();
            // The line starts just below the row's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }
}
