package com.melvenix.fishingpoints.json.tides;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_Tides {

    @Expose private Long status = 0L;
    /**
     * The coordinates are primitive floats, so they default to 0 and can never be null; a real
     * position at 0 cannot be told apart from an absent one.
     */
    @Expose private float requestLat = 0f;
    @Expose private float requestLon = 0f;
    @Expose private float responseLat = 0f;
    @Expose private float responseLon = 0f;
    @Expose private String atlas = "";

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    private String timezone;
    @Expose private String copyright = "";
    @Expose private List<Height> heights = new ArrayList<Height>();
    @Expose private String error = "";
    private long dt = 0;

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

}
