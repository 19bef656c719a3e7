package com.melvenix.fishingpoints.forecasts.weather.json.hourly;

import com.google.gson.annotations.Expose;
import com.melvenix.fishingpoints.forecasts.weather.json.other.Data;

import java.util.List;

/**
 * The hourly block of a weather response: one data point per hour (null when the block has none).
 */
public class Hourly {

    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
