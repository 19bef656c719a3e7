/*
 * Gson binds display_name to displayName and the nested address object to an Address; both stay
 * null when the answer lacks them.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder;

import com.google.gson.annotations.SerializedName;

/** A reverse-geocoding answer of OpenStreetMap Nominatim (format=json, addressdetails=1). */
public class JSON_Geocoder {
    @SerializedName("display_name")
    private String displayName;

    @SerializedName("address")
    private Address address;

    public String getDisplayName() {
        return displayName;
    }

    public Address getAddress() {
        return address;
    }
}
