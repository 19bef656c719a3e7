/*
 * Gson model for one day's entry: a date string plus that day's hourly readings.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Weather {

    @Expose
    private String date;
    /**
     * Starts empty, so an entry without an hourly key yields an empty list.
     */
    @Expose
    private List<Hourly> hourly = new ArrayList<>();


    public String getDate() {
        return date;
    }

    public List<Hourly> getHourlyMarineWeather() {
        return hourly;
    }
}
