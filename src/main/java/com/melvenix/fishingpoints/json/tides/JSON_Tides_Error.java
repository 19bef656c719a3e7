package com.melvenix.fishingpoints.json.tides;

import e.d.d.x.a;

/**
 * Status starts at 0 and error at an empty string. Request coordinates have no default and stay
 * null until set.
 */
public class JSON_Tides_Error
{
    @a
    private Long status = 0L;

    @a
    private String error = "";

    @a
    private Float requestLat;
    @a
    private Float requestLon;

    public String getError() { return error; }
    public Float getRequestLat() { return requestLat; }
    public Float getRequestLon() { return requestLon; }
    public Long getStatus() { return status; }

    public void setError(String error) { this.error = error; }
    public void setRequestLat(Float requestLat) { this.requestLat = requestLat; }
    public void setRequestLon(Float requestLon) { this.requestLon = requestLon; }
    public void setStatus(Long status) { this.status = status; }

    public JSON_Tides_Error() {

    }
}
