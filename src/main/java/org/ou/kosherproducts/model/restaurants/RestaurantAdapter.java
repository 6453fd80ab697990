/*
 * Custom Gson reader that streams one restaurant JSON object into a RestaurantJson and tolerates
 * nulls, mixed value types and unknown keys. read walks the object's keys, hands array-valued
 * establishment and location to readNamesListFromObject, and turns company_terminated into a
 * boolean through readCompanyTerminated. A key it does not know, or a null where a string is
 * expected, is skipped, and that setter is never called.
 */
package org.ou.kosherproducts.model.restaurants;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RestaurantAdapter extends TypeAdapter<RestaurantJson> {
    @Override
    public void write(JsonWriter out, RestaurantJson value) throws IOException {
    }

    /**
     * Reads an array of objects and returns the name of the last object that has one. Elements
     * that are not objects are skipped, and an array with no names gives an empty string. For
     * example, [{"name":"A"},5,{"name":"B"}] returns "B".
     */
    public String readNameFromObject(JsonReader reader) throws IOException{
        String str = new String();
        reader.beginArray();
        while(reader.hasNext()){
            if(reader.peek() != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                continue;
            }
            reader.beginObject();
            while(reader.hasNext()){
                String name = reader.nextName();
                if(name.equals("name"))
                    str = reader.nextString();
                else
                    reader.skipValue();
            }
            reader.endObject();
        }
        reader.endArray();
        return str;
    }

    /**
     * Unlike readNameFromObject, every element must be an object or beginObject throws. Each name
     * key found is added, so [{"id":1,"name":"Pizza"},{"name":"Dairy"}] yields [Pizza, Dairy].
     */
    private List<String> readNamesListFromObject(JsonReader reader) throws IOException{
        List<String> objectNamesList = new ArrayList<>();
        reader.beginArray();

        while(reader.hasNext()){
            reader.beginObject();
            while(reader.hasNext()){
                String name = reader.nextName();
                if(name.equals("name"))
                    objectNamesList.add(reader.nextString());
                else
                    reader.skipValue();
            }
            reader.endObject();
        }

        reader.endArray();
        return objectNamesList;
    }

    /**
     * Maps the several encodings of the terminated flag to a boolean. Any nonzero number is true,
     * the strings 1, 0, true and false (in any case) and the empty string are accepted, and any
     * other string throws JsonParseException.
     */
    private boolean readCompanyTerminated(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BOOLEAN:
                return reader.nextBoolean();
            case NUMBER:
                // Used if the json field is like: "company_terminated": 0
                int int_val = reader.nextInt();
                if (0 == int_val)
                    return false;
                return true;

            case STRING:
                // Used if the json field is like: "company_terminated": "1"
                String str = reader.nextString();
                if ("1".equals(str) || "true".equalsIgnoreCase(str))
                    return true;
                if ("0".equals(str) || "false".equalsIgnoreCase(str))
                    return false;
                if (str.isEmpty())
                    return false;
                throw new JsonParseException("Unexpected value for company_terminated: " + str);

            case NULL:
                reader.nextNull();
                return false;

            // Arrays, objects and other tokens are consumed with skipValue, so the reader stays
            // positioned on the next key.
            default:
                reader.skipValue();
                return false;
        }
    }
    @Override
    public RestaurantJson read(JsonReader reader) throws IOException {
        RestaurantJson restaurantJson = new RestaurantJson();
        reader.beginObject();
        while(reader.hasNext()) {
            String name = reader.nextName();
            // Each branch consumes exactly one value, and the peek checks send nulls and non-array
            // values to the final skipValue, which keeps the stream aligned.
            if(name.equals("id"))
                restaurantJson.setId(reader.nextLong());
            else if (name.equals("name") && reader.peek() != JsonToken.NULL)
                restaurantJson.setName(reader.nextString());
            else if (name.equals("website") && reader.peek() != JsonToken.NULL)
                restaurantJson.setWebsite(reader.nextString());
            else if (name.equals("address") && reader.peek() != JsonToken.NULL)
                restaurantJson.setAddress(reader.nextString());
            else if (name.equals("establishment") && reader.peek() == JsonToken.BEGIN_ARRAY)
                restaurantJson.setEstablishment(readNamesListFromObject(reader));
            else if (name.equals("location") && reader.peek() == JsonToken.BEGIN_ARRAY)
                restaurantJson.setLocation(readNamesListFromObject(reader));
            else if (name.equals("geo") && reader.peek() != JsonToken.NULL)
                restaurantJson.setGeo(reader.nextString());
            else if (name.equals("mdp") && reader.peek() != JsonToken.NULL)
                restaurantJson.setMdp(reader.nextString());
            else if (name.equals("phone") && reader.peek() != JsonToken.NULL)
                restaurantJson.setPhone(reader.nextString());
            else if (name.equals("company_terminated") && reader.peek() != JsonToken.NULL) {
                restaurantJson.setCompany_terminated(readCompanyTerminated(reader));
            }
            else
                reader.skipValue();
        }
        // Must pair with beginObject so that Gson can go on to the next element of the enclosing
        // array.
        reader.endObject();
        return restaurantJson;
    }
}
