package org.ou.kosherproducts.ui.brachot;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoration class used to:
 *  1) set space between grid elements
 *  2) add top space only for elements in first row
 */

public class BrachotCategoriesSpacesDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BrachotCategoriesSpacesDecoration(int space) {
        this.space = space;
    }

    /**
     * The first two positions make up the top row of the two-column grid, so only they get top
     * space; every other item gets only bottom space.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = space;

        // Add top margin only for the first two items to avoid a double space between items
        int position = parent.getChildLayoutPosition(view);
        if (position == 0 || position == 1) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }

        // Even positions are the left column. With space 16, the left item gets 16 left and 8
        // right, the right item 8 left and 16 right, so the gap between them is 16.
        if (position % 2 == 0) {
            outRect.right = space / 2;
            outRect.left = space;
        } else {
            outRect.right = space;
            outRect.left = space / 2;
        }
    }
}
