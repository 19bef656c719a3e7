/*
 * Carries the record of one catch photo to the sync push, linked to its catch by catchId;
 * fromEntity builds it from a DB_CatchImage.
 */
package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.DB_CatchImage

/** A catch photo's record as the sync push sends it (the file itself is uploaded apart). */
@Keep
class FP_SyncCatchImage(
    @SerializedName("id") val id: String,
    @SerializedName("catch_id") val catchId: String,
    @SerializedName("filename") val filename: String,
    @SerializedName("created_date") val createdDate: Long,
    @SerializedName("remote_id") val remoteId: String?,
    @SerializedName("tag") val tag: String?,
    @SerializedName("note") val note: String?,
    @SerializedName("hidden") val hidden: Boolean,
    @SerializedName("updated_at") val updatedAt: Long
) {
    companion object {
        /**
         * The arguments are positional: the row's timestamp goes out as updated_at and isHidden as
         * hidden. Reordering the constructor's parameters means changing this call too.
         */
        fun fromEntity(image: DB_CatchImage) = FP_SyncCatchImage(
            image.imageId, image.catchId, image.filename, image.createDate, image.remoteId, image.tag, image.note,
            image.isHidden, image.timestamp
        )
    }
}
