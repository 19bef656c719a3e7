/*
 * Gson model for one hourly marine reading. Its fields keep the JSON key names and are read
 * through getters with plainer names. Wrapper types keep absent keys as null rather than zero.
 */
package com.melvenix.fishingpoints.json.marine;

import com.google.gson.annotations.Expose;

public class Hourly {

    @Expose
    private String time;
    @Expose
    private Integer waterTemp_C;
    @Expose
    private String swellDir16Point;
    @Expose
    private Float swellDir;
    @Expose
    private Float swellHeight_m;
    @Expose
    private Float swellPeriod_secs;
    @Expose
    private Float sigHeight_m;

    /**
     * For example, the sigHeight_m value is read here.
     */
    public Float getSignificantWaveHeight() {
        return sigHeight_m;
    }

    public Float getSwellDirection() {
        return swellDir;
    }

    public String getSwellDirectionIn16Point() {
        return swellDir16Point;
    }

    public Float getSwellHeight() {
        return swellHeight_m;
    }

    public Float getSwellPeriod() {
        return swellPeriod_secs;
    }

    public String getTime() {
        return time;
    }

    public Integer getWaterTemperature() {
        return waterTemp_C;
    }
}
