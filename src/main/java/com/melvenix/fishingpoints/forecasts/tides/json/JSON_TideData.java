package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JSON_TideData {

    @SerializedName("constituents")
    @Expose
    private List<JsonConstituent> constituents = new ArrayList<>();

    @Expose
    private String copyright;

    @Expose
    private long start_dt = 0;

    @Expose
    private long end_dt = 0;

    @Expose
    private String error;

    @Expose
    private Integer status;

    @Expose
    private Float requestLat;

    @Expose
    private Float requestLon;

    @Expose
    private Float responseLat;

    @Expose
    private Float responseLon;

    @Expose
    private String atlas;

    @Expose
    private Long receivedTime;

    @SerializedName("correctedConstituents")
    @Expose
    private List<JsonCorrectedConstituent> correctedConstituents = new ArrayList<>();

    @SerializedName("datums")
    @Expose
    private List<JsonDatum> datums = new ArrayList<>();

    private boolean locationInland = false;

    // * Getters *****************************************

    public String getAtlas() {
        return atlas;
    }

    public List<JsonConstituent> getConstituents() {
        return constituents;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<JsonCorrectedConstituent> getCorrectedConstituents() {
        return correctedConstituents;
    }

    /**
     * Returns the height of the first datum whose name equals key, ignoring case, among those with
     * both name and height set. It returns 0 when the list is null, empty or has no match.
     * Example: datums [{"MSL", 1.2}] with key "msl" gives 1.2, and key "lat" gives 0. A real zero
     * offset looks the same as a miss.
     */
    public float getDatumOffset(String key) {
        if (!hasDatums())
            return 0f;
        else {
            for (JsonDatum jd : datums) {
                // Checked first so that a datum with a null name or height is skipped. Otherwise
                // getName could throw, and unboxing a null height would throw too.
                if (jd.hasData()) {
                    if (jd.getName().equalsIgnoreCase(key)) {
                        return jd.getHeight();
                    }
                }
            }
            return 0f;
        }
    }

    public List<JsonDatum> getDatums() {
        return datums;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getError() {
        return error;
    }

    public float getMeanSeaLevelOffset() {
        return getDatumOffset("msl");
    }

    public Long getReceivedTime() {
        return receivedTime;
    }

    public Float getRequestLat() {
        return requestLat;
    }

    public Float getRequestLon() {
        return requestLon;
    }

    public Float getResponseLat() {
        return responseLat;
    }

    public Float getResponseLon() {
        return responseLon;
    }

    public long getStart_dt() {
        return start_dt;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean hasDatums() {
        // Guards against null as well as empty, because setDatums or Gson may store null in place
        // of the default list.
        return datums!=null && datums.size()>0;
    }

    public boolean hasRequestCoords() {
        // Both are boxed and may be absent from the JSON, so a caller needs both before it can use
        // the request point.
        return requestLat != null && requestLon != null;
    }

    public boolean isLocationInland() {
        return locationInland;
    }

    // * Setters ******************************************

    public void setAtlas(String atlas) {
        this.atlas = atlas;
    }

    public void setConstituents(List<JsonConstituent> constituents) {
        this.constituents = constituents;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCorrectedConstituents(List<JsonCorrectedConstituent> correctedConstituents) {
        this.correctedConstituents = correctedConstituents;
    }

    public void setDatums(List<JsonDatum> datums) {
        this.datums = datums;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Dereferences ll, so null throws. It narrows each double coordinate to float and uses the
     * current wall-clock time as the receive time.
     */
    public void setLocationInland(LatLng ll) {
        this.requestLat = (float)ll.latitude;
        this.requestLon = (float)ll.longitude;
        this.receivedTime = System.currentTimeMillis();
        this.locationInland = true;
    }

    public void setReceivedTime(Long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setRequestLat(Float requestLat) {
        this.requestLat = requestLat;
    }

    public void setRequestLon(Float requestLon) {
        this.requestLon = requestLon;
    }

    public void setResponseLat(Float responseLat) {
        this.responseLat = responseLat;
    }

    public void setResponseLon(Float responseLon) {
        this.responseLon = responseLon;
    }

    public void setStart_dt(long start_dt) {
        this.start_dt = start_dt;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
