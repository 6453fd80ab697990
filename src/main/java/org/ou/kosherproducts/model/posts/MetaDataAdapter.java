/*
 * This read-only Gson adapter builds a MetaDataJson from a post's meta object. read walks the
 * object and handles eight known keys whose values are arrays. For each one, readString reduces
 * the array to a single string, which is then passed to the matching setter. Unknown keys, and
 * known keys whose value is not an array, are skipped and leave that field null. If the value is
 * not an object at all, it is consumed and an empty MetaDataJson is returned.
 */
package org.ou.kosherproducts.model.posts;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MetaDataAdapter extends TypeAdapter<MetaDataJson> {
    /**
     * The reader must be positioned at the start of an array, and callers check this with peek
     * before calling. For example, ["a", 5, "b"] returns "b". An array with no string elements
     * returns the initial String.
     */
    public String readString(JsonReader reader) throws IOException {
        String ret = new String();   // only the last string value of the array is kept
        reader.beginArray();
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.STRING) {
                ret = reader.nextString();
            } else {
                reader.skipValue();  // skip unknown value
            }
        }
        // Consuming the closing bracket leaves the reader at the next name, so the object loop in
        // read can continue.
        reader.endArray();
        return ret;
    }
    @Override
    public MetaDataJson read(JsonReader in) throws IOException {
        MetaDataJson metaData = new MetaDataJson();
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            while(in.hasNext()) {
                String name = in.nextName();
                // The peek check guards readString's beginArray. A known key with a scalar or
                // object value falls through to skipValue instead of throwing.
                if (name.equals("alert_products") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setProducts(readString(in));
                } else if (name.equals("alert_company") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setCompany(readString(in));
                } else if (name.equals("alert_brand") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setBrand(readString(in));
                } else if (name.equals("alert_issue") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setIssue(readString(in));
                } else if (name.equals("youtube_id") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setYoutubeId(readString(in));
                } else if (name.equals("restaurant_website") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setRestaurantWebsite(readString(in));
                } else if (name.equals("restaurant_phone") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setRestaurantPhone(readString(in));
                } else if (name.equals("restaurant_address") && in.peek() == JsonToken.BEGIN_ARRAY) {
                    metaData.setRestaurantAddress(readString(in));
                } else {
                    in.skipValue();  // skip unknown JSON fields
                }
            }
            in.endObject();
        } else {
            // This consumes any non-object value whole. The caller still receives a non-null
            // MetaDataJson, with every field null.
            in.skipValue();
        }
        return metaData;
    }
    @Override
    public void write(JsonWriter out, MetaDataJson metaData) throws IOException {
        // Writing is not supported
    }
}
