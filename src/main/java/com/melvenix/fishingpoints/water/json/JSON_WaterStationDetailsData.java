package com.melvenix.fishingpoints.water.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * A water station's details as the server gives them: name, water body, water type, the state and
 * trend of its level, its latest height (cm) and flow (m³/s) with their times (epoch seconds), the
 * flood warning and alarm heights and the highest level on record (cm), and the user's favourite
 * flag. The time the app fetched them is kept beside them.
 */
public class JSON_WaterStationDetailsData implements Parcelable {
    @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("water_body") private String waterBody;
    @SerializedName("lat") private Double latitude;
    @SerializedName("lon") private Double longitude;
    @SerializedName("type") private String type;
    @SerializedName("status") private String status;
    @SerializedName("trend") private String trend;
    @SerializedName("height") private Double height;
    @SerializedName("height_time") private Long heightTime;
    @SerializedName("flow") private Double flow;
    @SerializedName("flow_time") private Long flowTime;
    @SerializedName("warning_height") private Double warningHeight;
    @SerializedName("alarm_height") private Double alarmHeight;
    @SerializedName("max_height") private Double maxHeight;
    @SerializedName("is_favourite") private boolean favourite;
    private transient DateTime fetchTime;

    public JSON_WaterStationDetailsData() {
    }

    public String getStationId() { return id; }

    public String getName() { return name; }

    public String getWaterBody() { return waterBody; }

    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }

    public String getType() { return type; }

    public String getStatus() { return status; }

    public String getTrend() { return trend; }

    /** The latest water height in cm, or null when the station measures none. */
    public Double getHeight() { return height; }

    public DateTime getHeightTime() { return heightTime != null ? new DateTime(heightTime * 1000L) : null; }

    /** The latest flow in m³/s, or null when the station measures none. */
    public Double getFlow() { return flow; }

    public DateTime getFlowTime() { return flowTime != null ? new DateTime(flowTime * 1000L) : null; }

    public Double getWarningHeight() { return warningHeight; }

    public Double getAlarmHeight() { return alarmHeight; }

    public Double getMaxHeight() { return maxHeight; }

    /** The user keeps the station as a favourite. */
    public boolean isFavourite() { return favourite; }

    /** Sets the favourite flag. */
    public void setFavourite(boolean favourite) { this.favourite = favourite; }

    public DateTime getFetchTime() { return fetchTime; }

    public void setFetchTime(DateTime fetchTime) { this.fetchTime = fetchTime; }

    protected JSON_WaterStationDetailsData(Parcel in) {
        id = in.readString();
        name = in.readString();
        waterBody = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        type = in.readString();
        status = in.readString();
        trend = in.readString();
        height = (Double) in.readValue(Double.class.getClassLoader());
        heightTime = (Long) in.readValue(Long.class.getClassLoader());
        flow = (Double) in.readValue(Double.class.getClassLoader());
        flowTime = (Long) in.readValue(Long.class.getClassLoader());
        warningHeight = (Double) in.readValue(Double.class.getClassLoader());
        alarmHeight = (Double) in.readValue(Double.class.getClassLoader());
        maxHeight = (Double) in.readValue(Double.class.getClassLoader());
        favourite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(waterBody);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(trend);
        dest.writeValue(height);
        dest.writeValue(heightTime);
        dest.writeValue(flow);
        dest.writeValue(flowTime);
        dest.writeValue(warningHeight);
        dest.writeValue(alarmHeight);
        dest.writeValue(maxHeight);
        dest.writeByte((byte) (favourite ? 1 : 0));
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<JSON_WaterStationDetailsData> CREATOR = new Creator<JSON_WaterStationDetailsData>() {
        @Override
        public JSON_WaterStationDetailsData createFromParcel(Parcel in) { return new JSON_WaterStationDetailsData(in); }

        @Override
        public JSON_WaterStationDetailsData[] newArray(int size) { return new JSON_WaterStationDetailsData[size]; }
    };
}
