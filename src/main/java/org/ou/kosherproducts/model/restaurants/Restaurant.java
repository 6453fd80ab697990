/*
 * Serializable restaurant record whose constructor turns null strings into empty strings and a
 * null company_terminated into false, so callers can read those fields without null checks.
 */
package org.ou.kosherproducts.model.restaurants;

import java.io.Serializable;
import java.util.List;

public class Restaurant implements Serializable {
    public final Boolean company_terminated;
    public final String name;
    public final String website;
    public final String address;
    public final List<String> establishment;
    public final List<String> location;
    public final String geo;
    public final String mdp;
    public final String phone;
    public Restaurant(String name, String website, String address,
                      List<String> establishment, List<String> location,
                      String geo, String mdp, String phone,
                      Boolean company_terminated) {
        this.name = name != null ? name : "";
        this.website = website != null ? website : "";
        this.address = address != null ? address : "";
        // Both lists are stored as given, so unlike the string fields they may be null, for
        // example when the JSON had no establishment array.
        this.establishment = establishment;
        this.location = location;
        this.geo = geo != null ? geo : "";
        this.mdp = mdp != null ? mdp : "";
        this.phone = phone != null ? phone : "";
        this.company_terminated = company_terminated != null ? company_terminated : false;
    }
}
