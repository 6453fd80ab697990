/*
 * Lays out one bug-check category cell whose height is tied to its width. onMeasure replaces the
 * height spec with an exact size of width times 0.666015625, so a 300 px wide cell becomes (int)
 * 199.8 = 199 px high.
 */
package org.ou.kosherproducts.ui.bug_checks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Extends RelativeLayout and has specific layout for Bug checks categories.
 */
public class BugChecksCategoryView extends RelativeLayout {
    public BugChecksCategoryView(Context context) {
        super(context);
    }

    public BugChecksCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BugChecksCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.666015625),
                        MeasureSpec.EXACTLY));
    }
}
