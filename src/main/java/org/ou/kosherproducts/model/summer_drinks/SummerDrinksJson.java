/*
 * Gson model for a drinks response with the same shape as the mixers one: count fills
 * drinksNumber, each element's name fills drinkName, and getDrinksList copies those names out in
 * array order.
 */
package org.ou.kosherproducts.model.summer_drinks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SummerDrinksJson {
    @SerializedName("count")
    public final int drinksNumber;
    public final SummerDrinkJson[] drinks;

    public SummerDrinksJson(int drinksNumber, SummerDrinkJson[] drinks) {
        this.drinksNumber = drinksNumber;
        this.drinks = drinks;
    }

    public int getDrinksNumber() {
        return drinksNumber;
    }

    /**
     * Names are copied as parsed, so an element without a name key adds null to the list.
     */
    public List<String> getDrinksList(){
        List<String> drinksList = new ArrayList<>();

        for(SummerDrinkJson summerDrinkJson: drinks)
            drinksList.add(summerDrinkJson.drinkName);

        return drinksList;
    }

    /**
     * A plain builder with no adapters, so keys other than count, drinks and name are ignored.
     */
    public static SummerDrinksJson fromJson(String responseBody) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.create();

        return gson.fromJson(responseBody, SummerDrinksJson.class);
    }

    public class SummerDrinkJson {
        @SerializedName("name")
        public final String drinkName;
        public SummerDrinkJson(String drinkName) {
            this.drinkName = drinkName;
        }
    }
}
