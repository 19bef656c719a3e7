/*
 * One reading of one quantity for one hour, tagged with the source that produced it; either field
 * stays null when its key is missing from the JSON.
 */
package com.melvenix.fishingpoints.forecasts.marine.json;

import com.google.gson.annotations.Expose;

public class JSON_MarineValue
{
    @Expose
    private String source;
    @Expose
    private Float value;

    public JSON_MarineValue()
    {

    }

    public String getSource()
    {
        return source;
    }

    public Float getValue()
    {
        return value;
    }

    /**
     * getValue in JSON_MarineHour skips any entry for which this or hasValue is false.
     */
    public boolean hasSource()
    {
        return source != null;
    }

    public boolean hasValue()
    {
        return value != null;
    }

    public void setSource(String source) { this.source = source ;}
    public void setValue(Float value) { this.value = value; }
}
