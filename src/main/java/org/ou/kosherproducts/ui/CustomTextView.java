/*
 * TextView that applies a font named by the customFont XML attribute and loaded through FontCache.
 * Both attribute-set constructors read that attribute and pass it to setCustomFont, while the
 * context-only constructor applies no font. When FontCache returns null the current typeface is
 * kept.
 */
package org.ou.kosherproducts.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.FontCache;

public class CustomTextView extends TextView {

    private static final String TAG = "TextView";

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {

        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Null if unset.
        String customFont = ta.getString(R.styleable.CustomTextView_customFont);
        setCustomFont(ctx, customFont);
        // Returns the TypedArray to the framework once the attribute has been read.
        ta.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = FontCache.getTypeface(ctx, asset);
        // Reports failure and leaves the existing typeface in place.
        if (tf == null) {
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
