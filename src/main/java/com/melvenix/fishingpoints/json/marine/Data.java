package com.melvenix.fishingpoints.json.marine;

import com.google.a.a.a_2;

import java.util.List;

public class Data {

    @a_2
    private List<NearestArea> nearest_area;
    @a_2
    private List<Weather> weather;


    /**
     * Only the first area is returned; null when the list is null or empty.
     */
    public NearestArea getStationData() {
        if(nearest_area != null && nearest_area.size() > 0)
            return nearest_area.get(0);
        else
            return null;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    /**
     * True even for an empty list, unlike hasWeather.
     */
    public boolean hasStationData() {
        return (nearest_area != null);
    }

    public boolean hasWeather() {
        return (weather != null && weather.size() > 0);
    }
}
