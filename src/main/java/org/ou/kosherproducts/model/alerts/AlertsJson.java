/*
 * Parses the general alerts feed of posts and converts each post into a GENERAL Alert. fromJson is
 * the way in because it registers MetaDataAdapter for every MetaDataJson value Gson meets while
 * reading the posts.
 */
package org.ou.kosherproducts.model.alerts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.MetaDataAdapter;
import org.ou.kosherproducts.model.posts.MetaDataJson;
import org.ou.kosherproducts.model.posts.PostJson;

public class AlertsJson {
    /**
     * Read from the JSON key "count"; it is not checked against posts.length.
     */
    @SerializedName("count")
    public final int postsNumber;
    public final PostJson[] posts;

    public AlertsJson(int postsNumber, PostJson[] posts) {
        this.postsNumber = postsNumber;
        this.posts = posts;
    }

    public int getPostsNumber() {
        return postsNumber;
    }

    public List<Alert> getAllAlertsList() {
        List<Alert> alertList = new ArrayList<>();

        // convert PostJson to list of Alerts
        for (PostJson post : this.posts) {
            // A post that throws during conversion is skipped, and the remaining posts still
            // convert.
            try {
                // A post with an empty brand is titled by its products text instead.
                String title = post.getBrand().isEmpty() ? post.getProducts() : post.getBrand();

                // Brand also fills header, company fills secondaryHeader, products fills details1
                // and issue fills details2; the numeric id becomes a string.
                Alert item = new Alert(
                        Integer.toString(post.getId()), 
                        title, 
                        post.getBrand(), 
                        post.getCompany(), 
                        post.getProducts(), 
                        post.getIssue(), 
                        post.getDate(),
                        Alert.AlertType.GENERAL);
                alertList.add(item);
            } catch (Exception ignored) {
            }
        }

        return alertList;
    }

    // parse json to list of posts
    public static AlertsJson fromJson(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MetaDataJson.class, new MetaDataAdapter());

        Gson gson = gsonBuilder.create();
        return gson.fromJson(json, AlertsJson.class);
    }

    @Override
    public String toString() {
        // Starts with the count line, then adds one numbered line per post using PostJson's own
        // toString.
        int index = 1;
        StringBuilder builder = new StringBuilder();

        builder.append("Count: " + this.postsNumber + "\n");
        for (PostJson item : this.posts) {
            builder.append("Alert item " + index + ": " + item + "\n");
            index++;
        }

        return builder.toString();
    }

}
