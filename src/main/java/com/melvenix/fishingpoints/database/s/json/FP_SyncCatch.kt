/*
 * Carries one catch row to the sync push; fromEntity fills every field from a CatchEntity in a
 * single constructor call.
 */
package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.CatchEntity

/** A catch as the sync push sends it. Column meanings as in CatchEntity.toFpCatch. */
@Keep
class FP_SyncCatch(
    @SerializedName("id") val id: String,
    @SerializedName("location_id") val locationId: String?,
    @SerializedName("created_date") val createdDate: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("catch_date") val catchDate: Long?,
    @SerializedName("length") val length: Int,
    @SerializedName("weight") val weight: Int,
    @SerializedName("lat") val latitude: Double?,
    @SerializedName("lng") val longitude: Double?,
    @SerializedName("timezone_id") val timezoneId: String?,
    @SerializedName("notes") val notes: String?,
    @SerializedName("updated_at") val updatedAt: Long
) {
    companion object {
        /**
         * The arguments are positional, so their order must follow the constructor's parameters.
         * length, weight and updatedAt take non-null values, while the nullable parameters may
         * receive null.
         */
        fun fromEntity(entity: CatchEntity) = FP_SyncCatch(
            entity.catchId, entity.locationId, entity.createdAt, entity.uuid, entity.userId, entity.quantity,
            entity.pictureCount, entity.weight, entity.length, entity.lureName, entity.description, entity.updateDate
        )
    }
}
