/*
 * Parses a response listing blessing categories and cereal brands and offers each as a sorted set
 * of distinct names. fromJson comes first; the two getters then read the parsed arrays
 * independently.
 */
package org.ou.kosherproducts.model.brachot;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class BrachotCategoriesJson {
    /**
     * Stored as parsed and not consulted by either getter.
     */
    public final String status;
    public final BrachotCategoryJson[] categories;
    public final CerealBrandJson[] brands;

    public BrachotCategoriesJson(String status, BrachotCategoryJson[] categories, CerealBrandJson[] brands) {
        this.status = status;
        this.categories = categories;
        this.brands = brands;
    }

    /**
     * TreeSet sorts by natural String order and drops duplicates, e.g. names Snacks, Cereal,
     * Snacks give [Cereal, Snacks]; that order is case-sensitive, so uppercase initials sort
     * before lowercase ones.
     */
    public SortedSet<String> getCategories() {
        List<BrachotCategoryJson> categories = new ArrayList<>(Arrays.asList(this.categories));
        SortedSet<String> categoriesList = new TreeSet<>();
        for (BrachotCategoryJson category : categories) {
            categoriesList.add(category.name);
        }

        return categoriesList;
    }

    /**
     * Same sorting and de-duplication as getCategories, applied to brand names.
     */
    public SortedSet<String> getBrands() {
        List<CerealBrandJson> brands = new ArrayList<>(Arrays.asList(this.brands));
        SortedSet<String> brandsList = new TreeSet<>();
        for (CerealBrandJson brand : brands) {
            brandsList.add(brand.brand);
        }

        return brandsList;
    }

    public static BrachotCategoriesJson fromJson(String json) {
        Gson gson = new Gson();
        BrachotCategoriesJson categoriesJson = gson.fromJson(json, BrachotCategoriesJson.class);
        return categoriesJson;
    }

    /**
     * Element types for the two JSON arrays; only their single name or brand field is read.
     */
    public class BrachotCategoryJson {
        public final String name;

        public BrachotCategoryJson(String name) {
            this.name = name;
        }
    }

    public class CerealBrandJson {
        public final String brand;

        public CerealBrandJson(String brand) {
            this.brand = brand;
        }
    }
}
