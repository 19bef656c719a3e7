package com.melvenix.fishingpoints.water.json;

import com.google.gson.annotations.SerializedName;

/** A user's report of a missing water station or of wrong data of one, as it is sent. */
public class JSON_WaterStationReport {
    @SerializedName("station_id") private String stationId;
    @SerializedName("message") private String message;
    @SerializedName("lat") private Double latitude;
    @SerializedName("lon") private Double longitude;
    @SerializedName("email") private String email;

    public void setStationId(String stationId) { this.stationId = stationId; }

    public void setMessage(String message) { this.message = message; }

    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    public void setEmail(String email) { this.email = email; }
}
