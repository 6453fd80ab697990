/*
 * Parses a JSON object whose "items" array holds blessing entries and returns them as a modifiable
 * list in JSON order.
 */
package org.ou.kosherproducts.model.brachot;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrachotJson {
    public final Brachot[] items;

    public BrachotJson(Brachot[] items) {
        this.items = items;
    }

    public static BrachotJson fromJson(String json) {
        Gson gson = new Gson();
        BrachotJson brachotJson = gson.fromJson(json, BrachotJson.class);
        return brachotJson;
    }

    /**
     * A fresh ArrayList lets callers sort or filter, for example with Brachot's compareTo, without
     * changing the parsed array.
     */
    public List<Brachot> getBrachot() {
        List<Brachot> brachotList = new ArrayList<>(Arrays.asList(this.items));
        return brachotList;
    }

}
