/*
 * Holds one aged-cheese record read from JSON, keeping the waiting flag as raw text and exposing
 * it as a boolean.
 */
package org.ou.kosherproducts.model.aged_cheese;

public class AgedCheese {
    public final String name;
    public final String description;
    public final String needsWaiting;

    public AgedCheese(String name, String description, String needsWaiting) {
        this.name = name;
        this.description = description;
        this.needsWaiting = needsWaiting;
    }

    /**
     * True only when the raw text is exactly "1"; values such as "0", "true" or " 1" all give
     * false.
     */
    public boolean getNeedsWaiting() {
        return needsWaiting.equals("1");
    }
}
