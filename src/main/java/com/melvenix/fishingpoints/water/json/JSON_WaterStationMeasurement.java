package com.melvenix.fishingpoints.water.json;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** One reading of a water station: its time (epoch seconds) and value (height in cm or flow in m³/s). */
public class JSON_WaterStationMeasurement {
    @SerializedName("time") private Long time;
    @SerializedName("value") private Double value;

    public JSON_WaterStationMeasurement(Long time, Double value) {
        this.time = time;
        this.value = value;
    }

    /** The reading's time in the zone, or null when it has none. */
    public DateTime getTime(DateTimeZone zone) {
        return time != null ? new DateTime(time * 1000L, zone) : null;
    }

    public Double getValue() { return value; }
}
