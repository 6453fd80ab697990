/*
 * Holds one blessing entry with its name, first and after blessings, category, comments and brand,
 * and orders entries alphabetically by their visible name.
 */
package org.ou.kosherproducts.model.brachot;

import android.text.Html;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class Brachot implements Serializable, Comparable<Brachot> {
    public final String name;
    public final String brachaRishona;
    public final String brachaAchrona;
    public final String category;
    public final String comments;
    public final String brand;

    public Brachot(String name, String brachaRishona, String brachaAchrona, String category, String comments, String brand) {
        this.name = name;
        this.brachaRishona = brachaRishona;
        this.brachaAchrona = brachaAchrona;
        this.category = category;
        this.comments = comments;
        this.brand = brand;
    }

    @Override
    public int compareTo(Brachot o) {
        // Compares HTML-stripped names with a US-English Collator, so markup and entities do not
        // affect the order and letters are ranked by language rules rather than raw character
        // codes.
        Collator collator = Collator.getInstance(Locale.US);
        return collator.compare(this.getDisplayName(), o.getDisplayName());
    }

    /**
     * Names may carry HTML; fromHtml renders tags and entities as plain text, e.g. "Fish &amp;
     * Chips" becomes "Fish & Chips".
     */
    public String getDisplayName() {
        String html = name;
        return Html.fromHtml(html).toString();
    }
}
