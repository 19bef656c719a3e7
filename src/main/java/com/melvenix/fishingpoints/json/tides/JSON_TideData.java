package com.melvenix.fishingpoints.json.tides;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_TideData {
    @Expose private List<Constituent> constituents = new ArrayList<>();
    @Expose  private List<CorrectedConstituent> correctedConstituents = new ArrayList<>();
    @Expose  private List<Datum> datums = new ArrayList<>();
    /**
     * Primitive longs default to 0, so a time missing from the JSON reads as 0 rather than null,
     * unlike receivedTime.
     */
    @Expose  private long start_dt = 0;
    @Expose  private long end_dt = 0;
    @Expose  private Float responseLat;
    @Expose  private Float responseLon;
    @Expose  private Float requestLat;
    @Expose  private Float requestLon;
    @Expose  private String atlas;
    @Expose  private String copyright;
    @Expose  private String error;
    @Expose  private Integer status;
    @Expose  private Long receivedTime;


    public String getAtlas() {
        return atlas;
    }

    public List<Constituent> getConstituents() {
        return constituents;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<CorrectedConstituent> getCorrectedConstituents() {
        return correctedConstituents;
    }

    /**
     * Returns the height of the first datum that has data and whose name equals datumName,
     * ignoring case. With no datums or no match the result is 0f, so a datum of height 0 and a
     * missing datum look the same to callers. For datums (MSL, 1.5) and (mhw, 2.1), asking for
     * "msl" gives 1.5.
     */
    public float getDatumOffset(String datumName)
    {
        if(!hasDatums()) return 0f;

        for(Datum datum : datums)
            if(datum.hasData())
            {
                if(datum.getName().equalsIgnoreCase(datumName))
                    return datum.getHeight();
            }

        return 0f;
    }

    public List<Datum> getDatums() { return datums; }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getError() {
        return error;
    }

    public float getMeanSeaLevelOffset()
    {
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

    /**
     * Guards against both a null list, which setDatums or Gson can store, and an empty one.
     */
    public boolean hasDatums()
    {
        return datums != null && datums.size() > 0;
    }

    /**
     * Only the request pair is checked; the response coordinates may still be null.
     */
    public boolean hasRequestCoords()
    {
        return requestLat != null && requestLon != null;
    }

    public void setAtlas(String atlas) {
        this.atlas = atlas;
    }

    public void setConstituents(List<Constituent> constituents) {
        this.constituents = constituents;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCorrectedConstituents(List<CorrectedConstituent> correctedConstituents) {
        this.correctedConstituents = correctedConstituents;
    }

    public void setDatums(List<Datum> datums) {
        this.datums = datums;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setError(String error) {
        this.error = error;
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
