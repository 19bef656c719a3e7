package com.melvenix.fishingpoints.water.json;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/** A station's readings of one type (height or flow) over an interval, oldest first, and when the app fetched them. */
public class JSON_WaterStationMeasurementsData {
    @SerializedName("type") private String type;
    @SerializedName("measurements") private List<JSON_WaterStationMeasurement> measurements;
    private transient DateTime fetchTime;

    public String getType() { return type; }

    public List<JSON_WaterStationMeasurement> getMeasurements() {
        return measurements != null ? measurements : new ArrayList<>();
    }

    /** The server sent a list of readings. */
    public boolean getValid() { return measurements != null; }

    /** When the app fetched the readings. */
    public DateTime getFetchTime() { return fetchTime; }

    public void setFetchTime(DateTime fetchTime) { this.fetchTime = fetchTime; }
}
