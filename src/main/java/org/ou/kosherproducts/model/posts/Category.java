/*
 * Immutable name-and-slug pair that the FAQ and halacha category lists are both converted into.
 */
package org.ou.kosherproducts.model.posts;

public class Category {
    public final String categoryName;
    public final String slug;
    public Category(String categoryName, String slug) {
        this.categoryName = categoryName;
        this.slug = slug;
    }
}
