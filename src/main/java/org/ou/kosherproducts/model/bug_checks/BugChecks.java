/*
 * Holds one produce-inspection entry with its name, category, insect type and location, inspection
 * method and an image value, and orders entries by their visible name.
 */
package org.ou.kosherproducts.model.bug_checks;

import android.text.Html;

import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;

public class BugChecks implements Serializable, Comparable<BugChecks> {
    public final String name;
    public final String category;
    public final String insectType;
    public final String insectLocation;
    public final String inspectionMethod;
    public final String image;

    public BugChecks(String name, String category, String insectType, String insectLocation, String inspectionMethod, String image) {
        this.name = name;
        this.category = category;
        this.insectType = insectType;
        this.insectLocation = insectLocation;
        this.inspectionMethod = inspectionMethod;
        this.image = image;
    }

    @Override
    public int compareTo(BugChecks o) {
        // Uses a US-English Collator on HTML-stripped names, so entries sort by how the name reads
        // rather than by raw markup or character codes.
        Collator collator = Collator.getInstance(Locale.US);
        return collator.compare(this.getDisplayName(), o.getDisplayName());
    }

    /**
     * fromHtml turns tags and entities into plain text; this is the text that sorting compares.
     */
    public String getDisplayName() {
        String html = name;
        return Html.fromHtml(html).toString();
    }
}
