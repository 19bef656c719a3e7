package com.melvenix.fishingpoints.species.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.species.dto.SpeciesRegionDataDTO
import unnamed.ParcelHelper

/**
 * The place whose fishing regulations apply: a point, and the region, state and country found for
 * it. cd is when it was made and lmcd when its region data last changed.
 */
data class FP_RegulationLocation(
    val name: String? = null,
    val latLng: LatLng? = null,
    val cd: Long = 0,
    val dto: SpeciesRegionDataDTO? = null,
    val stateId: String? = null,
    val stateName: String? = null,
    val countryId: String? = null,
    val countryName: String? = null,
    val lmcd: Long? = null,
    val regionIds: List<String>? = null,
) : Parcelable {

    /** The region found for the point, if any. */
    val regionId: String?
        get() = dto?.region_id

    /**
     * The region the species screens name and compare this location by; null when no region was
     * found for the point.
     */
    val regionData: RegionData? = dto?.let { RegionData(it.display_name, it.region_id) }

    fun hasName(): Boolean = !name.isNullOrEmpty()
    fun hasDto(): Boolean = dto != null
    fun hasStateId(): Boolean = !stateId.isNullOrEmpty()
    fun hasStateName(): Boolean = !stateName.isNullOrEmpty()
    fun hasCountryId(): Boolean = !countryId.isNullOrEmpty()
    fun hasCountryName(): Boolean = !countryName.isNullOrEmpty()
    fun hasRegionIds(): Boolean = !regionIds.isNullOrEmpty()

    /** A found region's display name and key. */
    class RegionData(var regionName: String?, var regionKey: String?) {
        fun clear() {
            regionName = null
            regionKey = null
        }
    }

    /** Posted when the regulation location changes. */
    class LocationEvent(val location: FP_RegulationLocation)

    override fun describeContents(): Int = 0

    /** No class name is written: the reader calls CREATOR directly, in this field order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeNullableString(dest, name)
        dest.writeParcelable(latLng, flags)
        dest.writeLong(cd)
        if (dto == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dto.writeToParcel(dest, flags)
        }
        ParcelHelper.writeNullableString(dest, stateId)
        ParcelHelper.writeNullableString(dest, stateName)
        ParcelHelper.writeNullableString(dest, countryId)
        ParcelHelper.writeNullableString(dest, countryName)
        ParcelHelper.writeNullableLong(dest, lmcd)
        if (regionIds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeStringList(regionIds)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_RegulationLocation> = object : Parcelable.Creator<FP_RegulationLocation> {
            override fun createFromParcel(parcel: Parcel): FP_RegulationLocation {
                // Named arguments are evaluated in the order written, which is the write order.
                return FP_RegulationLocation(
                    name = ParcelHelper.readNullableString(parcel),
                    latLng = parcel.readParcelable(LatLng::class.java.classLoader),
                    cd = parcel.readLong(),
                    dto = if (parcel.readInt() == 0) null else SpeciesRegionDataDTO.createFromParcel(parcel),
                    stateId = ParcelHelper.readNullableString(parcel),
                    stateName = ParcelHelper.readNullableString(parcel),
                    countryId = ParcelHelper.readNullableString(parcel),
                    countryName = ParcelHelper.readNullableString(parcel),
                    lmcd = ParcelHelper.readNullableLong(parcel),
                    regionIds = if (parcel.readInt() == 0) null else parcel.createStringArrayList(),
                )
            }

            override fun newArray(size: Int): Array<FP_RegulationLocation?> = arrayOfNulls(size)
        }
    }
}
