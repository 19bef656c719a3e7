/*
 * Holds an error reply from the tide service: a status code, an error message and the request
 * coordinates. The status and message start as 0 and empty, while the boxed coordinates stay null
 * when the reply leaves them out.
 */
package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.gson.annotations.Expose;

public class JSON_Tides_Error {

    @Expose
    private Long status = 0L;

    @Expose
    private String error = "";

    @Expose
    private Float requestLat;

    @Expose
    private Float requestLon;

    public JSON_Tides_Error() {

    }

    public String getError() {
        return error;
    }

    public Float getRequestLat() {
        return requestLat;
    }

    public Float getRequestLon() {
        return requestLon;
    }

    public Long getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setRequestLat(Float requestLat) {
        this.requestLat = requestLat;
    }

    public void setRequestLon(Float requestLon) {
        this.requestLon = requestLon;
    }

    public void setStatus(Long status) {
        this.status = status;
    }
}
