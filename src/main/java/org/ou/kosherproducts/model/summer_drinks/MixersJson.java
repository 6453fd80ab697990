/*
 * Gson model for a mixers response, in which the count key fills mixersNumber and each element's
 * name key fills mixerName. getMixersList returns those names in array order as a new list.
 */
package org.ou.kosherproducts.model.summer_drinks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MixersJson {
    @SerializedName("count")
    public final int mixersNumber;
    public final MixerJson[] mixers;

    public MixersJson(int mixersNumber, MixerJson[] mixers) {
        this.mixersNumber = mixersNumber;
        this.mixers = mixers;
    }

    public int getMixersNumber() {
        return mixersNumber;
    }

    public List<String> getMixersList(){
        List<String> mixersList = new ArrayList<>();

        for(MixerJson mixerJson: mixers)
            mixersList.add(mixerJson.mixerName);

        return mixersList;
    }

    /**
     * The builder adds no options, so this behaves like a plain new Gson(). A null responseBody
     * gives null rather than an object.
     */
    public static MixersJson fromJson(String responseBody) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.create();

        return gson.fromJson(responseBody, MixersJson.class);
    }

    public class MixerJson {
        @SerializedName("name")
        public final String mixerName;
        public MixerJson(String mixerName) {
            this.mixerName = mixerName;
        }
    }
}
