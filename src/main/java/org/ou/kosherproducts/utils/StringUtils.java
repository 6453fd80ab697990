package org.ou.kosherproducts.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import java.text.Normalizer;

public class StringUtils {

    /**
     * The title as the CharSequence the screens pass to Activity.setTitle, set in the sans-serif
     * title font.
     */
    public static CharSequence getTitleFont(String title) {
        SpannableString titleFont = new SpannableString(title);
        // The span covers the whole title; EXCLUSIVE_EXCLUSIVE keeps text later added at either
        // end outside it.
        titleFont.setSpan(new TypefaceSpan("sans-serif"), 0, titleFont.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return titleFont;
    }

    /**
     * The versionName of the installed package, or "" if it cannot be read.
     */
    public static String getVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Drops accents and other combining marks, e.g. "café" gives "cafe".
     */
    public static String removeDiacriticalMarks(String string) {
        // NFD splits "é" into "e" plus a combining accent, and \p{M} then removes the accent. A
        // letter with no decomposition, such as "ø", stays as it is.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * True when any entry from index from to the end is set.
     */
    public static boolean isTrueValue(int from, boolean[] values) {
        // For {true, false, true} with from 1, this gives true through index 2. A from at or past
        // the length gives false; a negative from throws.
        for (int i = from; i < values.length; i++) {
            if (values[i]) {
                return true;
            }
        }
        return false;
    }
}
