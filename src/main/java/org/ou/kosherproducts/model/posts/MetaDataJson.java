/*
 * Mutable holder for eight optional strings from a post's meta object. MetaDataAdapter fills it
 * through the setters, and PostJson reads it through the getters. Every field starts null, so a
 * key that is absent or skipped stays null. The SerializedName keys apply only when Gson maps this
 * class reflectively without the adapter.
 */
package org.ou.kosherproducts.model.posts;

import com.google.gson.annotations.SerializedName;

public class MetaDataJson {
    /**
     * These keys are the same names MetaDataAdapter matches, so the adapter path and the
     * reflective path fill the same fields.
     */
    @SerializedName("alert_company") private String mCompany = null;
    @SerializedName("alert_issue") private String mIssue = null;
    @SerializedName("alert_brand") private String mBrand = null;
    @SerializedName("alert_products") private String mProducts = null;
    @SerializedName("youtube_id") private String mYoutubeId = null;
    @SerializedName("restaurant_website") private String mRestaurantWebsite = null;
    @SerializedName("restaurant_phone") private String mRestaurantPhone = null;
    @SerializedName("restaurant_address") private String mRestaurantAddress = null;

    /**
     * The setters are called by MetaDataAdapter once per recognised key. A repeated key overwrites
     * the earlier value.
     */
    public void setCompany(String company) {
        mCompany = company;
    }
    public void setIssue(String issue) {
        mIssue = issue;
    }
    public void setBrand(String brand) {
        mBrand = brand;
    }
    public void setProducts(String products) {
        mProducts = products;
    }
    public void setYoutubeId(String youtubeId) { mYoutubeId = youtubeId; }
    public void setRestaurantWebsite(String restaurantWebsite) {
        mRestaurantWebsite = restaurantWebsite;
    }
    public void setRestaurantPhone(String restaurantPhone) {
        mRestaurantPhone = restaurantPhone;
    }
    public void setRestaurantAddress(String restaurantAddress) {
        mRestaurantAddress = restaurantAddress;
    }

    /**
     * A null result means the key was missing, or in the adapter path its value was not an array.
     */
    public String getCompany() {
        return mCompany;
    }
    public String getIssue() {
        return mIssue;
    }
    public String getBrand() {
        return mBrand;
    }
    public String getProducts() {
        return mProducts;
    }
    public String getYoutubeId() {
        return mYoutubeId;
    }
    public String getRestaurantWebsite() {
        return mRestaurantWebsite;
    }
    public String getRestaurantPhone() {
        return mRestaurantPhone;
    }
    public String getRestaurantAddress() {
        return mRestaurantAddress;
    }

    @Override
    public String toString() {
        // Only company and issue are shown; the other six fields are omitted.
        return "company: " + mCompany + " issue: " + mIssue;
    }
}
