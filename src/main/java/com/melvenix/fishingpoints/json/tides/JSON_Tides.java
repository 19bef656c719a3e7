package com.melvenix.fishingpoints.json.tides;

import java.util.ArrayList;
import java.util.List;

import s8.a_2;

public class JSON_Tides {

    /**
     * Every annotated field starts at a non-null default: 0, 0f, an empty string or an empty list.
     * A field left unset therefore reads as zero or empty rather than null, unless a setter stores
     * null.
     */
    @a_2 private Long status = 0L;
    /**
     * 0f is also the default, so an unset coordinate cannot be told apart from a real 0.
     */
    @a_2 private float requestLat = 0f;
    @a_2 private float requestLon = 0f;
    @a_2 private float responseLat = 0f;
    @a_2 private float responseLon = 0f;
    @a_2 private String atlas = "";

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * timezone has no default and can be null, unlike the other strings.
     */
    private String timezone;
    @a_2 private String copyright = "";
    @a_2 private List<Height> heights = new ArrayList<Height>();
    @a_2 private String error = "";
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
