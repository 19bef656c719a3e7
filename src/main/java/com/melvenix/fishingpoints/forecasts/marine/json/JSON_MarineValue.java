package com.melvenix.fishingpoints.forecasts.marine.json;

import unnamed.JsonField;

/**
 * Either field may be null when missing. JSON_MarineHour.getValue skips any entry lacking either
 * one.
 */
public class JSON_MarineValue
{
    @JsonField
    private String source;
    @JsonField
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
