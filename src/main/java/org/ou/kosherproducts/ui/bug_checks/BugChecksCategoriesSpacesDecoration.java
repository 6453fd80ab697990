package org.ou.kosherproducts.ui.bug_checks;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom item decoration to show different spaces on top and bottom
 * of the items, depending on the item position in the BugChecks categories grid layout.
 */
public class BugChecksCategoriesSpacesDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BugChecksCategoriesSpacesDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Every item gets bottom spacing; only the first row also gets top spacing.
        outRect.bottom = space;

        // The first two items get top spacing, the rest of the items get none
        int pos = parent.getChildLayoutPosition(view);

        if ((pos == 0) || (pos == 1)) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }

        // Assumes two columns: even positions sit on the left, odd on the right. With space 16, a
        // left item gets left 16, right 8, so two neighbours are 16 apart, as are the outer edges.
        if (pos % 2 == 0) {
            outRect.right = space / 2;
            outRect.left = space;
        } else {
            outRect.right = space;
            outRect.left = space / 2;
        }
    }

}
