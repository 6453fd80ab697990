/*
 * Holds one restaurant record as plain getter and setter pairs; every field stays at its default
 * until a setter fills it. The static joinListWithComma turns either string list into one line of
 * text.
 */
package org.ou.kosherproducts.model.restaurants;

import android.text.TextUtils;

import java.util.List;

/**
 * One restaurant as RestaurantAdapter reads it; fields missing from the feed stay null.
 */
public class RestaurantJson {
    /**
     * Has a setter but no getter, so nothing shown here reads the id back.
     */
    private long id;
    private String name;
    private String website;
    private String address;
    private List<String> establishment;
    private List<String> location;
    private String geo;
    private String mdp;
    private String phone;
    /**
     * A boxed Boolean, so it is null until set. The setter takes a primitive boolean, so once set
     * it can no longer be null.
     */
    private Boolean company_terminated;

    /**
     * "a, b, c"; a null list gives "".
     */
    public static String joinListWithComma(List<String> list) {
        // For example, ["Dairy", "Cafe"] gives "Dairy, Cafe"; an empty list also gives "".
        return list == null ? "" : TextUtils.join(", ", list);
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getEstablishment() {
        return establishment;
    }

    public void setEstablishment(List<String> establishment) {
        this.establishment = establishment;
    }

    public List<String> getLocation() {
        return location;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * May return null when the flag was never set, so unboxing callers must check first.
     */
    public Boolean getCompany_terminated() {
        return company_terminated;
    }

    public void setCompany_terminated(boolean company_terminated) {
        this.company_terminated = company_terminated;
    }
}
