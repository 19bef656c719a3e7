package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * One sync push: the changed places, catches and catch photos of this device, and the ids of
 * those deleted. A list left at null has nothing to send.
 */
@Keep
class FP_SyncJson {
    @SerializedName("request_id") var requestId: String? = null
    @SerializedName("device_id") var deviceId: String? = null
    @SerializedName("user_id") private var userId: String? = null
    @SerializedName("locations") var locations: MutableList<FP_SyncAnyLocation>? = null
    @SerializedName("deleted_location_ids") var deletedLocationIds: MutableList<String>? = null
    @SerializedName("catches") var catches: MutableList<FP_SyncCatch>? = null
    @SerializedName("deleted_catch_ids") var deletedCatchIds: MutableList<String>? = null
    @SerializedName("catch_images") var catchImages: MutableList<FP_SyncCatchImage>? = null
    @SerializedName("deleted_image_ids") var deletedImageIds: MutableList<String>? = null

    /** The backend's time of a pull's answer: the next pull asks for what changed since. */
    @SerializedName("server_time") var serverTime: Long? = null

    fun getUserId(): String? = userId

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /** Something to send: a list that isn't empty. */
    fun hasLocalChanges(): Boolean = listOf(locations, deletedLocationIds, catches, deletedCatchIds, catchImages, deletedImageIds)
        .any { !it.isNullOrEmpty() }

    /** The size of each list, as "name: count" lines. */
    fun counts(): List<String> = payload.let { p -> p.keys().asSequence().map { "$it: ${p.get(it)}" }.toList() }

    /** How many items of each list the push carries, for the analytics log. */
    val payload: JSONObject
        get() = JSONObject()
            .put("locations", locations?.size ?: 0)
            .put("deleted_locations", deletedLocationIds?.size ?: 0)
            .put("catches", catches?.size ?: 0)
            .put("deleted_catches", deletedCatchIds?.size ?: 0)
            .put("catch_images", catchImages?.size ?: 0)
            .put("deleted_images", deletedImageIds?.size ?: 0)
}
