package com.melvenix.fishingpoints.forecasts.tides.json;

import unnamed.zg5;

/**
 * Fields start at 0 and empty string, so a new instance has no null values until a setter stores
 * one.
 */
public class Height {

    @zg5
    private Long dt = 0L;

    @zg5
    private String date = "";

    @zg5
    private float height = 0;

    public Height() {}

    public String getDate() {
        return date;
    }

    public Long getDt() {
        return dt;
    }

    public float getHeight() {
        return height;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDt(Long dt) {
        this.dt = dt;
    }

    public void setHeight(Float height) {
        this.height = height;
    }
}
