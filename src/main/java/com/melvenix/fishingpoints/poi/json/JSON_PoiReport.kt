/*
 * Holds a user's POI report as fields that Gson writes under the server's keys; each field stays
 * null until its setter runs, and the setters can be called in any order.
 */
package com.melvenix.fishingpoints.poi.json

import com.google.gson.annotations.SerializedName

/** A user's report of a missing or wrong POI, as the POI server takes it. */
class JSON_PoiReport {
    @SerializedName("latitude") private var latitude: Double? = null
    @SerializedName("longitude") private var longitude: Double? = null
    @SerializedName("name") private var name: String? = null
    @SerializedName("poi_id") private var poiId: String? = null
    @SerializedName("type") private var type: String? = null
    @SerializedName("email") private var email: String? = null
    @SerializedName("message") private var message: String? = null

    /**
     * Each setter overwrites its field, so passing null clears a value set earlier.
     */
    fun setLatitude(value: Double?) { latitude = value }
    fun setLongitude(value: Double?) { longitude = value }
    fun setName(value: String?) { name = value }
    fun setPoiId(value: String?) { poiId = value }
    fun setType(value: String?) { type = value }
    fun setEmail(value: String?) { email = value }
    fun setMessage(value: String?) { message = value }
}
