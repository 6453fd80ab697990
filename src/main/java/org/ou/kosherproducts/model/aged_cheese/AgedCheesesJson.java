/*
 * Parses a JSON object whose "cheeses" array holds aged-cheese records and hands them out as a
 * list; fromJson comes first, since getCheeseList reads the parsed array.
 */
package org.ou.kosherproducts.model.aged_cheese;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgedCheesesJson {
    public final AgedCheese[] cheeses;

    public AgedCheesesJson(AgedCheese[] cheeses) {
        this.cheeses = cheeses;
    }

    public static AgedCheesesJson fromJson(String json) {
        Gson gson = new Gson();
        AgedCheesesJson cheesesJson = gson.fromJson(json, AgedCheesesJson.class);
        return cheesesJson;
    }

    /**
     * Copies into a new ArrayList, so callers can add or remove entries without touching the
     * parsed array.
     */
    public List<AgedCheese> getCheeseList() {
        List<AgedCheese> cheeseList = new ArrayList<>(Arrays.asList(this.cheeses));
        return cheeseList;
    }
}
