package com.melvenix.fishingpoints.forecasts.weather.json.daily;

import com.google.gson.annotations.Expose;
import com.melvenix.fishingpoints.forecasts.weather.json.other.Data;

import java.util.List;

/**
 * The daily block of a weather response: one data point per day (null when the block has none).
 */
public class Daily {

    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
