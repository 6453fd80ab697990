/*
 * Gson reads a status, a count and a categories array into this immutable holder. getCategories
 * reduces each entry to a Category built from its name and slug.
 */
package org.ou.kosherproducts.model.halacha_yomit;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.Category;

public class HalachaYomitCategoriesJson {
    public final String status;
    /**
     * The count is taken as sent in the JSON and is never checked against categories.length.
     */
    public final int count;
    public final HalachaYomitCategoryJson[] categories;

    public HalachaYomitCategoriesJson(String status, int count, HalachaYomitCategoryJson[] categories) {
        this.status = status;
        this.count = count;
        this.categories = categories;
    }

    public int getCount() {
        return count;
    }

    public List<Category> getCategories() {
        List<Category> categoriesList = new ArrayList<>();
        // If the JSON lacks the categories array, Gson leaves it null and this loop throws, so the
        // array must be present.
        for (HalachaYomitCategoryJson categoryJson : categories) {
            categoriesList.add(new Category(categoryJson.name, categoryJson.slug));
        }

        return categoriesList;
    }

    public class HalachaYomitCategoryJson {
        public final String slug;
        public final String name;

        public HalachaYomitCategoryJson(String slug, String name) {
            this.slug = slug;
            this.name = name;
        }
    }

    /**
     * A plain Gson is used, and the field names double as the JSON keys.
     */
    public static HalachaYomitCategoriesJson fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, HalachaYomitCategoriesJson.class);
    }
}
