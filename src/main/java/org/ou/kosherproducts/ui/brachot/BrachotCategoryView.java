/*
 * Lays out a category tile whose height follows its width. onMeasure replaces the height spec with
 * an exact size equal to the width times CATEGORY_ASPECT_RATIO, truncated to an int. A tile 300 px
 * wide gets 300 × 0.666015625 = 199.80…, so it is 199 px tall.
 */
package org.ou.kosherproducts.ui.brachot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BrachotCategoryView extends RelativeLayout {

    private final static double CATEGORY_ASPECT_RATIO = 0.666015625;

    public BrachotCategoryView(Context context) {
        super(context);
    }

    public BrachotCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrachotCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the height of the Category view to a fixed ratio of its width
        int heightSpec = View.MeasureSpec.makeMeasureSpec((int) ( View.MeasureSpec.getSize(widthMeasureSpec) * CATEGORY_ASPECT_RATIO), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
