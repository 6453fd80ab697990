/*
 * Parses the restaurants response with RestaurantAdapter registered for each element, then turns
 * the parsed entries into Restaurant objects. fromJson is the entry point that puts the adapter in
 * use. getAllRestaurantsList then passes each entry's getter values to a Restaurant, which fills
 * in defaults for missing fields.
 */
package org.ou.kosherproducts.model.restaurants;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsJson {
    @SerializedName("count")
    public final int postsNumber;
    public final RestaurantJson[] restaurants;

    public RestaurantsJson(int postsNumber, RestaurantJson[] restaurants) {
        this.postsNumber = postsNumber;
        this.restaurants = restaurants;
    }

    public int getPostsNumber() {
        return postsNumber;
    }

    public List<Restaurant> getAllRestaurantsList(){
        List<Restaurant> restaurantsList = new ArrayList<>();

        for(RestaurantJson restaurantJson: restaurants) {
            // An entry whose conversion throws is logged and left out, so the returned list can be
            // shorter than restaurants and than postsNumber.
            try {
                restaurantsList.add(new Restaurant(restaurantJson.getName(),restaurantJson.getWebsite(),
                        restaurantJson.getAddress(),restaurantJson.getEstablishment(), restaurantJson.getLocation(),
                        restaurantJson.getGeo(),restaurantJson.getMdp(),restaurantJson.getPhone(),
                        restaurantJson.getCompany_terminated()));
            } catch (Exception e) {
                Log.d("RestaurantsJson", "getAllRestaurantsList error: " + e.toString());
            }
        }
        return restaurantsList;
    }



    public static RestaurantsJson fromJson(String responseBody) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this registration Gson would map element fields by reflection instead of using
        // the tolerant reader.
        gsonBuilder.registerTypeAdapter(RestaurantJson.class, new RestaurantAdapter());

        Gson gson = gsonBuilder.create();

        return gson.fromJson(responseBody, RestaurantsJson.class);
    }
}
