/*
 * Holds one species match from a fish identification response, decoded from JSON with snake_case
 * keys and passed between Android components as a Parcelable. The strings are written directly,
 * while the nullable Double and Boolean each get an int flag first. CREATOR must read the fields
 * in exactly the order writeToParcel writes them.
 */
package com.melvenix.fishingpoints.fishid.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FishIdSpeciesResultDTO(
    val sid: String? = null,
    @SerialName("species_common_name")
    val speciesCommonName: String? = null,
    @SerialName("species_latin_name")
    val speciesLatinName: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    val confidence: Double? = null,
    @SerialName("has_db_coverage")
    val hasDbCoverage: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(sid)
        dest.writeString(speciesCommonName)
        dest.writeString(speciesLatinName)
        dest.writeString(thumbnailUrl)
        // A 0 flag marks null and no value follows it, while a 1 flag means the value comes next.
        if (confidence == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(confidence)
        }
        if (hasDbCoverage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean is stored as an int, so false is written as flag 1 followed by 0.
            dest.writeInt(if (hasDbCoverage) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FishIdSpeciesResultDTO> = object : Parcelable.Creator<FishIdSpeciesResultDTO> {
            override fun createFromParcel(parcel: Parcel): FishIdSpeciesResultDTO = FishIdSpeciesResultDTO(
                sid = parcel.readString(),
                speciesCommonName = parcel.readString(),
                speciesLatinName = parcel.readString(),
                thumbnailUrl = parcel.readString(),
                confidence = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                hasDbCoverage = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )

            override fun newArray(size: Int): Array<FishIdSpeciesResultDTO?> = arrayOfNulls(size)
        }
    }
}
