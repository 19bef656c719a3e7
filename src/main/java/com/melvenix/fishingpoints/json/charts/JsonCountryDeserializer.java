/*
 * Gson deserializer that reads a JSON array of country objects into a JSON_Countries wrapper, one
 * element at a time.
 */
package com.melvenix.fishingpoints.json.charts;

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
    public JSON_Countries deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        List<JSON_Country> listCountries = new ArrayList<JSON_Country>();

        // Requires a JSON array of objects, since anything else makes getAsJsonArray or
        // getAsJsonObject throw.
        for(JsonElement e : json.getAsJsonArray())
        {
            // Uses a new default Gson for each element, so settings of the calling Gson, such as
            // @Expose filtering or registered adapters, do not apply here.
            JSON_Country c = new Gson().fromJson(e.getAsJsonObject(), JSON_Country.class);
            listCountries.add(c);
        }

        JSON_Countries oNewCountries = new JSON_Countries(listCountries);

        return oNewCountries;
    }
}
