/*
 * Builds a species regulations report that serializes the same way with Gson or
 * kotlinx.serialization, since each field carries matching names for both. The constructor copies
 * its arguments and fills region_id from the detection region id when no region id is given.
 */
package com.melvenix.fishingpoints.species.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class JSON_SpeciesRegulationsReport {
    @SerialName("sid") @SerializedName("sid") @Expose private var specie_id: String? = null
    /**
     * The JSON key here is description, and user_email below is written as email.
     */
    @SerialName("description") @SerializedName("description") @Expose private var user_message: String? = null
    @SerialName("region_id") @SerializedName("region_id") @Expose private var region_id: String? = null
    @SerialName("latitude") @SerializedName("latitude") @Expose private var latitude: Double? = null
    @SerialName("longitude") @SerializedName("longitude") @Expose private var longitude: Double? = null
    @SerialName("detection_region_id") @SerializedName("detection_region_id") @Expose private var detection_region_id: String? = null
    @SerialName("email") @SerializedName("email") @Expose private var user_email: String? = null

    constructor(specieId: String?, userMessage: String?, regionId: String?, latitude: Double?,
                longitude: Double?, detectionRegionId: String?, userEmail: String?) {
        specie_id = specieId
        user_message = userMessage
        region_id = regionId

        // fall back to the detected region when none was given
        if (detectionRegionId != null && regionId == null) {
            region_id = detectionRegionId
        }

        this.latitude = latitude
        this.longitude = longitude
        // The detection id is stored even after it was copied into region_id; with regionId null
        // and detectionRegionId "r1", both keys serialize as "r1".
        detection_region_id = detectionRegionId
        user_email = userEmail
    }

}
