/*
 * Gson fills these fields from the "address" object inside a JSON_Geocoder answer, each from the
 * JSON key named in its @SerializedName. A key the answer lacks leaves its field null, and the
 * getters return the values unchanged, so each one needs a null check before use.
 */
package com.melvenix.fishingpoints.forecasts.utils.geocoder;

import com.google.gson.annotations.SerializedName;

/** The address parts of a Nominatim answer that name a place; any of them may be missing. */
public class Address {
    @SerializedName("city")
    private String city;

    @SerializedName("village")
    private String village;

    @SerializedName("town")
    private String town;

    /**
     * The key has an underscore, so the annotation maps it onto the camel-case field name.
     */
    @SerializedName("city_district")
    private String cityDistrict;

    @SerializedName("hamlet")
    private String hamlet;

    @SerializedName("suburb")
    private String suburb;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    public String getCity() { return city; }

    public String getVillage() { return village; }

    public String getTown() { return town; }

    public String getCityDistrict() { return cityDistrict; }

    public String getHamlet() { return hamlet; }

    public String getSuburb() { return suburb; }

    public String getState() { return state; }

    public String getCountry() { return country; }
}
