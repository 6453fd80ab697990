/*
 * Holds a Gson-parsed array of locations and its reported count, and returns the names and the
 * slugs as separate lists that keep the array order.
 */
package org.ou.kosherproducts.model.restaurants;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationsJson {
    /**
     * Filled from the JSON key count, so it is the count the response sent and is not recomputed
     * from locations.length.
     */
    @SerializedName("count")
    public final int postsNumber;
    public final LocationJson[] locations;

    public LocationsJson(int postsNumber, LocationJson[] locations) {
        this.postsNumber = postsNumber;
        this.locations = locations;
    }

    public int getItemsNumber() {
        return postsNumber;
    }

    public class LocationJson {
        public final String slug;
        public final String name;
        public LocationJson(String slug, String name) {
            this.slug = slug;
            this.name = name;
        }
        @Override
        public String toString() {
            return "Slug: " + this.slug + ", Name: " + this.name;
        }
    }

    /**
     * Index i here matches index i of getSlugItems, since both walk locations in the same order.
     * Each call builds a new list.
     */
    public List<String> getNameItems(){
        List<String> names = new ArrayList<>();
        for(LocationJson value: locations){
            names.add(value.name);
        }
        return names;
    }

    public List<String> getSlugItems(){
        List<String> slugs = new ArrayList<>();
        for(LocationJson value: locations){
            slugs.add(value.slug);
        }
        return slugs;
    }

    /**
     * Uses a default Gson, so every JSON key except count must match the field names locations,
     * slug and name.
     */
    public static LocationsJson fromJson(String responseBody) {
        Gson gson = new Gson();
        return gson.fromJson(responseBody, LocationsJson.class);
    }
}
