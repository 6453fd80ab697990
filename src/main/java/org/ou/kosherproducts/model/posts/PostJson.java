/*
 * Holds one post record made of an "_index" string and a "_source" object, whose post_ keys map
 * onto PostDetails. Every getter delegates to source, and the alert and video getters go further
 * into its metaData. getDate parses the stored date text into a Date and returns null when the
 * text is absent or unparseable.
 */
package org.ou.kosherproducts.model.posts;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostJson {
    /**
     * Gson fills these final fields directly. Because this is an inner, non-static class, it is
     * only meant to be created by deserialization.
     */
    public class PostDetails {
        @SerializedName("post_id")
        public final int id;
        @SerializedName("post_url")
        public final String url;
        @SerializedName("post_title")
        public final String title;
        @SerializedName("post_content")
        public final String content;
        @SerializedName("post_date")
        public final String date;
        /**
         * When the Gson has MetaDataAdapter registered, this object is built by that adapter
         * rather than by reflection.
         */
        @SerializedName("post_meta")
        public final MetaDataJson metaData;
        public PostDetails(int id, String url, String title, String content,
                            String date, MetaDataJson metaData) {
            this.id = id;
            this.url = url;
            this.title = title;
            this.content = content;
            this.date = date;
            this.metaData = metaData;
        }

        @Override
        public String toString() {
            return "post id: " + id + ", title: " + title + ", content: " + content +
                    ", url: " + url;
        }
    }

    @SerializedName("_index") private String index;
    @SerializedName("_source") private PostDetails source;

    /**
     * All getters need _source to have been present in the JSON, since a missing _source leaves
     * source null.
     */
    public String getTitle() {
        return source.title;
    }

    public String getContent() {
        return source.content;
    }

    public String getUrl() {
        return source.url;
    }

    public int getId() { return source.id; }

    /**
     * Returns null both when the date is missing and when it cannot be parsed, so callers cannot
     * tell the two cases apart.
     */
    public Date getDate() {
        if (source.date == null) {
            return null;
        }

        // The pattern expects a four-digit year, month, day and 24-hour time separated by a space.
        // No time zone is set, so the JVM default zone applies.
        final String FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not safe to share between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_STRING, Locale.US);
        try {
            // The default lenient parsing rolls out-of-range fields over, so month 13 becomes
            // January of the next year. Text after the matched pattern is ignored.
            return dateFormat.parse(source.date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * These metadata getters require post_meta to have been present, because otherwise metaData
     * stays null.
     */
    public String getCompany() {
        return source.metaData.getCompany();
    }

    public String getIssue() {
        return source.metaData.getIssue();
    }

    public String getBrand() {
        return source.metaData.getBrand();
    }

    public String getProducts() {
        return source.metaData.getProducts();
    }

    public String getYoutubeId() {
        return source.metaData.getYoutubeId();
    }

    public String getRestaurantAddress() {
        return source.metaData.getRestaurantAddress();
    }

    public String getRestaurantPhone() {
        return source.metaData.getRestaurantPhone();
    }

    @Override
    public String toString() {
        return "index: " + index + ", source: " + source.toString();
    }
}
