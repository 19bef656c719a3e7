/*
 * One height reading with a timestamp and date text; fields start at 0, an empty string and 0f, so
 * a reading missing those keys keeps these values rather than null.
 */
package com.melvenix.fishingpoints.json.tides;

import com.google.gson.annotations.Expose;

public class Height
{
    @Expose
    private Long dt = 0L;
    @Expose
    private String date = "";
    @Expose
    private float height = 0f;

    public String getDate() { return date; }
    public Long getDt() { return dt; }
    public float getHeight() { return height; }

    public void setDate(String date) { this.date = date; }
    public void setDt(Long dt) { this.dt = dt; }
    /**
     * Unboxes into a primitive float, so passing null throws a NullPointerException.
     */
    public void setHeight(Float height) { this.height = height; }

    public Height() {}
}
