/*
 * Pairs a datum name with its height; hasData is true only when both are non-null, so callers can
 * skip entries the JSON left incomplete.
 */
package com.melvenix.fishingpoints.json.tides;

import com.google.gson.annotations.Expose;

public class Datum
{
    @Expose
    private Float height;
    @Expose
    private String name;

    public Datum () {
    }

    public Float getHeight() { return height; }
    public String getName() { return name; }

    public boolean hasData ()
    {
        return height != null && name != null;
    }

    public void setHeight(Float height) { this.height = height; }
    public void setName(String name) { this.name = name; }
}
