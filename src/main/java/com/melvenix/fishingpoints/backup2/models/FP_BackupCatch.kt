package com.melvenix.fishingpoints.backup2.models

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder

/**
 * A catch in a backup, with its photos (images). isEnabled: the catch is restored. index is its
 * place among all the backup's catches (RestoreCatchIndexer).
 */
class FP_BackupCatch() {
    var catchId: String? = null
    var name: String? = null
    var catchDate: Long? = null
    var length: Int = 0
    var weight: Int = 0
    var latitude: Double? = null
    var longitude: Double? = null
    var timezoneId: String? = null
    var notes: String? = null
    var createdDate: Long? = null
    var isEnabled: Boolean = true
    var images: MutableList<FP_BackupCatchImage> = ArrayList()
    var index: Int? = null
    var dirty: Boolean = false

    constructor(fpCatch: FP_Catch) : this() {
        catchId = fpCatch.catchId
        name = fpCatch.name
        catchDate = fpCatch.catchDate
        length = fpCatch.length
        weight = fpCatch.weight
        latitude = fpCatch.latitude
        longitude = fpCatch.longitude
        timezoneId = fpCatch.timezoneId
        notes = fpCatch.notes
        createdDate = fpCatch.createdDate
        dirty = fpCatch.isDirty
        fpCatch.images.filter { !it.isFlagged }.mapTo(images) { FP_BackupCatchImage(it) }
    }

    fun hasImages(): Boolean = images.isNotEmpty()

    /** The catch's index among the backup's catches, and whether it counts as changed since a sync. */
    fun setIndexAndDirty(index: Int, dirty: Boolean) {
        this.index = index
        this.dirty = dirty
    }

    /** The builder of the catch at the place with this id, with its photos where they are now (localPath). */
    fun toBuilder(placeId: String?): FP_NewCatchBuilder {
        val builder = FP_NewCatchBuilder()
        catchId?.let { builder.defaultName = it }
        createdDate?.let { builder.setCreatedDate(it) }
        builder.locationId = placeId
        builder.name = name
        builder.catchDate = catchDate
        builder.length = length
        builder.weight = weight
        if (latitude != null && longitude != null) builder.setCoordinates(LatLng(latitude!!, longitude!!))
        builder.timezoneId = timezoneId
        builder.notes = notes
        images.mapNotNullTo(builder.images) { it.toCatchImage(builder.defaultName) }
        return builder
    }
}
