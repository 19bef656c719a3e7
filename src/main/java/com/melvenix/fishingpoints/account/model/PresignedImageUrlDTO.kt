package com.melvenix.fishingpoints.account.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Where to upload the user's picture (presignedUrl) and its path once uploaded (imagePath). */
@Keep
data class PresignedImageUrlDTO(
    @SerializedName("presigned_url") val presignedUrl: String? = null,
    @SerializedName("image_path") val imagePath: String? = null,
)
