package com.melvenix.fishingpoints.forecasts.tides.json;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_Tides {

    @Expose
    private Long status = 0L;

    @Expose
    private float requestLat = 0f;

    @Expose
    private float requestLon = 0f;

    @Expose
    private float responseLat = 0f;

    @Expose
    private float responseLon = 0f;

    @Expose
    private String atlas = "";

    @Expose
    private String copyright = "";

    private String timezone;

    @Expose
    private List<Height> heights = new ArrayList<>();

    @Expose
    private String error = "";

    private long dt = 0;

    public JSON_Tides() {}

    public String getAtlas() {
        return atlas;
    }

    public String getCopyright() {
        return copyright;
    }

    public long getDt() {
        return dt;
    }

    public String getError() {
        return error;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it change this object.
     */
    public List<Height> getHeights() {
        return heights;
    }

    public float getRequestLat() {
        return requestLat;
    }

    public float getRequestLon() {
        return requestLon;
    }

    public float getResponseLat() {
        return responseLat;
    }

    public float getResponseLon() {
        return responseLon;
    }

    public Long getStatus() {
        return status;
    }

    public String getTimezone() {
        return timezone;
    }


    public void setAtlas(String atlas) {
        this.atlas = atlas;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHeights(List<Height> heights) {
        this.heights = heights;
    }

    public void setRequestLat(float requestLat) {
        this.requestLat = requestLat;
    }

    public void setRequestLon(float requestLon) {
        this.requestLon = requestLon;
    }

    public void setResponseLat(float responseLat) {
        this.responseLat = responseLat;
    }

    public void setResponseLon(float responseLon) {
        this.responseLon = responseLon;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
