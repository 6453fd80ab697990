/*
 * Parses a JSON object whose "items" array holds inspection entries and returns them as a list
 * that callers may modify.
 */
package org.ou.kosherproducts.model.bug_checks;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BugChecksJson {
    public final BugChecks[] items;

    public BugChecksJson(BugChecks[] items) {
        this.items = items;
    }

    public static BugChecksJson fromJson(String json) {
        Gson gson = new Gson();
        BugChecksJson bugChecksJson = gson.fromJson(json, BugChecksJson.class);
        return bugChecksJson;
    }

    /**
     * Copying into an ArrayList leaves the parsed array untouched when the list is sorted or
     * filtered.
     */
    public List<BugChecks> getBugChecks() {
        List<BugChecks> bugChecksList = new ArrayList<>(Arrays.asList(this.items));
        return bugChecksList;
    }

}
