/*
 * Gson turns a JSON object with a status and a categories array into this immutable holder.
 * getCategories converts each parsed entry into the shared Category type, keeping only name and
 * slug and dropping id and count. toString prints the status and then the entries, numbered from
 * 1.
 */
package org.ou.kosherproducts.model.faqs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.Category;

public class FaqCategoriesJson {
    public final String status;
    public final FaqCategoryJson[] categories;

    public FaqCategoriesJson(String status, FaqCategoryJson[] categories) {
        this.status = status;
        this.categories = categories;
    }

    public List<Category> getCategories() {
        List<Category> categoriesList = new ArrayList<>();
        // This requires the categories array to be present, because Gson leaves a missing array
        // null and iterating it would throw. The output keeps the JSON array order.
        for (FaqCategoryJson categoryJson : categories) {
            categoriesList.add(new Category(categoryJson.name, categoryJson.slug));
        }
        return categoriesList;
    }

    public class FaqCategoryJson {
        public final String id;
        public final String slug;
        public final String name;
        public final int count;

        public FaqCategoryJson(String id, String slug, String name, int count) {
            this.id = id;
            this.slug = slug;
            this.name = name;
            this.count = count;
        }

        public String toString() {
            return "Id: " + id + ", Slug: " + slug + ", Name: " + name + ", Count: " + count;
        }
    }

    /**
     * A plain Gson with no custom adapters is used, so JSON keys must match the field names
     * exactly.
     */
    public static FaqCategoriesJson fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, FaqCategoriesJson.class);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Status: " + status + "\n");
        int i = 1;
        for (FaqCategoryJson category : categories) {
            // The post-increment labels the first entry 1, then 2, and so on.
            sb.append("FAQ category " + i++ + ": " + category + "\n");
        }
        return sb.toString();
    }
}
