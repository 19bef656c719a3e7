/*
 * Holds one tide height sample read from JSON: a timestamp, a date string and a height, which
 * start as 0, empty and 0 until set or read.
 */
package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.gson.annotations.Expose;

public class Height {

    @Expose
    private Long dt = 0L;

    @Expose
    private String date = "";

    @Expose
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

    /**
     * Unboxes the Float into the primitive field, so passing null throws NullPointerException.
     */
    public void setHeight(Float height) {
        this.height = height;
    }
}
