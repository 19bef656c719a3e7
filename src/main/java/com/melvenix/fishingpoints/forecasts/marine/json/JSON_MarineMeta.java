/*
 * Holds the forecast point's coordinates as read from the lat and lng JSON keys.
 */
package com.melvenix.fishingpoints.forecasts.marine.json;

import com.google.gson.annotations.Expose;

public class JSON_MarineMeta
{
    @Expose
    private Double lat;
    @Expose
    private Double lng;

    public JSON_MarineMeta()
    {

    }

    public Double getLat()
    {
        return lat;
    }

    /**
     * Returns the lng field; the getter name differs from the JSON key.
     */
    public Double getLon()
    {
        return lng;
    }

    public boolean hasLatLng()
    {
        return lat != null && lng != null;
    }

    /**
     * Either argument may be null; hasLatLng is true only when both are set.
     */
    public void setCoordinates(Double latitude, Double longitude)
    {
        this.lat = latitude;
        this.lng = longitude;
    }
}
