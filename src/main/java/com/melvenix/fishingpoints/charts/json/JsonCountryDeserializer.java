/*
 * Custom Gson deserializer that reads a top-level JSON array of country objects. It parses each
 * element into a JSON_Country and wraps the results in a JSON_Countries.
 */
package com.melvenix.fishingpoints.charts.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonCountryDeserializer implements JsonDeserializer
{
    @Override
    public JSON_Countries deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<JSON_Country> countries = new ArrayList<>();

        // getAsJsonArray throws when the root is not an array, and getAsJsonObject throws for any
        // element that is not an object, so one bad element fails the whole parse.
        for (JsonElement obj : json.getAsJsonArray())
        {
            // A plain Gson ignores @Expose, so every field whose name matches a key is filled; a
            // new instance is made for each element.
            Gson gson = new Gson();
            JSON_Country jC = gson.fromJson(obj.getAsJsonObject(), JSON_Country.class);
            countries.add(jC);
        }

        return new JSON_Countries(countries);
    }
}
