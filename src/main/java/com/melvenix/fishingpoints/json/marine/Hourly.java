package com.melvenix.fishingpoints.json.marine;

import com.google.a.a.a_2;

/**
 * One hourly marine reading; every field is a boxed type and may be null when missing.
 */
public class Hourly {

    @a_2
    private String time;
    @a_2
    private Integer waterTemp_C;
    @a_2
    private String swellDir16Point;
    @a_2
    private Float swellDir;
    @a_2
    private Float swellHeight_m;
    @a_2
    private Float swellPeriod_secs;
    @a_2
    private Float sigHeight_m;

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

    /**
     * Whole degrees, held as Integer unlike the Float wave fields.
     */
    public Integer getWaterTemperature() {
        return waterTemp_C;
    }
}
