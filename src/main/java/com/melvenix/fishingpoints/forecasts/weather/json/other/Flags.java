/*
 * Holds the flags block of a forecast JSON response for Gson: station and source lists, a license
 * string and a units string, each with a plain getter and setter.
 */
package com.melvenix.fishingpoints.forecasts.weather.json.other;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Flags {

    @SerializedName("isd-stations")
    @Expose
    private List<String> isdStations = new ArrayList<String>();
    @SerializedName("metno-license")
    @Expose
    private String metnoLicense;
    @Expose
    private List<String> sources = new ArrayList<String>();
    @Expose
    private String units;

    public List<String> getIsdStations() {
        return isdStations;
    }

    public String getMetnoLicense() {
        return metnoLicense;
    }

    public List<String> getSources() {
        return sources;
    }

    public String getUnits() {
        return units;
    }

    public void setIsdStations(List<String> value) {
        this.isdStations = value;
    }

    public void setMetnoLicense(String value) {
        this.metnoLicense = value;
    }

    public void setSources(List<String> value) {
        this.sources = value;
    }

    public void setUnits(String value) {
        this.units = value;
    }

}
