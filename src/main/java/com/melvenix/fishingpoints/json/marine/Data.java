/*
 * Gson model for the data object of a marine weather response, holding the nearest_area and
 * weather arrays that JSON_MarineWeather reads through.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Data {

    @Expose
    private List<NearestArea> nearest_area;
    @Expose
    private List<Weather> weather;


    public NearestArea getStationData() {
        // Only the first area is used, and the result is null when the list is missing or empty.
        if(nearest_area != null && nearest_area.size() > 0)
            return nearest_area.get(0);
        else
            return null;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public boolean hasStationData() {
        return (nearest_area != null);
    }

    public boolean hasWeather() {
        // An empty list counts as no weather here.
        return (weather != null && weather.size() > 0);
    }
}
