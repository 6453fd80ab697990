/*
 * Parses a response of inspection categories and returns their names as a sorted set without
 * duplicates; fromJson has to run before getCategories.
 */
package org.ou.kosherproducts.model.bug_checks;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class BugChecksCategoriesJson {
    public final String status;
    public final BugChecksCategoryJson[] categories;

    public BugChecksCategoriesJson(String status, BugChecksCategoryJson[] categories) {
        this.status = status;
        this.categories = categories;
    }

    /**
     * Copies the array into a list, then into a TreeSet that orders names by case-sensitive
     * natural String order and keeps one copy of each, e.g. Herbs, Fruit, Herbs yields [Fruit,
     * Herbs].
     */
    public SortedSet<String> getCategories() {
        List<BugChecksCategoryJson> categories = new ArrayList<>(Arrays.asList(this.categories));
        SortedSet<String> categoriesList = new TreeSet<>();
        for (BugChecksCategoryJson category : categories) {
            categoriesList.add(category.name);
        }

        return categoriesList;
    }

    public static BugChecksCategoriesJson fromJson(String json) {
        Gson gson = new Gson();
        BugChecksCategoriesJson categoriesJson = gson.fromJson(json, BugChecksCategoriesJson.class);
        return categoriesJson;
    }

    /**
     * Element type for the categories array; only name is read.
     */
    public class BugChecksCategoryJson {
        public final String name;

        public BugChecksCategoryJson(String name) {
            this.name = name;
        }
    }
}
