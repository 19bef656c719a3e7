/*
 * Describes a failed tide request: status and error text default to 0 and an empty string, while
 * the requested latitude and longitude stay null unless the response supplies them.
 */
package com.melvenix.fishingpoints.json.tides;

import com.google.gson.annotations.Expose;

public class JSON_Tides_Error
{
    @Expose
    private Long status = 0L;

    @Expose
    private String error = "";

    /**
     * Boxed Float, so an error body without coordinates leaves these null rather than 0.
     */
    @Expose
    private Float requestLat;
    @Expose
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
