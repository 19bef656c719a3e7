package com.melvenix.fishingpoints.json.marine;

import com.google.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class Weather {

    @a_2
    private String date;
    /**
     * Starts empty rather than null; a parsed value can still replace it.
     */
    @a_2
    private List<Hourly> hourly = new ArrayList<>();


    public String getDate() {
        return date;
    }

    public List<Hourly> getHourlyMarineWeather() {
        return hourly;
    }
}
